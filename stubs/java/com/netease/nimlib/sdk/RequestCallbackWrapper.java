// Stand-in for the NetEase IM SDK: request callback folded into one onResult
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    public void onSuccess(T param) { onResult(200, param, null); }

    public void onFailed(int code) { onResult(code, null, null); }

    public void onException(Throwable exception) { onResult(1000, null, exception); }
}
