/*
 * Shows the doctor's collected articles as a paged, searchable list with pull-to-refresh, and lets
 * each row be liked, opened as a web page or shared. Every list load goes through
 * prefetchDataFromNet, which is started by onResume, swipe refresh, each edit of the search box, a
 * filter map posted on EventBus, and the adapter's load-more callback; setData then fills or
 * appends to the adapter and moves the page counter. A row's child click stores that article's id,
 * position, title, cover and links in fields. The later share, like and share-count calls all read
 * those fields, so they act on the row clicked last. Sharing goes to in-app chat or patient
 * screens, a WeChat mini-program card or WeChat Moments, and each path bumps the row's share count
 * once its share is sent or confirmed.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.CollectArticleAdapter;
import com.gartaro.mingjiaonline_doctor.my.ShareArticleToPatientAvtivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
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
import rx.schedulers.Schedulers;

/**
 * 心邻荟萃
 */
public class NewCollectArticleFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CollectArticleAdapter xingLinHuiCuiAdapter;
    private Subscription netSubscription;
    private ShareBottomDialog shareBottomDialog;
    private EditText editText;
    /**
     * Filter taken from the EventBus map: 1 asks for COMMON articles, 2 for PAPER, and any other
     * value, including the default 0, sends no type.
     */
    private int wenZhangShaiXuanId;
    private APIService apiService;
    /**
     * Set from the last clicked row and read later by the share and like calls.
     */
    private String shareArticleId, articleUrl;
    /**
     * Page number the next request asks for; reset to 1 on refresh and raised by setData after
     * each successful load, so after page 1 arrives it holds 2 for load-more.
     */
    private int mNextRequestPage = 1;
    private int pageSize = 20;
    /**
     * Adapter position of the last clicked row; like and share-count responses update the item at
     * this position.
     */
    private int sharePos;
    private IWXAPI api;
    private String wechatArticleUrl;
    private String shareImage, shareTitle;
    /**
     * Cover bitmap loaded on a pool thread to build the mini-program thumbnail.
     */
    private Bitmap bitmap;
    /**
     * Request code for the in-app share screens; a RESULT_OK return with this code counts one
     * share.
     */
    public static final int ARTICLE_MSG_RESULT = 777;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_new_collect, null);
        // initViewUI looks up its children in view, so view must be assigned first.
        initViewUI();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initViewUI registers again when the view is created again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 网络请求数据
     */
    private void prefetchDataFromNet(boolean isRefresh) {
        // Whatever request netSubscription holds is cancelled first, so an older page cannot land
        // after a newer one. Like calls are stored in this same field, so a pending one is
        // cancelled too. Share-count calls are not, as the refresh on return from a share would
        // cancel them.
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
        // A refresh restarts from page 1 and turns load-more off, so a scroll to the bottom cannot
        // fetch a page while the first one is reloading.
        if (isRefresh) {
            mNextRequestPage = 1;
            xingLinHuiCuiAdapter.setEnableLoadMore(false);
        }
        // An empty search box sends null rather than an empty string as the name.
        String wenZhangMingCheng = editText.getText().toString();
        if (TextUtils.isEmpty(wenZhangMingCheng)) {
            wenZhangMingCheng = null;
        }
        String type = null;
        if (wenZhangShaiXuanId == 1) {
            type = "COMMON";
        } else if (wenZhangShaiXuanId == 2) {
            type = "PAPER";
        }

        // The response is unwrapped by HttpResultFunc_shanghai and reduced to its article list;
        // the call runs on an io thread and results arrive on the main thread, where the adapter
        // can be touched.
        netSubscription = apiService.getCollectList(MyApplication.getInstance().accountID, wenZhangMingCheng, mNextRequestPage, pageSize, type)
                .map(new HttpResultFunc_shanghai<>())
                .map(bean -> bean.getArticles())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<XinLinHuiCuiWenZhangBean.ArticlesBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        CommonUtils.showToast(mContext, "加载失败，请重试~");
                        DissWeiXinLoading();

                        // Only a failed load-more marks the footer as failed so it can be retried;
                        // a failed refresh leaves the current list in place.
                        if (!isRefresh) {
                            xingLinHuiCuiAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(List<XinLinHuiCuiWenZhangBean.ArticlesBean> datas) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        DissWeiXinLoading();
                        // The flag is set when the page comes back short, e.g. 12 items for a page
                        // size of 20, and setData then ends load-more; a full page of 20, or a
                        // null list, leaves it false so paging goes on.
                        boolean haveNextPage = false;
                        if (datas != null && datas.size() < pageSize) {
                            haveNextPage = true;
                        }
                        setData(isRefresh, datas, haveNextPage);
                    }
                });
    }

    /**
     * Applies one loaded page: a refresh replaces the list or shows an empty view, a load-more
     * appends, and the footer is then ended or left ready according to haveNextPage.
     */
    private void setData(boolean isRefresh, List<XinLinHuiCuiWenZhangBean.ArticlesBean> datas, boolean haveNextPage) {
        // The counter moves on even when the page is empty, so the next load-more asks for the
        // following page number.
        mNextRequestPage++;
        // size is only a flag: 1 when the page is null or empty, 0 when it has items.
        int size = datas != null && datas.size() != 0 ? 0 : 1;
        int mPageSize = datas == null ? 0 : datas.size();
        if (isRefresh) {
            if (size == 1) {
                // The empty view depends on the search box: with no text it says there are no
                // articles, and with text it names the searched term.
                if (TextUtils.isEmpty(editText.getText())) {
                    View viewss = LayoutInflater.from(getActivity()).inflate(R.layout.zanwuhuanzhe_item, null);
                    ((TextView) viewss.findViewById(R.id.zanwuwhat)).setText("暂无文章");
                    xingLinHuiCuiAdapter.setEmptyView(viewss);
                } else {
                    View viewss = LayoutInflater.from(getActivity()).inflate(R.layout.zanwuhuanzhesousuo_item, null);
                    ((TextView) viewss.findViewById(R.id.tips)).setText("未找到\"" + editText.getText() + "\"相关文章");
                    xingLinHuiCuiAdapter.setEmptyView(viewss);
                }
                // Clearing the data makes the adapter show the empty view just set.
                xingLinHuiCuiAdapter.setNewData(null);
            } else {
                xingLinHuiCuiAdapter.setNewData(datas);
            }
        } else {
            // An empty load-more page adds nothing; the footer call below still closes that load.
            if (mPageSize > 0) {
                xingLinHuiCuiAdapter.addData(datas);
            }
        }

        if (haveNextPage) {
            // true is the adapter's gone flag, which hides the end footer instead of showing a
            // no-more row.
            xingLinHuiCuiAdapter.loadMoreEnd(true);
        } else {
            xingLinHuiCuiAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, including on return from the article page
        // and the share screens.
        prefetchDataFromNet(true);
    }

    /**
     * Wires the views, adapter, listeners and WeChat API; runs once for each created view.
     */
    private void initViewUI() {
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Paired with the unregister in onDestroyView, since EventBus throws when the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
        apiService = RetrofitManager.getInstance().getService();
        swipeRefreshLayout = view.findViewById(R.id.srl);
        recyclerView = view.findViewById(R.id.rv);
        swipeRefreshLayout.setOnRefreshListener(this);
        editText = view.findViewById(R.id.et_shuru);
        xingLinHuiCuiAdapter = new CollectArticleAdapter(R.layout.xinlinhuicui_item, null, false);
        // The adapter calls onLoadMoreRequested when the list scrolls to its footer.
        xingLinHuiCuiAdapter.setOnLoadMoreListener(this, recyclerView);
        // The footer uses this layout; the three ids name the loading, failed and ended views that
        // the adapter switches between.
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

        recyclerView.setAdapter(xingLinHuiCuiAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        // The spinner stays until the first load started in onResume ends, and onNext or onError
        // clears it.
        swipeRefreshLayout.setRefreshing(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reloads page 1 with the new text, and the cancel at the top of
                // prefetchDataFromNet drops the request for the previous text, so typing a word
                // sends one request per keystroke.
                prefetchDataFromNet(true);
            }
        });

        // The lambda's view and sharePos shadow the fields, hence this.sharePos; each click first
        // records the article's data in fields that the share dialog and the like call read later.
        xingLinHuiCuiAdapter.setOnItemChildClickListener((adapter, view, sharePos) -> {
            XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = (XinLinHuiCuiWenZhangBean.ArticlesBean) adapter.getItem(sharePos);
            shareArticleId = articlesBean.getId() + "";
            this.sharePos = sharePos;
            shareImage = articlesBean.getCoverUrl();
            // articleUrl is used for in-app sharing, the article page and the mini-program link.
            // Moments sharing uses the server's shareUrl instead. Only the doctor's own article
            // page adds his device and account ids; a shared link carries neither.
            articleUrl = "https://pay.article-host.example/article/index.html?id=" + shareArticleId;
            shareTitle = articlesBean.getTitle();
            wechatArticleUrl = articlesBean.getShareUrl();
            switch (view.getId()) {
                case R.id.fenxiang_rongqi:
                    showShare();
                    break;
                case R.id.dianzanrongqi:
                    // Rows already liked send nothing; praiseArticle sets the like flag when the
                    // server accepts.
                    if (!articlesBean.isLike()) {
                        praiseArticle();
                    }
                    break;
                // Any other clicked child opens the article page, with this device's id and the
                // doctor's account id added as query parameters.
                default:
                    Intent intent = new Intent();
                    intent.putExtra(WebviewActivity.URL_PATH, articleUrl + "&device="
                            + SysInfoUtil.getTelephonyDeviceId(getActivity()) + "&doctorid=" +
                            MyApplication.getInstance().accountID);
                    intent.setClass(getActivity(), WebviewActivity.class);
                    startActivity(intent);
            }
        });
    }

    /**
     * 显示自定义分享
     */
    private void showShare() {
        // The dialog and its listener are built once and reused; the listener reads the share
        // fields at click time, so it shares the row clicked last.
        if (shareBottomDialog == null) {
            shareBottomDialog = new ShareBottomDialog(getActivity());
            shareBottomDialog.setOnMenuClickListener(new ShareBottomDialog.OnMenuClickListener() {
                @Override
                public void onMenuClick(int position) {
                    shareBottomDialog.dismiss();
                    // Positions 0 to 2 share inside the app, 3 sends a WeChat mini-program card
                    // and 4 shares to WeChat Moments; any other position only closes the dialog.
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                            shareInsideApp(position);
                            break;
                        case 3:
                            weChatminiProgram();
                            break;
                        case 4:
                            weChatFriendShare(false);
                            break;
                    }
                }

                // Position 0 opens a friend picker, 1 a team list and 2 a patient screen; each
                // gets the same id, link, title as content, a fixed title string and cover, and is
                // started for a result so onActivityResult can count the share.
                private void shareInsideApp(int position) {
                    Intent intent = new Intent();
                    switch (position) {
                        case 0:
                            intent.setClass(getActivity(), SelectFriendForSendArticleActivity.class);
                            break;
                        case 1:
                            intent.setClass(getActivity(), SelectTeamListForArticlesActivity.class);
                            break;
                        case 2:
                            intent.setClass(getActivity(), ShareArticleToPatientAvtivity.class);
                            break;
                    }
                    intent.putExtra(WebviewActivity.ID, shareArticleId);
                    intent.putExtra(WebviewActivity.URL, articleUrl);
                    intent.putExtra(WebviewActivity.CONTENT, shareTitle);
                    intent.putExtra(WebviewActivity.TITLE, getString(R.string.huanjiao_repot));
                    intent.putExtra(WebviewActivity.THUMBNAIL, shareImage);
                    startActivityForResult(intent, ARTICLE_MSG_RESULT);
                }

                // isSession picks WeChat chat when true and Moments when false; the only call
                // passes false, and Moments gets the server's shareUrl rather than articleUrl.
                private void weChatFriendShare(boolean isSession) {
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(mContext, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Platform.ShareParams sp = new Platform.ShareParams();
                    //设置分享内容的类型
                    sp.setShareType(4);

                    // A null or empty title becomes an empty string in the field itself, so later
                    // shares see it too.
                    if (TextUtils.isEmpty(shareTitle)) {
                        shareTitle = "";
                    }
                    sp.setTitle(shareTitle);
                    // Only a cover starting with http goes by URL; anything else falls back to the
                    // launcher icon.
                    if (!TextUtils.isEmpty(shareImage) && shareImage.startsWith("http")) {
                        sp.setImageUrl(shareImage);
                    } else {
                        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                    // A missing or non-http share link ends the share after the toast, even though
                    // title and image are already set.
                    if (TextUtils.isEmpty(wechatArticleUrl) || !wechatArticleUrl.startsWith("http")) {
                        ToastUtils.showText(getActivity(), "url不合法");
                        return;
                    }
                    sp.setUrl(wechatArticleUrl);
                    Platform platform = ShareSDK.getPlatform(isSession ? Wechat.NAME : WechatMoments.NAME);
                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // The share count rises only when ShareSDK reports completion; errors
                            // and cancels change nothing.
                            if (!TextUtils.isEmpty(shareArticleId)) {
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
                    // 执行图文分享
                    platform.share(sp);
                }
            });
        }
        // Keeps a quick double tap from showing the same dialog twice.
        if (!shareBottomDialog.isShowing()) {
            shareBottomDialog.show();
        }
    }

    /**
     * Sends a mini-program card to a WeChat chat through the WeChat SDK itself, opening the
     * article's mini-program page, with articleUrl as the web page fallback.
     */
    private void weChatminiProgram() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        //设置分享内容的类型
        sp.setShareType(12);
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = "";
        }
        sp.setTitle(shareTitle);

        String withName = "测试测试";
        if (!TextUtils.isEmpty(withName)) {
            sp.setText(withName);
        }

        if (!TextUtils.isEmpty(shareImage) && shareImage.startsWith("http")) {
            sp.setImageUrl(shareImage);
        } else {
            sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }
        // The card is never built when articleUrl is missing or does not start with http.
        if (TextUtils.isEmpty(articleUrl) || !articleUrl.startsWith("http")) {
            ToastUtils.showText(getActivity(), "url不合法");
            return;
        }
        sp.setUrl(articleUrl);

        // 小程序路径
        String mPath = "/pages/healthEducation/ArticleDetail?id=" + shareArticleId;

        sp.setWxUserName("YOUR_MINI_PROGRAM_ID");
        sp.setWxPath(mPath);

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = articleUrl; // 兼容低版本的网页链接
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgram.path = mPath;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = shareTitle;                    // 小程序消息title
        msg.description = withName;               // 小程序消息desc

        // Picasso's blocking get must not run on the main thread, so the download, thumbnail and
        // send all happen on a pool thread.
        ThreadPoolManager.getInstance().addTask(() -> {
            try {
                // A blank cover or the literal text "null" uses the launcher icon without a
                // download.
                if (TextUtils.isEmpty(shareImage) || shareImage.equals("null")) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                } else {
                    bitmap = Picasso.get().load(shareImage).get();
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    }
                }

                // The scale ignores aspect ratio, e.g. an 800x400 cover is squeezed into a 200x200
                // thumbnail.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                // createScaledBitmap may return the source itself when it is already 200x200
                if (thumbBmp != bitmap) {
                    bitmap.recycle();
                }
                msg.thumbData = WebviewActivity.Bitmap2Bytes(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // The card goes to a chat session, not to Moments.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                // The count rises as soon as the request is handed to WeChat, without knowing
                // whether the user finished sending it.
                if (!TextUtils.isEmpty(shareArticleId)) {
                    addShareNumb();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //发送成功回调
        if (resultCode == Activity.RESULT_OK && requestCode == ARTICLE_MSG_RESULT && !TextUtils.isEmpty(shareArticleId)) {
            addShareNumb();
        }
    }

    /**
     * 点赞
     */
    private void praiseArticle() {
        // Likes the last clicked article for the logged-in account.
        netSubscription = apiService.likeArticle(MyApplication.getInstance().accountID, shareArticleId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to HttpExceptionUtil with empty reconnect callbacks, so
                        // neither choice retries the like.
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
                    public void onNext(ResponseBase data) {
                        // On code 200 the row at sharePos gains one like and is marked liked, and
                        // setData at that position redraws it.
                        if (data.getCode() == 200) {
                            XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = xingLinHuiCuiAdapter.getData().get(sharePos);
                            articlesBean.setLikes(articlesBean.getLikes() + 1);
                            articlesBean.setLike(true);
                            xingLinHuiCuiAdapter.setData(sharePos, articlesBean);
                        }

                    }
                });
    }

    /**
     * 添加分享数据
     */
    private void addShareNumb() {
        // Reports one share of shareArticleId; on code 200 the row at sharePos gains one share and
        // is redrawn.
        apiService.addShareNumb(MyApplication.getInstance().accountID, shareArticleId)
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
                    public void onNext(ResponseBase data) {
                        if (data.getCode() == 200) {
                            XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = xingLinHuiCuiAdapter.getData().get(sharePos);
                            articlesBean.setShares(articlesBean.getShares() + 1);
                            xingLinHuiCuiAdapter.setData(sharePos, articlesBean);
                        }
                    }
                });
    }

    /**
     * EventBus matches on the erased type, so any Map posted to the default bus lands here, on the
     * main thread; it must hold an Integer under wenZhangShaiXuanId, since a missing key fails
     * when unboxed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Map<String, Integer> pOneReturnTimeMaps) {
        if (pOneReturnTimeMaps != null) {
            wenZhangShaiXuanId = pOneReturnTimeMaps.get("wenZhangShaiXuanId");
            prefetchDataFromNet(true);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current search text and filter.
        prefetchDataFromNet(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for mNextRequestPage, which setData advanced after the previous page arrived.
        prefetchDataFromNet(false);
    }
}
