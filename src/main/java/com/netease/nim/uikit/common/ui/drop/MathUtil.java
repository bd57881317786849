/*
 * Plane-geometry helpers over PointF and raw coordinates: distance, slope, midpoint, and a pair of
 * points offset from a centre. The slope helpers return null for a vertical line, and
 * getIntersectionPoints takes that null as its vertical-line case, so the two can be chained.
 */
package com.netease.nim.uikit.common.ui.drop;

import android.graphics.PointF;

/**
 * 数学工具类
 *
 */

public class MathUtil {

    /**
     * Euclidean distance; for example, (0,0) and (3,4) give sqrt(9 + 16) = 5.
     */
    public static float getTwoPointDistance(PointF pf1, PointF pf2){
        return (float) Math.sqrt(Math.pow(pf1.x - pf2.x, 2) + Math.pow(pf1.y - pf2.y, 2));
    }

    /**
     * 获取以（x2，y2）为终点，（x1，y1）为起点的线的斜率，竖直线返回 null
     */
    public static Float getLineSlope(float x1, float x2, float y1, float y2) {
        // The parameters are ordered x1, x2, y1, y2, not point by point, so callers must pass both
        // x values first.
        if (x2 - x1 == 0) {
            return null;
        } else {
            return (y2-y1)/ (x2-x1);
        }
    }

    public static Float getLineSlope(PointF start, PointF end) {
        if (end.x - start.x == 0) {
            return null;
        } else {
            return (end.y-start.y)/(end.x-start.x);
        }
    }

    /**
     * 获取直线中点
     */
    public static PointF getMiddlePoint(PointF pf1, PointF pf2) {
        return new PointF((pf1.x + pf2.x) / 2, (pf1.y + pf2.y) / 2);
    }

    /**
     * Returns the two points at distance radius from pt1 along the direction perpendicular to a
     * line of slope lineK: the offset (r·sinθ, −r·cosθ), with θ = atan(k), is at right angles to
     * (cosθ, sinθ). For k = 0 the points are (x, y−r) and (x, y+r). A null slope (vertical line)
     * gives horizontal offsets (x±r, y).
     */
    public static PointF[] getIntersectionPoints(PointF pt1, float radius, Float lineK) {
        PointF[] points = new PointF[2];
        float radian, xOffset = 0, yOffset = 0;
        if (lineK != null) {
            radian = (float) Math.atan(lineK);
            xOffset = (float) (radius * Math.sin(radian));
            yOffset = (float) (radius * Math.cos(radian));
        } else {
            xOffset = radius;
            yOffset = 0;
        }
        points[0] = new PointF(pt1.x + xOffset, pt1.y - yOffset);
        points[1] = new PointF(pt1.x - xOffset, pt1.y + yOffset);
        return points;
    }
}
