/*
 * Adapter for a list of quick reply entries. Each row shows its content and a zero-padded ordinal,
 * and its delete and edit buttons report back through the callback given to setOnClick.
 */
package com.netease.nim.uikit.session.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.QuickReolyBean;

public class UpdateReplyAdater extends BaseQuickAdapter<QuickReolyBean, BaseViewHolder> {

    /**
     * Callback for row actions: delete reports the row's position, and edit hands over the bound
     * item itself.
     */
    public interface OnClick{
        public void onClick(int postion);

        void onEdit(QuickReolyBean quickReolyBean);
    }

    private  OnClick onClick;



    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public UpdateReplyAdater() {
        super(R.layout.item_update_reply);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final QuickReolyBean item) {
       // The number is position plus one, with a leading zero below 10: position 0 shows "01.",
       // position 9 shows "10." and position 99 shows "100.".
       helper.setText(R.id.tvContent,item.getContent())
               .setText(R.id.tvNo,helper.getAdapterPosition()+1<10?"0"+(helper.getAdapterPosition()+1)+".":(helper.getAdapterPosition()+1)+".");


        //删除
        helper.getView(R.id.llDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it reflects where the row is now
                // rather than where it was when bound.
                onClick.onClick(helper.getAdapterPosition());
            }
        });
        //编辑
        helper.getView(R.id.llEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onEdit(item);
            }
        });
    }
}
