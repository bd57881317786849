package com.gartaro.mingjiaonline_doctor;

/**
 * 构建类型（正式包使用服务器下发的地址）
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
