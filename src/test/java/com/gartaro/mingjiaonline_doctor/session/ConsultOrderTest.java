package com.gartaro.mingjiaonline_doctor.session;

import static com.gartaro.mingjiaonline_doctor.main.fragment.SessionListTest.idle;
import static com.gartaro.mingjiaonline_doctor.main.fragment.SessionListTest.mainScreen;
import static com.gartaro.mingjiaonline_doctor.main.fragment.SessionListTest.next;
import static com.gartaro.mingjiaonline_doctor.main.fragment.SessionListTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.contact.activity.DoctorSummaryActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nim.uikit.session.activity.P2PMessageActivity5;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Consultation orders: the doctor accepts a patient's order and ends it from the chat, or accepts it from the waiting list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ConsultOrderTest {
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void endProcess() throws Exception {
        TestApp.endProcess();
    }

    @Test
    public void thePreConsultationIsAcceptedAndEndedFromItsChatAndThenOpensTheSummary() throws Exception {
        SessionHelper.startP2PSessionForProConsultation(mainScreen(), "pat5001", null);
        Intent open = next(P2PMessageActivity5.class);
        Activity chat = Robolectric.buildActivity(P2PMessageActivity5.class, open).setup().get();
        View accept = chat.findViewById(R.id.view_hide);
        for (int i = 0; i < 150 && accept.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        accept.performClick();
        confirm();
        waitFor("6003", "CONSULTING");

        // the screen shows the end button once it has loaded the accepted order
        chat = Robolectric.buildActivity(P2PMessageActivity5.class, open).setup().get();
        View end = chat.findViewById(R.id.tv_patient_end);
        for (int i = 0; i < 150 && !end.isShown(); i++) {
            idle();
        }
        end.performClick();
        confirm();
        assertEquals("6003", next(DoctorSummaryActivity.class).getStringExtra("orderId"));
        assertEquals("CONSULTED", status("6003"));
    }

    @Test
    public void aWaitingExpertOrderIsAcceptedFromTheListAndOpensThePatientsChat() throws Exception {
        Activity main = mainScreen();
        main.startActivity(new Intent(main, ReturnVisitActivity.class));
        Activity list = Robolectric.buildActivity(ReturnVisitActivity.class, next(ReturnVisitActivity.class)).setup().get();
        row(list, ": 6002").findViewById(R.id.tv_querenjiezhen).performClick();
        confirm();
        assertEquals("pat5002", next(P2PMessageActivity3.class).getStringExtra("account"));
        assertEquals("CONSULTING", status("6002"));
    }

    /** Taps OK in the dialog the screen shows. */
    private static void confirm() throws InterruptedException {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_queding).performClick();
        idle();
    }

    private static void waitFor(String order, String state) throws Exception {
        for (int i = 0; i < 100 && !state.equals(status(order)); i++) {
            idle();
        }
        assertEquals(state, status(order));
    }

    /** The order's state as the server keeps it. */
    private static String status(String order) throws Exception {
        URL url = new URL(server + "service/famous/getOrderDetailToDoctorSide?orderId=" + order);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").get("processStatus").getAsString();
        }
    }
}
