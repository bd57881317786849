/*
 * Converts a month between three forms: a two-digit string "01" to "12", a Chinese month name, and
 * an int 1 to 12. Each method walks a chain of exact equality checks and returns the empty string
 * when nothing matches. zhuanHuanZhong and zhuanHuanNum are inverses over the twelve valid values.
 * The class holds no state.
 */
package com.gartaro.mingjiaonline_doctor.tools;

import android.text.TextUtils;

//月份的中文和数字形式的相互转换
public class YueFenZhuanHuan {
    /**
     * The input must be zero-padded exactly, so "1" or " 01" returns "". TextUtils.equals treats
     * null as unequal to each literal, so null also returns "" without throwing.
     */
    public String zhuanHuanZhong(String num) {
        if (TextUtils.equals(num, "01")) {
            return "一月";
        } else if (TextUtils.equals(num, "02")) {
            return "二月";
        } else if (TextUtils.equals(num, "03")) {
            return "三月";
        } else if (TextUtils.equals(num, "04")) {
            return "四月";
        } else if (TextUtils.equals(num, "05")) {
            return "五月";
        } else if (TextUtils.equals(num, "06")) {
            return "六月";
        } else if (TextUtils.equals(num, "07")) {
            return "七月";
        } else if (TextUtils.equals(num, "08")) {
            return "八月";
        } else if (TextUtils.equals(num, "09")) {
            return "九月";
        } else if (TextUtils.equals(num, "10")) {
            return "十月";
        } else if (TextUtils.equals(num, "11")) {
            return "十一月";
        } else if (TextUtils.equals(num, "12")) {
            return "十二月";
        } else {
            // An unknown input gives "" rather than null, so callers need an isEmpty check to
            // detect no match.
            return "";
        }
    }

    /**
     * The result is always zero-padded, so zhuanHuanZhong(zhuanHuanNum("三月")) gives "三月" back. Any
     * other text, including null, returns "".
     */
    public String zhuanHuanNum(String zhong) {
        if (TextUtils.equals(zhong, "一月")) {
            return "01";
        } else if (TextUtils.equals(zhong, "二月")) {
            return "02";
        } else if (TextUtils.equals(zhong, "三月")) {
            return "03";
        } else if (TextUtils.equals(zhong, "四月")) {
            return "04";
        } else if (TextUtils.equals(zhong, "五月")) {
            return "05";
        } else if (TextUtils.equals(zhong, "六月")) {
            return "06";
        } else if (TextUtils.equals(zhong, "七月")) {
            return "07";
        } else if (TextUtils.equals(zhong, "八月")) {
            return "08";
        } else if (TextUtils.equals(zhong, "九月")) {
            return "09";
        } else if (TextUtils.equals(zhong, "十月")) {
            return "10";
        } else if (TextUtils.equals(zhong, "十一月")) {
            return "11";
        } else if (TextUtils.equals(zhong, "十二月")) {
            return "12";
        } else {
            return "";
        }
    }

    /**
     * Only 1 to 12 match, so 0, 13 or negative values give "".
     */
    public String zhuanHuanNumToZhong(int num) {
        if (num == 1) {
            return "一月";
        } else if (num == 2) {
            return "二月";
        } else if (num == 3) {
            return "三月";
        } else if (num == 4) {
            return "四月";
        } else if (num == 5) {
            return "五月";
        } else if (num == 6) {
            return "六月";
        } else if (num == 7) {
            return "七月";
        } else if (num == 8) {
            return "八月";
        } else if (num == 9) {
            return "九月";
        } else if (num == 10) {
            return "十月";
        } else if (num == 11) {
            return "十一月";
        } else if (num == 12) {
            return "十二月";
        } else {
            return "";
        }
    }
}
