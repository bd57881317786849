// Stand-in for FlutterBoost (com.idlefish.flutterboost): URL helper.
package com.idlefish.flutterboost;

import android.net.Uri;

import java.util.Map;

public class Utils {
    /** Appends the params to the url as query parameters. */
    public static String assembleUrl(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) return url;
        Uri.Builder b = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            b.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return b.build().toString();
    }
}
