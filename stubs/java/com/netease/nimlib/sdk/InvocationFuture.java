// Stand-in for the NetEase IM SDK: pending result of a request
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
