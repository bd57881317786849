/*
 * Static entry point for the chat UI. init keeps the application context and subscribes the sync
 * observer; doLogin signs in, records the account and builds the caches before passing success on
 * to the caller. Setters store listeners, filters and per-session customizations in static fields
 * that other screens read through getters, and each start method picks one message activity
 * together with its customization. The customization is passed by reference when a session starts,
 * so replacing a field later affects only sessions started after that.
 */
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nim.uikit.session.activity.P2PMessageActivity4;
import com.netease.nim.uikit.session.activity.P2PMessageActivity5;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * UIKit 入口：初始化、登录、缓存、会话界面的启动与定制
 */
public final class NimUIKit {
    /**
     * Holds the application context, not the one passed to init, so a static field never keeps an
     * Activity alive.
     */
    private static Context context;
    /**
     * Set on login and cleared by clearCache; getAccount falls back to the app's cached account
     * while it is null.
     */
    private static String account;

    /**
     * Each session kind has its own customization; all stay null until their setter runs and are
     * passed to the activity as they are.
     */
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;
    private static SessionCustomization patientP2PSessionCustomization;
    private static SessionCustomization jianKangZixunP2PSessionCustomization;
    private static SessionCustomization jianKangZixunPreP2PSessionCustomization;
    private static SessionCustomization proConsultationCustomization;

    private static SessionEventListener sessionListener;
    private static ContactEventListener contactEventListener;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static MsgForwardFilter msgForwardFilter;
    private static MsgRevokeFilter msgRevokeFilter;

    /** 通讯录数据：我的好友 */
    public interface ContactProvider {
        List<UserInfo> getUserInfoOfMyFriends();
    }

    /** 群资料 */
    public interface TeamProvider {
        Team getTeamById(String teamId);
    }

    /** 通讯录点击事件 */
    public interface ContactEventListener {
        void onItemClick(Context context, String account);

        void onAvatarClick(Context context, String account);
    }

    /**
     * Friend accounts minus blacklisted ones, turned into user info and copied into a new
     * ArrayList.
     */
    private static final ContactProvider contactProvider = new ContactProvider() {
        @Override
        public List<UserInfo> getUserInfoOfMyFriends() {
            List<String> accounts = FriendDataCache.getInstance().getMyFriendAccounts();
            return new ArrayList<UserInfo>(NIMClient.getService(UserService.class).getUserInfoList(accounts));
        }
    };

    private static final TeamProvider teamProvider = new TeamProvider() {
        @Override
        public Team getTeamById(String teamId) {
            return TeamDataCache.getInstance().getTeamById(teamId);
        }
    };

    /**
     * Stores the context and starts watching login sync, so waiters on sync completion can be
     * notified.
     */
    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext();
        LoginSyncDataStatusObserver.getInstance().registerLoginSyncDataStatus(true);
    }

    /**
     * The callback is called after the account and caches are set, and must be non-null because
     * every branch calls it; the returned future lets the caller abort the login.
     */
    public static AbortableFuture<LoginInfo> doLogin(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The account comes from the LoginInfo the SDK returns, not the one passed in.
                setAccount(param.getAccount());
                // Caches are also built when login sync completes, so on a normal login this work
                // can run twice.
                buildCache();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
        return future;
    }

    /** 登录且同步完成后建立缓存 */
    static void buildCache() {
        TeamDataCache.getInstance().buildCache();
        FriendDataCache.getInstance().notifyFriendsChanged();
    }

    public static void clearCache() {
        // Friend data is not cleared because FriendDataCache reads it from the SDK on each call.
        NimUserInfoCache.getInstance().clear();
        TeamDataCache.getInstance().clear();
        // After this, getAccount falls back to the app's cached account.
        account = null;
    }

    public static Context getContext() {
        return context;
    }

    /** 当前账号；未经 doLogin 登录（自动登录）时取应用缓存的账号 */
    public static String getAccount() {
        // E.g. after an automatic login no doLogin ran, so account is null and the cached app
        // account is returned.
        return account != null ? account : DemoCache.getAccount();
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        // Maps an attachment class to the view holder class that shows it; the factory keeps the
        // mapping.
        MsgViewHolderFactory.register(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        MsgViewHolderFactory.registerTipMsgViewHolder(viewHolder);
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static MsgForwardFilter getMsgForwardFilter() {
        return msgForwardFilter;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return msgRevokeFilter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }

    public static SessionCustomization getCommonP2pSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static void setPatientP2PSessionCustomization(SessionCustomization customization) {
        patientP2PSessionCustomization = customization;
    }

    public static void setJianKangZixunP2PSessionCustomization(SessionCustomization customization) {
        jianKangZixunP2PSessionCustomization = customization;
    }

    public static void setJianKangZixunPreP2PSessionCustomization(SessionCustomization customization) {
        jianKangZixunPreP2PSessionCustomization = customization;
    }

    public static void setProConsultationCustomization(SessionCustomization customization) {
        proConsultationCustomization = customization;
    }

    /** 我的医生（新患者）单聊 */
    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        // The plain P2P session opens P2PMessageActivity2, not the P2PMessageActivity used by
        // startChatting.
        P2PMessageActivity2.start(context, account, commonP2PSessionCustomization, anchor);
    }

    /** 健康咨询单聊 */
    public static void startP2PSessionJianKangZiXun(Context context, String account, IMMessage anchor) {
        P2PMessageActivity3.start(context, account, jianKangZixunP2PSessionCustomization, anchor);
    }

    public static void startP2PSessionJianKangZiXunWithBundle(Context context, Bundle bundle, String account, IMMessage anchor) {
        // Same screen and customization as the call above, with extra values passed in the bundle.
        P2PMessageActivity3.startWithBundle(context, bundle, account, jianKangZixunP2PSessionCustomization, anchor);
    }

    /** 指导诊断（我的患者）单聊 */
    public static void startP2PSessionForGuide(Context context, String account, IMMessage anchor) {
        P2PMessageActivity4.start(context, account, patientP2PSessionCustomization, anchor);
    }

    /** 预问诊单聊 */
    public static void startP2PSessionForProConsultation(Context context, String account, IMMessage anchor) {
        // Uses the pro-consultation customization when one is set and otherwise the
        // pre-consultation one; both may be null.
        P2PMessageActivity5.start(context, account, proConsultationCustomization != null
                ? proConsultationCustomization : jianKangZixunPreP2PSessionCustomization, anchor);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        // Team chats open with no back-to activity.
        startChatting(context, tid, SessionTypeEnum.Team, commonTeamSessionCustomization, null, anchor);
    }

    public static void startChatting(Context context, String id, SessionTypeEnum sessionType, SessionCustomization customization,
                                     IMMessage anchor) {
        startChatting(context, id, sessionType, customization, null, anchor);
    }

    public static void startChatting(Context context, String id, SessionTypeEnum sessionType, SessionCustomization customization,
                                     Class<? extends Activity> backToClass, IMMessage anchor) {
        // Any non-Team session type, not only P2P, goes to P2PMessageActivity.
        if (sessionType == SessionTypeEnum.Team) {
            TeamMessageActivity.start(context, id, customization, backToClass, anchor);
        } else {
            P2PMessageActivity.start(context, id, customization, anchor);
        }
    }

    /** 群资料：本应用的界面里没有群资料页，不打开界面 */
    public static void startTeamInfo(Context context, String teamId) {
    }
}
