/*
 * Declares an empty class with no fields or methods, so an instance carries no data.
 */
package com.gartaro.mingjiaonline_doctor.http;

public class RemoteDetailBean {
}
