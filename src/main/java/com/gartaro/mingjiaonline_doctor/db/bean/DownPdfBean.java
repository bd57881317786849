package com.gartaro.mingjiaonline_doctor.db.bean;

/** Answer with the link of the electronic medical record PDF. */
public class DownPdfBean {
    private DataBean data;
    private int code;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataBean {
        private String pdf;

        public String getPdf() {
            return pdf;
        }
    }
}
