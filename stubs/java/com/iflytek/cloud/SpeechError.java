// Stand-in for iFlytek speech recognition (com.iflytek.cloud): an error reported to the listeners.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }

    public String getPlainDescription(boolean withCode) {
        return getMessage();
    }
}
