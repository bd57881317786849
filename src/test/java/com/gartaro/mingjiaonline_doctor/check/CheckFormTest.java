/*
 * A single test follows a health consult from its acceptance to a stored check form, with each
 * screen built from the intent that next returns for its class. The chat's checks button leads to
 * the forms list, whose rebuild button opens the form. The form fills the patient from the visit
 * number, checks the ID number on submit, and offers check or test in a dialog. Items are then
 * searched and picked, a purpose and notes are added, and a web page shows the result. The forms
 * list activity built early is kept and checked again at the end, so it must show the new form
 * without being built anew.
 */
package com.gartaro.mingjiaonline_doctor.check;

import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Check forms: from a health consult's chat the doctor checks the patient's details, picks items and submits the form. */
public class CheckFormTest extends TestApp {

    @Test
    public void aCheckFormForAVerifiedPatientIsSubmittedAndListed() throws Exception {
        // the doctor accepts the consult, whose chat then offers checks
        Activity main = mainScreen();
        main.startActivity(new Intent(main, ReturnVisitActivity.class));
        Activity orders = Robolectric.buildActivity(ReturnVisitActivity.class, next(ReturnVisitActivity.class)).setup().get();
        // The order is the row whose text contains ": 6002". Its accept button raises a confirm
        // dialog, and the latest dialog is read only after the idle round.
        row(orders, ": 6002").findViewById(R.id.tv_querenjiezhen).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding).performClick();
        Activity chat = Robolectric.buildActivity(P2PMessageActivity3.class, next(P2PMessageActivity3.class)).setup().get();
        View checks = chat.findViewById(R.id.tv_patient_jiancha);
        // The checks button is clicked only once isShown holds, after at most 150 rounds.
        for (int i = 0; i < 150 && !checks.isShown(); i++) {
            idle();
        }
        idle();
        checks.performClick();
        Activity forms = Robolectric.buildActivity(CheckListActivity.class, next(CheckListActivity.class)).setup().get();
        forms.findViewById(R.id.tvRebuild).performClick();
        Activity start = Robolectric.buildActivity(CheckListStartActivity.class, next(CheckListStartActivity.class)).setup().get();

        // the visit number fills in the patient the hospital has
        ((EditText) start.findViewById(R.id.et_mMedicalno)).setText("MZ20260001");
        // tv_auto looks up the patient by the number typed into et_mMedicalno. The name field is
        // polled until the lookup has filled it, and only then are the ID and phone fields
        // compared.
        start.findViewById(R.id.tv_auto).performClick();
        EditText name = start.findViewById(R.id.et_patientname), id = start.findViewById(R.id.et_idno);
        for (int i = 0; i < 150 && !"张患者".equals(name.getText().toString()); i++) {
            idle();
        }
        assertEquals("110105197003120038", id.getText().toString());
        assertEquals("13900000001", ((EditText) start.findViewById(R.id.et_phone)).getText().toString());

        // a wrong ID number is refused; the right one leads to the choice of check or test
        id.setText("110105197003120039");
        start.findViewById(R.id.tv_shenqing).performClick();
        for (int i = 0; i < 150 && !"身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        id.setText("110105197003120038");
        start.findViewById(R.id.tv_shenqing).performClick();
        // The latest dialog may still be the accept confirm shown earlier, or none at all. It is
        // read again after each round until one holding tv_jiancha appears.
        Dialog choice = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 150 && (choice == null || choice.findViewById(R.id.tv_jiancha) == null); i++) {
            idle();
            choice = ShadowDialog.getLatestDialog();
        }
        choice.findViewById(R.id.tv_jiancha).performClick();
        Intent pick = next(CheckListStart2Activity.class);
        // The choice passes the patient data as the JSON text extra info, which must carry the
        // typed visit number as visitNo.
        assertTrue(pick.getStringExtra("info"), pick.getStringExtra("info").contains("\"visitNo\":\"MZ20260001\""));

        // the hospital's check items: a search cleared by its icon lists every item once again
        Activity items = Robolectric.buildActivity(CheckListStart2Activity.class, pick).setup().get();
        RecyclerView found = items.findViewById(R.id.rv);
        row(items, "胸部 CT 平扫");
        // The count is taken only after the chest CT row is found, so it counts the loaded list.
        int all = found.getAdapter().getItemCount();
        ((EditText) items.findViewById(R.id.et_shuru)).setText("CT");
        // Typing and clearing each get a fixed 20 idle rounds rather than a condition. After
        // iv_delete the adapter must hold the full count again.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        items.findViewById(R.id.iv_delete).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(all, found.getAdapter().getItemCount());

        // two of them, then the purpose and notes
        row(items, "胸部 CT 平扫").performClick();
        row(items, "心脏彩超").performClick();
        items.findViewById(R.id.tv_commit).performClick();
        Activity more = Robolectric.buildActivity(CheckListStart3Activity.class, next(CheckListStart3Activity.class)).setup().get();
        ((EditText) more.findViewById(R.id.et_mude)).setText("排除肺部感染");
        ((EditText) more.findViewById(R.id.et_shixiang)).setText("携带既往胸片");
        more.findViewById(R.id.tv_commit).performClick();
        // Submitting opens a WebviewActivity whose URL_PATH ends with &inspectionId=1001; the
        // details link of the listed form must end the same way.
        assertTrue(next(WebviewActivity.class).getStringExtra(WebviewActivity.URL_PATH).endsWith("&inspectionId=1001"));

        // the list of forms shows the stored form, whose details open
        RecyclerView list = forms.findViewById(R.id.rvCheck);
        // The forms activity was built before the form existed, and the row with the view-details
        // text must now appear in it.
        row(forms, forms.getString(R.string.view_details));
        // getChildCount counts laid-out row views, not adapter items, so exactly one form row must
        // be on screen.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.tvDetail).performClick();
        assertTrue(next(WebviewActivity.class).getStringExtra(WebviewActivity.URL_PATH).endsWith("&inspectionId=1001"));
    }
}
