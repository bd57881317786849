/*
 * Lists check findings as text and highlights the stored search keywords case-insensitively. It
 * reuses ImageSiteAdapter's row layout and ViewHolder but hides the arrow, since these rows lead
 * nowhere further. Keywords are null until refreshData supplies them, and refreshData redraws the
 * list, which reapplies the spans.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DicomcheckinfoBean;

import java.util.List;

/**
 * ListView adapter for image check findings. Each row shows the check info; after refreshData the
 * searched keywords are shown in the theme colour.
 */
public class ImageDitealSiteAdapter extends BaseAdapter {
    private List<DicomcheckinfoBean> listData;
    private LayoutInflater mInflater;
    /**
     * Null until refreshData is called, in which case rows show plain text.
     */
    private String[] keys;

    public ImageDitealSiteAdapter(Activity context, List<DicomcheckinfoBean> listData) {
        this.listData = listData;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageSiteAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new ImageSiteAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.item_image_site, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.arror_img = convertView.findViewById(R.id.arror_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageSiteAdapter.ViewHolder) convertView.getTag();
        }
        // Hidden on every bind because the shared row layout shows an arrow that this list does
        // not use.
        holder.arror_img.setVisibility(View.GONE);
        String info = listData.get(position).getCheckInfo();
        // A null finding shows as empty text and skips highlighting.
        SpannableString text = new SpannableString(info == null ? "" : info);
        if (keys != null && info != null) {
            // Both the text and each key are lowercased, so "ct" also colours "CT".
            String lower = info.toLowerCase();
            for (String key : keys) {
                // An empty key is skipped; it would match at the same index forever, since the
                // next search would start at at + 0.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Each search resumes just past the last match, so matches never overlap; e.g. "ct
                // and ct" with key "ct" colours 0–2 and then 7–9.
                for (int at = lower.indexOf(key.toLowerCase()); at >= 0; at = lower.indexOf(key.toLowerCase(), at + key.length())) {
                    // Opaque theme colour as ARGB; the end index is exclusive, so exactly
                    // key.length() characters are coloured.
                    text.setSpan(new ForegroundColorSpan(0xFF00CECC), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        holder.tv_name.setText(text);
        return convertView;
    }

    /**
     * Keeps the search keywords for highlighting and redraws.
     */
    public void refreshData(String[] keys) {
        this.keys = keys;
        notifyDataSetChanged();
    }
}
