/*
 * An activity that lets a doctor pick patients and send them an article as a chat message. It
 * fetches the doctor's whole patient list in one request and lets the doctor filter it by user
 * name and toggle patients one at a time or all together. A bottom dialog then confirms the send:
 * one custom P2P message carrying the article fields from the intent goes to each selected
 * patient. dataList is the master list and holds the selection flags; searchResultList holds
 * references to the same beans, and statusflag tells onItemClick which of the two lists an adapter
 * position refers to. findViewById must run before setListener and processLogic, because both use
 * the views it binds.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.NewPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.NewPatientListBean;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;

public class ShareArticleToPatientAvtivity extends BaseActivity implements View.OnClickListener, TextWatcher , BaseQuickAdapter.OnItemClickListener{

    /**
     * Value stored under ZIXUNLEIXINGKEY in the remote extension of every article message sent.
     */
    public static final String WODEHUANZHE = "MY_DOCTOR";
    public static final String ZIXUNLEIXINGKEY = "IM_MESSAGE_TYPE";

    private ImageView vBack, imgSearch, imgDelete;
    private RecyclerView rvPatient;
    private ImageView imgAllSelect;
    private TextView tvSure, cancle_tv, sure_tv;
    private TextView tvCancel, tvTips;
    private LinearLayout llSearch,llSelect;
    private EditText et_shuru;
    private View searchEmptyView, emptyView;
    private SelectPatinentAdapter myAdapter;

    private APIService apiService;
    private Subscription netSubscription;
    /**
     * Holds the same bean instances as dataList, so toggling a bean found through a search also
     * changes the master list.
     */
    private List<NewPatientBean> searchResultList;
    private List<NewPatientBean> dataList;

    private String accountID;
    /**
     * One request for page 1 with 9999 rows loads the whole list at once; no later page is ever
     * requested.
     */
    private int mNextRequestPage = 1;
    private int pageSize = 9999;

    private View dialogView;
    private Dialog dialog;

    //1  已搜索
    //0  未搜索
    private int statusflag = 0;

    private String receiveAccount,id,thumbnail,url,title,content;
    private Intent intent;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_share_article_to_patient_avtivity);
    }

    @Override
    protected void findViewById() {
        dataList = new ArrayList<>();
        searchResultList = new ArrayList<>();
        accountID = MyApplication.getInstance().accountID;
        intent=getIntent();
        receiveAccount = intent.getStringExtra("receiveAccount");
        title=intent.getStringExtra(WebviewActivity.TITLE);
        id=intent.getStringExtra(WebviewActivity.ID);
        thumbnail=intent.getStringExtra(WebviewActivity.THUMBNAIL);
        url=intent.getStringExtra(WebviewActivity.URL);
        content=intent.getStringExtra(WebviewActivity.CONTENT);

        vBack = (ImageView) findViewById(R.id.v_back);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);

        rvPatient = (RecyclerView) findViewById(R.id.rvPatient);
        imgAllSelect = (ImageView) findViewById(R.id.imgAllSelect);
        tvSure = (TextView) findViewById(R.id.tvSure);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        llSelect = findViewById(R.id.llSelect);
        llSearch = (LinearLayout) findViewById(R.id.ll_sousuoshuru);
        et_shuru = (EditText) findViewById(R.id.et_shuru);

        // emptyView backs the full list; searchEmptyView backs a filter with no hits, with tvTips
        // naming the query.
        emptyView = LayoutInflater.from(this).inflate(R.layout.patient_emptyview, null, false);

        searchEmptyView = LayoutInflater.from(this).inflate(R.layout.search_patient_emptyview, null, false);
        tvTips = searchEmptyView.findViewById(R.id.tvTips);

        // The dialog is built here, before any click, so tvSure always has a dialog to show.
        initDialog();
    }


    /**
     * 初始化分享数据对话框
     */
    private void initDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        cancle_tv = (TextView) dialogView.findViewById(R.id.cancle_tv);
        sure_tv = (TextView) dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
    }


    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // Skips show() when the dialog is already up, so a second tap on tvSure does nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void setListener() {
        vBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        imgAllSelect.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        llSelect.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        et_shuru.addTextChangedListener(this);
        imgDelete.setOnClickListener(this);

        // Enter or Search, on key up with no modifiers, runs the same name filter as
        // afterTextChanged over the current text.
        et_shuru.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the EditText still handle the key.
                if ((event.getAction() == KeyEvent.ACTION_UP) && event.hasNoModifiers() && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    statusflag = 1;
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .showSoftInput(et_shuru, 0);
                    searchResultList.clear();
                    // A blank query leaves searchResultList empty, so nothing is listed.
                    if (et_shuru.getText().toString().trim().length() > 0) {
                        for (NewPatientBean setSelectPatientBean : dataList) {
                            if (setSelectPatientBean.getUserName() != null && setSelectPatientBean.getUserName().contains(et_shuru.getText().toString().trim())) {
                                searchResultList.add(setSelectPatientBean);
                            }
                        }
                    }
                    // The tip text is set whether or not anything matched; it is only seen when
                    // the adapter shows searchEmptyView.
                    tvTips.setText(String.format("未找到“%s”的相关患者", et_shuru.getText().toString().trim()));
                    myAdapter.setNewData(searchResultList);
                }
                return false;
            }
        });


    }

    @Override
    protected void processLogic() {
        // apiService has to be set before prefetchDataFromNet uses it, and the adapter must exist
        // before the callbacks use it.
        apiService = RetrofitManager.getInstance().getService();
        rvPatient.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new SelectPatinentAdapter(R.layout.item_select_patient, null);
        myAdapter.setOnItemClickListener(this);
        myAdapter.bindToRecyclerView(rvPatient);
        rvPatient.setAdapter(myAdapter);


        prefetchDataFromNet();
    }

    private void prefetchDataFromNet() {
        if (netSubscription != null && netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
        // Sends accountID, the page number, the page size and an empty string; returned patients
        // are appended to dataList in onNext.
        netSubscription = apiService.getMyPatientListPage(accountID, mNextRequestPage, pageSize, "")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<NewPatientListBean>>() {
                    @Override
                    public void onCompleted() {
                        // The empty view is attached only after a successful request finishes, so
                        // it does not appear while loading or after an error.
                        myAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        // Choosing cancel shows the error message as a toast; choosing sure does
                        // nothing.
                        HttpExceptionUtil.retrofitException(e, ShareArticleToPatientAvtivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<NewPatientListBean> newPatientListBean) {
                        dissWeiXinLoading();
                        try {
                                // A null data or list throws here, and the catch below only prints
                                // it, so dataList and the select bar stay as they were.
                                dataList.addAll(newPatientListBean.getData().getList());
                            myAdapter.setNewData(dataList);
                            // INVISIBLE hides the select bar but keeps its space in the layout.
                            if (dataList.size() == 0) {
                                findViewById(R.id.rlSelect).setVisibility(View.INVISIBLE);
                            } else {
                                setText();
                                findViewById(R.id.rlSelect).setVisibility(View.VISIBLE);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Case-sensitive substring match on the trimmed text, and beans with a null user name
        // never match; e.g. " Li " becomes "Li", which matches "Li Wei" but not "li wei".
        searchResultList.clear();
        statusflag = 1;
        if (s.toString().trim().length() > 0) {
            myAdapter.setEmptyView(searchEmptyView);
            for (NewPatientBean setSelectPatientBean : dataList) {
                if (setSelectPatientBean.getUserName() != null && setSelectPatientBean.getUserName().contains(s.toString().trim())) {
                    searchResultList.add(setSelectPatientBean);
                }
            }
        } else if (s.toString().trim().length() == 0) {
            // With an empty query the list shows nothing over a blank empty view until text is
            // typed or the search is cancelled.
            myAdapter.setEmptyView(R.layout.empty_white);
        }

        tvTips.setText(String.format("未找到“%s”的相关患者", s.toString().trim()));
        myAdapter.setNewData(searchResultList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.imgSearch:
                llSearch.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                imgSearch.setVisibility(View.GONE);
                // The list still shows dataList until the first text change; the blank empty view
                // covers an empty list meanwhile.
                myAdapter.setEmptyView(R.layout.empty_white);
                llSelect.setVisibility(View.GONE);
                break;
            case R.id.imgAllSelect:
            case R.id.llSelect:
                // All beans are set to the opposite of the icon's current state, then setText
                // recomputes the icon from the counts; e.g. 1 of 3 selected with the icon off
                // gives all 3 selected and "确定(3/3)".
                if (imgAllSelect.isSelected()) {
                    for (NewPatientBean setSelectPatientBean : dataList) {
                        setSelectPatientBean.setSelect(false);
                    }
                } else {
                    for (NewPatientBean setSelectPatientBean : dataList) {
                        setSelectPatientBean.setSelect(true);
                    }
                }
                myAdapter.notifyDataSetChanged();
                imgAllSelect.setSelected(!imgAllSelect.isSelected());
                setText();
                break;
            case R.id.tvSure:
                showShareDialog();
                break;
            case R.id.imgDelete:
                // Clearing the text fires afterTextChanged, which empties the shown results.
                et_shuru.setText("");
                break;
            case R.id.tvCancel:
                et_shuru.clearFocus();
                // setText("") fires afterTextChanged, which sets statusflag to 1 and shows an
                // empty result list; the lines after it must reset the flag to 0 and restore
                // dataList and emptyView.
                et_shuru.setText("");
                statusflag = 0;
                hideKeyboard();
                llSearch.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                imgSearch.setVisibility(View.VISIBLE);
                myAdapter.setEmptyView(emptyView);
                myAdapter.setNewData(dataList);
                llSelect.setVisibility(View.VISIBLE);
                break;
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.sure_tv:
                // Blocks a second tap while messages are sent.
                sure_tv.setClickable(false);
                sendArtile();
                break;
            default:
                break;
        }
    }

    private void sendArtile() {
        // Walks dataList, not the filtered list, so every selected patient is sent the article
        // whatever the search shows; finish runs even when no bean is selected.
        for (NewPatientBean bean : dataList) {
            if (bean.isSelect()) {
                final  ArticleAttachment attachment = new ArticleAttachment();
                attachment.setTitle(title);
                attachment.setContent(content);
                attachment.setThumbnail(thumbnail);
                attachment.setId(id);
                attachment.setUrl(url);


                IMMessage message = MessageBuilder.createCustomMessage(bean.getAccId(), SessionTypeEnum.P2P, getResources().getString(R.string.articleinfo), attachment);
                // This local map shadows the content field only from here on, so setContent above
                // still reads the article content from the intent.
                Map<String, Object> content = new HashMap<>();
                content.put(ZIXUNLEIXINGKEY, WODEHUANZHE);
                message.setRemoteExtension(content);

                NIMClient.getService(MsgService.class).sendMessage(message, false);
                // Each sent message is also posted on EventBus so other parts of the app can react
                // to it.
                EventBus.getDefault().post(message);

                // RESULT_OK is set once at least one message has been sent.
                setResult(RESULT_OK);
                sure_tv.setClickable(true);


            }
        }
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_shuru.getWindowToken(), 0);
    }

    /**
     * Counts selected beans in dataList; e.g. 2 of 5 gives "确定(2/5)", an enabled button and the
     * all-select icon off. An empty list gives "确定(0/0)", a disabled button and the icon on.
     */
    private void setText() {
        int count = 0;
        for (NewPatientBean bean : dataList) {
            if (bean.isSelect()) {
                count = count + 1;
            }
        }
        tvSure.setEnabled(count > 0);
        tvSure.setText(String.format("确定(%d/%d)", count, dataList.size()));
        imgAllSelect.setSelected(count == dataList.size());
    }


    @Override
    public void onBackPressed() {
        // super runs first and by default finishes the activity; the dialog is dismissed
        // afterwards if it is still up.
        super.onBackPressed();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int index = -1;
        // In search mode, position indexes searchResultList and is mapped back to dataList by
        // reference; e.g. dataList [A,B,C] filtered to [C], a tap on 0 finds C at index 2 and
        // toggles it.
        if (statusflag == 1) {
            // Map the clicked search result back to its entry in the full list by bean identity
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) == searchResultList.get(position)) {
                    index = i;
                    break;
                }
            }
            // If no entry matches, nothing is toggled.
            if (index != -1) {
                dataList.get(index).setSelect(!dataList.get(index).isSelect());
            }
        } else if (statusflag == 0) {
                        // Without a search the adapter shows dataList, so position is the dataList
                        // index.
                        dataList.get(position).setSelect(!dataList.get(position).isSelect());

        }
      // Refreshes the row at the tapped position in whichever list is shown.
      myAdapter.notifyItemChanged(position);
        setText();
    }

    @Override
    protected void onDestroy() {
        // Ends a pending request so its callbacks do not touch this activity's views after it is
        // destroyed.
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
