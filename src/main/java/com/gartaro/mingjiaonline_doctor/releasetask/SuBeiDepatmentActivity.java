/*
 * Loads a department list from the server and returns the tapped entry to the caller. processLogic
 * creates the Retrofit service and then requests a token. Only a successful token triggers the
 * department request, so a token failure leaves the screen empty. The Rx chain runs the request on
 * an io thread and delivers the results on the main thread, where the ListView adapter is built.
 * When the caller passes a "department" extra, that entry is moved to the top and the adapter is
 * told a selection exists.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiDeparmentBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.SuBeiDepartmentAdapter;

import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @title: SuBeiDepatmentActivity
 * @description: 肃北科室
 */
public class SuBeiDepatmentActivity extends BaseActivity implements View.OnClickListener {
    private APIService service;
    private TextView mTitle;
    private ListView mProvincesListview;
    private SuBeiDepartmentAdapter adapter;
    private List<SubeiDeparmentBean> subeiDeparmentBeans;
    /**
     * True exactly when the caller passed a "department" extra; it decides both listSort and the
     * adapter's selection mode.
     */
    private boolean isSelect;//是否为选择
    private SubeiDeparmentBean subeiDeparmentBean;//传入的已选科室

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_subei_deparment);
    }

    @Override
    protected void findViewById() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mProvincesListview = (ListView) findViewById(R.id.province_listview);
        findViewById(R.id.v_back).setOnClickListener(this);
        mTitle.setText(R.string.choose_department);
        // The extra is read as a Serializable, so the caller must put a SubeiDeparmentBean under
        // "department".
        subeiDeparmentBean = (SubeiDeparmentBean) getIntent().getSerializableExtra("department");
        if (subeiDeparmentBean == null) {
            isSelect = false;
        } else {
            isSelect = true;
        }
    }

    @Override
    protected void setListener() {
        mProvincesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the same list the adapter was built from.
                if (subeiDeparmentBeans != null && subeiDeparmentBeans.size() > 0) {
                    SubeiDeparmentBean subeiDeparmentBean = subeiDeparmentBeans.get(position);
                    // A fresh intent is returned, so only "department" goes back to the caller.
                    Intent intent = new Intent();
                    intent.putExtra("department", subeiDeparmentBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // service must be assigned before getToken, because a token success goes straight to
        // getDepartment.
        service = RetrofitManager.getInstance().getService();
        getToken();
    }

    private void getToken() {
        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                // The token is stored before the department request is issued.
                DemoCache.setToken(token);
                showWeiXinLoading();
                getDepartment();
            }

            @Override
            public void onTokenFail(String msg) {

            }
        }, false, false, mContext, MyApplication.getInstance().accountID, "4.0.30");
    }

    public void listSort() {
        // Removes every entry whose id and name both equal the passed department, then inserts the
        // passed object itself at index 0. For example [A, B, C] with B passed becomes [B, A, C].
        // If B is not in the list, it is still added, growing the list by one. The server list
        // must be mutable.
        for (Iterator<SubeiDeparmentBean> it = subeiDeparmentBeans.iterator(); it.hasNext(); ) {
            SubeiDeparmentBean bean = it.next();
            if (bean.getId().equals(subeiDeparmentBean.getId()) && bean.getName().equals(subeiDeparmentBean.getName())) {
                it.remove();
            }
        }
        subeiDeparmentBeans.add(0, subeiDeparmentBean);
    }

    /**
     * 调用肃北科室
     */
    private void getDepartment() {
        // HttpResultFunc maps the response to the list. The request and unsubscription run on io
        // and the callbacks run on the main thread, so they can touch views.
        service.getSuBeiDepartment().map(new HttpResultFunc<List<SubeiDeparmentBean>>()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<SubeiDeparmentBean>>() {
            @Override
            public void onCompleted() {
                dissWeiXinLoading();
            }

            @Override
            public void onError(final Throwable e) {
                dissWeiXinLoading();
                // sure() is empty, so choosing it does not retry. cancel shows the exception
                // message.
                HttpExceptionUtil.retrofitException(e, SuBeiDepatmentActivity.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        CommonUtils.showToast(SuBeiDepatmentActivity.this, e.getMessage());
                    }
                });
            }

            @Override
            public void onNext(List<SubeiDeparmentBean> subeiDeparmentBeans) {
                dissWeiXinLoading();
                // A null or empty result leaves no adapter set, so the list stays blank and clicks
                // do nothing.
                if (subeiDeparmentBeans != null && subeiDeparmentBeans.size() > 0) {
                    SuBeiDepatmentActivity.this.subeiDeparmentBeans = subeiDeparmentBeans;
                    if (isSelect) {
                        listSort();
                    }
                    // A new adapter is built on each result, over the sorted list, with isSelect
                    // passed through.
                    adapter = new SuBeiDepartmentAdapter(SuBeiDepatmentActivity.this, SuBeiDepatmentActivity.this.subeiDeparmentBeans, isSelect);
                    mProvincesListview.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.v_back:
                onBackPressed();
                break;
        }
    }
}
