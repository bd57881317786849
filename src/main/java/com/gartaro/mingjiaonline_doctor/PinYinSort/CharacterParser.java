/*
 * Converts Chinese characters to toneless Latin pinyin through ICU transliteration and removes
 * spaces. Other text passes through.
 */
package com.gartaro.mingjiaonline_doctor.PinYinSort;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（不带声调），非汉字原样保留
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private Transliterator transliterator;

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    private CharacterParser() {
        try {
            // Han-Latin romanizes and Latin-ASCII strips the tone marks. If creation throws, the
            // transliterator stays null and getSelling returns its input unchanged.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (Throwable e) {
            transliterator = null;
        }
    }

    public String getSelling(String chs) {
        if (chs == null) return "";
        if (transliterator == null) return chs;
        // Removing spaces joins the syllables, so two characters come back as one word.
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
