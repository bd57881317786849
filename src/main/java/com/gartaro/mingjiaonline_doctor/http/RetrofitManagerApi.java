package com.gartaro.mingjiaonline_doctor.http;

/**
 * Retrofit路由统一管理配置
 */
public interface RetrofitManagerApi {
    /**
     * Kept as a complete http URL, because Retrofit needs an absolute base URL.
     */
    String APP_DEFAULT_DOMAIN = "http://www.baidu.com";
}
