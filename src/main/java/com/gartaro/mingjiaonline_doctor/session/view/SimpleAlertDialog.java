/*
 * Shows a one-button alert built on AlertDialog with a theme chosen by the caller, a title, a
 * content line and a sure button. onCreate inflates the layout and looks up the views. By default
 * the sure button calls clickCallBack and then dismisses.
 */
package com.gartaro.mingjiaonline_doctor.session.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

public abstract class SimpleAlertDialog extends AlertDialog implements View.OnClickListener {
	private TextView info;
	private TextView content;
	private TextView sure;

	protected SimpleAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_normal_layout);
		sure = (TextView) findViewById(R.id.tv_sure);
		info = (TextView) findViewById(R.id.title);
		content = findViewById(R.id.content);
		sure.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if (v == sure) {
			clickCallBack();
			dismiss();
		}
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

	public void setContentText(String content_str) {
		content.setText(content_str);
	}

	public String getContentTextStr() {
		// Before onCreate the content view is still null, so this returns an empty string instead
		// of throwing.
		if(content != null) {
			return content.getText().toString();
		}
		return "";
	}

	public void setConfirmClickListener(View.OnClickListener listener) {
		// This replaces the dialog itself as the sure button's listener, so clickCallBack and the
		// automatic dismiss stop running for sure taps.
		sure.setOnClickListener(listener);
	}

	public abstract void clickCallBack();
}
