/*
 * Backs a spinner list of SignInfo rounds with a plain list and one selected item. Each row shows
 * the round's date, a checkmark only on the selected object, and a divider only under the last
 * row. Both setters just swap the references, so the caller must call notifyDataSetChanged to
 * redraw.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.SignInfo;

import java.util.List;

/**
 * Sign-in rounds in login_spinner_item2 rows, each showing its date; the selected round is
 * checked.
 */
public class SignSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<SignInfo> userinfos;
    /**
     * Compared by reference in getView, so it has to be the same object that sits in userinfos;
     * null marks no row.
     */
    private SignInfo itemselect;

    public SignSpinnerAdapter(Context context, List<SignInfo> userinfos, SignInfo itemselect) {
        this.context = context;
        this.userinfos = userinfos;
        this.itemselect = itemselect;
    }

    public void setUserinfos(List<SignInfo> userinfos) {
        this.userinfos = userinfos;
    }

    public void setItemselect(SignInfo itemselect) {
        this.itemselect = itemselect;
    }

    @Override
    public int getCount() {
        // userinfos must not be null here: size() on a null list throws NullPointerException.
        return userinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userinfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old checkmark and divider state, so every view below is set
        // again on each call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.login_spinner_item2, null);
        }
        // The checkmark test compares info with itemselect by reference, so an equal but separate
        // copy of the selected round shows no checkmark.
        SignInfo info = userinfos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_username)).setText(info.getDate());
        ((ImageView) convertView.findViewById(R.id.iv_checkmark_icon)).setVisibility(info == itemselect ? View.VISIBLE : View.GONE);
        // With 3 rows, only position 2 equals getCount() - 1, so rows 0 and 1 hide the divider and
        // row 2 shows it.
        convertView.findViewById(R.id.bottom_divider_line).setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
