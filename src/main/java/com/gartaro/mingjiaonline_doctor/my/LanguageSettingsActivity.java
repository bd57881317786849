/*
 * Shows three language choices, automatic (0), Chinese (1) and English (2), and marks the one
 * SPUtil reports as saved. A tap saves the new code through LocalManageUtil. gomainUI then resets
 * the RetrofitManager instance, sends the "ACTION_LOCALE_CHANGED" broadcast and calls
 * MainActivity.reStart. The marks are never updated after a tap, because the screen is left right
 * away.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.my.utils.SPUtil;

public class LanguageSettingsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout auto_ll, china_ll, english_ll;
    private ImageView auto_iv, china_iv, english_iv;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_language_settings);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.select_Language_title);

        auto_iv = (ImageView) findViewById(R.id.auto_iv);
        china_iv = (ImageView) findViewById(R.id.china_iv);
        english_iv = (ImageView) findViewById(R.id.english_iv);
        auto_ll = (LinearLayout) findViewById(R.id.auto_ll);
        china_ll = (LinearLayout) findViewById(R.id.china_ll);
        english_ll = (LinearLayout) findViewById(R.id.english_ll);

        // The saved code is read once here; for a value outside 0–2 no branch matches and no mark
        // is made visible.
        int setLanguageStr = SPUtil.getInstance(LanguageSettingsActivity.this).getSelectLanguage();
        // Logs the display language code LocalManageUtil resolves, at error level; it has no
        // effect on the marks.
        Log.e("RealdisplayLanguage", "" + LocalManageUtil.getRealdisplayLanguageStr(LanguageSettingsActivity.this));
        //0:自动选择,1:中文,2:英文
        if (setLanguageStr == 0) {//0:自动选择
            auto_iv.setVisibility(View.VISIBLE);
            china_iv.setVisibility(View.GONE);
            english_iv.setVisibility(View.GONE);
        } else if (setLanguageStr == 1) {//1:中文
            auto_iv.setVisibility(View.GONE);
            english_iv.setVisibility(View.GONE);
            china_iv.setVisibility(View.VISIBLE);
        } else if (setLanguageStr == 2) {//2:英文
            auto_iv.setVisibility(View.GONE);
            china_iv.setVisibility(View.GONE);
            english_iv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setListener() {
        auto_ll.setOnClickListener(this);
        china_ll.setOnClickListener(this);
        english_ll.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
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
            case R.id.auto_ll:
                // Saving comes before gomainUI so the new code is already stored when the restart
                // happens.
                LocalManageUtil.saveSelectLanguage(LanguageSettingsActivity.this, 0);
                gomainUI();
                break;
            case R.id.china_ll:
                LocalManageUtil.saveSelectLanguage(LanguageSettingsActivity.this, 1);
                gomainUI();
                break;
            case R.id.english_ll:
                LocalManageUtil.saveSelectLanguage(LanguageSettingsActivity.this, 2);
                gomainUI();
                break;

        }

    }

    private void gomainUI() {
        // The steps run in this order: reset the Retrofit manager, broadcast the change, then
        // restart.
        RetrofitManager.getInstance().RetrofitManagerResetting();
        // 刷新界面
        Intent intent = new Intent("ACTION_LOCALE_CHANGED");
        sendBroadcast(intent);

        //相当于重启应用
        MainActivity.reStart(LanguageSettingsActivity.this);
    }

}
