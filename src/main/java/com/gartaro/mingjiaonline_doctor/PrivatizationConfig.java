package com.gartaro.mingjiaonline_doctor;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * 这个文件提供用于私有化部署的配置
 */
class PrivatizationConfig {

    /**
     * 私有化部署，修改App Key，若返回null则默认用app内部配置的
     *
     * @return null or private app key
     */
    static String getAppKey() {
        // Returning null keeps the app key from the SDK options, and configServerAddress also
        // ignores an empty string.
        return null;
    }

    /**
     * 配置IP/域名，默认为null
     *
     * @return null or configured @ServerAddresses object
     */
    static ServerAddresses getServerAddresses() {
        return null;
    }
}
