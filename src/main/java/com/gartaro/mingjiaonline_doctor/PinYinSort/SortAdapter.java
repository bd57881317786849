/*
 * List adapter for SortModel items grouped by letter. Each row shows a letter header when it is
 * the first item of its letter, followed by the name, and clicking the name calls the selection
 * listener. getPositionForSection drives the header test and is public, so callers can also look
 * up where a letter starts.
 */
package com.gartaro.mingjiaonline_doctor.PinYinSort;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 按字母分组的列表适配器，每组第一项显示字母标题
 */
public class SortAdapter extends BaseAdapter {

    public interface OnItemSelectListener {
        void onItemSelect(SortModel sortModel);
    }

    private final Context mContext;
    private List<SortModel> list;
    private OnItemSelectListener onItemSelectListener;

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Keeps the given list reference rather than a copy, then refreshes.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SortModel model = list.get(position);
        // A recycled row is reused as it is. A new row is built in code with the header at child 0
        // and the name at child 1, which the lookups below rely on.
        LinearLayout layout = (LinearLayout) convertView;
        if (layout == null) {
            // 10 dp in pixels; the header gets half of it as vertical padding.
            int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView letter = new TextView(mContext);
            letter.setBackgroundColor(Color.parseColor("#f2f2f2"));
            letter.setPadding(pad, pad / 2, pad, pad / 2);
            TextView title = new TextView(mContext);
            title.setTextColor(Color.BLACK);
            title.setPadding(pad, pad, pad, pad);
            layout.addView(letter);
            layout.addView(title);
        }
        TextView letter = (TextView) layout.getChildAt(0);
        TextView title = (TextView) layout.getChildAt(1);
        // The header shows only when this position is the first with the same leading letter, so
        // equal letters must be adjacent. getSortLetters must be non-empty here or charAt throws.
        // Each bind scans from the top of the list.
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(model.getSortLetters());
        } else {
            letter.setVisibility(View.GONE);
        }
        title.setText(model.getName());
        // A fresh listener on each bind captures this row's model, so recycled rows report the
        // right item.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemSelectListener != null) onItemSelectListener.onItemSelect(model);
            }
        });
        return layout;
    }

    //该字母第一次出现的位置，没有返回-1
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // Skips null letters. It compares the upper-cased first char with section as a
            // character code, e.g. 'A' is 65.
            if (sortStr != null && sortStr.toUpperCase().charAt(0) == section) return i;
        }
        return -1;
    }
}
