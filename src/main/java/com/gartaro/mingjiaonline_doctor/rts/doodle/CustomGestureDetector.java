/*
 * Wraps a ScaleGestureDetector and forwards each finite scale factor, with its focus point, to
 * OnGestureListener.onScale.
 */
package com.gartaro.mingjiaonline_doctor.rts.doodle;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * 画板的双指缩放识别，结果回调给OnGestureListener
 */
class CustomGestureDetector {
    private final ScaleGestureDetector scaleDetector;

    CustomGestureDetector(Context context, final OnGestureListener listener) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Returning false makes the detector keep its previous span, so the next factor is
                // measured from the last accepted event.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public boolean isScaling() {
        // True from the start to the end of a two-finger scale.
        return scaleDetector.isInProgress();
    }
}
