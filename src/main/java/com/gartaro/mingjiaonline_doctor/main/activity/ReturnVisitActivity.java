/*
 * Hosts a tabbed ViewPager of four consultation-list fragments and a header row showing three
 * counts fetched from the server. goIntent starts the screen with an isPreConsulation flag. That
 * flag sets the title text, the type sent with the count request and the request code used by the
 * function button. The fragment list and the title list are kept in the same index order, and the
 * pager adapter and the page-change listener both index into them. The counts are fetched when the
 * screen is set up and again on every onRestart. Any request still running is cancelled first, so
 * only the latest response writes the labels.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.WenZhenDataBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.fragment.CloesedZiXunFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.DaiJieZhenFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.ZiXunedFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.ZiXuningFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 回访页面
 */

public class ReturnVisitActivity extends BaseActivity implements View.OnClickListener {
    //未接诊
    public static final String UN_RECEPTION = "UN_RECEPTION";
    //咨询中
    public static final String CONSULTING = "CONSULTING";
    //已取消
    public static final String CANCEL = "CANCEL";
    //已结束
    public static final String CONSULTED = "CONSULTED";

    public static final int PAGESIZE = 20;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> mTitleList = new ArrayList<>();
    private ArrayList<Fragment> fragmentsList;
    private EditText introduce;
    public static final String JUMPTODAIZIXUN = "jumptodaizixun";

    public boolean jumptodaijiezhen;
    private TextView tv_title;
    private Dialog closeDialog;
    public boolean refreshCanceledPage;
    public boolean refreshConsultionPage;
    public boolean refreshFinishedPage;
    private View completeBtn;
    private Subscription ziXunStatusSubscription;
    public Boolean mIsPreConsulation=false;
    private Dialog openDialog;
    private TextView mTvWenZhenDai;
    private TextView mTvWenZhenZhong;
    private TextView mTvWenZhenYi;
    private APIService apiService;
    private Subscription startStopSubs;
    private boolean destroyed;
    private Subscription lowTitleSubscription;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.fragment_return_visit);
    }

    /**
     * Lets other code read the mode flag that this activity stores from its starting intent.
     */
    public Boolean getmIsPreConsulation() {
        return mIsPreConsulation;
    }

    @Override
    protected void findViewById() {

        mTvWenZhenDai = findViewById(R.id.tv_wenzhen_dai);
        mTvWenZhenZhong = findViewById(R.id.tv_wenzhen_zhong);
        mTvWenZhenYi = findViewById(R.id.tv_wenzhen_yi);
        tv_title = findViewById(R.id.tv_title);
        // Defaults to false, so an intent without the extra gets the online follow-up title, the
        // FAMOUS_CONSULTATION count type and request code 1000.
        mIsPreConsulation = getIntent().getBooleanExtra("isPreConsulation", false);
        if (mIsPreConsulation){
            tv_title.setText("预问诊");
        }else {
            tv_title.setText("在线复诊");
        }

    }

    /**
     * Only supported way shown to pass the mode flag that findViewById reads back.
     */
    public static void goIntent(Context context, boolean isPreConsulation) {
        Intent intent = new Intent(context, ReturnVisitActivity.class);
        intent.putExtra("isPreConsulation",isPreConsulation);
        context.startActivity(intent);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_gongneng).setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (startStopSubs != null && startStopSubs.isUnsubscribed()) {
            startStopSubs.unsubscribe();
        }
        if (ziXunStatusSubscription != null && ziXunStatusSubscription.isUnsubscribed()) {
            ziXunStatusSubscription.unsubscribe();
        }
        // Unsubscribing here stops a late count response from touching the header labels after the
        // activity is gone.
        if (lowTitleSubscription != null && !lowTitleSubscription.isUnsubscribed()) {
            lowTitleSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void processLogic() {
        // Must be assigned before initLowTitleData runs, since that method calls apiService
        // directly; onRestart depends on this having happened already.
        apiService = RetrofitManager.getInstance().getService();

        // Titles are in the same order as fragmentsList, because getPageTitle looks up this list
        // by pager position; adding a page means adding a title at the matching index.
        mTitleList.add(getString(R.string.daijiezhen));
        mTitleList.add(getString(R.string.zixunzhong));
        mTitleList.add(getString(R.string.yiwenzhen));
        mTitleList.add(getString(R.string.yiguanbi));

        tabLayout = findViewById(R.id.tabLayout);
        // These two tabs are temporary, because setupWithViewPager further down rebuilds the tab
        // strip from the adapter's four page titles.
        tabLayout.addTab(tabLayout.newTab().setText(this.mTitleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(this.mTitleList.get(1)));

        viewPager = findViewById(R.id.viewPager);

        fragmentsList = new ArrayList<>();
        fragmentsList.add(new DaiJieZhenFragment());
        fragmentsList.add(new ZiXuningFragment());
        fragmentsList.add(new ZiXunedFragment());
        fragmentsList.add(new CloesedZiXunFragment());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // Calls onCurrent on whichever fragment becomes selected so it can react to being shown;
        // the instanceof chain is needed because the list is typed only as Fragment.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = fragmentsList.get(position);
                if (fragment instanceof ZiXuningFragment) {
                    ZiXuningFragment ziXuningFragment = (ZiXuningFragment) fragment;
                    ziXuningFragment.onCurrent();
                } else if (fragment instanceof ZiXunedFragment) {
                    ZiXunedFragment ziXunedFragment = (ZiXunedFragment) fragment;
                    ziXunedFragment.onCurrent();
                } else if (fragment instanceof DaiJieZhenFragment) {
                    DaiJieZhenFragment fragement = (DaiJieZhenFragment) fragment;
                    fragement.onCurrent();
                } else if (fragment instanceof CloesedZiXunFragment) {
                    CloesedZiXunFragment fragment1 = (CloesedZiXunFragment) fragment;
                    fragment1.onCurrent();
                }
            }
        });

        // Without the extra, page 0 gets onCurrent directly, and moving from 0 to 1 then fires
        // onPageSelected, so ZiXuningFragment also gets onCurrent. With the extra, the pager opens
        // on page 2 instead.
        jumptodaijiezhen = getIntent().getBooleanExtra(JUMPTODAIZIXUN, false);
        if (!jumptodaijiezhen) {
            ((DaiJieZhenFragment) fragmentsList.get(0)).onCurrent();
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(2);
        }

        //设置缓存页数，四个界面都不会被销毁
        viewPager.setOffscreenPageLimit(4);

        // Linked after the adapter and the starting item are set, so the tab strip shows the
        // current page selected.
        tabLayout.setupWithViewPager(viewPager);
        initLowTitleData();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initLowTitleData();
    }


    /**
     * 获取当前列表头部消息数据
     */
    public void initLowTitleData() {
        // The second argument of the count request is PRE_CONSULTATION in pre-consultation mode
        // and FAMOUS_CONSULTATION otherwise.
        String type2 = "";

        if (mIsPreConsulation) {
            type2 = "PRE_CONSULTATION";
        } else {
            type2 = "FAMOUS_CONSULTATION";
        }
        // Cancels a request still in progress, for example after a quick onRestart, so a stale
        // response cannot overwrite newer counts.
        if (lowTitleSubscription != null && !lowTitleSubscription.isUnsubscribed()) {
            lowTitleSubscription.unsubscribe();
        }
        lowTitleSubscription = apiService.getWenZhenLowTitleData(MyApplication.getInstance().accountID,type2,"PIC")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBase<WenZhenDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to the shared HTTP handler with empty cancel and sure
                        // callbacks, so neither choice retries, and the labels keep their previous
                        // values.
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {

                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<WenZhenDataBean> response) {
                        // Only a 200 code updates the labels; any other code is ignored silently.
                        if (response.getCode() == 200) {
                            WenZhenDataBean data = response.getData();
                            // Concatenating with "" turns each count into a String, so setText
                            // receives text.
                            mTvWenZhenDai.setText(data.unReception + "");
                            mTvWenZhenZhong.setText(data.consulting + "");
                            mTvWenZhenYi.setText(data.consulted + "");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_gongneng) {
            // Opens WenZhengHuanZheActivity with code 1001 in pre-consultation mode and 1000
            // otherwise.
            WenZhengHuanZheActivity.start(this, mIsPreConsulation ? 1001:1000);
        } else if (id == R.id.v_back) {
            onBackPressed();
        }

    }

    /**
     * Serves the prebuilt fragment instances from the list it is given and takes page titles from
     * the outer activity's mTitleList by the same position.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Treats a null list as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

    }

}
