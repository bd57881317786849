/*
 * Holds a paged result as a tree of plain mutable objects. The outer bean carries a status code, a
 * message and one Inner page. The page carries paging counters plus lists of DataOne records and
 * Orders entries, and each DataOne carries its own lists of ResidentSignProjectDTOs and
 * ResidentSignTeamMemberDTOs. Every nested class is non-static, so each object is tied to an
 * instance of the class that encloses it, and every class here implements Serializable. No method
 * checks, converts or derives anything: each setter stores its argument and each getter returns
 * the stored value, so callers can fill and read the tree in any order.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree. Java serialization of a nested object also writes its hidden reference to the
 * enclosing object, so the enclosing class must be Serializable too, which this one is.
 */
public class FamilyDoctorBean implements Serializable{

    /**
     * Stored exactly as set and 0 when never set; nothing in these classes reads or interprets it.
     */
    private int code;

    /**
     * Null until setMsg is called; the text is kept and returned unchanged.
     */
    private String msg;

    /**
     * The single page object; it stays null until setData runs, so readers must check it before
     * reaching getList or the counters.
     */
    private Inner data;

    public void setCode(int code){
        this.code = code;
    }
    public int getCode(){
        return this.code;
    }
    public void setMsg(String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return this.msg;
    }
    /**
     * Keeps the reference itself, not a copy. The Inner passed in must have been built from some
     * FamilyDoctorBean instance, for example bean.new Inner(), though it need not be this one.
     */
    public void setData(Inner data){
        this.data = data;
    }
    public Inner getData(){
        return this.data;
    }

    /**
     * Non-static, so an Inner can only be created through an outer instance, as in bean.new
     * Inner(), and it keeps a hidden reference to the bean it was created from.
     */
    public class Inner implements Serializable{

        /**
         * The four counters are stored independently. Nothing here keeps current within range or
         * checks totalPage against total and pageSize: with total 45 and pageSize 10 the caller
         * must set totalPage to 5 itself.
         */
        private int current;

        /**
         * The records of this page. setList keeps the caller's List object, so later changes to
         * that list show up through getList.
         */
        private List<DataOne> list;

        /**
         * Entries that each pair a column string with an asc flag. They are held by reference like
         * list, and nothing here applies them to the order of list.
         */
        private List<Orders> orders;

        private int pageSize;

        private int total;

        private int totalPage;

        public void setCurrent(int current){
            this.current = current;
        }
        public int getCurrent(){
            return this.current;
        }
        /**
         * Accepts null, an empty list or any list as given; getList returns the same value, so
         * code that iterates it must handle null.
         */
        public void setList(List<DataOne> list){
            this.list = list;
        }
        public List<DataOne> getList(){
            return this.list;
        }
        /**
         * Stores the given list reference unchanged; an empty list and null are both kept as they
         * are.
         */
        public void setOrders(List<Orders> orders){
            this.orders = orders;
        }
        public List<Orders> getOrders(){
            return this.orders;
        }
        /**
         * Any int is accepted, including 0 or negative values, because no check runs here.
         */
        public void setPageSize(int pageSize){
            this.pageSize = pageSize;
        }
        public int getPageSize(){
            return this.pageSize;
        }
        public void setTotal(int total){
            this.total = total;
        }
        public int getTotal(){
            return this.total;
        }
        public void setTotalPage(int totalPage){
            this.totalPage = totalPage;
        }
        public int getTotalPage(){
            return this.totalPage;
        }

        /**
         * One record of the page. It is declared inside Inner, so it is created from an Inner
         * instance, as in inner.new DataOne(), and it holds a hidden reference to that Inner.
         * Apart from the two DTO lists, every field is a String kept as plain text, so no format
         * is parsed or enforced.
         */
        public class DataOne implements Serializable{

            private String capBirthday;

            /**
             * Its element type is the sibling class declared in Inner, not a class nested inside
             * DataOne.
             */
            private List<ResidentSignProjectDTOs> residentSignProjectDTOs;

            private String packTypeDesc;

            /**
             * The cap-prefixed fields form a group that no method links to the res-prefixed or
             * doctor-prefixed groups; each is set and read on its own.
             */
            private String capCardtp;

            private String capIdcard;

            private String capMobile;

            private String capName;

            private String capPhone;

            private String capSex;

            private String doctorIdcard;

            /**
             * doctorMenPost and doctorMenPostDesc are separate fields. Neither setter fills in the
             * other, so a caller that needs both must set both.
             */
            private String doctorMenPost;

            private String doctorMenPostDesc;

            private String doctorMobile;

            /**
             * This field is separate from the doctorName in ResidentSignProjectDTOs; setting one
             * never changes the other.
             */
            private String doctorName;

            /**
             * The fdt-prefixed and hosp-prefixed fields here have namesakes in
             * ResidentSignTeamMemberDTOs, but they are independent copies. Nothing keeps a record
             * and its team members in step.
             */
            private String fdtAddr;

            private String fdtBdate;

            private String fdtCode;

            private String fdtEdate;

            private String fdtId;

            private String fdtMs;

            private String fdtName;

            private String fdtQq;

            private String fdtRemark;

            private String fdtType;

            private String hospCode;

            private String hospName;

            private String packCode;

            private String packName;

            /**
             * The reg-prefixed and update-prefixed groups repeat by name in
             * ResidentSignTeamMemberDTOs as separate storage. They are not filled or refreshed
             * when other fields change.
             */
            private String regDate;

            private String regIdcard;

            private String regMen;

            private String regOrganCode;

            private String regOrganName;

            private String resBirthday;

            private String resCardno;

            private String resCardtp;

            /**
             * resId also appears in ResidentSignProjectDTOs. The code links nothing, so any match
             * between a record and its project entries depends only on the values set into them.
             */
            private String resId;

            private String resMobile;

            private String resName;

            private String resPhone;

            private String resSex;

            /**
             * Nested list held by reference. Its elements, like the DTO list above, must be
             * created from an Inner instance.
             */
            private List<ResidentSignTeamMemberDTOs> residentSignTeamMemberDTOs;

            /**
             * rsBdate and rsEdate are plain strings, so no order between them is checked; the same
             * pair exists again, separately, in ResidentSignProjectDTOs.
             */
            private String rsBdate;

            private String rsEdate;

            private String rsOrganname;

            private String rsTeamname;

            private String updateDate;

            private String updateIdcard;

            private String updateMan;

            private String updateOrganCode;

            private String updateOrganName;

            /**
             * The upload-prefixed pair is stored like the other strings, with no link to the
             * update-prefixed fields above it.
             */
            private String uploadDistrictCode;

            private String uploadTime;

            /**
             * The accessors below are declared in no fixed order. Each one is a direct field read
             * or write, so neither the order of declaration nor the order of calls changes any
             * result.
             */
            public String getRsTeamname() {
                return rsTeamname;
            }

            public void setRsTeamname(String rsTeamname) {
                this.rsTeamname = rsTeamname;
            }

            public String getRsOrganname() {
                return rsOrganname;
            }

            public void setRsOrganname(String rsOrganname) {
                this.rsOrganname = rsOrganname;
            }

            public String getResCardtp() {
                return resCardtp;
            }

            public void setResCardtp(String resCardtp) {
                this.resCardtp = resCardtp;
            }

            public String getResCardno() {
                return resCardno;
            }

            public void setResCardno(String resCardno) {
                this.resCardno = resCardno;
            }

            public String getResName() {
                return resName;
            }

            public void setResName(String resName) {
                this.resName = resName;
            }

            public String getResSex() {
                return resSex;
            }

            public void setResSex(String resSex) {
                this.resSex = resSex;
            }

            public String getResBirthday() {
                return resBirthday;
            }

            public void setResBirthday(String resBirthday) {
                this.resBirthday = resBirthday;
            }

            public String getResMobile() {
                return resMobile;
            }

            public void setResMobile(String resMobile) {
                this.resMobile = resMobile;
            }

            public String getResPhone() {
                return resPhone;
            }

            public void setResPhone(String resPhone) {
                this.resPhone = resPhone;
            }

            public String getRsBdate() {
                return rsBdate;
            }

            public void setRsBdate(String rsBdate) {
                this.rsBdate = rsBdate;
            }

            public String getRsEdate() {
                return rsEdate;
            }

            public void setRsEdate(String rsEdate) {
                this.rsEdate = rsEdate;
            }

            /**
             * Returns the stored list itself, or null if setResidentSignProjectDTOs was never
             * called.
             */
            public List<ResidentSignProjectDTOs> getResidentSignProjectDTOs() {
                return residentSignProjectDTOs;
            }

            /**
             * Stores the reference as given; the caller's later edits to that list remain visible
             * here.
             */
            public void setResidentSignProjectDTOs(List<ResidentSignProjectDTOs> residentSignProjectDTOs) {
                this.residentSignProjectDTOs = residentSignProjectDTOs;
            }

            /**
             * There is no matching packType field; this description is set and read on its own,
             * apart from packCode and packName.
             */
            public String getPackTypeDesc() {
                return packTypeDesc;
            }

            public void setPackTypeDesc(String packTypeDesc) {
                this.packTypeDesc = packTypeDesc;
            }

            /**
             * The setters from here on overwrite any earlier value with no check, so setting null
             * clears a field.
             */
            public void setCapBirthday(String capBirthday){
                this.capBirthday = capBirthday;
            }
            public String getCapBirthday(){
                return this.capBirthday;
            }
            public void setCapCardtp(String capCardtp){
                this.capCardtp = capCardtp;
            }
            public String getCapCardtp(){
                return this.capCardtp;
            }
            public void setCapIdcard(String capIdcard){
                this.capIdcard = capIdcard;
            }
            public String getCapIdcard(){
                return this.capIdcard;
            }
            public void setCapMobile(String capMobile){
                this.capMobile = capMobile;
            }
            public String getCapMobile(){
                return this.capMobile;
            }
            public void setCapName(String capName){
                this.capName = capName;
            }
            public String getCapName(){
                return this.capName;
            }
            public void setCapPhone(String capPhone){
                this.capPhone = capPhone;
            }
            public String getCapPhone(){
                return this.capPhone;
            }
            public void setCapSex(String capSex){
                this.capSex = capSex;
            }
            public String getCapSex(){
                return this.capSex;
            }
            public void setDoctorIdcard(String doctorIdcard){
                this.doctorIdcard = doctorIdcard;
            }
            public String getDoctorIdcard(){
                return this.doctorIdcard;
            }
            public void setDoctorMenPost(String doctorMenPost){
                this.doctorMenPost = doctorMenPost;
            }
            public String getDoctorMenPost(){
                return this.doctorMenPost;
            }
            public void setDoctorMenPostDesc(String doctorMenPostDesc){
                this.doctorMenPostDesc = doctorMenPostDesc;
            }
            public String getDoctorMenPostDesc(){
                return this.doctorMenPostDesc;
            }
            public void setDoctorMobile(String doctorMobile){
                this.doctorMobile = doctorMobile;
            }
            public String getDoctorMobile(){
                return this.doctorMobile;
            }
            public void setDoctorName(String doctorName){
                this.doctorName = doctorName;
            }
            public String getDoctorName(){
                return this.doctorName;
            }
            public void setFdtAddr(String fdtAddr){
                this.fdtAddr = fdtAddr;
            }
            public String getFdtAddr(){
                return this.fdtAddr;
            }
            public void setFdtBdate(String fdtBdate){
                this.fdtBdate = fdtBdate;
            }
            public String getFdtBdate(){
                return this.fdtBdate;
            }
            public void setFdtCode(String fdtCode){
                this.fdtCode = fdtCode;
            }
            public String getFdtCode(){
                return this.fdtCode;
            }
            public void setFdtEdate(String fdtEdate){
                this.fdtEdate = fdtEdate;
            }
            public String getFdtEdate(){
                return this.fdtEdate;
            }
            public void setFdtId(String fdtId){
                this.fdtId = fdtId;
            }
            public String getFdtId(){
                return this.fdtId;
            }
            public void setFdtMs(String fdtMs){
                this.fdtMs = fdtMs;
            }
            public String getFdtMs(){
                return this.fdtMs;
            }
            public void setFdtName(String fdtName){
                this.fdtName = fdtName;
            }
            public String getFdtName(){
                return this.fdtName;
            }
            public void setFdtQq(String fdtQq){
                this.fdtQq = fdtQq;
            }
            public String getFdtQq(){
                return this.fdtQq;
            }
            public void setFdtRemark(String fdtRemark){
                this.fdtRemark = fdtRemark;
            }
            public String getFdtRemark(){
                return this.fdtRemark;
            }
            public void setFdtType(String fdtType){
                this.fdtType = fdtType;
            }
            public String getFdtType(){
                return this.fdtType;
            }
            public void setHospCode(String hospCode){
                this.hospCode = hospCode;
            }
            public String getHospCode(){
                return this.hospCode;
            }
            public void setHospName(String hospName){
                this.hospName = hospName;
            }
            public String getHospName(){
                return this.hospName;
            }
            /**
             * packCode and packName are stored separately; a code with no name, or the reverse, is
             * accepted.
             */
            public void setPackCode(String packCode){
                this.packCode = packCode;
            }
            public String getPackCode(){
                return this.packCode;
            }
            public void setPackName(String packName){
                this.packName = packName;
            }
            public String getPackName(){
                return this.packName;
            }

            /**
             * Accepts any string; no date format is parsed or checked here.
             */
            public void setRegDate(String regDate){
                this.regDate = regDate;
            }
            public String getRegDate(){
                return this.regDate;
            }
            public void setRegIdcard(String regIdcard){
                this.regIdcard = regIdcard;
            }
            public String getRegIdcard(){
                return this.regIdcard;
            }
            public void setRegMen(String regMen){
                this.regMen = regMen;
            }
            public String getRegMen(){
                return this.regMen;
            }
            public void setRegOrganCode(String regOrganCode){
                this.regOrganCode = regOrganCode;
            }
            public String getRegOrganCode(){
                return this.regOrganCode;
            }
            public void setRegOrganName(String regOrganName){
                this.regOrganName = regOrganName;
            }
            public String getRegOrganName(){
                return this.regOrganName;
            }

            public void setResId(String resId){
                this.resId = resId;
            }
            public String getResId(){
                return this.resId;
            }
            /**
             * Elements must be ResidentSignTeamMemberDTOs instances, which, like DataOne, need an
             * enclosing Inner to be created.
             */
            public void setResidentSignTeamMemberDTOs(List<ResidentSignTeamMemberDTOs> residentSignTeamMemberDTOs){
                this.residentSignTeamMemberDTOs = residentSignTeamMemberDTOs;
            }
            /**
             * Returns the same list object passed to the setter, or null if none was set.
             */
            public List<ResidentSignTeamMemberDTOs> getResidentSignTeamMemberDTOs(){
                return this.residentSignTeamMemberDTOs;
            }

            public void setUpdateDate(String updateDate){
                this.updateDate = updateDate;
            }
            public String getUpdateDate(){
                return this.updateDate;
            }
            public void setUpdateIdcard(String updateIdcard){
                this.updateIdcard = updateIdcard;
            }
            public String getUpdateIdcard(){
                return this.updateIdcard;
            }
            public void setUpdateMan(String updateMan){
                this.updateMan = updateMan;
            }
            public String getUpdateMan(){
                return this.updateMan;
            }
            public void setUpdateOrganCode(String updateOrganCode){
                this.updateOrganCode = updateOrganCode;
            }
            public String getUpdateOrganCode(){
                return this.updateOrganCode;
            }
            public void setUpdateOrganName(String updateOrganName){
                this.updateOrganName = updateOrganName;
            }
            public String getUpdateOrganName(){
                return this.updateOrganName;
            }
            public void setUploadDistrictCode(String uploadDistrictCode){
                this.uploadDistrictCode = uploadDistrictCode;
            }
            public String getUploadDistrictCode(){
                return this.uploadDistrictCode;
            }
            public void setUploadTime(String uploadTime){
                this.uploadTime = uploadTime;
            }
            /**
             * Returns null until setUploadTime is called, like every other String accessor in
             * DataOne.
             */
            public String getUploadTime(){
                return this.uploadTime;
            }

        }

        /**
         * Declared in Inner beside DataOne, so an entry is created from an Inner, as in inner.new
         * ResidentSignProjectDTOs(). It holds a hidden reference to that Inner, not to the DataOne
         * whose list contains it.
         */
        public class ResidentSignProjectDTOs implements Serializable{

            private String birthday;

            /**
             * cardno and cardtp are two independent strings; no pairing between them is checked.
             */
            private String cardno;

            private String cardtp;

            private String doctorName;

            /**
             * name, sex and birthday are stored separately from the res-prefixed fields of
             * DataOne, even when they hold the same values.
             */
            private String name;

            private String resId;

            private String rsBdate;

            private String rsEdate;

            /**
             * A plain String key; nothing checks it for uniqueness within the list that holds this
             * entry.
             */
            private String rsiId;

            private String sex;

            /**
             * siContent and siName are kept apart, and neither setter changes the other.
             */
            private String siContent;

            private String siName;

            private String spName;

            /**
             * Every accessor in this class reads or writes exactly one field, so the results of
             * calls never depend on the order in which they are made.
             */
            public String getSiName() {
                return siName;
            }

            public void setSiName(String siName) {
                this.siName = siName;
            }

            public String getSiContent() {
                return siContent;
            }

            public void setSiContent(String siContent) {
                this.siContent = siContent;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getSpName() {
                return spName;
            }

            public void setSpName(String spName) {
                this.spName = spName;
            }

            public String getRsiId() {
                return rsiId;
            }

            public void setRsiId(String rsiId) {
                this.rsiId = rsiId;
            }

            public String getResId() {
                return resId;
            }

            public void setResId(String resId) {
                this.resId = resId;
            }

            public String getCardtp() {
                return cardtp;
            }

            public void setCardtp(String cardtp) {
                this.cardtp = cardtp;
            }

            public String getCardno() {
                return cardno;
            }

            public void setCardno(String cardno) {
                this.cardno = cardno;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getRsBdate() {
                return rsBdate;
            }

            public void setRsBdate(String rsBdate) {
                this.rsBdate = rsBdate;
            }

            public String getRsEdate() {
                return rsEdate;
            }

            public void setRsEdate(String rsEdate) {
                this.rsEdate = rsEdate;
            }
        }

        /**
         * asc defaults to false and column to null until set. Nothing in these classes ties column
         * to a field name or uses either value.
         */
        public class Orders implements Serializable{

            private  boolean asc;

            private String column;

            public void setAsc(boolean asc){
                this.asc = asc;
            }
            /**
             * Named getAsc rather than isAsc, so code that looks up this accessor by name must use
             * this spelling.
             */
            public boolean getAsc(){
                return this.asc;
            }
            public void setColumn(String column){
                this.column = column;
            }
            public String getColumn(){
                return this.column;
            }

        }

        /**
         * Team member entry, also declared in Inner, so instances are created from an Inner and
         * hold a hidden reference to it rather than to the DataOne that lists them.
         */
        public class ResidentSignTeamMemberDTOs implements Serializable{

            private String fdtCode;

            private String fdtName;

            private String fdtType;

            private String hospCode;

            private String hospName;

            /**
             * Held as a String, not a boolean, so whatever text is set comes back unchanged;
             * nothing here maps it to true or false.
             */
            private String ifOwnSide;

            private String memBirthday;

            private String memCardtp;

            private String memId;

            /**
             * memIdate and memOdate are plain strings with no order between them checked; either
             * may be null on its own.
             */
            private String memIdate;

            private String memIdcard;

            private String memMobile;

            private String memName;

            private String memOdate;

            private String memPhone;

            /**
             * memPost and memPostDesc are stored separately, and neither setter fills in the
             * other.
             */
            private String memPost;

            private String memPostDesc;

            private String memRemark;

            private String memSex;

            private String memWork;

            private String regDate;

            private String regIdcard;

            private String regMen;

            private String regOrganCode;

            private String regOrganName;

            private String updateDate;

            private String updateIdcard;

            private String updateMan;

            private String updateOrganCode;

            private String updateOrganName;

            private String uploadDistrictCode;

            private String uploadTime;

            /**
             * The first accessors below are declared out of the order of the fields; order has no
             * effect, since each is a plain field read or write.
             */
            public String getMemPostDesc() {
                return memPostDesc;
            }

            public String getMemName() {
                return memName;
            }

            public void setMemName(String memName) {
                this.memName = memName;
            }

            public void setMemPostDesc(String memPostDesc) {
                this.memPostDesc = memPostDesc;
            }

            public void setFdtCode(String fdtCode){
                this.fdtCode = fdtCode;
            }
            public String getFdtCode(){
                return this.fdtCode;
            }
            public void setFdtName(String fdtName){
                this.fdtName = fdtName;
            }
            public String getFdtName(){
                return this.fdtName;
            }
            public void setFdtType(String fdtType){
                this.fdtType = fdtType;
            }
            public String getFdtType(){
                return this.fdtType;
            }
            public void setHospCode(String hospCode){
                this.hospCode = hospCode;
            }
            public String getHospCode(){
                return this.hospCode;
            }
            public void setHospName(String hospName){
                this.hospName = hospName;
            }
            public String getHospName(){
                return this.hospName;
            }
            public void setIfOwnSide(String ifOwnSide){
                this.ifOwnSide = ifOwnSide;
            }
            public String getIfOwnSide(){
                return this.ifOwnSide;
            }
            public void setMemBirthday(String memBirthday){
                this.memBirthday = memBirthday;
            }
            public String getMemBirthday(){
                return this.memBirthday;
            }
            public void setMemCardtp(String memCardtp){
                this.memCardtp = memCardtp;
            }
            public String getMemCardtp(){
                return this.memCardtp;
            }
            public void setMemId(String memId){
                this.memId = memId;
            }
            public String getMemId(){
                return this.memId;
            }
            public void setMemIdate(String memIdate){
                this.memIdate = memIdate;
            }
            public String getMemIdate(){
                return this.memIdate;
            }
            /**
             * memIdcard, memMobile and memPhone are independent strings; none is copied from or
             * checked against the others.
             */
            public void setMemIdcard(String memIdcard){
                this.memIdcard = memIdcard;
            }
            public String getMemIdcard(){
                return this.memIdcard;
            }
            public void setMemMobile(String memMobile){
                this.memMobile = memMobile;
            }
            public String getMemMobile(){
                return this.memMobile;
            }
            public void setMemOdate(String memOdate){
                this.memOdate = memOdate;
            }
            public String getMemOdate(){
                return this.memOdate;
            }
            public void setMemPhone(String memPhone){
                this.memPhone = memPhone;
            }
            public String getMemPhone(){
                return this.memPhone;
            }
            public void setMemPost(String memPost){
                this.memPost = memPost;
            }
            public String getMemPost(){
                return this.memPost;
            }
            public void setMemRemark(String memRemark){
                this.memRemark = memRemark;
            }
            public String getMemRemark(){
                return this.memRemark;
            }
            public void setMemSex(String memSex){
                this.memSex = memSex;
            }
            public String getMemSex(){
                return this.memSex;
            }
            public void setMemWork(String memWork){
                this.memWork = memWork;
            }
            public String getMemWork(){
                return this.memWork;
            }
            /**
             * The reg-prefixed and update-prefixed fields from here down only store what is set;
             * nothing stamps them automatically when other fields change.
             */
            public void setRegDate(String regDate){
                this.regDate = regDate;
            }
            public String getRegDate(){
                return this.regDate;
            }
            public void setRegIdcard(String regIdcard){
                this.regIdcard = regIdcard;
            }
            public String getRegIdcard(){
                return this.regIdcard;
            }
            public void setRegMen(String regMen){
                this.regMen = regMen;
            }
            public String getRegMen(){
                return this.regMen;
            }
            public void setRegOrganCode(String regOrganCode){
                this.regOrganCode = regOrganCode;
            }
            public String getRegOrganCode(){
                return this.regOrganCode;
            }
            public void setRegOrganName(String regOrganName){
                this.regOrganName = regOrganName;
            }
            public String getRegOrganName(){
                return this.regOrganName;
            }
            public void setUpdateDate(String updateDate){
                this.updateDate = updateDate;
            }
            public String getUpdateDate(){
                return this.updateDate;
            }
            public void setUpdateIdcard(String updateIdcard){
                this.updateIdcard = updateIdcard;
            }
            public String getUpdateIdcard(){
                return this.updateIdcard;
            }
            public void setUpdateMan(String updateMan){
                this.updateMan = updateMan;
            }
            public String getUpdateMan(){
                return this.updateMan;
            }
            public void setUpdateOrganCode(String updateOrganCode){
                this.updateOrganCode = updateOrganCode;
            }
            public String getUpdateOrganCode(){
                return this.updateOrganCode;
            }
            public void setUpdateOrganName(String updateOrganName){
                this.updateOrganName = updateOrganName;
            }
            public String getUpdateOrganName(){
                return this.updateOrganName;
            }
            public void setUploadDistrictCode(String uploadDistrictCode){
                this.uploadDistrictCode = uploadDistrictCode;
            }
            public String getUploadDistrictCode(){
                return this.uploadDistrictCode;
            }
            public void setUploadTime(String uploadTime){
                this.uploadTime = uploadTime;
            }
            /**
             * Like every getter in this class, it returns the stored value or null if it was never
             * set.
             */
            public String getUploadTime(){
                return this.uploadTime;
            }

        }

    }
}
