// Stand-in for iFlytek speech recognition (com.iflytek.cloud): the recognizer; no engine behind it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) listener.onInit(ErrorCode.SUCCESS);
        return new SpeechRecognizer();
    }

    /** Without an engine the parameters have nothing to configure. */
    public void setParameter(String key, String value) {
    }

    /** Nothing is listening, so there is nothing to cancel or release. */
    public void cancel() {
    }

    public void destroy() {
    }
}
