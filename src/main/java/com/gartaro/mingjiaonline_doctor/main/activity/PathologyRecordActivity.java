/*
 * Shows pathology records in a two-tab pager with a top bar whose buttons go back or start
 * creating a record. The tab titles in list and the fragments in fragments are matched by index
 * through VPAdapter, so the first title belongs to the first fragment. setupWithViewPager then
 * takes the tab labels from the pager's adapter.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.adapter.VPAdapter;
import com.gartaro.mingjiaonline_doctor.main.fragment.PathologyRecordOneFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.PathologyRecordTwoFragment;

import java.util.ArrayList;

/**
 * 病理检查
 */
public class PathologyRecordActivity extends BaseActivity implements View.OnClickListener {

    private XTabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * Both fragments are created once with the activity and reused as the pager's pages.
     */
    private PathologyRecordOneFragment pathologyRecordOneFragment = new PathologyRecordOneFragment();
    private PathologyRecordTwoFragment pathologyRecordTwoFragment = new PathologyRecordTwoFragment();
    private ArrayList<String> list=new ArrayList<>();
    private ArrayList<Fragment> fragments=new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pathology_record);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)//状态栏颜色，不写默认透明色
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {

        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);

        findViewById(R.id.iv_common_left_two).setOnClickListener(this);
        findViewById(R.id.tvCreate).setOnClickListener(this);

        // The order of these titles must match the order of the fragments added below.
        list.add("进行中");
        list.add("已完成");

        fragments.add(pathologyRecordOneFragment);
        fragments.add(pathologyRecordTwoFragment);

        VPAdapter vpAdapter = new VPAdapter(getSupportFragmentManager(), list, fragments);
        view_pager.setAdapter(vpAdapter);

        // MODE_FIXED gives the two tabs fixed widths instead of a scrolling tab strip.
        tab_layout.setTabMode(XTabLayout.MODE_FIXED);
        tab_layout.setupWithViewPager(view_pager);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_common_left_two:
                finish();
                break;
            //创建检验记录
            case R.id.tvCreate:
                // The value 2 passed here is what CreateCheckActivity receives for this screen.
                CreateCheckActivity.goIntent(this,2);
                break;

        }

    }

}
