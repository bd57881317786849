/*
 * A full-width dialog anchored at the bottom with help, friend, workroom and cancel entries, all
 * sending clicks to one OnInteractionListener. onCreate inflates the layout, then initViews sizes
 * the window and keeps the workroom view, and setListener wires the clicks. hideWorkGroupView and
 * setItemText do nothing until onCreate has found their views.
 */
package com.netease.nim.uikit.session.view.githup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

public class ExpertChooseDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnInteractionListener mListener;
    private TextView tv_choose_help;

    /**
     * The listener receives the clicked View, so it tells the entries apart by the view's id.
     */
    public void setmListener(OnInteractionListener mListener) {
        this.mListener = mListener;
    }

    public interface OnInteractionListener {
        void onInteractionListener(View v);
    }

    /**
     * Both constructors set mContext, which initViews needs to size the window.
     */
    public ExpertChooseDialog(Context context) {
        this(context, R.style.Theme_Dialog_From_Bottom);
        this.mContext = context;
    }

    public ExpertChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_expert);
        initViews();
        setListener();
    }

    private void setListener() {
        tv_choose_help = findViewById(R.id.tv_choose_help);
        tv_choose_help.setOnClickListener(this);
        findViewById(R.id.tv_choose_friend).setOnClickListener(this);
        findViewById(R.id.tv_choose_cancel).setOnClickListener(this);
        findViewById(R.id.tv_choose_workroom).setOnClickListener(this);
    }

    private void initViews() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // widthPixels is in raw pixels, so the window spans the full display width.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;//宽度为屏幕宽度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        woorkgroupview = findViewById(R.id.tv_choose_workroom);
    }

    private View woorkgroupview;

    @Override
    public void onClick(View v) {
        // Calls the listener without a null check, so setmListener must run before the user can
        // tap an entry.
        mListener.onInteractionListener(v);
    }

    /**
     * woorkgroupview is null until initViews runs, so a call made before the dialog is created is
     * ignored.
     */
    public void hideWorkGroupView() {
        if (woorkgroupview != null) {
            woorkgroupview.setVisibility(View.GONE);
        }
    }

    /**
     * tv_choose_help is assigned in setListener, so the label changes only after onCreate.
     */
    public void setItemText(String s) {
        if (tv_choose_help!=null)
            tv_choose_help.setText(s);
    }
}
