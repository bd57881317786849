/*
 * Renders a mixed message list: item type 1 uses the chat row layout and shows the username and
 * content, and type 2 uses the system row layout and shows only the content.
 */
package com.gartaro.mingjiaonline_doctor.my;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class MyAdapter extends BaseMultiItemQuickAdapter<MsgBean, BaseViewHolder> {

    public MyAdapter(List<MsgBean> data) {
        super(data);
        addItemType(1, R.layout.item_rv_chat);
        addItemType(2, R.layout.item_rv_sys);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                // Joined with a colon, so username "A" and content "hello" display as "A:hello".
                helper.setText(R.id.tv_name_and_msg_content, item.getUsername() + ":" + item.getContent());
                break;
            case 2:
                helper.setText(R.id.tv_sys_content, item.getContent());
                break;
        }
    }

}
