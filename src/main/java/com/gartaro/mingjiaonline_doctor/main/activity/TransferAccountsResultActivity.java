/*
 * Shows the details of a money transfer whose fields arrive as Intent extras. from (1 or 2) picks
 * which of two panels is filled, and status (1, 2 or 3) picks the wording, times and icon. Times
 * are second-based strings formatted by stampToDate. The confirm button posts a receipt request
 * for transferid. On success it sends a P2P tip message to SessionId, broadcasts that message, and
 * redraws the screen in the collected state with status set to 2.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.MyBalanceActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TransferAccountsResultActivity extends BaseActivity implements View.OnClickListener{
    private Intent intent;
    /**
     * Copied from the "status" extra, default 0. processLogic handles 1, 2 and 3 only, so other
     * values leave the layout as inflated. getMonery sets it to 2 on success.
     */
    private int status;
    private Button transer_btn,status_btn;
    private TextView trans_time,receive_time,transfer_account_tv,check_tv,
            transfer_time_tv,transfer_status_tv,transfer_account_tv_second,content_tv,receive_time_tv;
    private LinearLayout middle_linear,middle_linear_second;
    private ImageView transfer_status_img;
    /**
     * Copied from the "from" extra, default 0. Value 1 fills middle_linear_second, value 2 fills
     * middle_linear, and any other value fills neither.
     */
    private int from;
    private String transferid;
    private String receiptTime;
    private String addTime;
    private String expireTime;
    private String price;
    /**
     * Account of the P2P session that receives the tip message after a successful receipt.
     */
    private String SessionId=null;
    private String bodyString;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_transfer_accounts_result);
    }

    @Override
    protected void findViewById() {
        // Every extra is read here, so processLogic and getMonery rely on this method having run
        // first.
        intent = getIntent();
        receive_time_tv=(TextView)findViewById(R.id.receive_time_tv);
        receive_time=(TextView)findViewById(R.id.receive_time);
        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText(R.string.transfer);
        trans_time = (TextView)findViewById(R.id.trans_time);
        status=intent.getIntExtra("status",0);
        from=intent.getIntExtra("from",0);
        transferid=intent.getStringExtra("transferid");
        receiptTime=intent.getStringExtra("receiptTime");
        addTime=intent.getStringExtra("addTime");
        expireTime=intent.getStringExtra("expireTime");
        price=intent.getStringExtra("price");
        SessionId=intent.getStringExtra("SessionId");
        transer_btn = (Button) findViewById(R.id.transer_btn);
        transfer_account_tv =(TextView)findViewById(R.id.transfer_account_tv);
        transfer_time_tv =(TextView)findViewById(R.id.transfer_time_tv);
        check_tv=(TextView)findViewById(R.id.check_tv);
        status_btn=(Button)findViewById(R.id.status_btn);
        content_tv=(TextView)findViewById(R.id.content_tv);
        transfer_account_tv_second=(TextView)findViewById(R.id.transfer_account_tv_second);
        transfer_status_tv=(TextView)findViewById(R.id.transfer_status_tv);
        transfer_status_img=(ImageView)findViewById(R.id.transfer_status_img);
        middle_linear=(LinearLayout)findViewById(R.id.middle_linear);
        middle_linear_second=(LinearLayout)findViewById(R.id.middle_linear_second);

    }

    @Override
    protected void setListener() {
        transer_btn.setOnClickListener(this);
        status_btn.setOnClickListener(this);
        check_tv.setOnClickListener(this);
        this.findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        switch (from){
            case 1:
                switch (status){
                    // status_btn keeps its layout visibility only in this case and gets the
                    // confirm text. The other two from-1 cases hide it.
                    case 1:
                        transfer_status_tv.setText(R.string.money_confirmed);
                        transfer_time_tv.setText(getResources().getString(R.string.transfer_time)+"："+stampToDate(addTime));
                        transfer_account_tv_second.setText(price);
                        transfer_status_img.setBackgroundResource(R.drawable.transfer_status_wait);
                        middle_linear.setVisibility(View.GONE);
                        check_tv.setText(R.string.one_day_return);
                        middle_linear_second.setVisibility(View.VISIBLE);
                        status_btn.setText(R.string.confirm_money);
                        break;
                    case 2:
                        transfer_time_tv.setText(getResources().getString(R.string.transfer_time)+"："+stampToDate(addTime));
                        // receiptTime goes through stampToDate, so it must be a numeric seconds
                        // string whenever status is 2.
                        receive_time_tv.setText(getResources().getString(R.string.collect_time)+"："+stampToDate(receiptTime));
                        middle_linear.setVisibility(View.GONE);
                        transfer_account_tv_second.setText(price);
                        middle_linear_second.setVisibility(View.VISIBLE);
                        transfer_status_tv.setText(R.string.money_collected);
                        transfer_status_img.setBackgroundResource(R.drawable.transfer_status_success);
                        status_btn.setVisibility(View.GONE);
                        check_tv.setText(R.string.view_balance);
                        check_tv.setTextColor(getResources().getColor(R.color.title_blue));
                        break;
                    case 3:
                        transfer_time_tv.setText(getResources().getString(R.string.transfer_time)+"："+stampToDate(addTime));
                        // For status 3 the second time line shows expireTime under the expiry
                        // label instead of a collection time.
                        receive_time_tv.setText(getResources().getString(R.string.expire_date)+"："+stampToDate(expireTime));
                        middle_linear.setVisibility(View.GONE);
                        transfer_account_tv_second.setText(price);
                        middle_linear_second.setVisibility(View.VISIBLE);
                        transfer_status_tv.setText(R.string.expired);
                        transfer_time_tv.setVisibility(View.VISIBLE);
                        status_btn.setVisibility(View.GONE);
                        transfer_status_img.setBackgroundResource(R.drawable.transfer_status_returned);
                        break;
                }
                break;
            case 2:
                switch (status){
                    // In the from-2 layout the status text is hidden while waiting, and the time
                    // goes to trans_time instead of transfer_time_tv.
                    case 1:
                        trans_time.setText(getResources().getString(R.string.transfer_time)+"："+stampToDate(addTime));
                        content_tv.setText(R.string.return_to_you);
                        transfer_status_tv.setText(R.string.money_confirmed);
                        transfer_status_tv.setVisibility(View.GONE);
                        transfer_account_tv.setText(price);
                        transfer_status_img.setBackgroundResource(R.drawable.transfer_status_wait);
                        middle_linear.setVisibility(View.VISIBLE);
                        middle_linear_second.setVisibility(View.GONE);
                        break;
                    case 2:
                        receive_time.setText(getResources().getString(R.string.collect_time)+"："+stampToDate(receiptTime));
                        trans_time.setText(getResources().getString(R.string.transfer_time) +"："+stampToDate(addTime));
                        content_tv.setText(R.string.save_to_other_party);
                        transfer_status_tv.setText(R.string.money_collected);
                        middle_linear.setVisibility(View.VISIBLE);
                        transfer_account_tv.setText(price);
                        middle_linear_second.setVisibility(View.GONE);
                        transfer_status_img.setBackgroundResource(R.drawable.transfer_status_success);
                        break;
                    case 3:
                        trans_time.setText(getResources().getString(R.string.transfer_time)+"："+stampToDate(addTime));
                        receive_time.setText(getResources().getString(R.string.expire_date)+"："+stampToDate(expireTime));
                        middle_linear.setVisibility(View.VISIBLE);
                        transfer_account_tv.setText(price);
                        middle_linear_second.setVisibility(View.GONE);
                        transfer_status_tv.setText(R.string.refunded);
                        // Only this from-2 case sets check_tv's text. A tap on it still does
                        // nothing, because status is not 2.
                        check_tv.setText(R.string.refunded_balance);
                        transfer_time_tv.setVisibility(View.VISIBLE);
                        transfer_status_img.setBackgroundResource(R.drawable.transfer_status_returned);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.check_tv:
                // Opens the balance screen only when status is 2, which includes a receipt just
                // confirmed in getMonery.
                if(status==2){
                    startActivity(new Intent(this, MyBalanceActivity.class));
                }
                break;
            case R.id.transer_btn:
                // Returns RESULT_OK with no data.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.status_btn:
                getMonery();
                break;
        }
    }
    /**
     * Turns a seconds timestamp string into milliseconds by appending "000", e.g. "1700000000"
     * becomes 1700000000000, then formats it as yyyy-MM-dd HH:mm with the default time zone. Null
     * or non-numeric input makes the Long parsing throw NumberFormatException.
     */
    public static   String stampToDate(String s){
        String str=s+"000";
        Long lt=new Long(str);
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(  "yyyy-MM-dd HH:mm" );
        Date date = new Date(Long.parseLong(String.valueOf(lt)));
        res = simpleDateFormat.format(date);
        Log.e("time","time="+str+"         sd="+res);
        return res;
    }
    private void getMonery(){
        Map<String,String> header = new HashMap<>();
        // Fixed request headers. language is "zh" when LocalManageUtil reports 1, otherwise "en".
        header.put("version", "4.0.30");
        header.put("device", "android");
        header.put("client", "doctor");
        header.put("language",LocalManageUtil.getRealdisplayLanguageStr(this)==1?"zh":"en");
        // Form-style body carrying only the transfer id from the Intent.
        bodyString="transferid="+transferid;
        NimHttpClient.getInstance().execute(NetConstant.getReceiptTransfer_URL,header,bodyString,true, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // A non-200 code or an exception ends here with no feedback and no change on
                // screen.
                if (code == 200&&exception==null){
                    // The server's "code" is compared as the string "0" for success; on any other
                    // value its "msg" is shown as a toast.
                    JSONObject json=JSONObject.parseObject(response);
                    String codeResult=json.getString("code");
                    String msg=json.getString("msg");
                    if(codeResult.equals("0")){
                        CustomMessageConfig config = new CustomMessageConfig();
                        // Push is turned off for this tip message.
                        config.enablePush = false;
                        Map<String, Object> map = new HashMap<>();
                        // The tip carries its meaning only in this remote extension; the message
                        // itself is built with no text.
                        map.put("transfertips","99");
                        IMMessage message = MessageBuilder.createTipMessage(SessionId, SessionTypeEnum.P2P);
                        message.setConfig(config);
                        message.setRemoteExtension(map);
                        NIMClient.getService(MsgService.class).sendMessage(message, true);
                        // Broadcast with action "transferintent" carrying the sent message, for
                        // receivers registered for that action.
                        Intent intent=new Intent("transferintent");
                        intent.putExtra("transferdata",message);
                        sendBroadcast(intent);
                        status_btn.setVisibility(View.GONE);
                        // Setting status to 2 makes check_tv open the balance screen, as it would
                        // for a transfer that was already collected.
                        status=2;
                        check_tv.setText(R.string.view_balance);
                        check_tv.setTextColor(getResources().getColor(R.color.title_blue));
                        transfer_status_tv.setText(R.string.money_collected);
                        transfer_status_img.setBackgroundResource(R.drawable.transfer_status_success);

                    }else {
                        Toast.makeText(TransferAccountsResultActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }

}
