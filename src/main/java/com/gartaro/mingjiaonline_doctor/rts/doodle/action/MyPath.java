package com.gartaro.mingjiaonline_doctor.rts.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 自由笔迹
 */
public class MyPath extends Action {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyPath(float x, float y, int color, int size) {
        super(x, y, color, size);
        path.moveTo(x, y);
        path.lineTo(x, y);
        paint.setColor(color);
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void onMove(float x, float y) {
        //以上一点与当前点的中点做二次贝塞尔曲线，笔迹更平滑
        path.quadTo(stopX, stopY, (x + stopX) / 2, (y + stopY) / 2);
        stopX = x;
        stopY = y;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean isSequentialAction() {
        return true;
    }
}
