/*
 * Builds a loading dialog from the dialog_wait layout that cannot be cancelled, does not dim the
 * screen, and spins an image from the moment the builder is constructed. The message line can be
 * set or hidden through setMessage.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseDialog;

public final class WaitDialog {


    public static final class Builder extends BaseDialog.Builder<Builder> {

        /** 内容文本 */
        private final TextView mMessageView;
        private final ImageView mTvLoading;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_wait);
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            // Not cancelable, so the code that shows it must also dismiss it.
            setCancelable(false);

            mMessageView = findViewById(R.id.tv_wait_message);
            mTvLoading = findViewById(R.id.tv_loading);
            // The rotaterepeat animation starts here, at construction, before the dialog is shown.
            Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.rotaterepeat);
            mTvLoading.startAnimation(animation2);
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            // 如果设置的提示为空就隐藏这个View
            mMessageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
