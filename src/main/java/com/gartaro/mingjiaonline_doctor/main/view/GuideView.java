/*
 * Draws a full-screen tinted overlay on an activity's decor view, clears a circle or rounded
 * rectangle over a target view, and places a guide view beside that target. The Builder fills the
 * fields before build. show attaches the overlay and posts placeGuide so positions are read after
 * layout. onDraw recomputes the hole on every draw from the target's on-screen location. A
 * shared-preferences flag keyed by the target's id is set by showOnce and makes later show calls
 * return without adding the overlay.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导层：盖在界面上的半透明背景，在目标控件处挖出圆形或矩形的洞，并把说明图放在目标的一侧。
 * showOnce() 记下已显示，之后 show() 不再显示
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    private static final String SP_NAME = "guide_view";
    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    private int radius;
    private int bgColor = 0xCC000000;
    private int offsetX, offsetY;
    /**
     * Paint with CLEAR mode: drawing with it erases the tint to transparent, which forms the hole.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; this turns drawing back on so the overlay is painted.
        setWillNotDraw(false);
        // A software layer gives the CLEAR drawing this view's own layer to erase within.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private String key() {
        // The key depends only on the target's id, so targets with the same id, including views
        // with no id, share one flag.
        return "shown_" + targetView.getId();
    }

    public void show() {
        // Returns early when the flag for this target is set or the overlay is already attached,
        // so repeated calls never add it twice.
        if (getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key(), false) || getParent() != null) {
            return;
        }
        // The context must be an Activity; with any other context this cast throws.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Posted so the target and the overlay have been laid out before their screen positions
        // are read.
        post(this::placeGuide);
    }

    public void showOnce() {
        // Only records the flag. It does not remove an overlay that is already showing and affects
        // only later show calls.
        getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key(), true).apply();
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** 目标在本层中的位置 */
    private RectF targetRect() {
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationOnScreen(target);
        getLocationOnScreen(self);
        // Subtracting the overlay's own screen origin turns screen coordinates into this view's
        // coordinates. For example, a target at (100, 300) with the overlay at (0, 75) gives a
        // top-left of (100, 225).
        float left = target[0] - self[0];
        float top = target[1] - self[1];
        return new RectF(left, top, left + targetView.getWidth(), top + targetView.getHeight());
    }

    private void placeGuide() {
        if (customGuideView == null) {
            return;
        }
        RectF r = targetRect();
        // Measured unspecified so the guide's natural size is known before the LEFT and TOP
        // margins subtract it.
        customGuideView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int w = customGuideView.getMeasuredWidth();
        int h = customGuideView.getMeasuredHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (direction) {
            case LEFT:
                // The guide's right edge meets the target's left edge, with top edges aligned. A
                // target left of 100 and a guide width of 80 give a left margin of 20.
                lp.leftMargin = (int) r.left - w;
                lp.topMargin = (int) r.top;
                break;
            case TOP:
                lp.leftMargin = (int) r.left;
                lp.topMargin = (int) r.top - h;
                break;
            case RIGHT:
                lp.leftMargin = (int) r.right;
                lp.topMargin = (int) r.top;
                break;
            // BOTTOM, the default direction, puts the guide just below the target with left edges
            // aligned.
            default:
                lp.leftMargin = (int) r.left;
                lp.topMargin = (int) r.bottom;
                break;
        }
        lp.leftMargin += offsetX;
        lp.topMargin += offsetY;
        // Detaching the guide from any earlier parent first lets the same view be placed again
        // without addView throwing.
        if (customGuideView.getParent() != null) {
            ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
        }
        addView(customGuideView, lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        RectF r = targetRect();
        if (shape == MyShape.CIRCULAR) {
            // A radius of 0 or less falls back to half the larger side. A 120 by 80 target gets a
            // circle of radius 60 centred on it.
            float rad = radius > 0 ? radius : Math.max(r.width(), r.height()) / 2f;
            canvas.drawCircle(r.centerX(), r.centerY(), rad, clearPaint);
        } else {
            // For the rectangle hole, radius is the corner radius; 0 gives square corners.
            canvas.drawRoundRect(r, radius, radius, clearPaint);
        }
    }

    public static class Builder {
        private final GuideView guiderView;

        private Builder(Context context) {
            guiderView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guiderView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guiderView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction dir) {
            guiderView.direction = dir;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guiderView.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            guiderView.radius = radius;
            return this;
        }

        public Builder setBgColor(int color) {
            guiderView.bgColor = color;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guiderView.offsetX = x;
            guiderView.offsetY = y;
            return this;
        }

        /** 点任意位置关闭引导层 */
        public Builder setOnclickExit(boolean onclickExit) {
            // With true, any click on the overlay removes it; false clears the listener.
            guiderView.setOnClickListener(onclickExit ? v -> guiderView.hide() : null);
            return this;
        }

        public GuideView build() {
            return guiderView;
        }
    }
}
