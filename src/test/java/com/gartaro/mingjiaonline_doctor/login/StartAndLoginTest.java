/*
 * Follows the first launch. The launcher intent must name AppstartActivity, which starts
 * WelcomeActivity once NetConstant.base_root_url equals the test's server, and the welcome screen
 * in turn starts LoginActivity. Each hop is observed through next, which idles until the current
 * activity has asked to start anything, and the following screen is built from that intent. During
 * login a handler on the java.util.logging logger named after OkHttpClient collects messages, to
 * check that the login URL appears and the password does not. The other tests cover a refused
 * password and a chat jump extra passed through to MainActivity.
 */
package com.gartaro.mingjiaonline_doctor.login;

import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.TestScreens;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

/** The first job: start the app as Android does, get the hosts from the server, log in and reach the main screen. */
public class StartAndLoginTest extends TestApp {

    @Test
    public void startsFromTheLauncherAndLogsInToTheMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent is resolved from the manifest by the package manager, so this checks
        // that AppstartActivity is the declared entry point.
        assertEquals(AppstartActivity.class.getName(), launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(AppstartActivity.class, launch).setup().get();
        Intent welcome = next(start);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // By the time the welcome screen is requested, the root URL must already hold the server
        // value.
        assertEquals(server, NetConstant.base_root_url);
        Intent login = next(Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // A copy-on-write list lets the handler add from request threads while the test thread
        // reads it.
        List<String> logged = new CopyOnWriteArrayList<>();
        Logger okHttp = Logger.getLogger(OkHttpClient.class.getName());
        Handler log = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The handler is attached just before the login click and removed right after MainActivity
        // is requested, so only records from that window are collected.
        okHttp.addHandler(log);
        type(loginScreen, "Doctor1", "123456");
        Intent main = next(loginScreen);
        okHttp.removeHandler(log);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The password goes in the request's body: the app's request log writes out each URL.
        assertTrue(logged.stream().anyMatch(line -> line.contains("api/doctor/login")));
        // No logged message may contain the password text.
        assertFalse(logged.stream().anyMatch(line -> line.contains("123456")));
        assertNotNull(Robolectric.buildActivity(MainActivity.class, main).setup().get());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsKeepLoginOff() throws Exception {
        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(loginScreen, "doctor1", "");
        // With an empty password, type does not click, and the button must be disabled.
        assertFalse(loginScreen.findViewById(R.id.login_login_btn).isEnabled());
        type(loginScreen, "doctor1", "wrong");
        // Waits at most 100 idle rounds for the first toast to appear.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // Wrong credentials start no screen.
        assertEquals(null, shadowOf(loginScreen).getNextStartedActivity());
    }

    @Test
    public void aChatJumpAfterLoginOpensTheMainScreenOnceWithTheJump() throws Exception {
        TestScreens.logIn();
        // firstEnter is static and outlives this test, so it is set back to true in finally
        // whether or not the assertions pass.
        AppstartActivity.firstEnter = false;
        try {
            // Already logged in and with firstEnter false, the start screen must forward the jump
            // extra to MainActivity.
            Activity start = Robolectric.buildActivity(AppstartActivity.class, new Intent().putExtra("EXTRA_JUMP_P2P", true)).setup().get();
            Intent main = next(start);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(main.hasExtra("EXTRA_JUMP_P2P"));
            // A second start from the same screen would mean MainActivity was opened twice.
            assertNull(shadowOf(start).getNextStartedActivity());
        } finally {
            AppstartActivity.firstEnter = true;
        }
    }

    private static void type(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edit_login_account)).setText(user);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        // Skipping the click on an empty password lets callers check the button state without
        // submitting.
        if (!password.isEmpty()) {
            login.findViewById(R.id.login_login_btn).performClick();
        }
    }

    /** Runs the app's threads and main looper until the activity starts another one (at most 15 s). */
    private static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            // Any started activity counts, whatever its class.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle();
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
    }
}
