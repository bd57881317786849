/*
 * Draws an unread-count badge: a red circle or pill with the count in white at its centre, showing
 * "99+" above 99 and nothing at zero. Its size comes from the bounds of "99+" at 11sp plus 5dp
 * padding, whatever the parent offers, so the widest label fits. setCount stores the number and
 * redraws.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RedPointView extends View {

    private int backgroundColor = 0xffe84e40;
    private int textColor = 0xffffffff;
    private int count;
    private Paint mBackgroundPaint= new Paint(Paint.ANTI_ALIAS_FLAG); //绘制控件背景的画笔
    private TextPaint textPaint; //绘制文本的画笔
    private float textSize;
    private RectF rectF;
    private Rect textBounds;
    private int padding;

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(backgroundColor);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        // Padding is 5dp in pixels, e.g. 10 px at density 2.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

        rectF = new RectF();
        textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.getTextBounds("99+",0,3,textBounds);
        // Width is the label width plus three paddings and height the label height plus two,
        // giving a badge wider than it is tall.
        setMeasuredDimension(textBounds.width() + 3 * padding, textBounds.height() + 2 * padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At zero nothing is drawn, but the view still takes its measured space.
        if (count == 0){
            return;
        }
        String text = String.valueOf(count);
        textPaint.getTextBounds(text,0,text.length(),textBounds);
        // A label taller than it is wide, such as a single narrow digit, gets a circle whose
        // diameter is the view height; wider labels get the pill.
        if (textBounds.height() > textBounds.width()){
            canvas.save();
            //移到中心位置
            canvas.translate(getWidth() * 0.5f, getHeight() * 0.5f);
            canvas.drawCircle(0, 0, getHeight() * 0.5f, mBackgroundPaint);
            canvas.restore();
        }else {
            float left, right, top, bottom;
            if (count <= 99){
                // For counts up to 99 the pill is as wide as that label plus three paddings and
                // centred horizontally; above 99 it fills the whole view.
                left = (getWidth() - (textBounds.width() + 3 * padding)) * 0.5f;
                right = left + textBounds.width() + 3 * padding;
                top = 0;
                bottom = getHeight();
                rectF.set(left, top, right, bottom);
            }else {
                rectF.set(0, 0, getWidth(), getHeight());
            }
            canvas.drawRoundRect(rectF, getHeight() * 0.5f, getHeight() * 0.5f, mBackgroundPaint);
        }

        canvas.save();
        canvas.translate(getWidth() * 0.5f, getHeight() * 0.5f);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        //绘制文字
        canvas.drawText((count<=99? String.valueOf(count) : "99+"), 0, -(fontMetrics.ascent + fontMetrics.descent) * 0.5f, textPaint);
        canvas.restore();
    }

    /**
     * Empty override, so calls leave the badge colour unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {

    }

    public void setTextSize(int unit, int size) {

    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }
}
