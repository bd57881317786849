/*
 * Declares the default domain constant for Retrofit routing, built by passing a base URL through
 * NetConstant.host.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.gartaro.mingjiaonline_doctor.NetConstant;

/**
 * Retrofit路由统一管理配置
 */
public interface RetrofitManagerApi {
    String APP_DEFAULT_DOMAIN = NetConstant.host("http://www.baidu.com");
}
