/*
 * Resizes a sticker by dragging: onTouch records the finger position on down, and on each move
 * adds the change since the previous event to the sticker's width and height, giving the text view
 * the same size.
 */
package me.alnerix.imaging.core.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class IMGStickerResizeHelper {
    private static final String TAG = "IMGStickerMoveHelper";

    private static final Matrix M = new Matrix();

    private View mView;
    private TextView textView;
    private View resize;
    private float lastX;
    private float lastY;
    private float mX;
    private float mY;
    int TouchSlop;
    /**
     * view is the sticker whose layout size changes; textView is kept the same size as it.
     */
    public IMGStickerResizeHelper(View view, View resize, TextView textView) {
        this.mView = view;
        this.textView = textView;
        this.resize = resize;
        TouchSlop = ViewConfiguration.get(view.getContext())
                .getScaledTouchSlop();
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Down and move return true, marking the gesture as handled.
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                M.reset();
                M.setRotate(v.getRotation());

                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not the first touch, so each move
                // adds only its own step.
                float afterX = event.getX() - lastX;
                float afterY = event.getY() - lastY;
                float newX = afterX + mView.getWidth();
                float newY = afterY + mView.getHeight();

                // Grow or shrink the sticker by the drag delta, never below 120px
                ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
                // For example, width 300 with a drag of -250 gives 50, which is clamped to 120.
                layoutParams.width = Math.max(120, (int) newX);
                layoutParams.height = Math.max(120, (int) newY);
                textView.getLayoutParams().width = layoutParams.width;
                textView.getLayoutParams().height = layoutParams.height;
                mView.setLayoutParams(layoutParams);

                lastX = event.getX();
                lastY = event.getY();
                break;
            // Up, cancel and other actions return false and change no sizes.
            default:
                return false;
        }
        return true;
    }

}
