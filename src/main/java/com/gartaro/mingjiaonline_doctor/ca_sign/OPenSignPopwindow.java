/*
 * Popup whose only content is R.layout.signwindow, inflated through createPopupById and set as the
 * content view inside the constructor.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign;

import android.content.Context;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 开通提醒文件签名弹窗
 */

public class OPenSignPopwindow extends BasePopupWindow {
    public OPenSignPopwindow(Context context) {
        super(context);
        // The content is set during construction, so callers need no further setup before showing
        // it.
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.signwindow);
    }
}
