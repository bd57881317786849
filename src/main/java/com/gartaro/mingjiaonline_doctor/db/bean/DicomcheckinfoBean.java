package com.gartaro.mingjiaonline_doctor.db.bean;

public class DicomcheckinfoBean {
    private String partName;
    private String typeName;
    private String checkInfo;
    private String conclusion;
    private boolean partEnName;
    private boolean typeEnName;

    public String getPartName() {
        return partName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    public String getConclusion() {
        return conclusion;
    }

    public boolean getPartEnName() {
        return partEnName;
    }

    public boolean getTypeEnName() {
        return typeEnName;
    }
}
