/*
 * Shows the account's articles in a paged, pull-to-refresh RecyclerView that can be searched and
 * filtered. Each article can be opened in a web view, liked, shared to in-app contacts or to
 * WeChat, or sent into a chat as a custom article message; sending applies when the screen was
 * started with a receiveAccount extra. processLogic picks the row layout for the mode and starts
 * the first load. prefetchDataFromNet fetches one page and hands it to setData, which advances
 * mNextRequestPage and drives the adapter's load-more footer. An item click stores the article's
 * id, title, cover and URLs in fields that the share, like and send paths read afterwards. Like
 * and share counts are patched into loaded rows by praiseArticle, addShareNumb and the EventBus
 * handler Event, which also opens a notice dialog for type 99.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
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
import com.gartaro.mingjiaonline_doctor.releasetask.ShaiXuanPopupWindow;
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
 * Acts as click listener for its own views and the notice dialog buttons, as swipe-refresh and
 * load-more listener, and as the filter popup's callback. processLogic uses the views looked up in
 * findViewById, so it must run after that method.
 */
public class XingLinHuiCuiActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ShaiXuanPopupWindow.WenZhangShaiXuanItemClickListener {


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.xinglinhuicui_activity);
    }
    private APIService apiService;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private XingLinHuiCuiAdapter xingLinHuiCuiAdapter;
    /**
     * Page number for the next list request. It starts at 1, is reset to 1 on every refresh, and
     * is raised by setData after every response, empty ones included.
     */
    private int mNextRequestPage = 1;
    /**
     * 默认分页的pagesize
     */
    private  int pageSize = 10;
    /**
     * True when the intent carries a non-empty receiveAccount. It selects the send-mode row
     * layout, adds from=chat to article URLs and makes sending to patientAccid possible.
     */
    private boolean isSend;
    private Intent intent;
    private String patientAccid;
    /**
     * These are copied from the most recently clicked item. The share dialog, the mini program
     * send, the like request and the send path all read them, so each acts on the last clicked
     * article.
     */
    private String shareArticleId,articleUrl,wechatArticleUrl,shareImage,shareTitle;
    /**
     * Handle of the latest list request, kept so that a newer load can cancel it.
     */
    private Subscription netSubscription;
    private EditText editText;
    private View shaixuanrongqi;
    private ImageView shaixuan_img;
    private TextView shaixuan_tv;
    /**
     * Filter chosen in the popup. 1 requests articleType COMMON, 2 requests PAPER, and any other
     * value sends no type.
     */
    private int wenZhangShaiXuanId;
    private ShaiXuanPopupWindow shaiXuanPopupWindow;
    /**
     * Derived from sessiontype: 0 means a one-to-one P2P session, and any other value sends the
     * article to a Team session.
     */
    private boolean p2p;
    private int sessiontype;
    /**
     * When non-empty, the sent message gets a remote extension under ZIXUNLEIXINGKEY. MY_DOCTOR is
     * kept as is, and every other value becomes MY_CONSULTATION.
     */
    private String clinicType;
    public static final String ZIXUNLEIXINGKEY = "IM_MESSAGE_TYPE";
    public static final String WODEHUANZHE = "MY_DOCTOR";

    @Override
    protected void findViewById() {
        // Registration lets Event receive the maps posted on EventBus.
        EventBus.getDefault().register(this);
        // The WeChat api is created before any share. weChatFriendShare checks through it whether
        // WeChat is installed, and weChatminiProgram sends its request through it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        swipeRefreshLayout.setOnRefreshListener(this);
        editText = (EditText) findViewById(R.id.et_shuru);
        shaixuanrongqi = findViewById(R.id.shaixuanrongqi);
        shaixuan_img = (ImageView) findViewById(R.id.shaixuan_img);
        shaixuan_tv = (TextView) findViewById(R.id.shaixuan_tv);
    }

    @Override
    protected void setListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        shaixuanrongqi.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.fabuwenzhangrongqi).setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, each typed character included, reloads page 1 with the current text as
            // the keyword. Because prefetchDataFromNet cancels the previous request, an earlier
            // keyword's pending response is dropped.
            @Override
            public void afterTextChanged(Editable s) {
             prefetchDataFromNet(true);
            }
        });
    }


    /**
     * Chooser for publishing a new article. initDialog builds it and the publish button shows it.
     */
    private ChooseSendSourceDialog dialog;


    /**
     * Builds the bottom share dialog on first use and reuses it afterwards. The menu handlers read
     * the share fields at click time, so a reused dialog still shares the latest clicked article.
     */
    private void showShare() {
        if (shareBottomDialog == null) {
            shareBottomDialog = new ShareBottomDialog(this);
            shareBottomDialog.setOnMenuClickListener(new ShareBottomDialog.OnMenuClickListener() {
                @Override
                public void onMenuClick(int id_menu) {
                    shareBottomDialog.dismiss();
                    // Ids 0 to 2 open an in-app picker. 3 sends a WeChat mini program card, and 4
                    // shares a web page to Moments through ShareSDK.
                    switch (id_menu) {
                        case 0:
                        case 1:
                        case 2:
                            shareInsideApp(id_menu);
                            break;
                        case 3:
                            weChatminiProgram();
                            break;
                        case 4:
                            weChatFriendShare(false);
                            break;
                    }
                }
                // The picker gets the article through WebviewActivity's extra keys and is started
                // with ARTICLE_MSG_RESULT, so onActivityResult counts a share when it returns
                // RESULT_OK.
                private void shareInsideApp(int id_menu) {
                    Intent intent = new Intent();
                    switch (id_menu) {
                        case  2:
                            //转发给患者
                            intent.setClass(XingLinHuiCuiActivity.this, ShareArticleToPatientAvtivity.class);
                            break;

                        case  1:
                            //转发给群
                            intent.setClass(XingLinHuiCuiActivity.this, SelectTeamListForArticlesActivity.class);
                            break;
                        case  0:
                            //转发给了好友
                            intent.setClass(XingLinHuiCuiActivity.this, SelectFriendForSendArticleActivity.class);
                            break;
                    }
                    // Passes the chat target on to the picker when this screen was opened from a
                    // conversation.
                    if (getIntent().hasExtra("receiveAccount")) {
                        intent.putExtra("receiveAccount", getIntent().getStringExtra("receiveAccount"));
                    }
                    intent.putExtra(WebviewActivity.ID, shareArticleId);
                    intent.putExtra(WebviewActivity.URL, articleUrl);
                    intent.putExtra(WebviewActivity.CONTENT, shareTitle);
                    intent.putExtra(WebviewActivity.TITLE, getString(R.string.huanjiao_repot));
                    intent.putExtra(WebviewActivity.THUMBNAIL, shareImage);
                    XingLinHuiCuiActivity.this.startActivityForResult(intent, ARTICLE_MSG_RESULT);
                }
                // flag true picks the Wechat platform and false picks Moments; the one caller here
                // passes false. The link is wechatArticleUrl, the item's own share URL, not
                // articleUrl.
                private void weChatFriendShare(boolean flag) {
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(mContext, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Platform.ShareParams shareParams = new Platform.ShareParams();
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                    // Turns a null or empty title into an empty string, which is also written back
                    // to the shareTitle field.
                    if (TextUtils.isEmpty(shareTitle)) {
                        shareTitle = "";
                    }
                    shareParams.setTitle(shareTitle);
                    //分享图片(webview不传图片默认icon)
                    if (TextUtils.isEmpty(shareImage) || !shareImage.startsWith("http")) {
                        shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    } else {
                        shareParams.setImageUrl(shareImage);
                    }
                    //设置点击分享内容之后,跳转url
                    if (TextUtils.isEmpty(wechatArticleUrl) || !wechatArticleUrl.startsWith("http")) {
                        Toast.makeText(XingLinHuiCuiActivity.this,"url不合法",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareParams.setUrl(wechatArticleUrl);
                    Platform platform = ShareSDK.getPlatform(flag ? Wechat.NAME : WechatMoments.NAME);
                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // Only a completed share raises the server count; errors and cancels
                            // do nothing.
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
                    platform.share(shareParams);
                }

            });
        }
        // Avoids calling show on a dialog that is already on screen.
        if (!shareBottomDialog.isShowing()) {
            shareBottomDialog.show();
        }

    }
    /**
     * Thumbnail source for the mini program send. It is written on a pool thread and recycled
     * there once the thumbnail bytes are made.
     */
    private Bitmap bitmap;
    /**
     * Checks the title, cover and articleUrl the same way the web share does. It then builds a
     * WeChat mini program message whose page path carries the article id and finishes the send on
     * a pool thread, because the cover download blocks.
     */
    private void weChatminiProgram() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        /*设置分享微信小程序*/
        shareParams.setShareType(12);
        //分享标题
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = "";
        }
        shareParams.setTitle(shareTitle);
        //分享图片(webview不传图片默认icon)
        if (TextUtils.isEmpty(shareImage) || !shareImage.startsWith("http")) {
            shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        } else {
            shareParams.setImageUrl(shareImage);
        }
        //设置点击分享内容之后,跳转url
        if (TextUtils.isEmpty(articleUrl) || !articleUrl.startsWith("http")) {
            Toast.makeText(this,"url不合法",Toast.LENGTH_SHORT).show();
            return;
        }
        shareParams.setUrl(articleUrl);
        {//分享小程序设置
            //分享小程序页面路径
            String path = "/pages/healthEducation/ArticleDetail?id="+shareArticleId;
            //分享小程序ID
            shareParams.setWxUserName("YOUR_MINI_PROGRAM_USERNAME");
            //分享小程序页面路径
            shareParams.setWxPath(path);
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = articleUrl;
            // Targets the released build of the mini program.
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";//原始微信ID
            miniProgramObj.path = path;
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareTitle;
            // Picasso's synchronous get() refuses to run on the main thread, so the download,
            // scaling and send all happen in this pool task.
            ThreadPoolManager.getInstance().addTask(() -> {
                try {
                    // A literal "null" string is handled like a missing cover, and a failed decode
                    // also falls back to the launcher icon.
                    if (TextUtils.isEmpty(shareImage) ||shareImage.equals("null")){
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    }else {
                        bitmap = Picasso.get().load(shareImage).get();
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }
                    }
                    // The cover is scaled to 200 by 200 before it is turned into the thumbnail
                    // bytes.
                    msg.thumbData = WebviewActivity.Bitmap2Bytes(Bitmap.createScaledBitmap(bitmap,200,200, true)); //设置缩略图
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction id.
                    req.transaction = "" + System.currentTimeMillis();
                    req.message = msg;
                    // WXSceneSession delivers the card to a WeChat chat session.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                    // Recycling is safe here because thumbData already holds the encoded bytes.
                    bitmap.recycle();//销毁bitmap
                    // The share is counted right after sendReq, without waiting for a result from
                    // WeChat.
                    if (!TextUtils.isEmpty(shareArticleId)) {
                        addShareNumb();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private ShareBottomDialog shareBottomDialog;
    /**
     * Reads the chat extras, builds both dialogs, picks the adapter layout for the mode, wires
     * load-more and item clicks, then shows the spinner and loads page 1.
     */
    @Override
    protected void processLogic() {
        intent = getIntent();
        patientAccid = intent.getStringExtra("receiveAccount");
        initDialog();
        initFinishDialog();
        isSend = !TextUtils.isEmpty(patientAccid);//是否为聊天内容，
        apiService = RetrofitManager.getInstance().getService();
        if (isSend) {
            sessiontype = intent.getIntExtra("sessiontype", 0);
            clinicType = intent.getStringExtra("clinicType");
            p2p = sessiontype == 0;
            xingLinHuiCuiAdapter = new XingLinHuiCuiAdapter(R.layout.item_collect_article, null, isSend);
        } else {
            xingLinHuiCuiAdapter = new XingLinHuiCuiAdapter(R.layout.xinlinhuicui_item, null, isSend);
        }
        // Scrolling to the footer calls onLoadMoreRequested.
        xingLinHuiCuiAdapter.setOnLoadMoreListener(this, recyclerView);
        // Maps the footer's loading, failed and ended states to the views inside
        // quick_view_load_more.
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
        // Clicking an item copies its id, cover, title and URLs into fields that the share, like
        // and send paths read later. A like or share-count response finds its row again by the
        // article id that was current when the request was sent.
        xingLinHuiCuiAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // The cast relies on the adapter holding ArticlesBean rows.
            XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = (XinLinHuiCuiWenZhangBean.ArticlesBean) adapter.getItem(position);
            shareArticleId = "" + articlesBean.getId();
            shareImage = articlesBean.getCoverUrl();
            wechatArticleUrl = articlesBean.getShareUrl();
            // articleUrl is assigned in both browse and send mode. Only the send-mode URL carries
            // from=chat. Only the doctor's own article page adds his device and account ids; a
            // shared or sent link carries neither.
            articleUrl = "https://pay.clinic.example/article/index.html?id=" + shareArticleId + "&status=" + articlesBean.getAuditStatus() + (isSend ? "&from=chat" : "");
            Log.e("articleUrl","articleUrl="+articleUrl);

            shareTitle = articlesBean.getCnTitle();
            // Any child view not matched below falls to default and opens the article page.
            switch (view.getId()) {
                default://打开webview
                    // The item container stays unclickable for 500 ms, so taps repeated within
                    // that time are ignored; mHandler re-enables it afterwards.
                    view.findViewById(R.id.item_ll_xinlin).setClickable(false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.findViewById(R.id.item_ll_xinlin).setClickable(true);
                        }
                    }, 500);
                    Intent intent = new Intent();
                    intent.putExtra(WebviewActivity.URL_PATH, articleUrl + "&device=" + SysInfoUtil.getTelephonyDeviceId(this) + "&doctorid=" + MyApplication.getInstance().accountID);
                    intent.setClass(XingLinHuiCuiActivity.this, WebviewActivity.class);
                    intent.putExtra("needadjustsize",true);
                    if (!TextUtils.isEmpty(patientAccid)) {
                        intent.putExtra("receiveAccount", patientAccid);
                    }
                    intent.putExtra("sessiontype",sessiontype);
                    startActivity(intent);
                    break;

                case R.id.dianzanrongqi://点赞
                    // An article already marked liked sends no second like request.
                    if (!articlesBean.isLike()) {
                        praiseArticle();
                    }

                    break;

                case R.id.fenxiang_rongqi://分享
                    showShare();
                    break;

                // Builds an article attachment whose click URL has no from=chat, sends it to
                // patientAccid, posts the message on EventBus and closes this screen.
                case R.id.fasongrongqi://发送消息
                    String clickUrl = "https://pay.clinic.example/article/index.html?id=" + shareArticleId + "&status=" + articlesBean.getAuditStatus();
                    ArticleAttachment attachment = new ArticleAttachment();
                    attachment.setTitle(getResources().getString(R.string.huanjiao_repot));
                    attachment.setContent(articlesBean.getCnTitle());
                    attachment.setThumbnail(articlesBean.getCoverUrl());
                    attachment.setId(articlesBean.getId() + "");
                    attachment.setUrl(clickUrl);
                    // In the NIM SDK the session id is an account for P2P and a team id for Team,
                    // so patientAccid must match sessiontype.
                    IMMessage msg = MessageBuilder.createCustomMessage(patientAccid,
                            p2p ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                            getResources().getString(R.string.articleinfo),
                            attachment);
                    //适配我的患者
                    if (!TextUtils.isEmpty(clinicType)) {
                        Map<String, Object> map = new HashMap<>();
                        if (clinicType.equals(WODEHUANZHE)) {
                            map.put(ZIXUNLEIXINGKEY, WODEHUANZHE);
                        } else {
                            map.put(ZIXUNLEIXINGKEY, "MY_CONSULTATION");

                        }
                        msg.setRemoteExtension(map);
                    }
                    // The false argument tells the SDK that this is a new message, not a resend.
                    NIMClient.getService(MsgService.class).sendMessage(msg,false);
                    EventBus.getDefault().post(msg);
                    finish();
                    break;
            }

        });
        recyclerView.setAdapter(xingLinHuiCuiAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置刷新控件颜色
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        // Setting the refreshing state from code doesn't fire onRefresh, so the first load is
        // started explicitly on the next line.
        swipeRefreshLayout.setRefreshing(true);
        prefetchDataFromNet(true);
    }


    /**
     * Request code for the in-app share pickers; onActivityResult matches it before counting a
     * share.
     */
    public static final int ARTICLE_MSG_RESULT = 777;

    private IWXAPI api;


    /**
     * dialog is built in initDialog during processLogic, so the null check only matters before
     * that point.
     */
    private void showChooseDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void initDialog() {
        dialog = new ChooseSendSourceDialog(this);
        // write_ll opens SendArticleActivity, and text_ll opens the new-article page in
        // WebviewActivity. Each option, like close_img, dismisses the chooser.
        dialog.setmListener(view -> {
            switch (view.getId()) {
                case R.id.write_ll:
                    Intent intent = new Intent(XingLinHuiCuiActivity.this, SendArticleActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    break;
                case R.id.text_ll:
                    Intent articleIntent = new Intent(XingLinHuiCuiActivity.this, WebviewActivity.class);
                    articleIntent.putExtra(WebviewActivity.URL_PATH, "https://webapp.clinic.example/mobile/common_controller/newarticle.html?");
                    articleIntent.putExtra("needadjustsize",true);
                    XingLinHuiCuiActivity.this.startActivity(articleIntent);
                    dialog.dismiss();
                    break;
                case R.id.close_img:
                    dialog.dismiss();
                    break;
            }
        });
    }

    /**
     * Handles the back, publish and filter views from the layout, plus the two notice dialog
     * buttons wired in initFinishDialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle_tv:
                if (finishDialog != null && finishDialog.isShowing()) {
                    finishDialog.dismiss();
                }
                break;
            case R.id.fabuwenzhangrongqi:
                showChooseDialog();
                break;

            case R.id.shaixuanrongqi:
                // The popup is created on the first tap and reused after that. This activity
                // receives its item and dismiss callbacks.
                if (shaiXuanPopupWindow == null) {
                    shaiXuanPopupWindow = new ShaiXuanPopupWindow(this);
                    shaiXuanPopupWindow.setListener(this);
                }
                // The icon is switched while the popup is open; onPopDiamiss sets the label again
                // when it closes.
                shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
                shaiXuanPopupWindow.showAsDropDown(shaixuanrongqi);
                break;
            case R.id.sure_tv:
                if (finishDialog != null && finishDialog.isShowing()) {
                    finishDialog.dismiss();
                }
                // Closes the notice and opens ArticleActivity.
                intent = new Intent(mContext, ArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.v_back:
                onBackPressed();
                break;
        }

    }



    /**
     * Runs on the main thread for every posted Map. Type 99 only opens the notice dialog.
     * Otherwise, the row whose id equals articleId gets likes +1 and is marked liked for type 1,
     * or gets shares +1 for type 2. For example, {articleId=42, type=2} raises row 42's shares by
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            String articleId = map.get("type");
            if (articleId.equals("99")) {
                showFinishDialog();
                return;
            }
            articleId = map.get("articleId");
            String type = map.get("type");
            List<XinLinHuiCuiWenZhangBean.ArticlesBean> articlesBeanList = xingLinHuiCuiAdapter.getData();
            if (articlesBeanList != null && articlesBeanList.size() > 0) {
                for (int i = 0; i < articlesBeanList.size(); i++) {
                    XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = articlesBeanList.get(i);
                    if (articleId.equals(articlesBean.getId() + "")) {
                        if (type.equals("1")) {
                            articlesBean.setLikes(articlesBean.getLikes() + 1);
                            articlesBean.setLike(true);
                        } else if (type.equals("2")) {
                            articlesBean.setShares(articlesBean.getShares() + 1);
                        }
                        // Writing the bean back at index i makes the adapter redraw that row with
                        // the new counts.
                        xingLinHuiCuiAdapter.setData(i, articlesBean);
                    }
                }
            }
        }

    }

    /**
     * Notice dialog opened by a type 99 event; its buttons dismiss it or go to ArticleActivity.
     */
    private Dialog finishDialog;
    private View dialogView;
    private void showFinishDialog() {
        if (finishDialog != null && !finishDialog.isShowing()) {
            finishDialog.show();
        }
    }

    private TextView item_title, article_tips;
    private TextView cancle_tv, sure_tv;

    /**
     * Built once in processLogic from share_dialog. The tip text is made visible, the title and
     * both button texts are set here, and both buttons report to onClick. The window is
     * transparent, full width, wraps its content, is centered, and closes on an outside touch.
     */
    private void initFinishDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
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
        finishDialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        finishDialog.setContentView(dialogView);
        Window window = finishDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        finishDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * isRefresh true restarts at page 1 and turns off load-more while that page loads. The request
     * is sent with the account, search text, page, page size and filter type.
     */
    private void prefetchDataFromNet(boolean isRefresh) {
        // netSubscription is also reassigned by addShareNumb. Starting any list load therefore
        // cancels a share-count call that is still pending, as well as the previous page request.
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
        if (isRefresh) {
            mNextRequestPage = 1;
            //先设置不能点击加载更多
            xingLinHuiCuiAdapter.setEnableLoadMore(false);
        }
        String content = editText.getText().toString();
        // An empty search box sends null instead of an empty keyword.
        if (TextUtils.isEmpty(content)){content = null;}
        String articleType = null;
        if (wenZhangShaiXuanId ==1){
            articleType = "COMMON";
        }else if (wenZhangShaiXuanId == 2){
            articleType = "PAPER";
        }
        // HttpResultFunc_shanghai is applied to the raw response before the articles list is taken
        // from it. The request runs on the io scheduler and its results arrive on the main thread.
        netSubscription = apiService.articalList(MyApplication.getInstance().accountID, content, mNextRequestPage, pageSize,articleType).map(new HttpResultFunc_shanghai<>()).map(new Func1<XinLinHuiCuiWenZhangBean, List<XinLinHuiCuiWenZhangBean.ArticlesBean>>() {
            @Override
            public List<XinLinHuiCuiWenZhangBean.ArticlesBean> call(XinLinHuiCuiWenZhangBean xinLinHuiCuiWenZhangBean) {
                return xinLinHuiCuiWenZhangBean.getArticles();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<List<XinLinHuiCuiWenZhangBean.ArticlesBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Stops the spinner and hides the loading overlay. Only a failed load-more marks
                // the footer as failed; a failed refresh keeps the current rows.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                CommonUtils.showToast(mContext, e.getMessage());
                dissWeiXinLoading();
                if (!isRefresh) {
                    xingLinHuiCuiAdapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(List<XinLinHuiCuiWenZhangBean.ArticlesBean> articles) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                dissWeiXinLoading();
                // A null list doesn't count as the last page. A full page doesn't either: 10 rows
                // with pageSize 10 give loadMoreComplete, and the next, empty page then triggers
                // loadMoreEnd.
                boolean noMoreData = articles != null && articles.size() < pageSize;
                setData(isRefresh, articles, noMoreData);
            }
        });

    }

    @Override
    public void onRefresh() {
        prefetchDataFromNet(true);
    }

    /**
     * Used to re-enable item clicks after the 500 ms delay.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested one second after the footer asks for it.
        new Handler().postDelayed(() -> {
            prefetchDataFromNet(false);
        }, 1000);

    }

    /**
     * Fills the adapter from one page. For example, after a refresh that returns 10 rows,
     * mNextRequestPage is 2 and the footer stays enabled.
     */
    private void setData(boolean isRefresh, List<XinLinHuiCuiWenZhangBean.ArticlesBean> data, boolean noMoreData) {
        mNextRequestPage++;

        int size = data == null ? 0 : data.size();

        if (isRefresh) {
            // An empty refresh clears the rows. It shows a no-articles view when the search box is
            // empty, or a not-found view quoting the search text when it isn't.
            if (size == 0) {
                xingLinHuiCuiAdapter.setNewData(null);
                if (TextUtils.isEmpty(editText.getText())) {
                    View view1 = LayoutInflater.from(this).inflate(R.layout.zanwuhuanzhe_item, null);
                    TextView textView_one = view1.findViewById(R.id.zanwuwhat);
                    textView_one.setText("暂无文章");
                    xingLinHuiCuiAdapter.setEmptyView(view1);
                } else {
                    View view1 = LayoutInflater.from(this).inflate(R.layout.zanwuhuanzhesousuo_item, null);
                    TextView textView_one = view1.findViewById(R.id.tips);
                    textView_one.setText("未找到\"" + editText.getText() + "\"相关文章");
                    xingLinHuiCuiAdapter.setEmptyView(view1);
                }
            } else {

                xingLinHuiCuiAdapter.setNewData(data);
            }
        } else {
            // Load-more appends only non-empty pages, but the page counter has already been raised
            // either way.
            if (size > 0) {
                xingLinHuiCuiAdapter.addData(data);
            }
        }
        if (noMoreData) {
            xingLinHuiCuiAdapter.loadMoreEnd(true);//true为隐藏底部footerview,false为不隐藏
        } else {
            xingLinHuiCuiAdapter.loadMoreComplete();
        }
    }


    /**
     * Stores the filter and highlights the label for ids 1 and 2, or resets it for any other id.
     * It then shows a loading overlay and reloads page 1 with the new type.
     */
    @Override
    public void onShaiXuanItemClick(int wenZhangShaiXuanId) {
        this.wenZhangShaiXuanId = wenZhangShaiXuanId;
        if (wenZhangShaiXuanId == 1 || wenZhangShaiXuanId == 2) {
            shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
            shaixuan_tv.setTextColor(Color.parseColor("#00CECC"));
        } else {
            shaixuan_tv.setTextColor(Color.parseColor("#242424"));
            shaixuan_img.setImageResource(R.drawable.wenzhangshaixuan_icon);
        }
        showWeiXinLoading();
        prefetchDataFromNet(true);
    }

    /**
     * Applies the same label rule as a selection, undoing the icon change that onClick made when
     * it opened the popup.
     */
    @Override
    public void onPopDiamiss() {
        if (wenZhangShaiXuanId == 1 || wenZhangShaiXuanId == 2) {
            shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
            shaixuan_tv.setTextColor(Color.parseColor("#00CECC"));
        } else {
            shaixuan_tv.setTextColor(Color.parseColor("#242424"));
            shaixuan_img.setImageResource(R.drawable.wenzhangshaixuan_icon);
        }
    }



    /**
     * Sends a like for shareArticleId. On code 200 the matching row is marked liked with likes +1,
     * and a row no longer in the list is skipped. When the article's doctorId equals the current
     * account, UpDataDianZan is also called. Errors go to HttpExceptionUtil with no reconnect
     * action.
     */
    private void praiseArticle() {
        final String articleId = shareArticleId;
        apiService.likeArticle(MyApplication.getInstance().accountID, shareArticleId).compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                HttpExceptionUtil.retrofitException(e, XingLinHuiCuiActivity.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                if (responseBase.getCode() == 200) {
                    int pos = xingLinHuiCuiAdapter.findArticlePos(articleId);
                    if (pos < 0) {
                        return;
                    }
                    XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = xingLinHuiCuiAdapter.getData().get(pos);
                    articlesBean.setLikes(articlesBean.getLikes() + 1);
                    articlesBean.setLike(true);
                    xingLinHuiCuiAdapter.setData(pos, articlesBean);
                    if (!TextUtils.isEmpty(articlesBean.getDoctorId()) && TextUtils.equals(articlesBean.getDoctorId(), MyApplication.getInstance().accountID)){
                        UpDataDianZan.getInstance();
                        UpDataDianZan.updateDianZan(XingLinHuiCuiActivity.this.getApplication());
                    }
                }
            }
        });
    }
    /**
     * 添加文章的分享次数
     */
    private void addShareNumb() {
        // Called after a completed WeChat web share, after the mini program send, and when an
        // in-app picker returns RESULT_OK; each caller first checks that shareArticleId is not
        // empty.
        final String articleId = shareArticleId;
        netSubscription = apiService.addShareNumb(MyApplication.getInstance().accountID, shareArticleId).compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                HttpExceptionUtil.retrofitException(e, XingLinHuiCuiActivity.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
            @Override
            public void onNext(ResponseBase responseBase) {
                // On code 200 only the matching row's share count is raised; a row that has left
                // the list is skipped.
                if (responseBase.getCode() == 200) {
                    int pos = xingLinHuiCuiAdapter.findArticlePos(articleId);
                    if (pos < 0) {
                        return;
                    }
                    XinLinHuiCuiWenZhangBean.ArticlesBean articlesBean = xingLinHuiCuiAdapter.getData().get(pos);
                    articlesBean.setShares(articlesBean.getShares() + 1);
                    xingLinHuiCuiAdapter.setData(pos, articlesBean);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts a share only when a picker started with ARTICLE_MSG_RESULT reports RESULT_OK and
        // an article has been clicked.
        if (resultCode == RESULT_OK && requestCode == ARTICLE_MSG_RESULT && !TextUtils.isEmpty(shareArticleId)) {
            addShareNumb();
        }
    }
}
