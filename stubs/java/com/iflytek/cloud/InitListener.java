// Stand-in for iFlytek speech recognition (com.iflytek.cloud): engine init report.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
