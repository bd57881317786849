/*
 * Draws a three-step slider (a line with tick marks and a round thumb), snaps a drag or tap to the
 * nearest step, and reports that step to the listener. currentProgress holds the chosen step and
 * thumbX holds a free drag position; a thumbX of -1 means the thumb is drawn at the step. All
 * geometry comes from the view size: the thumb radius is a quarter of the height, and the steps
 * are spread evenly between ends inset by that radius.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字体大小选择条：三档（0标准，1大，2超大），拖动或点击吸附到最近一档
 */
public class SetTextSizeView extends View {

    public interface OnPointResultListener {
        void onItemMove(int position);
    }

    private static final int COUNT = 3;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentProgress;
    /**
     * -1 means no drag is in progress; setCurrentProgress resets it to -1 whenever a step is
     * chosen.
     */
    private float thumbX = -1;
    private OnPointResultListener onPointResultListener;

    public SetTextSizeView(Context context) {
        this(context, null);
    }

    public SetTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, Color.GRAY);
        // A software layer is used so the shadow set on thumbPaint is rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        onPointResultListener = listener;
    }

    public void setCurrentProgress(int progress) {
        // Clamps the value to 0..2, e.g. 5 becomes 2, and drops any drag position so the thumb
        // snaps to the step.
        currentProgress = Math.max(0, Math.min(COUNT - 1, progress));
        thumbX = -1;
        invalidate();
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float pointX(int i) {
        float r = radius();
        // Both ends are inset by the radius so the thumb stays inside the view; e.g. width 300 and
        // height 40 give r 10 and steps at 10, 150 and 290.
        return r + (getWidth() - 2 * r) * i / (COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, r = radius();
        canvas.drawLine(pointX(0), cy, pointX(COUNT - 1), cy, linePaint);
        for (int i = 0; i < COUNT; i++) canvas.drawLine(pointX(i), cy - r / 2, pointX(i), cy + r / 2, linePaint);
        canvas.drawCircle(thumbX < 0 ? pointX(currentProgress) : thumbX, cy, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamps the touch to the span between the first and last steps, so the thumb cannot leave
        // the track.
        float x = Math.max(pointX(0), Math.min(pointX(COUNT - 1), event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                thumbX = x;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Divides by the step spacing and rounds; with steps at 10, 150 and 290, a release
                // at 230 gives 220/140 ≈ 1.57, which is step 2.
                int nearest = Math.round((x - pointX(0)) / (pointX(1) - pointX(0)));
                setCurrentProgress(nearest);
                if (onPointResultListener != null) onPointResultListener.onItemMove(currentProgress);
                break;
        }
        // Consumes every event so the view keeps receiving the moves and the release of the
        // gesture.
        return true;
    }
}
