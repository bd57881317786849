/*
 * Defines a popup, based on the library class BasePopupWindow, whose content is the window_time
 * layout, created by createPopupById and set in the constructor.
 */
package com.gartaro.dialog;

import android.content.Context;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;

import razerdp.basepopup.BasePopupWindow;

public class TimeWindow extends BasePopupWindow {
    public TimeWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());

    }

    public View onCreateContentView() {
        return createPopupById(R.layout.window_time);
    }

}
