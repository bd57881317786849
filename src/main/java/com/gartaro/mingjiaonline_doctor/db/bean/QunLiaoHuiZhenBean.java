/*
 * Flat record of one order's patient, task, check, payment, refund and status values, exposed as
 * public fields with no accessors or logic. Absent numbers stay 0 and absent strings stay null.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class QunLiaoHuiZhenBean {

    public String patientid;
    public String patient_info;
    public String age;
    public String tid;
    public String checktypeEn;
    public String hospitalname;
    public String checknos;
    public String towner;
    public int isPatientPay;
    public String creator;
    public String checktype;
    public String remark;
    public String medicalno;
    /**
     * medicalid, hospitalid, taskid, tasktype and expertlevel are ints here but strings in
     * PublishTask, so values need converting when moving between the two.
     */
    public int medicalid;
    public String name;
    public int price;
    public String refunduser;
    public int patienttime;
    public int completetime;
    public String cardNumber;
    public int isautodata;
    public String sex;
    public String orderid;
    public int selfopinion;
    public String paymentCode;
    public int ordertime;
    public int hospitalid;
    public int medicalStatus;
    public String self_intent;
    public int paytime;
    public int moneystatus;
    public String portraittypeEn;
    public int isface;
    public int roomid;
    public int status;
    public int payid;
    public int ispay;
    public int expertlevel;
    public int autodata;
    public int taskid;
    public int tasktype;
    /**
     * addtime is the only long. The other time fields are ints and cannot hold values above
     * 2147483647.
     */
    public long addtime;
    public String creatorid;
    public int del;
    public int publishtime;
    public String dicomurl;
    public String portraittype;
    public int departmentid;
    public int consultationType;
    public int statusRefund;
    public String patientName;
    public String payer;
    public String tradeno;

}
