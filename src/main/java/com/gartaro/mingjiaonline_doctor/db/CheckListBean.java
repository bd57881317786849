package com.gartaro.mingjiaonline_doctor.db;

import java.util.List;

public class CheckListBean {
    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        public static class InspectionListDTO {
            private String inspectionId;

            public String getInspectionId() {
                return inspectionId;
            }
        }
    }
}
