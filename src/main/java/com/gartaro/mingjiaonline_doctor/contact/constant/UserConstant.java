/*
 * Gives each profile field a distinct int code from 1 to 7, so callers can name the field to view
 * or edit with one number.
 */
package com.gartaro.mingjiaonline_doctor.contact.constant;

public class UserConstant {

    // 个人信息类别
    public static final int KEY_NICKNAME = 1;
    public static final int KEY_GENDER = 2;
    public static final int KEY_BIRTH = 3;
    public static final int KEY_PHONE = 4;
    public static final int KEY_EMAIL = 5;
    public static final int KEY_SIGNATURE = 6;
    public static final int KEY_ALIAS = 7;
}
