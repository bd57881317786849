/*
 * Success screen shown after a submission. Both the back view and the back-to-settings button set
 * RESULT_OK and then run the back path. That path, which the system back key also reaches,
 * broadcasts "auth_submit_suceess", brings MainActivity to the front and finishes this screen.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;

public class SubmmitSuccessActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_submmit_success);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.real_name_autheration);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.btn_back_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both views share one branch, so they behave the same.
            case R.id.btn_back_setting:
            case R.id.v_back:
                setResult(Activity.RESULT_OK);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A system back press arrives here without the setResult call in onClick, so only the two
        // views report RESULT_OK.
        Intent broadcast = new Intent("auth_submit_suceess");
        sendBroadcast(broadcast);

        Intent intent = new Intent();
        intent.setClass(mContext, MainActivity.class);
        // CLEAR_TOP finishes any activities stacked above an existing MainActivity in the task
        // instead of stacking a new copy on top. The super call then finishes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        super.onBackPressed();
    }
}
