/*
 * These tests start on the Me tab, reached through meTab, and follow each setting screen by
 * building it from the Intent that the previous click started. Changes that go to the server are
 * checked twice: once on screen, and once by reading the doctor's record straight from the test
 * server at server + "api/doctor/getDoctorInfo". Results between activities are not delivered by
 * Robolectric, so the tests pass them on with receiveResult. They wait for asynchronous server
 * replies with idle loops or until.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.config.preference.Preferences;
import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.my.IncomingSettingsActivity;
import com.gartaro.mingjiaonline_doctor.my.LanguageSettingsActivity;
import com.gartaro.mingjiaonline_doctor.my.MyInfoActivity;
import com.gartaro.mingjiaonline_doctor.my.SoftConfigActvity;
import com.gartaro.mingjiaonline_doctor.my.ZhuanChangActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.activity.EditQuickReplyActivity;
import com.netease.nim.uikit.session.activity.UpdateReplyActivity;
import com.netease.nim.uikit.session.adapter.UpdateReplyAdater;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** The Me tab: switch the language, log out, and edit the doctor's profile through the server (jobs 30, 31). */
public class SettingsTest extends TestApp {

    /**
     * The path Me tab → settings → language → English restarts MainActivity with
     * FLAG_ACTIVITY_CLEAR_TASK. A LanguageSettingsActivity opened afterwards is in English and
     * marks English as chosen.
     */
    @Test
    public void choosingEnglishRestartsTheAppInEnglish() throws Exception {
        Activity main = meTab("doctor1");
        main.findViewById(R.id.rl_setting).performClick();
        Activity config = Robolectric.buildActivity(SoftConfigActvity.class, next(SoftConfigActvity.class)).setup().get();
        config.findViewById(R.id.ll_Language).performClick();
        Activity language = Robolectric.buildActivity(LanguageSettingsActivity.class, next(LanguageSettingsActivity.class)).setup().get();
        language.findViewById(R.id.english_ll).performClick();
        Intent restart = next(MainActivity.class);
        // CLEAR_TASK is checked as a flag bit, because other flags may also be set on the restart
        // Intent.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // This new LanguageSettingsActivity has no Intent, so what it shows comes only from the
        // saved language choice.
        Activity again = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
        assertEquals("Language", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        // The English check mark is shown and the auto check mark is hidden, so exactly the new
        // choice is marked.
        assertEquals(View.VISIBLE, again.findViewById(R.id.english_iv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.auto_iv).getVisibility());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        Activity main = meTab("doctor1");
        // The token must not be empty first, otherwise the later check for "" would prove nothing.
        assertFalse(Preferences.getUserToken().isEmpty());
        main.findViewById(R.id.tv_login_out).performClick();
        next(LoginActivity.class);
        // Logout both starts LoginActivity and finishes the main screen.
        assertTrue(main.isFinishing());
        assertEquals("", Preferences.getUserToken()); // the next start does not log in by itself
    }

    /**
     * This test uses doctor3 (doctorid 1003), so its specialty edit does not touch the record of
     * doctor1, which the other tests use.
     */
    @Test
    public void aSpecialtyEditedFromTheProfileIsSavedOnTheServerAndShown() throws Exception {
        meTab("doctor3").findViewById(R.id.v_edit).performClick();
        Intent open = next(MyInfoActivity.class);
        Activity info = Robolectric.buildActivity(MyInfoActivity.class, open).setup().get();
        info.findViewById(R.id.rl_zhuanchang).performClick();
        Intent pick = next(ZhuanChangActivity.class);
        Activity edit = Robolectric.buildActivity(ZhuanChangActivity.class, pick).setup().get();
        ((EditText) edit.findViewById(R.id.et_dianzi)).setText("冠心病介入");
        // The save goes to the server asynchronously, and the editor finishes only after the
        // reply.
        edit.findViewById(R.id.tv_gongneng).performClick();
        // The loop gives the server reply up to 150 idle rounds. The assertion after it catches a
        // save that never finished.
        for (int i = 0; i < 150 && !edit.isFinishing(); i++) {
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not pass the editor's result to MyInfoActivity, so the test delivers it
        // with the same request Intent and result data.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("冠心病介入", ((TextView) info.findViewById(R.id.tv_zhuanchang)).getText().toString());

        // A second MyInfoActivity built from the same Intent has to load the new specialty itself,
        // not keep it from the first instance.
        Activity reopened = Robolectric.buildActivity(MyInfoActivity.class, open).setup().get();
        assertEquals("冠心病介入", ((TextView) reopened.findViewById(R.id.tv_zhuanchang)).getText().toString());
        // The "\\A" delimiter makes next() return the whole response body, which is then searched
        // for the specialty field.
        try (Scanner in = new Scanner(new URL(server + "api/doctor/getDoctorInfo?doctorid=1003").openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"specialty\":\"冠心病介入\""));
        }
    }

    /**
     * Covers three settings in one test. A new quick reply is added, and a sort number over 30 is
     * refused first. Choosing "all day" incoming calls sets is400 to 2 on the server. The reminder
     * toggle shows a loading dialog until the success toast.
     */
    @Test
    public void aQuickReplyAddedIsListedAndTheIncomingCallSettingIsSavedOnTheServer() throws Exception {
        Activity main = meTab("doctor1");
        main.findViewById(R.id.rl_quick_reply).performClick();
        ActivityController<EditQuickReplyActivity> replies = Robolectric.buildActivity(EditQuickReplyActivity.class, next(EditQuickReplyActivity.class)).setup();
        RecyclerView list = replies.get().findViewById(R.id.rvReply);
        // The list starts with exactly one reply, so the count of 2 later proves exactly one reply
        // was added.
        until(() -> list.getAdapter().getItemCount() == 1);
        replies.get().findViewById(R.id.tvAddQuickReply).performClick();
        Activity add = Robolectric.buildActivity(UpdateReplyActivity.class, next(UpdateReplyActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.etContent)).setText("请明早空腹来院抽血");
        ((EditText) add.findViewById(R.id.etSortNo)).setText("31");
        // With sort number 31 the save is refused with a toast on the spot, and nothing is sent.
        add.findViewById(R.id.tvComplete).performClick();
        assertEquals("常用语序号不能超过30", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etSortNo)).setText("2");
        add.findViewById(R.id.tvComplete).performClick();
        // A valid save finishes the add screen only after the server has stored the reply.
        until(add::isFinishing);
        replies.pause().resume(); // back on the list: it is read again
        until(() -> list.getAdapter().getItemCount() == 2);
        // The new reply is the second entry of the adapter's data, at index 1.
        assertEquals("请明早空腹来院抽血", ((UpdateReplyAdater) list.getAdapter()).getData().get(1).getContent());

        main.findViewById(R.id.rl_setting).performClick();
        Activity config = Robolectric.buildActivity(SoftConfigActvity.class, next(SoftConfigActvity.class)).setup().get();
        config.findViewById(R.id.remind_rl).performClick();
        Activity incoming = Robolectric.buildActivity(IncomingSettingsActivity.class, next(IncomingSettingsActivity.class)).setup().get();
        // Choosing "all day" saves at once and closes the screen.
        incoming.findViewById(R.id.all_day_ll).performClick();
        until(incoming::isFinishing);
        try (Scanner in = new Scanner(new URL(server + "api/doctor/getDoctorInfo?doctorid=1001").openStream(), "UTF-8")) {
            // The server now holds is400 = 2 for doctor1.
            assertTrue(in.useDelimiter("\\A").next().contains("\"is400\":2"));
        }

        // the reminder toggle shows a loading dialog until the server's answer
        int toasts = ShadowToast.shownToastCount();
        config.findViewById(R.id.reminderCheck).performClick();
        // The dialog is taken right after the click, while the server call is still pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(config.getString(R.string.modify_sucess), ShadowToast.getTextOfLatestToast());
        // The same dialog object is closed once the success toast has shown.
        assertFalse(loading.isShowing());
    }

    /** Logs in as the login screen does and opens the Me tab of the main screen. */
    private static Activity meTab(String user) throws Exception {
        Activity main = mainScreen(user);
        main.findViewById(R.id.tab_me).performClick();
        // idle lets the Me tab's fragment attach and lay out before callers look up its views.
        idle();
        return main;
    }
}
