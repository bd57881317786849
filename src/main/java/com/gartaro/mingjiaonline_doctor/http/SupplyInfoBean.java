/*
 * Read-only record of one supplement to a task. It holds the author name, text, an image string, a
 * file name, an id and type, and the added time both as a long and as a preformatted string; there
 * are no setters.
 */
package com.gartaro.mingjiaonline_doctor.http;

/** A supplement to a task. */
public class SupplyInfoBean {
    private String addTimeDate;
    private String image;
    private String text;
    private String trueName;
    private long addTime;
    private String dataId;
    private String dataType;
    private String fileName;

    public String getAddTimeDate() {
        return addTimeDate;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getTrueName() {
        return trueName;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getFileName() {
        return fileName;
    }
}
