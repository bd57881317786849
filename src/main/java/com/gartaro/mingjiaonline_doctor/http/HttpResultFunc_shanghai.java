/*
 * Unwraps a ResponseBase in an Rx map. A code of 200 returns its data, and any other code throws a
 * RuntimeException carrying getMessage.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;

import rx.functions.Func1;

/**
 * 用来统一处理Http的resultCode,并将HttpResult的Data部分剥离出来返回给subscriber
 *
 */

public class HttpResultFunc_shanghai<T> implements Func1<ResponseBase<T>, T> {


    @Override
    public T call(ResponseBase<T> httpResult) {
        if (httpResult.getCode()!=200){
            throw new RuntimeException(httpResult.getMessage());
        }
        return httpResult.getData();
    }
}
