package com.gartaro.mingjiaonline_doctor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * How the tests drive the app's screens: logging in from the login screen, running the app until a screen is started
 * or a condition holds, opening started screens (closed again by TestApp.endProcess), finding texts and list rows.
 */
public final class TestScreens {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private TestScreens() {
    }

    /** Logs doctor1 in; returns the intent of the main screen that the login starts. */
    public static Intent logIn() throws Exception {
        return logIn("doctor1");
    }

    /** Types the user and password 123456 on a new login screen; returns the intent of the main screen it starts. */
    public static Intent logIn(String user) throws Exception {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user);
    }

    /** Logs the user in on a login screen that is closed after the test; returns that login screen. */
    public static Activity loginScreen(String user) throws Exception {
        Activity login = open(LoginActivity.class, null);
        logIn(login, user);
        return login;
    }

    /** Logs the user in on that login screen; returns the intent of the main screen it starts. */
    public static Intent logIn(Activity login, String user) throws Exception {
        MyApplication.getInstance().initSdk();
        ((EditText) login.findViewById(R.id.edit_login_account)).setText(user);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("123456");
        login.findViewById(R.id.login_login_btn).performClick();
        return next(MainActivity.class);
    }

    /** Logs doctor1 in and sets up the main screen that the login starts. */
    public static Activity mainScreen() throws Exception {
        return mainScreen("doctor1");
    }

    public static Activity mainScreen(String user) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, logIn(user)).setup().get();
    }

    /** Sets up that screen; it is closed after the test (its observers and receivers would outlive the test). */
    public static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    /** Closes the screens opened by open and controller. */
    static void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Runs the app's threads and main looper until that screen is started (at most 15 s). */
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

    /** Taps that row of a province-style list screen once it is loaded; returns the screen it hands back to. */
    public static Intent choose(Activity screen, int row, Class<? extends Activity> back) throws InterruptedException {
        ListView list = screen.findViewById(R.id.province_listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(back);
    }

    /** Runs the app until the condition holds (at most 15 s). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text view under the view that shows exactly that text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of that type under the view (itself included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of that type under the view (itself included), in order. */
    public static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** The shown text view under the view whose text ends with that text, or null. */
    public static View findShownEnding(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShownEnding(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a list on the screen that shows a text ending with that text, once shown (at most 15 s). */
    public static View row(Activity screen, String text) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            View v = findShownEnding(screen.getWindow().getDecorView(), text);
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

    /** Taps that row as its list hands the tap on. */
    public static void tap(Activity screen, String text) throws InterruptedException {
        View row = row(screen, text);
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.performClick();
        }
    }

    /** Types that text into the screen's edit field. */
    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** What the stand-in server answers to that request. */
    public static String read(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("app.server") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
