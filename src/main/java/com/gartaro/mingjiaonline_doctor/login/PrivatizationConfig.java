/*
 * Provides the private appKey and server addresses; both return null, so configServerAddress
 * changes nothing.
 */
package com.gartaro.mingjiaonline_doctor.login;

import com.netease.nimlib.sdk.ServerAddresses;

public class PrivatizationConfig {
    static String getAppKey(){
        return null;
    }

    static ServerAddresses getServerAddresses(){
        return null;
    }
}
