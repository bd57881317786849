/*
 * Hosts two article tabs, "我的发布" and "收藏文章", in a ViewPager. A segmented tab bar and the pager
 * each move the other, keeping them in step. The filter area opens a popup that is created once
 * and reused. A picked filter id is stored and posted on the default EventBus for any subscriber.
 * When the popup closes, the filter icon and text colour show whether filter 1 or 2 is active.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.graphics.Color;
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
import com.gartaro.mingjiaonline_doctor.main.fragment.ArticleItemFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.NewCollectArticleFragment;
import com.gartaro.mingjiaonline_doctor.main.listener.OnTabSelectListener;
import com.gartaro.mingjiaonline_doctor.main.view.SegmentTabLayout;
import com.gartaro.mingjiaonline_doctor.releasetask.ShaiXuanPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ArticleActivity extends UI implements View.OnClickListener, ShaiXuanPopupWindow.WenZhangShaiXuanItemClickListener {
    private ArticleItemFragment articleItemFragment;
    private NewCollectArticleFragment collectArticleFragment;
    private SegmentTabLayout mTabLayout;
    /**
     * Index order must match mFragments: position 0 is the published list, position 1 the
     * collected list, and getPageTitle reads this array by pager position.
     */
    private String mTitles[] = {"我的发布", "收藏文章"};
    /**
     * The pager adapter serves these prebuilt fragments directly, so adding or reordering here
     * changes the tabs.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ViewPager article_vp;
    private View shaixuanrongqi;
    private ShaiXuanPopupWindow shaiXuanPopupWindow;
    private ImageView shaixuan_img;
    private TextView shaixuan_tv;
    /**
     * Stays 0 until a filter is picked; only the values 1 and 2 count as an active filter in
     * onPopDiamiss.
     */
    private int wenZhangShaiXuanId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        initView();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.back_img).setOnClickListener(this);
        shaixuanrongqi.setOnClickListener(this);

    }

    private void initView() {
        shaixuanrongqi = findViewById(R.id.shaixuanrongqi);
        shaixuan_img = (ImageView) findViewById(R.id.shaixuan_img);
        shaixuan_tv = (TextView) findViewById(R.id.shaixuan_tv);
        articleItemFragment = new ArticleItemFragment();
        collectArticleFragment = new NewCollectArticleFragment();
        mFragments.add(articleItemFragment);
        mFragments.add(collectArticleFragment);

        article_vp = (ViewPager) findViewById(R.id.article_vp);
        article_vp.setAdapter(new ArticlePagerAdapter(getSupportFragmentManager()));

        mTabLayout = (SegmentTabLayout) findViewById(R.id.tl_3);
        mTabLayout.setTabData(mTitles);
        // Tab taps move the pager; the page listener below moves the tab back, so either control
        // can drive the other.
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
                mTabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        // Starts on the first tab, matching the pager's default first page.
        mTabLayout.setCurrentTab(0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.shaixuanrongqi:
                // The popup is built lazily on the first tap and reused, so its listener is
                // registered only once.
                if (shaiXuanPopupWindow == null) {
                    shaiXuanPopupWindow = new ShaiXuanPopupWindow(this);
                    shaiXuanPopupWindow.setListener(this);
                }
                shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);

                shaiXuanPopupWindow.showAsDropDown(shaixuanrongqi);
                break;
        }
    }

    @Override
    public void onShaiXuanItemClick(int wenZhangShaiXuanId) {
        this.wenZhangShaiXuanId = wenZhangShaiXuanId;
        shaixuan_tv.setTextColor(Color.parseColor("#00CECC"));
        shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);


        // The id is posted as a Map with key "wenZhangShaiXuanId", so subscribers must accept a
        // Map to receive it.
        Map<String,Integer> map=new HashMap<>();
        map.put("wenZhangShaiXuanId",wenZhangShaiXuanId);
        EventBus.getDefault().post(map);
    }

    @Override
    public void onPopDiamiss() {
        // Ids 1 and 2 keep the highlighted colour; anything else, including the initial 0,
        // restores the grey text and the default filter icon.
        if (wenZhangShaiXuanId == 1 || wenZhangShaiXuanId == 2) {
            shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
            shaixuan_tv.setTextColor(Color.parseColor("#00CECC"));

        } else {
            shaixuan_tv.setTextColor(Color.parseColor("#242424"));
            shaixuan_img.setImageResource(R.drawable.wenzhangshaixuan_icon);


        }

    }


    /**
     * Returns fragments from mFragments instead of creating new ones, and takes titles from
     * mTitles at the same position.
     */
    private class ArticlePagerAdapter extends FragmentPagerAdapter {
        public ArticlePagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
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
