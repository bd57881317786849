/*
 * Robolectric tests that drive the two-way referral screens against the test server reached
 * through TestApp's server field, checking what each doctor's list shows afterwards. Each test
 * logs a doctor in with logIn, opens the referral list with referrals, walks the create screen and
 * its pickers with choose, and fills the patient form with fillPatient before submitting it.
 * Referrals made in one test stay on the server, so counts are taken before and after, and a
 * second login in the same test sees what the first doctor created. Loading is asynchronous, so
 * the helpers alternate idle rounds and until polls before reading views.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import static com.gartaro.mingjiaonline_doctor.TestScreens.controller;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.open;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.TestScreens;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.my.HosptailActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceFromNetActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.netease.nim.uikit.session.activity.CreateTransferTaskForFuYouActivity;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Two-way referral (FuYou): doctor1 refers his own patient down to doctor3 of the county hospital; the referral is
 * listed under "out" for doctor1 and under "in" for doctor3. A wrong ID card number is refused. A guardian's referral
 * with a birthday in December of last year is taken.
 */
public class TwoWayReferralTest extends TestApp {
    @Test
    public void aReferralIsListedAsOutForTheReferringDoctorAndAsInForTheReceivingDoctor() throws Exception {
        // The returned login screen serves later helpers only as the context that starts their
        // intents.
        Activity login = logIn("doctor1");
        Activity patient = choose(login);
        // This 18-character ID number passes the form's check, unlike the 10-character one in the
        // refusal test.
        fillPatient(patient, "110101201601011234");
        patient.findViewById(R.id.tv_right).performClick();
        // Sending the form must start the web page screen, whose URL carries the new referral's id
        // as transferId, equal to the TASK_ID extra.
        Intent page = next(WebviewActivity.class);
        assertTrue(page.getStringExtra(WebviewActivity.URL_PATH).contains("transferId=" + page.getStringExtra(WebviewActivity.TASK_ID)));
        // The form finishes itself once the referral is made.
        assertTrue(patient.isFinishing());

        // referrals opens a new list screen on each call, so this one loads the referral just
        // created.
        FragmentActivity mine = referrals(login);
        assertEquals(0, rows(mine).getChildCount()); // nothing was referred to doctor1
        mine.findViewById(R.id.text_view_transfer_out).performClick();
        // The out tab loads asynchronously, so the first row is awaited before the adapter item is
        // read.
        until(() -> rows(mine).getChildCount() > 0);
        Task out = (Task) rows(mine).getAdapter().getItem(0);
        assertEquals(page.getStringExtra(WebviewActivity.TASK_ID), out.getTaskid());
        // Expected summary: the name, the gender label that the first choice in fillPatient's
        // dialog gives, and the age 9 typed into the birthday field with its suffix.
        String info = "孙小朋 " + login.getString(R.string.male) + " 9岁";
        assertEquals(info, out.getPatient_info());
        // The name and hospital compared are those picked in choose; the hospital is stored in
        // Chinese although the English build showed it in English.
        assertEquals("赵医生", out.getCreatDoctorname());
        assertEquals("示例县人民医院", out.getHospitalname());

        // A second login in the same test reads the same server data, so the receiving doctor sees
        // doctor1's referral.
        Activity login3 = logIn("doctor3");
        FragmentActivity theirs = referrals(login3); // "in" is the first tab
        until(() -> rows(theirs).getChildCount() > 0);
        Task in = (Task) rows(theirs).getAdapter().getItem(0);
        // Both sides must agree on the id and on the patient summary.
        assertEquals(out.getTaskid(), in.getTaskid());
        assertEquals(info, in.getPatient_info());
    }

    @Test
    public void aWrongIdCardNumberIsRefusedAndNothingIsReferred() throws Exception {
        Activity login = logIn("doctor1");
        // Counted before the attempt, so referrals left on the server by other tests do not affect
        // the check.
        int before = referredOut(login);
        Activity patient = choose(login);
        // Ten characters only: the form must refuse this number and stay open.
        fillPatient(patient, "1101012016");
        patient.findViewById(R.id.tv_right).performClick();
        // The toast is polled for, since it may only appear after further idling.
        until(() -> "请填写患者姓名和正确的身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(patient.isFinishing());
        assertEquals(before, referredOut(login));
    }

    @Test
    public void aReferralStillSendingWhenItsScreenIsLeftLeavesNoErrorFromTheClosedScreen() throws Exception {
        Activity login = logIn("doctor1");
        // The screen is built directly from its extras rather than through choose, so its
        // controller is at hand to drive the lifecycle.
        Intent referral = new Intent(login, FuYouZhuanZhenPatientInfoActivity.class).putExtra("direction", "2").putExtra("origin", "1")
                .putExtra("selectHosptialId", "3").putExtra("selectDepartmentId", "31").putExtra("mSelectedDoctorId", "1003"); // as the referral screen hands on
        ActivityController<FuYouZhuanZhenPatientInfoActivity> patient = Robolectric.buildActivity(FuYouZhuanZhenPatientInfoActivity.class, referral).setup();
        fillPatient(patient.get(), "110101201601011234");
        patient.get().findViewById(R.id.tv_right).performClick();
        patient.pause().stop().destroy(); // left before the answer
        // Ten idle rounds give the pending answer time to reach the destroyed screen.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast()); // not "Fragment ... not attached to Activity", from a late answer
    }

    @Test
    public void thePatientFormStillChecksItsFieldsAfterTheScreenIsRecreated() throws Exception {
        Activity login = logIn("doctor1");
        // TestScreens.controller is used so recreate can be called; no field is filled.
        ActivityController<FuYouZhuanZhenPatientInfoActivity> patient = controller(FuYouZhuanZhenPatientInfoActivity.class,
                new Intent(login, FuYouZhuanZhenPatientInfoActivity.class).putExtra("direction", "2").putExtra("mSelectedDoctorId", "1003"));
        patient.recreate(); // as on a rotation: the pager takes back its restored tabs
        // With every field empty, the expected toast is the ID-number prompt, which shows the
        // recreated tabs still feed the form's checks.
        patient.get().findViewById(R.id.tv_right).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuardiansReferralWithABirthdayInDecemberOfLastYearIsTaken() throws Exception {
        // The form's other tab is the guardian's; below, fragment index 1 of the manager is read
        // as that tab.
        FragmentActivity patient = (FragmentActivity) choose(logIn("doctor1"));
        ((ViewPager) patient.findViewById(R.id.viewPager)).setCurrentItem(1); // the guardian's tab
        idle();
        // The tab's view exists only after the idle that follows the page change.
        TextView birthday = patient.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.tvShengRi);
        birthday.performClick();
        idle();
        // The date picker opens as a popup window, found through the application's shadow rather
        // than as a dialog.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker year = picker.findViewById(R.id.year1), month = picker.findViewById(R.id.month1);
        // One below the year the wheel opens on; a wheel showing Y is turned to Y-1.
        int lastYear = year.getValue() - 1;
        // turn is used instead of setValue alone so the picker's listener runs as on a real
        // scroll.
        turn(year, lastYear);
        turn(month, 12); // a month later than the current one, but in December
        picker.findViewById(R.id.ok).performClick();
        // Only the year and month are checked, for example "Y-1-12-"; the day is left as the
        // picker had it, and the failure message shows the actual text.
        assertTrue(birthday.getText().toString(), birthday.getText().toString().startsWith(lastYear + "-12-"));

        View tab = patient.getSupportFragmentManager().getFragments().get(1).getView();
        ((EditText) tab.findViewById(R.id.et_activity_create_new_task_true_name_display)).setText("孙小朋");
        ((EditText) tab.findViewById(R.id.tv_activity_create_new_task_birthday_selected)).setText("1");
        // Each selector opens a dialog whose finish button is pressed without turning it.
        for (int selector : new int[]{R.id.rl_activity_create_new_task_gender_selector, R.id.tv_relation}) { // the first sex and relation offered
            tab.findViewById(selector).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        }
        ((EditText) tab.findViewById(R.id.et_guardian_name)).setText("孙母");
        ((EditText) tab.findViewById(R.id.et_guardian_card)).setText("110101199001011234");
        ((EditText) tab.findViewById(R.id.et_guardian_phone)).setText("13911112222");
        ((EditText) tab.findViewById(R.id.et_guardian_address)).setText("示例县城关镇");
        ((EditText) tab.findViewById(R.id.etPurpose)).setText("转回县医院随访。");
        patient.findViewById(R.id.tv_right).performClick();
        next(WebviewActivity.class); // the referral is made, with the guardian's ID card
    }

    @Test
    public void aReferralTheReceivingDoctorHasConcludedOffersHimToReferItAgain() throws Exception {
        Activity login = logIn("doctor1");
        Activity patient = choose(login);
        fillPatient(patient, "110101201601011234");
        patient.findViewById(R.id.tv_right).performClick();
        String id = next(WebviewActivity.class).getStringExtra(WebviewActivity.TASK_ID);
        // Writes a conclusion entry for the referral straight to the server as doctor 1003, the
        // receiving doctor picked in choose.
        post("api/transfer/addTransferTaskData", "{\"transferid\":\"" + id + "\",\"type\":\"conclusion\",\"text\":\"已接诊，随访。\",\"doctorid\":\"1003\"}");

        Activity login3 = logIn("doctor3");
        FragmentActivity theirs = referrals(login3);
        // Fragment index 1 of the list screen holds the finished tab.
        ListView finished = theirs.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.mytask_listview);
        until(() -> finished.getChildCount() > 0);
        assertEquals(id, ((Task) finished.getAdapter().getItem(0)).getTaskid());
        // The row's status view doubles as the button to refer again.
        TextView refer = finished.getChildAt(0).findViewById(R.id.tv_status);
        assertTrue(refer.isShown());
        assertEquals(login3.getString(R.string.Referral), refer.getText().toString());
        refer.performClick();
        // The create screen must receive the concluded referral's id as taskid.
        Intent again = next(CreateTransferTaskForFuYouActivity.class);
        assertEquals(id, again.getStringExtra("taskid"));
    }

    /** Turns the wheel to that value as a scroll does: its listener hears of the change. */
    private static void turn(NumberPicker wheel, int value) throws ReflectiveOperationException {
        // The old value is read first so the listener gets both previous and new values.
        int old = wheel.getValue();
        wheel.setValue(value);
        // The listener sits in a private field, so it is read by reflection and called directly; a
        // wheel without one would fail here with a NullPointerException.
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, old, wheel.getValue());
    }

    /**
     * Posts JSON to the test server without going through the app; the path is appended as is, so
     * server must end with a slash.
     */
    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The stream is closed before the response code is read, which completes the request.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the calling test.
        assertEquals(200, c.getResponseCode());
    }

    /** How many referrals doctor1's "out" tab lists. */
    private static int referredOut(Activity login) throws InterruptedException {
        // Fixed idle rounds instead of until, since the out list may rightly be empty.
        FragmentActivity mine = referrals(login);
        mine.findViewById(R.id.text_view_transfer_out).performClick();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        int n = 0;
        // A null adapter counts as zero, and adapter items that are not Task are skipped.
        for (int i = 0; rows(mine).getAdapter() != null && i < rows(mine).getAdapter().getCount(); i++) {
            n += rows(mine).getAdapter().getItem(i) instanceof Task ? 1 : 0;
        }
        return n;
    }

    /** From the referral list: direction down, the county hospital, 内科 › 全科, doctor3; then the patient form. */
    private static Activity choose(Activity from) throws Exception {
        // The list screen's right-hand button starts the create screen.
        referrals(from).findViewById(R.id.tv_right).performClick();
        Intent start = next(CreateTransferTaskForFuYouActivity.class);
        // One controller keeps the same create screen, so each picker's answer is delivered to it
        // through newIntent.
        ActivityController<CreateTransferTaskForFuYouActivity> controller = controller(CreateTransferTaskForFuYouActivity.class, start);
        Activity create = controller.get();
        TextView direction = create.findViewById(R.id.tv_direction), hospital = create.findViewById(R.id.tv_hospital),
                department = create.findViewById(R.id.tv_department), doctor = create.findViewById(R.id.tv_doctor);
        for (int i = 0; i < 20; i++) { // the partner hospitals arrive
            idle();
        }
        direction.performClick();
        // Pressing finish at once takes the dialog's first direction, asserted to be down.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals(create.getString(R.string.referral_down), direction.getText().toString());

        hospital.performClick();
        // The hospital picker must list exactly one partner hospital before its first item is
        // clicked.
        ListView hospitals = open(HosptailActivity.class, next(HosptailActivity.class)).findViewById(R.id.province_listview);
        until(() -> hospitals.getAdapter().getCount() == 1);
        hospitals.performItemClick(null, 0, 0);
        // The hospital picker's click starts the create screen again, and that intent is handed to
        // the existing instance.
        controller.newIntent(next(CreateTransferTaskForFuYouActivity.class));
        assertEquals("Sample County People's Hospital", hospital.getText().toString()); // the app runs in English here

        department.performClick();
        Activity categories = open(ProvinceFromNetActivity.class, next(ProvinceFromNetActivity.class));
        // Two levels are picked, the first category and then its first entry, and the final intent
        // goes back into the create screen.
        controller.newIntent(TestScreens.choose(open(ProvinceFromNetActivity.class, TestScreens.choose(categories, 0, ProvinceFromNetActivity.class)), 0, CreateTransferTaskForFuYouActivity.class));
        assertEquals("General Practice", department.getText().toString());
        // The doctor field is tapped only once its hint shows the select-doctor prompt.
        until(() -> create.getString(R.string.select_referral_doctor).equals(String.valueOf(doctor.getHint())));

        doctor.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("赵医生", doctor.getText().toString());
        create.findViewById(R.id.tv_right).performClick();
        Intent patient = next(FuYouZhuanZhenPatientInfoActivity.class);
        // The chosen doctor's id, 1003, is passed on to the patient form.
        assertEquals("1003", patient.getStringExtra("mSelectedDoctorId"));
        return open(FuYouZhuanZhenPatientInfoActivity.class, patient);
    }

    /**
     * Every required field is filled except as the caller varies the ID number; the birthday field
     * takes an age.
     */
    private static void fillPatient(Activity patient, String idCard) throws InterruptedException {
        ((EditText) patient.findViewById(R.id.et_card)).setText(idCard);
        ((EditText) patient.findViewById(R.id.et_activity_create_new_task_true_name_display)).setText("孙小朋");
        patient.findViewById(R.id.rl_activity_create_new_task_gender_selector).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        ((EditText) patient.findViewById(R.id.tv_activity_create_new_task_birthday_selected)).setText("9");
        ((EditText) patient.findViewById(R.id.tv_activity_create_new_task_phone_selected)).setText("13911112222");
        ((EditText) patient.findViewById(R.id.tv_activity_create_new_task_address_selected)).setText("示例县城关镇");
        ((EditText) patient.findViewById(R.id.etPurpose)).setText("哮喘控制良好，转回县医院随访。");
        // Lets work posted by the field changes run before the caller submits.
        idle();
    }

    /** The FuYou referral list (position 36), its "in progress" tab loaded. */
    private static FragmentActivity referrals(Activity from) throws InterruptedException {
        // The position extra is passed as the list screen expects; ten idle rounds let its first
        // tab load.
        FragmentActivity list = open(TaskListActivity.class, new Intent(from, TaskListActivity.class).putExtra("position", 36));
        for (int i = 0; i < 10; i++) {
            idle();
        }
        return list;
    }

    private static ListView rows(FragmentActivity list) {
        // The first fragment's list; after the out button is pressed the same list shows outgoing
        // referrals.
        return list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
    }

    private static Activity logIn(String user) throws Exception {
        // The login screen starts without an intent.
        Activity login = open(LoginActivity.class, null);
        open(MainActivity.class, TestScreens.logIn(login, user)); // it keeps the doctor's hospital for the referral screens
        return login;
    }
}
