/*
 * Unwraps a ResponseBase in an Rx map. A code of 0 returns its data, and any other code throws a
 * RuntimeException carrying getMsg.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;

import rx.functions.Func1;

/**
 * 用来统一处理Http的resultCode,并将HttpResult的Data部分剥离出来返回给subscriber
 *
 */

public class HttpResultFunc<T> implements Func1<ResponseBase<T>, T> {
    @Override
    public T call(ResponseBase<T> httpResult) {
        if (httpResult.getCode()!= 0){
            throw new RuntimeException(httpResult.getMsg());
        }
        return httpResult.getData();
    }
}
