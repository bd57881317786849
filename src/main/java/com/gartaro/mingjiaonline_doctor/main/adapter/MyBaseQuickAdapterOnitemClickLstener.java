/*
 * Turns a tap on a message in a BaseQuickAdapter list into navigation. It reads the tapped
 * IMMessage's remote extension map, and the map's "action" string picks a branch. Each branch
 * either starts an Activity directly or first asks a server about a task, chat room, article or
 * account. Lookups run either as Runnables on ThreadPoolManager that report back through mHandler,
 * or as Retrofit observables whose Subscriber callbacks arrive on the main thread; both show the
 * host's loading view first and hide it when a result or error arrives. The latest click's
 * extension map is kept in savemap so these later callbacks can read its task id and task type.
 * Several paths cast the host to AppMsgActivity without checking, so those paths require an
 * AppMsgActivity host.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.ConsultMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NoDoubleClickUtils;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ChatRoomBean;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.AppMsgActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ExpertGroupActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SendArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.ChatroomActivity;
import com.gartaro.mingjiaonline_doctor.my.MyPatientActivity;
import com.gartaro.mingjiaonline_doctor.my.MyTradeLogActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.InternetConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskList2Activity;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.TaskIdBean;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance holds state across clicks. savemap, objjson, articleUrl and beginTime are
 * overwritten by each click and read later by asynchronous callbacks, so a callback sees the
 * values of the most recent click.
 */
public class MyBaseQuickAdapterOnitemClickLstener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * mContext and mActivity refer to the same object; mActivity is the typed view of it, used for
     * casts and for RxPermissions.
     */
    private Context mContext;
    private AppCompatActivity mActivity;
    /**
     * Written only by getArticleStatus and kept between calls, so a branch that does not assign it
     * reuses the last URL, or null before any assignment.
     */
    private String articleUrl;
    /**
     * Timestamp taken when a loading view is shown; it is passed to the NetTool lookups together
     * with mHandler.
     */
    private long beginTime = 0;

    /**
     * The context must be an AppCompatActivity, because the constructor casts it and throws
     * ClassCastException otherwise.
     */
    public MyBaseQuickAdapterOnitemClickLstener(Context context) {
        this.mContext = context;
        this.mActivity = (AppCompatActivity) context;
    }

    /**
     * Raw map holding the remote extension of the latest click. mHandler, the medicalTeamMessage
     * subscriber and jumptoMsgChatActitivity read "taskid" and "tasktype" from it, and the
     * medicalTeamMessage path writes "tasktype" into it.
     */
    private Map savemap;
    private final static String TAG = "MyBaseQuickClick";

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Returns early when NoDoubleClickUtils reports a repeated tap, so rapid taps start no
        // second Activity or request.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        // Adapter items must be IMMessage; any other item type throws ClassCastException here.
        IMMessage imMessage = (IMMessage) adapter.getItem(position);
        Map<String, Object> map = imMessage.getRemoteExtension();
        savemap = map;

        // The default empty string matches no branch below, so a message whose extension has no
        // "action" key does nothing when tapped.
        String actionStr = "";
        if (map.containsKey("action")) {
            actionStr = (String) map.get("action");
        }

        if (actionStr.equals("AppointmentFollow")) {
            String patientAccId = (String) map.get("patientAccId");
            // Opens a one-to-one session with the patient account taken from the extension.
            NimUIKit.startP2PSession(mContext, patientAccId);

        } else if (actionStr.equals("patientconsultation")) {
            String orderId = (String) map.get("orderId");
            String tid = (String) map.get("tid");
            Bundle bundle = new Bundle();
            bundle.putString("orderid", orderId);
            // Both orderId and tid must be non-empty; otherwise the tap is ignored. The order id
            // travels in the bundle under the lowercase key "orderid".
            if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(tid)) {
                ConsultMessageActivity.startWithBundle(mContext, tid,
                        bundle, SessionHelper.getMyConsultCustomization(), null, null);
            }
        } else if (actionStr.equals("PrePayed")) {
            Intent intent = new Intent();
            intent.setClass(mContext, ReturnVisitActivity.class);
            // The only difference from the "FamousPayed" branch is the isPreConsulation flag set
            // to true.
            intent.putExtra("isPreConsulation", true);
            mContext.startActivity(intent);
        } else if (actionStr.equals("money")) {
            Intent intent = new Intent();
            intent.setClass(mContext, MyTradeLogActivity.class);
            mContext.startActivity(intent);
        } else if (actionStr.equals("teammessage")) {//跳转到队聊
            // The loading view and beginTime are updated only for an AppMsgActivity host; for any
            // other host the previous beginTime (0 at first) is passed on.
            if (mActivity instanceof AppMsgActivity) {
                beginTime = System.currentTimeMillis();
                ((AppMsgActivity) mActivity).showWeiXinLoading();
            }
            // String.valueOf accepts a number or a string; an absent key becomes the text "null".
            String taskid = String.valueOf(map.get("taskid"));
            // The status lookup runs on a pool thread. The Runnable reads the beginTime field when
            // it runs, not when it is queued. The answer comes back through mHandler and is
            // handled in the getinfo_ok or getinfo_fail case.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getTaskStatus(taskid, MyApplication.getInstance().accountID, mHandler, beginTime);
                }
            });
        } else if (actionStr.equals("medicalTeamMessage")) {//跳转到队聊
            if (mActivity instanceof AppMsgActivity) {
                beginTime = System.currentTimeMillis();
                ((AppMsgActivity) mActivity).showWeiXinLoading();
            }
            String taskid = String.valueOf(map.get("taskid"));
            // Builds the JSON body for the lookup; for example, a taskid of 123 gives
            // {"taskId":"123"}, with the id sent as a string.
            HashMap hashMap = new HashMap();
            hashMap.put("taskId", taskid);
            JSONObject jsonobj = new JSONObject(hashMap);
            final RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonobj.toString());
            // Work is subscribed on the io scheduler and observed on the Android main thread, so
            // every callback below may touch views.
            RetrofitManagerForFuYou.getInstance().getService().getTaskStatus(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<ResponseBase<TaskIdBean>>() {
                        // Every terminal callback hides the loading view, so it clears on both
                        // success and error. After a successful onNext this runs as well.
                        @Override
                        public void onCompleted() {
                            // This cast is unconditional, even though showing the loading above
                            // was guarded, so this branch requires an AppMsgActivity host.
                            if (!mActivity.isFinishing()) {
                                ((AppMsgActivity) mActivity).dissWeiXinLoading();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!mActivity.isFinishing()) {
                                ((AppMsgActivity) mActivity).dissWeiXinLoading();
                            }
                        }

                        @Override
                        public void onNext(ResponseBase<TaskIdBean> taskIdBeanResponseBase) {
                            if (!mActivity.isFinishing()) {
                                ((AppMsgActivity) mActivity).dissWeiXinLoading();
                            }
                            TaskIdBean taskidbean = taskIdBeanResponseBase.getData();
                            // A response without data shows the server's message and goes no
                            // further.
                            if (taskidbean == null) {
                                ToastUtils.showText(MyApplication.getInstance(), taskIdBeanResponseBase.getMsg());
                            } else {
                                // Status 6 leads to a report view; any other status reopens the
                                // team chat.
                                if (taskIdBeanResponseBase.getData().getStatus() == 6) { //任务完成
                                    int tasktype = taskIdBeanResponseBase.getData().getTaskType();
                                    if (tasktype == 14) {//如果是结构化报告，则跳转到原生页面

                                        Intent intent = new Intent();
                                        intent.setClass(mContext, ViewReportsActivity.class);
                                        intent.putExtra("taskid", String.valueOf(savemap.get("taskid")));
                                        // Here the tasktype extra is an int, whereas the
                                        // getinfo_ok case of mHandler puts it as a String, so a
                                        // receiver reading it must handle both.
                                        intent.putExtra("tasktype", tasktype);
                                        mContext.startActivity(intent);
                                    } else {
                                        String reportUrl = taskIdBeanResponseBase.getData().getReportUrl();
                                        // With status 6 but an empty reportUrl, nothing opens; the
                                        // loading view has already been hidden.
                                        if (!TextUtils.isEmpty(reportUrl)) {
                                            String taskid = String.valueOf(savemap.get("taskid"));
                                            Intent intent = new Intent();
                                            intent.putExtra(WebviewActivity.URL_PATH, reportUrl);
                                            intent.putExtra("taskId", taskid);
                                            intent.putExtra("tasktype", String.valueOf(tasktype));
                                            intent.setClass(mContext, WebviewActivity.class);
                                            mContext.startActivity(intent);
                                        }
                                    }
                                } else {//任务未完成走进入会话界面
                                    // A task type of 0 is not stored, so jumptoMsgChatActitivity
                                    // then uses whatever tasktype the extension already carried,
                                    // or falls back to the default customization.
                                    if (taskidbean.getTaskType() != 0) {
                                        savemap.put("tasktype", taskidbean.getTaskType());
                                    }
                                    jumptoMsgChatActitivity(savemap);
                                }
                            }


                        }
                    });
        } else if (actionStr.equals("task")) {//跳转到任务模块
            Intent intent = new Intent(mContext, TaskListActivity.class);
            intent.putExtra("position", 3);
            mContext.startActivity(intent);
        } else if (actionStr.equals("url")) {
            Intent intent = new Intent();
            String urlpath = (String) map.get("url_path");
            if (!TextUtils.isEmpty(urlpath)) {
                //简单防抖动，2秒内禁止再次点击
                view.setEnabled(false);
                // The delayed Runnable holds the row view only weakly, so a pending re-enable does
                // not keep a removed view alive. The row stays disabled for 2000 ms in addition to
                // the NoDoubleClickUtils check.
                view.postDelayed(new SetClickableRunnable(new WeakReference<View>(view)), 2000);

                intent.setClass(mContext, WebviewActivity.class);
                intent.putExtra("url_path", urlpath);
                mContext.startActivity(intent);
            }
        } else if (actionStr.equals("articleAudit")) {//文章审核跳转
            // articleId goes through string concatenation before parsing, so a numeric or string
            // value both work; a missing key gives "null", and parseInt then throws
            // NumberFormatException.
            getArticleStatus(Integer.parseInt("" + map.get("articleId")));
        } else if (actionStr.equals("workroom")) {
            if (!TextUtils.isEmpty(actionStr) && actionStr.equals("workroom")) {
                Intent intent = new Intent();
                intent.setClass(mContext, ExpertGroupActivity.class);
                mContext.startActivity(intent);

            }
        } else if (actionStr.equals("transfer")) {// 去完善资料
            // Unlike the "url" branch, url_path is passed without an empty check, and the title
            // comes from a string resource.
            String taskid = String.valueOf(map.get("taskid"));
            String urlpath = (String) map.get("url_path");
            Intent intent = new Intent();
            intent.setClass(mContext, WebviewActivity.class);
            intent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
            intent.putExtra(WebviewActivity.URL_PATH, urlpath);
            intent.putExtra(WebviewActivity.TASK_ID, taskid);
            mContext.startActivity(intent);
        } else if (actionStr.equals("medicalTransfer")) {// 去完善资料
            String taskid = String.valueOf(map.get("taskid"));
            String urlpath = (String) map.get("url_path");
            Intent intent = new Intent();
            intent.setClass(mContext, WebviewActivity.class);
            intent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
            // Identical to the "transfer" branch apart from this tasktype extra of 36.
            intent.putExtra("tasktype", 36);
            intent.putExtra(WebviewActivity.URL_PATH, urlpath);
            intent.putExtra(WebviewActivity.TASK_ID, taskid);
            mContext.startActivity(intent);
        } else if (actionStr.equals(MainActivity.AUTHENTICATION)) {
            Intent intent = new Intent();
            intent.putExtra(MainActivity.AUTHENTICATION, "auth");
            MainActivity.start(mContext, intent);
        } else if (actionStr.equals("customer")) {//自定义消息类型

            // The "body" entry must be a JSON string. It is parsed into the objjson field, and a
            // null or malformed body lands in the JSONException catch below.
            String msgbody = (String) map.get("body");
            try {
                objjson = new JSONObject(msgbody);
                String type = objjson.optString("type");
                // Only the types "redirectUrl" and "alert" are handled; any other type does
                // nothing.
                if (type.equals("redirectUrl")) { //webview打开;
                    String urlstr = objjson.optString("url");
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(urlstr)) {
                        //可扩展参数
                        String canshu = objjson.optString("action");
                        if (!TextUtils.isEmpty(canshu) && canshu.equals("cloud_pacs")) {//判断如果区别的字段，要传递canshu
                            // Only the action "cloud_pacs" turns on WEB_EDITEXT, but "data" is
                            // forwarded whenever it is non-empty, whatever the action.
                            intent.putExtra(WebviewActivity.WEB_EDITEXT, true);
                        }
                        String data = objjson.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            intent.putExtra(WebviewActivity.CLOUD_PACS_PARAM, data);
                        }

                        intent.setClass(mContext, WebviewActivity.class);
                        intent.putExtra("url_path", urlstr);
                        mContext.startActivity(intent);
                    }

                } else if (type.equals("alert")) {//弹窗；
                    // optString yields an empty string for a missing title or message, so the
                    // dialog still shows, just without that text.
                    String controlmsg = objjson.optString("controlmsg");
                    String controltitle = objjson.optString("controltitle");
                    UIAlertDialog.DividerIOSBuilder builder = new UIAlertDialog.DividerIOSBuilder(mContext);
                    // getJSONArray throws when "controllist" is missing or not an array; the catch
                    // below then swallows it and no dialog appears.
                    JSONArray controllist = objjson.getJSONArray("controllist");
                    for (int i = 0; i < controllist.length(); i++) {
                        // This local shadows the objjson field and holds one button entry, with
                        // its "controlName", "behavior" and "url".
                        JSONObject objjson = controllist.getJSONObject(i);
                        String controlName = objjson.optString("controlName");
                        // Entry 0 becomes the negative button and every later entry is set as the
                        // positive button; each button gets a listener bound to its own entry.
                        if(i==0){
                            builder.setNegativeButton(controlName, new myOnClickListener(objjson));
                        }else{
                            builder.setPositiveButton(controlName, new myOnClickListener(objjson));
                        }
                    }
                    // The dialog is created and shown only after all buttons are added, with a 0.6
                    // dim behind it.
                    builder.setTitle(controltitle).setTitleTextColorResource(R.color.colorAlertTitle)
                            .setMessage(controlmsg)
                            .setMessageTextColorResource(R.color.colorAlertMessage)
                            .create()
                            .setDimAmount(0.6f)
                            .show();
                }
            } catch (JSONException e) {
                // A parse failure is only printed, so the tap leaves the screen unchanged.
                e.printStackTrace();
            }
        }else if (actionStr.equals("teaching")){
            Intent intent = new Intent(mContext, TaskList2Activity.class);
            mContext.startActivity(intent);
        }else if (actionStr.equals("teachingstart")){
            // The cast unboxes, so "roomid" must be stored as an Integer: another type throws
            // ClassCastException, and an absent key throws NullPointerException.
            int roomid = (int) map.get("roomid");
            //判断是否开启麦克风权限
            AVChatManager.getInstance();
            // An empty list of denied permissions lets the chat room lookup start at once;
            // otherwise the missing permissions are requested first.
            List<String> deniedPermissions = AVChatManager.checkPermission(mContext);
            if (deniedPermissions.isEmpty()) {
                CheckChatroomInfo(roomid);
            } else {


                RxPermissions rxPermissions = new RxPermissions(mActivity);
                // requestEachCombined emits a single Permission that combines all requested ones,
                // so granted is true only when every permission was allowed.
                rxPermissions.requestEachCombined(deniedPermissions.toArray(new String[deniedPermissions.size()])).subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            ////申请的权限全部允许
                            CheckChatroomInfo(roomid);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //只要有一个权限被拒绝，就会执行
                            Toast.makeText(mContext, R.string.confirm_authorization_video2, Toast.LENGTH_SHORT).show();
                        } else {
                            //只要有一个权限被拒绝并勾选上不在询问，就会执行以下操作
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's system details screen, where the user can
                                    // grant the permission by hand.
                                    Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    mContext.startActivity(intent);
                                }
                            };
                            UIAlertDialog.DividerIOSBuilder iosBuilder = new UIAlertDialog.DividerIOSBuilder(mContext)
                                    .setMinHeight(ScreenUtil.dip2px(150))
                                    .setMessage("您已禁用权限~请手动设置授权")
                                    .setPositiveButton(R.string.mis_permission_dialog_ok, listener)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButtonTextColorResource(R.color.blue_redpacket);
                            // This dialog has one button and cannot be dismissed by touching
                            // outside it, so the user must tap through to settings or press back.
                            iosBuilder.create().setDimAmount(0.6f).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        } else if (actionStr.equals("subei_task_pay_success")) {
            if (mActivity instanceof AppMsgActivity) {
                beginTime = System.currentTimeMillis();
                ((AppMsgActivity) mActivity).showWeiXinLoading();
            }
            // Same pattern as the team lookup, but getSuBeiTaskStatus answers through the
            // getinfo_ok_subei case of mHandler, which routes on currentState.
            String taskid = String.valueOf(map.get("taskid"));
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getSuBeiTaskStatus(taskid, mHandler, beginTime);
                }
            });
        } else if (actionStr.equals("MyPatients")) {
            Intent intent = new Intent(mContext, MyPatientActivity.class);
            mContext.startActivity(intent);
        } else if (actionStr.equals("doctorToPatientTalk")) {
            String patientAccId = (String) map.get("patientAccId");
            // The chat opens only after the server check in goPatienetChat succeeds.
            goPatienetChat(patientAccId);
        } else if (actionStr.equals("FamousPayed")) { //支付成功
            Intent intent = new Intent();
            intent.setClass(mContext, ReturnVisitActivity.class);
            mContext.startActivity(intent);
        } else if (actionStr.equals("FamousVideApplication")) {
            String patientAccId = (String) map.get("patientAccId");
            // Opens a one-to-one session through the SessionHelper variant for this action; the
            // null third argument is passed as is.
            SessionHelper.startP2PSessionForJianKangZiXun(mContext, patientAccId, null);
        } else if (actionStr.equals("AppointmentReminder")) {//预约提醒
            if (mActivity instanceof AppMsgActivity) {
                beginTime = System.currentTimeMillis();
                ((AppMsgActivity) mActivity).showWeiXinLoading();
            }
            // AppointmentReminder runs the same status lookup and mHandler handling as the
            // "teammessage" branch.
            final String taskid = String.valueOf(map.get("taskid"));
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getTaskStatus(taskid, MyApplication.getInstance().accountID, mHandler, beginTime);
                }
            });
        } else if (actionStr.equals("GatherProgress")) {//进组进度
            if (mActivity instanceof AppMsgActivity) {
                beginTime = System.currentTimeMillis();
                ((AppMsgActivity) mActivity).showWeiXinLoading();
            }
            // GatherProgress also reuses that lookup, so the answer is routed by status and task
            // type in the getinfo_ok case.
            final String taskid = String.valueOf(map.get("taskid"));
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getTaskStatus(taskid, MyApplication.getInstance().accountID, mHandler, beginTime);
                }
            });
        } else if (actionStr.equals("MedicationPickUpPickUp")) {//借用药提醒
            // String.valueOf turns a missing linkUrl into the text "null", which is passed on
            // without an empty check; hidenav is always set for this page.
            String linkUrl = String.valueOf(map.get("linkUrl"));
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra(WebviewActivity.URL_PATH, linkUrl);
            intent.putExtra("hidenav", true);
            mContext.startActivity(intent);
        }

    }

    /**
     * Holds the parsed body of the latest "customer" click; it is only read inside that branch.
     */
    private JSONObject objjson; //自定义消息内容

    /**
     * Acts for one alert button and reads its "behavior" and "url" from the JSON entry it was
     * built with.
     */
    class myOnClickListener implements DialogInterface.OnClickListener {
        private JSONObject mObj;

        public myOnClickListener(JSONObject obj) {
            this.mObj = obj;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // optString gives an empty string when "behavior" is missing, which matches neither
            // branch, so the button then only does what the dialog itself does.
            String behavior = mObj.optString("behavior");
            if (behavior.equals("redirectUrl")) {
                Intent intent = new Intent();
                String url = mObj.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.putExtra("url_path", url);
                    mContext.startActivity(intent);
                }
            } else if (behavior.equals("cancel")) {
                // The "cancel" behaviour only logs; it starts nothing.
                Log.d(TAG, "cancel");

            }
        }
    }

    /**
     * Shows the loading view through an unchecked cast, so this requires an AppMsgActivity host.
     * beginTime is set after the view is shown, and getRoomInfo answers through the
     * getchatroom_info_ok and getchatroom_info_fail cases of mHandler.
     */
    private void CheckChatroomInfo(int roomid) {
        ((AppMsgActivity) mActivity).showWeiXinLoading();
        beginTime = System.currentTimeMillis();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().getRoomInfo(String.valueOf(roomid), MyApplication.getInstance().accountID, mHandler, beginTime);
            }
        });
    }

    /**
     * 计时的runnable
     */

    class SetClickableRunnable implements Runnable {

        /**
         * A weak reference, so the delayed re-enable never keeps the row view from being
         * collected.
         */
        WeakReference<View> weakReference;

        SetClickableRunnable(final WeakReference<View> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        public void run() {
            // A view that has already been collected is skipped, and nothing is re-enabled.
            if (weakReference.get() != null) {
                weakReference.get().setEnabled(true);
            }

        }
    }

    /**
     * Message.what codes that mHandler switches on. Being public static, other classes can build
     * Messages with them.
     */
    public static final int getinfo_ok = 10;
    public static final int getinfo_fail = 11;
    public static final int getchatroom_info_ok = 12;
    public static final int getchatroom_info_fail = 13;
    public static final int getinfo_ok_subei = 14;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this listener, so
     * messages posted from pool threads are handled on that thread, normally the main thread when
     * the listener is built in an Activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading view is hidden before the switch, so every message clears it, including
            // failures and unknown codes.
            if (!mActivity.isFinishing()) {
                ((AppMsgActivity) mActivity).dissWeiXinLoading();
            }
            switch (msg.what) {
                case getinfo_ok:
                    Bundle data = msg.getData();
                    String status = data.getString("status");
                    // An empty status or any status other than "6" reopens the team chat using
                    // savemap from the latest click.
                    if (TextUtils.isEmpty(status) || !status.equals("6")) {//进入队聊

                        jumptoMsgChatActitivity(savemap);
                    } else {
                        // With status "6" the data must contain tasktype; a missing value makes
                        // equals throw NullPointerException.
                        String tasktype = data.getString("tasktype");
                        //tasktype  =  14 则代表是 结构化报告 则跳转到结构化报告Native页面
                        if (tasktype.equals("14")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ViewReportsActivity.class);
                            intent.putExtra("taskid", String.valueOf(savemap.get("taskid")));
                            // Here tasktype is put as a String, whereas the medicalTeamMessage
                            // path puts it as an int.
                            intent.putExtra("tasktype", tasktype);
                            mContext.startActivity(intent);

                        } else {
                            String reportUrl = data.getString("reportUrl");
                            // With an empty reportUrl nothing opens.
                            if (!TextUtils.isEmpty(reportUrl)) {
                                String taskid = String.valueOf(savemap.get("taskid"));
                                Intent intent = new Intent();
                                intent.putExtra(WebviewActivity.URL_PATH, reportUrl);
                                intent.putExtra("taskId", taskid);
                                intent.putExtra("tasktype", String.valueOf(tasktype));
                                intent.setClass(mContext, WebviewActivity.class);
                                mContext.startActivity(intent);
                            }

                        }

                    }

                    break;
                case getinfo_fail:
                    // A failure message carries its text in obj, and that text is shown as a
                    // toast.
                    String msg2 = (String) msg.obj;
                    CommonUtils.showToast(mContext, msg2);
                    break;
                case getchatroom_info_ok:
                    ChatRoomBean chatRoomBean = (ChatRoomBean) msg.obj;
                    // Status 4 shows the meeting-ended message; any other status opens
                    // ChatroomActivity with the bean as an extra, which putExtra accepts only
                    // because the bean is Parcelable or Serializable.
                    if (chatRoomBean.getStatus() == 4) {
                        CommonUtils.showToast(mContext, mContext.getString(R.string.metting_end));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChatroomActivity.class);
                        intent.putExtra("chatroombean", chatRoomBean);
                        mContext.startActivity(intent);
                    }
                    break;
                case getinfo_ok_subei:
                    Bundle bundle = msg.getData();
                    // currentState must be present, since equals is called on it; an unrecognised
                    // value falls through all four checks and does nothing.
                    String currentState = bundle.getString("currentState");
                    String taskId = bundle.getString("taskId");
                    String tid = bundle.getString("tid");
                    if (currentState.equals("pay_success")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, InternetConsultActivity.class);
                        intent.putExtra("taskid", taskId);
                        mContext.startActivity(intent);
                    } else if (currentState.equals("consultation")) {
                        Bundle mbundle = new Bundle();
                        mbundle.putString("taskid", taskId);
                        mbundle.putBoolean("isSubei", true);
                        // Uses the same subei customization and isSubei flag as
                        // jumptoMsgChatActitivity applies for task type 10.
                        TeamMessageActivity.startWithBundle3(mActivity, tid, mbundle, SessionHelper.getsubeiCustomization(), null, null, 4);

                    } else if (currentState.equals("finish")) {

                        CommonUtils.showToast(mContext, "该会诊已完成");

                    } else if (currentState.equals("back")) {

                        CommonUtils.showToast(mContext, "该任务已经退单");
                    }
                    break;
            }
        }
    };

    /**
     * 跳转到消息界面
     */
    private void jumptoMsgChatActitivity(Map<String, Object> map) {

        // String.valueOf turns an absent taskid into "null", so the empty check below fails only
        // for a literally empty string. For example, a map without taskid still gets taskid "null"
        // and comefrom "appmsg" in the bundle.
        String taskid = String.valueOf(map.get("taskid"));
        String tasktype = String.valueOf(map.get("tasktype"));
        // tid is cast directly and is null when absent; it is passed on unchanged.
        String tid = (String) map.get("tid");
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(taskid)) {
            bundle.putString("taskid", taskid);
            bundle.putString("comefrom", "appmsg");
            // tasktype goes into the bundle only when the key exists, though the routing below
            // still reads the "null" text when it does not.
            if (map.containsKey("tasktype")) {
                bundle.putString("tasktype", String.valueOf(map.get("tasktype")));
            }
            tasktype = String.valueOf(map.get("tasktype"));
        }

        // Routing by task type: "7" or "8" uses the chaosheng customization, "10" the subei one
        // plus the isSubei flag, "35" the remote team one, and anything else, including "null",
        // the default team customization.
        if (!TextUtils.isEmpty(tasktype) && (tasktype.equals("7") || tasktype.equals("8"))) {
            TeamMessageActivity.startWithBundle3(mActivity, tid, bundle, SessionHelper.getchaoshengCustomization(), null, null, 4);

        } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("10")) {
            bundle.putBoolean("isSubei", true);
            TeamMessageActivity.startWithBundle3(mActivity, tid, bundle, SessionHelper.getsubeiCustomization(), null, null, 4);
        } else if (TextUtils.equals(tasktype, "35")) {
            TeamMessageActivity.startWithBundle3(mActivity, tid, bundle, SessionHelper.getRemoteTeamCustomization(), null, null, 4);
        } else {
            TeamMessageActivity.startWithBundle3(mActivity, tid, bundle, SessionHelper.getMyTeamCustomization(), null, null, 4);
        }

    }


    /**
     * Asks the server about the current account before opening a one-to-one chat with pAccid. The
     * loading view is shown through an unchecked cast, so an AppMsgActivity host is required.
     */
    public void goPatienetChat(final String pAccid) {
        ((AppMsgActivity) this.mActivity).showWeiXinLoading();
        RetrofitManager.getInstance().getService()
                .deterMineInfo(
                        MyApplication.getInstance().accountID,
                        null
                )
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        ((AppMsgActivity) mActivity).dissWeiXinLoading();
                        // Error handling is handed to HttpExceptionUtil. Its cancel callback shows
                        // the exception message, and sure does nothing here.
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        ((AppMsgActivity) mActivity).dissWeiXinLoading();
                        // Success here means code 0, unlike getArticleStatus, which checks for
                        // 200; any other code shows the server message.
                        if (responseBase.getCode() == 0) {
                            SessionHelper.startP2PSession(mContext, pAccid);
                        } else {
                            CommonUtils.showToast(mContext, responseBase.getMsg());
                        }

                    }
                });


    }

    /**
     * 文章审核跳转
     *
     * @param articleId 文章id
     */
    private void getArticleStatus(final int articleId) {
        ((AppMsgActivity) this.mActivity).showWeiXinLoading();
        // Looks up the article's audit state and opens a view or editor that depends on its type
        // and status; results arrive through the schedulers applied by applySchedulersImmediately.
        RetrofitManager.getInstance().getService()
                .getArticleStatus(
                        MyApplication.getInstance().accountID,
                        articleId
                )
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ((AppMsgActivity) mActivity).dissWeiXinLoading();
                        CommonUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        ((AppMsgActivity) mActivity).dissWeiXinLoading();
                        // Only code 200 is treated as success; an empty or null data map then does
                        // nothing.
                        if (responseBase.getCode() == 200) {
                            Map map;
                            map = (Map) responseBase.getData();
                            if (map != null && map.size() > 0) {
                                // The concatenation turns missing fields into the text "null", so
                                // the equals checks below never throw; they simply match nothing.
                                String auditStatus = "" + map.get("auditStatus");
                                String type = "" + map.get("type");
                                String title = "" + map.get("title");
                                //判断审核状态
                                if (type.equals("COMMON")) {
                                    //普通文章，跳转到h5页面
                                    if (auditStatus.equals("PENDING") || auditStatus.equals("APPROVED")) {//审核中或已通过
                                        // Pending and approved articles open the read view, with
                                        // the doctor id and status in the query.
                                        articleUrl = "https://pay.doctorapp.example/article/index.html?id=" + articleId + "&doctorid=" + MyApplication.getInstance().accountID + "&status=" + auditStatus;
                                    } else if (auditStatus.equals("REJECTED")) {//驳回的h5上编辑
                                        // A rejected common article opens the web editor, whose
                                        // URL carries only the article id.
                                        articleUrl = "https://webapp.doctorapp.example/mobile/common_controller/newarticle.html?id=" + articleId;
                                    }
                                    // For a COMMON article with any other status, articleUrl is
                                    // not reassigned here, so the WebView gets the field's
                                    // previous value.
                                    Intent intent = new Intent();
                                    intent.putExtra(WebviewActivity.URL_PATH, articleUrl);
                                    intent.setClass(mContext, WebviewActivity.class);
                                    mContext.startActivity(intent);
                                } else if (type.equals("PAPER")) {
                                    //论文文章，需要区分
                                    if (auditStatus.equals("PENDING") || auditStatus.equals("APPROVED")) {//审核中或已通过
                                        // Papers that are pending or approved open the same read
                                        // view as common articles.
                                        articleUrl = "https://pay.doctorapp.example/article/index.html?id=" + articleId + "&doctorid=" + MyApplication.getInstance().accountID + "&status=" + auditStatus;
                                        Intent intent = new Intent();
                                        intent.putExtra(WebviewActivity.URL_PATH, articleUrl);
                                        intent.setClass(mContext, WebviewActivity.class);
                                        mContext.startActivity(intent);
                                    } else {//论文驳回，需要na编辑

                                        // Any other paper status, including a missing one, opens
                                        // the native editor with from 1, the title and the article
                                        // id as a string. A type other than COMMON or PAPER opens
                                        // nothing.
                                        Intent intent = new Intent(mContext, SendArticleActivity.class);
                                        intent.putExtra("from", 1);
                                        intent.putExtra("title", title);
                                        intent.putExtra("articleId", "" + articleId);
                                        mContext.startActivity(intent);
                                    }

                                }

                            }


                        } else {
                            // A non-200 response shows getMessage here, whereas goPatienetChat
                            // shows getMsg.
                            CommonUtils.showToast(mContext, responseBase.getMessage());
                        }

                    }
                });

    }
}
