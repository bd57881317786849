/*
 * Dialog whose content is an action sheet with one action and a cancel entry; index 0 calls the
 * subclass's onAction and any other index dismisses. onAction is not followed by a dismiss, so the
 * subclass decides when to close.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.app.Dialog;
import android.content.Context;

import com.gartaro.mingjiaonline_doctor.my.ActionSheet;

/**
 * 底部单项操作框：一个操作按钮（点后回调 onAction）和取消按钮
 */
public abstract class ActionSheetDialog extends Dialog {

    public ActionSheetDialog(Context context, String actionText) {
        super(context);
        setContentView(ActionSheet.createSheet(this, "取消", new String[]{actionText}, index -> {
            if (index == 0) {
                onAction();
            } else {
                dismiss();
            }
        }));
    }

    public abstract void onAction();
}
