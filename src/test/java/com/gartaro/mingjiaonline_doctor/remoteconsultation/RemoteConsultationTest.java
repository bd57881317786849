/*
 * Drives the remote-consultation screens end to end under Robolectric. Each test logs a doctor in,
 * then either fills and submits a consultation form or opens a seeded consultation from a list,
 * and checks what the list, team chat, detail or member-edit screen shows. The private helpers
 * hold the shared steps: fill writes the form fields, pickTomorrow and pickRadiologist drive the
 * date dialog and the expert picker, and firstRow, row and shownRow wait for the list's
 * RecyclerView rows and search them. Screens started by a tap are taken as intents with next and
 * then opened, so each step relies on the tap before it having started that screen.
 * pickRadiologist also relies on state held in the app: it reads back
 * ConsultActivity.selctedDoctors.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import static com.gartaro.mingjiaonline_doctor.TestScreens.all;
import static com.gartaro.mingjiaonline_doctor.TestScreens.controller;
import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.loginScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.open;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.interalhospial.activity.RemoteConsultationActivityForFuYou;
import com.gartaro.mingjiaonline_doctor.interalhospial.activity.RemoteConsultationListActivity;
import com.gartaro.mingjiaonline_doctor.interalhospial.fragment.RemoteConsultationFragment;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseSynergismExpertsActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseSynergismExpertsActivityForFuYou;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Remote consultation, basic and FuYou: doctor1 creates one with his own patient and case and the radiologist
 * doctor2 as expert; it is listed, and its team chat (basic) or its detail (FuYou) opens. The seeded FuYou ones that
 * nothing in the app approves or rejects: the approved one's team chat and refund, the rejected one resubmitted.
 */
public class RemoteConsultationTest extends TestApp {
    @Test
    public void aBasicConsultationIsListedAndItsButtonOpensItsTeamChat() throws Exception {
        Activity login = loginScreen("doctor1");
        // The "+新建" entry is found by its text and clicked through its nearest clickable ancestor.
        tapText(open(RemoteConsultationListActivity.class, new Intent(login, RemoteConsultationListActivity.class).putExtra("showType", 1)), "+新建");
        Intent create = next(NewConsultationActivity.class);
        // The same task type comes back later as the string "29" in the chat's bundle.
        assertEquals(29, create.getIntExtra("tasktype", 0));
        // Only the created activity is used. Unlike the FuYou test, the form is not paused while
        // the picker runs.
        ActivityController<NewConsultationActivity> form = controller(NewConsultationActivity.class, create);
        Activity a = form.get();
        fill(a, "MZ-0427", "刘小红", "反复咳嗽两周，胸片示右下肺阴影，请协助会诊。");
        pickTomorrow(a);
        // Only the length is checked, so the test holds whatever day it runs on and whatever date
        // format is used.
        assertTrue(((TextView) a.findViewById(R.id.tvDate)).getText().length() > 8);
        pickRadiologist(a, ChoseSynergismExpertsActivity.class);
        tap(a.findViewById(R.id.bt_submit_cases));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_free).performClick(); // a free consultation
        Intent chat = next(TeamMessageActivity.class);
        // The team id and task id are kept to check that the list's button opens this same chat.
        String tid = chat.getStringExtra("account"), taskid = chat.getBundleExtra("bundle_data").getString("taskid");
        assertNotNull(tid);
        assertEquals("29", chat.getBundleExtra("bundle_data").getString("tasktype"));

        // the list reads it back from the server, with its patient, expert and state; its button opens the same chat
        Activity list = open(RemoteConsultationListActivity.class, new Intent(login, RemoteConsultationListActivity.class).putExtra("showType", 1));
        // The list is opened again, so its rows come from a fresh read rather than from the screen
        // opened before the form.
        View row = firstRow(list);
        // The name is followed by two spaces with nothing after them, while seeded rows show sex
        // and age there.
        assertEquals("刘小红  ", ((TextView) row.findViewById(R.id.tv_prescription_name)).getText().toString());
        assertEquals("李医生", ((TextView) row.findViewById(R.id.tv_doctor_name)).getText().toString());
        TextView button = row.findViewById(R.id.bt_to_p2p);
        assertEquals("进入会诊", button.getText().toString());
        button.performClick();
        Intent again = next(TeamMessageActivity.class);
        assertEquals(tid, again.getStringExtra("account"));
        assertEquals(taskid, again.getBundleExtra("bundle_data").getString("taskid"));
        Activity team = open(TeamMessageActivity.class, again); // it reads the task: its creator is asked for the patient's data
        until(() -> team.findViewById(R.id.floating_linearLayout).getVisibility() == View.VISIBLE);

        // a closed team chat posts the refresh event: the list is read again once, so its next page starts after its rows
        EventBus.getDefault().post("refreshList");
        // Idling twenty times gives the reload and its callbacks room to finish; the count is only
        // a margin.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        // findViewById returns the first rv_list in the activity's hierarchy. The loop below picks
        // the tab fragment whose view holds that very instance, because a ViewPager keeps several
        // tab fragments alive, each with its own rv_list.
        RecyclerView rows = list.findViewById(R.id.rv_list);
        Fragment shown = null;
        for (Fragment tab : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (tab.getView() != null && tab.getView().findViewById(R.id.rv_list) == rows) {
                shown = tab;
            }
        }
        // The private paging field is read by reflection. It must equal the number of loaded rows:
        // with three rows after one reload, page is 3, so the next page starts after them. A
        // second reload would append rows and break the equality.
        Field offset = RemoteConsultationFragment.class.getDeclaredField("page");
        offset.setAccessible(true);
        assertEquals(((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size(), offset.getInt(shown));

        ViewPager tabs = list.findViewById(R.id.vp_home_pager); // a far tab and back: the first tab's view is made again
        // Switching without smooth scroll happens at once. No assertion follows, so this only
        // checks that rebuilding the first tab's view throws nothing.
        tabs.setCurrentItem(3, false);
        tabs.setCurrentItem(0, false);
    }

    @Test
    public void theInvitedExpertSeesTheConsultationsDoctorsWithoutRemoveButtons() throws Exception {
        // These are the same creation steps as the first test, without their checks.
        Activity login = loginScreen("doctor1");
        tapText(open(RemoteConsultationListActivity.class, new Intent(login, RemoteConsultationListActivity.class).putExtra("showType", 1)), "+新建");
        Activity a = controller(NewConsultationActivity.class, next(NewConsultationActivity.class)).get();
        fill(a, "MZ-0428", "陈小兰", "咯血三天，CT 示左上肺空洞，请协助会诊。");
        pickTomorrow(a);
        pickRadiologist(a, ChoseSynergismExpertsActivity.class);
        tap(a.findViewById(R.id.bt_submit_cases));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_free).performClick();
        // Taking the chat intent here keeps it from being mistaken for the one doctor2's list
        // button starts.
        next(TeamMessageActivity.class);

        // A second login in the same test switches the session to doctor2.
        Activity invited = loginScreen("doctor2"); // doctor2, the invited expert, may remove nobody
        firstRow(open(RemoteConsultationListActivity.class, new Intent(invited, RemoteConsultationListActivity.class).putExtra("showType", 1)))
                .findViewById(R.id.bt_to_p2p).performClick();
        Activity team = open(TeamMessageActivity.class, next(TeamMessageActivity.class));
        // The members button is found by the drawable its ImageView shows.
        View members = button(team.getWindow().getDecorView(), R.drawable.nim_ic_message_actionbar_team);
        Intent edit = null;
        // Each round clicks, idles, and takes any started activity. After 150 rounds without one,
        // edit stays null and the assertion below fails with its message.
        for (int i = 0; i < 150 && edit == null; i++) { // the button answers once the task is read
            members.performClick();
            idle();
            edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the members button opened nothing", edit);
        assertEquals(RemoteEditDoctorAndExpertListsActivity.class.getName(), edit.getComponent().getClassName());
        ListView doctors = open(RemoteEditDoctorAndExpertListsActivity.class, edit).findViewById(R.id.rv_add_participate_doctor);
        // The adapter is polled until it holds exactly two doctors.
        until(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // getView with a null convertView inflates a fresh row for each index. assertNotEquals
            // against VISIBLE accepts both GONE and INVISIBLE.
            assertNotEquals("a remove button is shown", View.VISIBLE, doctors.getAdapter().getView(i, null, doctors).findViewById(R.id.iv_remove_doctor).getVisibility());
        }
    }

    @Test
    public void aFuYouConsultationIsListedAndItsDetailShowsThePatientCaseAndExpert() throws Exception {
        Activity login = loginScreen("doctor1");
        // This is the FuYou list, opened with the same showType extra as the basic one.
        tapText(open(RemoteConsultationActivityForFuYou.class, new Intent(login, RemoteConsultationActivityForFuYou.class).putExtra("showType", 1)), "+新建");
        Intent create = next(NewConsultationActivityForFuYou.class);
        ActivityController<NewConsultationActivityForFuYou> form = controller(NewConsultationActivityForFuYou.class, create);
        Activity a = form.get();
        fill(a, "MZ-0501", "周小梅", "孕 32 周，胎儿心脏超声示室间隔回声中断，请会诊。");
        a.findViewById(R.id.rl_select_doctor).performClick(); // experts come after the hospital
        // The refusal is shown only as a toast, so the test checks its text.
        assertEquals("请先选择医院", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_select_hospital).performClick();
        // The form is paused while the hospital screen runs and resumed after it. The chosen
        // hospital is therefore read back across an onPause/onResume pair, as when the form
        // returns to the front.
        form.pause();
        Activity hospitals = open(FuYouHospitalActivity.class, next(FuYouHospitalActivity.class));
        RecyclerView rows = hospitals.findViewById(R.id.hospital_list);
        // Rows bind asynchronously, so the test waits for a first child before tapping by text.
        until(() -> rows.getChildCount() > 0);
        tapText(rows, "示例市第一人民医院");
        // Picking a hospital finishes the picker screen.
        assertTrue(hospitals.isFinishing());
        form.resume();
        assertEquals("示例市第一人民医院", ((TextView) a.findViewById(R.id.tv_select_hospital)).getText().toString());
        pickRadiologist(a, ChoseSynergismExpertsActivityForFuYou.class);
        tap(a.findViewById(R.id.bt_submit_cases));
        // Unlike the basic flow, submitting finishes the form instead of opening a fee dialog.
        until(a::isFinishing);

        View row = firstRow(open(RemoteConsultationActivityForFuYou.class, new Intent(login, RemoteConsultationActivityForFuYou.class).putExtra("showType", 1)));
        // A new FuYou consultation is listed as awaiting review (待审核).
        assertEquals("待审核", ((TextView) row.findViewById(R.id.tv_remote_type)).getText().toString());
        assertEquals("李医生", ((TextView) row.findViewById(R.id.tv_doctor_name)).getText().toString());
        row.findViewById(R.id.bt_detail).performClick();
        Activity detail = open(FuYouRemoteDetailActivity.class, next(FuYouRemoteDetailActivity.class));
        TextView patient = detail.findViewById(R.id.tv_patient_name);
        // The detail loads asynchronously. A non-empty patient name is the ready signal, and the
        // exact texts are checked after it.
        until(() -> patient.length() > 0);
        assertEquals("周小梅", patient.getText().toString());
        assertEquals("MZ-0501", ((TextView) detail.findViewById(R.id.tv_medical_no)).getText().toString());
        assertEquals("孕 32 周，胎儿心脏超声示室间隔回声中断，请会诊。", ((TextView) detail.findViewById(R.id.tv_from_appeal)).getText().toString());
        assertEquals("王医生", ((TextView) detail.findViewById(R.id.tv_from_doctor_name)).getText().toString());
        RecyclerView receivers = detail.findViewById(R.id.rvReceive);
        // Exactly one receiver row is expected, matching the single expert picked.
        until(() -> receivers.getChildCount() == 1);
        assertNotNull(find(receivers, "李医生"));
    }

    @Test
    public void theVisitNumberFillsTheKnownPatientAnUnknownOneIsRefusedAndNoConsultationGoesWithoutExpert() throws Exception {
        Activity login = loginScreen("doctor1");
        // The form is opened directly with task type 29, without going through the list.
        Activity a = open(NewConsultationActivity.class, new Intent(login, NewConsultationActivity.class).putExtra("tasktype", 29));
        EditText visit = a.findViewById(R.id.ed_main), name = a.findViewById(R.id.ed_main2);
        visit.setText("MZ20261201");
        // tv_auto looks the visit number up and, for a known patient, fills the name.
        a.findViewById(R.id.tv_auto).performClick();
        until(() -> name.length() > 0);
        assertEquals("张患者", name.getText().toString());
        // The name is cleared so the empty check below proves the unknown number filled nothing;
        // otherwise the earlier name would remain.
        name.setText("");
        visit.setText("MZ-9999");
        a.findViewById(R.id.tv_auto).performClick();
        // The refusal is awaited by its exact toast text, which carries the visit number.
        until(() -> "未查到就诊号 MZ-9999 的患者".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", name.getText().toString());

        // The form is filled anyway, this time with a typed name.
        fill(a, "MZ-9999", "吴小军", "头痛三天。");
        pickTomorrow(a);
        tap(a.findViewById(R.id.bt_submit_cases)); // no expert picked: nothing is sent
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // Three checks follow: the form stays open, no screen was started, and no showing dialog
        // holds the free-consultation option.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_free) != null);
    }

    /**
     * RecyclerView makes child views only for rows on screen, and shownRow searches those
     * children. The taller screen lets rows further down be found.
     */
    @Test
    @Config(qualifiers = "h1600dp") // the seeded consultations below the new ones
    public void anApprovedFuYouConsultationOpensItsTeamChatAndItsRefundGoesToReview() throws Exception {
        Activity login = loginScreen("doctor1");
        Activity list = open(RemoteConsultationActivityForFuYou.class, new Intent(login, RemoteConsultationActivityForFuYou.class).putExtra("showType", 1));
        // The seeded row is matched by the patient-name prefix.
        View row = row(list, "林小雨");
        assertEquals("会诊中", ((TextView) row.findViewById(R.id.tv_remote_type)).getText().toString());
        row.findViewById(R.id.bt_to_p2p).performClick();
        Intent chat = next(TeamMessageActivity.class);
        // The seeded team and task ids are compared as strings.
        assertEquals("2201", chat.getStringExtra("account"));
        assertEquals("7201", chat.getBundleExtra("bundle_data").getString("taskid"));

        // The row reference from before the chat opened is still used, because the list has not
        // been reloaded yet.
        TextView refund = row.findViewById(R.id.bt_to_refund);
        assertEquals("申请退单", refund.getText().toString());
        refund.performClick();
        // The refund is confirmed in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        // shownRow is queried again on each poll, because the reload rebinds rows and the earlier
        // row view may now show other data.
        until(() -> shownRow(list, "林小雨") != null // the list is read again
                && "审核中".equals(((TextView) shownRow(list, "林小雨").findViewById(R.id.bt_to_refund)).getText().toString()));

        ViewPager tabs = list.findViewById(R.id.vp_home_pager); // a far tab and back: the first tab's view is made again
        tabs.setCurrentItem(3, false);
        tabs.setCurrentItem(0, false);
    }

    @Test
    @Config(qualifiers = "h1600dp") // the seeded consultations below the new ones
    public void aRejectedFuYouConsultationShowsWhyAndIsResubmittedForReviewWithItsPatient() throws Exception {
        Activity login = loginScreen("doctor1");
        // The intent is kept to open the list again after the resubmission.
        Intent fuyou = new Intent(login, RemoteConsultationActivityForFuYou.class).putExtra("showType", 1);
        View row = row(open(RemoteConsultationActivityForFuYou.class, fuyou), "何小芳");
        // The seeded row is in the rejected state (已驳回).
        assertEquals("已驳回", ((TextView) row.findViewById(R.id.tv_remote_type)).getText().toString());
        row.findViewById(R.id.bt_detail).performClick();
        Activity detail = open(FuYouRemoteDetailActivity.class, next(FuYouRemoteDetailActivity.class));
        TextView reason = detail.findViewById(R.id.tv_reject_reason);
        until(() -> reason.length() > 0);
        assertEquals("病情描述过简，请补充孕周与超声所见。", reason.getText().toString());

        // Resubmitting opens the FuYou form, pre-filled from the stored consultation.
        detail.findViewById(R.id.btn_re_submit).performClick();
        Activity a = controller(NewConsultationActivityForFuYou.class, next(NewConsultationActivityForFuYou.class)).get();
        EditText appeal = a.findViewById(R.id.ed_main3);
        until(() -> appeal.length() > 0); // the form holds the stored case
        assertEquals("胎儿偏小，请会诊。", appeal.getText().toString());
        appeal.setText("孕 30 周，超声示胎儿双顶径小于孕周两周，请会诊。");
        // Only the case text was changed before submitting.
        tap(a.findViewById(R.id.bt_submit_cases));
        until(a::isFinishing);
        // A fresh list is opened so the row reflects the resubmitted state.
        View again = row(open(RemoteConsultationActivityForFuYou.class, fuyou), "何小芳");
        assertEquals("待审核", ((TextView) again.findViewById(R.id.tv_remote_type)).getText().toString());
        assertEquals("何小芳 女 31岁", ((TextView) again.findViewById(R.id.tv_prescription_name)).getText().toString()); // the stored sex and age stay
        again.findViewById(R.id.bt_detail).performClick();
        // The new detail is checked for the edited case and the unchanged sex and age.
        Activity resubmitted = open(FuYouRemoteDetailActivity.class, next(FuYouRemoteDetailActivity.class));
        TextView stored = resubmitted.findViewById(R.id.tv_from_appeal);
        until(() -> stored.length() > 0);
        assertEquals("孕 30 周，超声示胎儿双顶径小于孕周两周，请会诊。", stored.getText().toString());
        assertEquals("女", ((TextView) resubmitted.findViewById(R.id.tv_patient_gender)).getText().toString());
        assertEquals("31", ((TextView) resubmitted.findViewById(R.id.tv_patient_age)).getText().toString());
    }

    /**
     * The visit number, name and case go into ed_main, ed_main2 and ed_main3. Both forms use these
     * ids, and setting the text starts no lookup.
     */
    private static void fill(Activity form, String visit, String name, String caseText) {
        ((EditText) form.findViewById(R.id.ed_main)).setText(visit);
        ((EditText) form.findViewById(R.id.ed_main2)).setText(name);
        ((EditText) form.findViewById(R.id.ed_main3)).setText(caseText);
    }

    /** Sets tomorrow 10:00 in the start-time picker. */
    private static void pickTomorrow(Activity form) throws InterruptedException {
        // The click adds the picker dialog fragment. idle lets that transaction commit so
        // findFragmentByTag can find it.
        form.findViewById(R.id.llDate).performClick();
        idle();
        DialogFragment picker = (DialogFragment) ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER");
        // The picker's root is expected to hold a DatePicker at child 0 and a TimePicker at child
        // 1. Another layout would break the casts.
        ViewGroup root = (ViewGroup) picker.getView();
        // Calendar.getInstance takes the current time, and adding one day carries into month and
        // year as needed.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) root.getChildAt(0)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((android.widget.TimePicker) root.getChildAt(1)).setHour(10);
        // The confirm button is found by the platform's "OK" string rather than by an id.
        tapText(root, RuntimeEnvironment.getApplication().getString(android.R.string.ok));
        idle();
    }

    /** Picks doctor2 (示例市第一人民医院, 医技科室 › 影像科) in the expert picker and hands the choice back to the form. */
    private static void pickRadiologist(Activity form, Class<? extends Activity> pickerClass) throws Exception {
        // The tap opens a chooser dialog; ll_doctor picks the doctor route.
        tap(form.findViewById(R.id.rl_select_doctor));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_doctor).performClick();
        // The picker intent is kept, because receiveResult needs it to match the request.
        Intent pick = next(pickerClass);
        Activity picker = open(pickerClass, pick);
        ListView hospitals = picker.findViewById(R.id.hospital_list), first = picker.findViewById(R.id.first_list), second = picker.findViewById(R.id.second_list);
        // The first list needs more than one entry, because index 1 is clicked in it. The second
        // list gets no wait, only the idle before it.
        until(() -> hospitals.getAdapter().getCount() > 0);
        hospitals.performItemClick(null, 0, 0);
        until(() -> first.getAdapter().getCount() > 1);
        first.performItemClick(null, 1, 0);
        idle();
        second.performItemClick(null, 0, 0);
        RecyclerView doctors = picker.findViewById(R.id.rv_add_participate_doctor);
        until(() -> doctors.getChildCount() > 0);
        // Clicking the first doctor row is expected to add that doctor to the static
        // ConsultActivity.selctedDoctors. The check reads index 0, so that list must start empty
        // or hold this doctor first.
        doctors.getChildAt(0).performClick();
        assertEquals("1002", ConsultActivity.selctedDoctors.get(0).getDoctorid());
        picker.findViewById(R.id.submit_tv).performClick();
        assertTrue(picker.isFinishing());
        // The picker was opened separately, so its result is handed to the form by hand. It passes
        // RESULT_OK and no data intent.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, null);
        idle();
    }

    /** The first row of the first list page once loaded. */
    private static View firstRow(Activity list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // A first child that lacks the patient-name view is not taken as a loaded row.
        until(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_prescription_name) != null);
        return rows.getChildAt(0);
    }

    /** The row of the first list page whose patient is that name, once loaded. */
    private static View row(Activity list, String name) throws InterruptedException {
        // shownRow runs again after the wait, returning the row it found.
        until(() -> shownRow(list, name) != null);
        return shownRow(list, name);
    }

    private static View shownRow(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.rv_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView patient = rows.getChildAt(i).findViewById(R.id.tv_prescription_name);
            // Matching the name plus a space keeps a shorter name from matching a longer one that
            // starts with it. Rows such as "何小芳 女 31岁" and "刘小红  " both match.
            if (patient != null && patient.getText().toString().startsWith(name + " ")) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The image view under the view that shows that drawable (the chat's title bar buttons). */
    private static View button(View view, int drawable) {
        for (ImageView v : all(view, ImageView.class)) {
            // Robolectric's drawable shadow reports the resource id the drawable was created from.
            // Drawables without one never match.
            if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable) {
                return v;
            }
        }
        // When no ImageView shows the drawable, the test fails with the id in its message.
        throw new AssertionError("no button " + drawable);
    }

    /** Taps a view guarded against double clicks (500 ms). */
    private static void tap(View v) throws InterruptedException {
        // Waiting 600 ms stays past the 500 ms guard, even when the previous tap came just before.
        Thread.sleep(600);
        v.performClick();
        // idle runs whatever the click posted before the caller checks anything.
        idle();
    }

    private static void tapText(Activity screen, String text) {
        // The search covers the activity's own window, not separate dialog windows.
        tapText(screen.getWindow().getDecorView(), text);
    }

    private static void tapText(View root, String text) {
        // A missing text fails the test with that text in its message.
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // The loop climbs to the nearest clickable ancestor. If none is clickable, it stops at the
        // topmost view and clicks that.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
