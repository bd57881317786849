/*
 * Runs a live meeting room over three channels: a newline-delimited JSON socket to the meeting
 * server for chat, members, speaker changes, sign-in and meeting status; a NIM video room; and an
 * RTS whiteboard that can show transcoded document pages. connectService connects on a pooled
 * thread and stays in receiveMsg, which turns each line into SendBean, ChatRoomMemberBean, List or
 * JSONObject posts on EventBus for the main-thread Event methods. Outgoing messages reuse
 * originsBean and are written by sendService. A heartbeat reconnects after unanswered beats, and
 * ChatRoomMemberCache permissions decide who gets the board tools and video controls.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.Popupwindow_chatroomOperation;
import com.netease.nim.uikit.recent.holder.PopupwindowItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.document.DocumentManager;
import com.netease.nimlib.sdk.document.model.DMData;
import com.netease.nimlib.sdk.document.model.DMDocTransQuality;
import com.netease.nimlib.sdk.document.model.DocTransState;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.avchat.AnimationUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.ChatRoomBean;
import com.gartaro.mingjiaonline_doctor.db.bean.Document;
import com.gartaro.mingjiaonline_doctor.db.bean.FileDownloadStatusEnum;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.RoomInfoBean;
import com.gartaro.mingjiaonline_doctor.http.db.SignInfo;
import com.gartaro.mingjiaonline_doctor.main.adapter.DoodleDocsAdapter;
import com.gartaro.mingjiaonline_doctor.main.helper.ChatRoomMemberCache;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.MyRecyclerView;
import com.gartaro.mingjiaonline_doctor.my.data.ChatRoomMemberBean;
import com.gartaro.mingjiaonline_doctor.my.data.SendBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.LongRangeAddMemberActivity;
import com.gartaro.mingjiaonline_doctor.rts.ActionTypeEnum;
import com.gartaro.mingjiaonline_doctor.rts.doodle.DoodleView;
import com.gartaro.mingjiaonline_doctor.rts.doodle.SupportActionType;
import com.gartaro.mingjiaonline_doctor.rts.doodle.Transaction;
import com.gartaro.mingjiaonline_doctor.rts.doodle.TransactionCenter;
import com.gartaro.mingjiaonline_doctor.rts.doodle.action.MyPath;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog2;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements AVChatStateObserver for video room callbacks and DoodleView.FlipListener so that
 * whiteboard page flips reach pageFlip. It also implements OnRefreshListener for pulling the
 * document list, and DocumentUseListener so that choosing a document calls onUse.
 */
public class ChatroomActivity extends BaseActivity implements AVChatStateObserver, DoodleView.FlipListener, SwipeRefreshLayout.OnRefreshListener, DoodleDocsAdapter.DocumentUseListener {

    private static final String TAG = "ChatroomActivity";
    /**
     * Document list panel. It stays laid out but is moved off screen to the left by its own width,
     * so "open" is judged by translationX being greater than minus its width, not by its
     * visibility.
     */
    private SwipeRefreshLayout srl;

    // constant
    public static final int moveToViewDuration = 300;
    private DoodleView doodleView;
    private View doodleToolContainer;
    private ViewGroup palleteLayout;
    private ViewGroup pageslayout;

    private ViewGroup nextPageBtn, previousPageBtn;
    private ImageView clearAllBtn, playbackBtn, chooseColorBtn, previousPageImage, nextPageImage, closeFileBtn,
            fileBtn, spinner;
    private TextView pagesText;

    /**
     * Drawable of the swatch shown on chooseColorBtn. It starts as the black swatch and is
     * replaced from colorChoosedMap when a colour is tapped.
     */
    private int choosedColor = R.drawable.choose_black_circle_shape;
    private ImageView blackImage, redImage, yellowImage, greenImage, blueImage, purpleImage;
    /**
     * Both maps are keyed by the six swatch view ids filled in initData. This one gives the swatch
     * drawable and colorMap gives the paint colour, so colorClickListener can look up either from
     * the clicked id.
     */
    private HashMap<Integer, Integer> colorChoosedMap = new HashMap<>();
    private HashMap<Integer, Integer> colorMap = new HashMap<>();
    private ImageView members_tv, iv_signlist, iv_mute, iv_enable_audio, iv_enable_video, img_switch;
    private Chronometer time;
    private RelativeLayout rl_member, rl_msg, rl_sign, rl_sign_time, search_right;
    private RecyclerView member_recycler_view;
    private MyMemberAdapter memberAdapter;
    private RecyclerView sign_member_recycler_view;
    private MySignMemberAdapter mySignMemberAdapter;
    private ImageView back_iv;
    private EditText ed_send, ed_search_member;
    private TextView send_tv;

    private ImageView iv_clear;
    private TextView tv_meeting, tv_chatroom_name, tv_start_signin, tv_changmode;

    /**
     * Holds the member list in whatever form was last assigned. receiveMsg replaces it with a
     * fresh list from a "members" message, and the member event handlers reassign it to
     * memberAdapter.getData() before searching it.
     */
    private List<ChatRoomMemberBean> chatRoomMemberBeanLists;
    /**
     * Search results shown while the search box has text; rebuilt on each text change.
     */
    private List<ChatRoomMemberBean> filterDatas;
    /**
     * Snapshot of the member list taken when the search box gains focus while empty. It is the
     * source for filtering and is shown again when the query is cleared.
     */
    private List<ChatRoomMemberBean> searchOiginDatas;

    private ConstraintLayout rl_Sign_null;
    private RelativeLayout rl_Sign_data;
    private TextView tv_sign_time;

    private VideoUI videoUI;

    private Handler uiHandler;
    /**
     * Hides the palette, then uses the clicked swatch id to update both the button's swatch
     * drawable and the whiteboard paint colour. Only the six swatch views get this listener, so
     * both map lookups find an entry.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            palleteLayout.setVisibility(View.GONE);
            choosedColor = colorChoosedMap.get(v.getId());
            chooseColorBtn.setBackgroundResource(choosedColor);

            doodleView.setPaintColor(colorMap.get(v.getId()));
        }
    };

    private View videoView;
    private ConstraintLayout cl;

    /**
     * Set when the server reports that the account joined elsewhere; clearChatRoom then skips
     * leaving the RTS session.
     */
    private boolean isotherJoin;

    /**
     * Socket endpoint read from preferences in getIntentData, or filled by reloginGetSocketInfo
     * when missing; used by each connectService run.
     */
    private String socketHost;
    private int socketport;
    /**
     * Created by connectService on a pooled thread. receiveMsg reads mSource in a blocking loop
     * while sendService writes through mSink, and releaseSocket closes the socket to end that
     * loop.
     */
    private Socket socket;
    private BufferedSink mSink;
    private BufferedSource mSource;
    private ValueAnimator bottomAnimator;
    private RelativeLayout bottomControl;
    /**
     * Account id of the current presenter, or empty when there is none. It is set from "members"
     * and setSpeaker messages and, when this user is the creator, by a presenter's join;
     * cancelSpeak clears it. It decides which presenter options the creator's member menu offers.
     */
    private String currentSpeakerAccid;
    private List<MsgBean> datas;
    /**
     * True until the first member list has been handled. That first list saves presenter
     * permissions but skips the whiteboard sync exchange.
     */
    private boolean firstComming = true;
    private MyAdapter adapter;
    private MyRecyclerView recyclerView;

    private APIService apiService;
    private Gson gson;

    /**
     * 1 when the logged-in account is the room creator, otherwise 2. Set in processLogic and
     * copied into originsBean by initOriginsSendBean.
     */
    private int role;
    private String createrId, creatorAccid;
    /**
     * The single outgoing message object. Every send in this class calls clearData, sets the
     * action and its fields, and turns the bean into a JSON string on the calling thread before
     * handing the string to sendService, so later reuse cannot alter a message already queued.
     */
    private SendBean originsBean;
    private ConfirmCancelAlertDialog mConfirmDialog;

    boolean speakerMode = true;  // 是否扬声器模式
    boolean microphoneMute = false; // 麦克风是否静音
    boolean videoMute = false; // 本地视频采集是否暂停
    /**
     * Set when the meeting is completed or ended here; a later socket failure then skips the
     * delayed reconnect in Event(String).
     */
    private boolean isMettingEnd;
    /**
     * Meeting status from the intent, the room-info request or a startMeeting message. Values 2
     * and 3 pick the button layout in initBottomButonStatus, and status 2 also lets back leave
     * without the confirmation dialog.
     */
    private int meetingstatus;
    private RecyclerView rv_doodle_doc_lists;
    private Document document;
    private DoodleDocsAdapter doodleDocsAdapter;
    private List<Document> docList;
    /**
     * Becomes true once queryDMData reaches an empty page. After that, opening the document panel
     * no longer starts a load by itself.
     */
    private boolean docListInit;
    private ValueAnimator docListAnimator;
    /**
     * Set by the join callbacks, so a socket reconnect, which posts socketConnectSuccess again,
     * does not join the video room or the whiteboard session a second time.
     */
    private boolean joinRoomSuccess, joinRtsSuccess;
    /**
     * Document data from the last query in pageFlip; a flip to the same doc id reuses it instead
     * of querying again.
     */
    private DMData docData;
    private Context mContext;
    /**
     * Cached pool, so a connectService run that stays blocked in receiveMsg does not hold up the
     * sendService tasks queued after it.
     */
    private ExecutorService mExecutorService;
    private AccountInfo accountInfo;
    private String chatroomid;
    /**
     * Last line read by receiveMsg; each read overwrites it.
     */
    private String receiveMsg;
    private ChatroomActivity.TimeCount countTimerView;
    /**
     * Chat id returned when joining the video room; iv_enable_video sends its control command to
     * this id.
     */
    private long chatid;
    private RelativeLayout topControl;
    private ValueAnimator topAnimator;
    /**
     * Receives the bottom bar's vertical offset while it slides. videoUI is the listener added in
     * findViewById.
     */
    private List<BottomTranslationYChangeListener> bottomTranslationYChangeListeners;
    private TabLayout tabLayout;
    /**
     * Heartbeats sent since the last "receipt"; -1 means freshly reset. SubscribeHeartPackage
     * reconnects once the count goes above 5.
     */
    private int mLoseTimes;
    private List<SignInfo> allsignInfos;//签到列表信息
    private SignInfo itemSignInfo;//当前签到列表项的信息
    /**
     * Milliseconds the meeting had already run when the room info was read; the chronometer adds
     * it to its own elapsed time.
     */
    private long passtime;
    /**
     * Id of the sign-in round from the last "signing" message, sent back when the user confirms.
     */
    private String launchid;
    private TextView meetingName, masterName, meetingStartTime;
    private ListView splistView;
    private List<PopupwindowItem> popitems;
    private Popupwindow_chatroomOperation popMenu;
    private PopupWindow popupWindow;
    private SignSpinnerAdapter mSpinnerListAdapter;
    /**
     * Display language code read once in processLogic. The value 1 selects the "msg" text of
     * server messages; any other value selects "enMsg".
     */
    private int setLanguageLocaleStr;
    private ConfirmCancelAlertDialog mSignConfirmDialog;
    /**
     * Countdown that relabels and closes the sign-in dialog; it is cancelled when the user
     * confirms.
     */
    private ChatroomActivity.SignTimeTimeCount mSignTimeCount;

    // ui handle
    private Handler mHandler = new Handler();
    /**
     * Turns the remote video off. onVideoFpsReported moves it 5 seconds ahead on each report for
     * the shown account, so it runs only after reports stop for that long. The isDestroyed check
     * keeps it from touching videoUI after teardown.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroyed()) {
                videoUI.remoteVideoConvert(false, null);
            }
        }
    };
    /**
     * Kept in a field so that onDestroy can unregister the same observer instance.
     */
    private Observer<AVChatControlEvent> notificationObserver;
    /**
     * Accounts present in the video room. Rendering and the video on/off commands are applied only
     * to accounts listed here.
     */
    private List<String> userJoinedList = new ArrayList<>();

    /**
     * Runs initData before setContentView and sets mContext before getIntentData, which needs it
     * to read preferences. processLogic later depends on the intent fields read here.
     */
    @Override
    protected void loadViewLayout() {
        initData();
        mContext = this;
        setContentView(R.layout.activity_chatroom);
        getIntentData();
    }

    /**
     * Reads the room bean from the "chatroombean" extra and derives the creator, room id, status
     * and elapsed time. It then checks the stored socket endpoint and, if that is incomplete,
     * fetches it again by logging in.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            mChatroombean = getIntent().getParcelableExtra("chatroombean");
            createrId = mChatroombean.getCreatorid();
            creatorAccid = mChatroombean.getCreatorAccid();
            chatroomid = mChatroombean.getChatroomid();
            meetingstatus = mChatroombean.getStatus();
            Log.d(TAG, "getIntentData——meetingstatus" + meetingstatus);
            long startmeeting = mChatroombean.getStartmeeting();
            // The difference is multiplied by 1000 to match the chronometer's milliseconds. For
            // example, nowtime 5000 and startmeeting 4880 give a passtime of 120000. A zero
            // startmeeting leaves passtime at 0.
            if (startmeeting != 0) {
                long nowtime = mChatroombean.getNowtime();
                passtime = (nowtime - startmeeting) * 1000;
            }
        }
        socketHost = SharedPreferencesUtil.getShareString("socketHost", mContext);
        socketport = SharedPreferencesUtil.getShareInt("socketPort", mContext);
        // An empty host or a port of -1 counts as missing; the login below refills both.
        if (TextUtils.isEmpty(socketHost) || socketport == -1) {
            reloginGetSocketInfo();
        }
    }

    /**
     * Logs in again with the stored user name and password to get the socket host and port, and
     * stores them in the fields and in preferences. Errors go to HttpExceptionUtil with empty
     * retry callbacks.
     */
    private void reloginGetSocketInfo() {
        final String userName = SharedPreferencesUtil.getShareString("username", mContext);
        final String password = SharedPreferencesUtil.getShareString("password", mContext);
        RetrofitManager.getInstance().getService().login(userName, password).
                compose(RxSchedulersHelper.applySchedulersImmediately()).
                map(new HttpResultFunc<AccountInfo>()).subscribe(new Subscriber<AccountInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                HttpExceptionUtil.retrofitException(e, ChatroomActivity.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public void onNext(final AccountInfo accountInfo) {
                if (accountInfo != null) {
                    // The login result also refreshes the application-wide doctor values.
                    MyApplication.getInstance().doctorUrl = accountInfo.getDoctorQrUrl();
                    MyApplication.getInstance().comerMark = accountInfo.getComerMark();
                    MyApplication.getInstance().patientType = accountInfo.getPatientType();

                    socketHost = accountInfo.getSocketIp();
                    socketport = accountInfo.getSocketPort();
                    SharedPreferencesUtil.setShareString("socketHost", accountInfo.getSocketIp(), mContext);
                    SharedPreferencesUtil.setShareInt("socketPort", accountInfo.getSocketPort(), mContext);
                }
            }
        });
    }

    private ChatRoomBean mChatroombean;

    /**
     * Binds the views and registers for EventBus before processLogic starts the socket whose
     * events it handles. It also builds videoUI with the bottom bar that videoUI follows.
     */
    @Override
    protected void findViewById() {
        bottomTranslationYChangeListeners = new ArrayList<>();
        EventBus.getDefault().register(this);
        // 允许屏幕锁屏时显示Activity
        dismissKeyguard();
        ((TextView) findViewById(R.id.tv_report_tips)).setText(getString(R.string.you_not_start_report_yet)
                + "\n" + "  " + getString(R.string.no_report_detail));
        srl = findViewById(R.id.srl_doc);
        srl.setColorSchemeResources(R.color.title_blue);
        // The panel has no width until it is laid out, so the off-screen offset is applied in a
        // post, after layout.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setTranslationX(-srl.getWidth());
            }
        });
        meetingName = findViewById(R.id.tv_meeting_name);
        masterName = findViewById(R.id.tv_meeting_master);
        meetingStartTime = findViewById(R.id.tv_meeting_stare_time);
        // With display language 1 the room name sits between two strings; otherwise a space comes
        // before it and nothing follows it.
        int languageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        if (languageStr == 1) {
            meetingName.setText(getString(R.string.welcome_come_in) + mChatroombean.getName() + getString(R.string.meeting));
        } else {
            meetingName.setText(getString(R.string.welcome_come_in) + " " + mChatroombean.getName());
        }
        masterName.setText(getString(R.string.master) + mChatroombean.getCreatorname());
        meetingStartTime.setText(getString(R.string.meeting_start_time) + mChatroombean.getStartdate());
        rv_doodle_doc_lists = findViewById(R.id.rv_doodle_doc_lists);
        videoView = findViewById(R.id.view3);
        doodleView = findViewById(R.id.doodle);
        doodleToolContainer = findViewById(R.id.ll_doodle_tool);
        palleteLayout = findViewById(R.id.palette_layout);
        pageslayout = findViewById(R.id.pages_layout);
        nextPageBtn = findViewById(R.id.next_page);
        clearAllBtn = findViewById(R.id.clear_all_btn);
        playbackBtn = findViewById(R.id.play_back_btn);
        img_switch = findViewById(R.id.img_switch);
        chooseColorBtn = findViewById(R.id.choose_color_btn);
        previousPageBtn = findViewById(R.id.previous_page);
        previousPageImage = findViewById(R.id.previous_page_image);
        nextPageImage = findViewById(R.id.next_page_image);
        pagesText = findViewById(R.id.pages);
        closeFileBtn = findViewById(R.id.close_file_btn);
        fileBtn = findViewById(R.id.file_btn);
        spinner = findViewById(R.id.iv_spinner);


        blackImage = findViewById(R.id.black_color_image);
        redImage = findViewById(R.id.red_color_image);
        yellowImage = findViewById(R.id.yellow_color_image);
        greenImage = findViewById(R.id.green_color_image);
        blueImage = findViewById(R.id.blue_color_image);
        purpleImage = findViewById(R.id.purple_color_image);

        bottomControl = findViewById(R.id.rl_Bottom);
        cl = findViewById(R.id.cl);
        // videoUI gets the video container, the expand button, the room id, the bottom bar and the
        // root layout. It is added as a listener so that it follows the bottom bar animation.
        videoUI = new VideoUI(videoView, findViewById(R.id.iv_video_expand), chatroomid, bottomControl, cl);
        bottomTranslationYChangeListeners.add(videoUI);
        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setmDoodleView(doodleView);

        rl_member = findViewById(R.id.rl_member);
        rl_sign = findViewById(R.id.rl_sign);
        member_recycler_view = findViewById(R.id.member_recycler_view);
        sign_member_recycler_view = findViewById(R.id.sign_member_recycler_view);

        ed_send = (EditText) findViewById(R.id.ed_send);
        // Turning off horizontal scrolling lets long input wrap onto more lines.
        ed_send.setHorizontallyScrolling(false);
        send_tv = (TextView) findViewById(R.id.send_tv);
        tv_start_signin = findViewById(R.id.tv_start_signin);
        tv_changmode = findViewById(R.id.tv_changmode);
        tv_meeting = findViewById(R.id.tv_meeting);
        tv_chatroom_name = findViewById(R.id.tv_chatroom_name);
        back_iv = findViewById(R.id.back_iv);
        if (mChatroombean != null) {
            tv_chatroom_name.setText(mChatroombean.getName());
        }
        members_tv = findViewById(R.id.iv_member);
        iv_signlist = findViewById(R.id.iv_signlist);
        iv_mute = findViewById(R.id.iv_mute);
        iv_enable_audio = findViewById(R.id.iv_enable_audio);
        iv_enable_video = findViewById(R.id.iv_enable_video);
        // The microphone, camera and switch buttons start hidden; showOrHiddenDoodleTools shows
        // them for the permission holder.
        iv_enable_audio.setVisibility(View.GONE);
        iv_enable_video.setVisibility(View.GONE);
        img_switch.setVisibility(View.GONE);
        rl_msg = findViewById(R.id.rl_msg);
        iv_clear = findViewById(R.id.iv_clear);
        ed_search_member = findViewById(R.id.ed_search_member);
        search_right = findViewById(R.id.search_right);

        rl_Sign_null = findViewById(R.id.rl_Sign_null);
        rl_Sign_data = findViewById(R.id.rl_Sign_data);
        rl_sign_time = findViewById(R.id.rl_sign_time);
        tv_sign_time = findViewById(R.id.tv_sign_time);
        time = (Chronometer) findViewById(R.id.avchat_video_time);
        // Shows passtime plus the time since the base was set. For example, a passtime of 120000
        // with the base set 5000 ms ago passes 125000 to the formatter; the sum is cast to int.
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                long passtimes = passtime + time;
                chronometer.setText(TimeUtil.getElapseTimeForChatroom((int) passtimes));
            }
        });
        // On these notch devices, the number after the last comma of the notch property becomes
        // rl_msg's left margin. A value without a comma is parsed whole, because lastIndexOf then
        // returns -1.
        if (CommonUtils.hasNotchAtOPPO(mContext)) {
            String oppoNotchHegit = CommonUtils.getOPPONotchHegit();//0,94,0
            if (!TextUtils.isEmpty(oppoNotchHegit)) {
                Log.d(TAG, "mProperty" + oppoNotchHegit);
                int posStar = oppoNotchHegit.lastIndexOf(",");
                String startOppo = oppoNotchHegit.substring(posStar + 1);
                int moveStartOppo = Integer.parseInt(startOppo);
                ViewGroup.MarginLayoutParams linparams = (ViewGroup.MarginLayoutParams) rl_msg.getLayoutParams();
                linparams.leftMargin = moveStartOppo;
                rl_msg.setLayoutParams(linparams);
            }
        }

        topControl = findViewById(R.id.rl_chatroom_name);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Two placeholder tabs: index 0 lists signed members and index 1 unsigned ones.
        // getSignlistInfo and SignTimeListener replace the titles with counts.
        tabLayout.addTab(tabLayout.newTab().setText(" "));
        tabLayout.addTab(tabLayout.newTab().setText(" "));
        uiHandler = new Handler();
        // Worker pool for connecting, reading and writing the socket.
        mExecutorService = Executors.newCachedThreadPool();
    }

    /**
     * Wires the click handlers, the member search filter, the keyboard send action, the sign tab
     * switch and the video control observer.
     */
    @Override
    protected void setListener() {
        srl.setOnRefreshListener(this);
        clearAllBtn.setOnClickListener(mOnClickListener);
        img_switch.setOnClickListener(mOnClickListener);
        playbackBtn.setOnClickListener(mOnClickListener);
        chooseColorBtn.setOnClickListener(mOnClickListener);
        previousPageBtn.setOnClickListener(mOnClickListener);
        nextPageBtn.setOnClickListener(mOnClickListener);
        fileBtn.setOnClickListener(mOnClickListener);

        palleteLayout.setOnClickListener(mOnClickListener);
        closeFileBtn.setOnClickListener(mOnClickListener);
        palleteLayout.setOnClickListener(mOnClickListener);

        blackImage.setOnClickListener(colorClickListener);
        redImage.setOnClickListener(colorClickListener);
        yellowImage.setOnClickListener(colorClickListener);
        greenImage.setOnClickListener(colorClickListener);
        blueImage.setOnClickListener(colorClickListener);
        purpleImage.setOnClickListener(colorClickListener);
        send_tv.setOnClickListener(mOnClickListener);
        back_iv.setOnClickListener(mOnClickListener);
        iv_mute.setOnClickListener(mOnClickListener);
        iv_enable_audio.setOnClickListener(mOnClickListener);
        iv_enable_video.setOnClickListener(mOnClickListener);
        members_tv.setOnClickListener(mOnClickListener);
        search_right.setOnClickListener(mOnClickListener);
        iv_signlist.setOnClickListener(mOnClickListener);
        tv_meeting.setOnClickListener(mOnClickListener);
        iv_clear.setOnClickListener(mOnClickListener);
        tv_start_signin.setOnClickListener(mOnClickListener);
        tv_changmode.setOnClickListener(mOnClickListener);
        rl_sign_time.setOnClickListener(mOnClickListener);


        // On touch down the input takes focus and the chat list scrolls down after a short delay.
        // Returning false lets the EditText handle the touch as usual.
        ed_send.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ed_send.requestFocus();
                    scrollToBottom();
                }
                return false;
            }
        });

        ed_search_member.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The snapshot is taken only while the box is empty, so refocusing with a query in
                // place keeps the earlier source list.
                if (hasFocus) {
                    String stringInput = ed_search_member.getText().toString();//这是我从edittext中拿到的字符串
                    if (TextUtils.isEmpty(stringInput)) {
                        searchOiginDatas = chatRoomMemberBeanLists;
                    } else {
                        return;
                    }
                }
            }
        });

        ed_search_member.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Clearing the query shows the snapshot again. Otherwise the members whose username
            // contains the trimmed text are shown, matching case-sensitively: "Li" matches "Li Na"
            // but not "lina". If no snapshot exists yet, the loop throws, the catch leaves
            // filterDatas empty, and an empty list is shown.
            @Override
            public void afterTextChanged(Editable s) {
                String trim = s.toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    iv_clear.setVisibility(View.GONE);
                    memberAdapter.setNewData(searchOiginDatas);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                    filterDatas = new ArrayList<ChatRoomMemberBean>();
                    try {
                        for (ChatRoomMemberBean m : searchOiginDatas) {
                            String contents = m.getUsername();
                            if (contents.contains(s.toString().trim())) {
                                filterDatas.add(m);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    memberAdapter.setNewData(filterDatas);
                }
            }
        });

        ed_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the keyboard finish its own handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String trim = ed_send.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        CommonUtils.showToast(mContext, getString(R.string.please_input_content));
                        return true;
                    }
                    // Same path as the send button. The JSON is built before the text is cleared,
                    // and the bean is posted to EventBus so the message appears in this user's own
                    // list through Event(SendBean).
                    originsBean.clearData();
                    originsBean.setAction("chat");
                    originsBean.setMsg(trim);
                    mExecutorService.execute(new sendService(gson.toJson(originsBean)));
                    ed_send.setText("");
                    EventBus.getDefault().post(originsBean);
                }
                return false;
            }
        });


        // Tab 0 shows the signed members of the selected sign-in round and tab 1 the unsigned
        // ones. Both read itemSignInfo and mySignMemberAdapter, which getSignlistInfo sets.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e(TAG, "onTabSelected=" + tab.getText());
                if (tab.getPosition() == 0) {
                    mySignMemberAdapter.setNewData(itemSignInfo.getSigndoctor());
                } else {
                    mySignMemberAdapter.setNewData(itemSignInfo.getNosigndoctor());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e(TAG, "onTabUnselected=" + tab.getText());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        notificationObserver = new Observer<AVChatControlEvent>() {
            @Override
            public void onEvent(AVChatControlEvent event) {
                // Commands apply only to accounts in the video room. The pending video-off
                // runnable is cancelled first so it cannot override the new state.
                String account = event.getAccount();
                // 音视频开关状态：3 视频打开，4 视频关闭
                if (3 == event.getControlCommand()) {
                    if (userJoinedList.contains(account)) {
                        mHandler.removeCallbacks(runnable);
                        videoUI.remoteVideoConvert(true, account);
                    }
                } else if (4 == event.getControlCommand()) {
                    if (userJoinedList.contains(account)) {
                        mHandler.removeCallbacks(runnable);
                        videoUI.remoteVideoConvert(false, account);
                    }
                }
            }
        };
        //监听网络音视频通话控制消息
        AVChatManager.getInstance().observeControlNotification(
                notificationObserver, true);
    }

    /**
     * Decides the role, sets up the whiteboard, the lists and their adapters, and builds
     * originsBean. It then starts the socket connection and the auto-hide timer, and marks a team
     * video chat as active.
     */
    @Override
    protected void processLogic() {
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        // The whiteboard is set up with no extra data; registerObservers then turns on the
        // member-cache and video-state callbacks.
        initDoodleView(null);
        registerObservers(true);
        datas = new ArrayList<>();

        rv_doodle_doc_lists.setHasFixedSize(true);
        rv_doodle_doc_lists.setLayoutManager(new LinearLayoutManager(this));
        doodleDocsAdapter = new DoodleDocsAdapter();
        doodleDocsAdapter.setDocumentUseListener(this);
        doodleDocsAdapter.bindToRecyclerView(rv_doodle_doc_lists);
        rv_doodle_doc_lists.setAdapter(doodleDocsAdapter);
        doodleDocsAdapter.setEmptyView(R.layout.doc_empty);

        // A creator id equal to the logged-in account id makes this user the creator (role 1). A
        // missing creator id counts as a plain member.
        if (!TextUtils.isEmpty(createrId)) {
            if (TextUtils.equals(MyApplication.getInstance().accountID, createrId)) {
                role = 1;//表示会议创建者
            } else {
                role = 2;
            }
        } else {
            role = 2;
        }
        Log.e("aaaaaaaaa", createrId + "----" + MyApplication.getInstance().accountID);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MyAdapter(datas);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this);
        mLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        sign_member_recycler_view.setLayoutManager(mLayoutManager2);

        chatRoomMemberBeanLists = new ArrayList<>();
        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(this);
        mLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        member_recycler_view.setLayoutManager(mLayoutManager3);
        memberAdapter = new MyMemberAdapter(chatRoomMemberBeanLists, role, this);
        member_recycler_view.setAdapter(memberAdapter);

        // Only the creator gets a menu. For a target whose role is 1 it offers to cancel or set
        // presenter, and setting is withheld while someone other than this user is presenter. For
        // other members it offers to cancel the speaker, or to set presenter when nobody speaks,
        // plus kick and ban or unban. The number after each item is the option type that
        // MyPopMenuItemClickListener handles.
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (role != 1) {
                    return;
                }
                ChatRoomMemberBean item = (ChatRoomMemberBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                popitems = new ArrayList<>();
                if (item.getRole() == 1) {
                    if (item.getPresenter() == 1) {
                        popitems.add(new PopupwindowItem(getString(R.string.cancel_presenter), R.drawable.popitem_presenter, 2));
                    } else {
                        if (!TextUtils.isEmpty(currentSpeakerAccid)) {
                            if (!currentSpeakerAccid.equals(DemoCache.getAccount())) {
                                return;
                            }
                        }
                        popitems.add(new PopupwindowItem(getString(R.string.set_to_be_presenter), R.drawable.popitem_presenter, 1));
                    }
                } else {
                    if (item.getPresenter() == 1) {
                        popitems.add(new PopupwindowItem(getString(R.string.cancel_speaker), R.drawable.popitem_presenter, 2));
                    } else {
                        if (TextUtils.isEmpty(currentSpeakerAccid)) {
                            popitems.add(new PopupwindowItem(getString(R.string.set_to_be_presenter), R.drawable.popitem_presenter, 1));
                        }
                    }
                    popitems.add(new PopupwindowItem(getString(R.string.kick_out_meeting), R.drawable.popitem_kickout, 3));
                    if (item.getBanned() == 0) {
                        popitems.add(new PopupwindowItem(getString(R.string.ban) + "　　　", R.drawable.popitem_banned, 4));
                    } else {
                        popitems.add(new PopupwindowItem(getString(R.string.cancel_ban) + "　", R.drawable.popitem_banned, 5));
                    }
                }

                popMenu = new Popupwindow_chatroomOperation(mContext);
                popMenu.addItems(popitems);
                popMenu.setOnItemClickListener(new MyPopMenuItemClickListener(item));
                int[] location = new int[2];
                view.getLocationInWindow(location);
                // The drop-down offset depends on the item count: 3 items use 90dp, 2 items use
                // 70dp, and any other count uses the row height. For example, a non-presenter
                // member while someone else speaks gets kick and ban, which is 2 items, so 70dp.
                int yoff = view.getHeight();
                if (popitems.size() == 3) {
                    yoff = ScreenUtil.dip2px(90);
                } else if (popitems.size() == 2) {
                    yoff = ScreenUtil.dip2px(70);
                }
                popMenu.showAsDropDown(view, 0, yoff);

            }
        });

        doScrollToBottom();
        // Account details from the local database supply the avatar and real name for originsBean,
        // so initOriginsSendBean must run after this line and after the role is set.
        accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName,
                mContext);

        initOriginsSendBean();
        apiService = RetrofitManager.getInstance().getService();
        gson = new Gson();
        // Starts the first connection. Its success leads to register, the heartbeat, and the video
        // and whiteboard joins in Event(String).
        mExecutorService.execute(new connectService());

        // A 5-second countdown that hides the top and bottom bars when it ends. dispatchTouchEvent
        // cancels it on touch down and restarts it on touch up, and onPause cancels it.
        countTimerView = new TimeCount(5000, 1000);
        // 启动计时器
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                countTimerView.start();
            }
        });

        initBottomButonStatus();

        // Only the creator sees the add-member button.
        if (role == 1) {
            search_right.setVisibility(View.VISIBLE);
        } else {
            search_right.setVisibility(View.GONE);
        }

        setChatting(true);
    }

    /**
     * Sets the meeting button, the sign list button and the timer from meetingstatus and role.
     * Status 2 shows start for the creator and a red exit for others, with the timer at zero.
     * Status 3 shows a red end or exit button and the sign list for the creator, and restarts the
     * chronometer from now so the shown time is passtime plus the time since. Other values change
     * nothing.
     */
    private void initBottomButonStatus() {
        Log.d(TAG, "initBottomButonStatus——meetingstatus" + meetingstatus);
        if (meetingstatus == 2) {
            if (role == 1) {
                iv_signlist.setVisibility(View.GONE);
                tv_meeting.setText(R.string.start_meeting);
            } else {
                iv_signlist.setVisibility(View.GONE);
                tv_meeting.setText(R.string.exit_meeting);
                tv_meeting.setBackgroundResource(R.drawable.bg_chatroom_button_red);
            }
            time.setText("00:00:00");
        } else if (meetingstatus == 3) {
            if (role == 1) {
                iv_signlist.setVisibility(View.VISIBLE);
                tv_meeting.setText(R.string.end_meeting);
                tv_meeting.setBackgroundResource(R.drawable.bg_chatroom_button_red);
            } else {
                iv_signlist.setVisibility(View.GONE);
                tv_meeting.setVisibility(View.VISIBLE);
                tv_meeting.setText(R.string.exit_meeting);
                tv_meeting.setBackgroundResource(R.drawable.bg_chatroom_button_red);
            }
            time.setBase(SystemClock.elapsedRealtime());
            time.start();
        }
    }

    /**
     * Fills the fields that outgoing messages share: the room id, the avatar and name when account
     * info exists, and the role.
     */
    private void initOriginsSendBean() {
        originsBean = new SendBean();
        originsBean.setRoomid(chatroomid);
        if (accountInfo != null) {
            originsBean.setHeadimg(accountInfo.getHeadimg());
            originsBean.setUsername(accountInfo.getTruename());
        }
        originsBean.setRole(role);
    }

    /**
     * Scrolls after a 200 ms delay on uiHandler, so the scroll runs after pending layout.
     */
    public void scrollToBottom() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doScrollToBottom();
            }
        }, 200L);
    }

    /**
     * Scrolls to the last item's position, which is the size minus one.
     */
    private void doScrollToBottom() {
        recyclerView.scrollToPosition(adapter.getData().size() - 1);
    }


    /**
     * Stops the auto-hide countdown while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != countTimerView) {
            countTimerView.cancel();
        }
    }

    /**
     * Tears down in order: cancels the video-off runnable, removes the observers, releases the
     * video and whiteboard views, stops the RTS callbacks, leaves the session, and then queues a
     * "leave" message. The socket is released 1 second later, so the queued leave message has time
     * to be written before the socket closes.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(runnable);
        // 注销音视频监听
        registerObservers(false);
        videoUI.onDestroy();
        doodleView.end();
        RTSManager2.getInstance().observeChannelState(chatroomid, channelStateObserver, false);
        RTSManager2.getInstance().observeReceiveData(chatroomid, receiveDataObserver, false);
        clearChatRoom();
        super.onDestroy();
        if (notificationObserver != null) {
            //注销监听控制广播
            AVChatManager.getInstance().observeControlNotification(
                    notificationObserver, false);
        }
        originsBean.clearData();
        originsBean.setAction("leave");
        String s = gson.toJson(originsBean);
        mExecutorService.execute(new sendService(s));
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseSocket();
            }
        }, 1000L);
        time.stop();
        setChatting(false);
    }

    /**
     * Drops this room's member and permission cache and leaves the whiteboard session, unless the
     * account was taken over elsewhere.
     */
    private void clearChatRoom() {
        ChatRoomMemberCache.getInstance().clearRoomCache(chatroomid);
        // 注销白板相关
        if (!isotherJoin) {
            RTSManager2.getInstance().leaveSession(chatroomid, new RTSCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    LogUtil.i(TAG, "leave session success");
                }

                @Override
                public void onFailed(int code) {
                    LogUtil.i(TAG, "leave session failed, code:" + code);
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }

    /**
     * Stops the heartbeat and closes the socket and its source. Closing makes the blocked read in
     * receiveMsg throw SocketException, and because the socket it captured is now closed, no
     * SocketException event is posted. mSink is left as it is, so later writes through it throw
     * inside sendService's catch.
     */
    private void releaseSocket() {
        if (null != mSubscription && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        try {
            if (null != socket) {
                socket.close();
                socket = null;
            }
            if (null != mSource) {
                mSource.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares the last fully visible position with the last index. With 10 messages and position
     * 9 visible it returns true. With an empty list the layout reports -1 and the last index is
     * -1, so it also returns true.
     */
    private boolean isLastMessageVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int itemCount = adapter.getData().size() - 1;
        if (lastVisiblePosition >= itemCount) {
            return true;
        }
        return false;
    }

    /**
     * Lets views follow the bottom bar's vertical offset while it slides.
     */
    public interface BottomTranslationYChangeListener {
        void onTranslationYChange(float translationY);
    }

    /**
     * Slides the top bar up by its height and the bottom bar down by its height. It skips this
     * while a side panel, the opened document panel or the keyboard is showing. The animators are
     * built once, retargeted from the current offset on each call, and started only when a bar is
     * not already at its hidden offset.
     */
    public void hideControlView() {

        if (null == bottomControl || null == topControl) {
            return;
        }

        if (rl_member.getVisibility() == View.VISIBLE) {
            return;
        }

        if (rl_sign.getVisibility() == View.VISIBLE) {
            return;
        }

        if (srl.getVisibility() == View.VISIBLE && srl.getTranslationX() > -srl.getWidth()) {
            return;
        }

        Log.i(TAG, "KeyboardVisibilityEvent=" + KeyboardVisibilityEvent.isKeyboardVisible(this));
        if (KeyboardVisibilityEvent.isKeyboardVisible(this)) {
            return;
        }

        if (null == topAnimator) {
            topAnimator = ValueAnimator.ofFloat(0, -topControl.getHeight());
            topAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            topAnimator.setDuration(250);
            topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationY = (Float) animation.getAnimatedValue();
                    topControl.setTranslationY(translationY);
                }
            });
        }

        if (topAnimator.isRunning()) {
            topAnimator.cancel();
        }
        topAnimator.setFloatValues(topControl.getTranslationY(), -topControl.getHeight());

        if (null == bottomAnimator) {
            bottomAnimator = ValueAnimator.ofFloat(0, bottomControl.getHeight());
            bottomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomAnimator.setDuration(250);
            bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationY = (float) animation.getAnimatedValue();
                    bottomControl.setTranslationY(translationY);
                    // The message area moves with the bottom bar; other listeners follow only
                    // outside teaching mode.
                    rl_msg.setTranslationY(translationY);
                    if (!videoUI.getTeachMode()) {
                        for (BottomTranslationYChangeListener listener : bottomTranslationYChangeListeners) {
                            listener.onTranslationYChange(translationY);
                        }
                    }
                }
            });
        }
        if (bottomAnimator.isRunning()) {
            bottomAnimator.cancel();
        }
        bottomAnimator.setFloatValues(bottomControl.getTranslationY(), bottomControl.getHeight());


        if (topControl.getTranslationY() != -topControl.getHeight()) {
            topAnimator.start();
        }
        if (bottomControl.getTranslationY() != bottomControl.getHeight()) {
            bottomAnimator.start();
        }
    }

    /**
     * Heartbeat subscription; releaseSocket unsubscribes it.
     */
    private Subscription mSubscription;

    /**
     * Sends a "heart" message through originsBean on each tick, and a "receipt" from the server
     * resets mLoseTimes to -1. Without receipts the counter runs from -1 to 6 over seven beats.
     * The eighth tick, 38 seconds after the start, releases the socket, reconnects and refreshes
     * the room info.
     */
    private void SubscribeHeartPackage() {
        mLoseTimes = -1;
        // interval(3, 5, SECONDS) first emits after 3 seconds and then every 5, with ticks handled
        // on the main thread. The releaseSocket call on the reconnect path ends this subscription,
        // and the next socketConnectSuccess starts a new one.
        mSubscription = Observable.interval(3, 5, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long tick) {
                        Log.d(TAG, "目前mLoseTimes=" + mLoseTimes);
                        if (mLoseTimes > 5) {
                            Log.d(TAG, "mLoseTimes=" + mLoseTimes + " 次心跳丢失");
                            releaseSocket();
                            Log.e(TAG, "SubscribeHeartPackage---new connectService()");
                            mExecutorService.execute(new connectService());
                            RefreshChatroomInfo();
                        } else {
                            //发心跳包
                            originsBean.clearData();
                            originsBean.setAction("heart");
                            String s = gson.toJson(originsBean);
                            mExecutorService.execute(new sendService(s));
                            mLoseTimes++;
                        }
                    }
                });
    }

    /**
     * Fetches the room status. Only a changed status recomputes passtime and redoes the bottom
     * buttons; request errors are ignored.
     */
    private void RefreshChatroomInfo() {
        apiService.getRoomInfo(MyApplication.getInstance().accountID, chatroomid).
                compose(RxSchedulersHelper.applySchedulersImmediately())
                .map(new HttpResultFunc<RoomInfoBean>())
                .subscribe(new Subscriber<RoomInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RoomInfoBean roomInfoBean) {
                        if (roomInfoBean != null) {
                            int status1 = roomInfoBean.getStatus();
                            if (status1 != meetingstatus) {
                                meetingstatus = status1;
                                long startmeeting = roomInfoBean.getStartmeeting();
                                if (startmeeting != 0) {
                                    long nowtime = roomInfoBean.getNowtime();
                                    passtime = (nowtime - startmeeting) * 1000;
                                }
                                initBottomButonStatus();
                            }
                        }
                    }
                });
    }

    /**
     * Handles the three connection signals posted by connectService and receiveMsg. On success it
     * registers with the server, starts the heartbeat, and joins the video room and the whiteboard
     * if not joined yet. On failure, unless the meeting ended, it schedules a retry and refreshes
     * the room status. A reader SocketException releases the socket.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String msg) {
        if (msg.equals("socketConnectSuccess")) {
            originsBean.clearData();
            originsBean.setAction("register");
            String s = gson.toJson(originsBean);
            mExecutorService.execute(new sendService(s));
            SubscribeHeartPackage();

            if (!joinRoomSuccess) {
                joinAvChatRoom();
            }
            if (!joinRtsSuccess) {
                joinRtsChannel();
            }
        } else if (msg.equals("socketConnectfail")) {
            if (isMettingEnd) {
                return;
            }
            // The check runs 3 seconds later, so a screen that is finishing in the meantime is not
            // reconnected.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        // After releaseSocket the field is null, so a socket released here is not
                        // reconnected; only a socket that exists but never connected is retried.
                        if (socket != null && !socket.isConnected()) {
                            Log.e(TAG, "Event-socketConnectfail--new connectService()");
                            mExecutorService.execute(new connectService());
                        }
                    }
                }
            }, 3000);
            // Picks up a status change that happened while the connection was down.
            RefreshChatroomInfo();
        } else if (msg.equals("SocketException")) {
            Log.e(TAG, "Event-SocketException--releaseSocket()");
            releaseSocket();
        }
    }

    /**
     * Adds one line to the chat list for each posted SendBean, whether it is a local echo or was
     * read from the socket. "chat" becomes a type 1 bubble with the sender name, and any other
     * action becomes a type 2 notice in the display language. Visibility is checked before the
     * add, so the list follows new messages only when the user was already at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendBean msg) {
        if (msg != null) {
            if (isLastMessageVisible()) {
                scrollToBottom();
            }
            MsgBean bean = null;
            if (msg.getAction().equals("chat")) {
                // 1：聊天消息
                bean = new MsgBean(1);
                bean.setUsername(msg.getUsername());
                bean.setContent(msg.getMsg());
            } else {
                // 2：提示消息
                bean = new MsgBean(2);
                // Language 1 shows "msg"; any other value shows "enMsg".
                if (setLanguageLocaleStr == 1) {
                    bean.setContent(msg.getMsg());
                } else {
                    bean.setContent(msg.getEnMsg());
                }
            }
            adapter.addData(bean);
        }
    }

    /**
     * Handles the control messages that receiveMsg passes on as raw JSON, chosen by their "action"
     * field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(JSONObject jsonObject) {
        String action = jsonObject.optString("action");
        if (action.equals("inviteSpeak")) {
            String msg = null;
            if (setLanguageLocaleStr == 1) {
                msg = jsonObject.optString("msg");
            } else {
                msg = jsonObject.optString("enMsg");
            }
            final String inviteSpeakFrom = jsonObject.optString("from");
            // Accepting replies with "acceptSpeak". Rejecting replies with "rejectSpeak" addressed
            // to the inviter taken from "from".
            ConfirmCancelAlertDialog2 inviteDialog = new ConfirmCancelAlertDialog2(mContext) {
                @Override
                public void clickCallBack() {
                    originsBean.clearData();
                    originsBean.setAction("acceptSpeak");
                    String s = gson.toJson(originsBean);
                    mExecutorService.execute(new sendService(s));
                }

                @Override
                public void cancelCallBack() {
                    originsBean.clearData();
                    originsBean.setAction("rejectSpeak");
                    originsBean.setTo(inviteSpeakFrom);
                    String s = gson.toJson(originsBean);
                    mExecutorService.execute(new sendService(s));
                }
            };
            inviteDialog.show();
            inviteDialog.setSureText(R.string.agree);
            inviteDialog.setCancelText(R.string.reject);
            inviteDialog.setInfoText(msg);
            inviteDialog.setCanceledOnTouchOutside(false);
        } else if (action.equals("startMeeting")) {
            // Status 3 switches the buttons and starts the timer through initBottomButonStatus.
            meetingstatus = 3;
            initBottomButonStatus();
        } else if (action.equals("getSpeaker")) {
            // Applies only to this room and a non-empty speaker. If the speaker is this user, the
            // permission is saved and the board is pushed to the others. Otherwise this user's
            // permission is dropped, the speaker's is saved, and a sync is requested from the
            // speaker.
            String roomid = jsonObject.optString("roomid");
            String speaker = jsonObject.optString("speaker");
            if (chatroomid.equals(roomid)) {
                if (!TextUtils.isEmpty(speaker)) {
                    if (speaker.equals(DemoCache.getAccount())) {
                        ChatRoomMemberCache.getInstance().savePermissionMem(roomid, DemoCache.getAccount());
                        speakerSendSyncData();
                    } else {
                        ChatRoomMemberCache.getInstance().removePermissionMem(chatroomid, DemoCache.getAccount());
                        ChatRoomMemberCache.getInstance().savePermissionMem(chatroomid, speaker);
                        sendSyncRequestToPresenter(speaker);
                    }
                    showOrHiddenDoodleTools();
                }
            }
        } else if (action.equals("kick")) {
            // Removed from the meeting: the socket, the board and the video are cleared. A
            // non-cancelable, single-button dialog then finishes the screen with RESULT_OK.
            releaseSocket();
            doodleView.clearAll();
            doodleView.setBitmap(null);
            mHandler.removeCallbacks(runnable);
            videoUI.clean();
            ChatRoomMemberCache.getInstance().removePermissionMem(chatroomid, DemoCache.getAccount());
            showOrHiddenDoodleTools();
            String msg = null;
            if (setLanguageLocaleStr == 1) {
                msg = jsonObject.optString("msg");
            } else {
                msg = jsonObject.optString("enMsg");
            }
            mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                @Override
                public void clickCallBack() {
                    if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                        mConfirmDialog.dismiss();
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            };
            mConfirmDialog.show();
            mConfirmDialog.setSureText(R.string.queding_ok);
            mConfirmDialog.setCancelGone();
            mConfirmDialog.setInfoText(msg);
            mConfirmDialog.setCancelable(false);
            mConfirmDialog.setCanceledOnTouchOutside(false);
        } else if (action.equals("otherJoin")) {
            // The account joined elsewhere. The flag makes clearChatRoom skip leaving the
            // whiteboard session; the same cleanup runs, and the screen finishes at once with the
            // server's "msg" text in a toast.
            isotherJoin = true;
            releaseSocket();
            doodleView.clearAll();
            doodleView.setBitmap(null);
            mHandler.removeCallbacks(runnable);
            videoUI.clean();
            ChatRoomMemberCache.getInstance().removePermissionMem(chatroomid, DemoCache.getAccount());
            showOrHiddenDoodleTools();
            String msg = jsonObject.optString("msg");
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
        } else if (action.equals("signing")) {
            // Opens the sign-in dialog with a 31-second countdown on its button. Confirming
            // cancels the countdown and reports through the API with the launch id; if the user
            // does nothing, the countdown closes the dialog.
            String msg = null;
            if (setLanguageLocaleStr == 1) {
                msg = jsonObject.optString("msg");
            } else {
                msg = jsonObject.optString("enMsg");
            }
            launchid = jsonObject.optString("launchid");
            mSignConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                @Override
                public void clickCallBack() {
                    if (mSignTimeCount != null) {
                        mSignTimeCount.cancel();
                    }
                    showWeiXinLoading();
                    apiService.remoteTeachingSigned(MyApplication.getInstance().accountID, launchid).
                            compose(RxSchedulersHelper.<ResponseBase>applySchedulersOnesecond())
                            .subscribe(new Subscriber<ResponseBase>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    dissWeiXinLoading();
                                    HttpExceptionUtil.retrofitException(e, ChatroomActivity.this, new HttpExceptionUtil.IReconnect() {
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
                                    dissWeiXinLoading();
                                    if (responseBase != null) {
                                        if (responseBase.getCode() == 0) {
                                            CommonUtils.showToast(mContext, getString(R.string.report_success));
                                        } else {
                                            String msg = responseBase.getMsg();
                                            if (!TextUtils.isEmpty(msg)) {
                                                CommonUtils.showToast(mContext, msg);
                                            }
                                        }
                                    }
                                }

                            });
                }
            };
            mSignConfirmDialog.show();
            mSignConfirmDialog.setSureText(R.string.report_30_seconds);
            mSignConfirmDialog.setCancelGone();
            mSignConfirmDialog.setInfoText(msg);
            mSignConfirmDialog.setCanceledOnTouchOutside(false);
            // onTick shows the remaining whole seconds, truncated: 30999 ms left shows "30s".
            mSignTimeCount = new SignTimeTimeCount(31 * 1000, 1000);
            mSignTimeCount.start();
        } else if (action.equals("complete")) {
            // Meeting completed. For non-creators the socket, the board and the video are cleared,
            // and a non-cancelable dialog closes the screen with RESULT_OK. In status 2 it first
            // calls onBackPressed, which also sets the result because lastActivityneedRefresh was
            // just set.
            if (role != 1) {
                isMettingEnd = true;
                releaseSocket();
                String msg = null;
                if (setLanguageLocaleStr == 1) {
                    msg = jsonObject.optString("msg");
                } else {
                    msg = jsonObject.optString("enMsg");
                }
                doodleView.clearAll();
                doodleView.setBitmap(null);
                mHandler.removeCallbacks(runnable);
                videoUI.clean();
                ChatRoomMemberCache.getInstance().removePermissionMem(chatroomid, DemoCache.getAccount());
                showOrHiddenDoodleTools();
                mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                    @Override
                    public void clickCallBack() {
                        lastActivityneedRefresh = true;
                        if (meetingstatus == 2) {
                            onBackPressed();
                        }
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                };
                mConfirmDialog.show();
                mConfirmDialog.setSureText(R.string.queding_ok);
                mConfirmDialog.setCancelGone();
                mConfirmDialog.setInfoText(msg);
                mConfirmDialog.setCancelable(false);
                mConfirmDialog.setCanceledOnTouchOutside(false);
            }
        } else if (action.equals("rejectSpeak")) {
            // Only the creator is told that an invitation was rejected.
            if (role == 1) {
                String msg = null;
                if (setLanguageLocaleStr == 1) {
                    msg = jsonObject.optString("msg");
                } else {
                    msg = jsonObject.optString("enMsg");
                }
                mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                    @Override
                    public void clickCallBack() {

                    }
                };
                mConfirmDialog.show();
                mConfirmDialog.setSureText(R.string.queding_ok);
                mConfirmDialog.setCancelGone();
                mConfirmDialog.setInfoText(msg);
                mConfirmDialog.setCanceledOnTouchOutside(false);
            }
        } else if (action.equals("setRoomInfo")) {
            // Applies the mode set in the room: "whiteboard" turns teaching mode off and any other
            // value turns it on. The toggle's label names the mode it would switch to.
            String mode = jsonObject.optString("mode");
            if (mode.equals("whiteboard")) {
                videoUI.changeTeachMode(false);
                tv_changmode.setText(R.string.video_mode);
                isWhiteBoardMode = true;
            } else {
                videoUI.changeTeachMode(true);
                tv_changmode.setText(R.string.white_mode);
                isWhiteBoardMode = false;
            }
            showOrHiddenDoodleTools();
        }
    }

    /**
     * Current room mode; true means whiteboard and false means video. It is set by "members" and
     * "setRoomInfo" messages and read when labelling the toggle and choosing teaching mode.
     */
    private boolean isWhiteBoardMode = true;


    /**
     * Applies a full member list. If this user is presenter the mode toggle appears, and if this
     * user is banned the input is disabled. Each presenter's permission is saved and their video
     * is shown if they are in the room; after the first list the whiteboard is also synced with
     * them. Then the room mode and the tool visibility are applied and the adapter data is
     * replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(List<ChatRoomMemberBean> list) {
        if (!TextUtils.isEmpty(currentSpeakerAccid) && currentSpeakerAccid.equals(DemoCache.getAccount())) {
            tv_changmode.setVisibility(View.VISIBLE);
            if (isWhiteBoardMode) {
                tv_changmode.setText(R.string.video_mode);
            } else {
                tv_changmode.setText(R.string.white_mode);
            }
        }
        for (ChatRoomMemberBean bean : list) {
            if (bean.getAccid().equals(DemoCache.getAccount())) {
                if (bean.getBanned() == 1) {
                    ed_send.setText("");
                    ed_send.setHint(R.string.ban_speaking);
                    ed_send.setEnabled(false);
                }
            }
        }

        for (ChatRoomMemberBean bean : list) {
            if (bean.getPresenter() == 1) {
                String accid = bean.getAccid();
                // Whiteboard and video rights follow the presenter flag through the permission
                // cache.
                ChatRoomMemberCache.getInstance().savePermissionMem(chatroomid, accid);
                if (userJoinedList.contains(accid)) {
                    videoUI.render(accid, accid.equals(DemoCache.getAccount()));
                }
                if (!firstComming) {
                    if (accid.equals(DemoCache.getAccount())) {
                        speakerSendSyncData();
                    } else {
                        sendSyncRequestToPresenter(accid);
                    }
                }
            }
        }
        if (isWhiteBoardMode) {
            videoUI.changeTeachMode(false);
        } else {
            videoUI.changeTeachMode(true);
        }
        showOrHiddenDoodleTools();
        memberAdapter.setNewData(list);
        firstComming = false;
    }


    /**
     * Updates the member list for a single change (join, leave, setSpeaker, cancelSpeak or
     * banned), finding the member by account id in the adapter's current data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ChatRoomMemberBean chatRoomMemberBean) {
        int position = -1;
        boolean flag = false;
        ChatRoomMemberBean inChatRoomMemberBean = null;
        if (chatRoomMemberBean.getAction().equals("join")) {
            if (chatRoomMemberBean.getPresenter() == 1) {
                ChatRoomMemberCache.getInstance().savePermissionMem(chatroomid, chatRoomMemberBean.getAccid());
                if (userJoinedList.contains(chatRoomMemberBean.getAccid())) {
                    videoUI.render(chatRoomMemberBean.getAccid(), chatRoomMemberBean.getAccid().equals(DemoCache.getAccount()));
                }
            }
            inChatRoomMemberBean = new ChatRoomMemberBean();
            chatRoomMemberBeanLists = memberAdapter.getData();
            for (int i = 0; i < chatRoomMemberBeanLists.size(); i++) {
                ChatRoomMemberBean bean = chatRoomMemberBeanLists.get(i);
                if (bean.getAccid().equals(chatRoomMemberBean.getAccid())) {
                    position = i;
                    inChatRoomMemberBean = bean;
                    flag = true;
                    break;
                }
            }
            // An existing row is replaced in place. A new creator goes first; a new presenter goes
            // after the creator if one is listed, or first otherwise; anyone else is appended.
            if (flag) {
                memberAdapter.setData(position, chatRoomMemberBean);
            } else {
                if (chatRoomMemberBean.getRole() == 1) {
                    memberAdapter.addData(0, chatRoomMemberBean);
                } else {
                    if (chatRoomMemberBean.getPresenter() == 1) {
                        chatRoomMemberBeanLists = memberAdapter.getData();
                        boolean hasCreator = false;
                        for (ChatRoomMemberBean c : chatRoomMemberBeanLists) {
                            if (c.getRole() == 1) {
                                hasCreator = true;
                                break;
                            }
                        }
                        if (hasCreator) {
                            memberAdapter.addData(1, chatRoomMemberBean);
                        } else {
                            memberAdapter.addData(0, chatRoomMemberBean);
                        }
                    } else {
                        memberAdapter.addData(chatRoomMemberBean);
                    }
                }
                // When this user is the creator, a presenter joining anew is recorded as speaker
                // and row 0 is redrawn.
                if (role == 1) {
                    if (chatRoomMemberBean.getPresenter() == 1) {
                        currentSpeakerAccid = chatRoomMemberBean.getAccid();
                        memberAdapter.notifyItemChanged(0);
                    }
                }
            }
        } else if (chatRoomMemberBean.getAction().equals("leave")) {
            // A leaving presenter takes the permission, the document mode, the board contents and
            // the video with them.
            chatRoomMemberBeanLists = memberAdapter.getData();
            for (ChatRoomMemberBean c : chatRoomMemberBeanLists) {
                if (c.getPresenter() == 1 && c.getAccid().equals(chatRoomMemberBean.getAccid())) {
                    ChatRoomMemberCache.getInstance().removePermissionMem(chatroomid, chatRoomMemberBean.getAccid());
                    isFileMode = false;
                    doodleView.setBitmap(null);
                    doodleView.clearAll();
                    mHandler.removeCallbacks(runnable);
                    videoUI.clean();
                    break;
                }
            }
            showOrHiddenDoodleTools();
            for (int i = 0; i < chatRoomMemberBeanLists.size(); i++) {
                ChatRoomMemberBean bean = chatRoomMemberBeanLists.get(i);
                if (bean.getAccid().equals(chatRoomMemberBean.getAccid())) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                memberAdapter.remove(position);
            }
            // For the creator, a presenter leaving clears the speaker and redraws row 0.
            if (role == 1) {
                if (chatRoomMemberBean.getPresenter() == 1) {
                    currentSpeakerAccid = "";
                    memberAdapter.notifyItemChanged(0);
                }
            }
        } else if (chatRoomMemberBean.getAction().equals("setSpeaker")) {
            // Records the new speaker. If it is this user, the mode toggle appears, audio and
            // video are reset, the document view and panel are closed, and the board is cleared
            // before a sync is pushed to the others.
            currentSpeakerAccid = chatRoomMemberBean.getAccid();
            ChatRoomMemberCache.getInstance().savePermissionMem(chatroomid, chatRoomMemberBean.getAccid());
            if (userJoinedList.contains(chatRoomMemberBean.getAccid())) {
                videoUI.render(chatRoomMemberBean.getAccid(), chatRoomMemberBean.getAccid().equals(DemoCache.getAccount()));
            }
            if (currentSpeakerAccid.equals(DemoCache.getAccount())) {
                tv_changmode.setVisibility(View.VISIBLE);
                if (isWhiteBoardMode) {
                    tv_changmode.setText(R.string.video_mode);
                } else {
                    tv_changmode.setText(R.string.white_mode);
                }

                initSpeakerVideoView();
                isFileMode = false;
                pageslayout.setVisibility(View.GONE);
                closeFileBtn.setVisibility(View.GONE);
                // Before layout the panel's width is 0, so the offset is deferred with post.
                if (srl.getWidth() > 0) {
                    srl.setTranslationX(-srl.getWidth());
                } else {
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setTranslationX(-srl.getWidth());
                        }
                    });
                }
                doodleView.setBitmap(null);
                doodleView.clearAll();
                speakerSendSyncData();
            }
            showOrHiddenDoodleTools();
            chatRoomMemberBeanLists = memberAdapter.getData();
            String et_search = ed_search_member.getText().toString();
            // With no search text, the speaker's row moves to position 0 if it is the creator, or
            // to position 1 otherwise. While a search is active the filtered list is shown, so the
            // row is only updated where it is.
            if (TextUtils.isEmpty(et_search)) {
                for (int i = 0; i < chatRoomMemberBeanLists.size(); i++) {
                    ChatRoomMemberBean bean = chatRoomMemberBeanLists.get(i);
                    if (bean.getAccid().equals(chatRoomMemberBean.getAccid())) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    ChatRoomMemberBean removeBean = chatRoomMemberBeanLists.get(position);
                    removeBean.setPresenter(1);
                    String accid = removeBean.getAccid();
                    memberAdapter.remove(position);
                    if (accid.equals(creatorAccid)) {
                        memberAdapter.addData(0, removeBean);
                    } else {
                        memberAdapter.addData(1, removeBean);
                        memberAdapter.notifyItemChanged(0);
                    }

                }
            } else {
                for (int i = 0; i < chatRoomMemberBeanLists.size(); i++) {
                    ChatRoomMemberBean bean = chatRoomMemberBeanLists.get(i);
                    if (bean.getAccid().equals(chatRoomMemberBean.getAccid())) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    ChatRoomMemberBean removeBean = chatRoomMemberBeanLists.get(position);
                    removeBean.setPresenter(1);
                    memberAdapter.setData(position, removeBean);
                }
            }
        } else if (chatRoomMemberBean.getAction().equals("cancelSpeak")) {
            // Clears the speaker together with their permission, the document mode, the board and
            // the video. If this user was the speaker, the mode toggle is hidden.
            currentSpeakerAccid = "";
            ChatRoomMemberCache.getInstance().removePermissionMem(chatroomid, chatRoomMemberBean.getAccid());
            isFileMode = false;
            doodleView.setBitmap(null);
            doodleView.clearAll();
            showOrHiddenDoodleTools();
            mHandler.removeCallbacks(runnable);
            videoUI.clean();
            if (DemoCache.getAccount().equals(chatRoomMemberBean.getAccid())) {
                // Only a cancellation made by someone else shows the reason dialog; cancelling
                // oneself does not.
                if (!chatRoomMemberBean.getFrom().equals(chatRoomMemberBean.getAccid())) {
                    mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                        @Override
                        public void clickCallBack() {

                        }
                    };
                    mConfirmDialog.show();
                    mConfirmDialog.setSureText(R.string.queding_ok);
                    mConfirmDialog.setCancelGone();
                    mConfirmDialog.setCanceledOnTouchOutside(false);
                    mConfirmDialog.setInfoText(chatRoomMemberBean.getMsg());
                }
                tv_changmode.setVisibility(View.GONE);
            }

            chatRoomMemberBeanLists = memberAdapter.getData();
            inChatRoomMemberBean = new ChatRoomMemberBean();
            for (int i = 0; i < chatRoomMemberBeanLists.size(); i++) {
                ChatRoomMemberBean bean = chatRoomMemberBeanLists.get(i);
                if (bean.getAccid().equals(chatRoomMemberBean.getAccid())) {
                    inChatRoomMemberBean = bean;
                    position = i;
                    break;
                }
            }
            // The member's row loses its presenter mark and row 0 is redrawn.
            if (position >= 0) {
                if (inChatRoomMemberBean != null) {
                    inChatRoomMemberBean.setPresenter(0);
                    memberAdapter.setData(position, inChatRoomMemberBean);
                    memberAdapter.notifyItemChanged(0);
                }

            }
        } else if (chatRoomMemberBean.getAction().equals("banned")) {
            // A ban or unban of this user disables or re-enables the input; the member's row then
            // takes the new banned value.
            if (chatRoomMemberBean.getAccid().equals(DemoCache.getAccount())) {
                if (chatRoomMemberBean.getBanned() == 1) {
                    ed_send.setText("");
                    ed_send.setHint(R.string.ban_speaking);
                    ed_send.setEnabled(false);
                } else {
                    ed_send.setHint(R.string.please_input);
                    ed_send.setEnabled(true);
                }
            }

            chatRoomMemberBeanLists = memberAdapter.getData();
            inChatRoomMemberBean = new ChatRoomMemberBean();
            for (int i = 0; i < chatRoomMemberBeanLists.size(); i++) {
                ChatRoomMemberBean bean = chatRoomMemberBeanLists.get(i);
                if (bean.getAccid().equals(chatRoomMemberBean.getAccid())) {
                    inChatRoomMemberBean = bean;
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                if (inChatRoomMemberBean != null) {
                    inChatRoomMemberBean.setBanned(chatRoomMemberBean.getBanned());
                    memberAdapter.setData(position, inChatRoomMemberBean);
                }
            }
        }

    }

    /**
     * When this user becomes speaker, unmutes local audio and video and turns the loudspeaker on.
     * It also resets the flags and icons so that later toggles start from that state.
     */
    private void initSpeakerVideoView() {
        AVChatManager.getInstance().setSpeaker(true);
        AVChatManager.getInstance().muteLocalVideo(false);
        AVChatManager.getInstance().muteLocalAudio(false);
        microphoneMute = videoMute = false;
        speakerMode = true;
        iv_mute.setBackgroundResource(R.drawable.t_avchat_volume_open);
        iv_enable_audio.setBackgroundResource(R.drawable.iv_enable_audio_open);
        iv_enable_video.setBackgroundResource(R.drawable.iv_enable_video_open);
    }

    /**
     * Turns the member-cache and video-state callbacks on or off together; onDestroy calls it with
     * false.
     */
    private void registerObservers(boolean register) {
        ChatRoomMemberCache.getInstance().registerObservers(register);
        AVChatManager.getInstance().observeAVChatState(this, register);
    }

    /* ================================= AVChat video state ========================== */

    @Override
    public void onUserJoined(String account) {
        // Records the account, and renders its video only if it holds the whiteboard and video
        // permission for this room.
        if (!userJoinedList.contains(account)) {
            userJoinedList.add(account);
        }
        if (ChatRoomMemberCache.getInstance().hasPermission(chatroomid, account)) {
            videoUI.render(account, DemoCache.getAccount().equals(account));
        }
    }

    /**
     * A permission holder leaving cancels the video-off timer and clears the video; the account is
     * removed from the list in either case.
     */
    @Override
    public void onUserLeave(String account, int event) {
        if (ChatRoomMemberCache.getInstance().hasPermission(chatroomid, account)) {
            ChatRoomMemberCache.getInstance().removePermissionMem(chatroomid, account);
            mHandler.removeCallbacks(runnable);
            videoUI.clean();
        }
        userJoinedList.remove(account);
    }

    /**
     * This user's own stream is now available. It is added to the joined list and rendered locally
     * if this user holds the permission.
     */
    @Override
    public void onCallEstablished() {
        LogUtil.e(TAG, "音视频通道建立成功");
        userJoinedList.add(DemoCache.getAccount());
        if (ChatRoomMemberCache.getInstance().hasPermission(chatroomid, DemoCache.getAccount())) {
            videoUI.render(DemoCache.getAccount(), true);
        }
    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        Log.e("onDeviceEvent", code + "");
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
        Log.e("onConnectionTypeChanged", netType + "");
    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {
        Log.e("onFirstVideoFrameAvai", account);
    }

    @Override
    public void onPublishVideoResult(int code) {

    }

    @Override
    public void onRemotePublishVideo(String account, int[] videoTypes) {

    }

    @Override
    public void onRemoteUnpublishVideo(String account) {

    }

    @Override
    public void onUnpublishVideoResult(int code) {

    }

    @Override
    public void onSubscribeVideoResult(String account, int code, int accountMode) {

    }

    @Override
    public void onUnsubscribeVideoResult(String account, int code, int accountMode) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {
        Log.e("onFirstVideoFrameRend", account);
    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {
        Log.e("onVideoFrameResolu", account);
    }

    /**
     * Each fps report for the shown account moves the video-off runnable 5 seconds ahead, and
     * renders if nothing is rendered yet.
     */
    @Override
    public void onVideoFpsReported(String account, int fps) {
        if (videoUI.getAccount() != null && account.equals(videoUI.getAccount())) {
            mHandler.removeCallbacks(runnable);
            if (!isDestroyed()) {
                mHandler.postDelayed(runnable, 5000);
                videoUI.renderIfNoRender();
            }
        }
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onDisconnectServer(int status) {

    }

    @Override
    public void onAudioRecordingCompletion(String audioFile) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onLiveEvent(int event) {

    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {

    }

    /**
     * Reloads the document list from its first page.
     */
    @Override
    public void onRefresh() {
        if (docList != null && docList.size() > 0) {
            docList.clear();
        }
        queryDMData(null);
    }

    /**
     * Slides the document panel out, makes the chosen document current and opens its first page.
     * docListAnimator is created by the file button handler, which is what brings the panel on
     * screen.
     */
    @Override
    public void onUse(Document document) {
        if (docListAnimator.isRunning()) {
            docListAnimator.cancel();
        }
        docListAnimator.setFloatValues(srl.getTranslationX(), -srl.getWidth());
        docListAnimator.start();
        this.document = document;
        enterDocMode(document);
    }

    /**
     * Blocking read loop on the connectService thread. Each line is parsed as JSON and dispatched
     * by "action". Chat and notices are posted as SendBean, member changes as ChatRoomMemberBean,
     * full lists as a List, and control actions as the raw JSONObject, all for handling on the
     * main thread. A null line means the stream ended, and the loop stops.
     */
    private void receiveMsg() {
        // Keeps the socket this loop reads from, so the later check is not affected by
        // releaseSocket setting the field to null or by a reconnect replacing it.
        Socket readerSocket = socket;
        try {
            while (true) {
                receiveMsg = mSource.readUtf8Line();
                if (receiveMsg != null) {
                    Log.d("ChatroomActivity", "receiveMsg:" + receiveMsg);
                    // A line that is not JSON, or a "members" message without a "members" array,
                    // throws JSONException; only that line is skipped.
                    try {
                    JSONObject obj = new JSONObject(receiveMsg);
                    String action = obj.optString("action");
                    switch (action) {
                        case "chat": {
                            SendBean bean = new SendBean();
                            // Chat lines from others carry the sender name used for the bubble.
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String username = obj.optString("username");
                            bean.setUsername(username);
                            EventBus.getDefault().post(bean);
                            break;
                        }
                        case "join": {
                            SendBean bean = new SendBean();

                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);

                            // A join is posted twice: as a notice line, and as a member entry
                            // carrying the presenter, banned and role flags.
                            ChatRoomMemberBean membean = new ChatRoomMemberBean();
                            membean.setAction(action);
                            membean.setPresenter(obj.optInt("presenter"));
                            membean.setBanned(obj.optInt("banned"));
                            membean.setRole(obj.optInt("role"));
                            membean.setUsername(obj.optString("username"));
                            membean.setHeadimg(obj.optString("headimg"));
                            membean.setAccid(obj.optString("accid"));
                            EventBus.getDefault().post(membean);

                            break;
                        }
                        case "leave": {
                            SendBean bean = new SendBean();
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);

                            // The leaving account comes from "from", and the presenter flag
                            // decides whether board and video state is cleared.
                            String from = obj.optString("from");
                            ChatRoomMemberBean membean = new ChatRoomMemberBean();
                            membean.setAction(action);
                            membean.setAccid(from);
                            membean.setPresenter(obj.optInt("presenter"));
                            EventBus.getDefault().post(membean);
                            break;
                        }
                        // Server reply to a heartbeat; resetting the counter keeps
                        // SubscribeHeartPackage from reconnecting.
                        case "receipt": {
                            mLoseTimes = -1;
                            break;
                        }
                        // Builds the member list. A member flagged as presenter becomes
                        // currentSpeakerAccid, which otherwise keeps its previous value. "mode"
                        // sets isWhiteBoardMode only for "whiteboard" or "video", and an empty
                        // list is not posted.
                        case "members": {
                            JSONArray mjsonArray = obj.getJSONArray("members");
                            chatRoomMemberBeanLists = new ArrayList<>();
                            if (mjsonArray.length() > 0) {
                                for (int i = 0; i < mjsonArray.length(); i++) {
                                    JSONObject jo = (JSONObject) mjsonArray.get(i);
                                    ChatRoomMemberBean membean = new ChatRoomMemberBean();
                                    membean.setAccid(jo.optString("accid"));
                                    membean.setHeadimg(jo.optString("headimg"));
                                    membean.setRole(jo.optInt("role"));
                                    membean.setUsername(jo.optString("username"));
                                    membean.setBanned(jo.optInt("banned"));
                                    membean.setPresenter(jo.optInt("presenter"));
                                    if (jo.optInt("presenter") == 1) {
                                        currentSpeakerAccid = jo.optString("accid");
                                    }
                                    chatRoomMemberBeanLists.add(membean);
                                }
                            }
                            String mode = obj.optString("mode");

                            if (mode.equals("whiteboard")) {
                                isWhiteBoardMode = true;
                            } else if (mode.equals("video")) {
                                isWhiteBoardMode = false;
                            }

                            if (chatRoomMemberBeanLists != null && chatRoomMemberBeanLists.size() > 0) {
                                EventBus.getDefault().post(chatRoomMemberBeanLists);
                            }
                            break;
                        }
                        case "inviteSpeak": {
                            EventBus.getDefault().post(obj);
                            break;
                        }
                        // Posts a notice line, then a member change carrying the new speaker's
                        // account taken from "speaker".
                        case "setSpeaker": {
                            SendBean bean = new SendBean();
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);

                            String speaker = obj.optString("speaker");
                            ChatRoomMemberBean membean = new ChatRoomMemberBean();
                            membean.setAction(action);
                            membean.setAccid(speaker);
                            EventBus.getDefault().post(membean);
                            break;
                        }
                        // The member change also carries the localised reason and the "from"
                        // account, so the handler can tell whether this user cancelled their own
                        // speaking.
                        case "cancelSpeak": {
                            SendBean bean = new SendBean();
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);

                            String speaker = obj.optString("speaker");
                            ChatRoomMemberBean membean = new ChatRoomMemberBean();
                            membean.setAction(action);
                            membean.setAccid(speaker);
                            String msg2 = null;
                            if (setLanguageLocaleStr == 1) {
                                msg2 = obj.optString("msg");
                            } else {
                                msg2 = obj.optString("enMsg");
                            }
                            membean.setMsg(msg2);
                            membean.setFrom(obj.optString("from"));
                            EventBus.getDefault().post(membean);
                            break;
                        }
                        // Posted twice: as a notice line, and as raw JSON for the creator's
                        // dialog.
                        case "rejectSpeak": {
                            SendBean bean = new SendBean();
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);

                            EventBus.getDefault().post(obj);
                            break;
                        }
                        case "kick": {
                            SendBean bean = new SendBean();
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);

                            EventBus.getDefault().post(obj);
                            break;
                        }
                        // The target account comes from "bannedperson" and the new state from
                        // "banned".
                        case "banned": {
                            SendBean bean = new SendBean();
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);

                            String bannedperson = obj.optString("bannedperson");
                            ChatRoomMemberBean membean = new ChatRoomMemberBean();
                            membean.setAction(action);
                            membean.setAccid(bannedperson);
                            membean.setMsg(obj.optString("msg"));
                            membean.setBanned(obj.optInt("banned"));
                            EventBus.getDefault().post(membean);
                            break;
                        }
                        // Posted as a notice line and as raw JSON, which sets the status to 3.
                        case "startMeeting": {
                            SendBean bean = new SendBean();
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);
                            EventBus.getDefault().post(obj);
                            break;
                        }
                        case "getSpeaker": {
                            EventBus.getDefault().post(obj);
                            break;
                        }
                        case "signing": {
                            SendBean bean = new SendBean();
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);
                            EventBus.getDefault().post(obj);
                            break;
                        }
                        // Posted only as raw JSON, so no chat line is added.
                        case "complete": {
                            EventBus.getDefault().post(obj);
                            break;
                        }
                        case "system": {
                            SendBean bean = new SendBean();
                            bean.setAction(action);
                            String msg = obj.optString("msg");
                            bean.setMsg(msg);
                            String enMsg = obj.optString("enMsg");
                            bean.setEnMsg(enMsg);
                            EventBus.getDefault().post(bean);
                            break;
                        }
                        case "otherJoin": {
                            EventBus.getDefault().post(obj);
                            break;
                        }
                        case "setRoomInfo":
                            EventBus.getDefault().post(obj);
                            break;
                        // Unknown actions are ignored.
                        default:
                            break;
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "receiveMsg: 异常了JSONException =" + e);
                    }
                } else {
                    // 对端已关闭连接，停止读取
                    break;
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
            Log.e(TAG, "receiveMsg: 异常了SocketException =" + e);
            // A socket already closed here was released locally, and that release handled it.
            if (readerSocket != null && !readerSocket.isClosed()) {
                EventBus.getDefault().post("SocketException");
            }
        } catch (IOException e) {
            // Other read errors end the loop without posting an event; with no receipts arriving,
            // the heartbeat later reconnects.
            e.printStackTrace();
            Log.e(TAG, "receiveMsg: 异常了IOException =" + e);
        }
    }

    /**
     * Creates the video room with extra JSON holding the room id and fixed type and environment
     * values, then joins. A 417 result also leads to joining.
     */
    private void createAvChatRoom() {
        if (!TextUtils.isEmpty(chatroomid)) {
            String mExt = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("taskid", chatroomid);
                obj.put("tasktype", "8");
                obj.put("env", "product");
                mExt = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AVChatManager.getInstance().createRoom(chatroomid, mExt, new AVChatCallback<AVChatChannelInfo>() {
                @Override
                public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                    joinAvChatRoom();
                }

                @Override
                public void onFailed(int i) {
                    // 417：房间已存在
                    if (i == 417) {
                        joinAvChatRoom();
                    }
                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }
    }

    /**
     * Joins the video room and stores the chat id. A 404 creates the room first, and that path
     * comes back here to join; other failures are only logged.
     */
    private void joinAvChatRoom() {

        if (!TextUtils.isEmpty(chatroomid)) {
            AVChatManager.getInstance().joinRoom2(chatroomid, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
                @Override
                public void onSuccess(AVChatData avChatData) {
                    joinRoomSuccess = true;
                    chatid = avChatData.getChatId();
                }

                @Override
                public void onFailed(int i) {
                    if (i == 404) {
                        createAvChatRoom();
                    } else {
                        LogUtil.e(TAG, "错误码为" + i);
                    }
                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }
    }

    /**
     * Lets the screen show over the lock screen, turn the display on, and stay on during the
     * meeting.
     */
    private void dismissKeyguard() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }
    /* ================================= view click event ========================== */

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One handler for all these buttons, chosen by view id.
            switch (view.getId()) {
                // Builds the sign-round popup once, as wide as the row, and its adapter once;
                // later opens refresh the adapter with the current rounds and selection. The arrow
                // flips up on open and back down on dismiss.
                case R.id.rl_sign_time:
                    spinner.setBackgroundResource(R.drawable.jiantou2_up);
                    if (popupWindow == null) {
                        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View listview = mLayoutInflater.inflate(R.layout.popupwindow, null);
                        splistView = (ListView) listview;
                        splistView.setOnItemClickListener(new SignTimeListener());
                        // The popup takes focus, and with a background set, touches outside it
                        // dismiss it.
                        popupWindow = new PopupWindow(splistView, rl_sign_time.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setAnimationStyle(R.style.spinnerAnimation);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                spinner.setBackgroundResource(R.drawable.jiantou2_down);
                            }
                        });
                    }
                    if (mSpinnerListAdapter == null) {
                        mSpinnerListAdapter = new SignSpinnerAdapter(mContext, allsignInfos, itemSignInfo);
                        splistView.setAdapter(mSpinnerListAdapter);
                    } else {
                        mSpinnerListAdapter.setUserinfos(allsignInfos);
                        mSpinnerListAdapter.setItemselect(itemSignInfo);
                        mSpinnerListAdapter.notifyDataSetChanged();
                    }
                    popupWindow.showAsDropDown(rl_sign_time, 0, 0);
                    break;
                case R.id.search_right:
                    Intent intent = new Intent();
                    intent.setClass(mContext, LongRangeAddMemberActivity.class);
                    intent.putExtra("from", 199);
                    intent.putExtra("chatroomid", chatroomid);
                    startActivity(intent);
                    break;
                // A disabled input means this user is banned, since the ban paths are the ones
                // that disable it, so nothing is sent.
                case R.id.send_tv:
                    if (!ed_send.isEnabled()) {
                        return;
                    }
                    String trim = ed_send.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        CommonUtils.showToast(mContext, getString(R.string.please_input_content));
                        return;
                    }
                    originsBean.clearData();
                    originsBean.setAction("chat");
                    originsBean.setMsg(trim);
                    mExecutorService.execute(new sendService(gson.toJson(originsBean)));
                    ed_send.setText("");
                    EventBus.getDefault().post(originsBean);
                    CommonUtils.hideInputMethod(mContext, ed_send);
                    break;
                // Opening the sign panel reloads the sign rounds and closes the member panel if it
                // is open.
                case R.id.iv_signlist:
                    if (rl_sign.getVisibility() == View.GONE) {
                        getSignlistInfo();
                        AnimationUtil.with().leftMoveToViewLocation(rl_sign, moveToViewDuration);
                        if (rl_member.getVisibility() == View.VISIBLE) {
                            AnimationUtil.with().moveToViewleft(rl_member, moveToViewDuration);
                        }
                    } else {
                        AnimationUtil.with().moveToViewleft(rl_sign, moveToViewDuration);
                    }
                    break;
                // While the member panel is open the back arrow is made unclickable; closing the
                // panel restores it.
                case R.id.iv_member:
                    if (rl_member.getVisibility() == View.GONE) {
                        AnimationUtil.with().leftMoveToViewLocation(rl_member, moveToViewDuration);
                        back_iv.setClickable(false);
                        if (rl_sign.getVisibility() == View.VISIBLE) {
                            AnimationUtil.with().moveToViewleft(rl_sign, moveToViewDuration);
                        }
                    } else {
                        AnimationUtil.with().moveToViewleft(rl_member, moveToViewDuration);
                        back_iv.setClickable(true);
                    }
                    break;
                case R.id.img_switch:
                    // Switches the camera through videoUI's capturer.
                    videoUI.getVideoCapturer().switchCamera();
                    break;
                case R.id.iv_enable_video:
                    // Toggles local video, tells the others with the control command that matches
                    // the new state, and lets videoUI switch its view.
                    AVChatManager.getInstance().muteLocalVideo(videoMute = !videoMute);
                    // 控制命令：4 视频关闭，3 视频打开
                    int command = videoMute ? 4 : 3;
                    AVChatManager.getInstance().sendControlCommand(chatid, (byte) command, null);
                    iv_enable_video.setBackgroundResource(videoMute ? R.drawable.iv_enable_video_close : R.drawable.iv_enable_video_open);
                    mHandler.removeCallbacks(runnable);
                    videoUI.change();
                    break;
                case R.id.iv_enable_audio:
                    // Toggles the local microphone and its icon.
                    AVChatManager.getInstance().muteLocalAudio(microphoneMute = !microphoneMute);
                    iv_enable_audio.setBackgroundResource(microphoneMute ? R.drawable.iv_enable_audio_close : R.drawable.iv_enable_audio_open);
                    break;
                case R.id.iv_mute:
                    // Toggles the loudspeaker and its icon.
                    AVChatManager.getInstance().setSpeaker(speakerMode = !speakerMode);
                    iv_mute.setBackgroundResource(speakerMode ? R.drawable.t_avchat_volume_open : R.drawable.t_avchat_volume_close);
                    break;
                // In status 2 back leaves directly; otherwise a leave confirmation is shown.
                case R.id.back_iv:
                    if (meetingstatus == 2) {
                        onBackPressed();
                    } else {
                        showleaveRoomDialag();
                    }
                    break;
                // The creator starts the meeting in status 2 and ends it otherwise. Others leave,
                // as with the back arrow.
                case R.id.tv_meeting:
                    if (role == 1) {
                        if (meetingstatus == 2) {
                            showStartTaskdialog();
                        } else {
                            showEndTaskdialog();
                        }
                    } else {
                        if (meetingstatus == 2) {
                            onBackPressed();
                        } else {
                            showleaveRoomDialag();
                        }
                    }
                    break;
                // The number is changed first; changePages then clamps it and renders only pages
                // in range.
                case R.id.previous_page:
                    -- currentPageNum;
                    changePages(document);
                    break;
                case R.id.next_page:
                    ++currentPageNum;
                    changePages(document);
                    break;
                // The panel animator is created on first use. When its slide ends and the list was
                // never fully loaded, the refresh spinner shows and loading starts from the first
                // page.
                case R.id.file_btn:
                    if (docListAnimator == null) {
                        docListAnimator = ValueAnimator.ofFloat(-srl.getWidth(), 0);
                        docListAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                srl.setTranslationX(value);
                            }
                        });
                        docListAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!docListInit) {
                                    if (!srl.isRefreshing()) {
                                        srl.setRefreshing(true);
                                        queryDMData(null);
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        docListAnimator.setDuration(250);
                        docListAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                    if (docListAnimator.isRunning()) {
                        docListAnimator.cancel();
                    }
                    // Each tap slides the panel from its current offset to 0, even mid-animation.
                    docListAnimator.setFloatValues(srl.getTranslationX(), 0);
                    docListAnimator.start();
                    break;
                case R.id.close_file_btn:
                    confirmCloseFileShare();
                    break;
                case R.id.palette_layout:
                    palleteLayout.setVisibility(View.GONE);
                    break;
                case R.id.choose_color_btn:
                    palleteLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.play_back_btn:
                    doodleView.paintBack();
                    break;
                // The current flip transaction is taken before the clear and put back afterwards,
                // so clearing the drawings keeps the page flip state.
                case R.id.clear_all_btn:
                    Transaction flipTransaction = doodleView.getFlipTransaction();
                    doodleView.clear();
                    if (null != flipTransaction) {
                        doodleView.putFlipTransaction(flipTransaction);
                    }
                    break;
                case R.id.iv_clear:
                    ed_search_member.getText().clear();
                    break;
                case R.id.tv_start_signin:
                    launchRemoteTeachingSigningDialog();
                    break;
                // Asks the server to switch to the other mode. Local state changes only when a
                // setRoomInfo message arrives.
                case R.id.tv_changmode:
                    mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                        @Override
                        public void clickCallBack() {
                            originsBean.clearData();
                            originsBean.setAction("setRoomInfo");
                            originsBean.setFrom(DemoCache.getAccount());
                            if (isWhiteBoardMode) {
                                originsBean.setMode("video");
                            } else {
                                originsBean.setMode("whiteboard");
                            }
                            String ss = gson.toJson(originsBean);
                            mExecutorService.execute(new sendService(ss));
                        }
                    };
                    mConfirmDialog.show();
                    mConfirmDialog.setSureText(R.string.queding_ok);
                    mConfirmDialog.setInfoText(isWhiteBoardMode ? getString(R.string.wheather_sure_change_to_video_mode) : getString(R.string.wheather_sure_to_change_to_white_mode));
                    mConfirmDialog.setCanceledOnTouchOutside(false);
                    mConfirmDialog.setCancelable(false);
                    break;
            }
        }
    };

    /**
     * Result codes other than 200 leave the session. On success, a missing socket is connected;
     * otherwise the server is asked who is speaking.
     */
    private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {
        @Override
        public void onConnectResult(String sessionId, RTSTunnelType tunType, long channelId, int errorCode, String extra) {
            if (errorCode != 200) {
                RTSManager2.getInstance().leaveSession(chatroomid, null);
            } else {
                LogUtil.e(TAG, "白板通道建立成功");
                if (socket == null) {
                    mExecutorService.execute(new connectService());
                } else {
                    originsBean.clearData();
                    originsBean.setAction("getSpeaker");
                    String s = gson.toJson(originsBean);
                    mExecutorService.execute(new sendService(s));
                }
            }
        }


        @Override
        public void onChannelEstablished(String sessionId, RTSTunnelType tunType) {

        }

        @Override
        public void onUserJoin(String sessionId, RTSTunnelType tunType, String account) {
            Log.e("ChatroomActivity", account);
        }

        @Override
        public void onUserLeave(String sessionId, RTSTunnelType tunType, String account, int reason) {

        }

        @Override
        public void onDisconnectServer(String sessionId, RTSTunnelType tunType) {
            // 数据通道断开时退出白板会话
            Toast.makeText(ChatroomActivity.this, "onDisconnectServer,tunType=" + tunType.toString(), Toast.LENGTH_SHORT).show();
            // Only the data tunnel's disconnect leaves the session.
            if (tunType == RTSTunnelType.DATA) {
                RTSManager2.getInstance().leaveSession(sessionId, null);
            }
        }

        @Override
        public void onError(String sessionId, RTSTunnelType tunType, int error) {
            // 错误回调
            Toast.makeText(ChatroomActivity.this, "onError,tunType=" + tunType.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNetworkStatusChange(String sessionId, RTSTunnelType tunType, int event) {
            // 通道状态回调
            Toast.makeText(ChatroomActivity.this, "onNetworkStatusChange,tunType=" + tunType.toString(), Toast.LENGTH_SHORT).show();
        }


    };

    /**
     * Whiteboard data arrives as bytes. The first getLength bytes are decoded as UTF-8 and passed
     * to TransactionCenter with the sender's account.
     */
    private Observer<RTSTunData> receiveDataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(RTSTunData data) {
            LogUtil.i(TAG, "receive data");
            String account = data.getAccount();
            byte[] bytes = data.getData();
            String json = null;
            try {
                json = new String(bytes, 0, data.getLength(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                json = "[parse bytes error]";
            }
            TransactionCenter.getInstance().onReceive(chatroomid, account, json);
        }
    };


    /**
     * Set when a start or end request succeeds or when a completion is confirmed; back and leave
     * then finish with RESULT_OK.
     */
    boolean lastActivityneedRefresh = false;

    /**
     * 主持人点击开始会议，弹出提醒窗口
     */
    private void showStartTaskdialog() {
        mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                showWeiXinLoading();
                apiService.startRemoteTeaching(MyApplication.getInstance().accountID, chatroomid).
                        compose(RxSchedulersHelper.<ResponseBase>applySchedulersOnesecond())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                dissWeiXinLoading();
                            }

                            @Override
                            public void onNext(ResponseBase responseBase) {
                                dissWeiXinLoading();
                                if (responseBase != null) {
                                    if (responseBase.getCode() == 0) {
                                        // Success only sets the flag; this screen's buttons change
                                        // when a startMeeting message arrives.
                                        lastActivityneedRefresh = true;
                                    } else {
                                        String msg = responseBase.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            CommonUtils.showToast(mContext, msg);
                                        }
                                    }
                                }
                            }

                        });
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        mConfirmDialog.setInfoText(R.string.wheather_start_meeting_or_not);
        mConfirmDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 主持人点击结束会议，弹出提醒窗口
     */
    private void showEndTaskdialog() {
        mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                showWeiXinLoading();
                apiService.endRemoteTeaching(MyApplication.getInstance().accountID, chatroomid).
                        compose(RxSchedulersHelper.<ResponseBase>applySchedulersOnesecond())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                dissWeiXinLoading();
                                HttpExceptionUtil.retrofitException(e, ChatroomActivity.this, new HttpExceptionUtil.IReconnect() {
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
                                dissWeiXinLoading();
                                if (responseBase != null) {
                                    if (responseBase.getCode() == 0) {
                                        lastActivityneedRefresh = true;
                                        // After ending, the reconnect is disabled and the socket
                                        // released before the screen finishes.
                                        isMettingEnd = true;
                                        releaseSocket();
                                        setResult(RESULT_OK, getIntent());
                                        finish();
                                    } else {
                                        String msg = responseBase.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            CommonUtils.showToast(mContext, msg);
                                        }
                                    }
                                }
                            }
                        });
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        mConfirmDialog.setInfoText(R.string.wheather_end_meeting_or_not);
        mConfirmDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 主持人设为主讲等提醒窗口
     *
     * @param mChatRoomMemberBean
     */
    private void inviteSpeakdialog(final ChatRoomMemberBean mChatRoomMemberBean) {
        mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                originsBean.clearData();
                originsBean.setAction("inviteSpeak");
                originsBean.setSpeaker(mChatRoomMemberBean.getAccid());
                String s = gson.toJson(originsBean);
                mExecutorService.execute(new sendService(s));
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        // For display language 1 the name is joined directly; otherwise " set " is inserted before
        // it.
        mConfirmDialog.setInfoText(getString(R.string.are_you_sure_will) + (realdisplayLanguageStr == 1 ? "" : " set ") + mChatRoomMemberBean.getUsername() + getString(R.string.wheather_set_to_presenter_or_not));
        mConfirmDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 禁言提醒窗口
     *
     * @param mChatRoomMemberBean
     */
    private void bannedDialog(final ChatRoomMemberBean mChatRoomMemberBean) {
        mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                originsBean.clearData();
                originsBean.setAction("banned");
                originsBean.setBannedperson(mChatRoomMemberBean.getAccid());
                // "1" bans; unBannedDialog sends the same action with "0".
                originsBean.setBanned("1");
                String s = gson.toJson(originsBean);
                mExecutorService.execute(new sendService(s));
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        if (realdisplayLanguageStr == 1) {
            mConfirmDialog.setInfoText(getString(R.string.are_you_sure_will) + mChatRoomMemberBean.getUsername() + getString(R.string.wheather_ban_speak_or_not));
        } else {
            mConfirmDialog.setInfoText(getString(R.string.are_you_sure_will) + " ban the " + mChatRoomMemberBean.getUsername() + "?");
        }

        mConfirmDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 踢出会议提醒窗口
     *
     * @param mChatRoomMemberBean
     */
    private void kickMemberdialog(final ChatRoomMemberBean mChatRoomMemberBean) {
        mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                // Kicking goes through the HTTP API instead of the socket; only a failure message
                // is shown.
                apiService.editRemoteTeachingMember(MyApplication.getInstance().accountID, chatroomid, mChatRoomMemberBean.getAccid()).
                        compose(RxSchedulersHelper.<ResponseBase>applySchedulersOnesecond())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpExceptionUtil.retrofitException(e, ChatroomActivity.this, new HttpExceptionUtil.IReconnect() {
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
                                if (responseBase != null) {
                                    if (responseBase.getCode() != 0) {
                                        String msg = responseBase.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            CommonUtils.showToast(mContext, msg);
                                        }
                                    }
                                }
                            }
                        });
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        mConfirmDialog.setInfoText(getString(R.string.are_you_sure_will) + (realdisplayLanguageStr == 1 ? "" : " kick ") + mChatRoomMemberBean.getUsername() + getString(R.string.wheather_kick_out_meeting_or_not));
        mConfirmDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 取消禁言
     *
     * @param mChatRoomMemberBean
     */
    private void unBannedDialog(final ChatRoomMemberBean mChatRoomMemberBean) {
        mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                originsBean.clearData();
                originsBean.setAction("banned");
                originsBean.setBannedperson(mChatRoomMemberBean.getAccid());
                originsBean.setBanned("0");
                String s = gson.toJson(originsBean);
                mExecutorService.execute(new sendService(s));
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        if (realdisplayLanguageStr == 1) {
            mConfirmDialog.setInfoText(getString(R.string.are_you_sure_will) + mChatRoomMemberBean.getUsername() + getString(R.string.cancel_ban_speak));
        } else {
            mConfirmDialog.setInfoText(getString(R.string.are_you_sure_will) + " unban " + mChatRoomMemberBean.getUsername());
        }

        mConfirmDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 取消主讲提醒窗口
     *
     * @param mChatRoomMemberBean
     */
    private void cancelSpeakdialog(final ChatRoomMemberBean mChatRoomMemberBean) {
        mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                originsBean.clearData();
                originsBean.setAction("cancelSpeak");
                originsBean.setSpeaker(mChatRoomMemberBean.getAccid());
                String s = gson.toJson(originsBean);
                mExecutorService.execute(new sendService(s));
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        if (realdisplayLanguageStr == 1) {
            mConfirmDialog.setInfoText(getString(R.string.are_you_sure_to_cancel) + mChatRoomMemberBean.getUsername() + getString(R.string.d_presenter));
        } else {
            mConfirmDialog.setInfoText(getString(R.string.are_you_sure_to_cancel) + " " + mChatRoomMemberBean.getUsername() + getString(R.string.d_presenter));
        }

        mConfirmDialog.setCanceledOnTouchOutside(false);
    }

    private void launchRemoteTeachingSigningDialog() {
        mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                apiService.launchRemoteTeachingSigning(MyApplication.getInstance().accountID, chatroomid).
                        compose(RxSchedulersHelper.<ResponseBase>applySchedulersOnesecond())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpExceptionUtil.retrofitException(e, ChatroomActivity.this, new HttpExceptionUtil.IReconnect() {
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
                                if (responseBase != null) {
                                    // On success nothing is shown here. On failure, the server's
                                    // message replaces mConfirmDialog with a single-button dialog.
                                    if (responseBase.getCode() == 0) {
                                        return;
                                    } else {
                                        String msg = responseBase.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                                                @Override
                                                public void clickCallBack() {
                                                }
                                            };
                                            mConfirmDialog.show();
                                            mConfirmDialog.setSureText(R.string.queding_ok);
                                            mConfirmDialog.setCancelGone();
                                            mConfirmDialog.setInfoText(msg);
                                            mConfirmDialog.setCanceledOnTouchOutside(false);
                                        }
                                    }
                                }
                            }
                        });
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setCancelText(R.string.cancel);
        mConfirmDialog.setInfoText(R.string.are_you_sure_to_start_report);
        mConfirmDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onBackPressed() {
        // In status 2 back leaves at once, with RESULT_OK if a start or end succeeded, and on API
        // level 27 portrait is requested first. Otherwise a leave confirmation is shown.
        if (meetingstatus == 2) {
            if (lastActivityneedRefresh) {
                setResult(RESULT_OK);
            }
            if (Build.VERSION.SDK_INT == 27) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            super.onBackPressed();
        } else {
            showleaveRoomDialag();
        }
    }

    /* ================================= white board ========================== */

    private void joinRtsChannel() {
        // Joins the whiteboard session and, on success, registers the channel and data observers
        // that onDestroy later removes. A 404 creates the session first.
        RTSManager2.getInstance().joinSession(chatroomid, true, new RTSCallback<RTSData>() {
            @Override
            public void onSuccess(RTSData param) {
                LogUtil.i(TAG, "rts extra:" + param.getExtra());
                RTSManager2.getInstance().observeChannelState(chatroomid, channelStateObserver, true);
                RTSManager2.getInstance().observeReceiveData(chatroomid, receiveDataObserver, true);
                joinRtsSuccess = true;
            }

            @Override
            public void onFailed(int code) {
                // 404：会话不存在，先创建
                if (code == 404) {
                    createRtsChannel();
                }
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    private void createRtsChannel() {
        // Creates the session and then joins. A 417 result joins too; other failures are only
        // logged.
        RTSManager2.getInstance().createSession(chatroomid, "test", new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                joinRtsChannel();
            }

            @Override
            public void onFailed(int code) {
                // 417：会话已存在
                if (code == 417) {
                    joinRtsChannel();
                }
                LogUtil.d(TAG, "create rts session failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * The permission holder gets the microphone, camera and switch buttons instead of the
     * loudspeaker toggle. In teaching mode the board is disabled and its tools hidden; otherwise
     * they are enabled, and the page controls show in file mode. Everyone else gets only the
     * loudspeaker toggle and a disabled board without tools.
     */
    private void showOrHiddenDoodleTools() {
        boolean hasPermission = ChatRoomMemberCache.getInstance().hasPermission(chatroomid, DemoCache.getAccount());
        if (hasPermission) {
            iv_mute.setVisibility(View.GONE);
            iv_enable_audio.setVisibility(View.VISIBLE);
            iv_enable_video.setVisibility(View.VISIBLE);
            img_switch.setVisibility(View.VISIBLE);
            if (videoUI.getTeachMode()) {
                //切到教学模式
                doodleView.setEnableView(false);
                doodleToolContainer.setVisibility(View.GONE);
                palleteLayout.setVisibility(View.GONE);
                pageslayout.setVisibility(View.GONE);
                srl.setVisibility(View.INVISIBLE);
            } else {
                doodleToolContainer.setVisibility(View.VISIBLE);
                doodleView.setEnableView(true);
                srl.setVisibility(View.VISIBLE);
                if (isFileMode) {
                    pageslayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            iv_mute.setVisibility(View.VISIBLE);
            iv_enable_audio.setVisibility(View.GONE);
            iv_enable_video.setVisibility(View.GONE);
            img_switch.setVisibility(View.GONE);
            doodleView.setEnableView(false);
            doodleToolContainer.setVisibility(View.GONE);
            palleteLayout.setVisibility(View.GONE);
            pageslayout.setVisibility(View.GONE);
            srl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the local board and sends one sync request transaction to the given account.
     */
    private void sendSyncRequestToPresenter(String account) {
        List<Transaction> masterTransactions = new ArrayList<>(1);
        doodleView.clearAll();
        masterTransactions.add(new Transaction().makeSyncRequestTransaction());
        TransactionCenter.getInstance().sendToRemote(chatroomid, account, masterTransactions);
    }

    /**
     * 初始化涂鸦白板view
     */
    private void initDoodleView(String extra) {
        // 注册action
        SupportActionType.getInstance().addSupportActionType(ActionTypeEnum.Path.getValue(), MyPath.class);

        // The Path action type is registered before init. The board is then set up for this room
        // in both modes, with white and black colours and this activity as both listeners; strokes
        // are 3 wide.
        doodleView.init(chatroomid, extra, DoodleView.Mode.BOTH, Color.WHITE, Color.BLACK, this, this);
        doodleView.setPaintSize(3);
        doodleView.setPaintType(ActionTypeEnum.Path.getValue());
    }

    /**
     * True while a document page is shown under the board; updatePagesUI shows the page controls
     * only then.
     */
    private boolean isFileMode = false;

    @Override
    public void onFlipPage(Transaction transaction) {
        pageFlip(transaction);
    }

    /**
     * Page state for the shown document, counted from 1; currentPageNum is 0 before any document
     * is shown.
     */
    private int currentPageNum = 0;
    private int totalPageNum = 0;

    /**
     * Reacts to a page flip. Page 0 closes the document view. Otherwise file mode starts and the
     * page is downloaded, reusing docData when the doc id matches, or first querying the document
     * and wrapping it with an empty page-path map.
     */
    private void pageFlip(final Transaction transaction) {

        if (null == transaction) {
            return;
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });

        if (transaction.getCurrentPageNum() == 0) {
            isFileMode = false;
            closeFileShare();
            return;
        }
        isFileMode = true;
        if (docData != null && docData.getDocId().equals(transaction.getDocId())) {
            doDownloadPage(document, transaction.getCurrentPageNum());
            return;
        }
        LogUtil.i(TAG, "doc id:" + transaction.getDocId());
        DocumentManager.getInstance().querySingleDocumentData(transaction.getDocId(), new RequestCallback<DMData>() {
            @Override
            public void onSuccess(DMData dMData) {
                LogUtil.i(TAG, "query doc success");
                docData = dMData;
                document = new Document(dMData, new HashMap<Integer, String>(), FileDownloadStatusEnum.NotDownload);
                doDownloadPage(document, transaction.getCurrentPageNum());
            }

            @Override
            public void onFailed(int i) {
                LogUtil.i(TAG, "query doc failed, code:" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                LogUtil.i(TAG, "query doc exception:" + throwable.toString());
            }
        });
    }

    /**
     * Resets the view on the UI thread. A permission holder then clears the board and, if a
     * document was open, sends a flip to page 0, the value that pageFlip treats as closing the
     * document.
     */
    private void closeFileShare() {
        isFileMode = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doodleView.setImageView(null);
                closeFileBtn.setVisibility(View.GONE);
                updatePagesUI(null, -1);
            }
        });

        if (ChatRoomMemberCache.getInstance().hasPermission(chatroomid, DemoCache.getAccount())) {
            doodleView.clear();
            if (document != null) {
                doodleView.sendFlipData(document.getDmData().getDocId(), 0, 0, 1);
            }
        }
    }

    /**
     * Shows the page controls only in file mode for the permission holder. It takes the page total
     * from the document and sets currentPageNum through updatePages; in any other case the
     * controls are hidden.
     */
    private void updatePagesUI(Document doc, int pageNum) {
        if (isFileMode && ChatRoomMemberCache.getInstance().hasPermission(chatroomid, DemoCache.getAccount())) {
            pageslayout.setVisibility(View.VISIBLE);
            if (ChatRoomMemberCache.getInstance().hasPermission(chatroomid, DemoCache.getAccount())) {
                nextPageBtn.setVisibility(View.VISIBLE);
                previousPageBtn.setVisibility(View.VISIBLE);
            } else {
                nextPageBtn.setVisibility(View.GONE);
                previousPageBtn.setVisibility(View.GONE);
            }

            totalPageNum = doc.getDmData().getPageNum();
            updatePages(pageNum, totalPageNum);
            updatePageBtnUI();

        } else {
            pageslayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the page under a local path named from the document name plus the page number, and
     * records that path in the document's page map before downloading. On success it shows the
     * decoded bitmap and updates the page controls; failures are only logged.
     */
    private void doDownloadPage(final Document document, final int pageNum) {

        if (null == document || null == document.getDmData()) {
            return;
        }
        String path = StorageUtil.getWritePath(document.getDmData().getDocName() + pageNum, StorageType.TYPE_FILE);
        String webUrl = document.getDmData().getTransCodedUrl(pageNum, DMDocTransQuality.HIGH);
        Map<Integer, String> map = document.getPathMap();
        map.put(pageNum, path);
        document.setPathMap(map);

        NIMClient.getService(NosService.class)
                .download(webUrl, null, path)
                .setCallback(new RequestCallback() {

                    @Override
                    public void onSuccess(Object param) {
                        // 本地路径
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        LogUtil.i(TAG, "Audience download success, set bitmap:" + bitmap);
                        doodleView.setImageView(bitmap);
                        updatePagesUI(document, pageNum);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.i(TAG, "Audience download file failed, code:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }


    /**
     * Disables previous on page 1 and next on the last page. For example, page 5 of 5 disables
     * next, and page 1 of 1 disables both.
     */
    private void updatePageBtnUI() {
        if (currentPageNum == 1) {
            previousPageImage.setBackgroundResource(R.drawable.ic_previous_page_disable);
            previousPageBtn.setEnabled(false);
        } else {
            previousPageImage.setBackgroundResource(R.drawable.chat_room_previous_page_selector);
            previousPageBtn.setEnabled(true);
        }
        if (currentPageNum == totalPageNum) {
            nextPageImage.setBackgroundResource(R.drawable.ic_next_page_disable);
            nextPageBtn.setEnabled(false);
        } else {
            nextPageImage.setBackgroundResource(R.drawable.chat_room_next_page_selector);
            nextPageBtn.setEnabled(true);
        }
    }

    /**
     * Also stores the page number. The text stacks the numbers over three lines, such as 3, then
     * /, then 12.
     */
    private void updatePages(int pageNumber, int totalPageNum) {
        currentPageNum = pageNumber;
        pagesText.setText(String.format("%d\n/\n%d", pageNumber, totalPageNum));
    }

    /**
     * Out-of-range numbers are clamped and nothing is rendered: pressing previous on page 1 gives
     * 0, which is reset to 1. In range, the cached page file is shown, the controls are updated,
     * and the flip is sent to the others.
     */
    private void changePages(Document doc) {
        if (currentPageNum < 1) {
            currentPageNum = 1;
            return;
        } else if (currentPageNum > totalPageNum) {
            currentPageNum = totalPageNum;
            return;
        }

        final Bitmap bitmap = BitmapFactory.decodeFile(doc.getPathMap().get(currentPageNum));
        doodleView.setImageView(bitmap);
        updatePages(currentPageNum, totalPageNum);
        updatePageBtnUI();
        masterSendFlipData(doc, currentPageNum);
    }

    /**
     * Clears the drawings, then sends the doc id, the page and the page total.
     */
    private void masterSendFlipData(Document doc, int currentPage) {
        doodleView.clear();
        doodleView.sendFlipData(doc.getDmData().getDocId(), currentPage, doc.getDmData().getPageNum(), 1);
    }

    /**
     * After confirmation the document closes and the board goes back to plain whiteboard.
     */
    private void confirmCloseFileShare() {
        ConfirmCancelAlertDialog dialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                closeFileShare();
            }
        };
        dialog.show();
        dialog.setSureText(R.string.queding_ok);
        dialog.setInfoText(getString(R.string.are_you_sure_close_doc)
                + "\n" + getString(R.string.back_to_white_mode));
    }


    /**
     * Fills both colour maps for the six swatches. It must run before any swatch tap, which is why
     * loadViewLayout calls it first.
     */
    private void initData() {

        colorChoosedMap.put(R.id.black_color_image, R.drawable.choose_black_circle_shape);
        colorChoosedMap.put(R.id.red_color_image, R.drawable.choose_red_circle_shape);
        colorChoosedMap.put(R.id.yellow_color_image, R.drawable.choose_yellow_circle_shape);
        colorChoosedMap.put(R.id.green_color_image, R.drawable.choose_green_circle_shape);
        colorChoosedMap.put(R.id.blue_color_image, R.drawable.choose_blue_circle_shape);
        colorChoosedMap.put(R.id.purple_color_image, R.drawable.choose_purple_circle_shape);

        colorMap.put(R.id.black_color_image, Color.BLACK);
        colorMap.put(R.id.red_color_image, getResources().getColor(R.color.color_red_d1021c));
        colorMap.put(R.id.yellow_color_image, getResources().getColor(R.color.color_yellow_fddc01));
        colorMap.put(R.id.green_color_image, getResources().getColor(R.color.color_green_7dd21f));
        colorMap.put(R.id.blue_color_image, getResources().getColor(R.color.color_blue_228bf7));
        colorMap.put(R.id.purple_color_image, getResources().getColor(R.color.color_purple_9b0df5));
    }

    /**
     * Sends a clear and a flip to page 0 with an empty doc id to a null target. It then prepares
     * the board sync and sends the full sync 50 ms later.
     */
    private void speakerSendSyncData() {
        List<Transaction> transactions = new ArrayList<>();
        transactions.add(new Transaction().makeClearSelfTransaction());
        transactions.add(new Transaction().makeFlipTranscation("", 0, 0, 1));
        TransactionCenter.getInstance().sendToRemote(chatroomid, null, transactions);
        doodleView.sendSyncPrepare();
        doodleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                doodleView.sendSyncData(null);
            }
        }, 50);
    }


    /**
     * Returns null before any speaker is known, or an empty string after a speaker has been
     * cleared.
     */
    public String getCurrentSpeakerAccid() {
        return currentSpeakerAccid;
    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
    }

    @Override
    public void onAVRecordingStart(String account, String filePath) {
    }

    @Override
    public void onAudioRecordingStart(String filePath) {
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {
    }

    @Override
    public void onAudioMixingEvent(int event) {
    }

    @Override
    public void onAudioEffectPreload(int effectId, int error) {
    }

    @Override
    public void onAudioMixingProgressUpdated(long current, long total) {
    }

    @Override
    public void onAudioDeviceChanged(int falg, Set<Integer> set, boolean isSucceed) {
    }

    @Override
    public void onAudioEffectPlayEvent(int effectId, int event) {
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {
    }

    @Override
    public void onSubscribeAudioResult(int code) {

    }

    @Override
    public void onUnsubscribeAudioResult(int code) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return false;
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame input, VideoFrame[] outputFrames, VideoFilterParameter filterParameter) {
        return false;
    }

    /**
     * Loads the sign-in rounds. The first round is selected, the tab titles show the counts, and
     * the adapter is recreated with that round's signed members. An empty result shows the empty
     * view and hides the round picker.
     */
    private void getSignlistInfo() {
        apiService.getSigningList(MyApplication.getInstance().accountID, chatroomid).
                map(new HttpResultFunc<List<SignInfo>>()).
                subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<List<SignInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestroyed()) {
                            return;
                        }
                        final Throwable finalE = e;
                        HttpExceptionUtil.retrofitException(e, ChatroomActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String message = finalE.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(mContext, message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(List<SignInfo> signInfos) {
                        if (signInfos != null && signInfos.size() > 0) {
                            allsignInfos = signInfos;
                            itemSignInfo = signInfos.get(0);
                            List signdoctorList = itemSignInfo.getSigndoctor();
                            List nosigndoctorList = itemSignInfo.getNosigndoctor();
                            int languageStr = LocalManageUtil.getRealdisplayLanguageStr(ChatroomActivity.this);
                            if (languageStr == 1) {
                                tabLayout.getTabAt(0).setText(getString(R.string.reported) + signdoctorList.size() + getString(R.string.person));
                                tabLayout.getTabAt(1).setText(getString(R.string.not_report_yet) + nosigndoctorList.size() + getString(R.string.person));
                            } else {
                                tabLayout.getTabAt(0).setText(getString(R.string.reported) + signdoctorList.size() + ")");
                                tabLayout.getTabAt(1).setText(getString(R.string.not_report_yet) + nosigndoctorList.size() + ")");
                            }

                            tv_sign_time.setText(itemSignInfo.getDate());
                            mySignMemberAdapter = new MySignMemberAdapter(signdoctorList);
                            sign_member_recycler_view.setAdapter(mySignMemberAdapter);
                            rl_Sign_null.setVisibility(View.GONE);
                            rl_Sign_data.setVisibility(View.VISIBLE);
                            rl_sign_time.setVisibility(View.VISIBLE);
                        } else {
                            rl_Sign_null.setVisibility(View.VISIBLE);
                            rl_Sign_data.setVisibility(View.GONE);
                            rl_sign_time.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Loads documents in pages of 10, each request continuing after the last doc id of the
     * previous page, until an empty page arrives; that stops the spinner and marks the list
     * loaded. Each document is tagged as downloaded when its local file exists.
     */
    private void queryDMData(String docId) {
        if (docList == null) {
            docList = new ArrayList<>();
        }
        DocumentManager.getInstance().queryDocumentDataList(docId, 10, new RequestCallback<List<DMData>>() {
            @Override
            public void onSuccess(List<DMData> param) {
                LogUtil.i(TAG, "query doc list size:" + param.size());
                if (param != null && param.size() > 0) {
                    for (DMData dmData : param) {
                        // Only fully transcoded documents are listed; all others are skipped.
                        if (dmData.getTransStat() != DocTransState.Completed) {
                            continue;
                        }
                        if (checkLocalFileHasDownload(dmData)) {
                            docList.add(new Document(dmData, new HashMap<Integer, String>(), FileDownloadStatusEnum.DownLoaded));
                        } else {
                            docList.add(new Document(dmData, new HashMap<Integer, String>(), FileDownloadStatusEnum.NotDownload));
                        }

                    }
                    doodleDocsAdapter.setNewData(docList);
                    queryDMData(param.get(param.size() - 1).getDocId());
                } else {
                    docListInit = true;
                    srl.setRefreshing(false);
                    if (docList.size() == 0) {
                        doodleDocsAdapter.setEmptyView(R.layout.doc_empty);
                        doodleDocsAdapter.setNewData(null);
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                // A failure drops what was collected so far and stops the spinner.
                docList.clear();
                doodleDocsAdapter.notifyDataSetChanged();
                srl.setRefreshing(false);
                Toast.makeText(ChatroomActivity.this, "query doc faild, code:" + code, Toast.LENGTH_SHORT).show();
                LogUtil.d(TAG, "query doc data list failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                srl.setRefreshing(false);
                Toast.makeText(ChatroomActivity.this, "query doc exception", Toast.LENGTH_SHORT).show();
                LogUtil.d(TAG, "query doc data list exception:" + exception);
            }
        });
    }

    /**
     * Checks the file named from the document name plus its page count, the name doDownloadPage
     * uses for the last page. For example, "plan" with 5 pages checks "plan5".
     */
    private boolean checkLocalFileHasDownload(DMData dmData) {
        String path = StorageUtil.getWritePath(dmData.getDocName() + dmData.getPageNum(), StorageType.TYPE_FILE);
        try {
            File file = new File(path);
            if (file.exists()) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the document at page 1: the page controls are shown, which sets currentPageNum to 1,
     * the flip is sent, and the page-1 image is shown if its file decodes.
     */
    private void enterDocMode(Document document) {
        isFileMode = true;
        updatePagesUI(document, 1);
        closeFileBtn.setVisibility(View.VISIBLE);
        Map<Integer, String> map = document.getPathMap();
        if (null == map) {
            return;
        }
        String path = map.get(1);
        masterSendFlipData(document, 1);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                doodleView.setImageView(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leave confirmation; it finishes with RESULT_OK only if a start or end succeeded.
     */
    private void showleaveRoomDialag() {
        mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
            @Override
            public void clickCallBack() {
                if (lastActivityneedRefresh) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        };
        mConfirmDialog.show();
        mConfirmDialog.setSureText(R.string.queding_ok);
        mConfirmDialog.setInfoText(getString(R.string.meeting_not_end_yet)
                + "\n" + getString(R.string.are_you_sure_to_leave));
        mConfirmDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * On API level 27, portrait is requested before every finish.
     */
    @Override
    public void finish() {
        if (Build.VERSION.SDK_INT == 27) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.finish();
    }

    /**
     * Marks a team video chat as active or inactive for the app.
     */
    private void setChatting(boolean chatting) {

        TeamAVChatHelper.sharedInstance().setTeamAVChatting(chatting);
    }

    /**
     * Handles a chosen menu option for one member. The index picks the PopupwindowItem from
     * popitems, and its option type selects the action. Setting or cancelling this user's own
     * presenter role is sent without a confirmation dialog.
     */
    private class MyPopMenuItemClickListener implements Popupwindow_chatroomOperation.OnItemClickListener {

        private ChatRoomMemberBean mChatRoomMemberBean;

        public MyPopMenuItemClickListener(ChatRoomMemberBean mChatRoomMemberBean) {
            this.mChatRoomMemberBean = mChatRoomMemberBean;
        }

        @Override
        public void onItemClick(int id) {
            PopupwindowItem popupwindowItem = popitems.get(id);
            Log.d(TAG, "onItemClick=" + popupwindowItem.getItemname());
            Log.d(TAG, "ChatRoomMemberBean=" + mChatRoomMemberBean.getUsername());
            switch (popupwindowItem.getOptType()) {
                case 1:
                    if (mChatRoomMemberBean.getAccid().equals(DemoCache.getAccount())) {
                        originsBean.clearData();
                        originsBean.setAction("inviteSpeak");
                        originsBean.setSpeaker(mChatRoomMemberBean.getAccid());
                        String s = gson.toJson(originsBean);
                        mExecutorService.execute(new sendService(s));
                    } else {
                        inviteSpeakdialog(mChatRoomMemberBean);
                    }
                    break;
                case 2:
                    if (mChatRoomMemberBean.getAccid().equals(DemoCache.getAccount())) {
                        originsBean.clearData();
                        originsBean.setAction("cancelSpeak");
                        originsBean.setSpeaker(mChatRoomMemberBean.getAccid());
                        String s = gson.toJson(originsBean);
                        mExecutorService.execute(new sendService(s));
                    } else {
                        cancelSpeakdialog(mChatRoomMemberBean);
                    }
                    break;
                case 3:
                    kickMemberdialog(mChatRoomMemberBean);
                    break;
                case 4:
                    bannedDialog(mChatRoomMemberBean);
                    break;
                case 5:
                    unBannedDialog(mChatRoomMemberBean);
                    break;
            }
        }
    }

    /**
     * Opens a new socket with a 5-second connect timeout, wraps it in okio buffers, posts
     * socketConnectSuccess, and then stays in receiveMsg until the stream ends. A connect failure
     * or any other exception posts socketConnectfail.
     */
    private class connectService implements Runnable {

        @Override
        public void run() {
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(socketHost, socketport), 5000);
                mSink = Okio.buffer(Okio.sink(socket));
                mSource = Okio.buffer(Okio.source(socket));
                if (socket.isConnected()) {
                    Log.e("socket", "socketConnectSuccess");
                    EventBus.getDefault().post("socketConnectSuccess");
                    receiveMsg();
                }
            } catch (Exception e) {
                EventBus.getDefault().post("socketConnectfail");
                Log.e("socket", "connectService" + e.getMessage());
            }
        }
    }

    /**
     * Writes one message as a newline-terminated line, matching the line reads in receiveMsg. The
     * sink is copied into a local first, so a reconnect that swaps mSink cannot split a write, and
     * locking on it keeps writes from different pool threads from interleaving. Without a sink the
     * message is dropped, and write errors are only printed.
     */
    private class sendService implements Runnable {
        private String msg;

        sendService(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            Log.i(TAG, "sendService=" + msg);
            if (msg == null) {
                return;
            }
            try {
                msg += "\n";
                BufferedSink sink = mSink;
                if (null != sink) {
                    synchronized (sink) {
                        sink.writeUtf8(msg);
                        sink.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the bars when the 5-second countdown ends; the ticks do nothing.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            hideControlView();
        }
    }

    /**
     * Counts down on the sign-in dialog's button and closes the dialog when the time runs out.
     */
    private class SignTimeTimeCount extends CountDownTimer {
        public SignTimeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            long l = millisUntilFinished / 1000;
            if (l > 0) {
                mSignConfirmDialog.setSureText(getString(R.string.report) + "(" + l + "s)");
            } else {
                mSignConfirmDialog.setSureText(R.string.report);
            }
        }

        @Override
        public void onFinish() {
            if (mSignConfirmDialog != null && mSignConfirmDialog.isShowing()) {
                mSignConfirmDialog.dismiss();
            }
        }
    }

    /**
     * Restarts the auto-hide countdown on each touch. On touch down it closes whatever overlay the
     * touch falls outside of: the keyboard when touched above the bottom bar, the member or sign
     * panel or the opened document panel when touched to its right, and the palette when touched
     * outside it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != countTimerView) {
                    countTimerView.cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "MotionEvent.ACTION_UP-------");
                if (null != countTimerView) {
                    countTimerView.start();
                }
                break;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && KeyboardVisibilityEvent.isKeyboardVisible(this)) {
            if (isShouldHideInput(bottomControl, ev)) {
                CommonUtils.hideInputMethod(mContext, ed_send);
                consumed = true;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && rl_member.getVisibility() == View.VISIBLE) {
            if (isShouldHideMemberRl(rl_member, ev)) {
                AnimationUtil.with().moveToViewleft(rl_member, moveToViewDuration);
                back_iv.setClickable(true);
                consumed = true;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && rl_sign.getVisibility() == View.VISIBLE) {
            if (isShouldHideMemberRl(rl_sign, ev)) {
                AnimationUtil.with().moveToViewleft(rl_sign, moveToViewDuration);
                consumed = true;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && srl.getVisibility() == View.VISIBLE) {
            if (ev.getX() > srl.getRight() && srl.getTranslationX() > -srl.getWidth()) {
                if (null != docListAnimator && docListAnimator.isRunning()) {
                    docListAnimator.cancel();
                }
                if (null != docListAnimator) {
                    docListAnimator.setFloatValues(srl.getTranslationX(), -srl.getWidth());
                    docListAnimator.start();
                }
                consumed = true;
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN && palleteLayout.getVisibility() == View.VISIBLE) {
            if (ev.getX() < palleteLayout.getLeft() || ev.getX() > palleteLayout.getRight()
                    || ev.getY() < palleteLayout.getTop() || ev.getY() > palleteLayout.getBottom()) {
                palleteLayout.setVisibility(View.GONE);
                consumed = true;
            }
        }


        // A touch that closed an overlay returns false without reaching any view. A down event
        // that no view consumes shows the bars again.
        if (consumed) {
            return false;
        } else {
            boolean oriConsumed = super.dispatchTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_DOWN && !oriConsumed) {
                showControl();
            }
            return oriConsumed;
        }
    }

    /**
     * True when the touch's screen Y is above the view's top in window coordinates.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof RelativeLayout) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            Log.d(TAG, "top=" + top);
            Log.d(TAG, "event.getRawY()=" + event.getRawY());
            if (event.getRawY() < top) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True only when the touch is to the right of the panel and within its vertical span; touches
     * above or below the panel do not close it.
     */
    public boolean isShouldHideMemberRl(View view, MotionEvent motionEvent) {
        if (view instanceof RelativeLayout) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if ((motionEvent.getX() > right && motionEvent.getY() > top && motionEvent.getY() < bottom)) {
                // 点击的是RelativeLayout外，处理事件
                Log.d(TAG, "onItemClick=RelativeLayout外");
                return true;
            } else {
                Log.d(TAG, "onItemClick=RelativeLayout内");
            }
        }
        return false;
    }

    /**
     * Slides the bars back to offset 0. The animators exist at this point because only
     * hideControlView creates them and only they move the bars, so a non-zero offset means
     * hideControlView has run.
     */
    public void showControl() {
        if (topControl.getTranslationY() == 0f && bottomControl.getTranslationY() == 0f) {
            return;
        }
        if (topControl.getTranslationY() != 0f) {
            if (topAnimator.isRunning()) {
                topAnimator.cancel();
            }
            topAnimator.setFloatValues(topControl.getTranslationY(), 0);
            topAnimator.start();
        }

        if (bottomControl.getTranslationY() != 0f) {
            if (bottomAnimator.isRunning()) {
                bottomAnimator.cancel();
            }
            bottomAnimator.setFloatValues(bottomControl.getTranslationY(), 0);
            bottomAnimator.start();
        }
    }

    /**
     * Switching the sign round refreshes the tab counts, the date and the signed list, then
     * selects tab 0.
     */
    private class SignTimeListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();
            Object itemAtPosition = parent.getAdapter().getItem(position);
            if (itemAtPosition != null) {
                SignInfo signInfo = (SignInfo) itemAtPosition;
                itemSignInfo = signInfo;
                List siginList = signInfo.getSigndoctor();
                List noSiginList = signInfo.getNosigndoctor();

                if (setLanguageLocaleStr == 1) {
                    tabLayout.getTabAt(0).setText(getString(R.string.reported) + siginList.size() + getString(R.string.person));
                    tabLayout.getTabAt(1).setText(getString(R.string.not_report_yet) + noSiginList.size() + getString(R.string.person));
                } else {
                    tabLayout.getTabAt(0).setText(getString(R.string.reported) + siginList.size() + ")");
                    tabLayout.getTabAt(1).setText(getString(R.string.not_report_yet) + noSiginList.size() + ")");
                }
                tv_sign_time.setText(itemSignInfo.getDate());
                mySignMemberAdapter.setNewData(siginList);
                tabLayout.getTabAt(0).select();
            }
        }
    }
}
