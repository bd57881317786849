/*
 * Shows ready-made confirm dialogs: each build method inflates operate_dialog or operate_dialog2,
 * fills title, description and button texts, wires the buttons, then shows the view through
 * ApplicationDialog.Builder with the dialog_scale_anim style. Every button handler dismisses first
 * and then calls the optional listener. The handlers read the static dialog field when clicked, so
 * they act on the dialog most recently built by any of these methods.
 */
package com.gartaro.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

public class OperateDialog {

    /**
     * Assigned after the click handlers are created; it is read only when a button is clicked, by
     * which point show has set it.
     */
    private static ApplicationDialog dialog;

    /**
     * Receives true from confirm buttons; only the build variant with int button texts also
     * reports false, from its cancel button.
     */
    public interface OnConfirmListener {
        void onConfirm(boolean isConfirm);
    }

    /**
     * Called with true from the cancel button in the variants that take this listener.
     */
    public interface OnCancelListener {
        void onCancel(boolean isCancel);
    }

    /**
     * Sets only the description, from a string resource id, so the title keeps its layout text.
     * Cancel just dismisses with no callback, and the width comes from DisplayUtils.dp2px(270.0F).
     */
    public static void build(Activity context, int descResId, OnConfirmListener onConfirmListener) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.operate_dialog, null);
        TextView title = view.findViewById(R.id.title);
        TextView operateBtn = view.findViewById(R.id.cancel);
        TextView operateBtn2 = view.findViewById(R.id.confirm);
        //描述
        TextView operateDesc = view.findViewById(R.id.desc);
        operateDesc.setText(descResId);

        operateBtn.setOnClickListener(v -> dialog.dismiss());
        operateBtn2.setOnClickListener(v -> {
            dialog.dismiss();
            OnConfirmListener listener = onConfirmListener;
            if (listener != null) {
                listener.onConfirm(true);
            }
        });

        // Cancelable is left at its default, so the back key or an outside touch closes it without
        // any listener call.
        dialog = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim)
                .setContentView(view)
                .setWidthAndHeight(DisplayUtils.dp2px(270.0F), WindowManager.LayoutParams.WRAP_CONTENT)
                .show();

    }

    /**
     * Sets title, description and confirm text from strings; cancel only dismisses.
     */
    public static void build(Activity context, String title, String desc, String sureText, OnConfirmListener onConfirmListener) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.operate_dialog, null);
        TextView mTitle = view.findViewById(R.id.title);
        TextView operateBtn = view.findViewById(R.id.cancel);
        TextView operateDesc = view.findViewById(R.id.desc);
        TextView operateBtn2 = view.findViewById(R.id.confirm);

        //描述
        mTitle.setText(title);
        operateDesc.setText(desc);
        operateBtn2.setText(sureText);
        operateBtn.setOnClickListener(v -> dialog.dismiss());
        operateBtn2.setOnClickListener(v -> {
            dialog.dismiss();
            OnConfirmListener listener = onConfirmListener;
            if (listener != null) {
                listener.onConfirm(true);
            }
        });
        // Width is the available screen width minus dp2px(56.0F): for a width of 1080 and a dp2px
        // result of 168 the dialog is 912 pixels wide, and height wraps its content.
        dialog = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim)
                .setContentView(view)
                .setWidthAndHeight(DisplayUtils.getAvailableScreenWidth(context) - DisplayUtils.dp2px(56.0F), WindowManager.LayoutParams.WRAP_CONTENT)
                .show();

    }

    /**
     * Like the five-argument String variant, but cancel reports onCancel(true) after dismissing.
     */
    public static void build(Activity context, String title, String desc, String sureText, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.operate_dialog, null);
        TextView mTitle = view.findViewById(R.id.title);
        TextView operateBtn = view.findViewById(R.id.cancel);
        TextView operateDesc = view.findViewById(R.id.desc);
        TextView operateBtn2 = view.findViewById(R.id.confirm);

        //描述
        mTitle.setText(title);
        operateDesc.setText(desc);
        operateBtn2.setText(sureText);
        operateBtn.setOnClickListener(v -> {
            dialog.dismiss();
            OnCancelListener listener = onCancelListener;
            if (listener != null) {
                listener.onCancel(true);
            }
        });
        operateBtn2.setOnClickListener(v -> {
            dialog.dismiss();
            OnConfirmListener listener = onConfirmListener;
            if (listener != null) {
                listener.onConfirm(true);
            }
        });
        dialog = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim)
                .setContentView(view)
                .setWidthAndHeight(DisplayUtils.getAvailableScreenWidth(context) - DisplayUtils.dp2px(56.0F), WindowManager.LayoutParams.WRAP_CONTENT)
                .show();

    }

    /**
     * Same texts, width and button wiring as the six-argument build.
     */
    public static void build3(Activity context, String title, String desc, String sureText, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.operate_dialog, null);
        TextView mTitle = view.findViewById(R.id.title);
        TextView operateBtn = view.findViewById(R.id.cancel);
        TextView operateDesc = view.findViewById(R.id.desc);
        TextView operateBtn2 = view.findViewById(R.id.confirm);

        //描述
        mTitle.setText(title);
        operateDesc.setText(desc);
        operateBtn2.setText(sureText);
        operateBtn.setOnClickListener(v -> {
            dialog.dismiss();
            OnCancelListener listener = onCancelListener;
            if (listener != null) {
                listener.onCancel(true);
            }
        });
        operateBtn2.setOnClickListener(v -> {
            dialog.dismiss();
            OnConfirmListener listener = onConfirmListener;
            if (listener != null) {
                listener.onConfirm(true);
            }
        });
        dialog = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim)
                .setContentView(view)
                .setWidthAndHeight(DisplayUtils.getAvailableScreenWidth(context) - DisplayUtils.dp2px(56.0F), WindowManager.LayoutParams.WRAP_CONTENT)
                .show();

    }

    /**
     * Looks up only title, desc and confirm in operate_dialog2, so confirm is the one wired
     * action.
     */
    public static void build2(Activity context, String title, String desc, String sureText, OnConfirmListener onConfirmListener) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.operate_dialog2, null);
        TextView mTitle = view.findViewById(R.id.title);
        TextView operateDesc = view.findViewById(R.id.desc);
        TextView operateBtn2 = view.findViewById(R.id.confirm);

        //描述
        mTitle.setText(title);
        operateDesc.setText(desc);
        operateBtn2.setText(sureText);

        operateBtn2.setOnClickListener(v -> {
            dialog.dismiss();
            OnConfirmListener listener = onConfirmListener;
            if (listener != null) {
                listener.onConfirm(true);
            }
        });
        // Not cancelable, so the back key and outside touches do not close it; confirm or code
        // calling dismiss are the ways out.
        dialog = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim)
                .setContentView(view)
                .setCancelAble(false)
                .setWidthAndHeight(DisplayUtils.getAvailableScreenWidth(context) - DisplayUtils.dp2px(56.0F), WindowManager.LayoutParams.WRAP_CONTENT)
                .show();

    }

    /**
     * Both buttons report through the one OnConfirmListener: cancel gives false, confirm gives
     * true. Button texts are string resource ids, and the dialog cannot be cancelled by back key
     * or outside touch.
     */
    public static void build(Activity context, String title, int cancelText, int sureText, OnConfirmListener onConfirmListener) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.operate_dialog, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView operateBtn = view.findViewById(R.id.cancel);
        TextView operateBtn2 = view.findViewById(R.id.confirm);
        //标题
        titleTv.setText(title);
        //取消按钮
        if (cancelText != 0) {
            // Reached only for a nonzero cancelText, which is used as a string resource; 0 takes
            // the else branch and hides the button with GONE, leaving only confirm.
            operateBtn.setVisibility(View.VISIBLE);
            operateBtn.setText(cancelText);
        } else {
            operateBtn.setVisibility(View.GONE);
        }
        operateBtn.setOnClickListener(v -> {
            dialog.dismiss();
            OnConfirmListener listener = onConfirmListener;
            if (listener != null) {
                listener.onConfirm(false);
            }
        });
        //确定按钮
        operateBtn2.setText(sureText);
        operateBtn2.setOnClickListener(v -> {
            dialog.dismiss();
            OnConfirmListener listener = onConfirmListener;
            if (listener != null) {
                listener.onConfirm(true);
            }
        });

        // Fixed dp2px(270.0F) width, like the variant that takes a description resource id.
        dialog = new ApplicationDialog.Builder(context, R.style.dialog_scale_anim)
                .setContentView(view)
                .setWidthAndHeight(DisplayUtils.dp2px(270.0F), WindowManager.LayoutParams.WRAP_CONTENT)
                .setCancelAble(false)
                .show();

    }
}
