/*
 * Hosts the recent-conversations list inside a tab and sends each tapped conversation to the
 * matching chat screen. On first activation it adds a RecentContactsFragment to the
 * messages_fragment container through the host UI activity. It then installs a callback that
 * passes unread counts to ReminderManager, picks the destination activity for each tapped
 * conversation, and supplies preview text for custom attachments and tip messages. Single chats
 * are routed by contact id and, for MyRecentContact, by clinic type, some only after a
 * deterMineInfo server check. Group chats are routed by the JSON in the team's server extension.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.fragment.TabFragment;
import com.netease.nim.uikit.recent.MyRecentContact;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.activity.ConsultMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.AppMsgActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SystemMsgActivity;
import com.gartaro.mingjiaonline_doctor.main.reminder.ReminderManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.GuessAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PortraitAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RTSAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RedPacketAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RedPacketOpenedAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.SnapChatAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.StickerAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.TransferAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.UserCardAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.WenZhenAttachment;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class MySessionListFragment extends TabFragment {
    /**
     * Request code, value 4, handed together with this fragment as the launcher to every
     * TeamMessageActivity.startWithBundle2 call in onItemClick; the ConsultMessageActivity launch
     * passes no request code.
     */
    public final static int go_chatAcitiy=4;

    /**
     * Child list fragment, set only by addRecentContactsFragment; the two delegating methods at
     * the end of the class dereference it, so they may only be called after onInit has run.
     */
    private RecentContactsFragment fragment;

    // 是否已经加载过数据，只加载一次
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout supplies the messages_fragment container that
        // addRecentContactsFragment fills.
        return inflater.inflate(R.layout.main_tab_fragment_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialisation is triggered here because addRecentContactsFragment casts getActivity()
        // to UI, which needs the fragment already attached to its activity.
        onCurrent();
    }

    @Override
    public void onCurrent() {
        if (!loaded) {
            loaded = true;
            onInit();
        }
    }

    protected void onInit() {
        addRecentContactsFragment();
    }

    private void addRecentContactsFragment() {
        fragment = new RecentContactsFragment();
        fragment.setContainerId(R.id.messages_fragment);
        // Keeps the instance that addFragment returns, so the callback and the delegating methods
        // act on the fragment the activity actually holds rather than on the local object created
        // above.
        fragment = (RecentContactsFragment) ((UI) getActivity()).addFragment(fragment);
        fragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onUnreadCountChange(int unreadCount) {
                // The total unread count is forwarded unchanged to the ReminderManager singleton
                // each time the list reports a change.
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Only P2P and Team sessions open anything; every other session type reaches the
                // default branch and the tap is ignored.
                switch (recent.getSessionType()) {
                    case P2P:
                        // Two reserved contact ids open message-list screens instead of a chat:
                        // the system id starts SystemMsgActivity with TYPE_SYSTEM, and the
                        // application id starts AppMsgActivity with TYPE_APP.
                        if(recent.getContactId().equals("yunxin_release_system")){      //系统通知
                            Intent intent = new Intent();
                            intent.putExtra("type", AppMsgActivity.TYPE_SYSTEM);
                            intent.setClass(getActivity(), SystemMsgActivity.class);
                            startActivity(intent);
                        }else if(recent.getContactId().equals("yunxin_release_application")){  //请求消息
                            Intent intent = new Intent();
                            intent.putExtra("type", AppMsgActivity.TYPE_APP);
                            intent.setClass(getActivity(), AppMsgActivity.class);
                            startActivity(intent);
                        }else{
                            // MyRecentContact carries a clinic type, and it is matched with exact,
                            // case-sensitive string comparison; a value matching none of the four
                            // branches opens nothing.
                            if(recent instanceof MyRecentContact){
                                String clinicType  = ((MyRecentContact) recent).getClinicType();
                                if(!TextUtils.isEmpty(clinicType)){
                                    if(clinicType.equals("MY_CONSULTATION")){   //问诊
                                        // The three consultation-style clinic types open their
                                        // specialised P2P session at once, each with null as the
                                        // third argument and with mContext rather than
                                        // getActivity().
                                        SessionHelper.startP2PSessionForJianKangZiXun(mContext, recent.getContactId(),null);
                                    }else if(clinicType.equals("GUIDED_DIAGNOSIS")){ //指导诊断
                                        SessionHelper.startP2PSessionForGuide(mContext, recent.getContactId(),null);
                                    }else if(clinicType.equals("PRE_CONSULTATION")){ //预问诊
                                        SessionHelper.startP2PSessionForProConsultation(mContext, recent.getContactId(),null);
                                    }else if(clinicType.equals("MY_DOCTOR")){      //我的医生
                                        // MY_DOCTOR opens the chat only after deterMineInfo
                                        // succeeds for the current accountID. The loading
                                        // indicator shown here is dismissed in both onError and
                                        // onNext. A response code of 0 starts the plain P2P
                                        // session; any other code shows the server's message as a
                                        // toast instead.
                                        showWeiXinLoading();
                                        RetrofitManager.getInstance().getService().deterMineInfo(MyApplication.getInstance().accountID, null)
                                                .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                                                .subscribe(new Subscriber<ResponseBase>() {
                                                    @Override
                                                    public void onCompleted() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        DissWeiXinLoading();
                                                    }

                                                    @Override
                                                    public void onNext(ResponseBase bean) {
                                                        DissWeiXinLoading();
                                                        if(bean.getCode()==0){
                                                            SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                                                        }else {
                                                            CommonUtils.showToast(getActivity(),bean.getMsg());
                                                        }
                                                    }
                                                });
                                    }
                                }else {
                                    // A MyRecentContact with a null or empty clinic type only
                                    // shows a toast and opens nothing.
                                    CommonUtils.showToast(getActivity(),"扩展字段为空了");
                                }
                            } else if(recent.getContactId().contains("@")||recent.getContactId().contains("patient_")){
                                showWeiXinLoading();
                                RetrofitManager.getInstance().getService().deterMineInfo(MyApplication.getInstance().accountID, null)
                                        .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                                        .subscribe(new Subscriber<ResponseBase>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                DissWeiXinLoading();
                                                // Besides dismissing the loader, the failure is sent
                                                // to crash reporting. The message carries the
                                                // hospital name of the stored account looked up by
                                                // userName, and the original error is its cause.
                                                CrashReport.postCatchedException(new Throwable("deterMineInfo醫院："+ AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName,mContext).getHospital().getName(),e));
                                            }

                                            @Override
                                            public void onNext(ResponseBase bean) {
                                                DissWeiXinLoading();
                                                if(bean.getCode()==0){
                                                    SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                                                }else {
                                                    CommonUtils.showToast(getActivity(),bean.getMsg());
                                                }
                                            }
                                        });
                            }else{
                                // Any other contact id opens the standard P2P session with no
                                // server check.
                                SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                            }
                        }
                        break;
                    case Team:
                        // The team comes from the local TeamDataCache. A missing team or an empty
                        // server extension falls back to the default team session below.
                        Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
                        if(team != null && !TextUtils.isEmpty(team.getExtServer())){
                            try {
                                String strExt = team.getExtServer();
                                JSONObject jsonObject = new JSONObject(strExt);
                                // optString returns an empty string for a missing key, so the
                                // equals checks below cannot throw even when "type" or "tasktype"
                                // is absent.
                                String strType = jsonObject.optString("type");
                                if (strType.equals("task")) {
                                    Bundle extras = new Bundle();
                                    // Both key spellings are accepted, and lowercase "taskid" wins
                                    // when it is non-empty. For example, {"taskId":"9"} yields
                                    // taskid "9", while {"taskid":"3","taskId":"9"} yields "3".
                                    extras.putString("taskid", TextUtils.isEmpty(jsonObject.optString("taskid")) ? jsonObject.optString("taskId") : jsonObject.optString("taskid"));
                                    extras.putString("tasktype", jsonObject.optString("tasktype"));
                                    // tasktype picks the session customisation: "7" or "8" use
                                    // getchaoshengCustomization, "10" also sets isSubei to true
                                    // and uses getsubeiCustomization, "35" uses the remote one,
                                    // and anything else, including an empty value, uses
                                    // getMyTeamCustomization.
                                    if (jsonObject.optString("tasktype").equals("7")
                                            || jsonObject.optString("tasktype").equals("8")) {
                                        TeamMessageActivity.startWithBundle2(MySessionListFragment.this, recent.getContactId(), extras, SessionHelper.getchaoshengCustomization(), null, null, go_chatAcitiy);
                                    } else if (jsonObject.optString("tasktype").equals("10")) {
                                        extras.putBoolean("isSubei",true);
                                        TeamMessageActivity.startWithBundle2(MySessionListFragment.this, recent.getContactId(), extras, SessionHelper.getsubeiCustomization(), null, null, go_chatAcitiy);
                                    } else if (jsonObject.optString("tasktype").equals("35")) { //远程会诊群
                                        TeamMessageActivity.startWithBundle2(MySessionListFragment.this, recent.getContactId(), extras, SessionHelper.getRemoteTeamCustomization(), null, null, go_chatAcitiy);
                                    } else {
                                        TeamMessageActivity.startWithBundle2(MySessionListFragment.this, recent.getContactId(), extras, SessionHelper.getMyTeamCustomization(), null, null, go_chatAcitiy);
                                    }
                                }else if(strType.equals("famousDoctor")){     //专家会诊群
                                    // A famousDoctor group copies orderId into the bundle under
                                    // the lowercase key "orderid". It then opens
                                    // ConsultMessageActivity from the activity, not from this
                                    // fragment.
                                    String orderId = jsonObject.optString("orderId");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderid",orderId);

                                    ConsultMessageActivity.startWithBundle(getActivity(), recent.getContactId(),bundle,SessionHelper.getMyConsultCustomization(),null,null);
                                }
                            } catch (JSONException e) {
                                // An unparsable extension string is logged and the tap falls back
                                // to the default team session, so a malformed extension still
                                // opens a chat.
                                e.printStackTrace();
                                SessionHelper.startTeamSession(getActivity(), recent.getContactId());
                            }
                        }else {
                            SessionHelper.startTeamSession(getActivity(), recent.getContactId());
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                // Returns the list preview label for each custom attachment class. GuessAttachment
                // uses its value's description, RedPacketOpenedAttachment builds text from the
                // session type and contact id, and transfer and business-card labels come from
                // string resources; any other attachment gets null.
                if (attachment instanceof GuessAttachment) {
                    GuessAttachment guess = (GuessAttachment) attachment;
                    return guess.getValue().getDesc();
                } else if (attachment instanceof RTSAttachment) {
                    return "[白板]";
                } else if (attachment instanceof StickerAttachment) {
                    return "[动画表情]";
                } else if (attachment instanceof SnapChatAttachment) {
                    return "[阅后即焚]";
                } else if (attachment instanceof RedPacketAttachment) {
                    return "[红包]";
                } else if (attachment instanceof RedPacketOpenedAttachment) {
                    return ((RedPacketOpenedAttachment) attachment).getDesc(recentContact.getSessionType(), recentContact.getContactId());//自定义消息类型
                } else if (attachment instanceof PortraitAttachment) {
                    return "[影像]";
                } else if (attachment instanceof TransferAttachment) {
                    return getResources().getString(R.string.msg_constant_Transfer);
                }else if (attachment instanceof BusinessCardAttachment) {
                    return getResources().getString(R.string.msg_constant_BusinessCard);
                }else if (attachment instanceof WenZhenAttachment) {
                    return "[问诊卡]";
                }else if (attachment instanceof UserCardAttachment) {
                    return "[医生名片]";
                }
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Loads the recent message by its uuid using a blocking query, wrapped in a
                // one-element list because the query takes a list of uuids.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                // A missing message or an empty remote extension both yield null.
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        // A "transfertips" key selects a direction-dependent string: incoming
                        // messages get msg_constant_trans_friends_save, and all others get
                        // msg_constant_trans_you_save. Without that key the "content" entry is
                        // returned, which is null when that key is absent too.
                        if(content.containsKey("transfertips")){
                            if (msg.getDirect() == MsgDirectionEnum.In) {
                                return getResources().getString(R.string.msg_constant_trans_friends_save);
                            }else {
                                return getResources().getString(R.string.msg_constant_trans_you_save);
                            }
                        }else {
                            return (String) content.get("content");
                        }
                    }else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        });
    }
    /**
     * Both public methods delegate straight to the child fragment, so they only work once onInit
     * has created it.
     */
    public void recentContactsFragmentSrcollTop(){
        fragment.recyclerViewScrollToTop();
    }
    public void recyclerViewSearchMsg(){
        fragment.recyclerViewSearchMsg();
    }

}
