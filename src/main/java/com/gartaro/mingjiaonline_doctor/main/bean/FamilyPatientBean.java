/*
 * Holds a response with a code, a message and one Inner page whose list holds Data entries, all as
 * plain mutable objects; unlike FamilyDoctorBean, none of these classes is Serializable. Inner
 * keeps its paging counters as float, with both a float and an int setter writing the same field.
 * Data exposes its resPhone field under two accessor names.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.List;

public class FamilyPatientBean {
    private Inner data;

    private String msg;

    private int code;

    public Inner getData() {
        return data;
    }

    public void setData(Inner data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Non-static, so it is created through a bean instance, as in bean.new Inner().
     */
    public class Inner {
        /**
         * A float holds every int exactly only up to 16,777,216 (2^24); for example,
         * setCurrent(16777217) stores 16777216.0.
         */
        private float current;

        private List<Data> list;

        private String message;

        private float pageSize;

        private float total;

        private float totalPage;

        /**
         * Overloaded: setTotalPage(3) picks the int version below, while setTotalPage(3.5f) picks
         * this one. Both write the same field, and getTotalPage returns a float either way, such
         * as 3.0.
         */
        public void setTotalPage(float totalPage) {
            this.totalPage = totalPage;
        }

        public void setPageSize(float pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotal(float total) {
            this.total = total;
        }

        public void setCurrent(float current) {
            this.current = current;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public float getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public float getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public float getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public List<Data> getList() {
            return list;
        }

        public void setList(List<Data> list) {
            this.list = list;
        }
    }

    /**
     * Declared directly in FamilyPatientBean, not inside Inner, so it is created from the outer
     * bean, as in bean.new Data(), even though Inner's list holds it.
     */
    public class Data {
        private String resName;

        private String genderName;

        private String resBirthday;

        private String resSexDesc;

        private String rsOrganname;

        /**
         * An int that stays 0 until set; nothing here computes it from resBirthday.
         */
        private int resAge;

        private String resPhone;

        private String resCardno;

        private String resSex;

        public String getResPhone() {
            return resPhone;
        }

        public void setResPhone(String resPhone) {
            this.resPhone = resPhone;
        }

        public String getGenderName() {
            return genderName;
        }

        public void setGenderName(String genderName) {
            this.genderName = genderName;
        }

        public String getRsOrganname() {
            return rsOrganname;
        }

        public void setRsOrganname(String rsOrganname) {
            this.rsOrganname = rsOrganname;
        }

        public String getResSex() {
            return resSex;
        }

        public void setResSex(String resSex) {
            this.resSex = resSex;
        }

        public String getResSexDesc() {
            return resSexDesc;
        }

        public void setResSexDesc(String resSexDesc) {
            this.resSexDesc = resSexDesc;
        }

        public String getResName() {
            return resName;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public String getResBirthday() {
            return resBirthday;
        }

        public void setResBirthday(String resBirthday) {
            this.resBirthday = resBirthday;
        }

        public String getResCardno() {
            return resCardno;
        }

        public void setResCardno(String resCardno) {
            this.resCardno = resCardno;
        }

        /**
         * Reads resPhone, since there is no resMobile field: after setResPhone("a") and then
         * setResMobile("b"), both getters return "b".
         */
        public String getResMobile() {
            return resPhone;
        }

        public void setResMobile(String resPhone) {
            this.resPhone = resPhone;
        }

        public int getResAge() {
            return resAge;
        }

        public void setResAge(int resAge) {
            this.resAge = resAge;
        }
    }

}
