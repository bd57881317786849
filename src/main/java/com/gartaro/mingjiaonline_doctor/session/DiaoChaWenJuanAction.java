/*
 * Input-panel action with the icon_ask icon and the input_panel_ask label; a click posts the plain
 * string "send" on the default EventBus.
 */
package com.gartaro.mingjiaonline_doctor.session;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.gartaro.mingjiaonline_doctor.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 调查问卷
 */
public class DiaoChaWenJuanAction extends BaseAction {

    public DiaoChaWenJuanAction() {
        super(R.drawable.icon_ask, R.string.input_panel_ask);
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post("send");
    }
}
