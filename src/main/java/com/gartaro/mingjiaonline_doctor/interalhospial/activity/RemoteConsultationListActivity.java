/*
 * Lists remote consultations in status tabs, four or five of them depending on the showType passed
 * through to(). initView reads the task type and showType from the intent, then sizes and fills
 * tabs, then calls initFragments. initFragments checks tabs.length to decide whether to add the
 * fifth page, so the tab array must be settled before it runs. The "+新建" title text opens
 * NewConsultationActivity with the task type as an int extra.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.activity;

import android.content.Context;
import android.content.Intent;

import com.aries.ui.view.tab.SlidingTabLayout;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseActivity;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.FragmentPagerAdapter;
import com.gartaro.mingjiaonline_doctor.interalhospial.fragment.RemoteConsultationFragment;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.NestedViewPager;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.NewConsultationActivity;

public class RemoteConsultationListActivity extends BaseActivity {
    private RemoteConsultationFragment RemoteConsultationFragment1;
    private RemoteConsultationFragment RemoteConsultationFragment2;
    private RemoteConsultationFragment RemoteConsultationFragment3;
    private RemoteConsultationFragment RemoteConsultationFragment4;
    private RemoteConsultationFragment RemoteConsultationFragment5;
    private SlidingTabLayout mTabLayout;
    private String[] tabs = null;
    private NestedViewPager mViewPager;


    private FragmentPagerAdapter adapter;
    /**
     * Defaults to 1; initView replaces it with the intent's "showType" value.
     */
    private int showType = 1;

    public static void to(Context context, int showType) {
        Intent intent = new Intent(context, RemoteConsultationListActivity.class);
        intent.putExtra("showType", showType);
        context.startActivity(intent);
    }

    /**
     * Read from the "position" extra, not "showType", and falls back to 29 when the intent has
     * none. to() never sets "position", so screens started through it get 29.
     */
    private int mTaskType;

    @Override
    protected int getLayout() {
        return R.layout.activity_remote_consultation_list;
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
            Intent intent = new Intent(mContext, NewConsultationActivity.class);
            // Unlike the FuYou screen, this screen sends "tasktype" as an int.
            intent.putExtra("tasktype", mTaskType);
            startActivity(intent);
        });
    }


    @Override
    protected void initView() {
        mTaskType = mContext.getIntent().getIntExtra("position", 29);

        // Starts at five tabs. showType 7 (remote imaging) or 8 (remote ECG) cuts it to four and
        // retitles the bar; any other value keeps five.
        tabs = new String[5];
        showType = getInt("showType");
        if(showType == 7){
            titleBar.setTitleMainText("远程影像");
            tabs = new String[4];
        }else if(showType == 8){
            titleBar.setTitleMainText("远程心电");
            tabs = new String[4];
        }
        // Labels read All, Pending payment, In consultation and Completed. The fifth, Cancelled,
        // exists only when the array kept length 5.
        tabs[0] = "全部";
        tabs[1] = "待支付";
        tabs[2] = "会诊中";
        tabs[3] = "已完成";
        if(tabs.length == 5){
            tabs[4] = "已取消";
        }

        mTabLayout = findViewById(R.id.tl_home_tab);
        mTabLayout.getDelegate().setIndicatorWidth(getResources().getDimension(R.dimen.dp_6));
        mTabLayout.getDelegate().setIndicatorCornerRadius(getResources().getDimension(R.dimen.dp_2));
        mTabLayout.getDelegate().setIndicatorMarginBottom(6);
        mTabLayout.getDelegate().setTabSpaceEqual(true);
        mTabLayout.getDelegate().setTabPadding(6);

        mViewPager = findViewById(R.id.vp_home_pager);
        // Must follow the tab sizing above, because initFragments checks tabs.length.
        initFragments();
        mViewPager.setAdapter(adapter);
        //将上面用到的结合在一起
        mTabLayout.setViewPager(mViewPager, tabs);
    }

    @Override
    protected void initData() {

    }

    private void initFragments() {
        adapter = new FragmentPagerAdapter(this);
        // Status codes line up with tab positions: "0" to "3" for the first four tabs, and "-1"
        // for Cancelled.
        RemoteConsultationFragment1 = RemoteConsultationFragment.newInstance(showType, "0");
        RemoteConsultationFragment2 = RemoteConsultationFragment.newInstance(showType, "1");
        RemoteConsultationFragment3 = RemoteConsultationFragment.newInstance(showType, "2");
        RemoteConsultationFragment4 = RemoteConsultationFragment.newInstance(showType, "3");
        RemoteConsultationFragment5 = RemoteConsultationFragment.newInstance(showType, "-1");

        adapter.addFragment(RemoteConsultationFragment1);
        adapter.addFragment(RemoteConsultationFragment2);
        adapter.addFragment(RemoteConsultationFragment3);
        adapter.addFragment(RemoteConsultationFragment4);
        // For showType 7, tabs has length 4, so the "-1" fragment is built but never added, and
        // the pager gets four pages to match four labels. For showType 1, both counts are five.
        if (tabs.length == 5) {
            adapter.addFragment(RemoteConsultationFragment5);
        }
    }
}
