/*
 * isEmpty defers to the app's own StringUtil. get32UUID returns a random UUID as 32 hex characters
 * with the dashes removed.
 */
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

/**
 * 与应用的 StringUtil 共用判断
 */
public class StringUtil {
    public static boolean isEmpty(String str) {
        return com.gartaro.mingjiaonline_doctor.StringUtil.isEmpty(str);
    }

    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
