/*
 * Reuses the user profile layout to show a robot: the title, and the account as its name, with the
 * add-friend button hidden. Back and send are the only views with listeners. Either click closes
 * the screen, and send first opens a peer-to-peer session with the account.
 */
package com.gartaro.mingjiaonline_doctor.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

/**
 * 机器人资料：帐号与发消息
 */
public class RobotProfileActivity extends BaseActivity implements View.OnClickListener {
    private String account;

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, RobotProfileActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_user_profile);
        // Null if the starter gave no account; the name view then shows nothing.
        account = getIntent().getStringExtra("account");
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.user_information);
        ((TextView) findViewById(R.id.tv_name)).setText(account);
        findViewById(R.id.bt_add_friend).setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.bt_send).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_send) {
            SessionHelper.startP2PSession(this, account);
        }
        // Runs for both buttons, so the profile is already gone when the chat opens.
        finish();
    }
}
