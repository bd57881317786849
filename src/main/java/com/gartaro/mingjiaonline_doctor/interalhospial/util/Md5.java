/*
 * Hashes text as UTF-8 with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5（32位小写）
 */
public class Md5 {

    public static String getResult(String content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8))) {
                // %02x gives two lowercase digits per byte, so byte -1 becomes "ff" and byte 5
                // becomes "05".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null argument, yields an empty string instead of an
            // exception.
            return "";
        }
    }
}
