/*
 * Holds a two-level list of records as plain mutable objects: the top object carries two strings
 * and a list of task entries, and each task entry carries dozens of string and number fields plus
 * its own list of doctor entries. There is no logic anywhere; every setter stores what it is given
 * and every getter returns it unchanged. The nested types are non-static inner classes, so a
 * TaskList is tied to one enclosing object, a Doctors to one TaskList and a Hospital to one
 * Doctors. Each must be created from an existing outer instance, as in bean.new TaskList().
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field changes it, and data written before the change then fails
 * to read back with InvalidClassException. Everything reachable must also be Serializable,
 * including the List implementation handed to setTaskList.
 */
public class RemoteConsultationListBean implements Serializable{

    /**
     * Both strings are null until set and are stored as given, with no trimming, format check or
     * default.
     */
    private String cornerNum;
    private String appKey;

    /**
     * Null until setTaskList runs, not an empty list, so any loop over getTaskList() must check
     * for null first.
     */
    private List<TaskList> taskList;

    /**
     * Returns the stored list object itself, so adding or removing entries through the result
     * changes this bean.
     */
    public List<TaskList> getTaskList() {
        return taskList;
    }

    /**
     * Keeps the caller's list reference without copying: later changes the caller makes to that
     * list show up here, and passing null puts the field back to its unset state.
     */
    public void setTaskList(List<TaskList> taskList) {
        this.taskList = taskList;
    }

    public String getCornerNum() {
        return cornerNum;
    }

    public void setCornerNum(String cornerNum) {
        this.cornerNum = cornerNum;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Because this is an inner rather than static class, every TaskList holds a hidden reference
     * to the object that created it. Serializing one TaskList therefore also writes that enclosing
     * object, with cornerNum, appKey and the whole taskList, so one entry taken from a list of 20
     * carries all 20 with it.
     */
    public class TaskList implements Serializable {
        /**
         * Kept as raw text; nothing here parses or checks it, so any string is accepted and
         * getAppointmentDate returns exactly what was set.
         */
        private String appointmentDate;

        public String getAppointmentDate() {
            return appointmentDate;
        }

        public void setAppointmentDate(String appointmentDate) {
            this.appointmentDate = appointmentDate;

        }


        /**
         * gatherProgressName and gatherProgress are independent fields; setting one never updates
         * the other, so they can disagree.
         */
        private String gatherProgressName;

        public String getGatherProgressName() {
            return gatherProgressName;
        }

        public void setGatherProgressName(String gatherProgressName) {
            this.gatherProgressName = gatherProgressName;
        }

        /**
         * A primitive int, so it reads 0 both when it was never set and when it was set to 0, and
         * any value, including negatives, is accepted without a check.
         */
        private int gatherProgress;

        public int getGatherProgress() {
            return gatherProgress;
        }

        public void setGatherProgress(int gatherProgress) {
            this.gatherProgress = gatherProgress;
        }

        /**
         * Stored as given; no URL parsing or validation happens here.
         */
        private String reportUrl;

        public String getReportUrl() {
            return reportUrl;
        }

        public void setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
        }

        /**
         * 完成时间
         */
        private int completetime;

        /**
         * Returns 0 when the value was never set, the same as an explicit 0, because int fields
         * start at zero; the largest value it can hold is 2147483647.
         */
        public int getCompletetime() {
            return completetime;
        }

        public void setCompletetime(int completetime) {
            this.completetime = completetime;
        }

        /**
         * creatorid and creator are separate strings with no link kept between them.
         */
        private String creatorid;

        public String getCreatorid() {
            return creatorid;
        }

        public void setCreatorid(String creatorid) {
            this.creatorid = creatorid;
        }

        private String sex;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * Time values come in two shapes: appointmentDate and add_date are strings, while
         * completetime, paytime, ordertime and patienttime are ints. Nothing here converts between
         * the forms, so code comparing them has to do its own conversion.
         */
        private String add_date;

        public String getAdd_date() {
            return add_date;
        }

        public void setAdd_date(String add_date) {
            this.add_date = add_date;
        }

        /**
         * ispay is a bare int code, as are status, moneystatus, backstatus, statusRefund,
         * medicalStatus, consultationType, tasktype and isface; this class defines no constants or
         * meanings for their values, and each reads 0 when unset.
         */
        private int ispay;

        public int getIspay() {
            return ispay;
        }

        public void setIspay(int ispay) {
            this.ispay = ispay;
        }

        /**
         * Paired fields such as hospitalname and hospitalname_en, tasktypename and
         * tasktypename_en, patient_info and patient_info_en, or portraittype and portraittypeEn
         * are stored independently; setting one leaves its pair untouched, so either may be null
         * while the other is filled.
         */
        private String hospitalname_en;

        public String getHospitalname_en() {
            return hospitalname_en;
        }

        public void setHospitalname_en(String hospitalname_en) {
            this.hospitalname_en = hospitalname_en;
        }

        private String portraittype;

        public String getPortraittype() {
            return portraittype;
        }

        public void setPortraittype(String portraittype) {
            this.portraittype = portraittype;
        }

        /**
         * tid (String), taskid (int) and orderid (String) are separate fields with no relation
         * enforced between them.
         */
        private String tid;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        private int taskid;

        public int getTaskid() {
            return taskid;
        }

        public void setTaskid(int taskid) {
            this.taskid = taskid;
        }

        private String patientid;

        public String getPatientid() {
            return patientid;
        }

        public void setPatientid(String patientid) {
            this.patientid = patientid;
        }

        private String consultationDoctor;

        public String getConsultationDoctor() {
            return consultationDoctor;
        }

        public void setConsultationDoctor(String consultationDoctor) {
            this.consultationDoctor = consultationDoctor;
        }

        /**
         * Held as one string; nothing here splits or counts its contents.
         */
        private String checknos;

        public String getChecknos() {
            return checknos;
        }

        public void setChecknos(String checknos) {
            this.checknos = checknos;
        }

        private String orderid;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private String tasktypename_en;

        public String getTasktypename_en() {
            return tasktypename_en;
        }

        public void setTasktypename_en(String tasktypename_en) {
            this.tasktypename_en = tasktypename_en;
        }

        private String patient_info_en;

        public String getPatient_info_en() {
            return patient_info_en;
        }

        public void setPatient_info_en(String patient_info_en) {
            this.patient_info_en = patient_info_en;
        }

        private String portraittypeEn;

        public String getPortraittypeEn() {
            return portraittypeEn;
        }

        public void setPortraittypeEn(String portraittypeEn) {
            this.portraittypeEn = portraittypeEn;
        }

        private String paymentCode;

        public String getPaymentCode() {
            return paymentCode;
        }

        public void setPaymentCode(String paymentCode) {
            this.paymentCode = paymentCode;
        }

        private int moneystatus;

        public int getMoneystatus() {
            return moneystatus;
        }

        public void setMoneystatus(int moneystatus) {
            this.moneystatus = moneystatus;
        }

        private String patient_info;

        public String getPatient_info() {
            return patient_info;
        }

        public void setPatient_info(String patient_info) {
            this.patient_info = patient_info;
        }

        /**
         * A float holds about seven significant decimal digits, so decimal prices are stored
         * approximately: 0.1f is really 0.100000001490116..., and 16777217f rounds to 16777216.
         * Sums of many prices can drift by such amounts.
         */
        private float price;

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        private String checktype;

        public String getChecktype() {
            return checktype;
        }

        public void setChecktype(String checktype) {
            this.checktype = checktype;
        }

        private int hospitalid;

        public int getHospitalid() {
            return hospitalid;
        }

        public void setHospitalid(int hospitalid) {
            this.hospitalid = hospitalid;
        }

        private String tasktypename;

        public String getTasktypename() {
            return tasktypename;
        }

        public void setTasktypename(String tasktypename) {
            this.tasktypename = tasktypename;
        }

        private String payer;

        public String getPayer() {
            return payer;
        }

        public void setPayer(String payer) {
            this.payer = payer;
        }

        private int medicalStatus;




        public int getMedicalStatus() {
            return medicalStatus;
        }

        public void setMedicalStatus(int medicalStatus) {
            this.medicalStatus = medicalStatus;
        }



        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String dicomurl;

        public String getDicomurl() {
            return dicomurl;
        }

        public void setDicomurl(String dicomurl) {
            this.dicomurl = dicomurl;
        }

        /**
         * medicalid (int) and medicalno (String) are kept separately and are never derived from
         * each other.
         */
        private int medicalid;

        public int getMedicalid() {
            return medicalid;
        }

        public void setMedicalid(int medicalid) {
            this.medicalid = medicalid;
        }

        private String medicalno;

        public String getMedicalno() {
            return medicalno;
        }

        public void setMedicalno(String medicalno) {
            this.medicalno = medicalno;
        }

        private int backstatus;

        public int getBackstatus() {
            return backstatus;
        }

        public void setBackstatus(int backstatus) {
            this.backstatus = backstatus;
        }

        private String refunduser;

        public String getRefunduser() {
            return refunduser;
        }

        public void setRefunduser(String refunduser) {
            this.refunduser = refunduser;
        }

        private String consultationHospital;

        public String getConsultationHospital() {
            return consultationHospital;
        }

        public void setConsultationHospital(String consultationHospital) {
            this.consultationHospital = consultationHospital;
        }

        private String hospitalname;

        public String getHospitalname() {
            return hospitalname;
        }

        public void setHospitalname(String hospitalname) {
            this.hospitalname = hospitalname;
        }

        private int consultationType;

        public int getConsultationType() {
            return consultationType;
        }

        public void setConsultationType(int consultationType) {
            this.consultationType = consultationType;
        }

        private String cardNumber;

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        private String towner;

        public String getTowner() {
            return towner;
        }

        public void setTowner(String towner) {
            this.towner = towner;
        }

        /**
         * age is a String, not a number, so any text is accepted and numeric comparisons need
         * parsing by the caller.
         */
        private String age;

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        private String checktypeEn;

        public String getChecktypeEn() {
            return checktypeEn;
        }

        public void setChecktypeEn(String checktypeEn) {
            this.checktypeEn = checktypeEn;
        }

        private int roomid;

        public int getRoomid() {
            return roomid;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        /**
         * statusRefund and backstatus are distinct int fields; a change to one does not touch the
         * other.
         */
        private int statusRefund;

        public int getStatusRefund() {
            return statusRefund;
        }

        public void setStatusRefund(int statusRefund) {
            this.statusRefund = statusRefund;
        }

        private int paytime;

        public int getPaytime() {
            return paytime;
        }

        public void setPaytime(int paytime) {
            this.paytime = paytime;
        }

        /**
         * Same reference rules as taskList: null until set, stored without copying and returned as
         * the same list object.
         */
        private List<Doctors> doctors;

        public List<Doctors> getDoctors() {
            return doctors;
        }

        public void setDoctors(List<Doctors> doctors) {
            this.doctors = doctors;
        }

        private String creator;

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        private int tasktype;

        public int getTasktype() {
            return tasktype;
        }

        public void setTasktype(int tasktype) {
            this.tasktype = tasktype;
        }

        private int ordertime;

        public int getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(int ordertime) {
            this.ordertime = ordertime;
        }

        private int patienttime;

        public int getPatienttime() {
            return patienttime;
        }

        public void setPatienttime(int patienttime) {
            this.patienttime = patienttime;
        }

        private int isface;

        public int getIsface() {
            return isface;
        }

        public void setIsface(int isface) {
            this.isface = isface;
        }

        /**
         * taskprice is a float separate from price; both carry the float precision limits
         * described at price, and neither is computed from the other.
         */
        private float taskprice;

        public float getTaskprice() {
            return taskprice;
        }

        public void setTaskprice(float taskprice) {
            this.taskprice = taskprice;
        }

        private String patientName;

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        private String tradeno;

        public String getTradeno() {
            return tradeno;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }

        private String qrcode;

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        private int payid;

        public int getPayid() {
            return payid;
        }

        public void setPayid(int payid) {
            this.payid = payid;
        }

        /**
         * Inner class of TaskList, so each Doctors keeps a hidden reference to the TaskList that
         * created it, and that TaskList keeps one to its enclosing bean; serializing one Doctors
         * writes the whole chain up to the top object. New instances are made with task.new
         * Doctors().
         */
        public class Doctors implements Serializable {
            /**
             * Declared apart from the other fields, which follow the setters; Java lets methods
             * use fields declared later in the class, so this order changes nothing.
             */
            private String intentid;

            public void setIntentid(String intentid) {
                this.intentid = intentid;
            }

            public void setTaskid(int taskid) {
                this.taskid = taskid;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setName_en(String name_en) {
                this.name_en = name_en;
            }

            public void setAccid(String accid) {
                this.accid = accid;
            }

            public void setHospitalid(int hospitalid) {
                this.hospitalid = hospitalid;
            }

            public void setTruename(String truename) {
                this.truename = truename;
            }

            public void setDepartmentid(int departmentid) {
                this.departmentid = departmentid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOfficer_en(String officer_en) {
                this.officer_en = officer_en;
            }

            public void setOfficer(String officer) {
                this.officer = officer;
            }

            public void setOutpatient(String outpatient) {
                this.outpatient = outpatient;
            }

            public void setTasktype(int tasktype) {
                this.tasktype = tasktype;
            }

            public void setAddtime(int addtime) {
                this.addtime = addtime;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public void setDepartmentname(String departmentname) {
                this.departmentname = departmentname;
            }

            public void setDoctorid(String doctorid) {
                this.doctorid = doctorid;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public void setDepartmentname_en(String departmentname_en) {
                this.departmentname_en = departmentname_en;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            /**
             * Several names here (price, name, status, taskid, tasktype, hospitalid) also exist on
             * the enclosing TaskList. Inside Doctors the simple name always means the Doctors
             * field, so setTaskid(5) on a doctor leaves the task's taskid unchanged; the task's
             * value is reached as TaskList.this.taskid.
             */
            private String desc;
            private String headimg;
            private String departmentname_en;
            private float price;
            private String doctorid;
            private String departmentname;
            /**
             * role, like status and tasktype, is a bare int code with no meaning defined here; 0
             * when unset.
             */
            private int role;
            /**
             * addtime is an int like the task time fields, with the same 0-when-unset rule and
             * 2147483647 upper limit.
             */
            private int addtime;
            private int tasktype;
            private String outpatient;
            private String officer;
            private String officer_en;
            private String name;
            private int departmentid;
            private int status;
            private int taskid;
            private String truename;
            private int hospitalid;
            private String accid;
            private String name_en;

            public String getIntentid() {
                return intentid;
            }

            /**
             * Returns the doctor's own taskid, which nothing keeps equal to the enclosing task's
             * taskid.
             */
            public int getTaskid() {
                return taskid;
            }

            public int getStatus() {
                return status;
            }

            public String getName_en() {
                return name_en;
            }

            public String getAccid() {
                return accid;
            }

            public int getHospitalid() {
                return hospitalid;
            }

            public String getTruename() {
                return truename;
            }

            public int getDepartmentid() {
                return departmentid;
            }

            public String getName() {
                return name;
            }

            public String getOfficer_en() {
                return officer_en;
            }

            public String getOfficer() {
                return officer;
            }

            public String getOutpatient() {
                return outpatient;
            }

            public int getTasktype() {
                return tasktype;
            }

            public int getAddtime() {
                return addtime;
            }

            public int getRole() {
                return role;
            }

            public String getDepartmentname() {
                return departmentname;
            }

            public String getDoctorid() {
                return doctorid;
            }

            /**
             * Returns the doctor's own price, separate from TaskList's price and taskprice.
             */
            public float getPrice() {
                return price;
            }

            public String getDepartmentname_en() {
                return departmentname_en;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getDesc() {
                return desc;
            }

            /**
             * Inner class of Doctors, created with doctor.new Hospital(). Unlike the classes
             * around it, it does not implement Serializable, so default Java serialization rejects
             * an instance with NotSerializableException.
             */
            public class Hospital {
                /**
                 * hospitalid, name and name_en repeat Doctors' field names; inside Hospital they
                 * refer to Hospital's own copies, so getName() here never returns the doctor's
                 * name.
                 */
                private int hospitalid;

                private String name;
                private String name_en;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setHospitalid(int hospitalid) {
                    this.hospitalid = hospitalid;
                }

                public void setName_en(String name_en) {
                    this.name_en = name_en;
                }

                public int getHospitalid() {
                    return hospitalid;
                }

                public String getName_en() {
                    return name_en;
                }
            }
        }
    }
}
