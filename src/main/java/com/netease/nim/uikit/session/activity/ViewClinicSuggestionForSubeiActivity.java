/*
 * Shows the consultation opinion for one task, whose id comes from the launching intent.
 * processLogic sets up the list and fires the first request, and pull-to-refresh repeats the same
 * request through onRefresh. The request runs on an IO thread, and onNext or onError comes back on
 * the main thread. onNext keeps only the first opinion in the list shared with the adapter.
 * Failures go to soleveErr, which can renew an expired token and retry. Every async callback
 * checks isDestroyed before touching views.
 */
package com.netease.nim.uikit.session.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.session.adapter.SubeiOpinionAdapter;
import com.netease.nim.uikit.session.adapter.SubeiOpinionDecration;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiTaskRetrofitBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ViewClinicSuggestionForSubeiActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra key read in processLogic; callers must put the task id under this name.
     */
    public static final String TASKID = "taskId";
    private RecyclerView recyclerView;
    private SubeiOpinionAdapter subeiOpinionAdapter;
    /**
     * Backing list handed to the adapter by reference, so mutating it and then notifying redraws
     * the rows; after a load it holds at most one opinion.
     */
    private List<SubeiTaskRetrofitBean.SubeiTaskData.SubeiOpinion> datas = new ArrayList<>();
    private LinearLayout nodataLL;
    private SwipeRefreshLayout srl;
    private String taskId;
    private APIService apiService;
    /**
     * Set in onDestroy and read by the network and token callbacks, which can arrive after the
     * screen is gone.
     */
    private boolean isDestroyed;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.acitivity_consult_for_subei);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText("会诊意见");
        // Empty-state view, shown only when the task has an empty or absent opinion list.
        nodataLL = findViewById(R.id.ll_no_room);
        srl = findViewById(R.id.srl);
        srl.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    protected void setListener() {
        // Views from findViewById must already exist here, since srl is dereferenced.
        srl.setOnRefreshListener(this);

        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void processLogic() {
        // A missing extra leaves taskId null, and it is passed to the request unchanged.
        taskId = getIntent().getStringExtra(TASKID);
        // Spinner stays on until onNext or one of the error branches turns it off.
        srl.setRefreshing(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SubeiOpinionDecration());
        subeiOpinionAdapter = new SubeiOpinionAdapter(R.layout.subei_opinion_item, datas);
        recyclerView.setAdapter(subeiOpinionAdapter);

        // Must be assigned before loadDataFromNet, which dereferences apiService.
        apiService = RetrofitManager.getInstance().getService();
        loadDataFromNet();
    }

    private void loadDataFromNet() {
        // subscribeOn puts the call on the IO scheduler, and observeOn delivers results on the
        // main thread so the callbacks can update views directly.
        apiService.getTaskData(taskId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<SubeiTaskRetrofitBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!ViewClinicSuggestionForSubeiActivity.this.isDestroyed) {
                    HttpExceptionUtil.retrofitException(e, ViewClinicSuggestionForSubeiActivity.this, new HttpExceptionUtil.IReconnect() {
                        @Override
                        public void cancel() {
                            // soleveErr runs only from the cancel choice; sure does nothing in
                            // this screen.
                            soleveErr(e);
                        }

                        @Override
                        public void sure() {
                        }
                    });
                }
            }

            @Override
            public void onNext(ResponseBase<SubeiTaskRetrofitBean> subeiTaskRetrofitBeanResponseBase) {
                // A null response returns before the spinner is stopped, so the refresh indicator
                // keeps showing.
                if (subeiTaskRetrofitBeanResponseBase == null || ViewClinicSuggestionForSubeiActivity.this.isDestroyed) {
                    return;
                }
                srl.setRefreshing(false);
                // Clearing first makes a refresh replace the old row: a second pull still ends
                // with one item, not two.
                datas.clear();
                subeiOpinionAdapter.notifyDataSetChanged();
                SubeiTaskRetrofitBean data = subeiTaskRetrofitBeanResponseBase.getData();
                // If data or taskData is null, the list stays empty and nodataLL keeps its
                // previous visibility.
                if (data != null) {
                    SubeiTaskRetrofitBean.SubeiTaskData taskData = data.getTaskData();
                    if (taskData != null) {
                        if (taskData.getOpinion() != null && taskData.getOpinion().size() > 0) {
                            // Only the first opinion is shown; with three opinions returned, a
                            // single row titled 会诊意见 appears.
                            SubeiTaskRetrofitBean.SubeiTaskData.SubeiOpinion subeiOpinion = taskData.getOpinion().get(0);
                            subeiOpinion.setTitle("会诊意见");
                            nodataLL.setVisibility(View.GONE);
                            datas.add(subeiOpinion);
                            subeiOpinionAdapter.notifyDataSetChanged();
                        } else {
                            nodataLL.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void soleveErr(Throwable e) {
        if (isDestroyed) {
            return;
        }
        String message = e.getMessage();
        if (!TextUtils.isEmpty(message)) {
            // Exact text match; only this server message triggers fetching a new token and
            // retrying.
            if (message.equals("token已过期")) {
                CommonUtils.getToken(new CommonUtils.TokenValidate() {
                    @Override
                    public void onTokenSuccess(String networkToken) {
                        if (ViewClinicSuggestionForSubeiActivity.this.isDestroyed) {
                            return;
                        }
                        // The new token is stored first, then the same request is reissued, which
                        // sets up a fresh subscriber and its own error handling.
                        DemoCache.setToken(networkToken);
                        // 再次尝试网络请求
                        loadDataFromNet();
                    }

                    @Override
                    public void onTokenFail(String exception) {
                        if (ViewClinicSuggestionForSubeiActivity.this.isDestroyed) {
                            return;
                        }
                        srl.setRefreshing(false);
                        // A failure with no text only stops the spinner, with no toast.
                        if (TextUtils.isEmpty(exception)) {
                            return;
                        }
                        CommonUtils.showToast(ViewClinicSuggestionForSubeiActivity.this, exception);
                    }
                }, false, true, this, MyApplication.getInstance().accountID, "4.0.30");
            } else {
                srl.setRefreshing(false);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            // With an empty message, a timeout gets the timeout toast; any other exception just
            // stops the spinner.
            if (e instanceof SocketTimeoutException) {
                srl.setRefreshing(false);
                Toast.makeText(mContext, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
            } else {
                srl.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so pending callbacks see the flag and skip view work.
        this.isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reuses the same taskId and clears the spinner through the same callbacks as the first
        // load.
        loadDataFromNet();
    }
}
