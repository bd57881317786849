/*
 * Hosts two tabs, a sign-up info fragment and a performance info fragment, inside a
 * NoSwipeViewPager under a SegmentTabLayout. onCreate reads the intent extras and hands the same
 * info, resCardNo, mobile and resId to both fragments' newInstance. The data object goes only to
 * the second fragment. Tab taps move the pager, and page changes move the tab, so the two stay in
 * step.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;
import com.gartaro.mingjiaonline_doctor.main.fragment.PerformanceInfoFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.SubscriptionInfoFragment;
import com.gartaro.mingjiaonline_doctor.main.listener.OnTabSelectListener;
import com.gartaro.mingjiaonline_doctor.main.view.NoSwipeViewPager;
import com.gartaro.mingjiaonline_doctor.main.view.SegmentTabLayout;

import java.util.ArrayList;

public class DetailSubscriptionInfoActivity extends UI{

    private SegmentTabLayout mTabLayout;
    private NoSwipeViewPager  view_pager;
    /**
     * getCount uses the length of this array while getItem indexes fragments. The two must
     * therefore hold the same number of entries in the same order.
     */
    private String[] mTitles = {"签约信息", "履约信息"};

    /**
     * Filled once in onCreate and served as-is by ContentAdapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private SubscriptionInfoFragment fragment1;
    private PerformanceInfoFragment fragment2;

    private String resId;
    /**
     * Public fields set from same-named intent extras in onCreate. packTypeDesc is read but not
     * passed to either fragment.
     */
    public String info;
    public String resCardNo;
    public String packTypeDesc;
    public String mobile;

    private FamilyDoctorBean.Inner.DataOne dataOne;

    private ArrayList<String> list= new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_subscription_info);

        resId = getIntent().getStringExtra("resId");
        info = getIntent().getStringExtra("info");
        resCardNo = getIntent().getStringExtra("resCardNo");
        packTypeDesc = getIntent().getStringExtra("packTypeDesc");
        mobile = getIntent().getStringExtra("mobile");
        // The "data" extra must be a serializable FamilyDoctorBean.Inner.DataOne, or this cast
        // throws.
        dataOne = (FamilyDoctorBean.Inner.DataOne)getIntent().getSerializableExtra("data");

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        mTabLayout = findViewById(R.id.tl_3);
        mTabLayout.setTabData(mTitles);
        view_pager = (NoSwipeViewPager)findViewById(R.id.view_pager);


        fragment1 = SubscriptionInfoFragment.newInstance(info,resCardNo,mobile,resId);
        fragment2 = PerformanceInfoFragment.newInstance(info,resCardNo,mobile,resId,dataOne);

        fragments.add(fragment1);
        fragments.add(fragment2);

        ContentAdapter adapter = new ContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(adapter);
        // Selecting a tab switches the pager page. Reselecting the current tab does nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                view_pager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Keeps the tab bar in sync whenever the page changes from code, since the pager itself
        // cannot be swiped.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts with the first tab highlighted, matching the pager's default first page.
        mTabLayout.setCurrentTab(0);

    }

    /**
     * Returns the fragments built in onCreate rather than creating new ones per position.
     */
    class ContentAdapter extends FragmentPagerAdapter {
        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
