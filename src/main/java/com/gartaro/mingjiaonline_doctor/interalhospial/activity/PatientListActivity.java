/*
 * Shows a doctor's patient list as three swipeable tabs, each backed by its own
 * PatientListFragment filtered by a status string. initView finds the views, styles the tab strip,
 * builds the adapter through initFragments, then links the tab strip to the pager. Tapping the
 * code icon opens MyCodeActivity. Tab titles and fragments are paired by position only, so the
 * label order in tabs and the order of the addFragment calls must stay in step.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.aries.ui.view.tab.SlidingTabLayout;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseActivity;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.FragmentPagerAdapter;
import com.gartaro.mingjiaonline_doctor.interalhospial.fragment.PatientListFragment;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.NestedViewPager;

public class PatientListActivity extends BaseActivity {
    /**
     * Each fragment is created once in initFragments and kept for the adapter. The number suffix
     * does not match the filter: patientListFragment4 holds filter "3".
     */
    private PatientListFragment patientListFragment1;
    private PatientListFragment patientListFragment2;
    private PatientListFragment patientListFragment4;

    private ImageView iv_to_my_code;

    private SlidingTabLayout tl_patient_tab;
    /**
     * Fixed at three entries. Adding a tab means growing this array and adding a matching fragment
     * in initFragments, so that labels and pages stay the same in number.
     */
    private String[] tabs = new String[3];
    private NestedViewPager vp_patient_pager;
    private FragmentPagerAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_patient_list;
    }

    @Override
    protected void setTitleBar() {
        titleBar.setTitleMainText("我的患者");
        titleBar.setBgColor(ContextCompat.getColor(mContext, R.color.cl_00CECC));
        titleBar.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        titleBar.setLeftTextDrawableTint(ContextCompat.getColor(mContext,R.color.white));
        titleBar.setDividerVisible(false);
    }


    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        tl_patient_tab = findViewById(R.id.tl_patient_tab);
        iv_to_my_code  = findViewById(R.id.iv_to_my_code);
        vp_patient_pager = findViewById(R.id.vp_patient_pager);

        tl_patient_tab.getDelegate().setIndicatorWidth(getResources().getDimension(R.dimen.dp_6));
        tl_patient_tab.getDelegate().setIndicatorCornerRadius(getResources().getDimension(R.dimen.dp_2));
        tl_patient_tab.getDelegate().setIndicatorMarginBottom(6);
        tl_patient_tab.getDelegate().setTabSpaceEqual(true);
        tl_patient_tab.getDelegate().setTabPadding(getResources().getDimension(R.dimen.dp_6));
        tl_patient_tab.getDelegate().setTextBold(1); //设置 TextView 字体 粗体
        tl_patient_tab.getDelegate().setTextSelectColor(getResources().getColor(R.color.cl_00CECC));
        // Labels read All, Waiting for consultation and Consultation ended. They match the filters
        // "-1", "1" and "3" given to the fragments at the same positions.
        tabs[0] = "全部";
        tabs[1] = "等待接诊";
        tabs[2] = "问诊结束";

        // Must run before setAdapter, because adapter stays null until initFragments builds it.
        initFragments();

        vp_patient_pager.setAdapter(adapter);
        tl_patient_tab.setViewPager(vp_patient_pager, tabs);

        iv_to_my_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientListActivity.this,MyCodeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds the adapter and its pages in tab order. The label at index i shows the fragment added
     * i-th, so "全部" gets filter "-1".
     */
    private void initFragments() {
        adapter = new FragmentPagerAdapter(this);
        patientListFragment1 = PatientListFragment.newInstance("-1");
        patientListFragment2 = PatientListFragment.newInstance("1");
        patientListFragment4 = PatientListFragment.newInstance("3");

        adapter.addFragment(patientListFragment1);
        adapter.addFragment(patientListFragment2);
        adapter.addFragment(patientListFragment4);
    }
}
