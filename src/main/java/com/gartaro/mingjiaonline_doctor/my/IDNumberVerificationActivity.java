/*
 * Lets the logged-in doctor submit an ID number and waits for the server's reply. loadViewLayout
 * looks up the account and wires the submit button. The button shows a loading indicator and runs
 * NetTool.editDoctorInfo on a ThreadPoolManager worker, passing mHandler as the callback. mHandler
 * handles each reply on the main thread: message 11 shows an error toast, and message 10 stores
 * the entered number under "idNumber" and closes the page. processLogic uses tv_titile, so it
 * relies on loadViewLayout having bound the views first.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

public class IDNumberVerificationActivity extends BaseActivity {

    public static final int TIME_OUT = 99;

    private TextView tv_right;
    private TextView tv_titile;
    private EditText et_id_no;
    private AccountInfo user;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_edit_id_no);

        // The name held by the application wins; only when it is null or empty does the stored
        // "username" preference supply it.
        String userName = MyApplication.getInstance().userName;
        String username = TextUtils.isEmpty(userName) ?
                SharedPreferencesUtil.getShareString("username", mContext) : userName;
        // The account is looked up once here, and the submit click later reads its doctor id from
        // it.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(username, mContext);

        tv_titile = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_id_no = (EditText) findViewById(R.id.et_id_no);

        tv_right.setText("提交");
        tv_right.setTextColor(getResources().getColor(R.color.green_4DC0A4));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator goes up before the task is queued; mHandler takes it down
                // when any reply arrives.
                showWeiXinLoading();
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // The field text is read on the worker thread when the task runs. The
                        // "editType_id_number" type tells the reply which field was edited, and
                        // mHandler receives the result.
                        NetTool.getInstance().editDoctorInfo(user.getDoctorid(), "", "", "",
                                "", "", "", "", "",
                                "", "", "editType_id_number", mHandler, "",
                                "", et_id_no.getText().toString());
                    }
                });
            }
        });
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        tv_titile.setText("个人信息");
    }

    private Handler mHandler = new Handler(){
        private String editType;

        @Override
        public void handleMessage(Message msg) {
            // Any real reply cancels a pending TIME_OUT message, so a late timeout cannot fire
            // after the result.
            if(msg.what != TIME_OUT){
                mHandler.removeMessages(TIME_OUT);
            }
            // The indicator is dismissed only while the activity is not already closing.
            if(!isFinishing()){
                dissWeiXinLoading();
            }

            switch (msg.what) {
                case 11:
                    // msg.obj is cast to String. A null or empty text shows no toast.
                    String errorStr = (String) msg.obj;
                    if(!TextUtils.isEmpty(errorStr)){
                        CommonUtils.showToast(IDNumberVerificationActivity.this,errorStr);
                    }
                    break;

                case 10:
                    //都更改成功才返回
                    editType = msg.getData().getString("editType");
                    // The number is stored only when the reply's editType matches, but the page
                    // closes on any success message.
                    if(editType.equals("editType_id_number")){
                        SharedPreferencesUtil.setShareString("idNumber",et_id_no.getText().toString(), IDNumberVerificationActivity.this);
                    }
                    finish();
                    break;

                // A timeout needs nothing beyond the dismissal above.
                case TIME_OUT:

                    break;
            }
        }
    };
}
