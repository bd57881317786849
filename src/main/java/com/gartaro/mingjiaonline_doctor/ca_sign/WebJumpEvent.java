/*
 * Event object that carries a JSONObject of parameters for a web page jump.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign;

import org.json.JSONObject;

/**
 *
 * 网页跳转
 */

public class WebJumpEvent {
    private JSONObject params;

    public JSONObject getParams() {
        return params;
    }

    public WebJumpEvent(JSONObject params) {
        this.params = params;
    }
}
