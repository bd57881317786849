/*
 * Unwraps a login ResponseBase. A code of 0 returns its data. Any other code builds a
 * RuntimeException from getMsg, reports it to Bugly and then throws it.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Func1;

public class LoginHttpResultFunc<T> implements Func1<ResponseBase<T>, T> {
    @Override
    public T call(ResponseBase<T> tResponseBase) {
        if (tResponseBase.getCode() != 0) {
            RuntimeException e = new RuntimeException(tResponseBase.getMsg());
            CrashReport.postCatchedException(e);
            throw e;
        }
        return tResponseBase.getData();
    }
}
