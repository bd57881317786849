// Stand-in for iFlytek speech recognition (com.iflytek.cloud): one recognised chunk (JSON).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
