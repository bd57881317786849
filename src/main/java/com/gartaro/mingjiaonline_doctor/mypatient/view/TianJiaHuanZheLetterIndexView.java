/*
 * Draws a vertical strip of index letters and reports which letter the finger is over while it is
 * touched. The constructor loads the letters from a string array and sets up the paint and the
 * hint marker. dispatchTouchEvent sends ACTION_DOWN and ACTION_MOVE to onHit, and ACTION_UP and
 * ACTION_CANCEL to onCancel. The hit flag and the last touch y (offset) are shared with onDraw,
 * which draws the letters in equal rows and, while hit is set, draws the marker centred on the
 * finger. Callbacks go to a listener typed as LetterIndexView's interface.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.gartaro.mingjiaonline_doctor.R;

/**
 * 域名：姓名或名称的首字母
 */
public class TianJiaHuanZheLetterIndexView extends View {
    private LetterIndexView.OnTouchingLetterChangedListener listener;
    /**
     * Filled from stringArrayId in the constructor and replaceable through setLetters. onHit
     * clamps the row index to letters.length - 1, so the array needs at least one entry.
     */
    private String[] letters = null;
    private int stringArrayId = R.array.letter_list5;
    private Paint mPaint = new Paint();
    /**
     * Last touch y in view coordinates, written by onHit and used by onDraw to centre the hint
     * marker vertically on the finger.
     */
    private float offset = 0;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it gates both the listener callback
     * and the marker drawing.
     */
    private boolean hit = false;
    private int normalColor = 0xff888888;
    private int touchColor = 0xffffffff;
    private Drawable hintDrawable;

    public TianJiaHuanZheLetterIndexView(Context context) {
        this(context, null);
    }

    public TianJiaHuanZheLetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TianJiaHuanZheLetterIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // hit point
        hintDrawable = context.getResources().getDrawable(R.drawable.nim_contact_letter_view_hit_point);
        // The bounds sit at the origin at the drawable's natural size; onDraw moves the marker
        // into place with a canvas translate instead.
        hintDrawable.setBounds(0, 0, hintDrawable.getIntrinsicWidth(), hintDrawable.getIntrinsicHeight());

        // paint
        mPaint.setAntiAlias(true);
        // Centre alignment makes the x passed to drawText the middle of each letter, so width / 2
        // centres the column.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(normalColor);

        // data
        letters = context.getResources().getStringArray(stringArrayId);
    }

    public void setOnTouchingLetterChangedListener(LetterIndexView.OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call invalidate, so new letters appear only at the next redraw, such as the next
     * touch event.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    /**
     * Also recolours the paint right away, so a call made during a touch replaces the touch colour
     * until the next ACTION_DOWN.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        mPaint.setColor(normalColor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Only ACTION_DOWN switches on the highlight background and touch colour. ACTION_MOVE only
        // tracks the finger, and ACTION_UP or ACTION_CANCEL restore the normal look.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                hit = true;
                setBackgroundColor(getResources().getColor(R.color.contact_letter_idx_bg));
                mPaint.setColor(touchColor);
                onHit(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onHit(event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancel();
                break;
            case MotionEvent.ACTION_UP:
                onCancel();
                break;
        }
        // Redraws on every event so the marker follows the finger. Returning true claims the whole
        // gesture, so the move and up events keep arriving here.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw text
        float singleHeight = (float) getHeight() / letters.length;
        float width = getWidth();
        final float textSize = singleHeight * 5 / 6;
        mPaint.setTextSize(textSize);
        for (int i = 0; i < letters.length; i++) {
            float posX = width / 2;
            float posY = i * singleHeight + textSize;
            canvas.drawText(letters[i], posX, posY, mPaint);
        }

        // hint drawable offset
        if (hit) {
            // Centres the marker horizontally. Subtracting half its height from offset centres it
            // vertically on the touch point.
            float hintOffX = getWidth() / 2 - hintDrawable.getIntrinsicWidth() / 2;
            float hintOffY = hintDrawable.getIntrinsicHeight() / 2;
            // Save and restore keep the translate from moving anything drawn after the marker.
            canvas.save();
            canvas.translate(hintOffX, offset - hintOffY);
            hintDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private void onHit(float y) {
        offset = y;
        // hit letter
        if (hit && listener != null) {
            // Maps y to a row by proportion. With y = 250, a height of 540 and 27 letters, 250 /
            // 540 * 27 = 12.5, truncated to 12. The clamps below cover drags above or below the
            // view, where y is negative or past the height.
            int l = (int) (y / getHeight() * letters.length);
            l = Math.max(l, 0);
            l = Math.min(l, letters.length - 1);
            String letter = letters[l];
            listener.onHit(letter);
        }
    }

    private void onCancel() {
        hit = false;
        // A fully transparent background removes the highlight set on ACTION_DOWN.
        setBackgroundColor(0x00000000);
        mPaint.setColor(normalColor);
        refreshDrawableState();
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface OnTouchingLetterChangedListener {
        void onHit(String letter);

        void onCancel();
    }
}
