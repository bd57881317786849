package com.gartaro.mingjiaonline_doctor.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.AppMsgActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SystemMsgActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;
import com.netease.nim.uikit.session.activity.ConsultMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/** The Messages tab: recent sessions with unread counts, the system notice and app message lists and where their items lead (a team message by its task's status). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "h1600dp") // all sessions on one screen
public class SessionListTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.startServer();
    }

    @After
    public void endProcess() throws Exception {
        TestApp.endProcess();
    }

    @Test
    public void theNoticeRowsShowTheirUnreadCountAndOpenListsWhoseItemsRouteByAction() throws Exception {
        Activity main = mainScreen();
        View system = row(main, "系统通知");
        assertEquals(View.VISIBLE, system.findViewById(R.id.unread_number_tip).getVisibility());
        assertEquals("1", ((TextView) system.findViewById(R.id.unread_number_tip)).getText().toString());
        assertEquals("王医生您好，我最近总是胸闷。", ((TextView) row(main, "张患者").findViewById(R.id.tv_message)).getText().toString());

        // the system notice "authentication" goes back to the main screen's Me tab
        tap(main, "系统通知");
        Intent notices = next(SystemMsgActivity.class);
        Activity list = Robolectric.buildActivity(SystemMsgActivity.class, notices).setup().get();
        tap(list, "Verification");
        assertNotNull(next(MainActivity.class).getStringExtra(MainActivity.AUTHENTICATION));

        // the app message "task" opens the task list on its fourth page
        Thread.sleep(600); // the items ignore a second tap within 500 ms
        tap(main, "应用消息");
        Intent apps = next(AppMsgActivity.class);
        assertEquals(AppMsgActivity.TYPE_APP, apps.getIntExtra("type", -1));
        tap(Robolectric.buildActivity(AppMsgActivity.class, apps).setup().get(), "Remote consultation");
        assertEquals(3, next(TaskListActivity.class).getIntExtra("position", 0));
    }

    @Test
    public void aTaskTeamOpensItsTaskChatAndAnExpertTeamOpensTheConsultChatOfItsOrder() throws Exception {
        Activity main = mainScreen();
        tap(main, "心内科会诊组");
        Intent task = next(TeamMessageActivity.class);
        assertEquals("2001", task.getStringExtra("account"));
        assertEquals("7001", task.getBundleExtra("bundle_data").getString("taskid"));
        tap(main, "专家咨询：陈患者");
        assertEquals("6002", next(ConsultMessageActivity.class).getBundleExtra("bundle_data").getString("orderid"));
    }

    @Test
    public void aTeamMessageNoticeOpensTheTeamChatOfItsTaskOnceTheServerReportsTheTaskOpen() throws Exception {
        tap(mainScreen(), "应用消息");
        tap(Robolectric.buildActivity(AppMsgActivity.class, next(AppMsgActivity.class)).setup().get(), "Team message");
        Intent chat = next(TeamMessageActivity.class);
        assertEquals("2001", chat.getStringExtra("account"));
        assertEquals("7001", chat.getBundleExtra("bundle_data").getString("taskid"));
    }

    /** doctor1 logs in and the main screen opens on the Messages tab (the other job tests start here too). */
    public static Activity mainScreen() throws Exception {
        return mainScreen("doctor1");
    }

    public static Activity mainScreen(String user) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MyApplication.getInstance().initSdk();
        ((EditText) login.findViewById(R.id.edit_login_account)).setText(user);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("123456");
        login.findViewById(R.id.login_login_btn).performClick();
        return Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
    }

    /** The list row that shows a text ending so, once the app's threads have loaded it (at most 15 s). */
    public static View row(Activity screen, String text) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            View v = find(screen.getWindow().getDecorView(), text);
            while (v != null && !(v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                return v;
            }
            idle();
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the list row that shows this text. */
    public static void tap(Activity screen, String text) throws InterruptedException {
        View row = row(screen, text);
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.performClick();
        }
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().endsWith(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Intent next(Class<? extends Activity> screen) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            idle();
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    public static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
