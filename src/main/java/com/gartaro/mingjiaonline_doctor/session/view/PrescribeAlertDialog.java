/*
 * Shows a dialog with a title, a content line and cancel and sure buttons that share one callback.
 * onCreate inflates the layout and resolves the four text views used by every setter, so the
 * setters must be called after creation. Either button dismisses the dialog first and then passes
 * the tapped view to clickCallBack, leaving the subclass to tell the buttons apart.
 */
package com.gartaro.mingjiaonline_doctor.session.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

public abstract class PrescribeAlertDialog extends Dialog implements View.OnClickListener {
	private TextView titletv;
	private TextView content_tv;
	private TextView cancel;
	private TextView sure;

	protected PrescribeAlertDialog(Context context) {
		super(context, R.style.Theme_Dialog_Login_Exception);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_prescribe_layout);
        titletv = (TextView) findViewById(R.id.title);
		content_tv = (TextView) findViewById(R.id.content_tv);
		cancel = (TextView) findViewById(R.id.cancle_tv);
		sure = (TextView) findViewById(R.id.tv_sure);
		setCanceledOnTouchOutside(false);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
			// Every click routed here reaches clickCallBack, so subclasses compare v, or its id
			// cancle_tv or tv_sure, to decide what to do.
			dismiss();
			clickCallBack(v);
	}

	public void setTitleText(String str) {
		titletv.setText(str);
	}

	public void setTitleText(int resId) {
		titletv.setText(resId);
	}

	public void setContentText(String str) {
		content_tv.setText(str);
	}

	public void setContentText(int resId) {
		content_tv.setText(resId);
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

	public void setSureTextColour(){
		// The red color resource is resolved through the dialog's context, so it follows that
		// context's resources.
		sure.setTextColor(getContext().getResources().getColor(R.color.red));
	}

	public void setSureText(int resId) {
		sure.setText(resId);
	}

	public void setCancelGone() {
		cancel.setVisibility(View.GONE);
	}

	public abstract void clickCallBack(View v);
}
