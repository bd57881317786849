/*
 * Drives the cloud lab query screen under Robolectric. Each test builds the screen directly, fills
 * the ID-number and name fields through query, taps the query button, and then checks either the
 * web page it opens or the toast it shows. The first test checks the address handed to the web
 * view. The second checks that a short ID is refused and that an unknown patient gets the server's
 * message, with no screen started.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The cloud lab client login (job 34; nothing starts its screen): a patient found by ID number opens their records. */
public class CloudLabLoginTest extends TestApp {
    @Test
    public void aPatientFoundByIdNumberOpensTheirRecordsWithTheClientToken() throws Exception {
        mainScreen();
        Activity lab = Robolectric.buildActivity(YunJianYanActivity.class).setup().get();
        // The hints are asserted first so a layout change that swaps the two fields fails here and
        // not later in the query.
        assertEquals("Enter the ID number", ((EditText) lab.findViewById(R.id.et_0)).getHint().toString()); // which field is which
        assertEquals("Enter the name", ((EditText) lab.findViewById(R.id.et_1)).getHint().toString());
        query(lab, "110101197001010011", "张患者");
        String url = next(WebviewActivity.class).getStringExtra(WebviewActivity.URL_PATH);
        // The URL is also the assertion message, so a failure prints the whole address. Only the
        // part up to "Bearer " is fixed; the token after it is not checked.
        assertTrue(url, url.contains("name=张患者&clientId=client5001&isDoctor=1&city=110100&cardNo=110101197001010011&token=Bearer "));
    }

    @Test
    public void aShortIdNumberIsRefusedAndAnUnknownPatientGetsTheServersMessage() throws Exception {
        mainScreen();
        Activity lab = Robolectric.buildActivity(YunJianYanActivity.class).setup().get();
        // This ID has fourteen digits against eighteen in the other cases, and the refusal toast
        // is read after the single idle() inside query.
        query(lab, "11010119700101", "张患者");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        query(lab, "110101199901010022", "王患者");
        // The server's answer comes later, so this loops up to 150 times, calling idle() until
        // that toast appears; if it never does, the assert below reports it.
        for (int i = 0; i < 150 && !"未查询到该身份证号的患者".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals("未查询到该身份证号的患者", ShadowToast.getTextOfLatestToast());
        // No activity start was recorded, so the unknown patient opened no records page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void query(Activity lab, String idNumber, String name) throws InterruptedException {
        ((EditText) lab.findViewById(R.id.et_0)).setText(idNumber);
        ((EditText) lab.findViewById(R.id.et_1)).setText(name);
        // The query button; the idle() after it lets the click's work run before the caller checks
        // the result.
        lab.findViewById(R.id.tv_gongneng).performClick();
        idle();
    }
}
