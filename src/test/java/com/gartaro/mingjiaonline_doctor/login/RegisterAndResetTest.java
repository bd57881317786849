/*
 * Covers registration and password reset, both of which pass through the SMS code screen.
 * codeScreen goes from a login screen link to GetValidateCodeActivity, requests a code, reads it
 * back out of the confirmation toast, submits it and returns whatever that screen started. The
 * register or reset screen is built from that intent, and the password is typed twice and
 * submitted. logIn then signs in from the login intent that screen starts and waits for
 * MainActivity. Because ShadowToast keeps the latest toast across steps, toast waits for a text
 * different from the one already seen.
 */
package com.gartaro.mingjiaonline_doctor.login;

import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 2's other halves: register a new doctor and reset a password by SMS code, then log in with the new password. */
public class RegisterAndResetTest extends TestApp {
    @Test
    public void aNewDoctorRegistersWithTheSmsCodeAndLogsIn() throws Exception {
        // With the register link, the returned intent carries the phone number, which the register
        // screen shows prefilled.
        Activity register = Robolectric.buildActivity(RegisterActivity.class,
                codeScreen(R.id.register_login_tip, "13900000009")).setup().get();
        assertEquals("13900000009", text(register, R.id.login_user_edit));
        type(register, R.id.password_edit, "12345678");
        type(register, R.id.reset_password_edit, "12345678");
        // An all-digit password keeps the confirm button disabled even when both fields match.
        assertFalse("digits only", register.findViewById(R.id.btn_register_sure).isEnabled());
        type(register, R.id.password_edit, "abc12345");
        type(register, R.id.reset_password_edit, "abc12345");
        register.findViewById(R.id.btn_register_sure).performClick();
        // Registration must lead back to LoginActivity, and logging in with the new number and
        // password shows that the account exists.
        logIn(next(register, LoginActivity.class), "13900000009", "abc12345");
    }

    @Test
    public void aDoctorResetsThePasswordWithTheSmsCodeAndLogsInWithTheNewOne() throws Exception {
        Activity reset = Robolectric.buildActivity(FindPasswordActivity.class,
                codeScreen(R.id.find_password_btn, "13800000002")).setup().get();
        type(reset, R.id.password_edit, "new2pass");
        type(reset, R.id.reset_password_edit, "new2pass");
        reset.findViewById(R.id.btn_reset_password).performClick();
        // The reset was requested for 13800000002, but the login uses doctor2 with the new
        // password, so the test expects that number to be doctor2's.
        logIn(next(reset, LoginActivity.class), "doctor2", "new2pass");
    }

    @Test
    public void aWrongCodeOrAKnownNumberIsRefusedWithTheServersMessage() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_login_tip).performClick();
        Activity code = Robolectric.buildActivity(GetValidateCodeActivity.class, next(login, GetValidateCodeActivity.class)).setup().get();
        type(code, R.id.login_user_edit, "13800000001");
        code.findViewById(R.id.sms_send).performClick();
        // Requesting a code for an already registered number gives that server message instead of
        // a code.
        assertEquals("该手机号已注册", toast(null));

        // The intent is built by hand with the extras the register screen reads, so a wrong code
        // reaches it without the SMS step.
        Intent withWrongCode = new Intent().putExtra("username", "13900000008").putExtra("code", "000000");
        Activity register = Robolectric.buildActivity(RegisterActivity.class, withWrongCode).setup().get();
        type(register, R.id.password_edit, "abc12345");
        type(register, R.id.reset_password_edit, "abc12345");
        register.findViewById(R.id.btn_register_sure).performClick();
        // The earlier message is passed in so that it is not taken as the answer to this submit.
        assertEquals("验证码错误", toast("该手机号已注册"));
        // A refused code must start no next screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** From the login screen's link to the screen after the code screen, with the code the server sent. */
    private static Intent codeScreen(int link, String mobile) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        Activity code = Robolectric.buildActivity(GetValidateCodeActivity.class, next(login, GetValidateCodeActivity.class)).setup().get();
        type(code, R.id.login_user_edit, mobile);
        code.findViewById(R.id.sms_send).performClick();
        // Passing null accepts the first toast that appears.
        String sent = toast(null);
        assertTrue(sent, sent.startsWith("验证码已发送："));
        // The code is everything after the full-width colon: "验证码已发送：123456" types 123456.
        type(code, R.id.rgs_sms_edit, sent.substring(sent.indexOf('：') + 1));
        code.findViewById(R.id.btn_register_sure).performClick();
        // The class of the started screen is not checked here, and callers build the register or
        // reset screen from it.
        return shadowOf(code).getNextStartedActivity();
    }

    private static void logIn(Intent login, String user, String password) throws Exception {
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        MyApplication.getInstance().initSdk();
        type(screen, R.id.edit_login_account, user);
        type(screen, R.id.edit_login_password, password);
        screen.findViewById(R.id.login_login_btn).performClick();
        // Only the start of MainActivity is waited for; the intent returned is not used.
        next(screen, MainActivity.class);
    }

    private static String text(Activity a, int field) {
        return ((EditText) a.findViewById(field)).getText().toString();
    }

    /** Waits for a toast other than the one given (at most 15 s). */
    private static String toast(String old) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            String t = ShadowToast.getTextOfLatestToast();
            // A null text means no toast yet, and a text equal to old means the earlier toast is
            // still the latest.
            if (t != null && !t.equals(old)) {
                return t;
            }
            idle();
        }
        throw new AssertionError("no toast");
    }

    /** Runs the app's threads and main looper until the activity starts that screen (at most 15 s). */
    private static Intent next(Activity activity, Class<? extends Activity> screen) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Robolectric's getNextStartedActivity removes each intent it returns, so starts of
            // other classes are consumed and skipped.
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            idle();
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }
}
