/*
 * One task-list screen whose whole setup depends on an integer "position" read from the launching
 * intent. That value picks the header title, the set of pager fragments, whether the schedule and
 * transfer-direction controls appear, and which creation screen the right header button opens. The
 * value is kept in a static field so the click listener can read it, and a per-instance copy is
 * written back on resume. For positions 5 and 36, the transfer in/out toggle re-sorts the current
 * lists by direction. An EventBus subscription, active from loadViewLayout until onDestroy, lets a
 * REFRESH_LIST string reload the FuYou pages. Push intents with the "task_push_ok" action reload
 * the standard pages.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.nim.uikit.session.activity.CreateTransferTaskForFuYouActivity;
import com.netease.nim.uikit.session.activity.UpDateMoney;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.PaibanActivity;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskListActivity extends BaseActivity {
    private View back;
    /**
     * This is filled in initViewpagerUI with a subset of home1 to home5, chosen by index.
     */
    private ArrayList<Fragment> fragmentsList;
    private CustomList1Fragment home1;
    private CustomList2Fragment home2;
    private CustomList3Fragment home3;
    private FuYouTwoWayReferral1Fragment home4;
    private FuYouTwoWayReferral2Fragment home5;
    private LinearLayout mLLPaiban;
    private TextView mTitle;
    private LinearLayout rl_choce_task;
    private TabLayout tabLayout;
    private TextView text_view_transfer_in;
    private TextView text_view_transfer_out;
    private TextView tvRight;
    private ViewPager viewPager;
    private Context mContext = null;
    private List<String> mTitleList = new ArrayList();
    /**
     * Static, so it holds the position of the most recently created or resumed instance. The click
     * handler, the tab setup and the header all read it when they run.
     */
    public static int index = 0;
    /**
     * This instance's own position, copied from the intent, so onResume can put the static index
     * back after another instance has changed it.
     */
    private int mIndex = 0;
    /**
     * The EventBus payload that event() compares against before refreshing the FuYou lists.
     */
    public static final String REFRESH_LIST = "REFRESH_LIST";
    /**
     * Created on first use in requestIsPaiBan and reused for later calls.
     */
    private APIService mService = null;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_paiban:
                    TaskListActivity.this.requestIsPaiBan();
                    return;
                case R.id.text_view_transfer_in:
                    // The selected half gets the dark background and white text, while the other
                    // half goes back to the unselected colours. "In" passes tag 2 and "out" passes
                    // tag 1.
                    TaskListActivity.this.text_view_transfer_in.setBackgroundResource(R.drawable._bg_black_round_l);
                    TaskListActivity.this.text_view_transfer_in.setTextColor(ContextCompat.getColor(TaskListActivity.this.mContext, R.color.white));
                    TaskListActivity.this.text_view_transfer_out.setBackgroundResource(R.drawable._bg_title_colour_round_r);
                    TaskListActivity.this.text_view_transfer_out.setTextColor(ContextCompat.getColor(TaskListActivity.this.mContext, R.color.drop_down_unselected));
                    // At position 36 the FuYou fragments are the pages shown, so the sort request
                    // goes to home4 and home5 instead of home1 and home2.
                    if (TaskListActivity.index == FUYOUZHUANZHEN) {
                        TaskListActivity.this.notifyfragmentsRershTrstatsForFuYou(2);
                        return;
                    } else {
                        TaskListActivity.this.notifyfragmentsRershTrstats(2);
                        return;
                    }
                case R.id.text_view_transfer_out:
                    TaskListActivity.this.text_view_transfer_in.setBackgroundResource(R.drawable._bg_title_colour_round_l);
                    TaskListActivity.this.text_view_transfer_in.setTextColor(ContextCompat.getColor(TaskListActivity.this.mContext, R.color.drop_down_unselected));
                    TaskListActivity.this.text_view_transfer_out.setBackgroundResource(R.drawable._bg_black_round_r);
                    TaskListActivity.this.text_view_transfer_out.setTextColor(ContextCompat.getColor(TaskListActivity.this.mContext, R.color.white));
                    if (TaskListActivity.index == FUYOUZHUANZHEN) {
                        TaskListActivity.this.notifyfragmentsRershTrstatsForFuYou(1);
                        return;
                    } else {
                        TaskListActivity.this.notifyfragmentsRershTrstats(1);
                        return;
                    }
                case R.id.tv_right:
                    // Each position maps to its own creation screen. Positions 1 to 4 and 28 open
                    // ConsultActivity with "status" plus the number. Position 12 sends "status5".
                    // Position 5 opens the transfer creator with false, and position 36 opens the
                    // FuYou creator with true. Any unlisted position, such as 0, does nothing.
                    int index2 = TaskListActivity.index;
                    if (index2 == 1) {
                        // The shared list of selected doctors is emptied before a fresh position-1
                        // consultation starts.
                        if (ConsultationSpecialistActivity.selctedDoctors.size() > 0) {
                            ConsultationSpecialistActivity.selctedDoctors.clear();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("comefrom_status", "status1");
                        intent.setClass(TaskListActivity.this.mContext, ConsultActivity.class);
                        TaskListActivity.this.startActivity(intent);
                        return;
                    } else if (index2 == 2) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("comefrom_status", "status2");
                        intent2.setClass(TaskListActivity.this.mContext, ConsultActivity.class);
                        TaskListActivity.this.startActivity(intent2);
                        return;
                    } else if (index2 == 3) {
                        Intent intent3 = new Intent();
                        intent3.putExtra("comefrom_status", "status3");
                        intent3.setClass(TaskListActivity.this.mContext, ConsultActivity.class);
                        TaskListActivity.this.startActivity(intent3);
                        return;
                    } else if (index2 == 4) {
                        Intent intent4 = new Intent();
                        intent4.putExtra("comefrom_status", "status4");
                        intent4.setClass(TaskListActivity.this.mContext, ConsultActivity.class);
                        TaskListActivity.this.startActivity(intent4);
                        return;
                    } else if (index2 == 5) {
                        CreateTransferTaskActivity.goIntent(TaskListActivity.this, 1, false);
                        return;
                    } else if (index2 != 12) {
                        if (index2 == 28) {
                            Intent intent5 = new Intent();
                            intent5.putExtra("comefrom_status", "status28");
                            intent5.setClass(TaskListActivity.this.mContext, ConsultActivity.class);
                            TaskListActivity.this.startActivity(intent5);
                            return;
                        } else if (index2 == FUYOUZHUANZHEN) {
                            CreateTransferTaskForFuYouActivity.goIntent(TaskListActivity.this, 1, true);
                            return;
                        } else if (index2 == 6 || index2 == 9) {
                            Intent intent8 = new Intent();
                            // The type goes as a string, so position 9 sends "9".
                            intent8.putExtra("tasktype", "" + index2);
                            intent8.setClass(TaskListActivity.this.mContext, CreateAreaTaskActivity.class);
                            TaskListActivity.this.startActivity(intent8);
                            return;
                        } else {
                            if (index2 == 14) {
                                Intent intent6 = new Intent(TaskListActivity.this.mContext, OutPatientInfoActivity.class);
                                TaskListActivity.this.startActivity(intent6);
                                return;
                            }
                            return;
                        }
                    } else {
                        Intent intent7 = new Intent();
                        intent7.putExtra("comefrom_status", "status5");
                        intent7.setClass(TaskListActivity.this.mContext, ConsultActivity.class);
                        TaskListActivity.this.startActivity(intent7);
                        return;
                    }
                case R.id.v_back:
                    TaskListActivity.this.finish();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * The index of the FuYou transfer list.
     */
    public static final int FUYOUZHUANZHEN = 36;

    /**
     * Asks the server about scheduling for the current account. The request runs on the IO
     * scheduler and its result is delivered on the main thread. A response code of 0 opens
     * PaibanActivity; any other code shows the server's message as a toast.
     */
    private void requestIsPaiBan() {
        if (this.mService == null) {
            this.mService = RetrofitManager.getInstance().getService();
        }
        this.mService.requestIsPaiBan(MyApplication.getInstance().accountID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onError(Throwable e) {
                // Network errors go to the shared exception handler. Its reconnect callbacks are
                // empty, so choosing either option does not retry the request.
                HttpExceptionUtil.retrofitException(e, TaskListActivity.this.mContext, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                if (responseBase.getCode() == 0) {
                    Intent intent = new Intent(TaskListActivity.this, PaibanActivity.class);
                    TaskListActivity.this.startActivity(intent);
                    return;
                }
                ToastUtils.showText(MyApplication.getInstance(), responseBase.getMsg());
            }
        });
    }

    @Override
    protected void loadViewLayout() {
        this.mContext = this;
        setContentView(R.layout.activity_tasklists);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // This must run before the pager and header are set up, because both read index.
        getIntentdata();
    }

    private void getIntentdata() {
        // A missing extra gives 0. Position 0 gets the default two pages, no title text, and a
        // create button that does nothing.
        index = getIntent().getIntExtra("position", 0);
        this.mIndex = index;
    }

    @Override
    protected void findViewById() {
        this.back = findViewById(R.id.v_back);
        this.mTitle = (TextView) findViewById(R.id.tv_title);
        this.tvRight = (TextView) findViewById(R.id.tv_right);
        this.rl_choce_task = (LinearLayout) findViewById(R.id.rl_choce_task);
        this.text_view_transfer_in = (TextView) findViewById(R.id.text_view_transfer_in);
        this.text_view_transfer_out = (TextView) findViewById(R.id.text_view_transfer_out);
        this.mLLPaiban = (LinearLayout) findViewById(R.id.ll_paiban);
        initViewpagerUI();
    }

    /**
     * Relies on index already being set from the intent. All five fragments are created, but only
     * the ones added to fragmentsList become pages.
     */
    private void initViewpagerUI() {
        this.tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.fragmentsList = new ArrayList<>();
        this.home1 = new CustomList1Fragment();
        this.home2 = new CustomList2Fragment();
        this.home3 = new CustomList3Fragment();
        this.home4 = new FuYouTwoWayReferral1Fragment();
        this.home5 = new FuYouTwoWayReferral2Fragment();
        // Position 6 is the only case with a third "cancelled" page, which is backed by home3.
        if (index == 6) {
            this.mTitleList.add(getString(R.string.Inprogress));
            this.mTitleList.add(getString(R.string.finished));
            this.mTitleList.add("已取消");
            this.tabLayout.addTab(this.tabLayout.newTab().setText(this.mTitleList.get(0)));
            this.tabLayout.addTab(this.tabLayout.newTab().setText(this.mTitleList.get(1)));
            this.tabLayout.addTab(this.tabLayout.newTab().setText(this.mTitleList.get(2)));
            this.fragmentsList.add(this.home1);
            this.fragmentsList.add(this.home2);
            this.fragmentsList.add(this.home3);
        } else if (index == FUYOUZHUANZHEN) {
            this.mTitleList.add(getString(R.string.Inprogress));
            this.mTitleList.add(getString(R.string.finished));
            this.tabLayout.addTab(this.tabLayout.newTab().setText(this.mTitleList.get(0)));
            this.tabLayout.addTab(this.tabLayout.newTab().setText(this.mTitleList.get(1)));
            this.fragmentsList.add(this.home4);
            this.fragmentsList.add(this.home5);
        } else {
            this.mTitleList.add(getString(R.string.Inprogress));
            this.mTitleList.add(getString(R.string.finished));
            this.tabLayout.addTab(this.tabLayout.newTab().setText(this.mTitleList.get(0)));
            this.tabLayout.addTab(this.tabLayout.newTab().setText(this.mTitleList.get(1)));
            this.fragmentsList.add(this.home1);
            this.fragmentsList.add(this.home2);
        }
        this.viewPager.setAdapter(new MyTaskFragmentPagerAdapter(getSupportFragmentManager(), this.fragmentsList));
        this.viewPager.setCurrentItem(0);
        // Linking the TabLayout to the pager rebuilds the tabs from getPageTitle, so mTitleList
        // must already match fragmentsList at this point.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    protected void setListener() {
        this.back.setOnClickListener(this.mOnClickListener);
        this.tvRight.setOnClickListener(this.mOnClickListener);
        this.mLLPaiban.setOnClickListener(this.mOnClickListener);
        this.text_view_transfer_in.setOnClickListener(this.mOnClickListener);
        this.text_view_transfer_out.setOnClickListener(this.mOnClickListener);
    }

    @Override
    protected void processLogic() {
        if (index == 1) {
            this.mTitle.setText(R.string.yuanneihuizhen);
        } else if (index == 2) {
            this.mTitle.setText(R.string.xietongwenzhen);
        } else if (index == 3) {
            this.mTitle.setText(R.string.zhuanjiawenzhen);
        } else if (index == 4) {
            this.mTitle.setText(R.string.experts_group);
        } else if (index == 5) {
            // For 5 and 36, the text title is hidden and the transfer in/out selector shows in its
            // place.
            this.mTitle.setVisibility(View.GONE);
            this.rl_choce_task.setVisibility(View.VISIBLE);
        } else if (index == 6) {
            this.mTitle.setText(R.string.quyuyingxiang);
        } else if (index == 7) {
            this.mTitle.setText(R.string.yuanchengchaoshen);
        } else if (index == 8) {
            this.mTitle.setText(R.string.yuanchengneijing);
        } else if (index == 9) {
            this.mTitle.setText(R.string.quyuxindian);
        } else if (index == 12) {
            // Position 12 takes its title from the launcher's "appName" extra instead of a string
            // resource.
            this.mTitle.setText(getIntent().getStringExtra("appName"));
        } else if (index == 14) {
            this.mTitle.setText(R.string.Remote_clinic);
        } else if (index == 28) {
            this.mTitle.setText(R.string.Remote_consultation);
        } else if (index == FUYOUZHUANZHEN) {
            this.mTitle.setVisibility(View.GONE);
            this.rl_choce_task.setVisibility(View.VISIBLE);
        }
        // The create label is always set. Positions 7 and 8 then hide the button, which matches
        // their lack of a case in the click handler.
        this.tvRight.setText(getString(R.string.create));
        if (index == 7 || index == 8) {
            this.tvRight.setVisibility(View.GONE);
        }
        // The schedule entry, which calls requestIsPaiBan when clicked, appears only at position
        // 28.
        if (index == 28) {
            this.mLLPaiban.setVisibility(View.VISIBLE);
        } else {
            this.mLLPaiban.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        // The isEmpty check also guards against a null action. Intents with any other action cause
        // no refresh.
        if (!TextUtils.isEmpty(action) && action.equals("task_push_ok")) {
            notifyfragmentsRersh();
            UpDateMoney.getInstance();
            UpDateMoney.updateMoney(getApplication());
        }
        super.onNewIntent(intent);
    }

    public void notifyfragmentsRersh() {
        // Only the first two standard lists are refreshed here. The FuYou pages refresh through
        // event() or notifyfragmentsRershForFuYou.
        this.home1.notifyFragmentRersh();
        this.home2.notifyFragmentRersh();
    }

    public void notifyfragmentsRershTrstats(int tag) {
        // The tag comes from the transfer toggle: 2 for "in" and 1 for "out".
        this.home1.notifyFragmentRreshSortByTransfer(tag);
        this.home2.notifyFragmentRreshSortByTransfer(tag);
    }

    public void notifyfragmentsRershForFuYou() {
        this.home4.notifyFragmentRersh();
        this.home5.notifyFragmentRersh();
    }

    public void notifyfragmentsRershTrstatsForFuYou(int tag) {
        this.home4.notifyFragmentRreshSortByTransfer(tag);
        this.home5.notifyFragmentRreshSortByTransfer(tag);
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
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the fragment manager can hand back restored
            // fragments instead of the new ones built in initViewpagerUI. Pointing home1 to home5
            // at the returned instances lets later refresh and sort calls reach the pages that are
            // actually on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof CustomList1Fragment) {
                TaskListActivity.this.home1 = (CustomList1Fragment) fragment;
            } else if (fragment instanceof CustomList2Fragment) {
                TaskListActivity.this.home2 = (CustomList2Fragment) fragment;
            } else if (fragment instanceof CustomList3Fragment) {
                TaskListActivity.this.home3 = (CustomList3Fragment) fragment;
            } else if (fragment instanceof FuYouTwoWayReferral1Fragment) {
                TaskListActivity.this.home4 = (FuYouTwoWayReferral1Fragment) fragment;
            } else if (fragment instanceof FuYouTwoWayReferral2Fragment) {
                TaskListActivity.this.home5 = (FuYouTwoWayReferral2Fragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are matched to pages by position in mTitleList.
            return (CharSequence) TaskListActivity.this.mTitleList.get(position);
        }
    }

    /**
     * Delivered on the main thread, because the handler touches fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String refresh) {
        // Strings other than REFRESH_LIST are ignored. A matching event refreshes the FuYou
        // fragments whatever this screen's position is.
        if (TextUtils.equals(refresh, REFRESH_LIST)) {
            this.home4.notifyFragmentRersh();
            this.home5.notifyFragmentRersh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared static to this screen's position. For example, if a second instance
        // started with position 5 set index to 5, returning to a position-28 screen sets it back
        // to 28 before the create button can be tapped.
        index = this.mIndex;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from holding this activity and delivering events to it
        // after it is gone.
        EventBus.getDefault().unregister(this);
    }
}
