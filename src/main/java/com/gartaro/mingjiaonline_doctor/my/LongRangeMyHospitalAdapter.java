/*
 * Lists hospitals, each row showing a name, its doctor count and a check box drawn from a parallel
 * list of states. beanList and selectData are both read by position, so they must share order and
 * selectData needs at least as many entries as beanList. refreshData swaps both lists and redraws.
 * A tap on the box or the row reports the position, the tapped view and the displayed name to the
 * registered OnItemSelectListener. The adapter never changes selectData itself.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.LongRangeHospitalDoctorBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class LongRangeMyHospitalAdapter extends BaseAdapter {

    private Activity activity;

    private List<LongRangeHospitalDoctorBean> beanList;
    private List<Integer> selectData;//0:默认,1:选中,2:部分选中

    /**
     * The display language code is read once at construction, so a language change shows only in a
     * new adapter.
     */
    private int setLanguageLocaleStr;

    public LongRangeMyHospitalAdapter(Activity activity, List<LongRangeHospitalDoctorBean> beanList, List<Integer> selectData) {
        this.activity = activity;
        this.beanList = beanList;
        this.selectData = selectData;
        this.setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(activity);
    }

    @Override
    public int getCount() {
        // The row count comes from beanList alone; selectData is indexed with the same positions.
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Both lists are replaced by the caller's lists and the view is redrawn; a changed selection
     * state has to arrive this way to be drawn.
     */
    public void refreshData(List<LongRangeHospitalDoctorBean> beanList, List<Integer> select) {
        this.selectData = select;
        this.beanList = beanList;
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View converView, ViewGroup parent) {

        final LongRangeHospitalDoctorBean bean = beanList.get(position);

        // The Holder is kept in the view's tag so that a recycled row reuses its looked-up views.
        Holder vh;
        if (null == converView) {
            converView = View.inflate(activity, R.layout.item_long_range_myhospital, null);
            vh = new Holder();
            converView.setTag(vh);
            vh.item_text = (TextView) converView.findViewById(R.id.item_text);
            vh.select_people_img = converView.findViewById(R.id.select_people_img);
        } else {
            vh = (Holder) converView.getTag();
        }

        // 0 draws unchecked, 1 checked and 2 partial; any other value leaves the background the
        // reused view already had.
        int select = selectData.get(position);
        if (select == 0) {
            vh.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        } else if (select == 1) {
            vh.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        } else if (select == 2) {
            vh.select_people_img.setBackgroundResource(R.drawable.partial_selection);
        }

        // With language code 1 the row uses getName; otherwise it uses getName_en, and an empty or
        // null English name falls back to getName.
        String itemName = "";
        if (setLanguageLocaleStr == 1) {
            itemName = bean.getName();
        } else {
            itemName = bean.getName_en();
            if (TextUtils.isEmpty(itemName)) {
                itemName = bean.getName();
            }
        }

        // Listeners are set again on every getView call so that a recycled view reports the
        // position it now shows; the name is worked out again with the same rule.
        vh.select_people_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String itemName = "";
                if (setLanguageLocaleStr == 1) {
                    itemName = bean.getName();
                } else {
                    itemName = bean.getName_en();
                    if (TextUtils.isEmpty(itemName)) {
                        itemName = bean.getName();
                    }
                }
                // setOnItemSelectListener must have been called before any tap reaches here.
                mListener.onItemSelect(position, v, itemName);

            }
        });

        // A bean named "A" with 12 doctors shows as "A  (12)", with two spaces before the
        // parenthesis.
        vh.item_text.setText(itemName + "  " + "(" + bean.getDoctorcounts() + ")");

        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String itemName = "";
                if (setLanguageLocaleStr == 1) {
                    itemName = bean.getName();
                } else {
                    itemName = bean.getName_en();
                    if (TextUtils.isEmpty(itemName)) {
                        itemName = bean.getName();
                    }
                }
                mListener.onItemSelect(position, v, itemName);

            }
        });


        return converView;
    }

    private final class Holder {
        TextView item_text;
        ImageView select_people_img;
    }

    /**
     * Receives the beanList position, the tapped view (the check image or the whole row) and the
     * name as displayed.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position, View v, String itemName);
    }

    private OnItemSelectListener mListener;

    public void setOnItemSelectListener(OnItemSelectListener mListener) {
        this.mListener = mListener;
    }

}
