/*
 * Holds one image string, readable through getImage and never set here.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

/** An uploaded image. */
public class UploadImage {
    private String image;

    public String getImage() {
        return image;
    }
}
