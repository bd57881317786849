/*
 * Wraps a Dialog that cannot be cancelled and shows a progress bar with a percentage label. The
 * constructor only fetches the default display; builder() inflates the layout, creates the dialog
 * and sizes its panel, so it must run before setProgress, showDialog or dismissDialog. Typical
 * order: new ProgressDialog(ctx).builder(), then showDialog, repeated setProgress, and
 * dismissDialog.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

public class ProgressDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private Display display;

	private TextView tv_progress;
	private ProgressBar pb;
	private View view;

	public ProgressDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ProgressDialog builder() {
		// 获取Dialog布局
		view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);

		// 获取自定义Dialog布局中的控件
		tv_progress = view.findViewById(R.id.tv_progress);
		lLayout_bg = view.findViewById(R.id.ll_bank_bg);

		pb = view.findViewById(R.id.progressBar);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
				.getWidth() * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		// With both flags off, neither back nor an outside tap closes it; only dismissDialog does.
		dialog.setCancelable(false);
		return this;

	}

	public void setProgress(int progress){
		pb.setProgress(progress);
		// The label is the raw value plus "%", e.g. 42 shows "42%"; the value is not clamped here.
		tv_progress.setText(progress + "%");
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialog() {
		dialog.dismiss();
	}


}
