/*
 * Shows a screen saying an app, named by the "appname" intent extra, is unavailable, with that
 * name in the title and the message. A fixed slice of tv_2's text becomes an un-underlined link
 * that opens the phone dialer with a preset number.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

public class NoBuyAppActivity extends BaseActivity {


    private View back;
    private TextView mTitle,tv_1,tv_2;
    private String appname ;



    @Override
    protected void loadViewLayout() {
        mContext = this;

        setContentView(R.layout.activity_appnobuy);
        getIntentdata();
    }

    private void getIntentdata() {
        // Null when the extra is missing. The title then shows nothing, and String.format puts
        // "null" into the message.
        appname = getIntent().getStringExtra("appname");

    }

    @Override
    protected void findViewById() {

        back = findViewById(R.id.v_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_1 = (TextView) findViewById(R.id.tv_1);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new  View.OnClickListener(){

        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.v_back:
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void processLogic() {
        mTitle.setText(appname);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        tv_2.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder style = new SpannableStringBuilder(tv_2.getText().toString());
        int lan = LocalManageUtil.getRealdisplayLanguageStr(this);
        if(lan == 1){
            // Covers characters 6 to 17 when the language code is 1, otherwise 36 to 47, 12
            // characters in each case. tv_2's text must be at least 18 or 48 characters long, or
            // setSpan throws.
            style.setSpan(new myNoUnderlineSpan("4001234567"),6,18 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
            style.setSpan(new myNoUnderlineSpan("4001234567"),36,48 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
       tv_2.setText(style);
        tv_1.setText(String.format(getString(R.string.no_buy_app),appname));

    }

    /**
     * Link span that dials its stored number on tap and draws in a fixed color with no underline.
     */
    private class myNoUnderlineSpan extends ClickableSpan {

        private String mnumber;

        public myNoUnderlineSpan(String number){
            super();
            mnumber = number;
        }

        @Override
        public void onClick(View widget) {
            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mnumber));
            // Starts the dialer as a new task, so the call leaves this app's back stack alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link styling, which uses the link color and an underline.
            ds.setColor(getResources().getColor(R.color.agreeapmient));        // 设置文本颜色
            // 去掉下划线
            ds.setUnderlineText(false);
        }
    }

}
