/*
 * Shows a themed confirm/cancel dialog with the sure_del_record string as its default message and
 * reports each button to the subclass. Cancel calls cancelCallBack and sure calls clickCallBack,
 * and both then dismiss. The text and visibility setters write to views that onCreate looks up, so
 * they work only once the dialog has been created.
 */
package com.gartaro.mingjiaonline_doctor.session.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

public abstract class ConfirmCancelAlertDialog2 extends Dialog implements View.OnClickListener {
	private TextView info;
	private TextView cancel;
	private TextView sure;

	protected ConfirmCancelAlertDialog2(Context context) {
		super(context, R.style.Theme_Dialog_Login_Exception);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_canel_and_sure_layout);
		cancel = (TextView) findViewById(R.id.cancle_tv);
		sure = (TextView) findViewById(R.id.tv_sure);
		info = (TextView) findViewById(R.id.title);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		info.setText(R.string.sure_del_record);
		// An outside tap closes the dialog without calling either callback, so subclasses cannot
		// count on cancelCallBack for every way the dialog goes away.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if (v == cancel) {
			cancelCallBack();
			dismiss();
		}
		if (v == sure) {
			clickCallBack();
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
		info.setText(str);
	}

	public void setInfoText(int resId) {
		info.setText(resId);
	}

	public TextView getCancel() {
		return cancel;
	}

	public void setCancelGone() {
		cancel.setVisibility(View.GONE);
	}

	public abstract void clickCallBack();
	public abstract void cancelCallBack();
}
