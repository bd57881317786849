package com.gartaro.mingjiaonline_doctor.rts.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 实心圆（激光笔）
 */
public class MyFillCircle extends Action {
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyFillCircle(float x, float y, int color, int size, int radius) {
        super(x, y, color, size);
        this.radius = radius;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onMove(float x, float y) {
        startX = x;
        startY = y;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawCircle(startX, startY, radius, paint);
    }
}
