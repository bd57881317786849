/*
 * Popup window built on the razerdp BasePopupWindow library, whose content is inflated from the
 * wenjuan layout and set as its content view in the constructor.
 */
package com.gartaro.mingjiaonline_doctor.session.activity;

import android.content.Context;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;

import razerdp.basepopup.BasePopupWindow;

public class WenJuanWindow extends BasePopupWindow {
    public WenJuanWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.wenjuan);
    }
}
