/*
 * GridView that, when its layout height is wrap_content, caps its height at two thirds of the
 * height offered by the parent.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PopvindowGrideView extends GridView{
	public PopvindowGrideView(Context context) {
		super(context);
	}

	public PopvindowGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopvindowGrideView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/*处理控件高度适应*/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view needs layout params before it is measured, since the last line reads
		// getLayoutParams().
		int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
		//设置popwindow 占据屏幕的高度的2/3
		int thirt = screenHeight / 3;
		// Integer division comes first: an offered 1000 px gives 333 * 2 = 666 px as the AT_MOST
		// limit.
		int realHeight = MeasureSpec.makeMeasureSpec(thirt * 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, getLayoutParams().height == LayoutParams.WRAP_CONTENT? realHeight:heightMeasureSpec);
	}
}
