/*
 * Mirrors a nested response made of a status and data.selfSignSession.sysTags. Reaching the tags
 * means stepping through data and selfSignSession, and either may be null if its object is absent.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign.bean;

import java.util.List;

/** The doctor's automatic-signature session. */
public class ZiDongQianMingBean {
    private DataBean data;
    private String status;

    public DataBean getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public static class DataBean {
        private DataBean.SelfSignSessionBean selfSignSession;

        public DataBean.SelfSignSessionBean getSelfSignSession() {
            return selfSignSession;
        }

        public static class SelfSignSessionBean {
            private List<String> sysTags;

            /**
             * Returns the stored list itself, so edits by the caller change this bean.
             */
            public List<String> getSysTags() {
                return sysTags;
            }
        }
    }
}
