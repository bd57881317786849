/*
 * Shows a task's report images as swipeable pages. processLogic reads the task id, the optional
 * task type and an optional return target from the launching Intent, then after a short delay
 * fetches the reports, choosing the request by task type. Both fetch paths build a
 * ReportsPagerAdapter with one ReportFragment per ReportBean. When more than one report arrives,
 * they fade in an IndicatorView that a page listener keeps in step with the selected page. The
 * SwipeRefreshLayout is never pulled by the user and serves only as a loading spinner, and both
 * back routes go through onBackPressed.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ReportBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.HackyViewPager;
import com.gartaro.mingjiaonline_doctor.main.view.IndicatorView;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 查看报告图片
 *
 */
public class ViewReportsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hosts one ReportFragment page per report and keeps up to two pages on each side of the
     * current one alive.
     */
    private HackyViewPager mPager;
    private TextView title;
    /**
     * Dot indicator for the pages; it stays in its layout state unless a load returns more than
     * one report.
     */
    private IndicatorView indicatorView;
    /**
     * Used only to show a spinner during loading, because findViewById switches off the pull
     * gesture.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private String taskId;
    /**
     * Type code from the "tasktype" extra; it stays null when the extra is absent, which sends the
     * load to the default image report request.
     */
    private String taskType;
    private APIService apiService;
    private ReportsPagerAdapter adapter;
    /**
     * Set from the "backToClass" extra; onBackPressed only checks that it is present with a
     * non-empty simple name, and the class itself is never started.
     */
    private Class<? extends Activity> backToClass;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_view_reports);
    }

    @Override
    protected void findViewById() {
        swipeRefreshLayout = findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        // Disabling stops the pull gesture, while setRefreshing(true) can still show the spinner
        // from code.
        swipeRefreshLayout.setEnabled(false);

        title = findViewById(R.id.tv_title);
        title.setText(R.string.view_report_only);

        mPager = findViewById(R.id.pager);
        // Two neighbouring pages on each side stay created, so nearby report images are ready when
        // swiped to.
        mPager.setOffscreenPageLimit(2);
        indicatorView = findViewById(R.id.indicatorview);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // A missing extra gives null, which makes onBackPressed fall back to the default back
        // behaviour.
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        taskId = getIntent().getStringExtra("taskid");
        if (getIntent().hasExtra("tasktype")) {
            taskType = getIntent().getStringExtra("tasktype");
        }
        apiService = RetrofitManager.getInstance().getService();

        // Waits 500 ms before showing the spinner and starting the request; postDelayed runs this
        // on the main thread.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // "35" is checked first and goes to getReportFuYou, which uses a separate service
                // and a JSON body; putting the literal first also copes with a null taskType.
                if ("35".equals(taskType)) {
                    getReportFuYou();
                } else {
                    // Codes 8, 9, 12, 29 and 30 each pick a request, and 29 and 30 share
                    // getRegionalImageReportForRemote. Any other or empty code leaves this null,
                    // so the fallback below applies: "12" uses getRegionalImageReportForNanJing,
                    // while "7" or null uses getRegionalImageReport.
                    Observable<ResponseBase<List<ReportBean>>> encyclopedia = null;
                    if (!TextUtils.isEmpty(taskType)) {
                        if (taskType.equals("8")) {
                            encyclopedia = apiService.getRemoteEndoscopyReport(taskId, MyApplication.getInstance().accountID);
                        } else if (taskType.equals("9")) {
                            encyclopedia = apiService.getRegionalECGReport(taskId, MyApplication.getInstance().accountID);
                        } else if (taskType.equals("12")) {
                            encyclopedia = apiService.getRegionalImageReportForNanJing(taskId, MyApplication.getInstance().accountID);
                        } else if (taskType.equals("29")) {
                            encyclopedia = apiService.getRegionalImageReportForRemote(taskId, MyApplication.getInstance().accountID);
                        } else if (taskType.equals("30")) {
                            encyclopedia = apiService.getRegionalImageReportForRemote(taskId, MyApplication.getInstance().accountID);
                        }
                    }
                    if (encyclopedia == null) {
                        encyclopedia = apiService.getRegionalImageReport(taskId, MyApplication.getInstance().accountID);
                    }
                    // HttpResultFunc turns the wrapped response into the bare report list. The
                    // request runs on the IO scheduler and results come back on the main thread,
                    // so the callbacks can touch views.
                    encyclopedia.map(new HttpResultFunc<List<ReportBean>>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<ReportBean>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(final Throwable e) {
                                    swipeRefreshLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }, 100);
                                    // HttpExceptionUtil decides how the failure is presented. Only
                                    // its cancel callback toasts the raw exception message, and an
                                    // empty message shows nothing; sure does nothing, so no retry
                                    // is started here.
                                    HttpExceptionUtil.retrofitException(e, ViewReportsActivity.this, new HttpExceptionUtil.IReconnect() {
                                        @Override
                                        public void sure() {

                                        }

                                        @Override
                                        public void cancel() {
                                            final String errorMsg = e.getMessage();
                                            if (!TextUtils.isEmpty(errorMsg)) {
                                                CommonUtils.showToast(ViewReportsActivity.this, errorMsg);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onNext(List<ReportBean> reports) {
                                    swipeRefreshLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }, 100);
                                    // A null or empty list leaves the pager without an adapter, so
                                    // only the title shows.
                                    if (reports != null && reports.size() > 0) {
                                        adapter = new ReportsPagerAdapter(getSupportFragmentManager(), reports);
                                        mPager.setAdapter(adapter);
                                        // Moves the indicator to the selected page, but only while
                                        // it is visible, which happens only for results with
                                        // several pages.
                                        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                            @Override
                                            public void onPageScrolled(int i, float v, int i1) {

                                            }

                                            @Override
                                            public void onPageSelected(int i) {
                                                if (indicatorView.getVisibility() == View.VISIBLE) {
                                                    indicatorView.setCurrentIndex(i);
                                                }
                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int i) {

                                            }
                                        });
                                        // A single report gets no indicator. With two or more, the
                                        // indicator is sized to the count and fades in from fully
                                        // transparent over 250 ms.
                                        if (reports.size() > 1) {
                                            indicatorView.setCount(reports.size());
                                            indicatorView.setVisibility(View.VISIBLE);
                                            indicatorView.setAlpha(0.f);
                                            indicatorView.animate().alpha(1.f).setDuration(250).start();
                                        }
                                    }
                                }
                            });
                }
            }
        }, 500);
    }

    /**
     * Loads reports for taskType "35" by posting a JSON body that holds only taskId to the service
     * from RetrofitManagerForFuYou. Unlike the default path, it receives the whole ResponseBase
     * and checks the code itself: code 0 with data counts as success, and any other response
     * toasts the server message. Threading comes from
     * RxSchedulersHelper.applySchedulersImmediately.
     */
    public void getReportFuYou(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("taskId", taskId);

        // Turns the one-entry map into JSON; for example, taskId "123" becomes {"taskId":"123"}.
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        RetrofitManagerForFuYou.getInstance().getService().getReportForRemoteFuYou(requestBody)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<List<ReportBean>>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 100);
                        // On this path the exception message is toasted directly, without going
                        // through HttpExceptionUtil.
                        CommonUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase<List<ReportBean>> reportsResponse) {
                        dissWeiXinLoading();
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 100);
                        // Success here means code 0 plus non-null data; a non-null but empty list
                        // passes this check yet adds no pages below.
                        if (reportsResponse.getCode() == 0 && reportsResponse.getData() != null) {
                            swipeRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 100);
                            if (reportsResponse.getData() != null && reportsResponse.getData().size() > 0) {
                                adapter = new ReportsPagerAdapter(getSupportFragmentManager(), reportsResponse.getData());
                                mPager.setAdapter(adapter);
                                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        if (indicatorView.getVisibility() == View.VISIBLE) {
                                            indicatorView.setCurrentIndex(i);
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });
                                if (reportsResponse.getData().size() > 1) {
                                    indicatorView.setCount(reportsResponse.getData().size());
                                    indicatorView.setVisibility(View.VISIBLE);
                                    indicatorView.setAlpha(0.f);
                                    indicatorView.animate().alpha(1.f).setDuration(250).start();
                                }
                            }
                        } else {
                            // Reached for a non-zero code or null data, and shows the server's
                            // message.
                            CommonUtils.showToast(mContext, reportsResponse.getMsg());
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_back) {
            // The header back button uses the same path as the system back key, so backToClass
            // routing applies to both.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The task list route is taken only when backToClass is set and its simple name is not
        // empty (Java returns an empty one for anonymous classes). Otherwise back works as usual.
        if (backToClass != null && !backToClass.getSimpleName().equals("")) {
            Intent intent = new Intent();
            intent.setClass(mContext, TaskListActivity.class);
            intent.setAction("task_push_ok");//Intent的action设置成task_push_ok
            // CLEAR_TOP finishes every activity above an existing TaskListActivity in the back
            // stack rather than stacking a new copy on top, and this screen then finishes itself.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds pages from the list it is given, held by reference. FragmentPagerAdapter keeps
     * created fragments in the FragmentManager, so getItem runs for a position only when no
     * fragment exists for it yet.
     */
    class ReportsPagerAdapter extends FragmentPagerAdapter {

        public List<ReportBean> reportBeans;

        public ReportsPagerAdapter(FragmentManager fm, List<ReportBean> data) {
            super(fm);
            reportBeans = data;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its ReportBean as the "reportBean" parcelable argument, which
            // ReportFragment reads when it is created.
            Fragment fragment = new ReportFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("reportBean", reportBeans.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return reportBeans == null ? 0 : reportBeans.size();
        }
    }
}
