/*
 * Two-tab screen that switches between a family-patient fragment and a follow-up-task fragment in
 * a ViewPager. The segment tab bar and the pager update each other: selecting a tab moves the
 * pager, and swiping the pager selects the matching tab. Both fragments are built once in initView
 * and kept in mFragments, which the pager adapter reads. The filter container opens
 * CreateTaskActivity, and the back image closes the screen.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.fragment.FamilyPatientFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.FollowTaskFragment;
import com.gartaro.mingjiaonline_doctor.main.listener.OnTabSelectListener;
import com.gartaro.mingjiaonline_doctor.main.view.SegmentTabLayout;

import java.util.ArrayList;

public class FamilyDoctorListActivity extends UI implements View.OnClickListener {

    private ViewPager article_vp;

    private View shaixuanrongqi;
    private ImageView shaixuan_img;
    private TextView shaixuan_tv;

    private SegmentTabLayout mTabLayout;
    /**
     * Titles are indexed by pager position, so their order must match the order in which fragments
     * are added to mFragments.
     */
    private String[] mTitles = new String[]{"家医患者", "随访任务"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FamilyPatientFragment familyPatientFragment;
    private FollowTaskFragment followTaskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_doctor_list);
        initView();
        setListener();
    }


    private void initView() {
        shaixuanrongqi = findViewById(R.id.shaixuanrongqi);
        shaixuan_img = (ImageView) findViewById(R.id.shaixuan_img);
        shaixuan_tv = (TextView) findViewById(R.id.shaixuan_tv);

        followTaskFragment = new FollowTaskFragment();
        familyPatientFragment = new FamilyPatientFragment();

        // The patient fragment is added first so that it sits under the first title and the first
        // tab.
        mFragments.add(familyPatientFragment);
        mFragments.add(followTaskFragment);

        article_vp = ((ViewPager) findViewById(R.id.article_vp));
        article_vp.setAdapter(new ArticlePagerAdapter(getSupportFragmentManager()));
        mTabLayout = ((SegmentTabLayout) findViewById(R.id.tl_3));
        mTabLayout.setTabData(mTitles);
        // Tab to pager: a selected tab sets the pager's current item, and reselecting a tab does
        // nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                article_vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        article_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager to tab: keeps the tab bar in step after a swipe.
                mTabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the first tab, matching the pager's default first page.
        mTabLayout.setCurrentTab(0);
    }

    private void setListener() {
        findViewById(R.id.back_img).setOnClickListener(this);

        shaixuanrongqi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.shaixuanrongqi:
                startActivity(new Intent(FamilyDoctorListActivity.this, CreateTaskActivity.class));
                break;
        }
    }


    /**
     * Serves the pre-built fragments from mFragments, so the page count is that list's size (two
     * here).
     */
    public class ArticlePagerAdapter extends FragmentPagerAdapter {

        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
