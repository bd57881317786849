/*
 * Searches the server for a user by the typed text, keeps a local history of past queries, and
 * opens the profile of the first match. Typing switches between the history list and the result
 * area: non-empty input shows the clear icon and hides the history, and emptying the input reloads
 * the history from RecordsDbHelper. Pressing the keyboard search key or tapping a history row both
 * run SearchFriends, which queries the server through RetrofitManager on an IO thread and handles
 * the reply on the main thread. A match launches UserProfileActivity and finishes this screen,
 * while an empty reply shows bottom_ll. A pending request is cancelled in onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.db.bean.Record;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.RecordsDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.DoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.main.adapter.SearchHistoryAdapter;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the back, cancel and clear views and as the TextWatcher of
 * the search input, where only afterTextChanged does any work.
 */
public class SearchFriendsActivity extends UI implements View.OnClickListener, TextWatcher {
    /**
     * Request code passed to startActivityForResult for the profile screen and checked again in
     * onActivityResult; it evaluates to 9.
     */
    public static int SEARCH_RESULT = 8 + 1;
    private InputMethodManager mImm;
    private Toast mToast;
    private ImageView mIvClear;
    private EditText mEtInput;
    private LinearLayout bottom_ll;
    private ListView mSearchHistorylistview;
    private ConfirmCancelAlertDialog mConfirmDialog;
    private TextView mTvCancel;
    private View listHead;
    private View listfoot;
    private ArrayList<Record> records;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SwipeRefreshLayout swipeRefreshView;
    private APIService service;
    private Subscription searchSubscription;
    /**
     * Accounts of current friends, read once from the NIM FriendService when the views are built
     * and returned by getAddedDoctorAccId.
     */
    private ArrayList<String> addDoctorAccId;
    public List<DoctorInfoBean> doctorInfoBeensNew;

    /**
     * Builds an explicit intent for this activity from any context and starts it.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchfriends);
        setDarkStatusIcon(true);
        initView();
    }

    /**
     * On Android 6.0 (API 23) and above, setting SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark status
     * bar icons for a light background; passing false clears only that bit and keeps the other
     * visibility flags. Below API 23 nothing changes.
     */
    public void setDarkStatusIcon(boolean bDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0以上
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    public ArrayList<String> getAddedDoctorAccId() {
        return addDoctorAccId;
    }

    private void initView() {
        // A snapshot taken at creation time, so later friend changes are not reflected in this
        // list.
        addDoctorAccId = (ArrayList<String>) NIMClient.getService(FriendService.class).getFriendAccounts();
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.laser_color);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        mEtInput = (EditText) findViewById(R.id.et_search_input);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        findViewById(R.id.back_img).setOnClickListener(this);
        mSearchHistorylistview = (ListView) findViewById(R.id.listview_search);
        // Confirmation shown before wiping history; on confirm it deletes every stored record,
        // empties the adapter and hides the list.
        mConfirmDialog = new ConfirmCancelAlertDialog(this) {
            @Override
            public void clickCallBack() {
                this.dismiss();
                RecordsDbHelper.getInstance().deleteRecordlists(SearchFriendsActivity.this);
                searchHistoryAdapter.clearAllRecords();
                mSearchHistorylistview.setVisibility(View.GONE);
            }
        };
//      创建头
        listHead = LayoutInflater.from(this).inflate(R.layout.listview_head_search_history, null);
//      创建尾部列表项
        listfoot = LayoutInflater.from(this).inflate(R.layout.listview_foot_search_history, null);

        // Loaded before the adapter is built; this same list is handed to SearchHistoryAdapter,
        // and its size locates the footer row in the item click handler.
        records = RecordsDbHelper.getInstance().getRecords(this);
        mTvCancel.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mEtInput.addTextChangedListener(this);
        // Only the IME search action triggers a search, and empty input shows a prompt toast
        // instead. Returning false leaves the event unconsumed, so the editor's default handling
        // still runs.
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断actionId是否等于 EditorInfo.IME_ACTION_SEARCH
                // 如果不做判断，无论你按多少其他的键都会执行以下的代码
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是搜索键
                    if (TextUtils.isEmpty(mEtInput.getText().toString())) {
                        showToast(getString(R.string.intput_phone_or_name));
                    } else {
                        if (mImm.isActive())
                            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        SearchFriends(mEtInput.getText().toString());
                        // The query is stored in history after the request is started, so it
                        // appears the next time the history is reloaded, for example when the
                        // input is cleared.
                        RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), SearchFriendsActivity.this);
                    }
                }
                return false;
            }
        });
        //历史记录显示
        mSearchHistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);

                // Positions count the header as 0, the records as 1..size and the footer as
                // size+1. With 3 records, a tap at position 4 is the footer and opens the clear
                // dialog.
                if (position == records.size() + 1) {//点击清除按钮
                    mConfirmDialog.show();
                    mConfirmDialog.setInfoText(R.string.sure_delet_history);
                } else {//点击条目按该记录搜索
                    if (mImm.isActive())
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Going through parent.getAdapter() uses the header-aware wrapper, so position
                    // 2 maps to the second record rather than the third.
                    Record record = (Record) parent.getAdapter().getItem(position);
                    // Writing the record into the input fires afterTextChanged, which hides the
                    // history list if the input was empty before. The cursor is then moved to the
                    // end of the text.
                    mEtInput.setText(record.getName());
                    mEtInput.setSelection(mEtInput.getText().length());
                    SearchFriends(mEtInput.getText().toString());
                }

            }
        });
        searchHistoryAdapter = new SearchHistoryAdapter(this, records);
        // Header and footer are attached only when history exists at creation, and before
        // setAdapter so the list wraps the adapter with them. The header is added as not
        // selectable, while the footer stays clickable so it can reach the clear action.
        if (records != null && records.size() > 0) {
            mSearchHistorylistview.addHeaderView(listHead, null, false);
            mSearchHistorylistview.addFooterView(listfoot);
            mSearchHistorylistview.setVisibility(View.VISIBLE);
        } else {
            mSearchHistorylistview.setVisibility(View.GONE);
        }
        mSearchHistorylistview.setAdapter(searchHistoryAdapter);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
            case R.id.tv_cancel:
                onBackPressed();
                break;
            // Clearing the text triggers afterTextChanged with empty input, which brings the
            // history back. bottom_ll is hidden because it belongs to the last search result.
            case R.id.iv_clear:
                mEtInput.setText("");
                bottom_ll.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Cancels any toast still showing, so repeated messages replace each other instead of
     * queueing.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }


    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon's visibility serves as the state flag, so views are switched only on the
        // transition between empty and non-empty input, not on every keystroke.
        if (s.length() > 0) {
            if (mIvClear.getVisibility() != View.VISIBLE) {
                mIvClear.setVisibility(View.VISIBLE);
                mSearchHistorylistview.setVisibility(View.GONE);
            }

        } else {
            if (mIvClear.getVisibility() != View.GONE) {
                mIvClear.setVisibility(View.GONE);
                swipeRefreshView.setVisibility(View.GONE);
                mSearchHistorylistview.setVisibility(View.VISIBLE);
                // Reassigning records keeps the footer position check in the item click handler in
                // step with the reloaded list, for example after a new query was added.
                ArrayList<Record> list = records = RecordsDbHelper.getInstance().getRecords(this);
                searchHistoryAdapter.setUserinfos(list);
                searchHistoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the loading indicator, then requests matches for the text. HttpResultFunc unwraps the
     * server reply into the list, delivery is held back one second, network work runs on the IO
     * scheduler and callbacks run on the main thread. The Subscription is kept so onDestroy can
     * cancel it.
     */
    private void SearchFriends(String s) {
        showWeiXinLoading();
        service = RetrofitManager.getInstance().getService();
        searchSubscription = service.searchFriends(s)
                .map(new HttpResultFunc<List<DoctorInfoBean>>())
                .delay(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DoctorInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        DissWeiXinLoading();
                        // Errors go to HttpExceptionUtil with a reconnect callback. Choosing
                        // cancel shows the error message as a toast when it is not empty, while
                        // sure does nothing.
                        HttpExceptionUtil.retrofitException(e, SearchFriendsActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    Toast.makeText(SearchFriendsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(List<DoctorInfoBean> s) {
                        DissWeiXinLoading();
                        swipeRefreshView.setRefreshing(false);
                        // Only the first element of a non-empty result is used: its accid is
                        // passed as the account extra to the profile screen, and this activity
                        // finishes. An empty list leaves the screen open and shows bottom_ll.
                        if (s.size() > 0) {
                            bottom_ll.setVisibility(View.GONE);
                            //显示详情
                            Intent intent = new Intent(SearchFriendsActivity.this, UserProfileActivity.class);
                            intent.putExtra("account", s.get(0).getAccid());
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, SEARCH_RESULT);
                            finish();
                        } else {
                            bottom_ll.setVisibility(View.VISIBLE);
                        }
                    }

                });
    }

    public void setBeans(List<DoctorInfoBean> doctorInfoBeensNew) {
        this.doctorInfoBeensNew = doctorInfoBeensNew;
    }

    public void TestStatus() {
        {
            if (doctorInfoBeensNew != null && doctorInfoBeensNew.size() > 0) {
                bottom_ll.setVisibility(View.GONE);
            } else {
                bottom_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a pending or delayed search from delivering to the views of a
        // destroyed activity.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the profile screen reports RESULT_OK for this request code, the same result is
        // passed on to whoever opened this screen, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == SEARCH_RESULT) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
