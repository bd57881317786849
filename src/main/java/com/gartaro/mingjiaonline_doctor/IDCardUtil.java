/*
 * Validates Chinese resident ID numbers and computes an age from the birth date inside them.
 */
package com.gartaro.mingjiaonline_doctor;

import java.util.Calendar;

/**
 * 身份证号校验（18位含校验码，或15位）及按出生日期计算年龄
 */
public class IDCardUtil {
    /**
     * One weight for each of the first 17 digits; CHECK maps the weighted sum mod 11 to the
     * expected last character.
     */
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isIDCardNumb(String id) {
        if (id == null) return false;
        // Upper-casing lets a lowercase x check character match.
        id = id.trim().toUpperCase();
        // Fifteen-digit numbers get only a digit-count check, with no checksum.
        if (id.matches("^\\d{15}$")) return true;
        if (!id.matches("^\\d{17}[\\dX]$")) return false;
        int sum = 0;
        // Seventeen 1s sum to exactly the weight total of 100. 100 mod 11 is 1, and CHECK[1] is
        // '0', so those digits followed by 0 pass.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHT[i];
        return CHECK[sum % 11] == id.charAt(17);
    }

    /**
     * Does no validation: it expects input that isIDCardNumb accepted, and short or non-digit text
     * throws.
     */
    public static int getAge(String id) {
        id = id.trim();
        int year, month, day;
        if (id.length() == 15) {
            // The 15-digit form has a two-digit year, which is always read as 19xx.
            year = 1900 + Integer.parseInt(id.substring(6, 8));
            month = Integer.parseInt(id.substring(8, 10));
            day = Integer.parseInt(id.substring(10, 12));
        } else {
            year = Integer.parseInt(id.substring(6, 10));
            month = Integer.parseInt(id.substring(10, 12));
            day = Integer.parseInt(id.substring(12, 14));
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Calendar.MONTH is zero-based, hence the +1. One is subtracted when this year's birthday
        // hasn't come yet: born in month 6 on day 15 and checked on month 6 day 14 gives the year
        // difference minus one.
        if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) age--;
        return age;
    }
}
