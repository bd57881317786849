package com.gartaro.mingjiaonline_doctor.rts.doodle;

/**
 * Gesture callbacks for the doodle board. In onScale, a ratio of 0 means a long press, not a
 * scale, so check it before multiplying any scale by ratio.
 */
interface OnGestureListener {
    /**
     * Gesture event for scaling and longpressing
     *
     * @param ratio  scaling gesture occurs when ration>0, the value is the ratio of
     *               current scaling to last scaling<br/>
     *               longpressing gesture occurs when ration==0<br/>
     * @param scaleX x-value of the extreme points of the mutual scaling
     * @param scaleY y-value of the extreme points of the mutual scaling
     */
    void onScale(float ratio, float scaleX, float scaleY);

    /**
     * Gesture event for dragging
     *
     * @param dx distance of offset x
     * @param dy distance of offset y
     */
    void onDrag(float dx, float dy);

    /**
     * Gesture event for flinging
     *
     * @param x0 start point1 x
     * @param y0 end point1 y
     * @param x1 start point2 x
     * @param y1 end point2 y
     */
    void onFling(float x0, float y0, float x1, float y1);
}
