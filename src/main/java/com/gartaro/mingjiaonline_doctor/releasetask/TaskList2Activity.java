/*
 * Shows remote-teaching tasks in a two-page pager, with "in progress" and "finished" tabs, each
 * page holding its own list fragment. The back view closes the screen. The right header button
 * opens MeetingActivity in create mode for a result. A successful result, or a new intent
 * delivered to this running activity, makes both list fragments refresh through the references
 * kept in home1 and home2.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.ArrayList;
import java.util.List;

public class TaskList2Activity extends BaseActivity {
    private View back;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Both page fragments are kept here so that later refresh calls can reach them directly
     * without going through the pager.
     */
    private RemoteteachList1Fragment home1;
    private RemoteteachList2Fragment home2;
    private TextView mTitle;
    private Context mContext = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    /**
     * The pager adapter reads this list by page position, so it needs exactly one title for each
     * fragment in fragmentsList, in the same order.
     */
    private List<String> mTitleList = new ArrayList();
    private TextView tvRight = null;
    /**
     * The request code for the meeting screen; onActivityResult compares against it to tell that
     * screen's result apart from other results.
     */
    public static int MEETING_RESULT = 9;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_right) {
                Intent intent = new Intent(TaskList2Activity.this.mContext, MeetingActivity.class);
                // This extra asks MeetingActivity to create a new meeting instead of opening an
                // existing one.
                intent.putExtra("isCreate", true);
                TaskList2Activity.this.startActivityForResult(intent, TaskList2Activity.MEETING_RESULT);
            } else if (id != R.id.v_back) {
            } else {
                TaskList2Activity.this.finish();
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        this.mContext = this;
        setContentView(R.layout.activity_tasklists2);
        getIntentdata();
    }

    private void getIntentdata() {
    }

    @Override
    protected void findViewById() {
        this.back = findViewById(R.id.v_back);
        this.mTitle = (TextView) findViewById(R.id.tv_title);
        this.tvRight = (TextView) findViewById(R.id.tv_right);
        initViewpagerUI();
    }

    private void initViewpagerUI() {
        this.mTitleList.add(getString(R.string.Inprogress));
        this.mTitleList.add(getString(R.string.finished));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        this.tabLayout = tabLayout;
        tabLayout.addTab(tabLayout.newTab().setText(this.mTitleList.get(0)));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.mTitleList.get(1)));
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.fragmentsList = new ArrayList<>();
        this.home1 = new RemoteteachList1Fragment();
        this.home2 = new RemoteteachList2Fragment();
        this.fragmentsList.add(this.home1);
        this.fragmentsList.add(this.home2);
        // The adapter keeps the same list object, so page positions follow the order in which the
        // fragments were added above.
        this.viewPager.setAdapter(new MyTaskFragmentPagerAdapter(getSupportFragmentManager(), this.fragmentsList));
        this.viewPager.setCurrentItem(0);
        // Linking the TabLayout to the pager rebuilds its tabs from the adapter's page titles, so
        // the visible labels come from getPageTitle and mTitleList.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    protected void setListener() {
        this.back.setOnClickListener(this.mOnClickListener);
        this.tvRight.setOnClickListener(this.mOnClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled create, or a result for any other request code, leaves the lists as they are.
        if (resultCode == RESULT_OK && requestCode == MEETING_RESULT) {
            notifyfragmentsRersh();
        }
    }

    @Override
    protected void processLogic() {
        this.mTitle.setText(R.string.yuanchengshijiao);
        this.tvRight.setText(R.string.create);
    }

    class MyTaskFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;

        @Override
        public int getCount() {
            return this.fragmentsList.size();
        }

        public MyTaskFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of mTitleList throws, so titles and fragments must stay the
            // same length.
            return (CharSequence) TaskList2Activity.this.mTitleList.get(position);
        }
    }

    /**
     * Refreshes both pages so that a newly created meeting shows up whichever tab is open.
     */
    public void notifyfragmentsRersh() {
        this.home1.notifyFragmentRersh();
        this.home2.notifyFragmentRersh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching the running screen refreshes both lists in the same way a
        // successful create does.
        this.home1.notifyFragmentRersh();
        this.home2.notifyFragmentRersh();
    }
}
