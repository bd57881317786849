/*
 * Read-only view of one contact that list rows and searches render; the shown implementations
 * return an empty string for fields they lack.
 */
package com.netease.nim.uikit.contact.core.model;

/**
 * 通讯录里的一个联系人（用户、群、工作室等）
 */
public interface IContact {
    String getContactId();

    /** 1 用户，2 群，3 群成员 */
    int getContactType();

    String getDisplayName();

    String getNickName();

    String getAvatar();

    String getDesc();

    String getDoctorId();

    String getPhoneNumber();

    String getHospital();

    String getHospital_en();

    String getDepartment();

    String getDepartment_en();

    String getOfficer();

    String getOfficer_en();

    String getWorkMemberName();

    String getWorkMembercount();
}
