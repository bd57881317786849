/*
 * Holds one account's profile as a plain mutable bean: flat string and int fields, nested beans
 * for hospital, area and device, and a list of app entries, each reached through a getter/setter
 * pair. The static String constants are key names kept beside the bean. Nothing in this class
 * reads them, so code that stores or looks up profile values by key depends on them separately
 * from the fields. Every getter returns exactly what the last setter stored, with no defaults,
 * checks or copying, so unset ints read 0 and unset references read null.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

public class AccountInfo {
    /**
     * These are key strings, not field names. Several differ from the fields they sit beside:
     * USERNAME is "userName" while the field is username, and HOSPITALNAME has no field of that
     * name here. Don't derive one from the other.
     */
    public static final String AREAID = "areaid";
    public static final String DEPARTMENTID = "departmentid";
    public static final String DEPARTMENT = "department";
    public static final String AREA = "area";
    public static final String MOBILE = "mobile";
    public static final String TRUENAME = "truename";
    public static final String DIANZI = "dianzi";
    public static final String CERTIFICATE = "certificate";
    public static final String HEADIMG = "headimg";
    public static final String INTRODUCE = "introduce";
    public static final String HOSPITALID = "hospitalid";
    /**
     * HOSPITALNAME and HOSPITALMODE use camel case, unlike most keys above, which are all lower
     * case.
     */
    public static final String HOSPITALNAME = "hospitalName";
    public static final String HOSPITALMODE = "hospitalMode";
    public static final String PASSWORD = "password";
    public static final String GROUPID = "groupid";
    public static final String IDCARD = "idcard";
    public static final String READ_PRICE = "readprice";
    public static final String ALLOW_MSG = "allowmsg";
    public static final String SPECIALTY = "specialty";
    public static final String QRCODE_IMG = "qrcodeimg";
    public static final String ID = "id";
    public static final String REMARK = "remark";
    /**
     * IS_400 matches the is400 field of DeviceBean, not any top-level field of AccountInfo.
     */
    public static final String IS_400 = "is400";
    public static final String QRCODE_URL = "qrcodeurl";
    public static final String AUTHTYPE = "authtype";
    public static final String SIGNATURE = "signature";
    public static final String ZHIYEFANWEI = "zhiyefanwei";
    public static final String OFFICER = "officer";
    /**
     * PLUGIN matches the plugin field of HospitalBean, not a top-level field.
     */
    public static final String PLUGIN = "plugin";
    public static final String USERNAME = "userName";
    public static final String STATUS = "status";
    /**
     * IDNUMBER and IDCARD name two different values, and the class keeps matching separate fields
     * idNumber and idcard.
     */
    public static final String IDNUMBER = "idNumber";
    public static final String IS_EXPERT = "isexpert";
    public static final String ZHUANCHANG = "zhuanchang";

    /**
     * area, areaid and areaStr are independent. No setter keeps them in step, so changing one
     * leaves the others as they were.
     */
    private AreaBean area;
    /**
     * doctorid appears both at the top level and inside DeviceBean. Each is set on its own.
     */
    private DeviceBean device;
    private String areaid;
    private String accid;
    private String certificate;
    private String departmentid;
    private String doctorid;
    private String desc;
    private String groupid;
    private String headimg;
    /**
     * hospital and hospitalid are separate, and HospitalBean carries its own hospitalid and
     * areaid, so the same ids can be held in two places with no link between them.
     */
    private HospitalBean hospital;
    private String hospitalid;
    private String idcard;
    private String jpushusername;
    private String officer;
    private String mobile;
    private String password;
    private String qrcodeimg;
    private String readprice;
    private String sex;
    /**
     * state and status are two distinct ints with their own accessors. Setting one does not touch
     * the other.
     */
    private int state;
    private String truename;
    private String username;
    private String signature;
    /**
     * The list reference is stored and returned as is, so changes a caller makes to it show up in
     * this object.
     */
    private List<AppBean> app;
    /**
     * socketIp and socketPort form a pair. The port reads 0 and the IP null until each is set.
     */
    private int socketPort;
    private String socketIp;
    private String departmentname;
    private String shareurl;
    /**
     * isdisable, isexpert, ishelpexpert and isshow are ints, not booleans. The class puts no limit
     * on their values, and each reads 0 until set.
     */
    private int isdisable;
    private int isexpert;
    private int ishelpexpert;
    private int isshow;
    private int status;
    private String doctorToken;
    private String idNumber;
    private int hospitalMode;
    private String qualification;
    private String practiceCertificate;
    /**
     * Each *_en field is stored apart from its base field, such as departmentname and
     * departmentname_en, so one can be filled while the other stays null.
     */
    private String departmentname_en;
    private String officer_en;
    /**
     * certificates is a separate field from certificate above, with its own accessors and its own
     * English counterpart.
     */
    private String certificates;
    private String certificates_en;
    private String practice;
    private String practice_en;
    private String specialty;
    private String specialty_en;
    private String pdfView;
    private String doctorQrUrl;
    /**
     * patientType and comerMark are plain ints with no range checks. They read 0 until their
     * setters run.
     */
    private int patientType;
    private int comerMark;
    /**
     * areaStr is a standalone string. It is not built from the area bean.
     */
    private String areaStr;

    public String getAreaStr() {
        return areaStr;
    }

    public void setAreaStr(String areaStr) {
        this.areaStr = areaStr;
    }

    public String getPdfView() {
        return pdfView;
    }

    public void setPdfView(String pdfView) {
        this.pdfView = pdfView;
    }

    /**
     * The token is held as a plain field, and the getter returns whatever the last setDoctorToken
     * call stored.
     */
    public String getDoctorToken() {
        return doctorToken;
    }

    public void setDoctorToken(String doctorToken) {
        this.doctorToken = doctorToken;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCertificates() {
        return certificates;
    }

    public void setCertificates(String certificates) {
        this.certificates = certificates;
    }

    public String getCertificates_en() {
        return certificates_en;
    }

    public void setCertificates_en(String certificates_en) {
        this.certificates_en = certificates_en;
    }

    public String getPractice() {
        return practice;
    }

    public void setPractice(String practice) {
        this.practice = practice;
    }

    public String getPractice_en() {
        return practice_en;
    }

    public void setPractice_en(String practice_en) {
        this.practice_en = practice_en;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getSpecialty_en() {
        return specialty_en;
    }

    public void setSpecialty_en(String specialty_en) {
        this.specialty_en = specialty_en;
    }

    public void setDoctorQrUrl(String doctorQrUrl) {
        this.doctorQrUrl = doctorQrUrl;
    }

    public String getDoctorQrUrl() {
        return doctorQrUrl;
    }

    /**
     * hospitalMode is an int here, and HOSPITALMODE names the matching key.
     */
    public int getHospitalMode() {
        return hospitalMode;
    }

    public void setHospitalMode(int hospitalMode) {
        this.hospitalMode = hospitalMode;
    }

    public void setPatientType(int patientType) {
        this.patientType = patientType;
    }

    public void setComerMark(int comerMark) {
        this.comerMark = comerMark;
    }

    public int getPatientType() {
        return patientType;
    }

    public int getComerMark() {
        return comerMark;
    }

    public String getQualification() {
        return qualification;
    }

    public String getPracticeCertificate() {
        return practiceCertificate;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setPracticeCertificate(String practiceCertificate) {
        this.practiceCertificate = practiceCertificate;
    }

    public String getOfficer_en() {
        return officer_en;
    }

    public void setOfficer_en(String officer_en) {
        this.officer_en = officer_en;
    }

    public String getDepartmentname_en() {
        return departmentname_en;
    }

    public void setDepartmentname_en(String departmentname_en) {
        this.departmentname_en = departmentname_en;
    }

    public String getSocketIp() {
        return socketIp;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    /**
     * Returns the nested bean itself, so setters called on the result change this account's area
     * directly.
     */
    public AreaBean getArea() {
        return area;
    }

    public void setArea(AreaBean area) {
        this.area = area;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored DeviceBean reference, and it is null until setDevice runs.
     */
    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    /**
     * Returns the stored HospitalBean. Callers must handle null before reading its fields.
     */
    public HospitalBean getHospital() {
        return hospital;
    }

    public void setHospital(HospitalBean hospital) {
        this.hospital = hospital;
    }

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getIsdisable() {
        return isdisable;
    }

    public void setIsdisable(int isdisable) {
        this.isdisable = isdisable;
    }

    public int getIsexpert() {
        return isexpert;
    }

    public void setIsexpert(int isexpert) {
        this.isexpert = isexpert;
    }

    public int getIshelpexpert() {
        return ishelpexpert;
    }

    public void setIshelpexpert(int ishelpexpert) {
        this.ishelpexpert = ishelpexpert;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public String getJpushusername() {
        return jpushusername;
    }

    public void setJpushusername(String jpushusername) {
        this.jpushusername = jpushusername;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOfficer() {
        return officer;
    }

    public void setOfficer(String officer) {
        this.officer = officer;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getQrcodeimg() {
        return qrcodeimg;
    }

    public void setQrcodeimg(String qrcodeimg) {
        this.qrcodeimg = qrcodeimg;
    }

    public String getReadprice() {
        return readprice;
    }

    public void setReadprice(String readprice) {
        this.readprice = readprice;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns the stored list itself, not a copy, and it is null if setApp was never called.
     */
    public List<AppBean> getApp() {
        return app;
    }

    /**
     * Keeps the caller's list reference. Later changes to that list are seen through getApp.
     */
    public void setApp(List<AppBean> app) {
        this.app = app;
    }

    /**
     * Static nested, so a HospitalBean can be created without an enclosing AccountInfo. It holds
     * the hospital's id, area id, name, English name and an int plugin value.
     */
    public static class HospitalBean {
        private String areaid;
        private String name;
        private String hospitalid;
        private String name_en;
        private int plugin;

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getAreaid() {
            return areaid;
        }

        public void setAreaid(String areaid) {
            this.areaid = areaid;
        }

        public String getHospitalid() {
            return hospitalid;
        }

        public void setHospitalid(String hospitalid) {
            this.hospitalid = hospitalid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPlugin() {
            return plugin;
        }

        public void setPlugin(int plugin) {
            this.plugin = plugin;
        }
    }

    /**
     * Holds city and province ids and names, each name with an English counterpart that is set on
     * its own.
     */
    public static class AreaBean {
        private String cityid;
        private String cityname;
        private String provinceid;
        private String provincename;
        private String cityname_en;
        private String provincename_en;

        public String getCityname_en() {
            return cityname_en;
        }

        public void setCityname_en(String cityname_en) {
            this.cityname_en = cityname_en;
        }

        public String getProvincename_en() {
            return provincename_en;
        }

        public void setProvincename_en(String provincename_en) {
            this.provincename_en = provincename_en;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getProvinceid() {
            return provinceid;
        }

        public void setProvinceid(String provinceid) {
            this.provinceid = provinceid;
        }

        public String getProvincename() {
            return provincename;
        }

        public void setProvincename(String provincename) {
            this.provincename = provincename;
        }
    }

    /**
     * Holds device-level data: a doctorid separate from the top-level one, the is400 and issms
     * ints (each 0 until set), and jpushid.
     */
    public static class DeviceBean {
        private String doctorid;
        private int is400;
        private String jpushid;
        private int issms;

        public String getDoctorid() {
            return doctorid;
        }

        public void setDoctorid(String doctorid) {
            this.doctorid = doctorid;
        }

        public int getIs400() {
            return is400;
        }

        public void setIs400(int is400) {
            this.is400 = is400;
        }

        public int getIssms() {
            return issms;
        }

        public void setIssms(int issms) {
            this.issms = issms;
        }

        public String getJpushid() {
            return jpushid;
        }

        public void setJpushid(String jpushid) {
            this.jpushid = jpushid;
        }
    }

    /**
     * Describes one entry in the app list: name, image, int type and id, server domain and link
     * URL. The ints read 0 until set.
     */
    public static class AppBean {
        private String appname;
        private String headimg;
        private int apptype;
        private int id;
        private String serverdomain;
        private String linkurl;

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public int getApptype() {
            return apptype;
        }

        public void setApptype(int apptype) {
            this.apptype = apptype;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }

        public String getServerdomain() {
            return serverdomain;
        }

        public void setServerdomain(String serverdomain) {
            this.serverdomain = serverdomain;
        }
    }
}
