/*
 * Builds platform AlertDialogs for two cases: a one-button notice that is shown at once, and an
 * OK/Cancel confirm that is returned unshown for the caller to display. Button clicks dismiss the
 * dialog as AlertDialog does by default and then call back.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 常用的提示框
 */
public class EasyAlertDialogHelper {
    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    /** 只有一个按钮的提示框，listener 可空 */
    public static AlertDialog showOneButtonDiolag(Context context, CharSequence title, CharSequence message, CharSequence okText,
                                                  boolean cancelable, final View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // The View argument is always null, since the click comes from a
                            // dialog button rather than a view.
                            listener.onClick(null);
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    /** 确定、取消两个按钮的提示框，由调用方 show */
    public static AlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message, boolean cancelable,
                                                   final OnDialogActionListener listener) {
        // Labels come from the platform's ok and cancel strings; the listener must be non-null
        // because both buttons call it unguarded, and cancelling with back or an outside touch
        // calls neither action.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.doOkAction();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.doCancelAction();
                    }
                }).create();
    }
}
