/*
 * Base activity for the UIKit screens: wires a Toolbar from ToolBarOptions and keeps it in step
 * with the activity title, lazily creates a main-thread Handler and a loading dialog, toggles the
 * soft keyboard for the focused view, and places TFragments into their own containers. The toolbar
 * field is set only by setToolBar, so onTitleChanged affects the toolbar only after that call.
 */
package com.netease.nim.uikit.common.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.model.ToolBarOptions;

/**
 * UIKit 界面基类：标题栏、加载框、键盘、子 Fragment
 */
public class UI extends AppCompatActivity {
    private Toolbar toolbar;
    private Handler handler;
    private UIProgressDialog mUIProgressDialog;

    /**
     * Does nothing when the id does not resolve to a Toolbar. Title precedence is titleString,
     * then the string resource titleId, then the activity title; options must be non-null.
     */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        View view = findViewById(toolBarId);
        if (!(view instanceof Toolbar)) {
            return;
        }
        toolbar = (Toolbar) view;
        if (options.titleString != null) {
            toolbar.setTitle(options.titleString);
        } else if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        } else {
            toolbar.setTitle(getTitle());
        }
        if (options.isNeedNavigate) {
            // A zero navigateId keeps the toolbar's current icon while still making the navigation
            // click act as back.
            if (options.navigateId != 0) {
                toolbar.setNavigationIcon(options.navigateId);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Null until setToolBar succeeds; mirrors title changes on the activity into the toolbar.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Unchecked cast: a wrong type at the call site fails with ClassCastException where the result
     * is assigned.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    protected final Handler getHandler() {
        // Created on first use and bound to the main looper, so posted work runs on the UI thread
        // whichever thread calls.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (isShow) {
            // Both branches need a focused view; without one the call has no effect.
            if (getCurrentFocus() != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** 把 fragment 放进它的 containerId；同一容器已有同类 fragment 时返回已有的那个 */
    public TFragment addFragment(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // If the container already holds a fragment of the same class, the passed fragment is
        // discarded and the existing one returned, so callers should use the return value.
        // Otherwise replace removes whatever the container held, and commitAllowingStateLoss lets
        // this run after state is saved at the cost of losing the change on restore.
        Fragment exist = fm.findFragmentById(fragment.getContainerId());
        if (exist != null && exist.getClass() == fragment.getClass()) {
            return (TFragment) exist;
        }
        fm.beginTransaction().replace(fragment.getContainerId(), fragment).commitAllowingStateLoss();
        return fragment;
    }

    public void showWeiXinLoading() {
        if (mUIProgressDialog == null) {
            // Built once and reused; a dim amount of zero leaves the window behind undimmed.
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(this)
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0f);
        }
        // Skips showing on a finishing activity, whose window may no longer accept a dialog.
        if (!isFinishing() && !mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }

    public void DissWeiXinLoading() {
        // The isDestroyed check avoids dismissing a dialog whose window is already gone.
        if (!isDestroyed() && mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
            mUIProgressDialog.dismiss();
        }
    }
}
