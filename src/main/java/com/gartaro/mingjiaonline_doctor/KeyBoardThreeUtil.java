/*
 * Binds the shared number keyboard to three input fields. Keys go to whichever field has focus, or
 * the first field when none has.
 */
package com.gartaro.mingjiaonline_doctor;

import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

/**
 * 三个输入框共用的数字键盘
 */
public class KeyBoardThreeUtil extends KeyBoardUtil {

    public KeyBoardThreeUtil(KeyboardView keyboardView, EditText editText1, EditText editText2, EditText editText3, onDoneListener listener) {
        super(keyboardView, listener, editText1, editText2, editText3);
    }
}
