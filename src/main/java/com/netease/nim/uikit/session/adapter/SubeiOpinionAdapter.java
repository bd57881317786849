/*
 * Binds each opinion item to a row through BaseQuickAdapter's convert callback, writing its text
 * and title into two TextViews of the layout given to the constructor.
 */
package com.netease.nim.uikit.session.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiTaskRetrofitBean;

import java.util.List;

public class SubeiOpinionAdapter extends BaseQuickAdapter<SubeiTaskRetrofitBean.SubeiTaskData.SubeiOpinion, BaseViewHolder> {

    public SubeiOpinionAdapter(int layoutResId, List<SubeiTaskRetrofitBean.SubeiTaskData.SubeiOpinion> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubeiTaskRetrofitBean.SubeiTaskData.SubeiOpinion item) {
        String text = item.getText();

        // A null or empty text is written as an empty string, so a reused row never keeps another
        // item's opinion.
        if (!TextUtils.isEmpty(text)) {
            helper.setText(R.id.tv_opinion, text);
        } else {
            helper.setText(R.id.tv_opinion, "");

        }

        helper.setText(R.id.tv_title, item.getTitle());
    }
}
