package com.gartaro.mingjiaonline_doctor.session;

import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.loginScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.read;
import static com.gartaro.mingjiaonline_doctor.TestScreens.tap;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity2;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity3;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectFriendForSendCardActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.CustomAttachParser;
import com.gartaro.mingjiaonline_doctor.session.extension.DefaultCustomAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.ServiceTipAttachment;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivityForShanghai;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.netease.nim.uikit.session.activity.ConsultMessageActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nim.uikit.session.activity.P2PMessageActivity4;
import com.netease.nim.uikit.session.activity.P2PMessageActivity5;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Pattern;

/** The chat jobs: doctor1 sends a custom message in the team chat of a task, opens a patient's chat of each kind from the Messages tab, starts a call from a one-to-one chat and answers calls from doctor2. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatTest {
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
    public void aCardSentInTheTeamChatIsStoredAndShownAsACardWhenTheChatIsOpenedAgain() throws Exception {
        SessionHelper.startTeamSession(loginScreen("doctor1"), "2001");
        Intent open = next(TeamMessageActivity.class);
        Activity chat = Robolectric.buildActivity(TeamMessageActivity.class, open).setup().get();
        clickAction(chat, R.string.input_panel_business_card);
        Intent pick = next(SelectFriendForSendCardActivity.class);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "李医生")
                .putExtra("hospital", "示例市第一人民医院").putExtra("department", "心内科").putExtra("accountid", "doc1002"));

        // the new screen reads the history from the server, so the card is parsed back from what was stored
        Activity again = Robolectric.buildActivity(TeamMessageActivity.class, open).setup().get();
        View row = null;
        for (int i = 0; i < 150 && row == null; i++) {
            idle();
            row = row(again, "李医生");
        }
        assertNotNull("no card in the reopened chat", row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.send_lin).getVisibility());
        assertEquals("心内科", ((TextView) row.findViewById(R.id.send_deparment)).getText().toString());
    }

    @Test
    public void theVideoActionOfAOneToOneChatOpensTheCallScreen() throws Exception {
        SessionHelper.startP2PSession(loginScreen("doctor1"), "doc1002");
        Activity chat = Robolectric.buildActivity(P2PMessageActivity2.class, next(P2PMessageActivity2.class)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        clickAction(chat, R.string.input_panel_video_call);
        Intent call = next(AVChatActivity2.class);
        assertEquals("doc1002", call.getStringExtra("KEY_ACCOUNT"));
        ActivityController<AVChatActivity2> screen = Robolectric.buildActivity(AVChatActivity2.class, call).setup();
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy(); // hangs up: the next call may start
    }

    @Test
    @Config(qualifiers = "h1600dp") // all sessions on one screen
    public void aPatientsSessionsOfEachKindAreRowsOfTheMessagesTabThatOpenTheirOwnChat() throws Exception {
        Activity main = mainScreen();
        tap(main, "这是我最近一周的血压记录，请您指导。");
        assertEquals("pat5001", next(P2PMessageActivity4.class).getStringExtra("account"));
        Thread.sleep(600); // the rows ignore a second tap within 500 ms
        tap(main, "医生您好，预问诊的问卷我填好了。");
        assertEquals("pat5001", next(P2PMessageActivity5.class).getStringExtra("account"));
        Thread.sleep(600);
        tap(main, "医生，孩子的血常规结果出来了。");
        assertEquals("pat5002", next(P2PMessageActivity3.class).getStringExtra("account"));
    }

    @Test
    public void callsFromAnotherAccountOpenTheScreenTheirDataNamesAndAreAnsweredThroughTheServer() throws Exception {
        loginScreen("doctor1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // a call without a task opens the general call screen; refusing it reaches the caller
        long plain = call("{\"doctorname\":\"李医生\"}");
        Intent in = next(AVChatActivity2.class);
        assertEquals(plain, ((AVChatData) in.getSerializableExtra(AVChatActivity2.KEY_CALL_CONFIG)).getChatId());
        ActivityController<AVChatActivity2> ring = Robolectric.buildActivity(AVChatActivity2.class, in).setup();
        find(ring.get().getWindow().getDecorView(), "拒绝").performClick();
        waitFor("reject", plain);
        ring.pause().stop().destroy();

        // a remote endoscopy call opens its own screen; answered, then ended by the caller, its video is kept for the task
        long scope = call("{\"taskid\":\"7001\",\"doctorname\":\"李医生\",\"tasktype\":\"8\"}");
        Activity screen = Robolectric.buildActivity(AVChatActivity3.class, next(AVChatActivity3.class)).setup().get();
        idle();
        find(screen.getWindow().getDecorView(), "接听").performClick();
        waitFor("accept", scope);
        post("im/avchat/hangup", "{\"accid\":\"doc1002\",\"chatId\":" + scope + "}");
        Dialog save = null;
        for (int i = 0; i < 100 && (save == null || !save.isShowing()); i++) {
            idle();
            save = ShadowDialog.getLatestDialog();
        }
        save.findViewById(R.id.tv_sure).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            idle();
        }
        assertTrue(screen.isFinishing());
        JsonObject task = JsonParser.parseReader(new InputStreamReader(new URL(server + "api/doctor/getTaskTempData?taskid=7001").openStream(),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        assertTrue(task.getAsJsonArray("videos").contains(new JsonPrimitive(String.valueOf(scope))));
    }

    @Test
    public void theParserKeepsUnknownTypesReadsTipsFromTheWholeMessageAndDropsBrokenOnes() {
        CustomAttachParser parser = new CustomAttachParser();
        DefaultCustomAttachment unknown = (DefaultCustomAttachment) parser.parse("{\"type\":1,\"data\":{\"value\":2}}");
        assertEquals("{\"value\":2}", unknown.getContent());
        ServiceTipAttachment tip = (ServiceTipAttachment) parser.parse("{\"type\":211,\"msg\":\"问诊已开始\",\"show\":\"1\"}");
        assertEquals("问诊已开始", tip.getMsg());
        assertNull(parser.parse("{\"data\":{}}"));
        assertNull(parser.parse("not json"));
    }

    @Test
    public void thePrescriptionButtonOfAMyDoctorChatOpensTheHospitalsPrescriptionPageWithThePatientsKey() throws Exception {
        tap(mainScreen(), "王医生您好，我最近总是胸闷。");
        Activity chat = Robolectric.buildActivity(P2PMessageActivity2.class, next(P2PMessageActivity2.class)).setup().get();
        View button = chat.findViewById(R.id.ll_prescription);
        until(() -> button.getVisibility() == View.VISIBLE); // the hospital has a prescription page
        button.performClick();
        String url = next(WebviewActivity.class).getStringExtra(WebviewActivity.URL_PATH);
        assertTrue(url, url.matches(Pattern.quote(server + "prescription/create.html?hospitalid=1&puk=") + "[0-9a-f]{32}&sessionPatientAccid=pat5001.*"));
        assertTrue(read(url.substring(server.length())).contains("开处方"));
    }

    @Test
    public void anExpertConsultsPaidVideoCallGoesOnToTheTeamCallWhileItsUnpaidVoiceCallIsStopped() throws Exception {
        tap(mainScreen(), "专家咨询：陈患者");
        Activity chat = Robolectric.buildActivity(ConsultMessageActivity.class, next(ConsultMessageActivity.class)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        clickAction(chat, R.string.input_panel_audio_call); // order 6002 has only the video add-on paid
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_zixun_tip_content) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding).performClick();
        clickAction(chat, R.string.input_panel_video_call);
        Intent call = next(TeamAVChatActivityForShanghai.class);
        assertEquals("2002", call.getStringExtra("teamid"));
        assertFalse(call.getBooleanExtra("isAudio", true));
        assertEquals(Collections.singletonList("pat5002"), call.getStringArrayListExtra("accounts"));
    }

    /** doctor2 calls doctor1 by video through the server, with that extra data; the call's id. */
    private static long call(String extra) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("from", "doc1002");
        body.addProperty("to", "doc1001");
        body.addProperty("type", 2);
        body.addProperty("extra", extra);
        return post("im/avchat/call", body.toString()).get("chatId").getAsLong();
    }

    /** Waits until doctor2 (the caller) has been sent that event of the call. */
    private static void waitFor(String event, long call) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (JsonElement e : post("im/avchat/poll", "{\"accid\":\"doc1002\",\"since\":1}").getAsJsonArray("events")) {
                if (event.equals(e.getAsJsonObject().get("event").getAsString()) && e.getAsJsonObject().get("chatId").getAsLong() == call) {
                    return;
                }
            }
            idle();
        }
        throw new AssertionError("the caller got no " + event);
    }

    private static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Opens the "+" panel of the chat and taps the action with that title. */
    private static void clickAction(Activity chat, int title) throws InterruptedException {
        idle();
        chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        ((View) find(chat.findViewById(R.id.actionsLayout), chat.getString(title)).getParent()).performClick();
    }

    private static View row(Activity chat, String name) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i), found = find(row, name);
            if (found != null && found == row.findViewById(R.id.send_name)) {
                return row;
            }
        }
        return null;
    }
}
