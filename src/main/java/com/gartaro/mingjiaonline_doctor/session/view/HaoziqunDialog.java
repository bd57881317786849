/*
 * Shows a dialog with three exits: a close icon, a cancel button and a sure button. Each one
 * reports to its own abstract callback and then dismisses the dialog. onCreate inflates the layout
 * and resolves the views used by the text and visibility setters, so those setters need the dialog
 * to have been created first. No default message is set, so the content text stays as the layout
 * defines it until setInfoText is called.
 */
package com.gartaro.mingjiaonline_doctor.session.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

public abstract class HaoziqunDialog extends Dialog implements View.OnClickListener {
	private TextView contentTv;
	private TextView cancel;
	private TextView sure;
	private ImageView iv_close;//关闭图标

	protected HaoziqunDialog(Context context) {
		super(context, R.style.Theme_Dialog_Login_Exception);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_haoqiqun_layout);
		cancel = (TextView) findViewById(R.id.cancle_tv);
		sure = (TextView) findViewById(R.id.tv_sure);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		contentTv = (TextView) findViewById(R.id.content_tv);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		// Outside taps do not close this dialog, so a stray touch never dismisses it without one
		// of the three callbacks.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// Each branch calls its callback before dismiss, so the subclass acts while the dialog is
		// still showing.
		if (v == iv_close){//关闭图标
			closeClickcallBack();
			dismiss();
		}
		if (v == cancel) {//取消
			canceClickcallBack();
			dismiss();
		}
		if (v == sure) {//确定
			sureClickcallBack();
			dismiss();
		}
	}

	public void setCancelText(String str) {
		cancel.setText(str);
	}

	public void setCancelText(int resId) {
		cancel.setText(resId);
	}

	public void setSureText(String str) {
		sure.setText(str);
	}

	public void setSureText(int resId) {
		sure.setText(resId);
	}

	public void setInfoText(String str) {
		contentTv.setText(str);
	}

	public void setInfoText(int resId) {
		contentTv.setText(resId);
	}

	public TextView getCancel() {
		return cancel;
	}

	public void setCancelGone() {
		cancel.setVisibility(View.GONE);
	}

	public void setCloseImageViewGone() {
		// Hiding the close icon leaves cancel and sure as the on-screen ways out; like the other
		// setters it needs onCreate to have run.
		iv_close.setVisibility(View.GONE);
	}

	public abstract void closeClickcallBack();
	public abstract void canceClickcallBack();
	public abstract void sureClickcallBack();
}
