/*
 * Binds one ApplicationDialog and its Window to a DialogHelper that finds and updates views inside
 * the content. AlertParams stores the Builder's settings and, in assemble, sets the content view,
 * installs the helper, then applies texts, click listeners and window attributes in that order.
 * setText, getView and setOnClickListener delegate to the helper and need setHelper to have run
 * first.
 */
package com.gartaro.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogController {
    private final ApplicationDialog dialog;
    private final Window window;
    /**
     * Null until setHelper is called, which assemble does; the delegating methods below
     * dereference it.
     */
    private DialogHelper dialogHelper;

    public DialogController(ApplicationDialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    public void setHelper(DialogHelper helper) {
        dialogHelper = helper;
    }

    public void setText(int viewId, CharSequence text) {
        dialogHelper.setText(viewId, text);
    }

    public <T extends View> T getView(int viewId) {
        return dialogHelper.getView(viewId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        dialogHelper.setOnClickListener(viewId, clickListener);
    }

    public ApplicationDialog getDialog() {
        return dialog;
    }

    public Window getWindow() {
        return window;
    }

    public void setViewHelper() {
    }

    public static class AlertParams {
        public Context context;
        public int themeResId;
        //默认点击边界可取消
        public boolean cancelAble = true;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnKeyListener onKeyListener;
        //布局
        public View contentView;
        public int contentViewResId;
        /**
         * Keyed by view id, so a repeated id keeps only the last value set.
         */
        public SparseArray<CharSequence> textArray = new SparseArray<>();
        public SparseArray<View.OnClickListener> clickArray = new SparseArray<>();
        //Dialog Window的属性，可以自己修改
        public int width = WindowManager.LayoutParams.WRAP_CONTENT;
        public int height = WindowManager.LayoutParams.WRAP_CONTENT;
        public int gravity = Gravity.CENTER;
        /**
         * Zero means no animation style is applied and the window animation is left unchanged.
         */
        public int animation = 0;

        public AlertParams(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }


        /**
         * Texts and listeners need the content view in place, so the helper is built and installed
         * before the two loops run.
         */
        public void assemble(DialogController controller) {

            DialogHelper dialogHelper = null;
            if (contentViewResId != 0) {
                dialogHelper = new DialogHelper(context, contentViewResId);
            }
            // When both a layout id and a view are present, the view wins because it replaces the
            // helper built above; Builder clears the other field, so normally only one is set.
            if (contentView != null) {
                dialogHelper = new DialogHelper();
                dialogHelper.setContentView(contentView);
            }
            if (dialogHelper == null) {
                throw new IllegalArgumentException("Please Call Builder.setContentView method before Builder.assemble!");
            }

            // The dialog's content becomes the helper's root, so the lookups below search that
            // same view tree.
            controller.getDialog().setContentView(dialogHelper.getContentView());
            controller.setHelper(dialogHelper);
            controller.setViewHelper();

            //文字集合
            int textArrayLen = textArray.size();
            // SparseArray iterates in ascending key order, so texts are applied by increasing view
            // id; ids not found in the layout are skipped by the helper.
            for (int i = 0; i < textArrayLen; i++) {
                int key = textArray.keyAt(i);
                controller.setText(key, textArray.valueAt(i));
            }
            //点击集合
            int clickArrayLen = clickArray.size();
            for (int i = 0; i < clickArrayLen; i++) {
                int key = clickArray.keyAt(i);
                controller.setOnClickListener(key, clickArray.valueAt(i));
            }

            //设置Dialog Window属性
            Window window = controller.getWindow();
            window.setGravity(gravity);
            // Example: fromBottom(true) on default params gives gravity BOTTOM and a nonzero
            // animation, so both reach the window; fromBottom(false) leaves animation 0 and only
            // gravity changes.
            if (animation != 0) {
                window.setWindowAnimations(animation);
            }

            // Width and height go into the window attributes; after fullScreenWidth the width is
            // MATCH_PARENT while height stays WRAP_CONTENT.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }

    }
}
