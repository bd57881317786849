/*
 * Holds a page of remote ward rounds as a list of entries. Each entry has a check id, a status, a
 * date and per-department details, and each detail is a RemoteDetailBean with its own patients.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.List;

/** A page of remote ward rounds. */
public class RemoteRoundsDataBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String checkId;
        private List<RemoteDetailBean> detail;
        /**
         * The date is an int, while checkId and checkStatus are Strings.
         */
        private int checkDate;
        private String checkStatus;

        public String getCheckId() {
            return checkId;
        }

        public List<RemoteDetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<RemoteDetailBean> detail) {
            this.detail = detail;
        }

        public int getCheckDate() {
            return checkDate;
        }

        public void setCheckDate(int checkDate) {
            this.checkDate = checkDate;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }
    }
}
