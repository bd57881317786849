package com.gartaro.mingjiaonline_doctor.db.bean;

public class DicomcheckinfoBean {
    private String partName;
    private String typeName;
    private String checkInfo;
    private String conclusion;
    private String partEnName;
    private String typeEnName;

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

    public String getPartEnName() {
        return partEnName;
    }

    public String getTypeEnName() {
        return typeEnName;
    }
}
