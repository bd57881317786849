package com.gartaro.mingjiaonline_doctor.db;

import java.util.List;

public class CheckListBean {
    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<CheckListBean.DataDTO.InspectionListDTO> inspectionList;

        public List<CheckListBean.DataDTO.InspectionListDTO> getInspectionList() {
            return inspectionList;
        }

        public static class InspectionListDTO {
            private String inspectionId;

            public String getInspectionId() {
                return inspectionId;
            }
        }
    }
}
