/*
 * Result callback carrying a success flag, the result and a status code.
 */
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
