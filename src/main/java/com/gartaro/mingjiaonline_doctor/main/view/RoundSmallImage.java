/*
 * ImageView that draws its drawable scaled to cover the view and clipped to a rectangle with 10 px
 * corners. onDraw paints the rounded rectangle into an offscreen layer, then draws the image
 * bitmap with SRC_IN so only pixels over that shape remain. The transfer mode is set and cleared
 * around the bitmap draw because the same Paint draws the mask first. Scaling and bitmap
 * conversion run again on every draw.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundSmallImage extends ImageView {

    //圆角的大小,默认为10
    private int mBorderRadius = 10;

    //绘图的Paint
    private Paint mPaint = new Paint();
    //图片与圆角的混合模式
    private Xfermode mXfermode;

    public RoundSmallImage(Context context) {
        this(context, null);
    }

    public RoundSmallImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundSmallImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        setScaleType(ScaleType.CENTER_CROP);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // The separate layer keeps SRC_IN from blending with what is already on the canvas;
        // restoreToCount composites the masked result back.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, mBorderRadius, mBorderRadius, mPaint);
        //设置Xfermode
        mPaint.setXfermode(mXfermode);
        //得到bitmap
        Bitmap bitmap = drawableToBitamp(exChangeSize(getDrawable()));
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        //清除xferMode
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 按比例缩放drawable的边界以铺满控件
     *
     * @param drawable
     * @return
     */
    private Drawable exChangeSize(Drawable drawable) {
        //按比例不变化，去最大的缩放比
        float scale = Math.max(1.0f * getWidth() / drawable.getIntrinsicWidth(), 1.0f * getHeight() / drawable.getIntrinsicHeight());
        // The larger ratio makes the image cover both sides, e.g. a 100x50 drawable in a 200x200
        // view gives max(2, 4) = 4 and bounds of 400x200; it is drawn from 0,0, so the overflow
        // past the right edge is clipped.
        drawable.setBounds(0, 0, (int) (scale * drawable.getIntrinsicWidth()), (int) (scale * drawable.getIntrinsicHeight()));
        return drawable;
    }

    /**
     * 将drawable图片转为bitmap图片
     *
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            // Bitmap drawables are resampled with filtering to the scaled bounds, creating a new
            // bitmap on each draw.
            return Bitmap.createScaledBitmap(bd.getBitmap(), drawable.getBounds().width(), drawable.getBounds().height(), true);
        }
        // Drawables with no intrinsic size, such as a plain colour, are rendered at the view's own
        // size instead of the scaled bounds.
        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getBounds().width();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getBounds().height();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
