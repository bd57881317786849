/*
 * Shows a bottom-sheet dialog from a second share layout, where the only wired behaviour is the
 * cancel view dismissing it. The constructor sets the layout, and the overridden setContentView
 * then finds tv_cancel through the window's decor view and registers this dialog as its click
 * handler.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.adapter.ShareAdapter;

public class ShareBottomDialogAnother extends BottomSheetDialog implements View.OnClickListener {
	private RecyclerView recyclerView;
	private ShareAdapter shareAdapter;
	private Context context;
	private int spanCount = 3;
	private int rowGap;
	private int lastRowIndex;



	public ShareBottomDialogAnother(Context context) {
		super(context,R.style.CustomBottomSheetDialogTheme);
		this.context = context;
		setContentView(R.layout.fragment_share_another);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		View rootView = this.getWindow().getDecorView();
		initWidget(rootView);
	}


	private void initWidget(View rootView) {
		View tv_cancel = rootView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only tv_cancel is registered with this listener; any other id falls through and does
		// nothing.
		switch (v.getId()) {
			case R.id.tv_cancel: {
				this.dismiss();
				break;
			}
		}
	}
}
