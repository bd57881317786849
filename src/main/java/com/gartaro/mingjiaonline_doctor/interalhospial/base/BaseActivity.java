/*
 * Sets up each screen in one fixed order in onCreate: inflate getLayout, set it as content, wire
 * an optional title bar, then call setTitleBar, initView and initData. It also offers Intent
 * readers, a main-thread post helper and a loading dialog built on first use. On destroy it drops
 * pending posts and closes the dialog.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.aries.ui.view.title.TitleBarView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.dialog.WaitDialog;

/**
 * 互联网医院界面基类：布局 getLayout()，标题栏 titleBar（布局中 id 为 titleBar），
 * 依次调用 setTitleBar()、initView()、initData()
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mContext;
    protected View mContentView;
    protected TitleBarView titleBar;
    private BaseDialog mLoadingDialog;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mContentView = LayoutInflater.from(this).inflate(getLayout(), null);
        setContentView(mContentView);
        titleBar = findViewById(R.id.titleBar);
        // The title bar is optional; a layout without R.id.titleBar leaves titleBar null, so
        // subclasses must check it before use.
        if (titleBar != null) {
            titleBar.setTitleMainText(getTitle());
            titleBar.setOnLeftTextClickListener(v -> onBackPressed());
        }
        // Subclass hooks run after the default title and back click are wired, so setTitleBar can
        // override both.
        setTitleBar();
        initView();
        initData();
    }

    protected abstract int getLayout();

    protected abstract void setTitleBar();

    protected abstract void initView();

    protected abstract void initData();

    /** 取 Intent 中的字符串参数 */
    public String getString(String key) {
        return getIntent().getStringExtra(key);
    }

    /** 取 Intent 中的整型参数，无则为 0 */
    public int getInt(String key) {
        // A missing key gives 0, so a stored 0 cannot be told apart from an absent value.
        return getIntent().getIntExtra(key, 0);
    }

    /** 在主线程执行 */
    public boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public void showLoadingDialog() {
        // Built once and reused; the isFinishing check keeps it from showing over a closing
        // screen.
        if (mLoadingDialog == null) {
            mLoadingDialog = new WaitDialog.Builder(this).setMessage(R.string.loading).create();
        }
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending post so queued runnables do not run against a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        super.onDestroy();
    }
}
