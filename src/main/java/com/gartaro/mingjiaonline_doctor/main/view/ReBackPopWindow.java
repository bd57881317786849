/*
 * Popup built on BasePopupWindow whose content is inflated from the window_reback layout as soon
 * as it is constructed; it adds no behaviour of its own.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;

import razerdp.basepopup.BasePopupWindow;

public class ReBackPopWindow extends BasePopupWindow {

    public ReBackPopWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.window_reback);
    }


}
