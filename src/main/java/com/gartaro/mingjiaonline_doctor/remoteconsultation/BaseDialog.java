/*
 * Forwards constructors only, so the dialog and its Builder behave exactly as the interalhospial
 * base classes, keeping the parent's self-typed B parameter.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.content.Context;

/**
 * 会诊相关对话框的基类，与 interalhospial.base.BaseDialog 相同
 */
public class BaseDialog extends com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public static class Builder<B extends Builder<?>> extends com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseDialog.Builder<B> {

        public Builder(Context context) {
            super(context);
        }
    }
}
