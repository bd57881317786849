/*
 * Lists departments (LongRangeHospitalDoctorBean.DepartmentsBean) in the same way as the hospital
 * list: the name and doctor count come from beanList, and the check drawable comes from the state
 * at the same index in selectData. refreshData replaces both lists together. Taps on the check
 * image or the row report only the position and the tapped view to OnDepartmentItemSelectListener,
 * and the adapter leaves selection changes to the caller.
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

public class LongRangeMyHospitalDepartmentAdapter extends BaseAdapter {

    private Activity activity;

    private List<LongRangeHospitalDoctorBean.DepartmentsBean> beanList;
    /**
     * Per-position states read by getView: 0 unchecked, 1 checked, 2 partial; this list must be at
     * least as long as beanList.
     */
    private List<Integer> selectData;

    /**
     * Read once at construction; code 1 selects Chinese names, and any other code selects English
     * names with a Chinese fallback.
     */
    private int setLanguageLocaleStr;

    public LongRangeMyHospitalDepartmentAdapter(Activity activity, List<LongRangeHospitalDoctorBean.DepartmentsBean> beanList, List<Integer> selectData) {
        this.activity = activity;
        this.beanList = beanList;
        this.selectData = selectData;
        this.setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(activity);
    }

    @Override
    public int getCount() {
        // The row count comes from beanList only, so selectData must cover each of its positions.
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
     * Both lists are swapped before notifyDataSetChanged, so the redraw reads a matching pair.
     */
    public void refreshData(List<LongRangeHospitalDoctorBean.DepartmentsBean> beanList, List<Integer> select) {
        this.selectData = select;
        this.beanList = beanList;
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View converView, ViewGroup parent) {

        final LongRangeHospitalDoctorBean.DepartmentsBean bean = beanList.get(position);

        // The tag holds the Holder so that a reused row skips the view lookups.
        Holder vh;
        if (null == converView) {
            converView = View.inflate(activity, R.layout.item_long_range_department, null);
            vh = new Holder();
            converView.setTag(vh);
            vh.item_text_department = (TextView) converView.findViewById(R.id.item_text_department);
            vh.select_item_department = converView.findViewById(R.id.select_item_department);
        } else {
            vh = (Holder) converView.getTag();
        }

        // Values other than 0, 1 or 2 leave the drawable from the row's previous use.
        int select = selectData.get(position);
        if (select == 0) {
            vh.select_item_department.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        } else if (select == 1) {
            vh.select_item_department.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        } else if (select == 2) {
            vh.select_item_department.setBackgroundResource(R.drawable.partial_selection);
        }

        // An empty or null getName_en falls back to getName; for example, a department with only a
        // Chinese name still shows that name in English mode.
        String itemName = "";
        if (setLanguageLocaleStr == 1) {
            itemName = bean.getName();
        } else {
            itemName = bean.getName_en();
            if (TextUtils.isEmpty(itemName)) {
                itemName = bean.getName();
            }
        }
        vh.item_text_department.setText(itemName + "  " + "(" + bean.getDoctorcounts() + ")");

        // The image and the whole row go to the same callback; the listener can tell them apart by
        // v, and it must be set before any tap.
        vh.select_item_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDepartmentItemSelect(position, v);
            }
        });

        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDepartmentItemSelect(position, v);
            }
        });

        return converView;
    }

    private final class Holder {
        TextView item_text_department;
        ImageView select_item_department;
    }

    /**
     * Gets the beanList position and the tapped view; unlike the hospital listener, it gets no
     * name, so callers look it up by position.
     */
    public interface OnDepartmentItemSelectListener {
        void onDepartmentItemSelect(int position, View v);
    }

    private OnDepartmentItemSelectListener mListener;

    public void setOnDepartmentItemSelectListener(OnDepartmentItemSelectListener mListener) {
        this.mListener = mListener;
    }

}
