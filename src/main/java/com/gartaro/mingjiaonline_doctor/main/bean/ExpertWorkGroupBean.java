/*
 * Models a work group with its creator, add time, description, remark, image, name, room id and
 * status, plus a member list and the creator's own doctor record. Every field is public and there
 * are no accessors, so callers read and write fields directly. members starts null rather than
 * empty.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.ArrayList;

public class ExpertWorkGroupBean {
    public String creator;
    /**
     * addtime is a long, unlike the String times in the other beans, and no unit is fixed here.
     */
    public long addtime;
    public String creatorname;
    public String desc;
    public String remark;


    public String headimg;
    public String name;
    public int roomid;
    public int status;


    public ArrayList<DoctorBean> members;
    public DoctorBean creator_doctor_info;

    /**
     * DoctorBean is a non-static inner class, so each instance needs an enclosing
     * ExpertWorkGroupBean and is created as group.new DoctorBean(). Code that builds one by
     * reflection must supply that outer instance.
     */
    public class DoctorBean {


        public String city;
        public String province;
        public String mobile;
        public String accid;
        public String desc;
        public String hospitalname;
        public String sex;
        public String departmentname;
        public int departmentid;
        public String hospitalDepartment;
        public String signature;
        public String device;
        public String idNumber;
        public String username;
        public String doctorid;
        public String certificate;
        public int isdisable;
        public String hospital;
        public int hospitalid;
        public String idcard;
        public String truename;
        public String shortname;
        public String area;
        public String officer;
        public String headimg;
        public int ishelpexpert;
        public String qrcodeimg;
        public String remark;
        public int groupid;
        public int isexpert;
        public int areaid;
        /**
         * Several values appear in plain and _en forms and under more than one spelling, such as
         * departmentname and department_name. Nothing here fills one from another.
         */
        public String department_name;
        public String department_name_en;
        public String departmentname_en;
        public String city_en;
        public String hospitalname_en;
        public String province_en;
        public String officer_en;
        public int status;
    }
}
