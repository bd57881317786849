/*
 * Popup that shows the R.layout.mianmi layout. BasePopupWindow's createPopupById inflates it, and
 * the constructor installs it as the content view.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign;

import android.content.Context;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 免密开通提示窗
 */
public class MianMIPopWindow extends BasePopupWindow {

    public MianMIPopWindow(Context context) {
        super(context);
        // Sets the content as soon as the popup is constructed, so it can be shown right away.
        setContentView(onCreateContentView());

    }

    public View onCreateContentView() {
        return createPopupById(R.layout.mianmi);
    }

}
