/*
 * Base for screens: it fixes the order of the set-up hooks in onCreate and wraps the base context
 * for locale and view inflation. It also offers status-bar styling, a lazily built loading dialog
 * and a request dialog. Subclasses implement the four hooks; each hook runs once per onCreate,
 * after super.onCreate, with mContext already set.
 */
package com.gartaro.mingjiaonline_doctor;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * 界面基类：onCreate 依次调用 loadViewLayout、findViewById、setListener、processLogic
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs; showWeiXinLoading builds its dialog from it.
     */
    public Context mContext;
    private UIProgressDialog mUIProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks so they can use mContext.
        mContext = this;
        // The layout must load first so the next hook can find views. setListener needs those
        // views, and processLogic runs last.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /** 加载布局 */
    protected abstract void loadViewLayout();

    /** 获取控件 */
    protected abstract void findViewById();

    /** 设置监听 */
    protected abstract void setListener();

    /** 业务逻辑 */
    protected abstract void processLogic();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied first and ViewPump wraps the result, so inflation sees the chosen
        // language.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }

    /**
     * 设置状态栏字色（深色）
     */
    protected void setSystemUIVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            // Keeps the existing flags and adds fullscreen layout, stable layout and light status
            // bar, which gives dark icons. The light flag only takes effect on API 23 and above.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置状态栏字色（白色）
     */
    protected void setWhiteSystemUIVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Replaces all flags, so a light status bar set earlier is cleared and the icons turn
            // light.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** 加载框能否点外部取消 */
    protected boolean dialogCancelOutSide() {
        // Subclasses return false to make the loading dialog non-cancelable.
        return true;
    }

    public void showWeiXinLoading() {
        // The dialog is built once and reused. The cancel setting is read only here, so a later
        // change in dialogCancelOutSide has no effect.
        if (mUIProgressDialog == null) {
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(mContext)
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            // Zero dim leaves the screen behind the dialog undarkened.
            mUIProgressDialog.setDimAmount(0f);
            if (!dialogCancelOutSide()) {
                mUIProgressDialog.setCancelable(false);
            }
        }
        // Skips showing while the activity is finishing and does not re-show a dialog that is
        // already open.
        if (!isFinishing() && !mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }

    public void dissWeiXinLoading() {
        // The isDestroyed check keeps dismiss from running on a destroyed activity.
        if (!isDestroyed() && mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
            mUIProgressDialog.dismiss();
        }
    }

    /**
     * 请求中对话框，宽为屏宽的 0.6
     */
    public Dialog creatRequestDialog(Context context, String message) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 60% of the ScreenUtil width, e.g. 1080 px gives 648. It is written into the
        // window's attribute object.
        lp.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.6);
        TextView tvLoad = (TextView) dialog.findViewById(R.id.tvLoad);
        // A null or empty message falls back to the sending_request string.
        if (message == null || message.length() == 0) {
            tvLoad.setText(R.string.sending_request);
        } else {
            tvLoad.setText(message);
        }
        // Returned without being shown; the caller decides when to show it.
        return dialog;
    }
}
