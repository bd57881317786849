/*
 * Lists remote consultations in five status tabs. Each tab is a RemoteConsultationFragmentForFuYou
 * built with the same showType and its own status code. to() starts the screen with showType in
 * the intent, and initView reads it back before initFragments, so every fragment receives it. The
 * title bar's right "+新建" text opens NewConsultationActivityForFuYou with a fixed task type.
 * Labels and fragments pair up only by position.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.activity;

import android.content.Context;
import android.content.Intent;

import com.aries.ui.view.tab.SlidingTabLayout;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseActivity;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.FragmentPagerAdapter;
import com.gartaro.mingjiaonline_doctor.interalhospial.fragment.RemoteConsultationFragmentForFuYou;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.NestedViewPager;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.NewConsultationActivityForFuYou;

public class RemoteConsultationActivityForFuYou extends BaseActivity {

    /**
     * Sent as a String under "tasktype", so the receiving screen has to read it as a string extra,
     * not an int.
     */
    public static final String mTaskType = "35";

    private RemoteConsultationFragmentForFuYou RemoteConsultationFragment1;
    private RemoteConsultationFragmentForFuYou RemoteConsultationFragment2;
    private RemoteConsultationFragmentForFuYou RemoteConsultationFragment3;
    private RemoteConsultationFragmentForFuYou RemoteConsultationFragment4;
    private RemoteConsultationFragmentForFuYou RemoteConsultationFragment5;
    private SlidingTabLayout mTabLayout;
    private String[] tabs = null;
    private NestedViewPager mViewPager;

    private FragmentPagerAdapter adapter;
    /**
     * Defaults to 1, but initView overwrites it from the intent before any fragment is built.
     */
    private int showType = 1;

    /**
     * Callers should use this entry point, because initView reads showType from the "showType"
     * extra that this method puts in.
     */
    public static void to(Context context, int showType) {
        Intent intent = new Intent(context, RemoteConsultationActivityForFuYou.class);
        intent.putExtra("showType", showType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_remote_consultation_for_fu_you;
    }

    @Override
    protected void setTitleBar() {
        titleBar.setTitleMainText("远程会诊");
        titleBar.setRightText("+新建");
        titleBar.setTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftTextDrawableTint(getResources().getColor(R.color.white));
        titleBar.setDividerVisible(false);
        titleBar.setBgColor(getResources().getColor(R.color.cl_00CECC));
        titleBar.setRightTextSize(14);
        titleBar.setOnRightTextClickListener(v -> {
            Intent intent = new Intent(mContext, NewConsultationActivityForFuYou.class);
            intent.putExtra("tasktype", mTaskType);
            startActivity(intent);
        });
    }


    @Override
    protected void initView() {
        // Read first because initFragments, called below, passes showType into every fragment.
        showType = getInt("showType");
        tabs = new String[5];
        // Labels read All, Pending review, In consultation, Completed and Rejected. They pair in
        // order with the status codes "0", "1", "2", "6" and "7".
        tabs[0] = "全部";
        tabs[1] = "待审核";
        tabs[2] = "会诊中";
        tabs[3] = "已完成";
        tabs[4] = "已驳回";

        mTabLayout = findViewById(R.id.tl_home_tab);
        mTabLayout.getDelegate().setIndicatorWidth(getResources().getDimension(R.dimen.dp_6));
        mTabLayout.getDelegate().setIndicatorCornerRadius(getResources().getDimension(R.dimen.dp_2));
        mTabLayout.getDelegate().setIndicatorMarginBottom(6);
        mTabLayout.getDelegate().setTabSpaceEqual(true);
        mTabLayout.getDelegate().setTabPadding(6);

        mViewPager = findViewById(R.id.vp_home_pager);
        mViewPager.setOffscreenPageLimit(1);
        initFragments();
        // adapter is only non-null after initFragments has run, so this call must follow it.
        mViewPager.setAdapter(adapter);
        //将上面用到的结合在一起
        mTabLayout.setViewPager(mViewPager, tabs);
    }

    @Override
    protected void initData() {

    }

    /**
     * Status codes jump from "2" to "6", so a tab's index is not its status code. For example, the
     * fourth tab, 已完成, asks for "6" and the fifth asks for "7".
     */
    private void initFragments() {
        adapter = new FragmentPagerAdapter(this);
        RemoteConsultationFragment1 = RemoteConsultationFragmentForFuYou.newInstance(showType, "0");
        RemoteConsultationFragment2 = RemoteConsultationFragmentForFuYou.newInstance(showType, "1");
        RemoteConsultationFragment3 = RemoteConsultationFragmentForFuYou.newInstance(showType, "2");
        RemoteConsultationFragment4 = RemoteConsultationFragmentForFuYou.newInstance(showType, "6");
        RemoteConsultationFragment5 = RemoteConsultationFragmentForFuYou.newInstance(showType, "7"); // 已经驳回tab

        adapter.addFragment(RemoteConsultationFragment1);
        adapter.addFragment(RemoteConsultationFragment2);
        adapter.addFragment(RemoteConsultationFragment3);
        adapter.addFragment(RemoteConsultationFragment4);
        adapter.addFragment(RemoteConsultationFragment5);

    }
}
