/*
 * Drives an on-screen number keyboard for one or more input fields. The constructor loads the
 * number layout and installs a key listener. Keys write into the focused field (or the first one),
 * delete before the cursor, or hide the keyboard and call onDone. showKeyboard makes it visible,
 * and hiddenSoftInputFromWindow stops the system keyboard from opening over it.
 */
package com.gartaro.mingjiaonline_doctor;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 价格输入用的数字键盘，按键输入到当前获得焦点的输入框
 */
public class KeyBoardUtil {

    public interface onDoneListener {
        void onDone();
    }

    private final KeyboardView keyboardView;
    /**
     * Needs at least one field, since focused() falls back to index 0.
     */
    private final EditText[] editTexts;
    private final onDoneListener listener;

    public KeyBoardUtil(KeyboardView keyboardView, EditText editText, onDoneListener listener) {
        this(keyboardView, listener, editText);
    }

    /**
     * Package-private varargs constructor shared by the two- and three-field subclasses.
     */
    KeyBoardUtil(KeyboardView keyboardView, onDoneListener listener, EditText... editTexts) {
        this.keyboardView = keyboardView;
        this.editTexts = editTexts;
        this.listener = listener;
        keyboardView.setKeyboard(new Keyboard(keyboardView.getContext(), R.xml.keyboard_number));
        // Turns off key preview popups.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                EditText editText = focused();
                Editable editable = editText.getText();
                // With no selection, getSelectionStart gives -1; it is clamped to 0 so edits go at
                // the start.
                int start = Math.max(editText.getSelectionStart(), 0);
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // Removes the one character before the cursor and does nothing at position 0.
                    // Only the selection start is used.
                    if (start > 0) editable.delete(start - 1, start);
                } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                    hideKeyboard();
                    // The listener is called after the keyboard is hidden.
                    if (KeyBoardUtil.this.listener != null) KeyBoardUtil.this.listener.onDone();
                } else {
                    // Every other code is inserted as its char value, so the layout's codes must
                    // be character codes; 49, for example, inserts '1'.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    private EditText focused() {
        for (EditText editText : editTexts) {
            if (editText.hasFocus()) return editText;
        }
        return editTexts[0];
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
    }

    private void hideKeyboard() {
        // GONE also frees the keyboard's layout space.
        keyboardView.setVisibility(View.GONE);
    }

    //输入框获得焦点时不弹出系统软键盘
    public static void hiddenSoftInputFromWindow(Activity activity, EditText editText) {
        // Sets an always-hidden soft input mode for the whole window and turns off show-on-focus
        // for this field. Then it hides any system keyboard that is already open.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
