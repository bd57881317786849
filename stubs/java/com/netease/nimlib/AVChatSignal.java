// Stand-in for the NetEase video call SDK: the call engine's link to the stand-in server's im/avchat/ endpoints, through the IM client
package com.netease.nimlib;

import com.google.gson.JsonObject;

public final class AVChatSignal {

    private AVChatSignal() {
    }

    /** The logged-in IM account, or null. */
    public static String account() {
        return Im.I.account;
    }

    /** Posts key/value pairs to im/avchat/{path}; a refusal throws with the server's code (415 without a server). */
    public static JsonObject post(String path, Object... kv) throws Exception {
        return Im.I.post("avchat/" + path, Im.m(kv));
    }

    /** The code of a refused post, 0 for any other failure. */
    public static int code(Exception e) {
        return e instanceof Im.Fail ? ((Im.Fail) e).code : 0;
    }
}
