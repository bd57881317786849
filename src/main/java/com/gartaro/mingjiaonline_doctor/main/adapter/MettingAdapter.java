/*
 * Feeds an AdapterView with rows for a list of account IDs, inflating item_add_meeting and filling
 * name, title, department and hospital from the NIM user-info cache's extension map. The display
 * language is read once in the constructor, so it stays fixed for the life of this adapter. Views
 * are recycled through a ViewHolder stored as the row's tag. Each row's delete image forwards
 * taps, with the row position, to the listener set by setOnItemSelectListener. refreshData swaps
 * the list and redraws all rows.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;
import java.util.Map;

public class MettingAdapter extends BaseAdapter {
    Activity activity;
    private OnItemSelectListener mListener;
    private ArrayList<String> dataList;


    public MettingAdapter(Activity activity, ArrayList<String> datas) {
        super();
        this.activity = activity;
        // Fixed for this instance, so a language change needs a new adapter.
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(activity);
        this.dataList = datas;
    }
    public void refreshData(ArrayList<String> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 设置点击时候的事件
     *
     * @param listener 监听事件
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // Needs a non-null list, since size() is called directly.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not follow an account after refreshData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View tmpView = null;
        // Each entry is an account ID, used both for the avatar and for the cache lookup.
        String account = dataList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            tmpView = View.inflate(activity, R.layout.item_add_meeting, null);

            holder.department_tv =
                    (TextView) tmpView.findViewById(R.id.department_tv);
            holder.hospital_tv = (TextView) tmpView.findViewById(R.id.hospital_tv);
            holder.office_tv = (TextView) tmpView.findViewById(R.id.office_tv);
            holder.name_tv = (TextView) tmpView.findViewById(R.id.name_tv);
            holder.person_avatar_img = (HeadImageView) tmpView.findViewById(R.id.person_avatar_img);
            holder.delete_img = (ImageView) tmpView.findViewById(R.id.delete_img);
            tmpView.setTag(holder);
        } else {
            /**
             * 已经有缓存的情况：直接从缓存中取出 holder，并复用 convertView
             */
            holder = (ViewHolder) convertView.getTag();
            tmpView = convertView;
        }
        // The avatar depends only on the account, so it loads even when the cache holds no user
        // info.
        holder.person_avatar_img.loadBuddyAvatar(account);
        NimUserInfo friendByAccount = NimUserInfoCache.getInstance().getUserInfo(account);
        // Clearing all four fields first stops a recycled row from keeping the previous account's
        // text when this account has no cached info or no extension map.
        holder.name_tv.setText("");
        holder.office_tv.setText("");
        holder.department_tv.setText("");
        holder.hospital_tv.setText("");
        if (friendByAccount != null) {
            if (friendByAccount.getExtensionMap() != null) {
                Map<String, Object> extensionMap = friendByAccount.getExtensionMap();
                if (extensionMap != null && extensionMap.size() > 0) {
                    // With 1 the base keys are shown; otherwise each _en key is tried first and
                    // falls back to its base key when the checkEmpty result is empty.
                    if (setLanguageLocaleStr == 1) {
                        holder.office_tv.setText(StringUtils.checkEmpty(extensionMap.get("officer")));
                        holder.department_tv.setText(
                                StringUtils.checkEmpty(extensionMap.get("departmentname")));
                        holder.hospital_tv.setText(StringUtils.checkEmpty(extensionMap.get("hospitalname")));
                    } else {
                        String officer = StringUtils.checkEmpty(extensionMap.get("officer_en"));
                        String department_name = StringUtils.checkEmpty(extensionMap.get("departmentname_en"));
                        String hospitalname = StringUtils.checkEmpty(extensionMap.get("hospitalname_en"));
                        if (TextUtils.isEmpty(officer)) {
                            officer = StringUtils.checkEmpty(extensionMap.get("officer"));
                        }

                        if (TextUtils.isEmpty(department_name)) {
                            department_name = StringUtils.checkEmpty(extensionMap.get("departmentname"));
                        }

                        if (TextUtils.isEmpty(hospitalname)) {
                            hospitalname = StringUtils.checkEmpty(extensionMap.get("hospitalname"));
                        }
                        holder.office_tv.setText(officer);
                        holder.department_tv.setText(
                                department_name );
                        holder.hospital_tv.setText(hospitalname );
                    }
                }
            }
            String name = friendByAccount.getName();
            // An empty name, or one containing "yunxin_" anywhere, shows the unauthencation_users
            // string instead.
            if (TextUtils.isEmpty(name) || name.contains("yunxin_")) {
                holder.name_tv.setText(R.string.unauthencation_users);
            } else {
                holder.name_tv.setText(name);
            }

        }

        // A new listener is attached on every getView so the captured position matches the row
        // after recycling. A listener must be set before the delete image is tapped.
        holder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemSelect(v, position);
            }
        });
        return tmpView;
    }

    /**
     * Set in the constructor from the language helper and read by getView.
     */
    private int setLanguageLocaleStr;

    /**
     * Holds the row's views as the inflated view's tag, so recycled rows skip the findViewById
     * calls.
     */
    public static class ViewHolder {
        TextView name_tv, office_tv, hospital_tv, department_tv;
        HeadImageView person_avatar_img;
        ImageView delete_img;
    }

    public interface OnItemSelectListener {
        public void onItemSelect(View v, int position);
    }

}
