/*
 * Draws a rectangle with a stroke and a single fill colour whose corner radius is recomputed from
 * the height on every bounds change, so it keeps a fully rounded end at any size.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class CusYiyuanBgDrawable extends GradientDrawable{

    public CusYiyuanBgDrawable(int strokeWidth, int strokeColor,
    		int... colors) {
    	super();
    	this.setShape(GradientDrawable.RECTANGLE);
    	this.setStroke(strokeWidth, strokeColor);
    	// Only the first colour is used; with no colours the fill is never set and only the stroke
    	// shows.
    	if (colors.length>0) {
			this.setColor(colors[0]);
		}
	}
    



	@Override
	protected void onBoundsChange(Rect bounds) {
		// Pill shape: corner radius is half the height
		this.setCornerRadius(bounds.height()*0.5f);
		super.onBoundsChange(bounds);
	}

}
