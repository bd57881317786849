/*
 * Shows a paged, searchable list of articles, loaded from the server through RxJava, with
 * pull-to-refresh and load-more. Each row can be liked, sent to a chat as a custom message, shared
 * inside the app or to WeChat, or opened in a web view. The view is set up in a fixed order:
 * onCreateView reads the arguments, finds the views, then builds the adapter and starts the first
 * load. Every list request goes through prefetchDataFromNet, and the result is handed to setData.
 * A row click first stores the clicked article's id, URLs, title and cover in fields;
 * praiseArticle, showShare and the share helpers then read those fields.
 */
package com.netease.nim.uikit.session.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.netease.nim.uikit.common.ui.dialog.ShareBottomDialog;
import com.netease.nim.uikit.model.XinLinHuiCuiWenZhangBean;
import com.netease.nim.uikit.session.activity.UpDataDianZan;
import com.netease.nim.uikit.session.adapter.ArticleAdapter;
import com.netease.nim.uikit.session.module.ChangeEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.common.util.sys.SysInfoUtil;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectFriendForSendArticleActivity;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectTeamListForArticlesActivity;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc_shanghai;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.ArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SendArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.ChooseSendSourceDialog;
import com.gartaro.mingjiaonline_doctor.my.ShareArticleToPatientAvtivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.XingLinHuiCuiAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The host passes its arguments through newInstance, and EventBus ChangeEvent posts pick the
 * article type filter. In send mode (a patient account was given) a row's send button posts the
 * article to that chat and closes the host activity.
 */
public class AllArticleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    private RecyclerView rvArticle;
    private ArticleAdapter articleAdapter;
    private XingLinHuiCuiAdapter xingLinHuiCuiAdapter;
    private APIService apiService;
    private Subscription netSubscription;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    /**
     * This is the page number for the next list request. A refresh resets it to 1, and setData
     * raises it by one after every successful response.
     */
    private int mNextRequestPage = 1;
    /**
     * This is the number of rows asked for per page. A response with fewer rows than this marks
     * the end of the list.
     */
    private int pageSize = 10;
    private Handler mHandler = new Handler();
    private EditText editText;
    /**
     * True when a non-empty patientAccid was passed. It picks the row layout, the detail URL and
     * whether the send button has a target.
     */
    private boolean isSend;
    private String patientAccid, clinicType, receiveAccount;
    private int sessiontype;
    private Dialog finishDialog;
    private View dialogView;
    private TextView cancle_tv, sure_tv, article_tips, item_title;
    private ChooseSendSourceDialog dialog;
    public static final int ARTICLE_MSG_RESULT = 777;
    /**
     * This is the filter index set by ChangeEvent. 1 maps to "COMMON" and 2 to "PAPER". 0 and any
     * other value send no type, so all articles are listed.
     */
    private int wenZhangShaiXuanId;
    private ShareBottomDialog shareBottomDialog;
    /**
     * These are set on every row child click, before the click is dispatched. They describe the
     * last clicked article until the next click.
     */
    private String articleUrl, shareArticleId, shareImage, shareTitle, wechatArticleUrl;
    private boolean p2p;
    /**
     * This is written on a thread-pool thread by weChatminiProgram. It holds the thumbnail source
     * until it is recycled.
     */
    private Bitmap bitmap;
    private IWXAPI api;
    /**
     * The bundle keys written here must match the ones onCreateView reads back. sessiontype 0
     * later means a one-to-one chat in send mode.
     */
    public static AllArticleFragment newInstance(String receiveAccount, String patientAccid, String clinicType, int sessiontype, boolean p2p) {
        Bundle bundle = new Bundle();
        bundle.putString("patientAccid", patientAccid);
        bundle.putString("receiveAccount", receiveAccount);
        bundle.putString("clinicType", clinicType);
        bundle.putInt("sessiontype", sessiontype);
        bundle.putBoolean("p2p", p2p);
        AllArticleFragment fragment = new AllArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before initViewUI, because the WeChat API, the dialogs and the
        // inflaters all use it.
        mContext = getActivity();
        // Registration happens on the first view creation. It is paired only with the unregister
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The arguments are read before initListener runs, because isSend and p2p are derived
        // there from patientAccid and sessiontype.
        patientAccid = getArguments().getString("patientAccid");
        clinicType = getArguments().getString("clinicType");
        sessiontype = getArguments().getInt("sessiontype");
        receiveAccount = getArguments().getString("receiveAccount");
        p2p = getArguments().getBoolean("p2p");
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_article_all, null);
        initViewUI();
        initRv();
        initListener();
        return view;
    }

    //初始化视图
    private void initViewUI() {
        rvArticle = view.findViewById(R.id.rv);
        editText = view.findViewById(R.id.et_shuru);
        swipeRefreshLayout = view.findViewById(R.id.srl);
        // The WeChat API object is created once per view. weChatFriendShare uses it for the
        // install check, and weChatminiProgram uses it to send the request.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    //初始化Listener
    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        view.findViewById(R.id.fabuwenzhangrongqi).setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit to the search box starts a fresh page-1 request. prefetchDataFromNet
                // drops the previous pending one, so only the last keystroke's results reach the
                // list.
                prefetchDataFromNet(true);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH. The keyboard is hidden and the list reloaded.
                // Returning true consumes the action, so the IME does not handle it again.
                if(actionId == 3) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    prefetchDataFromNet(true);
                    return true;
                }
                return false;
            }
        });
        initDialog();
        initFinishDialog();
        isSend = !TextUtils.isEmpty(patientAccid);//判断是否是发送文章
        apiService = RetrofitManager.getInstance().getService();
        if(isSend) {//是发送文章
            // In send mode, the p2p argument is replaced: sessiontype 0 gives a one-to-one session
            // and any other value a team session for the message built on send.
            p2p = sessiontype == 0;
            xingLinHuiCuiAdapter = new XingLinHuiCuiAdapter(R.layout.item_collect_article, null, isSend);
        } else {
            xingLinHuiCuiAdapter = new XingLinHuiCuiAdapter(R.layout.xinlinhuicui_item, null, isSend);
        }
        // This needs rvArticle, which initViewUI already found. The adapter calls
        // onLoadMoreRequested when the list is scrolled to its end.
        xingLinHuiCuiAdapter.setOnLoadMoreListener(this, rvArticle);
        xingLinHuiCuiAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.quick_view_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
        // Inside this lambda, view is the clicked child, not the fragment's root field. All share
        // and like actions read the fields filled in the next lines, so these assignments must
        // stay before the switch.
        xingLinHuiCuiAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = (XinLinHuiCuiWenZhangBean.ArticlesBean) adapter.getItem(position);
            shareArticleId = articlesBean.getId() + "";
            shareImage = articlesBean.getCoverUrl();
            wechatArticleUrl = articlesBean.getShareUrl();//微信分享链接
            // Only the send-mode detail URL carries from=chat. The URL put into a sent message
            // below never carries it. Only the doctor's own detail page adds his device and
            // account ids; a shared or sent link carries neither.
            if(isSend) {
                articleUrl = "https://pay.clinic.example/article/index.html?id=" + shareArticleId + "&status=" + articlesBean.getAuditStatus() + "&from=chat";
            } else {
                articleUrl = "https://pay.clinic.example/article/index.html?id=" + shareArticleId + "&status=" + articlesBean.getAuditStatus();
            }
            Log.e("articleUrl", "articleUrl=" + articleUrl);
            shareTitle = articlesBean.getCnTitle();
            switch (view.getId()) {
                case R.id.dianzanrongqi :
                    //点赞
                    if (!articlesBean.isLike()) {//尚未点赞时才请求点赞
                        // Tapping an article that is already liked does nothing. The like count is
                        // only changed after the server answers in praiseArticle.
                        praiseArticle();
                    }
                    break;
                case R.id.fasongrongqi :
                    //发送文章
                    String sendArticleUrl = "https://pay.clinic.example/article/index.html?id=" + shareArticleId + "&status=" + articlesBean.getAuditStatus();
                    ArticleAttachment articleAttachment = new ArticleAttachment();
                    articleAttachment.setTitle(getResources().getString(R.string.huanjiao_repot));
                    articleAttachment.setContent(articlesBean.getCnTitle());
                    articleAttachment.setThumbnail(articlesBean.getCoverUrl());
                    articleAttachment.setId(articlesBean.getId()+"");
                    articleAttachment.setUrl(sendArticleUrl);
                    //发送文章
                    IMMessage msg = MessageBuilder.createCustomMessage(patientAccid, p2p ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                            getResources().getString(R.string.articleinfo), articleAttachment);

                    // The remote extension tags the consultation kind. For example, clinicType
                    // "MY_DOCTOR" gives IM_MESSAGE_TYPE=MY_DOCTOR, any other non-empty value gives
                    // MY_CONSULTATION, and an empty clinicType adds no extension.
                    if(!TextUtils.isEmpty(clinicType)) {//是否是定向诊断
                        Map<String, Object> map =new HashMap<>();
                        if(clinicType.equals("MY_DOCTOR")) {//定向诊断
                            map.put("IM_MESSAGE_TYPE", "MY_DOCTOR");
                        } else {
                            map.put("IM_MESSAGE_TYPE", "MY_CONSULTATION");
                        }
                        msg.setRemoteExtension(map);
                    }
                    NIMClient.getService(MsgService.class).sendMessage(msg,false);
                    // The sent message is also posted on EventBus, so the app's own subscribers
                    // can show it. The host activity is then closed, which returns the user to the
                    // chat.
                    EventBus.getDefault().post(msg);
                    ((Activity)mContext).finish();
                    break;
                case R.id.fenxiang_rongqi :
                    //分享文章
                    showShare();
                    break;
                default :
                    //查看文章详情
                    view.findViewById(R.id.item_ll_xinlin).setClickable(false);//防止重复点击
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.findViewById(R.id.item_ll_xinlin).setClickable(true);
                        }
                    }, 500);
                    Intent intent = new Intent();
                    // The device id and the current account id are added only to the detail page
                    // opened here, after the from and status parameters.
                    intent.putExtra(WebviewActivity.URL_PATH, articleUrl + "&device=" + SysInfoUtil.getTelephonyDeviceId(mContext) + "&doctorid=" +
                            MyApplication.getInstance().accountID);
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.putExtra("needadjustsize", true);
                    // The receiver is passed on only when one exists, so the web view can send to
                    // the same chat. sessiontype is passed either way.
                    if(!TextUtils.isEmpty(patientAccid)){
                        intent.putExtra("receiveAccount",patientAccid);
                    }
                    intent.putExtra("sessiontype",sessiontype);
                    startActivity(intent);
                    break;
            }
        });
        rvArticle.setAdapter(xingLinHuiCuiAdapter);
        rvArticle.setLayoutManager(new LinearLayoutManager(mContext));//垂直显示
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        // The refresh spinner is shown before the first load. onNext and onError turn it off
        // again.
        swipeRefreshLayout.setRefreshing(true);
        prefetchDataFromNet(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is paired with the register call in onCreateView. Cancelling netSubscription stops
        // a pending list or share-count callback from touching views after the fragment is gone.
        EventBus.getDefault().unregister(this);
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
    }

    /**
     * Refresh true loads page 1 and replaces the list. False loads mNextRequestPage and appends to
     * it.
     */
    private void prefetchDataFromNet(boolean Refresh) {
        //取消上一次尚未结束的请求
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            // Only one list request is kept alive. A new keystroke, refresh or page load drops the
            // one still pending, so a slow earlier response cannot overwrite newer results.
            // addShareNumb stores into the same field, so a list load started while it is pending
            // unsubscribes it as well.
            netSubscription.unsubscribe();
        }
        if (Refresh) {
            mNextRequestPage = 1;
            // Load-more is switched off while page 1 is loading, so a scroll to the end cannot
            // start a page-2 request that mixes with the refreshed data.
            xingLinHuiCuiAdapter.setEnableLoadMore(false);
        }
        // An empty search box sends null instead of an empty string, so the request carries no
        // keyword.
        String yy = TextUtils.isEmpty(editText.getText().toString()) ? null : editText.getText().toString();
        String ty = null;
        switch (wenZhangShaiXuanId) {
            case 0 :
                break;
            case 1 :
                ty = "COMMON";
                break;
            case 2 :
                ty = "PAPER";
                break;
        }
        // The request is built from the account id, keyword, page, page size and type. It runs on
        // the io scheduler, and the results are delivered on the main thread. The first map passes
        // the response through HttpResultFunc_shanghai, and the second keeps only the article
        // list.
        netSubscription = apiService.articalList(MyApplication.getInstance().accountID, yy, mNextRequestPage, pageSize, ty)
                .map(new HttpResultFunc_shanghai<XinLinHuiCuiWenZhangBean>())
                .map(new Func1<XinLinHuiCuiWenZhangBean, List<XinLinHuiCuiWenZhangBean.ArticlesBean>>() {
                    @Override
                    public List<XinLinHuiCuiWenZhangBean.ArticlesBean> call(XinLinHuiCuiWenZhangBean almostDetails) {
                        return almostDetails.getArticles();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<XinLinHuiCuiWenZhangBean.ArticlesBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner and loading dialog are cleared and the error
                        // message is shown as a toast. Only a page load marks load-more as failed,
                        // so the user can retry by scrolling.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        CommonUtils.showToast(mContext, e.getMessage());
                        DissWeiXinLoading();
                        if(!Refresh) {
                            xingLinHuiCuiAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(List<XinLinHuiCuiWenZhangBean.ArticlesBean> result) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        DissWeiXinLoading();
                        boolean isEnd = false;
                        // For example, 7 rows with pageSize 10 means this was the last page.
                        // Exactly 10 rows leaves the end open for another page. A null list is not
                        // treated as the end.
                        if(result != null && result.size() < pageSize) {
                            isEnd = true;
                        }
                        setData(Refresh, result, isEnd);
                    }
                });
    }

    @Override
    public void onRefresh() {
        prefetchDataFromNet(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is loaded one second later from a new main-thread Handler. It does not
        // reset the page number.
        new Handler().postDelayed(() -> prefetchDataFromNet(false), 1000);
    }

    private void setData(boolean Refresh, List<XinLinHuiCuiWenZhangBean.ArticlesBean> rowsBeans, boolean isEnd) {
        // The page counter moves on after every success, refresh or not. For example, a refresh
        // asks for page 1 and leaves 2, and the next load-more asks for page 2 and leaves 3.
        mNextRequestPage++;
        // This is 1 when the response held no rows (null or empty) and 0 otherwise. Only refreshes
        // use it.
        final int size = rowsBeans == null || rowsBeans.size() == 0 ? 1 : 0;
        int size1 = rowsBeans != null ? rowsBeans.size() : 0;

        if (Refresh) {
            if(size != 0) {//空数据
                // An empty refresh clears the rows and shows an empty view. With no search text it
                // is a plain "no articles" view. With search text it is a view that quotes the
                // search term.
                xingLinHuiCuiAdapter.setNewData(null);
                if(TextUtils.isEmpty(editText.getText())) {//无搜索词
                    View notData = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item, null);
                    TextView tv = notData.findViewById(R.id.zanwuwhat);
                    tv.setText("暂无文章");
                    xingLinHuiCuiAdapter.setEmptyView(notData);
                } else {//有搜索词
                    View notData = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhesousuo_item, null);
                    TextView tips = notData.findViewById(R.id.tips);
                    tips.setText("未找到\"" + editText.getText() + "\"相关文章");
                    xingLinHuiCuiAdapter.setEmptyView(notData);
                }
            } else {
                xingLinHuiCuiAdapter.setNewData(rowsBeans);
            }
        } else {
            // An empty page-load response appends nothing. It still counts as the end, because 0
            // is below pageSize.
            if (size1 > 0) {
                xingLinHuiCuiAdapter.addData(rowsBeans);
            }
        }

        if(isEnd) {
            // At the end of the list, loadMoreEnd(true) hides the end footer. Otherwise
            // loadMoreComplete lets the next scroll to the bottom request another page.
            xingLinHuiCuiAdapter.loadMoreEnd(true);
        } else {
            xingLinHuiCuiAdapter.loadMoreComplete();
        }

    }

    private void showShare() {
        // The dialog and its listener are built once and reused. The listener reads the share
        // fields when a menu item is tapped, so it always uses the most recently clicked article.
        if (shareBottomDialog == null) {
            shareBottomDialog = new ShareBottomDialog(mContext);
            shareBottomDialog.setOnMenuClickListener(new ShareBottomDialog.OnMenuClickListener() {
                @Override
                public void onMenuClick(int which) {
                    shareBottomDialog.dismiss();
                    // Menu index 3 shares a WeChat mini program card and 4 shares to WeChat
                    // Moments. Indexes 0, 1 and 2 pick a friend, a team or a patient inside the
                    // app. Any other index does nothing.
                    switch (which) {
                        case 3 :
                            //小程序分享
                            weChatminiProgram();
                            break;
                        case 4 :
                            //微信朋友圈分享
                            weChatFriendShare(false);
                            break;
                        case 0 :
                        case 1 :
                        case 2 :
                            //新林分享给好友、群、患者
                            shareInsideApp(which);
                            break;
                    }
                }
                private void shareInsideApp(int which) {
                    Intent intent = new Intent();
                    switch (which) {
                        case 0 :
                            intent.setClass(mContext, SelectFriendForSendArticleActivity.class);
                            break;
                        case 1 :
                            intent.setClass(mContext, SelectTeamListForArticlesActivity.class);
                            break;
                        case 2 :
                            intent.setClass(mContext, ShareArticleToPatientAvtivity.class);
                            break;
                    }
                    // receiveAccount comes from the fragment arguments. It is passed only when one
                    // was given.
                    if(receiveAccount != null) {
                        intent.putExtra("receiveAccount", receiveAccount);
                    }
                    intent.putExtra(WebviewActivity.ID, shareArticleId);
                    intent.putExtra(WebviewActivity.URL, articleUrl);
                    intent.putExtra(WebviewActivity.CONTENT, shareTitle);
                    intent.putExtra(WebviewActivity.TITLE, getString(R.string.huanjiao_repot));
                    intent.putExtra(WebviewActivity.THUMBNAIL, shareImage);
                    // The picker activity is started for a result. onActivityResult adds to the
                    // share count only when it returns RESULT_OK with this request code.
                    startActivityForResult(intent, ARTICLE_MSG_RESULT);
                }
                private void weChatFriendShare(boolean toFriend) {
                    //微信分享：true 为好友，false 为朋友圈
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(mContext,"未安装微信,无法分享", Toast.LENGTH_SHORT).show();
                    } else {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setShareType(4);
                        // A null title becomes an empty string, and that value stays in the
                        // shareTitle field.
                        if(TextUtils.isEmpty(shareTitle)) {
                            shareTitle = "";
                        }

                        sp.setTitle(shareTitle);
                        // Only an http or https cover URL is sent as a link. Otherwise, including
                        // null or empty, the launcher icon is decoded and sent as image data.
                        if(!TextUtils.isEmpty(shareImage) && shareImage.startsWith("http")) {
                            sp.setImageUrl(shareImage);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bitmap);
                        }

                        // The WeChat link comes from the article's shareUrl. If it does not start
                        // with http, the share stops with a toast and nothing is sent.
                        if(!TextUtils.isEmpty(wechatArticleUrl) && wechatArticleUrl.startsWith("http")) {
                            sp.setUrl(wechatArticleUrl);
                        } else {
                            Toast.makeText(mContext, "url不合法", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Platform wechat = ShareSDK.getPlatform(toFriend ? Wechat.NAME : WechatMoments.NAME);
                        wechat.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // The share count is raised only when ShareSDK reports completion.
                                // Errors and cancels change nothing.
                                if(!TextUtils.isEmpty(shareArticleId)) {//分享后加分享数量
                                    addShareNumb();
                                }
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        });
                        wechat.share(sp);
                    }
                }
            });

        }
        if(!shareBottomDialog.isShowing()) {
            shareBottomDialog.show();
        }
    }

    private void weChatminiProgram() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext,"未安装微信,无法分享", Toast.LENGTH_SHORT).show();
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            // In this method the WeChat request itself is built from the WXMiniProgramObject below
            // and sent through the IWXAPI object.
            sp.setShareType(12);
            if(TextUtils.isEmpty(shareTitle)) {
                shareTitle = "";
            }

            sp.setTitle(shareTitle);
            if(!TextUtils.isEmpty(shareImage) && shareImage.startsWith("http")) {
                sp.setImageUrl(shareImage);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                sp.setImageData(bitmap);
            }

            // This checks articleUrl, which is also used as the fallback web page link for clients
            // that cannot open the mini program.
            if(!TextUtils.isEmpty(articleUrl) && articleUrl.startsWith("http")) {
                sp.setUrl(articleUrl);
            } else {
                Toast.makeText(mContext, "url不合法", Toast.LENGTH_SHORT).show();
                return;
            }

            // The mini program page path carries the article id. The same path is given to both
            // the share params and the mini program object.
            String p = "/pages/healthEducation/ArticleDetail?id=" + shareArticleId;
            sp.setWxUserName("YOUR_MINI_PROGRAM_ID");
            sp.setWxPath(p);

            WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
            wxMiniProgramObject.webpageUrl = articleUrl; // 兼容低版本的网页链接
            wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            wxMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            wxMiniProgramObject.path = p;            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
            msg.title = shareTitle;                    // 小程序消息title
            // Picasso's synchronous get blocks while the image downloads, so the thumbnail is
            // built and the request sent on a thread-pool thread instead of the main thread.
            ThreadPoolManager.getInstance().addTask(() -> {
                try {
                    // A missing cover, or the literal text "null", falls back to the launcher
                    // icon. So does a download that yields no bitmap.
                    if(TextUtils.isEmpty(shareImage) || shareImage.equals("null")) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    } else {
                        bitmap = Picasso.get().load(shareImage).get();
                        if(bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }
                    }

                    // The thumbnail is scaled to 200 by 200 pixels and turned into bytes for
                    // thumbData.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                    msg.thumbData = WebviewActivity.Bitmap2Bytes(thumbBmp);                      // 设置缩略图
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds is used as the transaction id for this
                    // request. The scene is a WeChat chat session.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                    bitmap.recycle();
                    // The share count is raised as soon as the request is handed to WeChat,
                    // without waiting for a reply. An IOException from the download skips both the
                    // send and the count.
                    if(!TextUtils.isEmpty(shareArticleId)) {//分享后加分享数量
                        addShareNumb();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void initDialog() {
        dialog = new ChooseSendSourceDialog(mContext);
        // All three buttons close the dialog. The text option opens the web article editor in
        // WebviewActivity, and the write option opens SendArticleActivity.
        dialog.setmListener(v -> {
            switch (v.getId()) {
                case R.id.close_img :
                    dialog.dismiss();
                    break;
                case R.id.text_ll :
                    //跳到H5发表文章
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra(WebviewActivity.URL_PATH, "https://webapp.clinic.example/mobile/" +
                            "common_controller/newarticle.html?");
                    intent.putExtra("needadjustsize", true);
                    startActivity(intent);
                    dialog.dismiss();
                    break;
                case R.id.write_ll :
                    //跳到APP发表文章
                    startActivity(new Intent(mContext, SendArticleActivity.class));
                    dialog.dismiss();
                    break;
            }
        });
    }
    //为文章点赞
    private void praiseArticle() {
        // The id is captured now, because shareArticleId changes with the next row click before
        // the response may arrive.
        final String articleId = shareArticleId;
        apiService.likeArticle(MyApplication.getInstance().accountID, shareArticleId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures go to HttpExceptionUtil. Both reconnect callbacks are empty, so
                        // choosing either one does nothing more.
                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase base) {
                        // Only code 200 updates the row. That row gets its like count raised by
                        // one and is marked liked, then redrawn through setData.
                        if (base.getCode() == 200) {
                            // The row is found again by the article id sent in the request.
                            int pos = xingLinHuiCuiAdapter.findArticlePos(articleId);
                            if (pos < 0) {
                                return;
                            }
                            XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = xingLinHuiCuiAdapter.getData().get(pos);
                            int likes = articlesBean.getLikes();
                            likes += 1;
                            articlesBean.setLikes(likes);
                            articlesBean.setLike(true);
                            xingLinHuiCuiAdapter.setData(pos, articlesBean);
                            // When the liked article belongs to the signed-in doctor,
                            // UpDataDianZan is told to update through the application object.
                            if(!TextUtils.isEmpty(articlesBean.getDoctorId()) && TextUtils.equals(articlesBean.getDoctorId(), MyApplication.getInstance().accountID)) {
                                UpDataDianZan.getInstance();
                                UpDataDianZan.updateDianZan(((Activity)mContext).getApplication());
                            }
                        }
                    }
                });
    }
    //为文章加分享数量
    private void addShareNumb() {
        // Raises the server share count for shareArticleId. On code 200 that article's row gets
        // its share count raised by one.
        final String articleId = shareArticleId;
        netSubscription = apiService.addShareNumb(MyApplication.getInstance().accountID, shareArticleId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase base) {
                        if (base.getCode() == 200) {
                            // If the article is no longer in the list, for example after a refresh
                            // or a new search, the reply is ignored.
                            int pos = xingLinHuiCuiAdapter.findArticlePos(articleId);
                            if (pos < 0) {
                                return;
                            }
                            XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = xingLinHuiCuiAdapter.getData().get(pos);
                            int shares = articlesBean.getShares();
                            shares += 1;
                            articlesBean.setShares(shares);
                            xingLinHuiCuiAdapter.setData(pos, articlesBean);
                        }
                    }
                });

    }
    private void initFinishDialog() {
        // The dialog's two buttons use this fragment as their click listener, so their taps arrive
        // in onClick by view id.
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog, null);
        cancle_tv = dialogView.findViewById(R.id.cancle_tv);
        sure_tv = dialogView.findViewById(R.id.sure_tv);
        article_tips = dialogView.findViewById(R.id.article_tips);
        article_tips.setVisibility(View.VISIBLE);
        item_title = dialogView.findViewById(R.id.item_title);
        item_title.setText("温馨提示");
        cancle_tv.setText("知道了");
        sure_tv.setText("去查看");
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        // The window is stretched to full width and wraps its content height. It is centred on a
        // transparent background, and a touch outside closes it.
        finishDialog = new Dialog(mContext, R.style.Theme_Dialog_From_Bottom);
        finishDialog.setContentView(dialogView);

        Window window = finishDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;// 居中
        window.setAttributes(wl);
        finishDialog.setCanceledOnTouchOutside(true);// 点击外部Dialog消失;
    }

    @Override
    public void onClick(View view) {
        // This handles the publish button in the fragment layout and the two buttons of
        // finishDialog. "Go and look" closes the dialog and opens ArticleActivity, and "got it"
        // only closes it.
        switch (view.getId()) {
            case R.id.fabuwenzhangrongqi :
                //发表文章
                showChooseDialog();
                break;
            case R.id.sure_tv :
                //去查看
                if(finishDialog != null && finishDialog.isShowing()) {
                    finishDialog.dismiss();
                }
                startActivity(new Intent(mContext, ArticleActivity.class));
                break;
            case R.id.cancle_tv :
                //知道了
                if(finishDialog != null && finishDialog.isShowing()) {
                    finishDialog.dismiss();
                }
                break;
        }
    }

    private void showChooseDialog() {
        // The chooser is shown only when it exists and is not already showing, so repeated taps do
        // not stack dialogs.
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the in-app share pickers counts as a share. A cancelled
        // picker leaves the count unchanged.
        if (resultCode ==  Activity.RESULT_OK) {
            switch (requestCode) {
                case ARTICLE_MSG_RESULT :
                    //站内分享返回
                    if(!TextUtils.isEmpty(shareArticleId)) {//分享后加分享数量
                        addShareNumb();
                    }
                    break;
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. For example, id 2 sets the type to "PAPER", shows
     * the loading dialog and reloads page 1. onNext or onError dismisses the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ChangeEvent changeEvent) {
        wenZhangShaiXuanId = changeEvent.getId();
        showWeiXinLoading();
        prefetchDataFromNet(true);
    }

    private void initRv() {}
}
