/*
 * Immutable description of one PDF; the constructor fixes name, path, size and Uri. The Uri is
 * stored but has no getter, so only name, path and size can be read.
 */
package com.gartaro.mingjiaonline_doctor.http;

import android.net.Uri;

/** A PDF file found on the device. */
public class PdfBean {
    private String name;
    private String path;
    private long size;
    private Uri uri;

    public PdfBean(String name, String path, long size, Uri uri) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
