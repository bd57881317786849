package com.gartaro.mingjiaonline_doctor.http;

import java.util.List;

public class SupplyInfoBean {
    private String addTimeDate;
    private List<String> image;
    private String text;
    private String trueName;
    private String addTime;
    private String dataId;
    private String dataType;
    private boolean fileName;

    public String getAddTimeDate() {
        return addTimeDate;
    }

    public List<String> getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public boolean getFileName() {
        return fileName;
    }
}
