/*
 * Holds a shared, mutable font scale that starts at 1.0, and a picture directory copied from the
 * other AppConstants class.
 */
package com.gartaro.mingjiaonline_doctor;

/**
 * 全局常量：字体缩放倍数、图片保存目录
 */
public class AppConstants {

    public static float fontScale = 1.0f;

    public static final String savePicPath = com.gartaro.AppConstants.savePicPath;
}
