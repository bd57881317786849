/*
 * Computes an HMAC-SHA1 signature of a string with a string key, both encoded as UTF-8, and
 * returns the digest as single-line Base64.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 签名，结果Base64编码
 */
public class HMACSHA1 {

    public static String ToHMacsha1(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null key or null data, is printed and yields an empty string
            // instead of an exception.
            return "";
        }
    }
}
