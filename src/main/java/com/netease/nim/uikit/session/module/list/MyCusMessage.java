/*
 * Wraps one IMMessage, set at construction and read back through getImMessage, with no other
 * state.
 */
package com.netease.nim.uikit.session.module.list;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MyCusMessage {
    private IMMessage imMessage;

    public IMMessage getImMessage() {
        return imMessage;
    }

    public MyCusMessage(IMMessage imMessag) {
        this.imMessage = imMessag;
    }
}
