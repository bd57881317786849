/*
 * Holds the application's custom permission names as string constants, grouped in a nested
 * permission class, for reference from code.
 */
package com.gartaro.mingjiaonline_doctor;

public final class Manifest
{
    public static final class permission
    {
        public static final String MIPUSH_RECEIVE = "com.gartaro.mingjiaonline_doctor.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG = "com.gartaro.mingjiaonline_doctor.permission.RECEIVE_MSG";
    }
}
