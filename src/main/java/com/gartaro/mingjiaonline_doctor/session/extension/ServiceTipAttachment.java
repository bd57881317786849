/*
 * Holds a service tip as two strings, msg and show, copied to and from JSON keys of the same
 * names. packData writes exactly what parseData reads.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务提示
 */
public class ServiceTipAttachment extends CustomAttachment {
    private String msg;
    private String show;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getMsg() {
        return msg;
    }

    public String getShow() {
        return show;
    }

    public ServiceTipAttachment() {
        super(211);
    }

    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString("msg");
        // show stays text; no conversion to a boolean happens here.
        show = data.getString("show");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("show", show);
        data.put("msg", msg);
        return data;
    }
}
