/*
 * Unchecked exception carrying only a message, so methods that throw it need not declare it.
 */
package com.gartaro.mingjiaonline_doctor.http;

/**
 * 接口返回code不为0时抛出，message为服务端msg
 */
public class CustomerException extends RuntimeException {

    public CustomerException(String message) {
        super(message);
    }
}
