/*
 * Sets up the base TouchGestureDetector for doodling. Scale span slop and minimum span are 1, long
 * press is off, and scroll-after-scale is off.
 */
package com.gartaro.mingjiaonline_doctor.rts.doodle;

import android.content.Context;

public class DoodleTouchDetector extends TouchGestureDetector{

    public DoodleTouchDetector(Context context, IOnTouchGestureListener listener) {
        super(context, listener);
        setScaleSpanSlop(1);
        setScaleMinSpan(1);
        setIsLongpressEnabled(false);
        setIsScrollAfterScaled(false);
    }
}
