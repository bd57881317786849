/*
 * Hosts four tab fragments in one container, adding each on first selection and afterwards only
 * showing or hiding it. Each incoming intent is routed to logout, a chat session, tab 3 or a
 * running call. The first tab's label follows the unread count, and badge counts from custom
 * notifications are saved. EventBus events drive the floating call window through a binding to
 * FloatVideoWindowService. Every ManagerNavigationBar method is forwarded to the fragment in slot
 * 2, and observers and bindings are released in onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.fragment.TabFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.quaberia.jsbridge.library.JSFunction;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity2;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity3;
import com.gartaro.mingjiaonline_doctor.avchat.service.FloatVideoWindowService;
import com.gartaro.mingjiaonline_doctor.db.bean.AppUnReadBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AppUnReadDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.FloatVideoBean;
import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.login.LogoutHelper;
import com.gartaro.mingjiaonline_doctor.main.fragment.CollectArticleFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.MyContactListFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.MySessionListFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.SettingFragment;
import com.gartaro.mingjiaonline_doctor.main.reminder.ReminderItem;
import com.gartaro.mingjiaonline_doctor.main.reminder.ReminderManager;
import com.gartaro.mingjiaonline_doctor.my.ManagerNavigationBar;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivity;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivityForShanghai;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Date;

/**
 * 主界面：消息、通讯录、工作台、我的 四个页签；通话最小化时绑定悬浮窗服务
 */
public class MainActivity extends UI implements View.OnClickListener, ReminderManager.UnreadNumChangedCallback, ManagerNavigationBar {
    /** 系统消息 action：认证，打开“我的”页签 */
    public static final String AUTHENTICATION = "authentication";
    /**
     * Boolean extra set by logout; when true, onIntent logs out and opens the login screen before
     * anything else.
     */
    private static final String EXTRA_APP_QUIT = "APP_QUIT";
    /** 正在进行的单人通话界面：1 无，2 AVChatActivity2，3 AVChatActivity3 */
    public static int currentFloatType = 1;
    /** 本界面已注册自定义通知（应用角标），TeamAVChatHelper 就不再重复保存 */
    public boolean cusNotificationRegister;

    /**
     * Tab views in the same index order as fragments: session, contact, work and me.
     */
    private TextView[] tabs;
    /**
     * The label without a count, read once so each unread update rebuilds the text instead of
     * appending to it.
     */
    private String sessionTitle;
    /**
     * One slot per tab, filled lazily or restored through the tag "tab" plus the index.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * Starts at -1 so the first selectTab(0) never takes the same-tab early return.
     */
    private int current = -1;
    private FloatVideoWindowService floatService;
    /**
     * Stored before binding, because onServiceConnected arrives later and needs it.
     */
    private FloatVideoBean floatBean;
    /**
     * Chooses between the two team call screens in backToCall.
     */
    private boolean floatFamous;
    /**
     * True only when bindService succeeded, so closeFloat unbinds only a real binding.
     */
    private boolean floatBound;

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance: the activities above it finish, and
        // it receives onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task to start into, so the new-task flag is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (extras != null) {
            // Copies the extras of the given Intent, which is how logout passes its flag.
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /** 语言、字号改变后重建整个界面栈 */
    public static void reStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the task and starts a fresh
        // MainActivity at its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void logout(Context context, boolean quit) {
        Intent extras = new Intent();
        // With quit false the screen is only brought forward, because onIntent acts on the flag
        // only when it is true.
        extras.putExtra(EXTRA_APP_QUIT, quit);
        start(context, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered in the application's activity list and removed again in onDestroy.
        MyApplication.getInstance().addActivity(this);
        // 本院 id：登录只把账号信息存进了库
        AccountInfo account = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, this);
        // Without stored account info, hospitalId keeps its previous value.
        if (account != null) {
            MyApplication.getInstance().hospitalId = account.getHospitalid();
        }
        tabs = new TextView[]{findView(R.id.tab_session), findView(R.id.tab_contact), findView(R.id.tab_work), findView(R.id.tab_me)};
        // Read before any unread callback can change the label.
        sessionTitle = tabs[0].getText().toString();
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the FragmentManager has already restored the tab fragments, so they
            // are looked up by tag instead of being added twice.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        // Each of these registrations is undone in onDestroy.
        ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(cornerObserver, true);
        cusNotificationRegister = true;
        EventBus.getDefault().register(this);
        // Always opens on the first tab, also after recreation, since current is back at -1.
        selectTab(0);
        // 重建时不再处理启动它的通知或通话
        if (savedInstanceState == null) {
            onIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        onIntent(intent);
    }

    private void onIntent(Intent intent) {
        // Quit is handled first and returns, so no other extra in the same intent is acted on.
        if (intent.getBooleanExtra(EXTRA_APP_QUIT, false)) {
            LogoutHelper.logout();
            LoginActivity.start(this);
            finish();
            return;
        }
        if (intent.hasExtra(AUTHENTICATION)) {
            // Does not return: the session and call checks below still run for the same intent.
            selectTab(3);
        }
        // The three branches are exclusive: a notification message wins over a P2P jump, which
        // wins over the call extra.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // Team messages open the team chat, any other session type opens a P2P chat, and a
            // null message is ignored.
            if (message != null && message.getSessionType() == SessionTypeEnum.Team) {
                SessionHelper.startTeamSession(this, message.getSessionId());
            } else if (message != null) {
                SessionHelper.startP2PSession(this, message.getSessionId());
            }
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The account sits inside a nested Intent under "data"; a missing Intent or an empty
            // account does nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data == null ? null : data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                SessionHelper.startP2PSession(this, account);
            }
        } else if (intent.hasExtra(AVChatActivity2.INTENT_ACTION_AVCHAT) && currentFloatType != 1) {
            // Runs only when a call screen is recorded; a null type is not Team, so a single-call
            // screen is chosen.
            backToCall(null);
        }
    }

    private void selectTab(int index) {
        // Selecting the current tab again changes nothing except scrolling the contact list back
        // to its top.
        if (index == current) {
            if (fragments[index] instanceof MyContactListFragment) {
                ((MyContactListFragment) fragments[index]).setContactlistscrollToTop();
            }
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragments[index] == null) {
            // Created on first selection and added under its tag, so a later recreation can find
            // it.
            fragments[index] = index == 0 ? new MySessionListFragment() : index == 1 ? new MyContactListFragment()
                    : index == 2 ? new CollectArticleFragment() : new SettingFragment();
            ft.add(R.id.main_container, fragments[index], "tab" + index);
        }
        // Every existing fragment except the chosen one is hidden, and none are removed, so each
        // keeps its state.
        for (Fragment f : fragments) {
            if (f != null) {
                if (f == fragments[index]) {
                    ft.show(f);
                } else {
                    ft.hide(f);
                }
            }
        }
        // Runs synchronously, so the view check below sees the result; allowing state loss avoids
        // an exception if this runs after state has been saved.
        ft.commitNowAllowingStateLoss();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setAlpha(i == index ? 1f : 0.6f);
        }
        // 视图已建好时才通知；消息页签在 onActivityCreated 里自己加载
        if (fragments[index] instanceof TabFragment && fragments[index].getView() != null) {
            ((TabFragment) fragments[index]).onCurrent();
        }
    }

    /**
     * 页签在自己的 onActivityCreated 里（FragmentManager 正在执行事务时）加子 fragment，
     * 这时不能立即执行事务，只提交
     */
    @Override
    public TFragment addFragment(TFragment fragment) {
        // Looks at the fragment that already occupies the requested container.
        Fragment exist = getSupportFragmentManager().findFragmentById(fragment.getContainerId());
        // A fragment of the same class already there is returned instead, so repeated calls do not
        // stack copies.
        if (exist != null && exist.getClass() == fragment.getClass()) {
            return (TFragment) exist;
        }
        // Commits without executing now, so the returned fragment may not be attached yet when
        // this method returns.
        getSupportFragmentManager().beginTransaction().replace(fragment.getContainerId(), fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by reference with each tab view.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // Only reminder id 0 updates a label, that of the first tab; other ids are ignored.
        if (item.getId() != 0) {
            return;
        }
        int n = item.getUnread();
        // 5 unread gives the title followed by "(5)", 150 gives "(99+)", and 0 restores the bare
        // title.
        tabs[0].setText(n > 0 ? sessionTitle + "(" + (n > 99 ? "99+" : String.valueOf(n)) + ")" : sessionTitle);
    }

    /** 应用角标数：本界面在时由这里保存 */
    private Observer<CustomNotification> cornerObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            try {
                // Only JSON whose action is "corner" is saved; other notifications pass through
                // unchanged.
                JSONObject json = JSONObject.parseObject(notification.getContent());
                if (json != null && "corner".equals(json.getString("action"))) {
                    AppUnReadBean bean = new AppUnReadBean();
                    bean.setAppkey(json.getString("appKey"));
                    // An absent or empty cornerNum saves the app key without a count; a
                    // non-numeric value throws, is caught below and saves nothing.
                    if (!TextUtils.isEmpty(json.getString("cornerNum"))) {
                        bean.setAppcount(Integer.valueOf(json.getString("cornerNum")));
                    }
                    AppUnReadDbHelper.getInstance().insertAppUnReadCount(bean, MainActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 通话界面的悬浮窗事件：1 打开，2 点击悬浮窗回到通话，3 关闭，4/5 对方关/开摄像头，6 转为音频，7 对方请求视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FloatVideoBean bean) {
        // Runs on the main thread, as set by the subscription mode; codes outside 1 to 7 are
        // ignored.
        switch (bean.getCode()) {
            case 1:
                // From API 23 the window needs overlay permission, and without it the event is
                // dropped.
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
                    return;
                }
                // Saved before binding, since the connection callback reads floatBean.
                floatBean = bean;
                floatFamous = bean.isFamousDoctor();
                // An already connected service is reinitialised instead of being bound again.
                if (floatService != null) {
                    floatService.initSurface(bean, bean.getStartTime());
                } else {
                    floatBound = bindService(new Intent(this, FloatVideoWindowService.class), floatConnection, Context.BIND_AUTO_CREATE);
                }
                break;
            case 2:
            case 7:
                // Both codes return to the call screen using the session type carried by the
                // event.
                backToCall(bean.getmSessionTypeEnum());
                break;
            case 3:
                closeFloat();
                if (bean.isIsshowToast()) {
                    Toast.makeText(this, R.string.call_is_finished, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
            case 5:
                if (floatService != null) {
                    // true for code 4 shows the preview cover and false for 5 hides it; like code
                    // 6, nothing happens before the service connects.
                    floatService.setsmallSizePreviewCoverImgViewVISIBLE(bean.getCode() == 4);
                }
                break;
            case 6:
                if (floatService != null) {
                    floatService.switch_video_to_audio(bean.getStartTime());
                }
                break;
        }
    }

    private ServiceConnection floatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binding is asynchronous, so the surface is set up here from the floatBean saved in
            // case 1.
            floatService = ((FloatVideoWindowService.MyBinder) service).getService();
            floatService.initSurface(floatBean, floatBean.getStartTime());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared; floatBound stays true, so closeFloat still unbinds.
            floatService = null;
        }
    };

    private void closeFloat() {
        // A second call finds floatBound false and only clears the reference, because
        // unbindService throws for a connection that is not bound.
        if (floatBound) {
            unbindService(floatConnection);
            floatBound = false;
        }
        floatService = null;
    }

    /** 把仍在后台的通话界面调回前台 */
    private void backToCall(SessionTypeEnum type) {
        Class<?> target;
        // Team calls choose by floatFamous; other calls choose by currentFloatType, where 3 means
        // AVChatActivity3 and anything else AVChatActivity2.
        if (type == SessionTypeEnum.Team) {
            target = floatFamous ? TeamAVChatActivityForShanghai.class : TeamAVChatActivity.class;
        } else {
            target = currentFloatType == 3 ? AVChatActivity3.class : AVChatActivity2.class;
        }
        Intent intent = new Intent(this, target);
        // REORDER_TO_FRONT moves an existing instance of the call screen forward instead of
        // creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // ---- 工作台页签网页的 JS 桥（Native 只对 ManagerNavigationBar 的界面起作用）：交给工作台 fragment ----
    private ManagerNavigationBar bar() {
        // Each forward needs slot 2 to have been created by selectTab(2) or restored, and that
        // fragment must implement ManagerNavigationBar.
        return (ManagerNavigationBar) fragments[2];
    }

    /**
     * Each bridge method from here down only calls the same method on bar() with its arguments
     * unchanged and adds no logic.
     */
    @Override public void showSubmmitDialog() { bar().showSubmmitDialog(); }
    @Override public void showButton(String title) { bar().showButton(title); }
    @Override public void hideNavigationBar() { bar().hideNavigationBar(); }
    @Override public void hideKeyBoard() { bar().hideKeyBoard(); }
    @Override public void goBack(String tag) { bar().goBack(tag); }
    @Override public void goToBack(String tag) { bar().goToBack(tag); }
    @Override public void hideRightButton() { bar().hideRightButton(); }
    @Override public void getDeviceToken(JSFunction jsFunction) { bar().getDeviceToken(jsFunction); }
    @Override public void createNewConsultion(String patientID, String patientIllness) { bar().createNewConsultion(patientID, patientIllness); }
    @Override public void createNewConsultion(org.json.JSONObject jsonObject) { bar().createNewConsultion(jsonObject); }
    @Override public void createNewConsultion(org.json.JSONObject jsonObject, JSFunction jsFunction) { bar().createNewConsultion(jsonObject, jsFunction); }
    @Override public void setStatuBarColor(String color) { bar().setStatuBarColor(color); }
    @Override public void showAlertMessage(String messages) { bar().showAlertMessage(messages); }
    @Override public void transTaskRefresh() { bar().transTaskRefresh(); }
    @Override public void getTransferClientInfo() { bar().getTransferClientInfo(); }
    @Override public void onTransferItemClick(String itemId) { bar().onTransferItemClick(itemId); }
    @Override public void startToViewReport() { bar().startToViewReport(); }
    @Override public void gohealthRecord(String patientId) { bar().gohealthRecord(patientId); }
    @Override public void conclusionConfirm() { bar().conclusionConfirm(); }
    @Override public void addTimeOk() { bar().addTimeOk(); }
    @Override public void pushToMyArticlePublish() { bar().pushToMyArticlePublish(); }
    @Override public void receiveTid(String tid) { bar().receiveTid(tid); }
    @Override public void addBadgeCount(String count, String tabType) { bar().addBadgeCount(count, tabType); }
    @Override public void changeBadge(String count, String tabType) { bar().changeBadge(count, tabType); }
    @Override public void reduceBadgeCount(String count, String tabType) { bar().reduceBadgeCount(count, tabType); }
    @Override public void copyToPasteboard(String text) { bar().copyToPasteboard(text); }
    @Override public void getToken() { bar().getToken(); }
    @Override public void showConsultMsgBox(org.json.JSONObject jsonObject, JSFunction jsFunction) { bar().showConsultMsgBox(jsonObject, jsFunction); }
    @Override public void showAuth(String title, String content, JSFunction agreeMentJsFuction, JSFunction submitJsFuction) { bar().showAuth(title, content, agreeMentJsFuction, submitJsFuction); }
    @Override public void shareWithInfo(org.json.JSONObject jsonObject, JSFunction success, JSFunction faile) { bar().shareWithInfo(jsonObject, success, faile); }
    @Override public void getTextByVoice(JSFunction success, JSFunction faile) { bar().getTextByVoice(success, faile); }
    @Override public void getPhotoImage(JSFunction sucess, JSFunction faile) { bar().getPhotoImage(sucess, faile); }
    @Override public void showAlert(String title, String message, String cancelTitle, String okTitle, JSFunction ok, JSFunction cancel) { bar().showAlert(title, message, cancelTitle, okTitle, ok, cancel); }
    @Override public void getLocalImage(JSFunction sucess, JSFunction faile) { bar().getLocalImage(sucess, faile); }
    @Override public void getCropPhotoImage(JSFunction sucess, JSFunction faile) { bar().getCropPhotoImage(sucess, faile); }
    @Override public void getTakePhotoImage(JSFunction sucess, JSFunction faile) { bar().getTakePhotoImage(sucess, faile); }
    @Override public void getCropTakePhotoImage(JSFunction sucess, JSFunction faile) { bar().getCropTakePhotoImage(sucess, faile); }
    @Override public void pushNewWeb_nav_title(String title, String url, String nav) { bar().pushNewWeb_nav_title(title, url, nav); }
    @Override public void showPicker(String key, ArrayList<String> array, String defaultValue, JSFunction success) { bar().showPicker(key, array, defaultValue, success); }
    @Override public void pickDate(Date nowDate, Date endDate, JSFunction success) { bar().pickDate(nowDate, endDate, success); }
    @Override public void base64(org.json.JSONObject base64JSON) { bar().base64(base64JSON); }
    @Override public void checkImageExist(JSFunction jsFunction) { bar().checkImageExist(jsFunction); }
    @Override public void showArticleAlert(JSFunction callback, JSFunction eventJsFunction) { bar().showArticleAlert(callback, eventJsFunction); }
    @Override public void getSysLanguage(JSFunction callback) { bar().getSysLanguage(callback); }
    @Override public void getHospitalMode(JSFunction callback) { bar().getHospitalMode(callback); }
    @Override public void scanCode(JSFunction callback) { bar().scanCode(callback); }

    @Override
    protected void onDestroy() {
        // Releases the float binding, then undoes each registration made in onCreate, before
        // super.onDestroy runs.
        closeFloat();
        ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        EventBus.getDefault().unregister(this);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(cornerObserver, false);
        // From here on the flag is false, so under the field's rule TeamAVChatHelper saves badge
        // counts itself again.
        cusNotificationRegister = false;
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This activity's resources come from the context that LocalManageUtil.setLocal returns,
        // not from newBase directly.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }
}
