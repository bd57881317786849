/*
 * Drives consultation-order flows under Robolectric against the test server. They cover accepting
 * and ending orders from their chats and from the ReturnVisitActivity list, the announcement shown
 * when the patient's side already closed an order, and the list's fragments leaving
 * ConsultFinishHelper's observers once the list is destroyed. They also cover the summary form's
 * draft, its submission, the PDF download and dictation into the complaint field. Server state is
 * read back with `get` and `status`, and `confirm` taps OK in the latest dialog. Loops pump the
 * app with `idle` for up to 100 or 150 tries before asserting.
 */
package com.gartaro.mingjiaonline_doctor.session;

import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.findShownEnding;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.read;
import static com.gartaro.mingjiaonline_doctor.TestScreens.row;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishHelper;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishObservable;
import com.gartaro.mingjiaonline_doctor.contact.activity.DoctorSummaryActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.WenZhengHuanZheActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nim.uikit.session.activity.P2PMessageActivity5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Consultation orders: the doctor accepts a patient's order and ends it from the chat, or accepts it from the waiting list; the visit summary's draft. */
public class ConsultOrderTest extends TestApp {

    @Test
    public void thePreConsultationIsAcceptedAndEndedFromItsChatAndThenOpensTheSummary() throws Exception {
        SessionHelper.startP2PSessionForProConsultation(mainScreen(), "pat5001", null);
        // The Intent is kept in `open` so the chat can be rebuilt later to load the accepted
        // order.
        Intent open = next(P2PMessageActivity5.class);
        Activity chat = Robolectric.buildActivity(P2PMessageActivity5.class, open).setup().get();
        // view_hide becomes visible once the order is loaded as waiting; tapping it asks for
        // confirmation, and the order must then reach CONSULTING on the server.
        View accept = chat.findViewById(R.id.view_hide);
        for (int i = 0; i < 150 && accept.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        accept.performClick();
        confirm();
        waitFor("6003", "CONSULTING");

        // the screen shows the end button once it has loaded the accepted order
        chat = Robolectric.buildActivity(P2PMessageActivity5.class, open).setup().get();
        // The end button appears only after the rebuilt screen has loaded the accepted order,
        // hence the wait of up to 150 pumps.
        View end = chat.findViewById(R.id.tv_patient_end);
        for (int i = 0; i < 150 && !end.isShown(); i++) {
            idle();
        }
        end.performClick();
        confirm();
        // Ending the order opens the summary for this order, and the server's state becomes
        // CONSULTED.
        assertEquals("6003", next(DoctorSummaryActivity.class).getStringExtra("orderId"));
        assertEquals("CONSULTED", status("6003"));
    }

    @Test
    public void aPreConsultationThePatientsSideClosedIsAnnouncedWhenItsChatOpensAndTheAnnouncementClosesTheChat() throws Exception {
        SessionHelper.startP2PSessionForProConsultation(mainScreen(), "pat5001", null);
        // The order is closed on the server before its chat opens, so the chat finds it already
        // finished.
        read("service/CTerminal/orderConsulted?orderId=6003");
        Activity chat = Robolectric.buildActivity(P2PMessageActivity5.class, next(P2PMessageActivity5.class)).setup().get();
        // The wait is for a showing dialog that contains the R.string.zixun_finished text, so an
        // unrelated dialog does not count.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.zixun_finished)) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Confirming the announcement finishes the chat.
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aClosedOrderListIsToldOfNoMoreEndedConsultations() throws Exception {
        Activity main = mainScreen();
        main.startActivity(new Intent(main, ReturnVisitActivity.class));
        ActivityController<ReturnVisitActivity> list = Robolectric.buildActivity(ReturnVisitActivity.class, next(ReturnVisitActivity.class)).setup();
        // The pages are collected while the list is alive, and the list is destroyed before they
        // are checked.
        List<Fragment> pages = list.get().getSupportFragmentManager().getFragments();
        list.pause().stop().destroy();
        // `observable` is read with get(null), so it is a static field of ConsultFinishHelper, and
        // its `observers` list is read by reflection. Renaming either field fails the test with
        // NoSuchFieldException.
        Field observable = ConsultFinishHelper.class.getDeclaredField("observable"), observers = ConsultFinishObservable.class.getDeclaredField("observers");
        observable.setAccessible(true);
        observers.setAccessible(true);
        List<?> told = (List<?>) observers.get(observable.get(null));
        for (Fragment page : pages) {
            // Each page that registered itself with the observable must be gone from `observers`
            // after destruction; the failure message names the page class.
            assertFalse(page.getClass().getSimpleName(), told.contains(page));
        }
    }

    @Test
    public void aWaitingExpertOrderIsAcceptedFromTheListEndedInItsChatAndItsSummaryDraftIsShownAgain() throws Exception {
        Activity main = mainScreen();
        main.startActivity(new Intent(main, ReturnVisitActivity.class));
        Activity list = Robolectric.buildActivity(ReturnVisitActivity.class, next(ReturnVisitActivity.class)).setup().get();
        // The waiting order is found by the row showing ": 6002", and tv_querenjiezhen accepts it
        // after confirmation.
        row(list, ": 6002").findViewById(R.id.tv_querenjiezhen).performClick();
        confirm();
        Intent open = next(P2PMessageActivity3.class);
        assertEquals("pat5002", open.getStringExtra("account"));
        // Accepting opens the patient's chat for pat5002 and moves the order to CONSULTING on the
        // server.
        assertEquals("CONSULTING", status("6002"));

        Activity chat = Robolectric.buildActivity(P2PMessageActivity3.class, open).setup().get();
        View end = chat.findViewById(R.id.tv_patient_end);
        for (int i = 0; i < 150 && !end.isShown(); i++) {
            idle();
        }
        end.performClick();
        confirm();
        // The summary Intent is kept and reused later to open the summary form twice.
        Intent summary = next(DoctorSummaryActivity.class);
        // the chat reloads the order it ended and shows it as ended (its finished dialog is built on the way)
        TextView state = chat.findViewById(R.id.tv_status_str);
        // The status has to become the R.string.consult_end text within 100 pumps, and the chat
        // stays open instead of finishing.
        for (int i = 0; i < 100 && !chat.getString(R.string.consult_end).contentEquals(state.getText()); i++) {
            idle();
        }
        assertEquals(chat.getString(R.string.consult_end), state.getText().toString());
        assertFalse(chat.isFinishing());

        // in the order list again, the ended order's consultation record opens the chat on it as well
        main.startActivity(new Intent(main, ReturnVisitActivity.class));
        list = Robolectric.buildActivity(ReturnVisitActivity.class, next(ReturnVisitActivity.class)).setup().get();
        ((View) findShownEnding(list.getWindow().getDecorView(), list.getString(R.string.yiwenzhen)).getParent()).performClick();
        // After switching to the R.string.yiwenzhen tab through its parent view, the ended order's
        // consultation-record button opens the chat.
        row(list, ": 6002").findViewById(R.id.tv_consultation_record).performClick();
        Intent record = next(P2PMessageActivity3.class);
        // The record Intent carries the order id in a bundle under bundle_data as historyOrderId.
        assertEquals("6002", record.getBundleExtra("bundle_data").getString("historyOrderId"));
        chat = Robolectric.buildActivity(P2PMessageActivity3.class, record).setup().get();
        state = chat.findViewById(R.id.tv_status_str);
        for (int i = 0; i < 100 && !chat.getString(R.string.consult_end).contentEquals(state.getText()); i++) {
            idle();
        }
        assertEquals(chat.getString(R.string.consult_end), state.getText().toString());

        // the list's consulted patients: the patient of the ended order, with that order's day
        list.findViewById(R.id.tv_gongneng).performClick();
        Activity patients = Robolectric.buildActivity(WenZhengHuanZheActivity.class, next(WenZhengHuanZheActivity.class)).setup().get();
        // The patient's row shows, in tv_lasttime, the day of the order that was just ended.
        assertEquals("上次问诊：2026.12.01", ((TextView) row(patients, "陈患者").findViewById(R.id.tv_lasttime)).getText().toString());

        // the doctor starts the summary, leaves it, and finds the draft on coming back
        Activity form = Robolectric.buildActivity(DoctorSummaryActivity.class, summary).setup().get();
        EditText complaint = form.findViewById(R.id.ed_zhusu);
        // The form prefills its complaint from the server; the loop waits up to 100 pumps for it
        // to be non-empty.
        for (int i = 0; i < 100 && complaint.getText().length() == 0; i++) {
            idle();
        }
        assertEquals("反复咳嗽两周，无发热。", complaint.getText().toString());
        complaint.setText("咳嗽两周，夜间加重");
        // Leaving with back saves the edited complaint as a draft, which the loop waits to see on
        // the server as chiefComplaintDesc.
        form.onBackPressed();
        for (int i = 0; i < 100 && !get("service/CTerminal/consultation/draft/info?orderId=6002").has("chiefComplaintDesc"); i++) {
            idle();
        }
        // A new form built from the same Intent must restore the draft text and not the prefilled
        // text.
        complaint = Robolectric.buildActivity(DoctorSummaryActivity.class, summary).setup().get().findViewById(R.id.ed_zhusu);
        for (int i = 0; i < 100 && !complaint.getText().toString().equals("咳嗽两周，夜间加重"); i++) {
            idle();
        }
        assertEquals("咳嗽两周，夜间加重", complaint.getText().toString());
    }

    @Test
    public void aSubmittedSummaryIsDownloadedAsTheOrdersElectronicMedicalRecord() throws Exception {
        Activity main = mainScreen();
        // canEdit true opens the form for editing, the same way the chat's summary card opens it.
        Intent card = new Intent(main, DoctorSummaryActivity.class).putExtra("orderId", "6004").putExtra("canEdit", true); // as the summary card of its chat opens it
        Activity form = Robolectric.buildActivity(DoctorSummaryActivity.class, card).setup().get();
        TextView number = form.findViewById(R.id.tvDoctorNo);
        // The doctor number shows only after the form has loaded, so editing waits for it.
        for (int i = 0; i < 100 && number.length() == 0; i++) {
            idle();
        }
        ((EditText) form.findViewById(R.id.ed_zhusu)).setText("血压控制欠佳");
        ((EditText) form.findViewById(R.id.ed_zhenDuan)).setText("调整降压药，两周后复诊");
        form.findViewById(R.id.tvSubmit).performClick();
        // tvSure in the latest dialog confirms the submit, and the loop then waits for the server
        // to report isSummarySubmit.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        for (int i = 0; i < 100 && !get("service/CTerminal/consultation/summary/info?orderId=6004").has("isSummarySubmit"); i++) {
            idle();
        }

        // A copy of the Intent with canEdit false gives the read-only summary, whose tv_gongneng
        // opens the electronic medical record.
        Activity summary = Robolectric.buildActivity(DoctorSummaryActivity.class, new Intent(card).putExtra("canEdit", false)).setup().get(); // as a consulted order's summary button opens it
        summary.findViewById(R.id.tv_gongneng).performClick(); // the electronic medical record
        Activity record = Robolectric.buildActivity(DoctorSummaryActivity.class, next(DoctorSummaryActivity.class)).setup().get();
        TextView name = record.findViewById(R.id.tvName);
        // The patient name is needed for the PDF's file name, so the loop waits until it has
        // loaded.
        for (int i = 0; i < 100 && name.length() == 0; i++) {
            idle();
        }
        record.findViewById(R.id.tv_gongneng).performClick(); // download
        // The file is named after the shown patient name followed by "-6004.pdf", in external
        // storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), name.getText() + "-6004.pdf");
        // ISO_8859_1 maps each byte to one char, so the binary file can be checked as text. The
        // wait ends once the file exists and ends with the trailer line "%%EOF\n".
        for (int i = 0; i < 100 && !(pdf.exists() && new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).endsWith("%%EOF\n")); i++) {
            idle();
        }
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // Two characters of the submitted complaint must appear as 4-digit uppercase hex. For
        // example, a char with code 0x00E9 would appear as "00E9".
        assertTrue(text.startsWith("%PDF") && text.contains(String.format("%04X%04X", (int) '血', (int) '压')));
    }

    /** Taps OK in the dialog the screen shows. */
    private static void confirm() throws InterruptedException {
        // Pumping first lets the dialog show before it is taken. If there is none, findViewById on
        // null throws, and the second idle runs the work the OK click started.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_queding).performClick();
        idle();
    }

    private static void waitFor(String order, String state) throws Exception {
        // The server is polled up to 100 times, and the final assertEquals reports the last state
        // seen if it never matched.
        for (int i = 0; i < 100 && !state.equals(status(order)); i++) {
            idle();
        }
        assertEquals(state, status(order));
    }

    /** The order's state as the server keeps it. */
    private static String status(String order) throws Exception {
        // The order's processStatus comes from the doctor-side detail request.
        return get("service/famous/getOrderDetailToDoctorSide?orderId=" + order).get("processStatus").getAsString();
    }

    /** The data the server answers for that request. */
    private static JsonObject get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server + path).openStream(), StandardCharsets.UTF_8)) {
            // A missing `data` or one that is not an object gives an empty JsonObject, so `has`
            // returns false and the draft and submit loops keep polling instead of throwing.
            JsonElement data = JsonParser.parseReader(in).getAsJsonObject().get("data");
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        }
    }

    @Test
    public void aComplaintDictatedInSeveralSegmentsReachesTheFieldWhole() throws Exception {
        Activity main = mainScreen();
        Activity form = Robolectric.buildActivity(DoctorSummaryActivity.class, new Intent(main, DoctorSummaryActivity.class).putExtra("orderId", "6004").putExtra("canEdit", true)).setup().get();
        TextView number = form.findViewById(R.id.tvDoctorNo);
        // The complaint is cleared only after the form has loaded, so the loaded text cannot
        // overwrite the cleared field.
        until(() -> number.length() > 0);
        EditText complaint = form.findViewById(R.id.ed_zhusu);
        complaint.setText("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone is granted before the dictation button is tapped, since the tap builds
        // the recognizer dialog.
        form.findViewById(R.id.imgZhuSu).performClick();
        // the speech engine's part: the dialog's listener gets the sentence in two segments
        Field dialog = DoctorSummaryActivity.class.getDeclaredField("iatDialog"), listener = RecognizerDialog.class.getDeclaredField("listener");
        dialog.setAccessible(true);
        listener.setAccessible(true);
        RecognizerDialogListener engine = (RecognizerDialogListener) listener.get(dialog.get(form));
        // The second result is marked last, with ls true and the last-result flag true, and the
        // field must then hold both segments joined in order.
        engine.onResult(new RecognizerResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"咳嗽两周，\"}]}]}"), false);
        engine.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"夜间加重。\"}]}]}"), true);
        assertEquals("咳嗽两周，夜间加重。", complaint.getText().toString());
    }
}
