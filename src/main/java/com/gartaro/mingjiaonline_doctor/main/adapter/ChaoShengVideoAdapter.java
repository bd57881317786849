/*
 * Binds video entries to rows showing the name, size, creation time and a status badge for entries
 * that are not playable. The name follows the display language value, read again on every bind,
 * and falls back to the plain name. The badge gets a rounded, filled background that is built once
 * per view.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.VideoInfoItem;
import com.gartaro.mingjiaonline_doctor.my.CusDrawable;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

public class ChaoShengVideoAdapter extends BaseQuickAdapter<VideoInfoItem, BaseViewHolder> {

    public ChaoShengVideoAdapter() {
        super(R.layout.chaohengvideoinfoitem);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfoItem item) {

        // Read on each bind, so a change of display language shows as rows are bound again.
        int setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(mContext);

        // Language value 1 uses only the plain name; any other value tries the English name, then
        // the plain name, then empty text.
        if (setLanguageLocaleStr==1){
            if (!TextUtils.isEmpty(item.getName())) {
                helper.setText(R.id.tv_video_name, item.getName());
            }else{
                helper.setText(R.id.tv_video_name, "");
            }
        }else {
            if (!TextUtils.isEmpty(item.getName_en())) {
                helper.setText(R.id.tv_video_name, item.getName_en());
            }else if (!TextUtils.isEmpty(item.getName())) {
                helper.setText(R.id.tv_video_name, item.getName());
            }else {
                helper.setText(R.id.tv_video_name, "");
            }
        }

        // Empty text is written explicitly so a recycled row does not show the previous entry's
        // size or time.
        if (!TextUtils.isEmpty(item.getSize())) {
            helper.setText(R.id.tv_video_size, item.getSize());
        }else {
            helper.setText(R.id.tv_video_size, "");
        }
        if (!TextUtils.isEmpty(item.getTime_date())) {
            helper.setText(R.id.tv_create_time, item.getTime_date());
        }else {
            helper.setText(R.id.tv_create_time, "");
        }
        View viewById = helper.getView(R.id.tv_playable_status);
        // Playable is compared as text with "1", so getPlayable must not return null here.
        if (item.getPlayable().equals("1")){
            viewById.setVisibility(View.GONE);
        }else {
            viewById.setVisibility(View.VISIBLE);
            // The background is built only when the view has none, so a recycled badge keeps the
            // drawable it got first.
            if (viewById.getBackground() == null){
                Resources resources = viewById.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                // Rounds 1dp to pixels: at density 3.0, 3.0 + 0.5 = 3.5, which the cast turns into
                // 3; at density 1.5 the result is 2.
                int cornerRadius = (int) (1f * dm.density + 0.5f);
                int fillColor = Color.parseColor("#fe5338");
                CusDrawable bgDrawable = new CusDrawable(cornerRadius, fillColor);
                viewById.setBackground(bgDrawable);
            }
        }
    }
}
