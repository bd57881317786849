/*
 * Adds top spacing above list rows whose opinion entry has non-empty text, reading each row's data
 * item back from the attached adapter; rows with no opinion or no text get no offset.
 */
package com.netease.nim.uikit.session.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiTaskRetrofitBean;

public class SubeiOpinionDecration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int postion=parent.getChildAdapterPosition(view);
        BaseQuickAdapter baseQuickAdapter= (BaseQuickAdapter) parent.getAdapter();
        SubeiTaskRetrofitBean.SubeiTaskData.SubeiOpinion subeiOpinion =
                (SubeiTaskRetrofitBean.SubeiTaskData.SubeiOpinion) baseQuickAdapter.getItem(postion);

        if (subeiOpinion != null && !TextUtils.isEmpty(subeiOpinion.getText())){
            // Converts 8dp to pixels and truncates, so a density of 2.75 gives 22.0 and a 22px
            // gap.
            outRect.top= (int) (parent.getResources().getDisplayMetrics().density*8);//8dp 换算为像素
        }
    }
}
