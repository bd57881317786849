/*
 * Lists the doctor's own published and bookmarked articles, fetched by account id with an optional
 * search text and type filter, and lets the user send one as a custom chat message or open it in a
 * web view. Loads start on resume, on pull-to-refresh, on every text change, on the search key and
 * on a ChangeEvent from the event bus. Each new load cancels the previous request, so only the
 * latest result fills the list. Results are merged into one shared list, tagged with group names
 * and handed to the adapter, which then gets a sticky header decoration or an empty view. Sending
 * a message also finishes the hosting activity.
 */
package com.netease.nim.uikit.session.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.model.ArticleBean;
import com.netease.nim.uikit.model.DoctorArticleBean;
import com.netease.nim.uikit.session.adapter.ArticleAdapter;
import com.netease.nim.uikit.session.module.ChangeEvent;
import com.netease.nim.uikit.session.view.StickHeaderView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.common.util.sys.SysInfoUtil;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;

import java.util.ArrayList;
import java.util.HashMap;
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
 * Acts as its own refresh, item-click and item-child-click listener; initListener connects the
 * refresh layout and the adapter to this instance.
 */
public class ArticleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private View view;
    private RecyclerView rvArticle;
    private EditText editText;
    /**
     * Read from the arguments and passed unchanged to the web view intent.
     */
    private int sessiontype;
    /**
     * Type filter set by ChangeEvent: 1 selects COMMON, 2 selects PAPER, and any other value,
     * including the default 0, sends no type.
     */
    private int wenZhangShaiXuanId;

    private String patientAccid;
    private String clinicType;
    private ArticleAdapter articleAdapter;
    /**
     * Shared list that backs the adapter; each successful load clears it and refills it in place.
     */
    List<DoctorArticleBean.ArticlesBean> articlesBeanList = new ArrayList<DoctorArticleBean.ArticlesBean>();
    private List<ArticleBean> data;
    /**
     * Decides whether the sent message uses the P2P or the team session type.
     */
    private boolean p2p;
    private APIService apiService;
    /**
     * Handle to the request in flight, kept so a newer load or onDestroy can cancel it.
     */
    private Subscription netSubscription;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stores the chat target, clinic type, session type and P2P flag in the arguments bundle,
     * which onCreateView reads back, so the fragment needs to be created through this method.
     */
    public static ArticleFragment newInstance(String patientAccid, String clinicType, int sessiontype, boolean p2p) {
        Bundle arg = new Bundle();
        arg.putString("patientAccid", patientAccid);
        arg.putString("clinicType", clinicType);
        arg.putInt("sessiontype", sessiontype);
        arg.putBoolean("p2p", p2p);
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The guard matters because onCreateView can run again on the same instance while it is
        // still registered, and registering twice throws in EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        patientAccid = getArguments().getString("patientAccid");
        clinicType = getArguments().getString("clinicType");
        sessiontype = getArguments().getInt("sessiontype");
        p2p = getArguments().getBoolean("p2p");
        // Inflated with a null parent, so the layout parameters on the XML root are not applied.
        view = inflater.inflate(R.layout.fragment_article, null);
        // Views must be found first, because initRv and initListener use the list, the refresh
        // layout and the edit text.
        initViewUI();
        initRv();
        initListener();
        return view;
    }

    private void initViewUI() {
        rvArticle = (RecyclerView) view.findViewById(R.id.rvArticle);
        editText = (EditText) view.findViewById(R.id.et_shuru);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
    }

    private void initRv() {
        rvArticle.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares articlesBeanList, so clearing and refilling that list in onNext
        // changes the adapter's data directly.
        articleAdapter = new ArticleAdapter(R.layout.item_article_vp, articlesBeanList);
        rvArticle.setAdapter(articleAdapter);
    }

    /**
     * Runs from onResume, so every return to the fragment fetches a fresh list.
     */
    private void getData() {
        apiService = RetrofitManager.getInstance().getService();
        prefetchDataFromNet();
    }

    private void initListener() {

          swipeRefreshLayout.setOnRefreshListener(this);
        // Only afterTextChanged does anything: each edit, down to a single typed character, starts
        // a request that cancels the one before it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                prefetchDataFromNet();
            }
        });

        articleAdapter.setOnItemChildClickListener(this);
        articleAdapter.setOnItemClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and reloads; any other editor action returns
                // false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    prefetchDataFromNet();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        prefetchDataFromNet();
    }

    //请求文章列表
    private void prefetchDataFromNet() {

        // Cancelling the earlier subscription stops a slow earlier response from overwriting a
        // newer one.
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }

        String searchValue = editText.getText().toString();
        // Blank search text is sent as null rather than as an empty string.
        if(TextUtils.isEmpty(searchValue)){
            searchValue=null;
        }
        String articleType=null;
        if (wenZhangShaiXuanId==1){
            articleType="COMMON";
        }else if (wenZhangShaiXuanId==2){
            articleType="PAPER";
        }
        // Needed because a text change or event can arrive before onResume has run getData.
        if (apiService == null) {
            apiService = RetrofitManager.getInstance().getService();
        }

        // The request runs on the io scheduler and the callbacks run on the main thread, so they
        // can update views.
        netSubscription = apiService.getDoctorPushArticle(MyApplication.getInstance().accountID,searchValue,articleType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<DoctorArticleBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh spinner and the loading dialog are dismissed on failure as
                        // well, so neither stays on screen.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        CommonUtils.showToast(mContext,e.getMessage()+ "https://api.app.example/");
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<DoctorArticleBean> caseBeanQueryResponseBase) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        DissWeiXinLoading();
                        articlesBeanList.clear();
                        //拿到数据集合开始添加到layout
                        List<DoctorArticleBean.ArticlesBean>
                                articleIllnessBeanListMe = new ArrayList<>();
                        List<DoctorArticleBean.ArticlesBean>
                                articleIllnessBeanListCollection = new ArrayList<>();

                        // A null group stays an empty list, so the loops and addAll calls below
                        // run without error.
                        if (caseBeanQueryResponseBase.getData().getMyReleaseArticles() != null) {
                            articleIllnessBeanListMe = caseBeanQueryResponseBase.getData().getMyReleaseArticles();
                        }
                        if (caseBeanQueryResponseBase.getData().getMyBookmarkArticles() != null) {
                            articleIllnessBeanListCollection = caseBeanQueryResponseBase.getData().getMyBookmarkArticles();
                        }

                        for (DoctorArticleBean.ArticlesBean articlesBean : articleIllnessBeanListMe) {
                            articlesBean.setGroupName("我发布的");
                        }

                        // Marks the final own article as last only when bookmarks follow. For
                        // example, 3 own and 2 bookmarked articles give last=true only at own
                        // index 2; with no bookmarks the own articles' last flag is not touched.
                        for (int i = 0; i < articleIllnessBeanListMe.size(); i++) {
                            DoctorArticleBean.ArticlesBean articlesBean = articleIllnessBeanListMe.get(i);
                            articlesBean.setGroupName("我发布的");
                            if (articleIllnessBeanListCollection.size() > 0) {
                                articlesBean.setLast(i == articleIllnessBeanListMe.size() - 1);
                            }

                        }


                        // Bookmarked articles get the second group name and are never marked last.
                        for (DoctorArticleBean.ArticlesBean articlesBean : articleIllnessBeanListCollection) {
                            articlesBean.setGroupName("我收藏的");
                            articlesBean.setLast(false);
                        }
                        // Own articles come first and bookmarks after, so each group's rows stay
                        // together in the list.
                        articlesBeanList.addAll(articleIllnessBeanListMe);
                        articlesBeanList.addAll(articleIllnessBeanListCollection);


                        setData(articlesBeanList);
                    }
                });
    }

    private void setData(List<DoctorArticleBean.ArticlesBean> newData) {
        // A null list and an empty list are treated the same way.
        boolean isEmpty = newData == null || newData.size() == 0;
        if (isEmpty) {
            // Removes the decoration that the other branch adds at index 0, so an empty list has
            // no header decoration.
            if (rvArticle.getItemDecorationCount() != 0) {
                rvArticle.removeItemDecorationAt(0);
            }
            articleAdapter.setNewData(null);
            // The empty view depends on the search box: blank text shows a no-articles message,
            // and anything else shows a not-found message that quotes the search text.
            if (TextUtils.isEmpty(editText.getText())) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item, null);
                TextView zanwuwhat = (TextView) view.findViewById(R.id.zanwuwhat);
                zanwuwhat.setText("暂无文章");
                articleAdapter.setEmptyView(view);
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhesousuo_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tips);
                textView.setText("未找到\"" + editText.getText() + "\"相关文章");
                articleAdapter.setEmptyView(view);
            }
        } else {
            // Added only when no decoration is present, so repeated loads do not stack headers.
            if (rvArticle.getItemDecorationCount() == 0) {
                rvArticle.addItemDecoration(new StickHeaderView(mContext, true), 0);
            }
        }

        // Runs after both branches, so the adapter receives the new list whether or not it is
        // empty.
        articleAdapter.setNewData(newData);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DoctorArticleBean.ArticlesBean articlesBean = (DoctorArticleBean.ArticlesBean) adapter.getItem(position);
        String articleId = articlesBean.getId() + "";
        switch (view.getId()) {
            case R.id.fasongrongqi://发送
                // The link carries the article id and audit status, not the doctor's device or account id.
                String url = "https://pay.app.example/article/index.html" + "?id=" + articleId + "&status="+articlesBean.getAuditStatus();

                // The attachment uses a fixed title resource, the article title as content, the
                // cover as thumbnail, and the article id and the link built above.
                ArticleAttachment articleAttachment = new ArticleAttachment();
                articleAttachment.setTitle(getResources().getString(R.string.huanjiao_repot));
                articleAttachment.setContent(articlesBean.getCnTitle());
                articleAttachment.setThumbnail(articlesBean.getCoverUrl());
                articleAttachment.setId(articlesBean.getId() + "");
                articleAttachment.setUrl(url);
                // Addressed to patientAccid as a P2P or team message, depending on the p2p flag.
                IMMessage article = MessageBuilder.createCustomMessage(patientAccid,
                        p2p ? SessionTypeEnum.P2P : SessionTypeEnum.Team, getResources().getString(R.string.articleinfo), articleAttachment);

                // A push payload is attached only when clinicType is set: MY_DOCTOR keeps its own
                // type, and any other value maps to MY_CONSULTATION.
                if (!TextUtils.isEmpty(clinicType)) {
                    Map<String, Object> pushPayload = new HashMap<String, Object>();

                    if (clinicType.equals("MY_DOCTOR")) {
                        pushPayload.put("IM_MESSAGE_TYPE", "MY_DOCTOR");
                    } else {
                        pushPayload.put("IM_MESSAGE_TYPE", "MY_CONSULTATION");
                    }

                    article.setRemoteExtension(pushPayload);
                }

                // Passing false sends the message as a new send rather than a resend.
                NIMClient.getService(MsgService.class).sendMessage(article, false);
                // The same message object is also posted on the event bus, and then the host is
                // finished, which requires mContext to be an Activity.
                EventBus.getDefault().post(article);
                ((Activity) mContext).finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
    }

    /**
     * Runs on the main thread: stores the new filter id, shows the loading dialog and reloads;
     * both onNext and onError dismiss that dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ChangeEvent event) {
        wenZhangShaiXuanId = event.getId();
        showWeiXinLoading();
        prefetchDataFromNet();
    }


    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DoctorArticleBean.ArticlesBean articlesBean = (DoctorArticleBean.ArticlesBean) adapter.getItem(position);
        String articleId = articlesBean.getId() + "";

        Intent intent = new Intent();
        // The sent link's query plus the doctor's device and account ids and from=chat.
        String webPageUrl = "https://pay.app.example/article/index.html" + "?id=" + articleId + "&device=" + SysInfoUtil.getTelephonyDeviceId(mContext) + "&doctorid=" + MyApplication.getInstance().accountID+"&status="+articlesBean.getAuditStatus()+"&from=chat";
        intent.putExtra(WebviewActivity.URL_PATH, webPageUrl);
        intent.setClass(mContext, WebviewActivity.class);
        intent.putExtra("needadjustsize", true);
        // receiveAccount is added only when a chat target was passed in, while sessiontype is
        // always added.
        if (!TextUtils.isEmpty(patientAccid)){
            intent.putExtra("receiveAccount", patientAccid);
        }
        intent.putExtra("sessiontype",sessiontype);
        startActivity(intent);
    }
}
