/*
 * Empty marker interface; it declares no methods, so implementing it adds no behavior.
 */
package com.gartaro.mingjiaonline_doctor.my;

public interface OtherJsFunction {}
