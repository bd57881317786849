// Stand-in for iFlytek speech recognition (com.iflytek.cloud): the dictation dialog; no engine, so it reports an error.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        if (initListener != null) initListener.onInit(ErrorCode.SUCCESS);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /** The stand-in reports its error at once and never stays open. */
    public boolean isShowing() {
        return false;
    }

    public void dismiss() {
    }

    public void show() {
        if (listener != null) listener.onError(new SpeechError("语音识别不可用"));
    }
}
