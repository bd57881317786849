/*
 * Holds one string, viewer_url, stored and returned unchanged by its getter and setter.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

public class MergeUrl {

    private String viewer_url;

    public String getViewer_url() {
        return viewer_url;
    }

    public void setViewer_url(String viewer_url) {
        this.viewer_url = viewer_url;
    }
}
