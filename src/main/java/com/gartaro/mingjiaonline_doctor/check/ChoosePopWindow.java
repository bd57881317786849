package com.gartaro.mingjiaonline_doctor.check;

import android.content.Context;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * A popup window whose content is inflated from the choose layout through the library's
 * createPopupById and set in the constructor.
 */
public class ChoosePopWindow extends BasePopupWindow {

    public ChoosePopWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.choose);
    }
}
