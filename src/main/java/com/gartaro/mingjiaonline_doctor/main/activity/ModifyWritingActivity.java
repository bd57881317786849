/*
 * Lets the user pick one of three text scales (1.0, 1.2 or 1.4) on a slider and previews each
 * choice by resizing this screen's text. Every choice is saved under the "multiple" preference as
 * soon as it is made. On leaving, by the back key or the back view, MainActivity.reStart runs
 * first when the chosen scale differs from the one passed in as the "oldmultiple" extra.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.main.util.SetTextSizeView;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * 设置文字大小界面
 */
public class ModifyWritingActivity extends AppCompatActivity implements SetTextSizeView.OnPointResultListener, View.OnClickListener {
    private SetTextSizeView moveView ;
    private View v_back;
    private TextView text_item,text_tips_one,text_tips_two,tv_title;
    private float oldmultiple;
    private float multiple;
    LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_writing);
        initView();
    }

    private void initView() {
        mLocalBroadcastManager= LocalBroadcastManager.getInstance(this);
        v_back =  findViewById(R.id.v_back);
        text_item =  (TextView)findViewById(R.id.text_item);
        text_tips_two =  (TextView)findViewById(R.id.text_tips_two);
        text_tips_one =  (TextView)findViewById(R.id.text_tips_one);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.font_settings);
        moveView = (SetTextSizeView) findViewById(R.id.textsize_view);
        moveView.setOnPointResultListener(this);
        v_back.setOnClickListener(this);
        // A missing extra means 1.0. A value other than the three presets resets oldmultiple to
        // 1.0 and puts the slider at 0. Since multiple already holds the passed value, leaving
        // without moving the slider still counts as a change.
        oldmultiple = getIntent().getFloatExtra("oldmultiple",1.0f);
        multiple = oldmultiple;
        if(oldmultiple==1.0f){
            moveView.setCurrentProgress(0);
        }else if(oldmultiple==1.2f){
            moveView.setCurrentProgress(1);
        }else if(oldmultiple==1.4f){
            moveView.setCurrentProgress(2);
        }else {
            oldmultiple=1.0f;
            moveView.setCurrentProgress(0);

        }

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
         // The back key is consumed on both down and up, but only ACTION_UP acts, so the screen
         // closes once per press and the default back handling never runs as well.
         if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
             if (event.getAction() == KeyEvent.ACTION_UP) {
             if(oldmultiple!=multiple){
                 MainActivity.reStart(ModifyWritingActivity.this);
             }
             onBackPressed();
             }
             return true;
        }
        // Other keys are passed on to the default dispatch.
        return super.dispatchKeyEvent(event);
    }
    /*
     设置字体大小
 */
    private void SetTextSize(float newMulitple) {
        // The preview size is relative to the starting scale. For example, with old 1.2 and new
        // 1.4 the body text is 14*1.4/1.2 ≈ 16.3 sp and the title is 16*1.4/1.2 ≈ 18.7 sp. With
        // new equal to old they are 14 and 16.
        float textsize=(14*newMulitple)/oldmultiple;
        Log.e("size","newMulitple="+newMulitple+",text_item="+text_item.getTextSize()+",textSize"+textsize);
        text_item.setTextSize(textsize);
        text_tips_two.setTextSize(textsize);
        text_tips_one.setTextSize(textsize);
        tv_title.setTextSize((16*newMulitple)/oldmultiple);

    }
    @Override
    public void onItemMove(int position) {
     //  0：标准，1：大，2：超大
        if(position==0){
            multiple=1.0f;
        }else if(position==1){
            multiple=1.2f;
        }else if(position==2){
            multiple=1.4f;
        }
        // A position outside 0..2 leaves multiple unchanged, but it is still applied and stored.
        SetTextSize(multiple);
        // The value is written on every move, so returning to the starting size is stored too.
        SharedPreferencesUtil.setShareFloat("multiple",multiple,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_back:
                // Uses the same rule as the back key, so both exits behave alike.
                if(oldmultiple!=multiple){
                    MainActivity.reStart(ModifyWritingActivity.this);
                }
                onBackPressed();
                break;
            default:
                break;
        }
    }
    /**
     * The locale-adjusted context is wrapped for ViewPump, so views inflated here go through
     * ViewPump's interceptors.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));

    }
}
