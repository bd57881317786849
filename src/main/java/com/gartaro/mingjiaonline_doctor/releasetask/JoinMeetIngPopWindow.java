/*
 * Popup built on BasePopupWindow that shows the joinmeeting layout, the same one
 * JoinMettingDialogFragment inflates, and attaches no listeners of its own.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;

import razerdp.basepopup.BasePopupWindow;

public class JoinMeetIngPopWindow extends BasePopupWindow {
    public JoinMeetIngPopWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.joinmeeting);
    }
}
