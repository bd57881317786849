/*
 * Shows a waiting-for-payment screen for the task id given in the launching intent and waits for a
 * push notification about it. An observer is registered for custom notifications in setListener
 * and removed in onDestroy. When a notification's JSON holds the action "subei_refresh_task" and
 * an actionid equal to this task's id, the screen opens InternetConsultActivity for the task, sets
 * RESULT_OK and finishes.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;

import org.json.JSONObject;

/**
 * 待支付界面
 */
public class SubeiWaitPayActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read in processLogic; notifications are only acted on when their actionid matches it.
     */
    private String taskid;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.acitivity_subeiwaitpay);
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.bt_back).setOnClickListener(this);

    }

    @Override
    protected void setListener() {
        // Passing true registers the observer; onDestroy passes false with the same instance to
        // remove it.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }

    @Override
    protected void processLogic() {
        taskid = getIntent().getStringExtra("taskid");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                this.onBackPressed();
                break;
        }
    }

    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
    public void onEvent(CustomNotification message) {
        String content = message.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(content);
            String action = object.optString("action");
            // optString returns an empty string for a missing key rather than null, so the equals
            // call below cannot throw on a missing id.
            String actionId = object.optString("actionid");
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("subei_refresh_task")) {
                    // Notifications for other tasks are ignored, so only this task's update moves
                    // the user on.
                    if(actionId.equals(taskid)){
                        Intent intent = new Intent(SubeiWaitPayActivity.this, InternetConsultActivity.class);
                        intent.putExtra("taskid", taskid);
                        startActivity(intent);
                        // RESULT_OK tells the screen that launched this one that the task has
                        // moved on, while the consultation screen is opened on top.
                        setResult(RESULT_OK);
                        finish();
                    }

                }
            }
        } catch (Exception e) {
            // Content that is not valid JSON is logged and the notification is dropped.
            e.printStackTrace();
        }
    }
};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer so notifications stop reaching this destroyed activity.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
    }
}
