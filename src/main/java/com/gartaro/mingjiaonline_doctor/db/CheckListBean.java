/*
 * Holds a check-order response: a code plus data carrying the list of inspections that
 * CheckAdapter displays; each inspection exposes only its id.
 */
package com.gartaro.mingjiaonline_doctor.db;

import java.util.List;

/** The inspections of a check order. */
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
        /**
         * Any level may be null if its object is absent from the response.
         */
        private List<DataDTO.InspectionListDTO> inspectionList;

        public List<DataDTO.InspectionListDTO> getInspectionList() {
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
