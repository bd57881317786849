/*
 * Shows two swipeable article pages under a segmented tab bar, plus a filter dropdown.
 * processLogic reads the intent extras, builds both fragments, attaches the pager adapter and then
 * links tab bar and pager both ways, so it relies on the views from findViewById already being
 * set. Tapping the filter area lazily builds one popup and registers this activity as its
 * listener. A filter choice stores its id, restyles the filter label and icon, and posts a
 * ChangeEvent on the default EventBus. Dismissing the popup restyles from that stored id.
 */
package com.netease.nim.uikit.session;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.session.fragment.AllArticleFragment;
import com.netease.nim.uikit.session.fragment.ArticleFragment;
import com.netease.nim.uikit.session.module.ChangeEvent;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.listener.OnTabSelectListener;
import com.gartaro.mingjiaonline_doctor.main.view.SegmentTabLayout;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.releasetask.ShaiXuanPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HealthEducationActivity extends BaseActivity implements View.OnClickListener, ShaiXuanPopupWindow.WenZhangShaiXuanItemClickListener{
    private SegmentTabLayout mTabLayout;
    private ViewPager viewPager;
    /**
     * Array length sets the page count in getCount, and index order must match contentList: index
     * 0 is the ArticleFragment page, 1 the AllArticleFragment page.
     */
    private String[] mTitles = {"我的文章", "全部文章"};
    private List<BaseFragment> contentList;
    private Intent intent;
    private String patientAccid;
    private boolean p2p;
    private String clinicType;
    private String receiveAccount;
    private int sessiontype;
    private ImageView icon_back;
    private LinearLayout llPick;
    private ShaiXuanPopupWindow shaiXuanPopupWindow;
    private ImageView shaixuan_img;
    private TextView shaixuan_tv;
    /**
     * Last filter id chosen in the popup; it starts at 0, which the styling checks treat like any
     * id other than 1 or 2.
     */
    private int wenZhangShaiXuanId;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_health_education);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .init();
    }

    @Override
    protected void findViewById() {
        mTabLayout = (SegmentTabLayout) findViewById(R.id.tl_3);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        icon_back = (ImageView) findViewById(R.id.icon_back);
        llPick = (LinearLayout)findViewById(R.id.llPick);
        shaixuan_img = (ImageView)findViewById(R.id.shaixuan_img);
        shaixuan_tv = (TextView)findViewById(R.id.shaixuan_tv);
    }

    @Override
    protected void setListener() {
        llPick.setOnClickListener(this);
        findViewById(R.id.icon_back).setOnClickListener(this);
    }

    private void initSegment() {
        mTabLayout.setTabData(mTitles);
        mTabLayout.setTabData(mTitles);
        // Tab taps move the pager and page changes move the tab, keeping both on the same index.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        // Highlights the first tab to match the pager's first page.
        mTabLayout.setCurrentTab(0);
    }

    @Override
    protected void processLogic() {
        intent = getIntent();
        // patientAccid and receiveAccount both come from the "receiveAccount" extra, so they hold
        // the same string.
        patientAccid = intent.getStringExtra("receiveAccount");
        // A missing extra defaults to 0, which makes p2p true.
        sessiontype = intent.getIntExtra("sessiontype",0);
        clinicType = intent.getStringExtra("clinicType");
        receiveAccount = intent.getStringExtra("receiveAccount");
         p2p = sessiontype == 0;

        // Page order comes from insertion order here, so the ArticleFragment instance is page 0.
        contentList = new ArrayList<>();
        contentList.add(ArticleFragment.newInstance(patientAccid,clinicType, sessiontype,p2p));
        contentList.add(AllArticleFragment.newInstance(receiveAccount,patientAccid, clinicType, sessiontype,p2p));
        // The adapter is attached before initSegment wires the listeners and selects tab 0.
        viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        initSegment();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                finish();
                break;
            case R.id.llPick:
                // The popup is built only once and reused, so the listener is registered just on
                // that first build.
                if (shaiXuanPopupWindow==null) {
                   shaiXuanPopupWindow = new ShaiXuanPopupWindow(this);
                    shaiXuanPopupWindow.setListener(this);
                }
                // Puts the filter area in its open-state icon while the dropdown shows;
                // onPopDiamiss later sets the final look.
                shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
                shaiXuanPopupWindow.showAsDropDown(llPick);
                break;
        }
    }

    @Override
    public void onShaiXuanItemClick(int wenZhangShaiXuanId) {
       this.wenZhangShaiXuanId = wenZhangShaiXuanId;
        // Ids 1 and 2 count as an active filter, giving the #00CECC text and the screen_nor icon;
        // any other id, e.g. 3, gets the #242424 text and wenzhangshaixuan_icon.
        if (wenZhangShaiXuanId == 1 ||wenZhangShaiXuanId == 2) {
            shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
            shaixuan_tv.setTextColor(Color.parseColor("#00CECC"));
        }else {
            shaixuan_tv.setTextColor(Color.parseColor("#242424"));
            shaixuan_img.setImageResource(R.drawable.wenzhangshaixuan_icon);
        }
        // The chosen id is posted even when it equals the previous one.
        EventBus.getDefault().post(new ChangeEvent(this.wenZhangShaiXuanId));
    }

    @Override
    public void onPopDiamiss() {
        // Reapplies the styling for the stored id, undoing the open-state icon from onClick when
        // no filter 1 or 2 is active.
        if (wenZhangShaiXuanId  == 1 ||wenZhangShaiXuanId  == 2) {
            shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
            shaixuan_tv.setTextColor(Color.parseColor("#00CECC"));
        }else {
            shaixuan_tv.setTextColor(Color.parseColor("#242424"));
            shaixuan_img.setImageResource(R.drawable.wenzhangshaixuan_icon);
        }
    }

    /**
     * Serves the prebuilt fragments from contentList rather than creating new ones per position.
     */
    class ContentAdapter extends FragmentPagerAdapter {
        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return contentList.get(i);
        }

        @Override
        public int getCount() {
            // Count comes from mTitles, so contentList needs at least as many entries or getItem
            // throws IndexOutOfBoundsException.
            return mTitles.length;
        }

        //ViewPager与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }




}
