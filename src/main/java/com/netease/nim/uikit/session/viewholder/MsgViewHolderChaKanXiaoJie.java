/*
 * Shows a fixed prompt whose tappable label opens DoctorSummaryActivity for the order id carried
 * in a ChaKanJiuYiXiaoJieAttachment.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.DoctorSummaryActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.ChaKanJiuYiXiaoJieAttachment;

public class MsgViewHolderChaKanXiaoJie extends MsgViewHolderBase {
    private TextView mTvTianXie;
    public MsgViewHolderChaKanXiaoJie(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mTvTianXie = (TextView) findViewById(R.id.tv_tianxie);
    }

    @Override
    protected void bindContentView() {

        // Captured as an effectively final local, so each bind's new listener opens the summary
        // for that message's own order.
        String orderId = ((ChaKanJiuYiXiaoJieAttachment) message.getAttachment()).getOrderId();

        mTvTianXie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order id with both boolean flags set to false.
                DoctorSummaryActivity.start(context,orderId,false,false);
            }
        });


    }

    @Override
    protected int getContentResId() {
        return R.layout.chakanxiaojie;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

}
