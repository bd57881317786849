/*
 * OkHttp interceptor that passes successful responses through untouched. It turns connection
 * failures from the rest of the chain into one IOException with a network-error message.
 * Exceptions that match none of the phrases are rethrown unchanged.
 */
package com.gartaro.mingjiaonline_doctor.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectExceptionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Matching runs on toString, which holds the class name and message, and is
            // case-sensitive apart from the two spellings of "connect".
            if(e.toString().contains("Failed to connect")
                    || e.toString().contains("failed to connect")
            || e.toString().contains("Connection closed by peer")){
                throw new IOException("网络异常,请检查！");
            }else{
                throw e;
            }
        }
        return response;
    }
}
