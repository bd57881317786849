/*
 * Builds paths in a pic directory under AppConstants.APP_PARENT_PATH by plain string
 * concatenation.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import com.gartaro.AppConstants;

/**
 * 图片路径工具
 */
public class BusinessUtil {

    //图片目录下的文件路径，name为空时返回目录
    public static String getPicpath(String name) {
        return AppConstants.APP_PARENT_PATH + "pic/" + (name == null ? "" : name);
    }

    //拍照临时文件路径
    public static String createTempPicPath() {
        // Names use the current millisecond, so two calls within the same millisecond get the same
        // path.
        return getPicpath("temp_" + System.currentTimeMillis() + ".jpg");
    }
}
