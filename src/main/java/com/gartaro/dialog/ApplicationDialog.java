/*
 * Defines a Dialog that is built only through its nested Builder. The setters record content,
 * texts, click listeners, window size, gravity, animation and cancel behaviour into a
 * DialogController.AlertParams, and create() makes the dialog and hands those params to its
 * controller through assemble. The layout must be set with setContentView before create, or
 * assemble throws. show() builds and displays in one step, skipping display for a finishing
 * Activity.
 */
package com.gartaro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.gartaro.mingjiaonline_doctor.R;

public class ApplicationDialog extends Dialog {

    private final DialogController controller;

    /**
     * Private so that instances come only from Builder; the controller is bound to this dialog's
     * window at construction.
     */
    private ApplicationDialog(Context context, int themeResId) {
        super(context, themeResId);
        controller = new DialogController(this, getWindow());
    }

    /**
     * Each Builder owns one AlertParams, so every setter call edits the same settings until create
     * reads them.
     */
    public static class Builder {
        private final DialogController.AlertParams params;

        public Builder(Context context) {
            this(context, R.style.dialog);
        }

        public Builder(Context context, int themeResId) {
            params = new DialogController.AlertParams(context, themeResId);
        }

        /**
         * Clears any layout id so assemble uses this view; whichever setContentView overload runs
         * last wins.
         */
        public Builder setContentView(View view) {
            params.contentView = view;
            params.contentViewResId = 0;
            return this;
        }

        public Builder setContentView(int layoutId) {
            params.contentView = null;
            params.contentViewResId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            params.textArray.put(viewId, text);
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener clickListener) {
            params.clickArray.put(viewId, clickListener);
            return this;
        }

        public Builder fullScreenWidth() {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * With false the gravity still moves to the bottom, but any animation set earlier is kept.
         */
        public Builder fromBottom(boolean isAnimation) {
            if (isAnimation) {
                params.animation = R.style.dialog_from_bottom_anim;
            }
            params.gravity = Gravity.BOTTOM;
            return this;
        }

        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder addDefaultAnim() {
            params.animation = R.style.dialog_from_bottom_anim;
            return this;
        }

        public Builder setAnim(int res) {
            params.animation = res;
            return this;
        }

        /**
         * One flag covers both the back key and touches outside the window, see create.
         */
        public Builder setCancelAble(boolean cancelAble) {
            params.cancelAble = cancelAble;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            params.onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.onDismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            params.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * Package-private, so code outside this package reaches it through show; all params are
         * applied before the dialog is shown.
         */
        ApplicationDialog create() {
            ApplicationDialog dialog = new ApplicationDialog(params.context, params.themeResId);
            params.assemble(dialog.controller);
            // With false the dialog closes only when code calls dismiss, for example from a button
            // handler.
            dialog.setCancelable(params.cancelAble);
            dialog.setCanceledOnTouchOutside(params.cancelAble);
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            dialog.setOnKeyListener(params.onKeyListener);

            return dialog;
        }

        /**
         * Returns the dialog even when it was not shown, so the caller still holds a reference to
         * it.
         */
        public ApplicationDialog show() {
            ApplicationDialog dialog = create();
            // An Activity that is finishing gets no dialog shown; any other Context is shown
            // without this check.
            if (params.context instanceof Activity) {
                Activity dAty = (Activity) params.context;
                if (!dAty.isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
            return dialog;
        }
    }
}
