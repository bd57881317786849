/*
 * Shows a popup from the popup_report_arrow layout holding an arrow image and a report row, fading
 * in and out with alpha animations. Setting the content view fills the view fields through
 * onViewCreated, after which the constructor adjusts the arrow. Tapping the report row calls the
 * caller's listener and then dismisses the popup.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.widget.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.ViewUtil;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

/**
 * 方向+举报窗口
 */
public class PopupReportArrow extends BasePopupWindow {

	private OnSelectListener onSelectListener;

	private ImageView mIvArrow;
	private LinearLayout ll_report;

	public interface OnSelectListener {
		void onReportSelect();
	}

	public PopupReportArrow(Context context, OnSelectListener onSelectListener) {
		super(context);
		setContentView(onCreateContentView());
		this.onSelectListener = onSelectListener;
		// Passes 0.5 for both pivot ratios of the arrow.
		ViewUtil.setViewPivotRatio(mIvArrow, 0.5f, 0.5f);
	}

	public View onCreateContentView() {
		return createPopupById(R.layout.popup_report_arrow);
	}

	@Override
	public void onViewCreated(View contentView) {
		mIvArrow = (ImageView) contentView.findViewById(R.id.iv_arrow);
		// Turns the arrow 180 degrees from how the layout draws it.
		mIvArrow.setRotation(180f);
		ll_report = (LinearLayout) contentView.findViewById(R.id.ll_report);
		ll_report.setOnClickListener(v -> {
			// The listener runs before dismiss, so it acts while the popup is still showing.
			onSelectListener.onReportSelect();
			dismiss();
		});
	}

	@Override
	public void onPopupLayout(Rect popupRect, Rect popupRect1) {
	}

	@Override
	protected Animation onCreateShowAnimation(int width, int height) {
		// The size arguments are ignored; both animations are pure alpha fades.
		return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow();
	}

	@Override
	protected Animation onCreateDismissAnimation(int width, int height) {
		return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss();
	}
}
