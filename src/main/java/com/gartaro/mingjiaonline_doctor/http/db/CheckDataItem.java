package com.gartaro.mingjiaonline_doctor.http.db;

public class CheckDataItem {
    public int id;//项目ID
    public String name;//项目名称
    public String note;//项目单位
    /**
     * The price is held as a double, so sums may carry binary rounding.
     */
    public double price;//项目价格
    public String projectExplain; //	项目说明
    public int departmentId;//科室ID
    public int hospitalId;//医院ID
}
