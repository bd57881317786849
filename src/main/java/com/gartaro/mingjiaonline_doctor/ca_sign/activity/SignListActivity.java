/*
 * Hosts two tabs, pending signatures and signed ones, each a SignFragment created with a different
 * flag and paged by a ViewPager. The segment tab bar and the pager update each other, so a tap or
 * a swipe keeps both on the same index. Back, from the toolbar or the system, finishes this screen
 * and also opens MainActivity when the launching intent carried a "backClass" extra.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ca_sign.SignFragment;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.listener.OnTabSelectListener;
import com.gartaro.mingjiaonline_doctor.main.view.SegmentTabLayout;

import java.util.ArrayList;

public class SignListActivity extends BaseActivity implements View.OnClickListener {

    private SegmentTabLayout mTabLayout;
    private ViewPager sign_vp;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles and mFragments share indexes: position 0 is pending (newInstance(false)) and position
     * 1 is signed (newInstance(true)).
     */
    private String[] mTitles = {"待签名", "已签名"};

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sian_list);
        ImmersionBar.with(this).statusBarColor(R.color.cl_00CECC).init();
    }

    @Override
    protected void findViewById() {
        mTabLayout = findViewById(R.id.tl_3);
        sign_vp = findViewById(R.id.sign_vp);

        /*待签名*/
        SignFragment waitSignFragment = SignFragment.newInstance(false);

        /*已签名*/
        SignFragment signFragment = SignFragment.newInstance(true);

        mFragments.add(waitSignFragment);
        mFragments.add(signFragment);

        // Tab titles are set before the adapter so that the tab count matches the pager's two
        // pages.
        mTabLayout.setTabData(mTitles);
        sign_vp.setAdapter(new ArticlePagerAdapter(getSupportFragmentManager()));
        // Tab selection moves the pager, and the page listener below moves the tab back, keeping
        // both in step in either direction.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                sign_vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        sign_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        mTabLayout.setCurrentTab(0);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.icon_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The extra's value is never read; only its presence decides whether MainActivity is
        // started after the default back handling.
        String backClass = getIntent().getStringExtra("backClass");
        if (backClass != null) {
            startActivity(new Intent(SignListActivity.this, MainActivity.class));
        }
        finish();
    }

    /**
     * Serves the pre-built fragment list, so each page always returns the same SignFragment
     * instance, and uses mTitles for page titles by the same index.
     */
    private class ArticlePagerAdapter extends FragmentPagerAdapter {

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
