/*
 * Mutable box for one int, read and written directly.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

public class IntegerData {
    public int mInt;
}
