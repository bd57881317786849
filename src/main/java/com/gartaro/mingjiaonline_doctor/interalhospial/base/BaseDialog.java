/*
 * Builds a dialog from a fluent Builder that collects content view, gravity, animation, dim and
 * cancelable settings, then applies them all in create. The Builder's generic self type lets
 * subclasses chain their own setters and still get their own type back. create builds the dialog
 * once and caches it, so settings changed later do not reach the existing dialog. show, getDialog,
 * isShowing and dismiss all act on that cached dialog.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

/**
 * 对话框基类，由 Builder 构建：内容布局、位置、动画、背景变暗、可否取消
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Requested in the constructor, before any content is set, since Android requires window
        // features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mGravity = Gravity.CENTER;
        private int mAnimStyle;
        private boolean mBackgroundDim = true;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(int id) {
            // Inflates against a throwaway FrameLayout without attaching, so the root's layout
            // params are read but the view stays free for the dialog to take.
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mBackgroundDim = enabled;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        /** 给控件设置点击事件，回调 onClick */
        public B setOnClickListener(View... views) {
            // Each passed view reports clicks to this builder's onClick, which does nothing here,
            // so subclasses override it to react.
            for (View view : views) {
                view.setOnClickListener(this);
            }
            return (B) this;
        }

        @Override
        public void onClick(View v) {
        }

        public <V extends View> V findViewById(int id) {
            // Works only after a content view is set; before that mContentView is null and this
            // call throws.
            return mContentView.findViewById(id);
        }

        public Context getContext() {
            return mContext;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        public BaseDialog create() {
            // Only the first call builds; later calls return the same dialog unchanged.
            if (mDialog == null) {
                mDialog = new BaseDialog(mContext);
                mDialog.setContentView(mContentView);
                mDialog.setCancelable(mCancelable);
                // Touching outside follows the same flag as back-press cancel.
                mDialog.setCanceledOnTouchOutside(mCancelable);
                Window window = mDialog.getWindow();
                if (window != null) {
                    // A transparent window background lets the content view's own background and
                    // shape show through.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setGravity(mGravity);
                    if (mAnimStyle != 0) {
                        window.setWindowAnimations(mAnimStyle);
                    }
                    // Bottom-anchored dialogs span the full width: gravity BOTTOM or
                    // BOTTOM|CENTER_HORIZONTAL gives MATCH_PARENT, while CENTER gives
                    // WRAP_CONTENT.
                    int width = (mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                            ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                    // Dimming is left as the window has it, so only turning it off needs a change.
                    if (!mBackgroundDim) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                }
            }
            return mDialog;
        }

        public BaseDialog show() {
            create().show();
            return mDialog;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public boolean isShowing() {
            // False until create has run.
            return mDialog != null && mDialog.isShowing();
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }
}
