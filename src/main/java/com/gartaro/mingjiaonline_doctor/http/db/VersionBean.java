/*
 * Describes a version as read-only strings: a description and its English form, an ismust value,
 * an md5 string and a url.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** The newest app version. */
public class VersionBean {
    private String desc;
    private String desc_en;
    private String ismust;
    private String md5;
    private String url;

    public String getDesc() {
        return desc;
    }

    public String getDesc_en() {
        return desc_en;
    }

    public String getIsmust() {
        return ismust;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
}
