/*
 * Shows the doctor's task lists on two swipeable pages, in progress and finished, with a tab strip
 * linked to them, and refreshes both pages together when something changes. A refresh comes from
 * three places: the create screen returning RESULT_OK, a NIM custom notification whose JSON action
 * is "subei_refresh_task", and a new intent whose action is "task_push_ok". The lifecycle hooks
 * share the views as fields, so setListener needs findViewById to have run first, or back and
 * tvRight are still null.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaskListInternetActivity extends BaseActivity {
    private View back;
    /**
     * Shared by the back view and the right-hand create button. The create button starts
     * NewMedicalRecordActivity with PUSH_RESULT, so onActivityResult can recognise its return.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.v_back:
                    finish();
                    break;
                case R.id.tv_right:
                    Intent intent = new Intent(TaskListInternetActivity.this, NewMedicalRecordActivity.class);
                    startActivityForResult(intent, PUSH_RESULT);
                    break;
            }
        }
    };
    private TextView mTitle;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tasklists2);
        getIntentdata();
    }

    @Override
    protected void findViewById() {
        back = findViewById(R.id.v_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        // Builds the tabs and pages. It runs once per findViewById call, and a second call would
        // append duplicate titles to mTitleList.
        initViewpagerUI();
    }

    private List<String> mTitleList = new ArrayList<>();
    private TextView tvRight;
    private ArrayList<Fragment> fragmentsList;
    private CustomListInterent1Fragment home1;
    private CustomListInterent2Fragment home2;
    /**
     * Request code matched in onActivityResult. It is public, static and not final, so any code
     * can change it between the request and the result.
     */
    public static int PUSH_RESULT = 1006;

    private void initViewpagerUI() {
        mTitleList.add(getString(R.string.Inprogress));
        mTitleList.add(getString(R.string.finished));

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        //创建Tab选项卡
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(1)));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragmentsList = new ArrayList<Fragment>();

        home1 = new CustomListInterent1Fragment();
        home2 = new CustomListInterent2Fragment();



        fragmentsList.add(home1);
        fragmentsList.add(home2);
        viewPager.setAdapter(new TaskListInternetActivity.MyTaskFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        viewPager.setCurrentItem(0);

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the two tabs
        // added above are replaced. The visible labels come from getPageTitle, which reads
        // mTitleList at the same index as fragmentsList.
        tabLayout.setupWithViewPager(viewPager);
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void setListener() {
        back.setOnClickListener(mOnClickListener);
        tvRight.setOnClickListener(mOnClickListener);
        // Registering with true must be paired with the false call in onDestroy, or the observer
        // keeps a reference to this finished activity.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled create screen, or any other request code, leaves the
        // lists as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == PUSH_RESULT) {
            notifyfragmentsRersh();
        }
    }

    /**
     * Empty content is ignored. Content that is not valid JSON is caught and only logged. Only
     * {"action":"subei_refresh_task"} triggers a refresh; any other action, or a missing one, does
     * nothing.
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            String content = customNotification.getContent();
            if (TextUtils.isEmpty(content)) return;
            try {
                JSONObject jo = new JSONObject(content);
                String action = jo.optString("action");
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("subei_refresh_task")) {
                        notifyfragmentsRersh();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void processLogic() {
        mTitle.setText("互联网医院");
        tvRight.setText(R.string.create);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String params = intent.getAction();
        // The refresh happens before super.onNewIntent, and only for the exact action
        // "task_push_ok". Null or empty actions are skipped.
        if (!TextUtils.isEmpty(params) && params.equals("task_push_ok")) {
            notifyfragmentsRersh();
        }
        super.onNewIntent(intent);
    }

    class MyTaskFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;

        public MyTaskFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        /**
         * FragmentPagerAdapter can return a fragment the FragmentManager already holds instead of
         * the instance built in getItem, for example after the activity is recreated. Reassigning
         * home1 and home2 here makes notifyfragmentsRersh reach the fragments actually attached.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof CustomListInterent1Fragment) {
                home1 = (CustomListInterent1Fragment) fragment;
            } else if (fragment instanceof CustomListInterent2Fragment) {
                home2 = (CustomListInterent2Fragment) fragment;
            }
            return fragment;
        }

        //此方法用来显示tab上的名字
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gives the in-progress title and position 1 gives the finished title,
            // matching the order of fragmentsList.
            return mTitleList.get(position);
        }
    }

    private void getIntentdata() {
    }

    /**
     * Refreshes both pages. home1 and home2 are created in initViewpagerUI, so this may only be
     * called after findViewById has run.
     */
    public void notifyfragmentsRersh() {
        home1.notifyFragmentRersh();
        home2.notifyFragmentRersh();
    }


}
