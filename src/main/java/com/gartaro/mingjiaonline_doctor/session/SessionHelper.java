/*
 * Builds and hands out the chat-screen settings for the messaging UI kit. init registers a custom
 * attachment parser, a view holder for each attachment class, avatar click handling, forward and
 * revoke filters and a revoke observer, then installs six default customizations. Each
 * customization getter returns a SessionCustomization that sets a screen's background, the actions
 * behind the plus button, sticker support and its title-bar buttons. The start methods choose a
 * customization or a UI kit entry point from who the contact is. Some title-bar buttons open one
 * shared popup menu, and its static listener switches on each item's int tag.
 */
package com.gartaro.mingjiaonline_doctor.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.RobotInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.actions.ArticleCardAction;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.BusinessCardAction;
import com.netease.nim.uikit.session.actions.BusinessCardActionGuide;
import com.netease.nim.uikit.session.actions.LocationPicAction;
import com.netease.nim.uikit.session.actions.MyVideoAction;
import com.netease.nim.uikit.session.actions.TransferAccountAction;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nim.uikit.session.activity.P2PMessageActivity4;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.helper.MessageHelper;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.session.viewholder.DiaoChaWenJuanViewHolder;
import com.netease.nim.uikit.session.viewholder.MsgViewChuFang;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderArticle;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBusinessCard;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderChaKanXiaoJie;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFirstPay;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderOtherServiceTip;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderPatientInfo;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderPatientTextWithLink;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderPatientTip;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderPaySuccessTip;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderPortrait;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderRedPacketShow;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderRemoteUltrasound;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderServiceTip;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTianXieXiaoJie;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTransferAccount;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderYinPinWenZhen;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderYinShiPinTip;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.RevokeType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.RobotProfileActivity;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SuBeiUserInfoActrivity;
import com.gartaro.mingjiaonline_doctor.session.action.AVChatAction;
import com.gartaro.mingjiaonline_doctor.session.action.AVChat_patientAction;
import com.gartaro.mingjiaonline_doctor.session.action.GuessAction;
import com.gartaro.mingjiaonline_doctor.session.action.SnapChatAction;
import com.gartaro.mingjiaonline_doctor.session.action.TeamAVChatAction;
import com.gartaro.mingjiaonline_doctor.session.action.TeamAVChatAction_subei;
import com.gartaro.mingjiaonline_doctor.session.action.TeamAudioChatAction;
import com.gartaro.mingjiaonline_doctor.session.action.TeamAudioChatAction_shanghai;
import com.gartaro.mingjiaonline_doctor.session.action.TeamAudioChatAction_subei;
import com.gartaro.mingjiaonline_doctor.session.activity.MessageHistoryActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.AIReportAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.AITextAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.AuthorizeAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.ChaKanJiuYiXiaoJieAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.CustomAttachParser;
import com.gartaro.mingjiaonline_doctor.session.extension.CustomAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.DiaoChaWenJuanAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.DrugAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.FirstPayAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.GuessAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.OtherServiceAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientInfoAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientTextWithLinkAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientTipAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PaySuccessAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PayTipAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PortraitAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PrescriptionAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RTSAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RedPacketAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RedenvelopeAttachmentUikit;
import com.gartaro.mingjiaonline_doctor.session.extension.RemoteUltrasoundAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.ServiceTipAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.SnapChatAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.StickerAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.TianXieJiuYiXiaoJieAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.TransferAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.UserCardAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.WenZhenAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.YinPinWenZhenAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.YinShiPinTipAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.YuYueGuaHaoAttachment;
import com.gartaro.mingjiaonline_doctor.session.search.SearchMessageActivity;
import com.gartaro.mingjiaonline_doctor.session.viewholder.AITextViewHolder;
import com.gartaro.mingjiaonline_doctor.session.viewholder.AiReportViewHolder;
import com.gartaro.mingjiaonline_doctor.session.viewholder.AuthorizeViewHolder;
import com.gartaro.mingjiaonline_doctor.session.viewholder.DrugViewHolder;
import com.gartaro.mingjiaonline_doctor.session.viewholder.MsgViewHolderAVChat;
import com.gartaro.mingjiaonline_doctor.session.viewholder.MsgViewHolderDefCustom;
import com.gartaro.mingjiaonline_doctor.session.viewholder.MsgViewHolderFile;
import com.gartaro.mingjiaonline_doctor.session.viewholder.MsgViewHolderGuess;
import com.gartaro.mingjiaonline_doctor.session.viewholder.MsgViewHolderRTS;
import com.gartaro.mingjiaonline_doctor.session.viewholder.MsgViewHolderSnapChat;
import com.gartaro.mingjiaonline_doctor.session.viewholder.MsgViewHolderSticker;
import com.gartaro.mingjiaonline_doctor.session.viewholder.MsgViewHolderTip;
import com.gartaro.mingjiaonline_doctor.session.viewholder.MsgViewHolderWenZhen;
import com.gartaro.mingjiaonline_doctor.session.viewholder.PayTipViewHolder;
import com.gartaro.mingjiaonline_doctor.session.viewholder.UserCardViewHolder;
import com.gartaro.mingjiaonline_doctor.session.viewholder.YuYueGuaHaoViewHolder;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so its cached customizations, popup menu and listener are process-wide
 * and shared by every chat screen that uses them.
 */
public class SessionHelper {

    /**
     * Each of these fields caches one screen variant. Its getter builds it when the field is null
     * and returns the same object afterwards, so a change made to a returned customization's
     * actions or buttons is seen by every later screen of that variant.
     */
    private static SessionCustomization p2pCustomization;
    /**
     * Written by both getPatientP2pCustomization and getNewPatientP2pCustomization, and each
     * clears it first, so it holds whichever of the two ran last. Callers should use the value the
     * getter returns rather than read this field.
     */
    private static SessionCustomization patientp2pCustomization;
    private static SessionCustomization preCustomization;
    private static SessionCustomization jianKangZiXunCustomization;
    private static SessionCustomization jianKangZiXunPreCustomization;
    private static SessionCustomization teamCustomization;
    private static SessionCustomization remoteTeamCustomization;
    private static SessionCustomization remoteTeamCustomizationFuYou;//远程会诊讨论组
    /**
     * Filled by getRemoteTeamCustomizationFuYouForHistory and kept apart from
     * remoteTeamCustomizationFuYou, so the two variants, whose plus panels differ by the article
     * card, do not overwrite each other.
     */
    private static SessionCustomization remoteTeamCustomizationFuYou2;
    private static SessionCustomization myTeamCustomization;
    private static SessionCustomization robotCustomization;
    private static SessionCustomization myP2pCustomization;
    private static SessionCustomization myConsultCustomization;
    private static SessionCustomization myCheckReportCustomization;
    private static SessionCustomization subeiCustomization;
    private static SessionCustomization chaoshengCustomization;


    /**
     * The popup menu is created for the screen that opens it and reused while that screen stays the
     * same. menuItemList is the same list object the menu was
     * built with, so the menu's items change by refilling that list in place and calling
     * notifyData, not by building a new menu.
     */
    private static NIMPopupMenu popupMenu;
    /**
     * Declared as List but passed to NIMPopupMenu through a cast to ArrayList, so it must stay an
     * ArrayList; both popup methods create it with new ArrayList.
     */
    private static List<PopupMenuItem> menuItemList;
    /**
     * Held weakly and compared by identity to decide whether the existing menu belongs to the
     * screen now asking for it. Once that screen is collected, get() returns null, which never
     * equals a live context, so the next call builds a new menu.
     */
    private static WeakReference<Context> popupMenuContext;
    /**
     * Tags stored in each PopupMenuItem and switched on by listener, so each value must stay
     * distinct. A new menu entry needs both a tag here and a case there; otherwise it falls into
     * the default branch and does nothing.
     */
    private static final int ACTION_HISTORY_QUERY = 0;
    private static final int ACTION_SEARCH_MESSAGE = 1;
    private static final int ACTION_CLEAR_MESSAGE = 2;
    private static final int ACTION_REPORT_MESSAGE = 3;



    /**
     * Each call registers a new parser, listeners and a new revoke observer with the SDK. The last
     * six lines build their customizations here, so getTeamCustomization's observer registration
     * also happens during init.
     */
    public static void init() {
        // 设置自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        // 注册自定义消息的ViewHolder
        registerViewHolders();

        // 设置会话中点击事件响应处理
        setSessionListener();

        // 注册消息转发过滤器
        registerMsgForwardFilter();

        // 注册消息撤回过滤器
        registerMsgRevokeFilter();

        // 注册消息撤回监听器
        registerMsgRevokeObserver();

        /**
         * IM会话窗口的定制初始化。
         */
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
        // getPatientP2pCustomization makes a new object on every call. The UI kit keeps this
        // reference, so a later call to either patient getter replaces the shared field but not
        // the object installed here.
        NimUIKit.setPatientP2PSessionCustomization(getPatientP2pCustomization());
        NimUIKit.setJianKangZixunP2PSessionCustomization(getJianKangZiXunP2pCustomization());
        NimUIKit.setJianKangZixunPreP2PSessionCustomization(getJianKangZiXunPreP2pCustomization());
        // The professional consultation slot gets preCustomization. Its plus panel ends with the
        // guide business card, and it assigns no title-bar buttons.
        NimUIKit.setProConsultationCustomization(getPreP2pCustomization());
        NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization());
    }

    /**
     * Builds the patient chat variant. The field is set to null just before the check, so the if
     * body always runs and each call returns a new object, replacing whatever
     * getNewPatientP2pCustomization last stored.
     */
    public static SessionCustomization getPatientP2pCustomization() {
        patientp2pCustomization = null;
        if (patientp2pCustomization == null) {
            patientp2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // Stickers chosen in the panel become a StickerAttachment holding the category
                    // and item as given; the same override is used by every variant here except
                    // the robot one.
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            patientp2pCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项。
            ArrayList<BaseAction> actions = new ArrayList<>();
            // Plus-panel entries appear in list order: photo, shooting, video call, audio call,
            // article card, questionnaire. The call entries use AVChat_patientAction, whereas the
            // general P2P variant uses AVChatAction.
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(new AVChat_patientAction(AVChatType.VIDEO));//视频通话
            actions.add(new AVChat_patientAction(AVChatType.AUDIO));//音频通话
            actions.add(new ArticleCardAction());
            // DiaoChaWenJuanAction is referenced without an import, so it resolves from this
            // class's own package.
            actions.add(new DiaoChaWenJuanAction());

            // 这里扩展一些自定义的
            patientp2pCustomization.actions = actions;

            // 定制标题栏的按钮。
            patientp2pCustomization.withSticker = true;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            // Both title-bar buttons cast the click context to P2PMessageActivity4, so they only
            // work while that screen hosts the session; any other host throws ClassCastException
            // on the cast.
            SessionCustomization.OptionsButton blackListButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    ((P2PMessageActivity4) context).showBlackListDialog();
                }
            };
            // The blacklist button uses the more-card icon, while patient info uses the person
            // icon.
            blackListButton.iconId = R.drawable.more_card_icon2;
            SessionCustomization.OptionsButton patientInfoButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    ((P2PMessageActivity4) context).patientInfo2();
                }
            };
            patientInfoButton.iconId = R.drawable.icon_person;

            // Order in buttonList is patient info first, then blacklist.
            buttonList.add(patientInfoButton);
            buttonList.add(blackListButton);
            patientp2pCustomization.buttons = buttonList;
        }
        return patientp2pCustomization;
    }

    /**
     * Alternative patient variant that writes the same patientp2pCustomization field and is also
     * rebuilt on every call. Its plus panel stops after the two call actions. Its only title-bar
     * button opens the popup through initPopuptWindow2, so the menu shows just the report entry.
     * No click handler here casts the host context, so it works on any chat screen.
     */
    public static SessionCustomization getNewPatientP2pCustomization() {
        patientp2pCustomization = null;
        if (patientp2pCustomization == null) {
            patientp2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            patientp2pCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项。
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            // AVChat_patientAction takes the call type, so video and audio are two entries of one
            // class.
            actions.add(new AVChat_patientAction(AVChatType.VIDEO));//视频通话
            actions.add(new AVChat_patientAction(AVChatType.AUDIO));//音频通话

            // 这里扩展一些自定义的
            patientp2pCustomization.actions = actions;
            // 定制标题栏的按钮。
            patientp2pCustomization.withSticker = true;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();

            // 更多按钮，只含举报投诉
            SessionCustomization.OptionsButton historyButton1 = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    // initPopuptWindow2 fills the shared popup with only the report item. If
                    // initPopuptWindow ran last on the same screen, this call replaces its four
                    // items with one.
                    initPopuptWindow2(context, view, sessionId, SessionTypeEnum.P2P);
                }
            };
            historyButton1.iconId = R.drawable.more_card_icon2;
            buttonList.add(historyButton1);
            patientp2pCustomization.buttons = buttonList;
        }
        return patientp2pCustomization;
    }

    /**
     * 联系人点击事件响应处理
     */
    private static void setSessionListener() {
        // One listener serves every session screen; it is replaced each time init runs.
        NimUIKit.setSessionListener(new SessionEventListener() {
            // Rules are tried in order and the first one that returns wins: an incoming robot
            // message sent by the robot opens the robot profile; a shared-specialty team opens
            // SuBeiUserInfoActrivity; a left-side avatar on P2PMessageActivity2 or
            // P2PMessageActivity4 does nothing; any avatar on P2PMessageActivity3 does nothing;
            // otherwise the sender's user profile opens.
            @Override
            public void onAvatarClicked(Context context, IMMessage message, String position) {
                // 点击机器人头像
                if (message.getMsgType() == MsgTypeEnum.robot && message.getDirect() == MsgDirectionEnum.In) {
                    // An incoming robot message whose attachment reports isRobotSend false falls
                    // through to the later rules, so it can still reach the user profile.
                    RobotAttachment attachment = (RobotAttachment) message.getAttachment();
                    if (attachment.isRobotSend()) {
                        RobotProfileActivity.start(context, attachment.getFromRobotAccount());
                        return;
                    }
                }

                // 共享专科群聊中点击头像，打开对应的用户信息
                if (context instanceof TeamMessageActivity && ((TeamMessageActivity) context).isSubei()) {
                    SuBeiUserInfoActrivity.start(context, message.getFromAccount());
                    return;
                }
                // TextUtils.equals accepts null, so with a null or "right" position on
                // P2PMessageActivity2 the code goes on to open the user profile.
                // P2PMessageActivity3 ignores taps on both sides.
                if(context instanceof P2PMessageActivity2 && TextUtils.equals(position, "left")){
                    return;
                }
                if(context instanceof P2PMessageActivity4 && TextUtils.equals(position, "left")){
                    return;
                }
                if(context instanceof P2PMessageActivity3 ){
                    return;
                }
                // Reached for all other screens, including team screens where isSubei is false,
                // and uses the message's from-account.
                UserProfileActivity.start(context, message.getFromAccount());
            }

            // Long press only acts in TeamMessageActivity, where the fragment is asked to mention
            // the sender; in P2P screens it does nothing.
            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
                // 群聊界面，长按头像，@他人。
                if (context instanceof TeamMessageActivity) {
                    ((TeamMessageActivity) context).getFragment().atSomeOne(message.getFromAccount());
                }
            }
        });
    }

    /**
     * 注册消息转发过滤器
     */
    private static void registerMsgForwardFilter() {
        // shouldIgnore returning true keeps a message out of forwarding.
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Checks run in order: first, an incoming message whose attachment is still
                // transferring or has failed; second, a custom message carrying a snap-chat,
                // whiteboard or red-packet attachment; third, a robot message sent by the robot.
                // The first rule looks only at incoming messages, so an outgoing message with a
                // failed attachment is not stopped here.
                if (message.getDirect() == MsgDirectionEnum.In &&
                        (message.getAttachStatus() == AttachStatusEnum.transferring || message.getAttachStatus() == AttachStatusEnum.fail)) {
                    // 如果附件还在传输中，或者传输失败，则转发消息时，消息体为空。这里把这种消息过滤掉。
                    return true;
                } else if (message.getMsgType() == MsgTypeEnum.custom &&
                        (message.getAttachment() != null && (message.getAttachment() instanceof SnapChatAttachment || message.getAttachment() instanceof RTSAttachment || message.getAttachment() instanceof RedPacketAttachment))) {
                    // 阅后即焚消息，白板消息，红包消息不允许转发
                    return true;
                } else if (message.getMsgType() == MsgTypeEnum.robot && message.getAttachment() != null && ((RobotAttachment) message.getAttachment()).isRobotSend()) {
                    // 机器人发送的消息拒绝转发
                    return true;
                } else {
                    // Reached for text, image and other UIKit types, and for custom attachments of
                    // any class not listed above, such as StickerAttachment.
                    return false;
                }
            }
        });
    }

    /**
     * 注册消息撤回过滤器
     */
    private static void registerMsgRevokeFilter() {
        // Revoking is blocked for call records, whiteboard and red-packet messages in either
        // direction. After that, every message in the session whose id equals the logged-in
        // account is blocked. DemoCache.getAccount() must be non-null when the filter runs, since
        // equals is called on it.
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // The attachment check comes first, so the self-session rule only decides for
                // messages without one of these three attachment classes.
                if (message.getAttachment() != null && (message.getAttachment() instanceof AVChatAttachment || message.getAttachment() instanceof RTSAttachment || message.getAttachment() instanceof RedPacketAttachment)) {
                    // 视频通话消息，白板消息，红包消息不允许撤回
                    return true;
                } else if (DemoCache.getAccount().equals(message.getSessionId())) {
                    // 与自己的会话不允许撤回
                    return true;
                } else {
                    // Everything not caught above may be revoked as far as this filter is
                    // concerned.
                    return false;
                }
            }
        });
    }

    /**
     * 注册消息撤回监听者
     */
    private static void registerMsgRevokeObserver() {
        // The trailing true registers the observer with the SDK rather than removing it.
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new Observer<RevokeMsgNotification>() { // 注册消息撤回广播
            @Override
            public void onEvent(RevokeMsgNotification revokeMsgNotification) {
                // Notifications with no message, and one-way deletions in P2P or team sessions,
                // are skipped. Any other revoke type reaches MessageHelper, which receives the
                // message and the account that revoked it.
                if (revokeMsgNotification != null && revokeMsgNotification.getMessage() != null &&
                        revokeMsgNotification.getRevokeType() != RevokeType.P2P_ONE_WAY_DELETE_MSG &&
                        revokeMsgNotification.getRevokeType() != RevokeType.TEAM_ONE_WAY_DELETE_MSG) {
                    MessageHelper.getInstance().onRevokeMessage(revokeMsgNotification.getMessage(), revokeMsgNotification.getRevokeAccount());
                }
            }
        }, true);
    }

    /**
     * 启动聊天界面
     *
     * @param context    上下文
     * @param contactId  联系人账号(聊天对象账号)
     */
    public static void startP2PSession(Context context, String contactId) {
        // Same routing as the three-argument overload, with anchor passed as null.
        startP2PSession(context, contactId, null);
    }

    /**
     * 启动聊天界面
     */
    public static void startP2PSession(Context context, String contactId, IMMessage anchor) {
        // Three routes. A chat with the logged-in account itself uses myP2pCustomization. An
        // account found in RobotInfoCache uses the robot customization. Any other contact goes
        // through NimUIKit.startP2PSession with no customization argument. Example: a contactId
        // equal to DemoCache.getAccount() skips the robot lookup entirely.
        if (!DemoCache.getAccount().equals(contactId)) {
            if (RobotInfoCache.getInstance().getRobotByAccount(contactId) != null) {
                NimUIKit.startChatting(context, contactId, SessionTypeEnum.P2P, getRobotCustomization(), anchor);
            } else {
                NimUIKit.startP2PSession(context, contactId, anchor);
            }
        } else {
            NimUIKit.startChatting(context, contactId, SessionTypeEnum.P2P, getMyP2pCustomization(), anchor);
        }
    }

    /**
     * 启动健康咨询聊天界面
     */
    public static void startP2PSessionForJianKangZiXun(Context context, String contactId, IMMessage anchor) {
        // Passes straight to the UI kit entry point; no customization is chosen here.
        NimUIKit.startP2PSessionJianKangZiXun(context, contactId, anchor);
    }

    /**
     * 启动导诊聊天界面
     */
    public static void startP2PSessionForGuide(Context context, String contactId, IMMessage anchor) {
        NimUIKit.startP2PSessionForGuide(context, contactId, anchor);
    }
    /**
     * 启动专业咨询聊天界面
     */
    public static void startP2PSessionForProConsultation(Context context, String contactId, IMMessage anchor) {
        NimUIKit.startP2PSessionForProConsultation(context, contactId, anchor);
    }

    /**
     * 启动群聊界面
     */
    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null);
    }

    /**
     * 启动群聊界面
     */
    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        // Unlike the four-argument overload, this passes neither getTeamCustomization nor a
        // back-to class.
        NimUIKit.startTeamSession(context, tid, anchor);
    }

    /**
     * 启动群聊界面
     */
    public static void startTeamSession(Context context, String tid, Class<? extends Activity> backToClass, IMMessage anchor) {
        // Passes the common team customization explicitly along with backToClass; the first call
        // also builds that customization and registers the team AV chat observer.
        NimUIKit.startChatting(context, tid, SessionTypeEnum.Team, getTeamCustomization(), backToClass, anchor);
    }

    /**
     * 会话窗口的定制初始化。
     */
    private static SessionCustomization getP2pCustomization() {
        // Built once and cached. Its plus panel has eight actions, including transfer and the UI
        // kit's FileAction, and its title bar has a dial button followed by the history popup
        // button.
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            p2pCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项。
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            // AVChatAction takes the call type, so video and audio are two entries of one class.
            actions.add(new AVChatAction(AVChatType.VIDEO));//视频通话
            actions.add(new AVChatAction(AVChatType.AUDIO));//音频通话
            actions.add(new ArticleCardAction());
            actions.add(new BusinessCardAction());
            actions.add(new TransferAccountAction());//转账
            // Fully qualified because getMyP2pCustomization uses the app's own
            // session.action.FileAction, and the two classes share a simple name.
            actions.add(new com.netease.nim.uikit.session.actions.FileAction());
            // 这里扩展一些自定义的
            p2pCustomization.actions = actions;

            // 定制标题栏的按钮。
            p2pCustomization.withSticker = true;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton historyButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    // Opens the four-item popup for this P2P session.
                    initPopuptWindow(context, view, sessionId, SessionTypeEnum.P2P);
                }
            };
            historyButton.iconId = R.drawable.nim_ic_messge_history;
            SessionCustomization.OptionsButton infoButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    // The peer is looked up by session id in the local user cache. If the user is
                    // not cached, the tap does nothing, not even a toast. With a cached user whose
                    // mobile is 12345, the code builds tel:12345 and opens the dialer. An empty or
                    // null mobile shows the no-phone toast.
                    NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(sessionId);
                    if (nimUserInfo != null) {
                        String PatientTel = nimUserInfo.getMobile();
                        if (!TextUtils.isEmpty(PatientTel)) {
                            Intent actionIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PatientTel));
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context
                            // is not an Activity.
                            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(actionIntent);
                        } else {
                            Toast.makeText(context, R.string.no_phone_number, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            };

            // The dial button keeps the UI kit's add icon. Buttons enter the list as dial first,
            // then history.
            infoButton.iconId = R.drawable.nim_ic_message_actionbar_p2p_add;
            buttonList.add(infoButton);
            buttonList.add(historyButton);
            p2pCustomization.buttons = buttonList;
        }


        return p2pCustomization;
    }

    /**
     * 会话窗口的定制初始化。
     */
    private static SessionCustomization getPreP2pCustomization() {
        // Cached variant with three plus-panel actions, the last one the guide business card, and
        // stickers on. buttons is not assigned here.
        if (preCustomization == null) {
            preCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            preCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项。
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(new BusinessCardActionGuide());

            // 这里扩展一些自定义的
            preCustomization.actions = actions;

            // Unlike the P2P and team variants, no OptionsButton list is built here.
            preCustomization.withSticker = true;
        }
        return preCustomization;
    }

    /**
     * 会话窗口的定制初始化。
     */
    private static SessionCustomization getJianKangZiXunP2pCustomization() {
        // Photo and shooting only, with stickers on and buttons not assigned.
        // getJianKangZiXunPreP2pCustomization builds the same configuration into its own field, so
        // either one can later be changed without affecting the other.
        if (jianKangZiXunCustomization == null) {
            jianKangZiXunCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            jianKangZiXunCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项。
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄

            // 这里扩展一些自定义的
            jianKangZiXunCustomization.actions = actions;

            jianKangZiXunCustomization.withSticker = true;
        }

        return jianKangZiXunCustomization;
    }

    /**
     * 会话窗口的定制初始化。
     */
    private static SessionCustomization getJianKangZiXunPreP2pCustomization() {
        // Same contents as getJianKangZiXunP2pCustomization, but a separate object, installed in
        // init through the pre-consultation setter.
        if (jianKangZiXunPreCustomization == null) {
            jianKangZiXunPreCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            jianKangZiXunPreCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项。
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄

            // 这里扩展一些自定义的
            jianKangZiXunPreCustomization.actions = actions;

            jianKangZiXunPreCustomization.withSticker = true;
        }

        return jianKangZiXunPreCustomization;
    }

    /**
     * 会话窗口的定制初始化。
     */
    private static SessionCustomization getMyP2pCustomization() {
        // Used for a chat with one's own account. Unlike the other P2P variants, it sets no
        // background colour, and its onActivityResult does not call super, so this override acts
        // on request code 4 alone.
        if (myP2pCustomization == null) {
            myP2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // 请求码 4：联系人选择结果
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            if (contactId == null) {
                                return;
                            }
                            if (contactId.equals("RESULT_EXTRA_REASON_CREATE")) {
                                String userId = data.getStringExtra("RESULET_EXTRA_DATA");
                                if (TextUtils.isEmpty(userId)) {
                                    return;
                                }
                                startTeamSession(activity, userId);
                                activity.finish();
                            }
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 定制加号点出来的更多项。
            ArrayList<BaseAction> actions = new ArrayList<>();
            // App-side actions: snap chat, guess and the app's own FileAction, not the UI kit one
            // used by the other variants.
            actions.add(new SnapChatAction());
            actions.add(new GuessAction());
            actions.add(new com.gartaro.mingjiaonline_doctor.session.action.FileAction());
            // 这里扩展一些自定义的
            myP2pCustomization.actions = actions;

            // 定制标题栏的按钮。
            myP2pCustomization.withSticker = true;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton historyButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    // The same four-item popup as the common P2P variant.
                    initPopuptWindow(context, view, sessionId, SessionTypeEnum.P2P);
                }
            };
            historyButton.iconId = R.drawable.nim_ic_messge_history;
            buttonList.add(historyButton);
            myP2pCustomization.buttons = buttonList;
        }

        return myP2pCustomization;
    }

    /**
     * 会话窗口的定制初始化。
     */
    private static SessionCustomization getRobotCustomization() {
        // Robot chats get no plus-panel actions, and createStickerAttachment returns null;
        // withSticker is not set in this method. The title bar shows the history popup, then the
        // robot profile for the session id.
        if (robotCustomization == null) {
            robotCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return null;
                }
            };

            // 标题栏按钮
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton historyButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    initPopuptWindow(context, view, sessionId, SessionTypeEnum.P2P);
                }
            };
            historyButton.iconId = R.drawable.nim_ic_messge_history;
            SessionCustomization.OptionsButton infoButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    // The session id is passed as the robot account, since robot sessions are
                    // opened with the robot's account as contactId.
                    RobotProfileActivity.start(context, sessionId);
                }
            };
            infoButton.iconId = R.drawable.nim_ic_actionbar_robot_info;
            buttonList.add(historyButton);
            buttonList.add(infoButton);
            robotCustomization.buttons = buttonList;
        }

        return robotCustomization;
    }

    /**
     * 会话窗口的定制初始化。
     */
    public static SessionCustomization getTeamCustomization() {
        // Built once. The two call actions are created before the customization so that
        // onActivityResult, which captures them, routes picker results to the same instances
        // placed in the plus panel.
        if (teamCustomization == null) {
            TeamAudioChatAction auVieodoAction = new TeamAudioChatAction(AVChatType.AUDIO);
            TeamAVChatAction avChatAction = new TeamAVChatAction(AVChatType.VIDEO);
            // Called inside the null check, so it runs once per build of this customization; the
            // two remote variants and the history variant make the same call on their own first
            // builds.
            TeamAVChatHelper.sharedInstance().registerObserver(true);
            teamCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // 4：群信息页返回；32：视频通话选人；48：音频通话选人
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            // isDismiss is false when the reason extra is missing, so a null
                            // reason never finishes the screen; only the two exact strings do.
                            boolean isDismiss = contactId != null && (contactId.equals("RESULT_EXTRA_REASON_DISMISS") || contactId.equals("RESULT_EXTRA_REASON_QUIT"));
                            if (isDismiss) {
                                activity.finish();
                            }
                        }
                    } else if (requestCode == 32) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            avChatAction.onSelectedAccountsResult(selected);
                        } else {
                            avChatAction.onSelectedAccountFail();
                        }
                    } else if (requestCode == 48) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            auVieodoAction.onSelectedAccountsResult(selected);
                        } else {
                            auVieodoAction.onSelectedAccountFail();
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            teamCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项
            ArrayList<BaseAction> actions = new ArrayList<>();
            // Plus-panel order: photo, shooting, video, audio, article card, business card, file.
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(avChatAction);///视频通话
            actions.add(auVieodoAction);//音频通话
            actions.add(new ArticleCardAction());
            actions.add(new BusinessCardAction());
            actions.add(new com.netease.nim.uikit.session.actions.FileAction());
            teamCustomization.actions = actions;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton historyButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    // Team sessions open the same four-item popup, with the session type set to
                    // Team so history, search and clear act on the team.
                    initPopuptWindow(context, view, sessionId, SessionTypeEnum.Team);
                }
            };
            historyButton.iconId = R.drawable.nim_ic_messge_history;
            SessionCustomization.OptionsButton editButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    // The team info page opens only when the team is in the local cache and
                    // isMyTeam returns true; otherwise the invalid-team toast is shown.
                    Team team = TeamDataCache.getInstance().getTeamById(sessionId);
                    if (team != null && team.isMyTeam()) {
                        NimUIKit.startTeamInfo(context, sessionId);
                    } else {
                        Toast.makeText(context, R.string.team_invalid_tip, Toast.LENGTH_SHORT).show();
                    }
                }

            };
            editButton.iconId = R.drawable.nim_ic_message_actionbar_team;

            buttonList.add(historyButton);
            buttonList.add(editButton);
            teamCustomization.buttons = buttonList;
            teamCustomization.withSticker = true;
        }

        return teamCustomization;
    }

    /**
     * 远程多学科视频会诊
     * @return
     */
    public static SessionCustomization getRemoteTeamCustomization() {
        // Same plus panel and result routing as the common team variant. Its only title-bar button
        // is the member editor, and it has no history popup.
        if (remoteTeamCustomization == null) {
            TeamAudioChatAction auVieodoAction = new TeamAudioChatAction(AVChatType.AUDIO);
            TeamAVChatAction avChatAction = new TeamAVChatAction(AVChatType.VIDEO);
            TeamAVChatHelper.sharedInstance().registerObserver(true);
            remoteTeamCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            boolean isDismiss = contactId != null && (contactId.equals("RESULT_EXTRA_REASON_DISMISS") || contactId.equals("RESULT_EXTRA_REASON_QUIT"));
                            if (isDismiss) {
                                activity.finish();
                            }
                        }
                    } else if (requestCode == 32) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            avChatAction.onSelectedAccountsResult(selected);
                        } else {
                            avChatAction.onSelectedAccountFail();
                        }
                    } else if (requestCode == 48) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            auVieodoAction.onSelectedAccountsResult(selected);
                        } else {
                            auVieodoAction.onSelectedAccountFail();
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            remoteTeamCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(avChatAction);///视频通话
            actions.add(auVieodoAction);//音频通话
            actions.add(new ArticleCardAction());
            actions.add(new BusinessCardAction());
            actions.add(new com.netease.nim.uikit.session.actions.FileAction());
            remoteTeamCustomization.actions = actions;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton editButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    // When the team check passes, the click context is cast to TeamMessageActivity
                    // to edit the doctor and expert lists, so this variant must be shown in that
                    // screen. When the check fails, the toast is shown and no cast happens.
                    Team team = TeamDataCache.getInstance().getTeamById(sessionId);
                    if (team != null && team.isMyTeam()) {
                        ((TeamMessageActivity) context).RemoteEditDoctorAndExpertLists();
                    } else {
                        Toast.makeText(context, R.string.team_invalid_tip, Toast.LENGTH_SHORT).show();
                    }
                }

            };
            editButton.iconId = R.drawable.nim_ic_message_actionbar_team;

            buttonList.add(editButton);
            remoteTeamCustomization.buttons = buttonList;
            remoteTeamCustomization.withSticker = true;
        }

        return remoteTeamCustomization;
    }

    /**
     * 远程多学科视频会诊（仅视频通话）
     * @return
     */
    public static SessionCustomization getRemoteTeamCustomizationFuYou() {
        if (remoteTeamCustomizationFuYou == null) {
            // Video-only variant: its plus panel has no audio call action, article card or
            // business card.
            TeamAVChatAction avChatAction = new TeamAVChatAction(AVChatType.VIDEO);
            TeamAVChatHelper.sharedInstance().registerObserver(true);
            remoteTeamCustomizationFuYou = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            boolean isDismiss = contactId != null && (contactId.equals("RESULT_EXTRA_REASON_DISMISS") || contactId.equals("RESULT_EXTRA_REASON_QUIT"));
                            if (isDismiss) {
                                activity.finish();
                            }
                        }
                    } else if (requestCode == 32) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            avChatAction.onSelectedAccountsResult(selected);
                        } else {
                            avChatAction.onSelectedAccountFail();
                        }
                    } else if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
                        data.getStringArrayListExtra("RESULT_DATA");
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            remoteTeamCustomizationFuYou.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项
            ArrayList<BaseAction> actions = new ArrayList<>();
            // Plus-panel order: photo, shooting, video, file.
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(avChatAction);///视频通话
            actions.add(new com.netease.nim.uikit.session.actions.FileAction());
            remoteTeamCustomizationFuYou.actions = actions;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton editButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    Team team = TeamDataCache.getInstance().getTeamById(sessionId);
                    if (team != null && team.isMyTeam()) {
                        ((TeamMessageActivity) context).RemoteEditDoctorAndExpertLists();
                    } else {
                        Toast.makeText(context, R.string.team_invalid_tip, Toast.LENGTH_SHORT).show();
                    }
                }

            };
            editButton.iconId = R.drawable.nim_ic_message_actionbar_team;

            buttonList.add(editButton);
            remoteTeamCustomizationFuYou.buttons = buttonList;
            remoteTeamCustomizationFuYou.withSticker = true;
        }

        return remoteTeamCustomizationFuYou;
    }

    /**
     * 远程多学科视频会诊（历史记录）
     * @return
     */
    public static SessionCustomization getRemoteTeamCustomizationFuYouForHistory() {
        // Like getRemoteTeamCustomizationFuYou, but the plus panel adds the article card between
        // video and file.
        if (remoteTeamCustomizationFuYou2 == null) {
            TeamAVChatAction avChatAction = new TeamAVChatAction(AVChatType.VIDEO);
            TeamAVChatHelper.sharedInstance().registerObserver(true);
            remoteTeamCustomizationFuYou2 = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            boolean isDismiss = contactId != null && (contactId.equals("RESULT_EXTRA_REASON_DISMISS") || contactId.equals("RESULT_EXTRA_REASON_QUIT"));
                            if (isDismiss) {
                                activity.finish();
                            }
                        }
                    } else if (requestCode == 32) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            avChatAction.onSelectedAccountsResult(selected);
                        } else {
                            avChatAction.onSelectedAccountFail();
                        }
                    } else if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
                        data.getStringArrayListExtra("RESULT_DATA");
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            remoteTeamCustomizationFuYou2.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(avChatAction);///视频通话
            actions.add(new ArticleCardAction());
            actions.add(new com.netease.nim.uikit.session.actions.FileAction());
            remoteTeamCustomizationFuYou2.actions = actions;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton editButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    Team team = TeamDataCache.getInstance().getTeamById(sessionId);
                    if (team != null && team.isMyTeam()) {
                        ((TeamMessageActivity) context).RemoteEditDoctorAndExpertLists();
                    } else {
                        Toast.makeText(context, R.string.team_invalid_tip, Toast.LENGTH_SHORT).show();
                    }
                }

            };
            editButton.iconId = R.drawable.nim_ic_message_actionbar_team;

            buttonList.add(editButton);
            remoteTeamCustomizationFuYou2.withSticker = true;
        }

        return remoteTeamCustomizationFuYou2;
    }



    /**
     * 我的讨论组
     * @return
     */
    public static SessionCustomization getMyTeamCustomization() {
        // Unlike getTeamCustomization and the remote variants, this does not call
        // TeamAVChatHelper.registerObserver. The title bar shows the history popup, then member
        // editing.
        if (myTeamCustomization == null) {
            TeamAudioChatAction auVieodoAction = new TeamAudioChatAction(AVChatType.AUDIO);
            TeamAVChatAction avChatAction = new TeamAVChatAction(AVChatType.VIDEO);
            myTeamCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            boolean isDismiss = contactId != null && (contactId.equals("RESULT_EXTRA_REASON_DISMISS") || contactId.equals("RESULT_EXTRA_REASON_QUIT"));
                            if (isDismiss) {
                                activity.finish();
                            }
                        }
                    } else if (requestCode == 32) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            avChatAction.onSelectedAccountsResult(selected);
                        } else {
                            avChatAction.onSelectedAccountFail();
                        }
                    } else if (requestCode == 48) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            auVieodoAction.onSelectedAccountsResult(selected);
                        } else {
                            auVieodoAction.onSelectedAccountFail();
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            myTeamCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(avChatAction);///视频通话
            actions.add(auVieodoAction);//音频通话
            actions.add(new ArticleCardAction());
            actions.add(new BusinessCardAction());
            actions.add(new com.netease.nim.uikit.session.actions.FileAction());
            myTeamCustomization.actions = actions;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton historyButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    initPopuptWindow(context, view, sessionId, SessionTypeEnum.Team);
                }
            };
            historyButton.iconId = R.drawable.nim_ic_messge_history;
            // The click casts the context to TeamMessageActivity and opens doctor and expert list
            // editing without the team membership check the remote variants do.
            SessionCustomization.OptionsButton qualificationButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    ((TeamMessageActivity) context).EditDoctorAndExpertLists();
                }
            };
            qualificationButton.iconId = R.drawable.task_member;

            buttonList.add(historyButton);
            buttonList.add(qualificationButton);
            myTeamCustomization.buttons = buttonList;
            myTeamCustomization.withSticker = true;
        }

        return myTeamCustomization;
    }

    /**
     * 检查报告会诊
     * @return
     */
    public static SessionCustomization getCheckreportCustomization() {
        // Same result routing as the common team variant. Its plus panel lists audio before video,
        // and buttons is set to an empty list, so it adds no title-bar buttons.
        if (myCheckReportCustomization == null) {
            TeamAudioChatAction auVieodoAction = new TeamAudioChatAction(AVChatType.AUDIO);
            TeamAVChatAction avChatAction = new TeamAVChatAction(AVChatType.VIDEO);
            myCheckReportCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            boolean isDismiss = contactId != null && (contactId.equals("RESULT_EXTRA_REASON_DISMISS") || contactId.equals("RESULT_EXTRA_REASON_QUIT"));
                            if (isDismiss) {
                                activity.finish();
                            }
                        }
                    } else if (requestCode == 32) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            avChatAction.onSelectedAccountsResult(selected);
                        } else {
                            avChatAction.onSelectedAccountFail();
                        }
                    } else if (requestCode == 48) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            auVieodoAction.onSelectedAccountsResult(selected);
                        } else {
                            auVieodoAction.onSelectedAccountFail();
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            myCheckReportCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(auVieodoAction);//音频通话
            actions.add(avChatAction);///视频通话
            actions.add(new ArticleCardAction());
            actions.add(new BusinessCardAction());
            actions.add(new com.netease.nim.uikit.session.actions.FileAction());
            myCheckReportCustomization.actions = actions;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            myCheckReportCustomization.buttons = buttonList;
            myCheckReportCustomization.withSticker = true;
        }

        return myCheckReportCustomization;
    }




    /**
     * Both call entries are TeamAudioChatAction_shanghai, one per call type. onActivityResult
     * handles only request 4, so results for codes 32 and 48 are not passed to either call action
     * here.
     */
    public static SessionCustomization getMyConsultCustomization() {
        if (myConsultCustomization == null) {
            myConsultCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            boolean isDismiss = contactId != null && (contactId.equals("RESULT_EXTRA_REASON_DISMISS") || contactId.equals("RESULT_EXTRA_REASON_QUIT"));
                            if (isDismiss) {
                                activity.finish();
                            }
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            myConsultCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            // The same class serves both entries; the AVChatType argument alone makes one audio
            // and one video.
            actions.add(new TeamAudioChatAction_shanghai(AVChatType.AUDIO));//音频通话
            actions.add(new TeamAudioChatAction_shanghai(AVChatType.VIDEO));//视频通话
            actions.add(new ArticleCardAction());
            myConsultCustomization.actions = actions;
            myConsultCustomization.withSticker = true;
        }

        return myConsultCustomization;
    }





    /**
     * 超声讨论组
     * @return
     */
    public static SessionCustomization getchaoshengCustomization() {
        // No call actions at all. The title bar shows the history popup, then member editing.
        if (chaoshengCustomization == null) {
            chaoshengCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            boolean isDismiss = contactId != null && (contactId.equals("RESULT_EXTRA_REASON_DISMISS") || contactId.equals("RESULT_EXTRA_REASON_QUIT"));
                            if (isDismiss) {
                                activity.finish();
                            }
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            chaoshengCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(new ArticleCardAction());
            actions.add(new BusinessCardAction());
            actions.add(new com.netease.nim.uikit.session.actions.FileAction());


            chaoshengCustomization.actions = actions;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton historyButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    initPopuptWindow(context, view, sessionId, SessionTypeEnum.Team);
                }
            };
            historyButton.iconId = R.drawable.nim_ic_messge_history;
            // The click casts the context to TeamMessageActivity without a team check, so this
            // variant must be shown in that screen.
            SessionCustomization.OptionsButton editButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    ((TeamMessageActivity) context).EditDoctorAndExpertLists();
                }
            };
            editButton.iconId = R.drawable.task_member;

            buttonList.add(historyButton);
            buttonList.add(editButton);
            chaoshengCustomization.buttons = buttonList;
            chaoshengCustomization.withSticker = true;
        }

        return chaoshengCustomization;
    }



    /**
     * 共享专科
     * @return
     */
    public static SessionCustomization getsubeiCustomization() {
        // Uses the subei call action classes, wired into onActivityResult the same way as the
        // common team variant. Its plus panel holds only photo, shooting, audio and video.
        if (subeiCustomization == null) {
            TeamAudioChatAction_subei auVieodoAction = new TeamAudioChatAction_subei(AVChatType.AUDIO);
            TeamAVChatAction_subei avChatAction = new TeamAVChatAction_subei(AVChatType.VIDEO);
            subeiCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String contactId = data.getStringExtra("RESULT_EXTRA_REASON");
                            boolean isDismiss = contactId != null && (contactId.equals("RESULT_EXTRA_REASON_DISMISS") || contactId.equals("RESULT_EXTRA_REASON_QUIT"));
                            if (isDismiss) {
                                activity.finish();
                            }
                        }
                    } else if (requestCode == 32) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            avChatAction.onSelectedAccountsResult(selected);
                        } else {
                            avChatAction.onSelectedAccountFail();
                        }
                    } else if (requestCode == 48) {
                        if (resultCode == Activity.RESULT_OK) {
                            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                            auVieodoAction.onSelectedAccountsResult(selected);
                        } else {
                            auVieodoAction.onSelectedAccountFail();
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }
            };

            // 背景
            subeiCustomization.backgroundColor = Color.parseColor("#F8F8F8");

            // 定制加号点出来的更多项
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new LocationPicAction());//照片
            actions.add(new MyVideoAction());//拍摄
            actions.add(auVieodoAction);//音频通话
            actions.add(avChatAction);///视频通话

            subeiCustomization.actions = actions;
            ArrayList<SessionCustomization.OptionsButton> buttonList = new ArrayList<>();
            SessionCustomization.OptionsButton historyButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    initPopuptWindow(context, view, sessionId, SessionTypeEnum.Team);
                }
            };
            historyButton.iconId = R.drawable.nim_ic_messge_history;
            // Same unchecked cast to TeamMessageActivity as the ultrasound and my-team variants.
            SessionCustomization.OptionsButton editButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId, String customData) {
                    ((TeamMessageActivity) context).EditDoctorAndExpertLists();
                }

            };
            editButton.iconId = R.drawable.task_member;

            buttonList.add(historyButton);
            buttonList.add(editButton);
            subeiCustomization.buttons = buttonList;
            subeiCustomization.withSticker = true;
        }

        return subeiCustomization;
    }





    /**
     * 注册自定义消息的ViewHolder
     */
    private static void registerViewHolders() {
        // Maps each attachment class to the view holder class the message list uses to draw it;
        // each call adds one mapping.
        NimUIKit.registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderFile.class);
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, MsgViewHolderAVChat.class);
        NimUIKit.registerMsgItemViewHolder(GuessAttachment.class, MsgViewHolderGuess.class);
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderDefCustom.class);
        NimUIKit.registerMsgItemViewHolder(StickerAttachment.class, MsgViewHolderSticker.class);
        NimUIKit.registerMsgItemViewHolder(SnapChatAttachment.class, MsgViewHolderSnapChat.class);
        NimUIKit.registerMsgItemViewHolder(RTSAttachment.class, MsgViewHolderRTS.class);

        NimUIKit.registerMsgItemViewHolder(RedenvelopeAttachmentUikit.class, MsgViewHolderRedPacketShow.class);//红包
        // Tip messages are registered through a separate method that takes only a holder class,
        // with no attachment class.
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
        NimUIKit.registerMsgItemViewHolder(DrugAttachment.class, DrugViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(WenZhenAttachment.class, MsgViewHolderWenZhen.class);
        NimUIKit.registerMsgItemViewHolder(AuthorizeAttachment.class, AuthorizeViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(UserCardAttachment.class, UserCardViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(AITextAttachment.class, AITextViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(AIReportAttachment.class, AiReportViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(YuYueGuaHaoAttachment.class, YuYueGuaHaoViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(PayTipAttachment.class, PayTipViewHolder.class);

        NimUIKit.registerMsgItemViewHolder(PortraitAttachment.class, MsgViewHolderPortrait.class);
        NimUIKit.registerMsgItemViewHolder(TransferAttachment.class, MsgViewHolderTransferAccount.class);

        NimUIKit.registerMsgItemViewHolder(BusinessCardAttachment.class, MsgViewHolderBusinessCard.class);

        NimUIKit.registerMsgItemViewHolder(ArticleAttachment.class, MsgViewHolderArticle.class);
        NimUIKit.registerMsgItemViewHolder(RemoteUltrasoundAttachment.class, MsgViewHolderRemoteUltrasound.class);

        NimUIKit.registerMsgItemViewHolder(PatientInfoAttachment.class, MsgViewHolderPatientInfo.class);     //患者信息卡片
        NimUIKit.registerMsgItemViewHolder(PatientTipAttachment.class, MsgViewHolderPatientTip.class);       //系统消息提示
        NimUIKit.registerMsgItemViewHolder(PatientTextWithLinkAttachment.class, MsgViewHolderPatientTextWithLink.class);   //患者跳转链接卡片
        NimUIKit.registerMsgItemViewHolder(PrescriptionAttachment.class, MsgViewChuFang.class);
        NimUIKit.registerMsgItemViewHolder(TianXieJiuYiXiaoJieAttachment.class, MsgViewHolderTianXieXiaoJie.class);   //填写就医小节卡片
        NimUIKit.registerMsgItemViewHolder(ChaKanJiuYiXiaoJieAttachment.class, MsgViewHolderChaKanXiaoJie.class);     //查看就医小节
        NimUIKit.registerMsgItemViewHolder(DiaoChaWenJuanAttachment.class, DiaoChaWenJuanViewHolder.class);           //调查问卷
        NimUIKit.registerMsgItemViewHolder(YinPinWenZhenAttachment.class, MsgViewHolderYinPinWenZhen.class);          //音频问诊
        NimUIKit.registerMsgItemViewHolder(YinShiPinTipAttachment.class, MsgViewHolderYinShiPinTip.class);            //音视频问诊tips
        NimUIKit.registerMsgItemViewHolder(OtherServiceAttachment.class, MsgViewHolderOtherServiceTip.class);         //更多服务
        NimUIKit.registerMsgItemViewHolder(PaySuccessAttachment.class, MsgViewHolderPaySuccessTip.class);             //支付成功提示
        NimUIKit.registerMsgItemViewHolder(ServiceTipAttachment.class, MsgViewHolderServiceTip.class);
        NimUIKit.registerMsgItemViewHolder(FirstPayAttachment.class, MsgViewHolderFirstPay.class);
    }

    // 聊天界面更多 按钮列表
    private static NIMPopupMenu.MenuItemClickListener listener = new NIMPopupMenu.MenuItemClickListener() {
        // Each menu item carries its context, session id and session type, so one shared listener
        // serves all sessions and screens.
        @Override
        public void onItemClick(final PopupMenuItem item) {
            // History and search open their screens for the item's session, and clear asks for
            // confirmation first. Tag values outside 0 to 3 reach default and do nothing.
            switch (item.getTag()) {
                case ACTION_HISTORY_QUERY:
                    MessageHistoryActivity.start(item.getContext(), item.getSessionId(), item.getSessionTypeEnum());
                    break;
                case ACTION_SEARCH_MESSAGE:
                    SearchMessageActivity.start(item.getContext(), item.getSessionId(), item.getSessionTypeEnum());
                    break;
                case ACTION_CLEAR_MESSAGE:
                    clearMsg(item);
                    break;
                case ACTION_REPORT_MESSAGE:
                    // The intent names WebviewActivity directly and passes the title and page path
                    // as extras; it is started from the item's context with no NEW_TASK flag.
                    Intent intent=new Intent();
                    intent.setClass(item.getContext(), WebviewActivity.class);
                    intent.putExtra(WebviewActivity.WEB_TITLE,"举报投诉");
                    intent.putExtra(WebviewActivity.URL_PATH,"https://reports.example/report/report.html?from=医生端");
                    item.getContext().startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 清空聊天记录
     *
     * @param item
     */
    private static void clearMsg(final PopupMenuItem item) {
        // Nothing is removed until OK is pressed. The SDK then clears the stored history for the
        // item's session id and type, and MessageListPanelHelper is notified with the session id
        // alone. Cancel does nothing.
        EasyAlertDialogHelper.createOkCancelDiolag(item.getContext(), null,
                item.getContext().getString(R.string.sure_clear), true, new EasyAlertDialogHelper.OnDialogActionListener() {

                    @Override
                    public void doOkAction() {
                        NIMClient.getService(MsgService.class).clearChattingHistory(item.getSessionId(), item.getSessionTypeEnum());
                        // 清空消息历史记录通知
                        MessageListPanelHelper.getInstance().notifyClearMessages(item.getSessionId());
                    }

                    @Override
                    public void doCancelAction() {

                    }
                }).show();
    }

    /**
     * 初始化更多窗口
     *
     * @param context     上下文
     * @param view        窗口对应的View
     * @param sessionId   会话Id
     * @param sessionType 会话类型
     */
    private static void initPopuptWindow(Context context, View view, String sessionId, SessionTypeEnum sessionType) {
        // The menu is built with the calling screen's context and the shared list. Later calls from
        // the same screen only refill the list. initPopuptWindow and initPopuptWindow2 share this one menu,
        // so the last call decides which items it shows.
        if (popupMenu == null || popupMenuContext == null || popupMenuContext.get() != context) {
            // A new list is made together with each new menu, because the menu keeps the list it
            // was built with.
            popupMenuContext = new WeakReference<>(context);
            menuItemList = new ArrayList<>();
            // The cast holds because menuItemList was just assigned a new ArrayList.
            popupMenu = new NIMPopupMenu(context, (ArrayList<PopupMenuItem>) menuItemList, listener);
        }

        // The list is cleared before addAll, so items from the previous call, possibly for another
        // session, do not stay. notifyData makes the menu pick up the refilled list before show is
        // given the tapped view.
        menuItemList.clear();
        menuItemList.addAll(getMoreMenuItems(context, sessionId, sessionType));
        popupMenu.notifyData();
        popupMenu.show(view);
    }

    /**
     * Same reuse rule as initPopuptWindow, but it fills the shared list with the single report
     * item.
     */
    private static void initPopuptWindow2(Context context, View view, String sessionId, SessionTypeEnum sessionType) {
        if (popupMenu == null || popupMenuContext == null || popupMenuContext.get() != context) {
            popupMenuContext = new WeakReference<>(context);
            menuItemList = new ArrayList<>();
            popupMenu = new NIMPopupMenu(context, (ArrayList<PopupMenuItem>) menuItemList, listener);
        }

        menuItemList.clear();
        // Example: after the four-item menu is shown on a screen, calling this from the same
        // screen leaves one item, and calling initPopuptWindow again restores four.
        menuItemList.addAll(getMoreMenuItems2(context, sessionId, sessionType));
        popupMenu.notifyData();
        popupMenu.show(view);
    }

    /**
     * 功能说明：更多窗口按钮列表初始化
     *
     * @param context     上下文
     * @param sessionId   会话Id
     * @param sessionType 会话类型
     * @return 返回更多窗口按钮列表
     */
    private static List<PopupMenuItem> getMoreMenuItems(Context context, String sessionId, SessionTypeEnum sessionType) {
        // Builds a new list on each call. It holds four items whose tags match the listener's
        // cases, in the order history, search, clear, report.
        List<PopupMenuItem> itemList = new ArrayList<>();
        itemList.add(new PopupMenuItem(context, ACTION_HISTORY_QUERY, sessionId, sessionType,
                context.getString(R.string.message_history_query)));
        itemList.add(new PopupMenuItem(context, ACTION_SEARCH_MESSAGE, sessionId, sessionType,
                context.getString(R.string.message_search_title)));
        itemList.add(new PopupMenuItem(context, ACTION_CLEAR_MESSAGE, sessionId, sessionType,
                context.getString(R.string.message_clear)));
        // The first three labels come from string resources; the report label is a literal.
        itemList.add(new PopupMenuItem(context, ACTION_REPORT_MESSAGE, sessionId, sessionType,
                "举报投诉"));
        return itemList;
    }
    /**
     * 功能说明：更多窗口按钮列表初始化（仅举报投诉）
     *
     * @param context     上下文
     * @param sessionId   会话Id
     * @param sessionType 会话类型
     * @return 返回更多窗口按钮列表
     */
    private static List<PopupMenuItem> getMoreMenuItems2(Context context, String sessionId, SessionTypeEnum sessionType) {
        // A single-item list with the report tag, used by the more button in
        // getNewPatientP2pCustomization.
        List<PopupMenuItem> itemList = new ArrayList<>();
        itemList.add(new PopupMenuItem(context, ACTION_REPORT_MESSAGE, sessionId, sessionType,
                "举报投诉"));
        return itemList;
    }
}
