/*
 * Read-only share content made of logo, address URL, description and title strings, each null when
 * absent; the class builds nothing itself.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** What a share shows. */
public class ShareInfo {
    private String shareLogo;
    private String shareAddressUrl;
    private String shareDesc;
    private String shareTitle;

    public String getShareLogo() {
        return shareLogo;
    }

    public String getShareAddressUrl() {
        return shareAddressUrl;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareTitle() {
        return shareTitle;
    }
}
