/*
 * Rejects any edit to a text field that would leave text not parsable as an int, or an int above
 * maxValue.
 */
package com.netease.nim.uikit.session;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxValueInputFilter implements InputFilter {
    private int maxValue;

    public MaxValueInputFilter(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Text as it would read after the edit is applied at the cursor position
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int value = Integer.parseInt(result);
            if (value > maxValue) {
                // Returning "" inserts nothing: with maxValue 100 and "12" shown, typing "5" gives
                // "125" and is dropped.
                return "";
            }
        } catch (NumberFormatException ex) {
            // Empty text also lands here, but a deletion still applies, since "" only replaces the
            // new characters.
            return "";
        }
        // Null keeps the edit unchanged.
        return null;
    }
}
