/*
 * Renders a middle item from a TianXieJiuYiXiaoJieAttachment by choosing a button label and a
 * content line from its info type, then wires the button to open DoctorSummaryActivity for the
 * attachment's order. The same infoType test drives both the texts and the flag passed on click,
 * so the label shown and the mode opened always agree.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.DoctorSummaryActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.TianXieJiuYiXiaoJieAttachment;

public class MsgViewHolderTianXieXiaoJie extends MsgViewHolderBase{

    private TextView mTvTianXie;
    private TextView mTvContent;

    public MsgViewHolderTianXieXiaoJie(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mTvTianXie = (TextView)findViewById(R.id.tv_tianxie);
        mTvContent = (TextView)findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes the adapter routes only messages carrying this attachment type to this
        // holder.
        TianXieJiuYiXiaoJieAttachment attachment = (TianXieJiuYiXiaoJieAttachment)message.getAttachment();
        final String orderId = attachment.getOrderId();
        final String infoType = attachment.getInfoType();

        // TextUtils.equals tolerates null, so a null infoType falls into the else branch like any
        // value other than "0".
        if (TextUtils.equals("0",infoType)){
            //待填写就诊小结
            mTvTianXie.setText("立即填写");
            mTvContent.setText("问诊结束，请填写就医小结");
        }else {
            //查看就医小结
            mTvTianXie.setText("查看详情");
            mTvContent.setText("就医小结已提交");
        }
        // The listener is replaced on every bind, so a recycled holder captures this message's
        // orderId and infoType rather than those of an earlier one.
        mTvTianXie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals("0",infoType)) {
                    // Info type "0" passes true as the first flag and any other value passes
                    // false; the second flag is false in both cases.
                    DoctorSummaryActivity.start(context, orderId, true, false);
                }else {
                    DoctorSummaryActivity.start(context, orderId, false, false);
                }
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.tianxiexiaojie;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
