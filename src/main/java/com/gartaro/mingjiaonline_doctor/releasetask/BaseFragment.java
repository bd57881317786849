/*
 * Base fragment with helpers that open task screens from a Task or ChatRoomBean. Each helper puts
 * its own extras on an Intent and starts the screen. Most use their own request code, so a
 * subclass's onActivityResult can tell the returns apart. Entering a remote consultation runs
 * asynchronously: the loading dialog is shown, a 10-second TIME_OUT message is posted, and the
 * room-info request runs on a pool thread with mHandler. The handler then dismisses the dialog and
 * either opens ChatroomActivity or shows a toast. Several helpers dereference mContext, so it must
 * hold a Context before they are called.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ChatRoomBean;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.ViedeoListActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.ChatroomActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

/**
 * @description 描述  任务操作
 */
public class BaseFragment extends Fragment {

    /**
     * Used to build intents and the loading dialog with no null check, so it must be set before
     * goH5Activity, checkVideotapeActivity, startPayTaskActiity, startPushActiity or
     * showWeiXinLoading run.
     */
    public Context mContext;
    /**
     * Request codes for startActivityForResult; the host's onActivityResult receives the same
     * value back.
     */
    public static final int pay_requst_code = 1;
    public static final int push_requst_task = 2;
    public static final int complete_task_info = 3;
    public static final int go_chatAcitiy = 4;
    public static final int go_h5Acitiy = 5;
    public static final int check_videotape = 6;
    public static final int edit_chatroom = 7;
    public static final int enter_chatroom = 8;
    /**
     * These two are message 'what' values that mHandler switches on, not request codes; they must
     * stay distinct from TIME_OUT (99).
     */
    public static final int getchatroom_info_ok = 12;
    public static final int getinfo_fail = 11;
    public static final int REFRESH_RESULT = 999;


    /**
     * 跳转支付页面
     *
     * @param task
     */
    public void startPayTaskActiity(Task task) {
        Intent intent = new Intent();
        intent.putExtra(PayActivity.TASK_BEAN, task);
        intent.setClass(mContext, PayActivity.class);
        startActivityForResult(intent, pay_requst_code);
    }

    // 去转派页面
    public void startPushActiity(Task task) {
        Intent intent = new Intent();
        // The extra key is the literal "patient_bean", so ConsultActivity has to read that exact
        // key.
        intent.putExtra("patient_bean", task);
        intent.setClass(mContext, ConsultActivity.class);
        startActivityForResult(intent, push_requst_task);
    }




    public void goChatActivity(Task task) {


        // Bundle handed through to TeamMessageActivity; status goes in as an int while tasktype is
        // converted to a String.
        Bundle backBundle = new Bundle();
        backBundle.putString("taskid", task.getTaskid());
        backBundle.putInt("taskStatus", task.getStatus());
        backBundle.putString("tasktype", String.valueOf(task.getTasktype()));

        // Task types 7 and 8 get the chaosheng session customization and every other type gets the
        // team one; both paths return with go_chatAcitiy.
        if (task.getTasktype() == 7 || task.getTasktype() == 8) {
            TeamMessageActivity.startWithBundle_tasklist(this, task.getTid(), backBundle, SessionHelper.getchaoshengCustomization(), null, null, go_chatAcitiy);
        } else {
            TeamMessageActivity.startWithBundle_tasklist(this, task.getTid(), backBundle, SessionHelper.getMyTeamCustomization(), null, null, go_chatAcitiy);

        }

    }

    /**
     * 进入h5页面
     *
     * @param task
     */
    public void goH5Activity(Task task) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebviewActivity.class);
        intent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
        intent.putExtra(WebviewActivity.URL_PATH, task.getTrans_url());
        intent.putExtra(WebviewActivity.TASK_ID, task.getTaskid());
        intent.putExtra(WebviewActivity.TASK_TYPE, String.valueOf(task.getTasktype()));
        startActivityForResult(intent, go_h5Acitiy);


    }

    /**
     * 审核报告
     *
     * @param task
     */
    public void goCheckreportActivity(Task task) {
        // Started with plain startActivity, so no result comes back; getActivity() is used, so the
        // fragment must be attached.
        Intent intent = new Intent();
        intent.putExtra(WebviewActivity.URL_PATH, task.getReportUrl());
        intent.putExtra("taskId", task.getTaskid());
        intent.putExtra("tasktype", task.getTasktype() + "");
        intent.setClass(getActivity(), WebviewActivity.class);
        startActivity(intent);
    }

    public void goViewReportsActivity(Task task) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ViewReportsActivity.class);
        intent.putExtra("taskid", task.getTaskid());
        intent.putExtra("tasktype", task.getTasktype() + "");
        startActivity(intent);
    }

    /**
     * 审阅视频
     */
    public void checkVideotapeActivity(Task task) {
        Intent intent = new Intent();
        intent.setClass(mContext, ViedeoListActivity.class);
        intent.putExtra("taskid", task.getTaskid());
        intent.putExtra("tasktype", task.getTasktype() + "");
        startActivityForResult(intent, check_videotape);


    }

    /**
     * 进入远程会诊
     *
     * @param itemContact
     */
    public void enterRemoteTeaching(ChatRoomBean itemContact) {
        // The dialog is shown and the timeout is queued before the request starts. If nothing
        // arrives within 10,000 ms, the handler gets TIME_OUT and toasts net_is_busy.
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 10 * 1000);
        beginTime = System.currentTimeMillis();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; the reply reaches the UI only through mHandler, together
                // with the start time recorded just above.
                NetTool.getInstance().getRoomInfo(itemContact.getChatroomid(), MyApplication.getInstance().accountID, mHandler, beginTime);

            }
        });



    }

    /**
     * 编辑远程会诊
     *
     * @param itemContact
     */
    public void editRemoteTeaching(ChatRoomBean itemContact) {

        Intent intent = new Intent(getActivity(),
                MeetingActivity.class);
        intent.putExtra("chatroomid", itemContact.getChatroomid());
        intent.putExtra("isCreate", false);
        // Returns under enter_chatroom, the same code used when the room is opened from the
        // handler, so the host cannot tell those two returns apart by code.
        startActivityForResult(intent, enter_chatroom);
    }

    /**
     * Timestamp taken right before the room-info request and passed along with it.
     */
    private long beginTime = 0;

    public void checkRemoteTeachingActivity(ChatRoomBean itemContact) {
        Intent intent = new Intent();
        intent.setClass(mContext, ViedeoListActivity.class);
        intent.putExtra("taskid", itemContact.getChatroomid());


    }

    public static final int BACK_STATUS = 131;
    private static final int TIME_OUT = 99;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A real reply cancels the queued timeout, so a success is not followed by a "busy"
            // toast ten seconds later.
            if (msg.what != TIME_OUT) {
                //消息到了  移除超时消息
                mHandler.removeMessages(TIME_OUT);
            }
            // Runs for every message, including TIME_OUT, so the dialog closes whichever arrives
            // first.
            DissWeiXinLoading();
            switch (msg.what) {


                case getinfo_fail:
                    // msg.obj is cast to String, so the sender must attach the error text there.
                    CommonUtils.showToast(MyApplication.getInstance(), (String) msg.obj);
                    break;
                case getchatroom_info_ok:

                    // The reply can arrive after the fragment is detached, and
                    // startActivityForResult on a detached fragment throws IllegalStateException.
                    if (BaseFragment.this.isAdded()) {

                        ChatRoomBean chatRoomBean = (ChatRoomBean) msg.obj;


                        Intent intent = new Intent();
                        intent.setClass(getContext(), ChatroomActivity.class);
                        intent.putExtra("chatroombean", chatRoomBean);
                        startActivityForResult(intent, enter_chatroom);
                    }

                    break;
                case TIME_OUT:
                    // The timeout only toasts; a reply that still arrives afterwards is handled
                    // normally by the cases above.
                    CommonUtils.showToast(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.net_is_busy));

                    break;
            }
        }

    };
    private UIProgressDialog mUIProgressDialog;

    public void showWeiXinLoading() {
        // Built lazily once and reused; setDimAmount(0) leaves the screen behind undimmed.
        if (mUIProgressDialog == null) {
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(mContext)
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0);
        }
        mUIProgressDialog.show();

    }

    public void DissWeiXinLoading() {
        // Can be called even if the dialog was never created or is already hidden.
        if (mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
            mUIProgressDialog.dismiss();
        }
    }
}
