/*
 * Builds IContact values for list rows from several sources: an IM account's cached profile,
 * server doctor search results, remote hospital doctors, or a plain text label. Every factory
 * returns a private Doctor whose fields are set once at construction.
 */
package com.netease.nim.uikit.contact.core.util;

import com.gartaro.mingjiaonline_doctor.http.db.LongRangeHospitalDoctorBean;
import com.gartaro.mingjiaonline_doctor.http.db.MyHpspitalDoctorBean;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDoctorForMyOrHelpBean;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.contact.core.model.AbsContact;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

/**
 * 把各种数据做成通讯录联系人
 */
public class ContactHelper {
    /** 资料都由构造时给定的用户联系人 */
    private static class Doctor extends AbsContact {
        /**
         * The only null fallback is in getDisplayName, which uses the account when name is null;
         * the other getters return what was passed, possibly null.
         */
        final String account, name, avatar, doctorId, phone, hospital, hospitalEn, department, departmentEn, officer, officerEn;

        Doctor(String account, String name, String avatar, String doctorId, String phone, String hospital, String hospitalEn,
               String department, String departmentEn, String officer, String officerEn) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
            this.doctorId = doctorId;
            this.phone = phone;
            this.hospital = hospital;
            this.hospitalEn = hospitalEn;
            this.department = department;
            this.departmentEn = departmentEn;
            this.officer = officer;
            this.officerEn = officerEn;
        }

        public String getContactId() { return account; }

        /**
         * Always a user (1), so ContactHolder loads a user avatar for every contact built here.
         */
        public int getContactType() { return 1; }

        public String getDisplayName() { return name != null ? name : account; }

        public String getNickName() { return getDisplayName(); }

        public String getAvatar() { return avatar; }

        public String getDesc() { return ""; }

        public String getDoctorId() { return doctorId; }

        public String getPhoneNumber() { return phone; }

        public String getHospital() { return hospital; }

        public String getHospital_en() { return hospitalEn; }

        public String getDepartment() { return department; }

        public String getDepartment_en() { return departmentEn; }

        public String getOfficer() { return officer; }

        public String getOfficer_en() { return officerEn; }

        public String getWorkMemberName() { return ""; }

        public String getWorkMembercount() { return ""; }
    }

    /**
     * Reads one profile extension value as text. A null map, missing key or null value gives an
     * empty string, and other values go through String.valueOf, so 42 becomes "42".
     */
    private static String ext(Map<String, Object> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** IM 用户（好友、最近会话）：资料取自用户资料缓存及其扩展字段（医生 id 在 doctorid） */
    public static IContact makeContactFromUserInfo(String account) {
        // The profile may be missing from the cache; then the avatar is null, the phone is empty
        // and every extension field is an empty string.
        NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(account);
        Map<String, Object> ext = info == null ? null : info.getExtensionMap();
        // The display name comes from the SDK helper's peer-to-peer title for the account, not
        // from the profile's name field.
        return new Doctor(account, UserInfoHelper.getUserTitleName(account, com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P),
                info == null ? null : info.getAvatar(), ext(ext, "doctorid"), info == null ? "" : info.getMobile(),
                ext(ext, "hospitalname"), ext(ext, "hospitalname_en"), ext(ext, "departmentname"), ext(ext, "departmentname_en"),
                ext(ext, "officer"), ext(ext, "officer_en"));
    }

    public static IContact makeRecentContact(RecentContact recent) {
        return makeContactFromUserInfo(recent.getContactId());
    }

    public static IContact makeAllHospitalContact(SearchDoctorForMyOrHelpBean d) {
        // Server search results carry no avatar here, so it stays null.
        return new Doctor(d.getAccid(), d.getTruename(), null, d.getDoctorid(), d.getMobile(), d.getHospitalname(), d.getHospitalname_en(),
                d.getDepartment_name(), d.getDepartment_name_en(), d.getOfficer(), d.getOfficer_en());
    }

    public static IContact makeMyHospitalContact(MyHpspitalDoctorBean d) {
        return new Doctor(d.getAccid(), d.getTruename(), d.getHeadimg(), d.getDoctorid(), d.getMobile(), d.getHospitalname(),
                d.getHospitalname_en(), d.getDepartment_name(), d.getDepartment_name_en(), d.getOfficer(), d.getOfficer_en());
    }

    public static IContact makeLongRangeHospitalContact(LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean d) {
        // This source gives no doctor id or phone; the hospital is converted to text when present.
        return new Doctor(d.getAccid(), d.getTruename(), null, "", "", d.getHospital() == null ? "" : String.valueOf(d.getHospital()),
                "", d.getDepartment_name(), d.getDepartment_name_en(), d.getOfficer(), d.getOfficer_en());
    }

    /** “我的足迹”等只有一行文字的条目，type 区分条目 */
    public static IContact makeMyFootLabContact(String name, int type) {
        // The contact id is the type number as text, so 5 gives "5" and every label of one type
        // shares an id.
        return new Doctor(String.valueOf(type), name, null, "", "", "", "", "", "", "", "");
    }
}
