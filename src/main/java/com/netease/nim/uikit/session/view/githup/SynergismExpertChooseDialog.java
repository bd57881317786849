/*
 * A bottom-anchored, full-width dialog with help, friend, mdt_tv, workroom and cancel entries, all
 * forwarding clicks to one OnInteractionListener. With from set to true, the help and friend
 * entries get fixed replacement labels. With from false, mdt_tv and mdt_view are made visible
 * instead. onCreate must call initViews before setListener, because setListener uses the views
 * that initViews looks up.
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

public class SynergismExpertChooseDialog extends Dialog implements View.OnClickListener {
    /**
     * Chooses between the two label variants; it stays false unless the (Context, boolean)
     * constructor is used.
     */
    private boolean from = false;
    private Context mContext;
    private OnInteractionListener mListener;
    private TextView mdt_tv, tv_choose_help, tv_choose_friend;
    private View mdt_view;

    public void setmListener(OnInteractionListener mListener) {
        this.mListener = mListener;
    }

    public interface OnInteractionListener {
        void onInteractionListener(View v);
    }


    /**
     * This constructor leaves mContext unassigned, and initViews reads mContext to size the
     * window.
     */
    public SynergismExpertChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SynergismExpertChooseDialog(Context context, boolean from) {
        this(context, R.style.Theme_Dialog_From_Bottom);
        this.mContext = context;
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_synergism_choose_expert);
        initViews();
        setListener();
    }

    private void setListener() {
        tv_choose_help.setOnClickListener(this);
        mdt_tv.setOnClickListener(this);
        tv_choose_friend.setOnClickListener(this);
        findViewById(R.id.tv_choose_cancel).setOnClickListener(this);
        findViewById(R.id.tv_choose_workroom).setOnClickListener(this);
    }

    private void initViews() {
        mdt_tv = findViewById(R.id.mdt_tv);
        mdt_view = findViewById(R.id.mdt_view);
        tv_choose_help = findViewById(R.id.tv_choose_help);
        tv_choose_friend = findViewById(R.id.tv_choose_friend);
        // The labels and visibility are set once here, so changing from after onCreate has no
        // effect.
        if (from) {
            tv_choose_help.setText("12320平台");
            tv_choose_friend.setText("医联体");
        } else {
            mdt_view.setVisibility(View.VISIBLE);
            mdt_tv.setVisibility(View.VISIBLE);
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The raw pixel display width makes the window span the whole screen.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;//宽度为屏幕宽度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        woorkgroupview = findViewById(R.id.tv_choose_workroom);
    }

    private View woorkgroupview;

    @Override
    public void onClick(View v) {
        // Calls the listener with no null check, so setmListener must come before any tap.
        mListener.onInteractionListener(v);
    }

    /**
     * Ignored before onCreate, since woorkgroupview is looked up in initViews.
     */
    public void hideWorkGroupView() {
        if (woorkgroupview != null) {
            woorkgroupview.setVisibility(View.GONE);
        }
    }
}
