/*
 * Turns text into a lowercase romanized form with the ICU Han-Latin transform, for name search and
 * leading letters; it initializes itself on first use.
 */
package com.netease.nim.uikit.contact.core.query;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音（系统 ICU 的 Han-Latin 转换）
 */
public class PinYin {
    private static Transliterator transliterator;
    private static boolean inited;

    public static void init(Context context) {
        // Marked initialized even if the transform cannot be created, so a failure is not retried;
        // context is not used.
        inited = true;
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (Throwable e) {
            transliterator = null;
        }
    }

    public static boolean validate() {
        return transliterator != null;
    }

    /** 转为小写拼音；不能转换时原样返回 */
    public static String getPinYin(String text) {
        if (text == null) {
            return "";
        }
        if (!inited) {
            init(null);
        }
        String s = transliterator != null ? transliterator.transliterate(text) : text;
        // Spaces are removed and letters lowercased with a fixed locale.
        return s.replace(" ", "").toLowerCase(Locale.US);
    }

    /** 首字母（A-Z），其它为 null */
    public static String getLeadingLetter(String text) {
        String pinyin = getPinYin(text);
        if (pinyin.isEmpty()) {
            return null;
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        // "bob" gives "B", and text starting with a digit gives null.
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : null;
    }
}
