/*
 * Wraps a list of order rows. Each row holds the patient's name, age and sex, an account id, the
 * order id and type, the creation time and a summary-submitted flag. The flag is the only
 * non-string field and reads false when absent, so a missing value looks the same as "not
 * submitted".
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** A page of the doctor's consultation orders. */
public class OrderBean {
    private List<OrdOrderListBean> ordOrderList;

    public List<OrdOrderListBean> getOrdOrderList() {
        return ordOrderList;
    }

    public static class OrdOrderListBean {
        private String orderId;
        private String age;
        /**
         * Creation time is text, so ordering rows by it needs parsing unless every value has the
         * same format.
         */
        private String createTime;
        private String sex;
        private String userName;
        private String accId;
        private String orderType;
        private boolean summarySubmit;

        public String getOrderId() {
            return orderId;
        }

        public String getAge() {
            return age;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getSex() {
            return sex;
        }

        public String getUserName() {
            return userName;
        }

        public String getAccId() {
            return accId;
        }

        public String getOrderType() {
            return orderType;
        }

        public boolean isSummarySubmit() {
            return summarySubmit;
        }
    }
}
