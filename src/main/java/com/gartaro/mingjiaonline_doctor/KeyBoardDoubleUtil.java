/*
 * Binds the shared number keyboard to two input fields. Keys go to whichever field has focus, or
 * the first field when neither has.
 */
package com.gartaro.mingjiaonline_doctor;

import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

/**
 * 两个输入框共用的数字键盘
 */
public class KeyBoardDoubleUtil extends KeyBoardUtil {

    public KeyBoardDoubleUtil(KeyboardView keyboardView, EditText editText1, EditText editText2, onDoneListener listener) {
        super(keyboardView, listener, editText1, editText2);
    }
}
