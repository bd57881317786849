/*
 * Checks through a Robolectric EditText that a MaxValueInputFilter of 10000 keeps appended digits
 * up to exactly 10000 and refuses an extra digit, a minus sign and a letter.
 */
package com.netease.nim.uikit.session;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sort number of a quick reply (UpdateReplyActivity) takes whole numbers up to its maximum only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaxValueInputFilterTest {

    @Test
    public void keepsNumbersUpToTheMaximumAndDropsTheRest() {
        EditText sortNo = new EditText(RuntimeEnvironment.getApplication());
        sortNo.setFilters(new InputFilter[]{new MaxValueInputFilter(10000)});
        sortNo.append("100");
        // Appended in two steps, 100 then 10000; 10000 equals the maximum and stays, so the bound
        // is inclusive.
        sortNo.append("00");
        assertEquals("10000", sortNo.getText().toString());
        // Would give 100001, above 10000, so the text must not change.
        sortNo.append("1");
        assertEquals("10000", sortNo.getText().toString());
        sortNo.setText("");
        sortNo.append("-");
        sortNo.append("x");
        assertEquals("", sortNo.getText().toString());
    }
}
