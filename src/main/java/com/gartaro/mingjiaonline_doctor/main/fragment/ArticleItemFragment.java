/*
 * Shows the signed-in doctor's published articles in a paged, pull-to-refresh list that can be
 * filtered by article type, and lets the user open, call about or delete each entry. onCreateView
 * builds the views, wires the swipe helper and then loads page 1. Pull-to-refresh and EventBus
 * messages restart from page 1 through refreshData, while load-more raises the page number and
 * appends the next page. All results collect in allArticleList, which the adapter, item clicks and
 * deletion share, so adapter positions index straight into it. Tapping an item first asks the
 * server for its audit status, which decides the screen that opens; deletion goes through a
 * confirm dialog that is built once.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.common.util.sys.SysInfoUtil;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc_shanghai;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.SendArticleInfoBean;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.main.activity.SendArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.ArticleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the adapter's item callback and as the click listener for the delete dialog's two
 * buttons.
 */
public class ArticleItemFragment extends BaseFragment implements ArticleAdapter.OnItemSelectListener, View.OnClickListener {

    private View view;
    private SwipeRefreshLayout swipeRefreshView;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private String accountID;
    private String doctorId;
    private APIService apiService;
    private Subscription subscription;
    private ListView article_list;
    private ArticleAdapter adapter;
    /**
     * Type filter set from EventBus: 1 selects COMMON, 2 selects PAPER, and any other value,
     * including the default 0, sends no type.
     */
    private int wenZhangShaiXuanId;
    /**
     * One list instance that is handed to ArticleAdapter and changed in place by getData,
     * refreshData and deleteArticle.
     */
    private List<SendArticleInfoBean.ArticlesBean> allArticleList = new ArrayList<>();
    /**
     * Starts at 1. refreshData resets it to 1 and load-more raises it before each getData call.
     */
    private int page = 1;
    private int size = 10;
    private String typeStr;
    private RelativeLayout rl_no_data;
    private String keyword = "";
    private Dialog dialog;
    /**
     * articleId and removePos are set by onItemClick and read later by getArticleStatus and
     * deleteArticle, so they always refer to the most recently tapped item.
     */
    private int articleId;
    private String articleUrl;
    private int removePos;
    private View dialogView;
    private TextView cancle_tv;
    private TextView item_title;
    private TextView sure_tv;

    /**
     * Request code for the web and edit screens opened from an item.
     */
    private static final int REQUEST_SEND_OR_ARTICLE = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflating with a null parent means any layout parameters on the layout's root are not
        // applied.
        view = inflater.inflate(R.layout.fragment_article_item, null);
        // Order matters: initViewUI creates the swipe helper, API service and adapter that
        // setValueORListener and getData use.
        initViewUI();
        setValueORListener();
        getData();
        return view;
    }

    /**
     * Maps the filter id to a type string, then fetches the current page and appends it to the
     * list.
     */
    private void getData() {
        if (wenZhangShaiXuanId == 1) {
            typeStr = "COMMON";
        } else if (wenZhangShaiXuanId == 2) {
            typeStr = "PAPER";
        } else {
            typeStr = null;
        }
        // The request runs on the IO scheduler and delivers on the main thread so the callbacks
        // can touch views. Each call replaces the stored subscription that onDestroy cancels.
        subscription = apiService.getPublishArticle(doctorId, keyword, typeStr, page, size)
                .map(new HttpResultFunc_shanghai<SendArticleInfoBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendArticleInfoBean>() {
                    @Override
                    public void onCompleted() {
                        swipeRefreshView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshView.setRefreshing(false);
                        // After an error, load-more stays off until a later successful page turns
                        // it back on.
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                // The error text is shown only when the reconnect prompt is
                                // cancelled and the message is not empty.
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(getActivity(), message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(SendArticleInfoBean sendArticleInfoBean) {
                        List<SendArticleInfoBean.ArticlesBean> articles = sendArticleInfoBean.getArticles();
                        // A short page means the server has nothing more. For example, if page 3
                        // returns 4 items, load-more is disabled, while a full page of 10 keeps it
                        // enabled for page 4.
                        if (articles.size() < 10) {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }

                        // Appends rather than replaces. refreshData clears the list first whenever
                        // a reload starts from page 1.
                        allArticleList.addAll(articles);
                        adapter.refreshData(allArticleList);
                        // Toggles the empty-state layout now that the list may have grown from
                        // zero.
                        setNoDataUI();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels an in-flight list request and drops the EventBus registration made in
        // initViewUI.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Reloads from page 1 when another screen posts the "refreshArticleList" message. Other
     * strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String string) {
        if (!TextUtils.isEmpty(string)) {
            if (string.equals("refreshArticleList")) {
                refreshData();
            }
        }
    }


    /**
     * Reads the new type filter from the posted map and reloads from page 1 with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Map<String, Integer> map) {
        if (map != null) {
            Integer wenzhangshaixuan = map.get("wenZhangShaiXuanId");
            wenZhangShaiXuanId = wenzhangshaixuan;
            refreshData();
        }
    }


    /**
     * 控件初始化
     */
    private void initViewUI() {
        // The guard avoids a second registration if the view is created again while the fragment
        // is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The same account id is kept in two fields: doctorId for the list query and view URLs,
        // and accountID for the status and delete calls.
        doctorId = MyApplication.getInstance().accountID;
        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        // Load-more starts enabled. After each response, onNext decides whether it stays on.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        initDialog();
        apiService = RetrofitManager.getInstance().getService();
        article_list = (ListView) view.findViewById(R.id.article_list);

        // The adapter gets the shared list, so clearing or removing from allArticleList affects
        // what it shows once it is notified.
        adapter = new ArticleAdapter(getActivity(), allArticleList);
        adapter.setOnItemClickListener(this);
        article_list.setAdapter(adapter);
        accountID = MyApplication.getInstance().accountID;
    }

    /**
     * Builds the delete-confirm dialog once. Its cancel and confirm buttons route to onClick, and
     * showDialog and deleteArticle reuse the same instance.
     */
    private void initDialog() {
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.share_dialog, null);
        cancle_tv = (TextView) dialogView.findViewById(R.id.cancle_tv);
        item_title = (TextView) dialogView.findViewById(R.id.item_title);
        item_title.setText(R.string.tips_delete_article);
        cancle_tv.setText(R.string.think_again);
        sure_tv = (TextView) dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);

        //将布局设置给Dialog
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //窗口宽度填充屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        ///窗口高度自适应
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //居中显示
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        //点击空白部分Dialog消失
        dialog.setCanceledOnTouchOutside(true);
    }

    private void showDialog() {
        // Prevents calling show on a dialog that is already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Pull-to-refresh turns load-more off during the reload so a page cannot be appended while the
     * list restarts. The reload's onNext turns it back on when the page is full.
     */
    private void setValueORListener() {
        mSwipeRefreshHelper.setOnSwipeRefreshListener(
                () -> {
                    swipeRefreshView.setRefreshing(true);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    refreshData();
                }
        );
        mSwipeRefreshHelper.setOnLoadMoreListener(
                () -> {
                    // For example, after pages 1 and 2 have loaded, page becomes 3 and getData
                    // appends its items.
                    page = page + 1;
                    getData();
                }
        );
    }


    @Override
    public void onItemClick(View mView, int position) {
        // The position is saved so that a later confirm in the dialog removes this same row after
        // a successful delete.
        removePos = position;
        SendArticleInfoBean.ArticlesBean articlesBean = allArticleList.get(position);
        articleId = articlesBean.getId();
        String type = articlesBean.getType();
        String cnTitle = articlesBean.getCnTitle();
        int id = mView.getId();
        // ACTION_DIAL only opens the dialer with the number filled in. It does not place the call.
        if (id == R.id.item_contact_tv) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-0000000"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.item_delete) {
            showDialog();
        } else {
            getArticleStatus(type, cnTitle);
        }
    }

    /**
     * Clears the list and notifies the adapter before reloading, so old rows vanish while page 1
     * is fetched. An already empty list skips the notify.
     */
    private void refreshData() {
        page = 1;
        if (allArticleList.size() > 0) {
            allArticleList.clear();
            adapter.notifyDataSetChanged();
        }
        getData();
    }

    /**
     * 获取文章的状态
     */
    private void getArticleStatus(String type, String cnTitle) {
        // The loading indicator shown here is dismissed in both onNext and onError.
        showWeiXinLoading();
        apiService.getArticleStatus(accountID, articleId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(getActivity(), e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        DissWeiXinLoading();
                        int code = responseBase.getCode();
                        // Only code 200 is treated as success. Any other code shows a generic
                        // failure toast.
                        if (code == 200) {
                            Map map = (Map) responseBase.getData();
                            if (map != null && map.size() > 0) {
                                // Appending "" turns the value into a string. A missing key gives
                                // "null", which matches none of the status checks below.
                                String auditStatus = map.get("auditStatus") + "";//PENDING APPROVED REJECTED

                                // For COMMON articles, PENDING or APPROVED opens the view page
                                // with the status and device id, and REJECTED opens the edit page.
                                // Both open in WebviewActivity and expect a result.
                                if (type.equals("COMMON")) {
                                    if (auditStatus.equals("PENDING") || auditStatus.equals("APPROVED")) {
                                        articleUrl = "https://pay.clinic.example/article/index.html" + "?id=" + articleId + "&doctorid=" + doctorId + "&status=" + auditStatus + "&device=" + SysInfoUtil.getTelephonyDeviceId(getActivity());
                                    } else if (auditStatus.equals("REJECTED")) {
                                        articleUrl = "https://webapp.clinic.example/mobile/common_controller/newarticle.html" + "?id=" + articleId + "&device=" + SysInfoUtil.getTelephonyDeviceId(getActivity());
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra(WebviewActivity.URL_PATH, articleUrl);
                                    intent.setClass(getActivity(), WebviewActivity.class);
                                    startActivityForResult(intent, REQUEST_SEND_OR_ARTICLE);
                                } else if (type.equals("PAPER")) {
                                    if (auditStatus.equals("PENDING") || auditStatus.equals("APPROVED")) {
                                        articleUrl = "https://pay.clinic.example/article/index.html" + "?id=" + articleId + "&doctorid=" + doctorId + "&status=" + auditStatus + "&device=" + SysInfoUtil.getTelephonyDeviceId(getActivity());
                                        Intent intent = new Intent();
                                        intent.putExtra(WebviewActivity.URL_PATH, articleUrl);
                                        intent.setClass(getActivity(), WebviewActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), SendArticleActivity.class);
                                        intent.putExtra("from", 1);
                                        intent.putExtra("title", cnTitle);
                                        intent.putExtra("articleId", articleId + "");
                                        startActivityForResult(intent, REQUEST_SEND_OR_ARTICLE);
                                    }
                                }
                            }
                        } else {
                            CommonUtils.showToast(getActivity(), "加载失败，请重试!");
                        }
                    }
                });
    }


    /**
     * 删除文章
     */
    private void deleteArticle() {
        showWeiXinLoading();
        // Deletes the article saved by the last onItemClick. The loading indicator is dismissed in
        // onCompleted or onError.
        apiService.deleteArticle(accountID, articleId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(getActivity(), e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        int code = responseBase.getCode();
                        if (code == 200) {
                            // Removes the row at the saved position only after the server returns
                            // code 200, then refreshes the adapter and the empty state.
                            allArticleList.remove(removePos);
                            adapter.refreshData(allArticleList);
                            setNoDataUI();
                        } else {
                            CommonUtils.showToast(getActivity(), responseBase.getMsg());
                        }
                    }
                });
        // The dialog closes as soon as the request is started, without waiting for the response.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Shows the empty-state layout whenever the shared list holds no articles, and hides it
     * otherwise.
     */
    private void setNoDataUI() {
        if (allArticleList != null && allArticleList.size() > 0) {
            rl_no_data.setVisibility(View.GONE);
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View mView) {
        int id = mView.getId();
        if (id == R.id.cancle_tv) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (id == R.id.sure_tv) {
            deleteArticle();
        }
    }
}
