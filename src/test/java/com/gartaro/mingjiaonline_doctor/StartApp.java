package com.gartaro.mingjiaonline_doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android does, with Robolectric as the host: the stand-in server, then the launcher of the
 * manifest (its Application first), following the app from screen to screen and writing a PNG of each under
 * target/screens. Not a test (surefire's default includes skip it):
 * mvn test -Dtest=StartApp [-Dlogin.user=doctor1 -Dlogin.password=123456]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.startServer();
    }

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(intent);
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            if (activity.getClass().getSimpleName().equals("LoginActivity") && System.getProperty("login.user") != null) {
                ((EditText) activity.findViewById(R.id.edit_login_account)).setText(System.getProperty("login.user"));
                ((EditText) activity.findViewById(R.id.edit_login_password)).setText(System.getProperty("login.password", ""));
                activity.findViewById(R.id.login_login_btn).performClick();
            }
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                for (int tab : new int[]{R.id.tab_contact, R.id.tab_work, R.id.tab_me}) {
                    activity.findViewById(tab).performClick();
                    for (int i = 0; i < 10; i++) {
                        idle(500);
                    }
                    screenshot(activity, activity.getResources().getResourceEntryName(tab));
                }
                break;
            }
            Intent next = waitForNextActivity(activity);
            activity = next == null ? null : open(next);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(2000);
        Activity activity = controller.get();
        screenshot(activity, cls.getSimpleName());
        return activity;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, dir.list().length + 1 + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " -> " + png);
    }

    /** Lets the app's threads and the main looper run until it starts another screen, for at most 15 s. */
    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                return next;
            }
            idle(100);
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
