/*
 * A rectangular GradientDrawable with a stroke and an optional fill colour, whose corner radius is
 * kept at half its height.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class CusDrawable extends GradientDrawable {
    public CusDrawable(int strokeWidth, int strokeColor, int... bgColor) {
        setShape(RECTANGLE);
        setStroke(strokeWidth, strokeColor);
        // Only the first optional colour is used; with none, no fill is set here.
        if (bgColor.length > 0)
            setColor(bgColor[0]);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Recomputed on every bounds change; for example, a height of 40 gives a radius of 20.
        setCornerRadius(bounds.height() * 0.5f);
        super.onBoundsChange(bounds);
    }
}
