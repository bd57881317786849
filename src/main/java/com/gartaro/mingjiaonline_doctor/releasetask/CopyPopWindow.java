/*
 * Popup that keeps JoinMeetIngPopWindow's behaviour but builds its content from the copy layout.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;

public class CopyPopWindow extends JoinMeetIngPopWindow{

	public CopyPopWindow(Context context) {
		super(context);
	}
	@Override
	public View onCreateContentView() {
		return createPopupById(R.layout.copy);
	}

}
