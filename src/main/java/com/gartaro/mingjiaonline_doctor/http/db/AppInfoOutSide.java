/*
 * Pairs a nested app record, which carries only a name, with a protocol URL string; every member
 * is a getter returning the stored field, or null if unset.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** A workbench app with its authorisation text. */
public class AppInfoOutSide {
    private AppinfoBean appinfo;
    private String auth_protocol_url;

    public AppinfoBean getAppinfo() {
        return appinfo;
    }

    public String getAuth_protocol_url() {
        return auth_protocol_url;
    }

    public static class AppinfoBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
