/*
 * Shows the detail rows fetched for the checkId passed in the intent and lets the user open
 * SetYuYueActivity for one row. processLogic builds the adapter and loads at once; a
 * pull-to-refresh, or a RESULT_OK return from SetYuYueActivity, runs getDataFromNet again, whose
 * result replaces every row. A RESULT_OK return also sets the refresh flag, which makes
 * onBackPressed report RESULT_OK with the checkId to the caller.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nim.uikit.session.adapter.ViewDetailChaFangSubeiAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiChaKanXiangQingBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ViewDetailChaFangActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl;
    private RecyclerView recyclerView;
    /**
     * Intent extra keys; CHECKID is read here, and CHECKID and SUBEIDETAILBEAN are put on the
     * intent that opens SetYuYueActivity.
     */
    public static final String SUBEIDETAILBEAN = "SUBEIDETAILBEAN";
    public static final String DEPARTMENTID = "DEPARTMENTID";
    public static final String DEPARTMENTNAME = "DEPARTMENTNAME";
    public static final String CHECKID = "CHECKID";
    private ViewDetailChaFangSubeiAdapter adapter;
    private APIService apiService;
    private String checkId;
    private SubeiChaKanXiangQingBean bean;
    /**
     * Set once SetYuYueActivity returns RESULT_OK; decides whether leaving reports a result.
     */
    private boolean refresh;
    /**
     * Request code matched in onActivityResult to recognise the SetYuYueActivity return.
     */
    private int GOYUYUEREQUESTCODE=1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.view_detail_chafang_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.check_Details);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.title_blue);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void setListener() {
        srl.setOnRefreshListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are refused while a reload runs, since the rows are about to be replaced.
                if (srl.isRefreshing()) {
                    CommonUtils.showToast(ViewDetailChaFangActivity.this,"正在刷新刷新稍后");
                    return;
                }

                // The cast relies on the adapter holding only the items from bean.getDetail().
                final SubeiChaKanXiangQingBean.DetailBean detailBean
                        = (SubeiChaKanXiangQingBean.DetailBean) adapter.getItem(position);

                Intent intent = new Intent();
                intent.setClass(ViewDetailChaFangActivity.this, SetYuYueActivity.class);
                intent.putExtra(CHECKID, checkId);
                intent.putExtra(SUBEIDETAILBEAN, detailBean);
                startActivityForResult(intent,GOYUYUEREQUESTCODE);
            }
        });
    }

    @Override
    protected void processLogic() {
        apiService = RetrofitManager.getInstance().getService();
        checkId = getIntent().getStringExtra(CHECKID);

        adapter = new ViewDetailChaFangSubeiAdapter(R.layout.view_detail_chafang_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // setRefreshing does not fire onRefresh, so the first load is started directly after
        // showing the spinner.
        srl.setRefreshing(true);
        getDataFromNet();
    }

    private void getDataFromNet() {
        // Here the result is unwrapped by HttpResultFunc on the io thread, before the switch to
        // the main thread.
        apiService.getSubeiChakanDetail(checkId)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<SubeiChaKanXiangQingBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubeiChaKanXiangQingBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestroyed())
                            return;
                        srl.setRefreshing(false);
                        HttpExceptionUtil.retrofitException(e, ViewDetailChaFangActivity.this,
                                new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {
                                        String msg = e.getMessage();
                                        if (!TextUtils.isEmpty(msg))
                                            CommonUtils.showToast(ViewDetailChaFangActivity.this, msg);
                                    }

                                    @Override
                                    public void sure() {

                                    }
                                });
                    }

                    @Override
                    public void onNext(SubeiChaKanXiangQingBean notifyDatas) {
                        if (isDestroyed())
                            return;
                        srl.setRefreshing(false);
                        // The whole response is kept and updateUi replaces the adapter's rows with
                        // its detail list.
                        bean = notifyDatas;
                        updateUi();
                    }
                });
    }

    private void updateUi() {
        adapter.setNewData(bean.getDetail());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_back) {
            onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner; onNext or onError hides it.
        getDataFromNet();
    }

    @Override
    public void onBackPressed() {
        // Only after a booking round trip does the caller get RESULT_OK and the checkId; otherwise
        // no result is set.
        if(refresh){
            Intent intent=new Intent();
            intent.putExtra(CHECKID,checkId);
            setResult(RESULT_OK,intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves the list as it is and does not set the refresh flag.
        if(resultCode==RESULT_OK){
            if(requestCode==GOYUYUEREQUESTCODE){
                srl.setRefreshing(true);
                refresh=true;
                getDataFromNet();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
