/*
 * Shows a titled screen with a three-tab strip over a pager, each tab holding its own
 * ConsultOnlineFragment built with a different integer argument. initView sets the tab titles and
 * indicator style, has initFragments create and fill the adapter, then attaches the pager and
 * tabs, so titles and pages are paired by index. On destroy it installs a process-wide default
 * header creator for SmartRefreshLayout.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;

import com.aries.ui.view.tab.SlidingTabLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseActivity;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.FragmentPagerAdapter;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.NestedViewPager;
import com.gartaro.mingjiaonline_doctor.main.fragment.ConsultOnlineFragment;

/*
*   @描述：    远程医疗在线解答界面
*/
public class ConsultOnlineActivity extends BaseActivity {
    /**
     * Titles are matched by index to the fragments added in initFragments, so both must keep the
     * same count and order.
     */
    private String tabs[] = null;
    private SlidingTabLayout mTabLayout;
    private NestedViewPager mViewPager;
    private ConsultOnlineFragment  consultOnlineFragment1, consultOnlineFragment2,consultOnlineFragment3;
    private FragmentPagerAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_consult_online;
    }

    @Override
    protected void setTitleBar() {
        titleBar.setTitleMainText("在线咨询");
        titleBar.setTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftTextDrawableTint(getResources().getColor(R.color.white));
        titleBar.setDividerVisible(false);
        titleBar.setBgColor(getResources().getColor(R.color.cl_00CECC));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tabs = new String[]{"全部", "等待接诊","问诊结束"};
        mTabLayout = findViewById(R.id.tl_home_tab);
        mTabLayout.getDelegate().setIndicatorWidth(getResources().getDimension(R.dimen.dp_6));
        mTabLayout.getDelegate().setIndicatorCornerRadius(getResources().getDimension(R.dimen.dp_2));
        mTabLayout.getDelegate().setIndicatorMarginBottom(6);
        mTabLayout.getDelegate().setTabSpaceEqual(true);
        mTabLayout.getDelegate().setTabPadding(6);

        mViewPager = findViewById(com.gartaro.mingjiaonline_doctor.R.id.vp_home_pager);
        // Must run before setAdapter, because adapter stays null until initFragments creates it.
        initFragments();
        mViewPager.setAdapter(adapter);
        // Attached after the adapter is set, so the three titles map onto the three pages in
        // order.
        mTabLayout.setViewPager(mViewPager, tabs);

    }
    private void initFragments() {
        adapter = new FragmentPagerAdapter<>(this);
        // The three pages differ only in the integer passed to newInstance; the order of
        // addFragment fixes which tab shows which instance.
        consultOnlineFragment1 =  ConsultOnlineFragment.newInstance(5);
        consultOnlineFragment2 =  ConsultOnlineFragment.newInstance(1);
        consultOnlineFragment3 =  ConsultOnlineFragment.newInstance(3);
        adapter.addFragment(consultOnlineFragment1);
        adapter.addFragment(consultOnlineFragment2);
        adapter.addFragment(consultOnlineFragment3);

    }
    @Override
    protected void onDestroy() {
        // Replaces SmartRefreshLayout's static default header creator. Every refresh layout
        // created afterwards anywhere in the app gets a ClassicsHeader with these primary colors,
        // not just this screen's.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置
                layout.setPrimaryColorsId(R.color.girl_FFF7F7F7, R.color.unknow_gray);//全局设置主题颜色
                return new ClassicsHeader(context);
            }
        });
        super.onDestroy();
    }
}
