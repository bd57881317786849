/*
 * Shows two fragment pages in a ViewPager with matching TabLayout tabs, and opens the create-check
 * screen from the add button. The fragments and titles are built once in processLogic. Their
 * arrays share indices, so position 0 pairs the first fragment with the first title.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.fragment.AreaCheckOneFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.AreaCheckTwoFragment;

/**
 * 区域检验列表：全部（AreaCheckOneFragment）与已出报告（AreaCheckTwoFragment）两页，右上角新建检验
 */
public class AreaCheckListActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vp;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_area_check_list);
    }

    @Override
    protected void findViewById() {
        vp = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // FragmentPagerAdapter asks getItem only for pages its FragmentManager does not already
        // hold, so after recreation the restored fragments are used instead of these new ones.
        final Fragment[] fragments = {new AreaCheckOneFragment(), new AreaCheckTwoFragment()};
        final String[] titles = {getString(R.string.all), getString(R.string.jianyanbaogao)};
        // The adapter is set before setupWithViewPager so the tabs take their labels from
        // getPageTitle.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(vp);
    }

    @Override
    public void onClick(View v) {
        // Only tv_add and v_back have this listener, so every other id here means v_back and
        // closes the screen.
        if (v.getId() == R.id.tv_add) {
            CreateCheckActivity.goIntent(this, 1);
        } else {
            finish();
        }
    }
}
