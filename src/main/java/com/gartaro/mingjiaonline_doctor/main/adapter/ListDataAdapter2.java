/*
 * Binds a ListDataBean2 row: the label, the content in the bean's own colour, and an optional copy
 * button. The button puts the content on the clipboard and shows a toast.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.ListDataBean2;
import com.gartaro.mingjiaonline_doctor.main.util.ToastHelper;

public class ListDataAdapter2 extends BaseQuickAdapter<ListDataBean2, BaseViewHolder> {


    public ListDataAdapter2() {
        super(R.layout.item_list_data2);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListDataBean2 item) {
        // getContentStrColor goes straight into Color.parseColor with no fallback, so every bean
        // must carry a colour string in a format it accepts.
        helper.setText(R.id.tvLeft,item.getLeft()).setTextColor(R.id.tvContent,Color.parseColor(item.getContentStrColor()))
                .setText(R.id.tvContent,item.getContent());
        helper.setVisible(R.id.tvCopy,item.isNeedCopy());
        // A new listener is set on each bind and replaces the one from the view's previous item.
        // Each tap therefore copies the content of the item currently shown.
        helper.getView(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtil.clipboardCopyText(mContext, item.getContent());
                ToastHelper.showToast(mContext, "复制成功");
            }
        });
    }
}
