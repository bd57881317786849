/*
 * Lets the doctor choose when incoming calls are accepted: off (0), daytime (1) or all day (2).
 * findViewById loads the current account from the local account store, and the device's is400
 * value on that account decides which check mark is shown. A tap moves the mark at once and sends
 * the new value from a pool thread. The reply comes back through handler. On success it saves the
 * value locally and hands it back to the caller as the "status" extra; on failure it puts the
 * marks back to the stored value.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;

public class IncomingSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the Message.what values that handler switches on; TIME_OUT only shows a busy
     * notice.
     */
    public static final int change_ok = 10;
    public static final int change_fail = 11;
    protected static final int TIME_OUT = 99;

    private LinearLayout close_ll,day_ll,all_day_ll;
    private ImageView close_iv,day_iv,all_day_iv;

    /**
     * Set when each request is sent and read by dissMissWaitDialog to measure how long the reply
     * took.
     */
    private long beginTime;
    private String userName;
    private AccountInfo user;
    private Toast mToast;
    /**
     * Holds the option tapped last and starts at 1 whatever is stored; change_ok saves this field
     * rather than the sent argument, so it must be set before ChangeImcomingCall.
     */
    private int allowCall=1;//0:不接受,1:白天接受,2:全天接受

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_incoming_settings);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.custom_server_incoming_notify);

        // The name kept in application memory comes first; when it is empty, the
        // shared-preferences key "username" is used.
        userName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        }
        // user is read by every later step: the first marks, the request, saving on success and
        // restoring on failure.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);

        close_iv = (ImageView) findViewById(R.id.close_iv);
        day_iv = (ImageView) findViewById(R.id.day_iv);
        all_day_iv = (ImageView) findViewById(R.id.all_day_iv);
        close_ll = (LinearLayout) findViewById(R.id.close_ll);
        day_ll = (LinearLayout) findViewById(R.id.day_ll);
        all_day_ll = (LinearLayout) findViewById(R.id.all_day_ll);

        //0:不接受,1:白天接受,2:全天接受
        if (user.getDevice().getIs400() == 0){
            close_iv.setVisibility(View.VISIBLE);
            all_day_iv.setVisibility(View.GONE);
            day_iv.setVisibility(View.GONE);
        }else if (user.getDevice().getIs400() == 1){
            close_iv.setVisibility(View.GONE);
            all_day_iv.setVisibility(View.GONE);
            day_iv.setVisibility(View.VISIBLE);
        }else  if (user.getDevice().getIs400() == 2){
            close_iv.setVisibility(View.GONE);
            all_day_iv.setVisibility(View.VISIBLE);
            day_iv.setVisibility(View.GONE);
        }else {
            //服务器返回其他状态，都默认为1
            close_iv.setVisibility(View.GONE);
            all_day_iv.setVisibility(View.GONE);
            day_iv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setListener() {
        close_ll.setOnClickListener(this);
        day_ll.setOnClickListener(this);
        all_day_ll.setOnClickListener(this);
        findViewById( R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.close_ll:
                // Each option sets allowCall and moves the mark before the server answers, then
                // sends the value; restoreChoice undoes the marks if the change fails.
                allowCall=0;
                close_iv.setVisibility(View.VISIBLE);
                all_day_iv.setVisibility(View.GONE);
                day_iv.setVisibility(View.GONE);
                ChangeImcomingCall(allowCall);
                break;
            case R.id.day_ll:
                allowCall=1;
                close_iv.setVisibility(View.GONE);
                all_day_iv.setVisibility(View.GONE);
                day_iv.setVisibility(View.VISIBLE);
                ChangeImcomingCall(allowCall);
                break;
            case R.id.all_day_ll:
                allowCall=2;
                close_iv.setVisibility(View.GONE);
                all_day_iv.setVisibility(View.VISIBLE);
                day_iv.setVisibility(View.GONE);
                ChangeImcomingCall(allowCall);
                break;

        }


    }

    /**
     * Sends the value on a pool thread and passes handler for the reply. A failed request also
     * sends handler change_fail.
     */
    private void ChangeImcomingCall(final int allowcall) {
        // This must run before the task is queued, so that a fast reply is timed from this moment.
        beginTime = System.currentTimeMillis();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                try {
                    // handler is passed in so that the reply is processed by handler rather than
                    // on this pool thread.
                    NetTool.getInstance().set_is400_flag(IncomingSettingsActivity.this, user.getDoctorid(), allowcall, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Built without a Looper argument, so it runs on the thread that created the activity; views
     * are touched only from here.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Any real reply removes a pending TIME_OUT message, so a busy notice cannot follow a
            // result.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            dissMissWaitDialog();
            switch (msg.what) {
                // The choice is stored on the cached account and in the local database before
                // finishing, so reopening the screen shows it; the caller receives it under
                // "status".
                case change_ok:
                    showToast(getString(R.string.modify_sucess));
                    user.getDevice().setIs400(allowCall);
                    AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                    Intent intent = new Intent();
                    intent.putExtra("status", allowCall);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case change_fail:// 修改失败
                    // change_fail expects msg.obj to be a String, which is shown as is.
                    String result = (String) msg.obj;
                    showToast(result);
                    restoreChoice();
                    break;
                case TIME_OUT:
                    showToast(getString(R.string.net_is_busy));
                    break;
            }

        }

    };

    /**
     * If the reply arrives within 2000 ms of beginTime, the loading indicator closes after an
     * extra 500 ms wait. For example, a reply at 300 ms closes it at about 800 ms, while a reply
     * at 2500 ms closes it at once.
     */
    public void dissMissWaitDialog() {
        if (System.currentTimeMillis() - beginTime < 2000) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        dissWeiXinLoading();
    }

    /**
     * Cancelling the previous toast makes a new message replace it instead of queuing behind it.
     */
    private void showToast(String showString) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, showString, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void restoreChoice() {
        int saved = user.getDevice().getIs400();
        // Same mapping as findViewById: 0 and 2 are kept and anything else becomes 1, so a stored
        // 5 gives allowCall 1 and the daytime mark.
        allowCall = (saved == 0 || saved == 2) ? saved : 1;
        close_iv.setVisibility(allowCall == 0 ? View.VISIBLE : View.GONE);
        day_iv.setVisibility(allowCall == 1 ? View.VISIBLE : View.GONE);
        all_day_iv.setVisibility(allowCall == 2 ? View.VISIBLE : View.GONE);
    }
}
