/*
 * Drives the doctor app's chat and call screens under Robolectric against the test server at
 * `server`, with the server also acting for the other party. Most tests open a start screen with
 * loginScreen or mainScreen, take the Intent that a tap started with `next`, and build that
 * screen. The private helpers post JSON to the server's im and avchat endpoints to place calls,
 * poll a client's events, answer calls, join and leave rooms, and inject patient messages. Between
 * steps, `idle` and `until` pump the app's work, and hand-written loops give up after 100 or 150
 * tries. Call screens are destroyed or finished before each test ends.
 */
package com.gartaro.mingjiaonline_doctor.session;

import static com.gartaro.mingjiaonline_doctor.TestScreens.controller;
import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.loginScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.open;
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
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity2;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity3;
import com.gartaro.mingjiaonline_doctor.avchat.activity.SaveActivity;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectFriendForSendCardActivity;
import com.gartaro.mingjiaonline_doctor.http.db.FloatVideoBean;
import com.gartaro.mingjiaonline_doctor.my.MyPatientActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.CustomAttachParser;
import com.gartaro.mingjiaonline_doctor.session.extension.DefaultCustomAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RedenvelopeAttachmentUikit;
import com.gartaro.mingjiaonline_doctor.session.extension.ServiceTipAttachment;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivity;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivityForShanghai;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.activity.ConsultMessageActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nim.uikit.session.activity.P2PMessageActivity4;
import com.netease.nim.uikit.session.activity.P2PMessageActivity5;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/** The chat jobs: doctor1 sends a custom message in the team chat of a task, opens a patient's chat of each kind from the Messages tab, starts a call from a one-to-one chat and answers calls from doctor2. */
public class ChatTest extends TestApp {

    @Test
    public void aCardSentInTheTeamChatIsStoredAndShownAsACardWhenTheChatIsOpenedAgain() throws Exception {
        // Team 2001 is opened from the login screen, and the Intent it started is kept in `open`
        // so that the same chat can be built a second time.
        SessionHelper.startTeamSession(loginScreen("doctor1"), "2001");
        Intent open = next(TeamMessageActivity.class);
        Activity chat = Robolectric.buildActivity(TeamMessageActivity.class, open).setup().get();
        // Tapping the card action starts the friend picker, and receiveResult then hands the chat
        // these extras as if the picker had returned them; the chat builds the card message from
        // the name, hospital, department and account.
        clickAction(chat, R.string.input_panel_business_card);
        Intent pick = next(SelectFriendForSendCardActivity.class);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "李医生")
                .putExtra("hospital", "示例市第一人民医院").putExtra("department", "心内科").putExtra("accountid", "doc1002"));

        // the new screen reads the history from the server, so the card is parsed back from what was stored
        Activity again = Robolectric.buildActivity(TeamMessageActivity.class, open).setup().get();
        // The reopened screen loads its history asynchronously, so the loop pumps the looper up to
        // 150 times until `row` finds a row whose send_name view holds the card's name; if none
        // appears, row stays null and the assertion below fails.
        View row = null;
        for (int i = 0; i < 150 && row == null; i++) {
            idle();
            row = row(again, "李医生");
        }
        assertNotNull("no card in the reopened chat", row);
        // The card layout's send_lin container must be visible, and send_deparment must show the
        // department extra that was passed when the card was picked.
        assertEquals(View.VISIBLE, row.findViewById(R.id.send_lin).getVisibility());
        assertEquals("心内科", ((TextView) row.findViewById(R.id.send_deparment)).getText().toString());
    }

    @Test
    public void theVideoActionOfAOneToOneChatOpensTheCallScreen() throws Exception {
        SessionHelper.startP2PSession(loginScreen("doctor1"), "doc1002");
        Activity chat = Robolectric.buildActivity(P2PMessageActivity2.class, next(P2PMessageActivity2.class)).setup().get();
        // Camera and microphone are granted on the application shadow before the video action is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        clickAction(chat, R.string.input_panel_video_call);
        Intent call = next(AVChatActivity2.class);
        // KEY_ACCOUNT must carry the account passed to startP2PSession, which is the callee.
        assertEquals("doc1002", call.getStringExtra("KEY_ACCOUNT"));
        ActivityController<AVChatActivity2> screen = Robolectric.buildActivity(AVChatActivity2.class, call).setup();
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy(); // hangs up: the next call may start
    }

    @Test
    @Config(qualifiers = "h1600dp") // all sessions on one screen
    public void aPatientsSessionsOfEachKindAreRowsOfTheMessagesTabThatOpenTheirOwnChat() throws Exception {
        // Each session row is tapped by its latest message text, and each kind of session starts
        // its own activity class: the blood-pressure record opens P2PMessageActivity4, the
        // questionnaire opens P2PMessageActivity5 and the blood-test row opens
        // P2PMessageActivity3.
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
        // After login only, the incoming call is what starts a screen; `call` asks the server to
        // ring doctor1 and returns the server's chatId.
        loginScreen("doctor1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // a call without a task opens the general call screen; refusing it reaches the caller
        long plain = call("{\"doctorname\":\"李医生\"}");
        Intent in = next(AVChatActivity2.class);
        // The AVChatData under KEY_CALL_CONFIG must carry the same chatId, which proves that the
        // screen was opened for this call and not for an earlier one.
        assertEquals(plain, ((AVChatData) in.getSerializableExtra(AVChatActivity2.KEY_CALL_CONFIG)).getChatId());
        ActivityController<AVChatActivity2> ring = Robolectric.buildActivity(AVChatActivity2.class, in).setup();
        // The reject button is found by its text in the window's view tree.
        find(ring.get().getWindow().getDecorView(), "拒绝").performClick();
        // The server must deliver a reject event for this chatId to doc1002, the caller; otherwise
        // waitFor throws after 100 polls.
        waitFor("reject", plain);
        // Destroying the controller ends the first call so that the second one can ring.
        ring.pause().stop().destroy();

        // a remote endoscopy call opens its own screen; answered, then ended by the caller, its video is kept for the task
        long scope = call("{\"taskid\":\"7001\",\"doctorname\":\"李医生\",\"tasktype\":\"8\"}");
        Activity screen = open(AVChatActivity3.class, next(AVChatActivity3.class)); // closed after the test: a call screen left open keeps the app "in a call"
        idle();
        find(screen.getWindow().getDecorView(), "接听").performClick();
        waitFor("accept", scope);
        // The hangup is sent as doc1002, the caller, so the call ends from the remote side while
        // doctor1's screen is still open.
        post("im/avchat/hangup", "{\"accid\":\"doc1002\",\"chatId\":" + scope + "}");
        // The save prompt appears only after the app handles the remote hangup, so the loop waits
        // up to 100 pumps for a showing dialog; if none shows, `save` is null or hidden and the
        // click below throws.
        Dialog save = null;
        for (int i = 0; i < 100 && (save == null || !save.isShowing()); i++) {
            idle();
            save = ShadowDialog.getLatestDialog();
        }
        // tv_sure confirms keeping the video, after which the screen has to finish.
        save.findViewById(R.id.tv_sure).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            idle();
        }
        assertTrue(screen.isFinishing());
        // The task's stored data is read back through a GET; its `videos` array must hold the
        // call's chatId as a string, for example "42" for chatId 42.
        JsonObject task = JsonParser.parseString(read("api/doctor/getTaskTempData?taskid=7001")).getAsJsonObject().getAsJsonObject("data");
        assertTrue(task.getAsJsonArray("videos").contains(new JsonPrimitive(String.valueOf(scope))));
    }

    @Test
    public void theParserKeepsUnknownTypesReadsTipsFromTheWholeMessageAndDropsBrokenOnes() {
        CustomAttachParser parser = new CustomAttachParser();
        // Type 1 has no dedicated class, so it becomes a DefaultCustomAttachment whose content is
        // the `data` object serialized back to text.
        DefaultCustomAttachment unknown = (DefaultCustomAttachment) parser.parse("{\"type\":1,\"data\":{\"value\":2}}");
        assertEquals("{\"value\":2}", unknown.getContent());
        // A type 211 tip takes `msg` from the top level of the message, since this message has no
        // `data` object at all.
        ServiceTipAttachment tip = (ServiceTipAttachment) parser.parse("{\"type\":211,\"msg\":\"问诊已开始\",\"show\":\"1\"}");
        assertEquals("问诊已开始", tip.getMsg());
        // A message without `type` and a string that is not JSON both give null instead of an
        // exception.
        assertNull(parser.parse("{\"data\":{}}"));
        assertNull(parser.parse("not json"));
    }

    @Test
    public void aRedPacketParsedAfterAnotherMessageIsReadFromItsOwnData() {
        CustomAttachParser parser = new CustomAttachParser();
        // The first parse runs on the same parser instance, so the red packet's redid and price
        // must come from its own `data` and not from anything the parser kept from the type 1
        // message.
        parser.parse("{\"type\":1,\"data\":{\"value\":2}}");
        RedenvelopeAttachmentUikit red = (RedenvelopeAttachmentUikit) parser.parse(
                "{\"type\":5,\"data\":{\"redid\":\"r1\",\"price\":\"8.00\",\"desc\":\"恭喜发财,大吉大利!\"}}");
        assertEquals("r1", red.getRedid());
        assertEquals("8.00", red.getPrice());
    }

    @Test
    public void thePrescriptionButtonOfAMyDoctorChatOpensTheHospitalsPrescriptionPageWithThePatientsKey() throws Exception {
        // The session row is found by the patient's last message text.
        tap(mainScreen(), "王医生您好，我最近总是胸闷。");
        Activity chat = Robolectric.buildActivity(P2PMessageActivity2.class, next(P2PMessageActivity2.class)).setup().get();
        View button = chat.findViewById(R.id.ll_prescription);
        // The prescription button stays hidden until the chat learns that the hospital has a
        // prescription page.
        until(() -> button.getVisibility() == View.VISIBLE); // the hospital has a prescription page
        button.performClick();
        String url = next(WebviewActivity.class).getStringExtra(WebviewActivity.URL_PATH);
        // Pattern.quote makes the server prefix, the dots and the `?` literal. After `puk=` the
        // URL needs exactly 32 lowercase hex characters and then the patient's account, with any
        // further parameters allowed by the trailing `.*`.
        assertTrue(url, url.matches(Pattern.quote(server + "prescription/create.html?hospitalid=1&puk=") + "[0-9a-f]{32}&sessionPatientAccid=pat5001.*"));
        // The URL is made relative to `server` by cutting off the prefix, and the page it serves
        // must contain the prescribing text.
        assertTrue(read(url.substring(server.length())).contains("开处方"));
    }

    @Test
    public void anExpertConsultsPaidVideoCallGoesOnToTheTeamCallWhileItsUnpaidVoiceCallIsStopped() throws Exception {
        tap(mainScreen(), "专家咨询：陈患者");
        Activity chat = Robolectric.buildActivity(ConsultMessageActivity.class, next(ConsultMessageActivity.class)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The audio call action on an order with only video paid shows a tip dialog instead of
        // starting a call; the wait also checks for tv_zixun_tip_content, so a different dialog
        // does not satisfy it.
        clickAction(chat, R.string.input_panel_audio_call); // order 6002 has only the video add-on paid
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_zixun_tip_content) != null);
        // tv_queding closes the tip, and no call screen is expected from it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding).performClick();
        clickAction(chat, R.string.input_panel_video_call);
        Intent call = next(TeamAVChatActivityForShanghai.class);
        assertEquals("2002", call.getStringExtra("teamid"));
        // The default passed here is true, so the assertion passes only if the Intent really
        // carries isAudio=false.
        assertFalse(call.getBooleanExtra("isAudio", true));
        // The team call invites just the consult's patient, pat5002, and the video call uses the
        // consult's team, 2002.
        assertEquals(Collections.singletonList("pat5002"), call.getStringArrayListExtra("accounts"));
    }

    /** doctor2 calls doctor1 by video through the server, with that extra data; the call's id. */
    private static long call(String extra) throws Exception {
        // The body rings doc1001 from doc1002 with type 2. `extra` is added as a JSON string, not
        // a nested object, so the caller's JSON arrives as text.
        JsonObject body = new JsonObject();
        body.addProperty("from", "doc1002");
        body.addProperty("to", "doc1001");
        body.addProperty("type", 2);
        body.addProperty("extra", extra);
        // The server's answer must be a JSON object with a numeric `chatId`.
        return post("im/avchat/call", body.toString()).get("chatId").getAsLong();
    }

    /** Waits until doctor2 (the caller) has been sent that event of the call. */
    private static void waitFor(String event, long call) throws Exception {
        for (int i = 0; i < 100; i++) {
            // Each poll reads the `events` array for doc1002, with `since` fixed at 1.
            for (JsonElement e : post("im/avchat/poll", "{\"accid\":\"doc1002\",\"since\":1}").getAsJsonArray("events")) {
                // Both the event name and the chatId must match, so an event left over from an
                // earlier call in the same test does not end the wait.
                if (event.equals(e.getAsJsonObject().get("event").getAsString()) && e.getAsJsonObject().get("chatId").getAsLong() == call) {
                    return;
                }
            }
            // The app is pumped between polls, because the event is sent only after the app has
            // processed the button click.
            idle();
        }
        throw new AssertionError("the caller got no " + event);
    }

    private static JsonObject post(String path, String json) throws Exception {
        // Every request goes to a path under `server`.
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        // With doOutput set and no method given, HttpURLConnection sends the request as a POST
        // once the output stream is opened.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The body is written as UTF-8, and the stream is closed before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an error status such as 404 or 500, so a
        // failing server call fails the test. A response that is not a JSON object fails in
        // getAsJsonObject.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Opens the "+" panel of the chat and taps the action with that title. */
    private static void clickAction(Activity chat, int title) throws InterruptedException {
        // Pending work is pumped before the chat's views are touched. The "more" button then opens
        // the actions panel, the action is found by its title text, and the click goes to the
        // title's parent because the whole tile is the clickable view.
        idle();
        chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        ((View) find(chat.findViewById(R.id.actionsLayout), chat.getString(title)).getParent()).performClick();
    }

    /**
     * Only the RecyclerView's attached children are searched, so a row scrolled off screen is not
     * found. A row counts only if the matched text sits in its own send_name view; otherwise the
     * method returns null.
     */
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

    @Test
    @Config(qualifiers = "h1600dp") // all sessions on one screen
    public void aPatientsTreatmentMessageReloadsTheOrderOfTheOpenChatAndTheirEndTipEndsTheConsultation() throws Exception {
        tap(mainScreen(), "这是我最近一周的血压记录，请您指导。");
        // `open` keeps the chat alive for the whole test, unlike the build-and-forget screens
        // elsewhere in the file.
        Activity chat = open(P2PMessageActivity4.class, next(P2PMessageActivity4.class));
        TextView state = chat.findViewById(R.id.tv_status_str);
        // An empty status means the order has not loaded yet.
        until(() -> state.length() > 0);
        // the doctor's reply starts the consultation's time
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("请每天早晚各量一次血压。");
        // The reply is sent from the chat's input, and its status then has to become the
        // R.string.zixuning text.
        chat.findViewById(R.id.buttonSendMessage).performClick();
        until(() -> chat.getString(R.string.zixuning).contentEquals(state.getText()));
        View end = chat.findViewById(R.id.ll_end);
        // ll_end is the end control, and it is shown while the consultation runs.
        assertEquals(View.VISIBLE, end.getVisibility());

        // the patient's side closes the order; its treatment message has the chat read the order again
        post("service/CTerminal/orderConsulted?orderId=6001", "{}");
        patientSends(101, "{\"code\":2,\"desc\":\"患者已查看\"}"); // a tip of another code leaves the chat open
        // A type 105 message with code 3 makes the chat reload the order, which hides ll_end and
        // resets the status text, while the chat stays open.
        patientSends(105, "{\"code\":3}");
        until(() -> end.getVisibility() == View.GONE);
        assertEquals("咨询中，回复后开始计时", state.getText().toString());
        assertFalse(chat.isFinishing());
        patientSends(303, "{\"show\":\"A\"}"); // their authorization is shown as its card
        // The type 303 card is found by the R.string.grant_title text anywhere in the message
        // list.
        until(() -> find(chat.findViewById(R.id.messageListView), chat.getString(R.string.grant_title)) != null);
        // A type 101 tip with code 1 ends the consultation: the chat starts MyPatientActivity,
        // which `next` takes, and finishes itself.
        patientSends(101, "{\"code\":1,\"desc\":\"患者已结束问诊\"}");
        next(MyPatientActivity.class);
        assertTrue(chat.isFinishing());
    }

    @Test
    @Config(qualifiers = "h1600dp") // all sessions on one screen
    public void aCallFromAPatientsChatEndsWithoutAskingToSaveATaskVideoAlsoFromTheFloatWindow() throws Exception {
        tap(mainScreen(), "这是我最近一周的血压记录，请您指导。");
        Activity chat = open(P2PMessageActivity4.class, next(P2PMessageActivity4.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The call action is used only after the order status has loaded.
        until(() -> ((TextView) chat.findViewById(R.id.tv_status_str)).length() > 0);

        // the doctor hangs up a call the patient answered: no prompt, the screen closes
        clickAction(chat, R.string.input_panel_video_call);
        // The first call is answered by the patient through the server and then hung up by the
        // doctor with the hang-up button; after the screen finishes, destroying it frees the app
        // for the second call.
        ActivityController<AVChatActivity2> call = Robolectric.buildActivity(AVChatActivity2.class, next(AVChatActivity2.class)).setup();
        answer(call.get());
        find(call.get().getWindow().getDecorView(), "挂断").performClick();
        until(call.get()::isFinishing);
        call.pause().stop().destroy();

        // the patient hangs up while the call is in the float window, whose timer starts when the call connected:
        // the screen closes, no save screen opens
        clickAction(chat, R.string.input_panel_video_call);
        call = Robolectric.buildActivity(AVChatActivity2.class, next(AVChatActivity2.class)).setup();
        // `ringing` is taken before the answer, so it is a lower bound for the moment the call
        // connected.
        long ringing = SystemClock.elapsedRealtime();
        long id = answer(call.get());
        // The subscriber is registered only around the float-window click. With a plain
        // @Subscribe, EventBus delivers on the posting thread during post, so the beans collected
        // are the ones this click posted.
        FloatEvents window = new FloatEvents();
        EventBus.getDefault().register(window);
        call.get().findViewById(R.id.iv_floatwindow).performClick();
        EventBus.getDefault().unregister(window);
        // `floated` is the upper bound, taken right after the float window took over the call.
        long floated = SystemClock.elapsedRealtime();
        // The hangup comes from pat5001, the patient, so the screen closes because of a remote
        // hangup.
        post("im/avchat/hangup", "{\"accid\":\"pat5001\",\"chatId\":" + id + "}");
        until(call.get()::isFinishing);
        // Every activity started so far is drained, and none may be SaveActivity.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(SaveActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        call.pause().stop().destroy();
        // The first posted bean's start time must lie between the two bounds. For example, with
        // ringing at 1000 and floated at 1500, a start of 1200 passes, while 0 (a timer started
        // when the float opened from scratch) fails.
        long start = window.posted.get(0).getStartTime();
        assertTrue(start + " not within the call", start >= ringing && start <= floated);
    }

    /** Keeps the float window events that a call screen posts. */
    public static class FloatEvents {
        final List<FloatVideoBean> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(FloatVideoBean bean) {
            posted.add(bean);
        }
    }

    /** The patient answers the call ringing for them through the server; once the screen shows it connected, its id. */
    private static long answer(Activity screen) throws Exception {
        JsonArray ringing = new JsonArray();
        // The patient's events are polled with `since` 0 until the ring shows up, pumping the app
        // before each poll for up to 100 tries. If nothing arrives, `get(0)` throws an
        // IndexOutOfBoundsException.
        for (int i = 0; i < 100 && ringing.isEmpty(); i++) {
            idle();
            ringing = post("im/avchat/poll", "{\"accid\":\"pat5001\",\"since\":0}").getAsJsonArray("events");
        }
        // The first event is taken as the call, which relies on it being the only ring pending for
        // pat5001.
        long id = ringing.get(0).getAsJsonObject().get("chatId").getAsLong();
        post("im/avchat/accept", "{\"accid\":\"pat5001\",\"chatId\":" + id + "}");
        // The voice-switch button appears only once the screen treats the call as connected, so
        // the id is returned only after that.
        until(() -> find(screen.getWindow().getDecorView(), "转语音") != null);
        return id;
    }

    /** The patient sends doctor1 a custom message of that type and data through the server, in the guided-diagnosis chat. */
    private static void patientSends(int type, String data) throws Exception {
        JsonObject msg = new JsonObject(), body = new JsonObject();
        msg.addProperty("from", "pat5001");
        msg.addProperty("sessionId", "doc1001");
        msg.addProperty("sessionType", "P2P");
        msg.addProperty("msgType", "custom");
        // `attach` is built by string concatenation, so `data` has to be valid JSON text. For type
        // 105 and data {"code":3} the result is {"type":105,"data":{"code":3}}.
        msg.addProperty("attach", "{\"type\":" + type + ",\"data\":" + data + "}");
        // remoteExt marks the message as a guided-diagnosis one, and a P2P message with sessionId
        // doc1001 reaches doctor1.
        msg.addProperty("remoteExt", "{\"IM_MESSAGE_TYPE\":\"GUIDED_DIAGNOSIS\"}");
        body.add("msg", msg);
        post("im/send", body.toString());
    }

    @Test
    public void anInviteeWhoAnswersATeamCallIsConnectedToTheDoctorInItsRoomAndSeesHimLeave() throws Exception {
        loginScreen("doctor1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Empty fields give a plain team invite, which opens TeamAVChatActivity and not the
        // famous-doctor screen.
        String room = teamCall("{}");
        Activity call = controller(TeamAVChatActivity.class, next(TeamAVChatActivity.class)).get();
        call.findViewById(R.id.receive).performClick();
        RecyclerView tiles = call.findViewById(R.id.recycler_view);
        // doctor2's tile turns from waiting to connected, and doctor2's client sees doctor1 in the room
        until(() -> tiles.getChildCount() == 2 && find(tiles, "等待接听…") == null);
        // doc1002's poll must list doc1001 among the room's others, which shows that doctor1
        // really joined on the server.
        until(() -> inRoomWithDoctor2().contains(new JsonPrimitive("doc1001")));
        // doc1002 leaving makes doctor1 the last one in the room.
        post("im/avchat/room/leave", "{\"accid\":\"doc1002\",\"room\":\"" + room + "\"}");
        until(call::isFinishing); // the last other member left: the call ends
    }

    @Test
    public void aFamousDoctorsAudioInviteAnsweredTurnsIntoTheCallWhoseHangUpLeavesTheRoom() throws Exception {
        loginScreen("doctor1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // famous_doctor with team_audio sends the invite to TeamAVChatActivityForShanghai in its
        // audio layout.
        String room = teamCall("{\"hospitalType\":\"famous_doctor\",\"extraMessage\":\"team_audio\"}");
        Activity call = controller(TeamAVChatActivityForShanghai.class, next(TeamAVChatActivityForShanghai.class)).get();
        call.findViewById(R.id.receive).performClick();
        until(() -> call.findViewById(R.id.avchat_audio_time).isShown()); // the call's timer runs
        // Once answered, the refuse button is hidden while the timer shows.
        assertFalse(call.findViewById(R.id.avchat_audio_refuse_receive).isShown());
        until(() -> doctor1sStatus(room) == 1); // in the call
        call.findViewById(R.id.avchat_audio_hangup).performClick();
        // The hang-up finishes the screen within the click itself, without waiting for the server.
        assertTrue(call.isFinishing());
        // Doctor1 leaving empties doc1002's list of others, and the server then records status 2
        // for doctor1.
        until(() -> inRoomWithDoctor2().size() == 0);
        assertEquals(2, doctor1sStatus(room)); // left
        // doc1002 leaves as well, so no room is left joined after the test.
        post("im/avchat/room/leave", "{\"accid\":\"doc1002\",\"room\":\"" + room + "\"}");
    }

    @Test
    public void aFamousDoctorsVideoCallAnsweredOnASingleCameraPhoneCanMuteAndCloseTheCamera() throws Exception {
        loginScreen("doctor1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Without extraMessage, the famous-doctor invite opens the video layout.
        String room = teamCall("{\"hospitalType\":\"famous_doctor\"}");
        Activity call = controller(TeamAVChatActivityForShanghai.class, next(TeamAVChatActivityForShanghai.class)).get();
        call.findViewById(R.id.receive).performClick();
        // The mute button is enabled only once doc1002 is in the room with doctor1.
        until(() -> call.findViewById(R.id.avchat_video_mute).isEnabled()); // doctor2 is in the room
        assertTrue(call.findViewById(R.id.avchat_close_camera).isEnabled());
        assertFalse(call.findViewById(R.id.avchat_switch_camera).isEnabled()); // the stand-in phone has one camera
        // Doctor1 logs out of the call, and doc1002 leaves the room so that no room is left
        // joined.
        call.findViewById(R.id.avchat_video_logout).performClick();
        post("im/avchat/room/leave", "{\"accid\":\"doc1002\",\"room\":\"" + room + "\"}");
    }

    /** doctor2, as the server's second client, starts a call in task 7001's team: its record, doctor2 in its room and the invite to doctor1 with those fields; the room. */
    private static String teamCall(String fields) throws Exception {
        // The room name comes from the current time in milliseconds, so calls made in different
        // milliseconds get different rooms.
        String room = "room" + System.currentTimeMillis();
        // The call record is created for team 2001 before doc1002 joins, so that getCallInfo in
        // doctor1sStatus can return it.
        post("api/doctor/createCall", "{\"callid\":\"" + room + "\",\"tid\":\"2001\",\"calltype\":\"video\",\"creator\":\"doc1002\",\"members\":\"doc1001\"}");
        post("im/avchat/room/join", "{\"accid\":\"doc1002\",\"room\":\"" + room + "\"}");
        // `fields` is parsed first and the fixed keys are added on top, so id, members, teamId,
        // room and teamName overwrite any keys of the same name in `fields`.
        JsonObject invite = JsonParser.parseString(fields).getAsJsonObject(), n = new JsonObject(), body = new JsonObject();
        invite.addProperty("id", 3);
        invite.add("members", JsonParser.parseString("[\"doc1002\",\"doc1001\"]"));
        invite.addProperty("teamId", "2001");
        invite.addProperty("room", room);
        invite.addProperty("teamName", "心内科会诊组");
        n.addProperty("from", "doc1002");
        n.addProperty("sessionId", "doc1001");
        n.addProperty("sessionType", "P2P");
        // The invite travels as a string in `content`, sent to doc1001 as a P2P notification from
        // doc1002.
        n.addProperty("content", invite.toString());
        n.addProperty("time", System.currentTimeMillis());
        n.add("pushPayload", JsonParser.parseString("{\"sound\":\"video_chat_push.mp3\"}")); // as the app's invites carry
        body.add("notification", n);
        post("im/notify", body.toString());
        return room;
    }

    /** doctor1's status in the team's call in that room, as the server gives the call to doctor2. */
    private static int doctor1sStatus(String room) {
        try {
            // The call is read as doc1002 sees it, and it must be the call for this room. The loop
            // returns doc1001's status, or -1 when doc1001 is not a member; any failure is
            // rethrown as an AssertionError, so the method declares no checked exceptions.
            JsonObject call = JsonParser.parseString(read("api/doctor/getCallInfo?tid=2001&accid=doc1002")).getAsJsonObject().getAsJsonObject("data");
            assertEquals(room, call.get("callid").getAsString());
            for (JsonElement m : call.getAsJsonArray("members")) {
                if (m.getAsJsonObject().get("memberid").getAsString().equals("doc1001")) {
                    return m.getAsJsonObject().get("status").getAsInt();
                }
            }
            return -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The others in doctor2's room, as the server tells doctor2's client. */
    private static JsonArray inRoomWithDoctor2() {
        try {
            // `since` is fixed at 1, and the poll's `members` array is returned as the list of
            // others in the room. Failures are rethrown as AssertionError so the method has no
            // checked exceptions.
            return post("im/avchat/poll", "{\"accid\":\"doc1002\",\"since\":1}").getAsJsonArray("members");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aChatWithAnotherDoctorHandedToTheOpenChatScreenOpensThatDoctorsChat() throws Exception {
        // The chat is started with the static start method and the common P2P customization, the
        // same way the expert group opens it.
        P2PMessageActivity.start(loginScreen("doctor1"), "doc1002", NimUIKit.getCommonP2pSessionCustomization(), null); // as the expert group opens it
        ActivityController<P2PMessageActivity> chat = controller(P2PMessageActivity.class, next(P2PMessageActivity.class));
        P2PMessageActivity.start(chat.get(), "doc1003", NimUIKit.getCommonP2pSessionCustomization(), null);
        // The second start is delivered as a new Intent to the open screen. That screen finishes,
        // and a fresh P2PMessageActivity start for doc1003 follows, which `next` picks up.
        chat.newIntent(next(P2PMessageActivity.class)); // CLEAR_TOP and SINGLE_TOP hand it to the open screen
        assertTrue(chat.get().isFinishing());
        assertEquals("doc1003", next(P2PMessageActivity.class).getStringExtra("account"));
    }
}
