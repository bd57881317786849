/*
 * Binds each patient group into a list row showing its name and member count, a "more" icon that
 * is hidden when the isYiDongFenZu flag given to the constructor is true, and a select mark that
 * follows the item's own selection state.
 */
package com.gartaro.mingjiaonline_doctor.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupPatientBean;

import java.util.List;

public class GroupAdapter extends BaseQuickAdapter<GroupPatientBean.GroupListBean, BaseViewHolder> {
    private boolean isYiDongFenZu;

    public GroupAdapter(int layoutResId, List<GroupPatientBean.GroupListBean> data, boolean isYiDongFenZu) {
        super(layoutResId, data);
        this.isYiDongFenZu = isYiDongFenZu;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPatientBean.GroupListBean item) {
        // A group named "Family" holding 3 patients is shown as "Family  (3)", with two spaces
        // before the parenthesis.
        helper.setText(R.id.tvGroupName, item.getGroupName() + "  (" + item.getMyPatientList().size() + ")");
        helper.setVisible(R.id.imgMore, !isYiDongFenZu);
        helper.setVisible(R.id.imgSelect, item.isSelect());
    }
}
