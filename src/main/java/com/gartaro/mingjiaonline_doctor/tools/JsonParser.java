/*
 * Joins the first candidate word of each segment into one string.
 */
package com.gartaro.mingjiaonline_doctor.tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析语音听写结果：{"ws":[{"cw":[{"w":"词"}]}]}，取每段第一个候选词拼接
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only index 0 of each cw array is read; the other candidates are dropped.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // Any parse error stops the loop, including a segment with an empty cw array; the
            // words gathered before it are still returned, so bad input yields a partial or empty
            // string, not an exception.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
