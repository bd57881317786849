/*
 * Glide bitmap transformation that center-crops to the output size, rounds the corners, then
 * strokes a rounded border of the given color just inside the edges. Border width and radius go
 * through Utils.toDp once, in the constructor. equals, hashCode and the disk cache key all derive
 * from the same three values, so differently configured instances are cached separately.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import jp.wasabeef.glide.transformations.internal.Utils;

public class CropRounedWithBorderTransformation extends BitmapTransformation {
    private static final String ID = "com.gartaro.mingjiaonline_doctor.main.activity.CropRounedWithBorderTransformation";
    private int borderSize;
    private int borderColor;
    private int roundingRadius;

    public CropRounedWithBorderTransformation(int border, int color, int roundingRadius) {
        super();
        this.borderSize = Utils.toDp(border);
        this.borderColor = color;
        this.roundingRadius = Utils.toDp(roundingRadius);
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap sourceBitmap = toTransform;
        // The result comes from the pool and becomes the canvas target, so the border is drawn
        // directly onto it.
        Bitmap borderedBitmap = TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, sourceBitmap, outWidth, outHeight), roundingRadius);

        // Create paint for the border
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize);
        paint.setAntiAlias(true);

        // Keep the source density so the Canvas does not scale the Bitmap
        borderedBitmap.setDensity(sourceBitmap.getDensity());

        // Draw the border
        Canvas canvas = new Canvas(borderedBitmap);
        // The stroke is centered on its path, so the rectangle is inset by half the width to keep
        // the stroke inside the bitmap. A width of 4 gives an inset of 2, and the stroke spans 0
        // to 4. borderSize/2 is integer division.
        canvas.drawRoundRect(new RectF(borderSize / 2, borderSize / 2, outWidth - borderSize / 2, outHeight - borderSize / 2), roundingRadius, roundingRadius, paint);

        return borderedBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Encodes the same three values that equals compares, so matching instances share cache
        // entries.
        messageDigest.update((ID + borderSize + borderColor + this.roundingRadius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropRounedWithBorderTransformation) {
            CropRounedWithBorderTransformation other = (CropRounedWithBorderTransformation) o;
            return other.roundingRadius == this.roundingRadius && other.borderSize == borderSize && other.borderColor == borderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal instances always hash alike.
        return 608412773 + roundingRadius * 1000 + borderSize * 100 + borderColor + 10;
    }

}
