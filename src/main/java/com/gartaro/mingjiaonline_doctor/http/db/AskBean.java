/*
 * Wraps an integer code and a list of name and address entries. The code reads 0 when never set,
 * while the list and each entry's strings read null, so callers check before iterating.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/** Places to ask. */
public class AskBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String address;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
