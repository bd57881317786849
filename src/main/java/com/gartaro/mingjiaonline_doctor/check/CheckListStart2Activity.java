/*
 * Lets the user search check items, pick some, and then either pass the picks on or open an
 * application form. Typing, the keyboard search action, the clear button and pull-to-refresh all
 * call initNet, which resets the paging offset and stored query and reloads the first page through
 * initRvData. Load-more calls initRvData directly to fetch the next 20 items from the current
 * offset. mArrayList holds the loaded rows for the adapter, and mSelectedArrayList is the same
 * list object handed to the adapter and read by the commit button. A CheckFinish event received
 * over EventBus closes the screen.
 */
package com.gartaro.mingjiaonline_doctor.check;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.CheckDataItem;
import com.gartaro.mingjiaonline_doctor.http.db.CheckShenQingDan;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckListStart2Activity extends BaseActivity {
    private TitleView mTitleView;
    private SmartRefreshLayout mRefreshLayout;
    private EditText mEt_shuru;
    private RecyclerView mRecyclerView;
    private TextView mTvCommit;
    private View mIvDelete;
    private CheckShenQingAdapter mAdapter;
    /**
     * Rows shown by the adapter; initRvData replaces or appends to this same list object and then
     * notifies the adapter.
     */
    private ArrayList<CheckDataItem> mArrayList;
    /**
     * Passed by reference to the adapter in processLogic; the commit handlers read whatever it
     * holds at click time, and this class never adds to it itself.
     */
    private ArrayList<CheckDataItem> mSelectedArrayList;
    /**
     * Paging offset sent with each request; it grows by the number of rows received, and 0 marks
     * the next response as a first page.
     */
    private int mNum;
private String mAccountID;
/**
 * Query captured by initNet; load-more reuses this stored value rather than reading the text box
 * again.
 */
private String mString;
/**
 * Comes from the launching intent; 1 selects the "next step" flow, and any other value selects the
 * application-form flow.
 */
private int mType;
private APIService mService;
private String mInfo;
/**
 * The in-flight list request, kept so a newer request can cancel it.
 */
private Subscription mSubscription;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_checkstart2);
    }

    @Override
    protected void findViewById() {
        mTitleView = findViewById(R.id.title_view);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mEt_shuru = findViewById(R.id.et_shuru);
        mRecyclerView = findViewById(R.id.rv);
        mTvCommit = findViewById(R.id.tv_commit);
        mIvDelete = findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which already calls initNet; the call
                // below then cancels that request and starts its own, so only one result set is
                // applied.
                mEt_shuru.setText("");
                initNet();
            }
        });
    }

    @Override
    protected void setListener() {
        // Order matters: initIntent must set mType before initCommit reads it, and initRv creates
        // mAdapter, which processLogic uses later.
        initIntent();
        initTitleView();
        initEt();
        initRv();
        initRefreshlayout();
        initCommit();
    }

    private void initRefreshlayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initNet();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initRvData();
            }
        });
    }

    private void initIntent() {
        // Falls back to type 1 when the extra is missing.
        mType = getIntent().getIntExtra("type", 1);
        mInfo = getIntent().getStringExtra("info");
        // finish() only schedules closing, so the remaining setup calls in setListener still run
        // after this.
        if (TextUtils.isEmpty(mInfo)) {
            ToastUtils.showText(MyApplication.getInstance(), "就诊信息为空");
            finish();
        }
    }

    private void initCommit() {

        if (mType == 1) {
            mTvCommit.setText("下一步");
            mTvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedArrayList != null && mSelectedArrayList.size() > 0) {
                        // Each selected item becomes {projectId, name}; an item whose put throws
                        // is left out of the list.
                        ArrayList<JSONObject> ArrayList = new ArrayList<>();
                        for (CheckDataItem item : mSelectedArrayList) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("projectId", item.id);
                                object.put("name", item.name);
                                ArrayList.add(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("ksks", ArrayList.toString());
                        Intent intent = new Intent(CheckListStart2Activity.this, CheckListStart3Activity.class);
                        intent.putExtra("info", mInfo);
                        // List.toString joins the JSONObject texts inside brackets, so the extra
                        // is JSON array text, for example [{"projectId":3,"name":"X"},
                        // {"projectId":5,"name":"Y"}].
                        intent.putExtra("select", ArrayList.toString());
                        startActivity(intent);
                    } else {
                        ToastUtils.showText(MyApplication.getInstance(), "请选择项目");
                    }
                }
            });
        } else {
            mTvCommit.setText("开立申请单");
            mTvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedArrayList != null && mSelectedArrayList.size() > 0) {
                        ArrayList<JSONObject> ArrayList = new ArrayList<>();
                        for (CheckDataItem item : mSelectedArrayList) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("projectId", item.id);
                                object.put("name", item.name);
                                ArrayList.add(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String s = ArrayList.toString();
                        showWeiXinLoading();
                        // Sends the account ID, the fixed value 2, the visit info from the intent
                        // and the selection array text, with two empty strings for the last
                        // arguments.
                        mService.requestJiuZhenHao(mAccountID, 2, mInfo,s,"","")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ResponseBase<CheckShenQingDan>>() {
                                    @Override
                                    public void onCompleted() {
                                        dissWeiXinLoading();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dissWeiXinLoading();
                                    }

                                    @Override
                                    public void onNext(ResponseBase<CheckShenQingDan> response) {
                                        dissWeiXinLoading();
                                        // On any non-zero code only the server message is shown
                                        // and the screen stays open with the selection intact.
                                        if (response.getCode() == 0){
                                            int inspectionId = response.getData().inspectionId;
                                            Intent intent = new Intent(mContext, WebviewActivity.class);
                                            // The web page receives the doctor's account ID and
                                            // the inspectionId returned by the server as query
                                            // parameters.
                                            String fff = "https://prescription.example/?fromPage=applyOrder&doctorid=" +mAccountID+"&inspectionId="+inspectionId;
                                            intent.putExtra(WebviewActivity.URL_PATH,fff);
                                            startActivity(intent);
                                            // This activity also subscribes to CheckFinish, so
                                            // posting it closes this screen once the web page has
                                            // been launched.
                                            EventBus.getDefault().post(new CheckFinish(0, "finish"));
                                        }else {
                                            ToastUtils.showText(MyApplication.getInstance(), response.getMsg());

                                        }
                                    }
                                });
                    } else {
                        ToastUtils.showText(MyApplication.getInstance(), "请选择项目");
                    }
                }
            });
        }
        // The commit text starts semi-transparent white (alpha 0x99) in both flows.
        setCommitColor(false);
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mArrayList = new ArrayList<>();
        mAdapter = new CheckShenQingAdapter();
        // The adapter gets the same list object, so later changes show up only after the notify
        // calls in initRvData.
        mAdapter.setData(mArrayList);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initEt() {
        /*软键盘*/
        mEt_shuru.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keys reload; returning true consumes the action, while
                // other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    initNet();
                    return true;
                }
                return false;
            }
        });

        mEt_shuru.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads from offset 0, including one that empties the box, which
                // sends an empty query and hides the delete icon.
                if (s != null) {
                    int length = s.toString().length();
                    String string = s.toString();
                    if (length > 0) {
                        mIvDelete.setVisibility(View.VISIBLE);
                        initNet();
                    } else {
                        mIvDelete.setVisibility(View.GONE);

                        initNet();
                    }
                }
            }
        });
    }

    private void initTitleView() {
        mTitleView.setIvBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView.setTvTitleName("选择项目");
        mTitleView.setRightGone();
        mTitleView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void processLogic() {
        // Registration is paired with the unregister in onDestroy; the Event method below is the
        // handler it enables.
        EventBus.getDefault().register(this);
        // mService is first set here, so initNet must not run before processLogic; the listeners
        // from setListener only fire on later user input.
        mService = RetrofitManager.getInstance().getService();
        mAccountID = MyApplication.getInstance().accountID;
        mSelectedArrayList = new ArrayList<>();
        // Must follow initRv, which creates mAdapter.
        mAdapter.setSelected(mSelectedArrayList);
        initNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CheckFinish message) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initNet() {
        // Resetting to 0 makes the next response replace the list instead of appending to it.
        mNum = 0;
        mString = mEt_shuru.getText().toString().trim();
        initRvData();
    }

    private void initRvData() {
        // Cancelling the earlier request stops its callbacks, so a slow older response cannot
        // overwrite newer results.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Requests 20 rows from offset mNum; subscribeOn puts the call on the IO scheduler and
        // observeOn delivers the callbacks on the main thread, whatever order the two are chained
        // in.
        mSubscription = mService.checkItemData(mAccountID, mType, mString, mNum, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ArrayList<CheckDataItem>>>() {
                    @Override
                    public void onCompleted() {
                        finidshRefreshlayout(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        finidshRefreshlayout(0);
                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<CheckDataItem>> response) {
                        // An error code ends any refresh or load animation, shows the server
                        // message and leaves the current rows unchanged.
                        if (response.getCode() != 0) {
                            finidshRefreshlayout(0);
                            ToastUtils.showText(MyApplication.getInstance(), response.getMsg());
                            return;
                        }
                        if (response.getCode() == 0) {
                            ArrayList<CheckDataItem> items = response.getData();
                            // First page: with 20 rows returned, the list is replaced and mNum
                            // becomes 20; a null body leaves the list as it was and mNum at 0.
                            if (mNum == 0) {
                                finidshRefreshlayout(1);
                                if (items != null) {
                                    // Both branches end with the list holding exactly the new
                                    // rows; clear() on an empty list would do nothing anyway.
                                    if (mArrayList.size() == 0) {
                                        mArrayList.addAll(items);
                                        mAdapter.setWord(mString);
                                        mAdapter.notifyDataSetChanged();
                                        mNum  = mNum+items.size();
                                    } else {
                                        mArrayList.clear();
                                        mArrayList.addAll(items);
                                        mAdapter.setWord(mString);
                                        mAdapter.notifyDataSetChanged();
                                        mNum  = mNum+items.size();
                                    }
                                }
                            } else {
                                // Next page: with mNum 20 and 5 rows returned, rows 20 to 24 are
                                // inserted and mNum becomes 25; an empty or null page changes
                                // nothing.
                                finidshRefreshlayout(2);
                                if (items != null && items.size()>0) {
                                    int f = mArrayList.size();
                                    mArrayList.addAll(items);
                                    mAdapter.notifyItemRangeInserted(f, items.size());
                                    mNum  = mNum+items.size();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 1 ends a pull-to-refresh, 2 ends a load-more, and any other value ends both; the checks
     * after the switch end either animation that is still running, whatever index was given.
     */
    private void finidshRefreshlayout(int index) {
        switch (index) {
            case 1: {
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.finishRefresh();
                break;
            }
            case 2: {
                if (mRefreshLayout.isLoading())
                    mRefreshLayout.finishLoadMore();
                break;
            }
            default:
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                if (mRefreshLayout.isLoading()) {
                    mRefreshLayout.finishLoadMore();
                }
                break;
        }

        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore();
        }
    }


    /**
     * true shows fully opaque white text; false shows white at alpha 0x99.
     */
    public void setCommitColor(boolean c) {
        if (c) {
            mTvCommit.setTextColor(Color.WHITE);
        } else {
            mTvCommit.setTextColor(0x99FFFFFF);
        }
    }
}
