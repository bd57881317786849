package com.gartaro.mingjiaonline_doctor.http.db;

public class UploadImage {
    private String image;

    public String getImage() {
        return image;
    }
}
