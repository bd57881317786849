/*
 * Both tests drive the app's activities under Robolectric, starting from one account's main screen
 * and its Me tab, and check both what the screens show and what reaches the server. Each screen a
 * click asks for is built by hand from the intent that next returns for its class, then set up, so
 * the test holds every activity it touches. Waits are loops of at most 150 idle rounds that stop
 * once a condition holds. The assertion after each loop is what fails if the condition never came.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign;

import static com.gartaro.mingjiaonline_doctor.TestScreens.findShownEnding;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.read;
import static com.gartaro.mingjiaonline_doctor.TestScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.CaSignActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignDetailActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignListActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignSettingActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.WebFlutterYiKaiChuFangActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.web.Native;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The doctor's e-signature and the CA signing of prescriptions, from the Me tab. */
public class SignTest extends TestApp {
    /** A 1x1 PNG, as the signature pad hands it over. */
    private static final String PAD = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * The doctor1 account opens the signature pad from the Me tab and hands it an image. The pad
     * must return the uploaded file's URL, which the server then lists as this doctor's autograph.
     */
    @Test
    public void theSignatureDrawnOnThePadIsSavedForTheDoctor() throws Exception {
        Activity main = mainScreen("doctor1");
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.rl_doctor_autograph).performClick();
        Activity pad = Robolectric.buildActivity(WebviewActivity.class, next(WebviewActivity.class)).setup().get();
        // The image reaches the pad through Native.aa as a JSON object under the key base64. The
        // loop below takes the pad activity finishing as the end of its work.
        new Native(pad).aa(new JSONObject().put("base64", PAD));
        for (int i = 0; i < 150 && !pad.isFinishing(); i++) {
            idle();
        }
        // signUrl is read from the result the pad set before finishing; the failure message below
        // shows the URL itself if it lies outside the server's files/ path.
        String url = shadowOf(pad).getResultIntent().getStringExtra("signUrl");
        assertTrue(url, url.startsWith(server + "files/"));
        // The autograph record for doctor id 1001 in hospital 1 must hold exactly that URL as its
        // doctorAutograph value.
        assertTrue(read("api/doctor/getDoctorAutographAndHospitalSeal?doctorid=1001&hospitalId=1").contains("\"doctorAutograph\":\"" + url + "\""));
    }

    /**
     * The doctor2 account reaches the hospital's prescription page, then the CA settings, the
     * signing list and one prescription's detail. A prescription it signs must be gone from a
     * freshly loaded list.
     */
    @Test
    public void aWaitingPrescriptionIsListedShownSignedAndLeavesTheList() throws Exception {
        Activity main = mainScreen("doctor2");
        main.findViewById(R.id.tab_me).performClick();
        View prescriptions = main.findViewById(R.id.rl_chufang);
        // The prescriptions row is clicked only once MyApplication's mOtherSystemStatus is 1 and
        // the row is shown; both are read again after each idle round.
        for (int i = 0; i < 150 && (MyApplication.getInstance().mOtherSystemStatus != 1 || !prescriptions.isShown()); i++) {
            idle();
        }
        // the hospital's prescription page
        prescriptions.performClick();
        assertEquals(server + "prescription/list.html", next(WebFlutterYiKaiChuFangActivity.class).getStringExtra(WebviewActivity.URL_PATH));

        // a CA doctor's signature row opens the CA settings, which count the waiting prescriptions
        main.findViewById(R.id.rl_doctor_autograph).performClick();
        Activity settings = Robolectric.buildActivity(SignSettingActivity.class, next(SignSettingActivity.class)).setup().get();
        TextView count = settings.findViewById(R.id.tvSignCount);
        // The loop polls the count until it reads "2", which matches the two rows looked up in the
        // list below.
        for (int i = 0; i < 150 && !"2".equals(count.getText().toString()); i++) {
            idle();
        }
        assertEquals("2", count.getText().toString());
        settings.findViewById(R.id.ll_caqianming).performClick();
        Activity ca = Robolectric.buildActivity(CaSignActivity.class, next(CaSignActivity.class)).setup().get();
        // The certificate download is clicked before any prescription is signed; nothing about its
        // outcome is asserted here.
        ca.findViewById(R.id.llDownCert).performClick();

        settings.findViewById(R.id.ll_qianmingliebiao).performClick();
        Activity list = Robolectric.buildActivity(SignListActivity.class, next(SignListActivity.class)).setup().get();
        // This row is only looked up, not clicked, so the list must show both waiting
        // prescriptions before one is opened.
        row(list, "上呼吸道感染");
        row(list, "高血压").performClick();
        Intent open = next(SignDetailActivity.class);
        // Opening the 高血压 row must pass its id as the string extra urId, here "8001".
        assertEquals("8001", open.getStringExtra("urId"));
        Activity detail = Robolectric.buildActivity(SignDetailActivity.class, open).setup().get();
        View sign = detail.findViewById(R.id.tvSign);
        sign.performClick();
        // The loop waits for tvSign to stop being VISIBLE; the assertion then requires GONE, not
        // INVISIBLE.
        for (int i = 0; i < 150 && sign.getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.GONE, sign.getVisibility());
        // The server's signed-data list for doctor 1002 with flag=1 must then name rx-8001.
        assertTrue(read("prescription-core/ca/prescription/getSignDataList?doctorId=1002&flag=1").contains("rx-8001"));

        // A new SignListActivity built from an empty intent loads the list again. 上呼吸道感染 must
        // still be found, while no shown view under the decor view may end with 高血压.
        list = Robolectric.buildActivity(SignListActivity.class, new Intent()).setup().get();
        row(list, "上呼吸道感染");
        assertNull(findShownEnding(list.getWindow().getDecorView(), "高血压"));
    }
}
