/*
 * Declares FollowTaskBean, an empty class with no fields or methods.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

public class FollowTaskBean {
}
