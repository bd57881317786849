/*
 * Encrypts a UTF-8 string with AES in CBC mode and returns the result as Base64 text.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密，密钥和向量取UTF-8字节补齐或截断为16位，结果Base64编码
 */
public class AESUtil2 {

    public static String encrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
            // NO_WRAP keeps the Base64 output on one line with no newline characters.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null argument, returns an empty string instead of throwing. A
            // successful result is never empty, because padding adds at least one block.
            return "";
        }
    }
}
