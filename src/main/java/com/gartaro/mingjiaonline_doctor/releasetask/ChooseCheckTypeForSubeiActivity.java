/*
 * Lists the check types fetched from the server and returns the chosen item's name and id to the
 * caller. On start a token is fetched through CommonUtils.getToken and stored in DemoCache, and
 * only then is the list requested on an io thread. The result is observed on the main thread and
 * shown through My_provinse_Adapter_For_Subei. A failed request goes through HttpExceptionUtil;
 * its cancel path leads to soleveErr, which refreshes the token and reloads when the server
 * reports it expired. Every asynchronous callback checks isDestroyed first, so nothing touches
 * views after onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTaskData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.My_provinse_Adapter_For_Subei;

import java.net.SocketTimeoutException;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseCheckTypeForSubeiActivity extends BaseActivity {
    private ListView mProvincesListview;

    private Context mContext;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate. The four setup steps then run here in this order, because
        // processLogic uses the list view that findViewById assigns.
        setSystemUIVisibility();
        super.onCreate(savedInstanceState);

        loadViewLayout();
        findViewById();
        setListener();
        processLogic();

    }

    @Override
    protected void loadViewLayout() {
        // Set first so later steps and soleveErr's timeout toast have a Context.
        mContext = this;
        setContentView(R.layout.activity_edit_province_list);

    }

    @Override
    protected void findViewById() {

        mProvincesListview = findViewById(R.id.province_listview);
        TextView mTitle = findViewById(R.id.tv_title);
        mTitle.setText(R.string.check_project);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);

    }

    private APIService apiService;

    @Override
    protected void processLogic() {
        // Assigned before the token request, because loadDataFromNet runs from the token callback
        // and needs it.
        apiService = RetrofitManager.getInstance().getService();
        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                // The token reply can arrive after the activity is destroyed; in that case the
                // token is neither cached nor used.
                if (!isDestroyed) {
                    DemoCache.setToken(token);
                    loadDataFromNet();
                }

            }

            @Override
            public void onTokenFail(String errormsg) {
                if (!isDestroyed && !TextUtils.isEmpty(errormsg)) {
                    CommonUtils.showToast(ChooseCheckTypeForSubeiActivity.this, errormsg);

                }
            }
        }, false, false, this, MyApplication.getInstance().accountID, "4.0.30");

        // The listener is attached at once, but rows exist only after onNext installs the adapter.
        mProvincesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SubeiTaskData.TaskData.CheckType item = (SubeiTaskData.TaskData.CheckType) parent.getAdapter().getItem(position);
                // A row missing either a name or an id cannot be chosen; a toast appears and the
                // screen stays open.
                if (TextUtils.isEmpty(item.getName()) || TextUtils.isEmpty(item.getId())) {
                    CommonUtils.showToast(ChooseCheckTypeForSubeiActivity.this, "无法选择");

                } else {
                    Intent intent = new Intent();
                    // Both extras are Strings; the caller reads them under "name" and "id"
                    // together with RESULT_OK.
                    intent.putExtra("name", item.getName());
                    intent.putExtra("id", item.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

    }

    private My_provinse_Adapter_For_Subei adapter;

    private void loadDataFromNet() {
        // HttpResultFunc unwraps the response into the list. The request runs on Schedulers.io()
        // and its callbacks on the main thread, so onNext can touch the ListView.
        apiService.getCheckTypeForSubei().
                map(new HttpResultFunc<List<SubeiTaskData.TaskData.CheckType>>()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<List<SubeiTaskData.TaskData.CheckType>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (!isDestroyed) {
                            // Only the dialog's cancel path goes on to soleveErr; sure does
                            // nothing here.
                            HttpExceptionUtil.retrofitException(e, ChooseCheckTypeForSubeiActivity.this, new HttpExceptionUtil.IReconnect() {
                                @Override
                                public void cancel() {
                                    soleveErr(e);
                                }

                                @Override
                                public void sure() {

                                }
                            });
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(List<SubeiTaskData.TaskData.CheckType> checkTypes) {
                        if (!isDestroyed) {


                            // A null or empty list gives a "no data" toast and leaves the list
                            // without an adapter, so nothing can be picked.
                            if (checkTypes == null || checkTypes.size() <= 0) {
                                CommonUtils.showToast(ChooseCheckTypeForSubeiActivity.this, "没有数据");
                            } else {
                                adapter = new My_provinse_Adapter_For_Subei(ChooseCheckTypeForSubeiActivity.this, checkTypes);
                                mProvincesListview.setAdapter(adapter);
                            }

                        }
                    }
                });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * The message text is checked first. An exact expired-token message triggers a token refresh
     * and then a reload. Any other non-empty message is toasted. The timeout toast appears only
     * when the message is empty and the error is a SocketTimeoutException; any other error stays
     * silent.
     */
    private void soleveErr(Throwable e) {
        if (isDestroyed)
            return;

        String messages = e.getMessage();
        if (!TextUtils.isEmpty(messages)) {
            if (messages.equals("token已过期")) {
                // Unlike the first token request, the second boolean here is true; on success the
                // list is requested again from scratch.
                CommonUtils.getToken(new CommonUtils.TokenValidate() {
                    @Override
                    public void onTokenSuccess(String token) {
                        if (!isDestroyed) {
                            DemoCache.setToken(token);
                            loadDataFromNet();
                        }

                    }

                    @Override
                    public void onTokenFail(String errormsg) {
                        if (!isDestroyed && !TextUtils.isEmpty(errormsg)) {
                            CommonUtils.showToast(ChooseCheckTypeForSubeiActivity.this, errormsg);

                        }
                    }
                }, false, true, this, MyApplication.getInstance().accountID, "4.0.30");

            } else {

                Toast.makeText(ChooseCheckTypeForSubeiActivity.this, messages, Toast.LENGTH_SHORT).show();
            }

        } else if (e instanceof SocketTimeoutException) {
            Toast.makeText(mContext, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set in onDestroy before super runs, so callbacks that fire during or after teardown return
     * early.
     */
    private boolean isDestroyed;

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();


    }
}
