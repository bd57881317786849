/*
 * Declares an empty class with no fields, methods or interfaces.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

public class SessionListBean {
}
