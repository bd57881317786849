/*
 * Shows a patient archive for one order as six tabs in a ViewPager linked to a TabLayout.
 * processLogic builds the titles and fragments in matching order, then fetches the archive by
 * order id and accid on an io thread and stores the result in clinicHisotryBean. onCurrent is
 * called on a fragment when its page is selected, and on the current page's fragment when the data
 * arrives. The refresh layout is only a loading indicator: pulling is disabled, and the spinner
 * stops on success or failure.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.fragment.ClinicHistoryTabFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.JiBenXinxiFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.JianChaBaoGaoFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.JianYanBaoGaoFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.QiTaFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.YingXiangBaoGaoFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.YingXiangShuJuFragment;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClinicHistoryActivity extends BaseActivity {
    public static final String LEIXINGKEY = "type";//类型key
    public static final String REPORTIDKEY = "reportid";//报告id key
    public static final String JIANCHABAOGAO = "CHECK_REPORT";//检查报告
    public static final String JIANYANBAOGAO = "INSPECTION_REPORT";//检验报告
    public static final String YINGXIANGBAOGAO = "IMAGE_REPORT";//影像报告
    public static final String QITA = "SELF_BUILT_REPORT";//其他
    private ArrayList<ClinicHistoryTabFragment> fragmentsList;
    private List<String> mTitleList = new ArrayList<>();
    private TabLayout tabLayout;
    private SwipeRefreshLayout srl;
    private ViewPager viewPager;
    private Subscription subscription;
    private APIService apiService;
    private String orderId;
    /**
     * Replaced in processLogic by the intent extra, which is null if the extra is absent.
     */
    private String accid = "";
    /**
     * Set only in onNext; it stays null while the request is pending or after it fails.
     */
    private ClinicHisotryBean clinicHisotryBean;

    public ClinicHisotryBean getClinicHisotryBean() {
        return clinicHisotryBean;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_clinic_history);
    }

    @Override
    protected void findViewById() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        srl = findViewById(R.id.srl);
        viewPager = findViewById(R.id.vp);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        orderId = getIntent().getStringExtra("orderid");
        accid = getIntent().getStringExtra("accid");
        srl.setColorSchemeColors(Color.parseColor("#ff21C9C8"));
        // Pulling is disabled, but the spinner is turned on so it shows while the archive request
        // is pending.
        srl.setEnabled(false);
        srl.setRefreshing(true);
        // Title order must match fragment order, because getPageTitle reads this list by page
        // position.
        mTitleList.add(getString(R.string.jibenxinxi));
        mTitleList.add(getString(R.string.jianchabaogao));
        mTitleList.add(getString(R.string.jianyanbaogao));
        mTitleList.add(getString(R.string.yingxiangbaogao));
        mTitleList.add(getString(R.string.yingxiangshuju));
        mTitleList.add(getString(R.string.qita));
        // setupWithViewPager below rebuilds the tabs from the adapter's page titles, which come
        // from the same list.
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(3)));
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(4)));
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(5)));
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new JiBenXinxiFragment());
        fragmentsList.add(new JianChaBaoGaoFragment());
        fragmentsList.add(new JianYanBaoGaoFragment());
        fragmentsList.add(new YingXiangBaoGaoFragment());
        fragmentsList.add(new YingXiangShuJuFragment());
        fragmentsList.add(new QiTaFragment());
        viewPager.setAdapter(new ClinicHistoryPagerAdapter(getSupportFragmentManager(), fragmentsList));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Lets the newly shown fragment refresh itself, for example from data that arrived
                // while it was off screen.
                fragmentsList.get(position).onCurrent();
            }
        });
        viewPager.setCurrentItem(0);
        // The limit is 6 − 1 = 5, so every page stays alive and none is recreated while swiping.
        viewPager.setOffscreenPageLimit(fragmentsList.size() - 1);
        tabLayout.setupWithViewPager(viewPager);

        //////////请求数据
        apiService = RetrofitManager.getInstance().getService();
        // HttpResultFunc maps the raw response to ClinicHisotryBean on the io thread; only then
        // does the result move to the main thread.
        subscription = apiService.fetchPatientArchive(orderId, accid)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<ClinicHisotryBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClinicHisotryBean>() {
                               @Override
                               public void onError(Throwable e) {
                                   srl.setRefreshing(false);
                                   // The cancel callback shows the error text as a toast if there
                                   // is any; the retry callback does nothing.
                                   HttpExceptionUtil.retrofitException(e, ClinicHistoryActivity.this, new HttpExceptionUtil.IReconnect() {
                                       @Override
                                       public void cancel() {
                                           String msg = e.getMessage();
                                           if (!TextUtils.isEmpty(msg)) {
                                               CommonUtils.showToast(mContext, msg);
                                           }
                                       }

                                       @Override
                                       public void sure() {

                                       }
                                   });
                               }

                               @Override
                               public void onCompleted() {
                               }


                               @Override
                               public void onNext(ClinicHisotryBean clinicHisotryBean) {
                                   srl.setRefreshing(false);
                                   // Only the visible fragment is told; the others pick up the
                                   // data when their page is selected.
                                   ClinicHistoryActivity.this.clinicHisotryBean = clinicHisotryBean;
                                   int currentItem = viewPager.getCurrentItem();
                                   fragmentsList.get(currentItem).onCurrent();
                               }
                           }
                );
    }

    @Override
    protected void onDestroy() {
        // Cancels the archive request if it is still running, so its callbacks do not touch views
        // after the activity is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }


    /**
     * Serves the activity's fragment list by position and takes page titles from the outer
     * mTitleList.
     */
    class ClinicHistoryPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<ClinicHistoryTabFragment> fragments;

        public ClinicHistoryPagerAdapter(FragmentManager supportFragmentManager, ArrayList<ClinicHistoryTabFragment> fragmentsList) {
            super(supportFragmentManager);
            this.fragments = fragmentsList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

}
