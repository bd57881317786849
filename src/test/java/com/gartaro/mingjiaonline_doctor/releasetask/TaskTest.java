/*
 * Covers the general task flows around TaskListActivity at position 2 and a task's team chat,
 * driving each screen by clicks and handing results back with receiveResult where a screen was
 * started for one. tasks opens the in-progress list and waits for rows, openTaskChat checks that
 * task 7001 is the first row and returns its chat intent, and publish walks the create button, the
 * appeal, the expert choice and the free-or-paid dialog. Several tests open a screen again from a
 * copy of the intent that first started it, so that what was saved is read back. shows, button,
 * row and studies search views, drawables and adapter data.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import static com.gartaro.mingjiaonline_doctor.TestScreens.choose;
import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.controller;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.loginScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.open;
import static com.gartaro.mingjiaonline_doctor.TestScreens.read;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ImageData;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.main.activity.PaibanActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.netease.nim.uikit.session.activity.BuChongZiliaoActivity;
import com.netease.nim.uikit.session.activity.CheckNewActivity2;
import com.netease.nim.uikit.session.activity.CheckNewActivity22;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.ProvinceActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceFromNetActivity;
import com.netease.nim.uikit.session.activity.EditDoctorAndExpertListsActivity;
import com.netease.nim.uikit.session.activity.ExpertClinicActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoActivity2;
import com.netease.nim.uikit.session.activity.NewViewSummaryInspectionActivity;
import com.netease.nim.uikit.session.activity.SupplementDocumentActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.activity.ViewSummaryInspectionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The task jobs: doctor1 finds task 7001 in his task list, writes his expert opinion from its team chat, opens its case
 * screens from the chat's chips, adds a supplement and an image check number, publishes a task and adds a doctor to
 * it, and has a doctor chosen on the doctor screen handed back; doctor2 pays for a task; doctor3, who started task
 * 7001, sends it back; the roster button of the task list.
 */
public class TaskTest extends TestApp {
    @Test
    public void theTaskListShowsTheDoctorsTaskAndItsButtonOpensTheTaskTeamChat() throws Exception {
        // The chat intent carries the team account and a bundle with the task id and type "2", the
        // type of this list.
        Intent chat = openTaskChat();
        assertEquals("2001", chat.getStringExtra("account"));
        assertEquals("7001", chat.getBundleExtra("bundle_data").getString("taskid"));
        assertEquals("2", chat.getBundleExtra("bundle_data").getString("tasktype"));
    }

    @Test
    public void theExpertOpinionWrittenFromTheTaskChatIsSavedAndShownWhenOpenedAgain() throws Exception {
        Activity chat = open(TeamMessageActivity.class, openTaskChat());
        View floating = chat.findViewById(R.id.floating_linearLayout);
        until(() -> floating.getVisibility() == View.VISIBLE);
        floating.performClick();
        Intent write = next(ExpertClinicActivity.class);
        // new Intent(write) copies the started intent, so the same one can open a second screen at
        // the end.
        Activity expert = open(ExpertClinicActivity.class, new Intent(write));
        until(() -> !expert.findViewById(R.id.srl).isEnabled()); // the task is loaded when the pull is turned off
        View submit = expert.findViewById(R.id.tv_expert_summit_clinic_result);
        submit.performClick(); // an empty opinion is refused
        // Ten idle passes give the refused submit time to act; the screen must still be open
        // afterwards.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertFalse("an empty opinion was sent", expert.isFinishing());
        ((EditText) expert.findViewById(R.id.et_expert_input_clinic_result)).setText("考虑冠心病，建议冠脉造影。");
        // A back press is sent as a down and up pair, which raises the draft dialog instead of
        // closing the screen.
        expert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        expert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the draft dialog asks before the edit is left
        assertFalse("back left the screen under its draft dialog", expert.isFinishing());
        // Dismissing the dialog keeps the screen and the typed opinion, which the second submit
        // sends.
        ShadowDialog.getLatestDialog().dismiss();
        submit.performClick();
        until(expert::isFinishing);

        // a new screen reads the task from the server again
        Activity again = open(ExpertClinicActivity.class, new Intent(write));
        EditText opinion = again.findViewById(R.id.et_expert_input_clinic_result);
        until(() -> opinion.length() > 0);
        assertEquals("考虑冠心病，建议冠脉造影。", opinion.getText().toString());
    }

    @Test
    public void aPublishedTaskOpensTheChatOfItsNewTeamAndJoinsTheTaskListWithItsLeadingExpert() throws Exception {
        Activity login = loginScreen("doctor1");
        String expert = publish(login, "胸痛待查，请协助会诊。", R.id.tv_cancel); // a free consultation
        Intent chat = next(TeamMessageActivity.class);
        String taskid = chat.getBundleExtra("bundle_data").getString("taskid");

        // tasks opens a new list with the same login; published stays null if the task is absent,
        // which assertNotNull reports.
        ListView list = tasks(login);
        Task published = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // the last row may be the load-more footer
            // task casts the adapter item, so a row whose item is null fails the null check and is
            // skipped.
            published = task(list, i) != null && taskid.equals(task(list, i).getTaskid()) ? task(list, i) : published;
        }
        assertNotNull("the new task is not in the list", published);
        assertEquals(chat.getStringExtra("account"), published.getTid());
        // The leading expert must be the doctor whose id publish read when the first recommended
        // expert was tapped.
        assertEquals(expert, published.getLeadingExpertId());
    }

    @Test
    public void eachCaseChipOfTheTaskChatOpensItsCaseScreen() throws Exception {
        Activity chat = open(TeamMessageActivity.class, openTaskChat());
        View chips = chat.findViewById(R.id.task_linearlayout);
        until(() -> chips.getVisibility() == View.VISIBLE); // shown once the task is loaded
        // Each chip starts its own case screen; next checks the start, and two of the intents also
        // carry task id 7001.
        chat.findViewById(R.id.tv_MedInfo).performClick();
        assertEquals("7001", next(ViewSummaryInspectionActivity.class).getStringExtra("taskId"));
        chat.findViewById(R.id.tv_CheckInfo).performClick();
        next(NewViewSummaryInspectionActivity.class);
        chat.findViewById(R.id.tv_ImagedataInfo).performClick();
        next(ImageActivity.class);
        chat.findViewById(R.id.tv_JianKangDangAn).performClick();
        assertEquals("7001", next(SupplementDocumentActivity.class).getStringExtra("taskid"));
        chat.findViewById(R.id.tv_Checkreport).performClick();
        next(ViewReportsActivity.class);
    }

    @Test
    public void aQuickDateRangeHidesTheTasksOlderChecksAndClearingItShowsThemAgain() throws Exception {
        Activity chat = open(TeamMessageActivity.class, openTaskChat());
        View chips = chat.findViewById(R.id.task_linearlayout);
        until(() -> chips.getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.tv_CheckInfo).performClick();
        // The checks screen is opened from the intent the chip started.
        Activity checks = open(NewViewSummaryInspectionActivity.class, next(NewViewSummaryInspectionActivity.class));
        RecyclerView list = checks.findViewById(R.id.report_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        checks.findViewById(R.id.tv_pick1).performClick(); // the last week: the seeded ECG of 2026-11-30 is older
        // The count is read right after the tap, so the range filters the loaded checks without
        // waiting for a reload.
        assertEquals(0, list.getAdapter().getItemCount());
        checks.findViewById(R.id.tv_pick1).performClick(); // tapped again, the range is cleared
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aSupplementAddedToTheTaskIsShownWhenItsScreenOpensAgain() throws Exception {
        Activity chat = open(TeamMessageActivity.class, openTaskChat());
        until(() -> chat.findViewById(R.id.task_linearlayout).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.tv_JianKangDangAn).performClick();
        Intent supplements = next(SupplementDocumentActivity.class);
        // A copy of the started intent opens the list, keeping supplements for the second opening
        // below.
        Activity list = open(SupplementDocumentActivity.class, new Intent(supplements));
        until(() -> shows(list.getWindow().getDecorView(), "补充：血脂偏高。"));
        list.findViewById(R.id.tv_add).performClick();
        Activity add = open(ImproveInfoActivity2.class, new Intent(next(ImproveInfoActivity2.class)));
        add.findViewById(R.id.tv_right).performClick(); // neither text nor picture is refused
        // idle lets the refusal toast post before it is read.
        idle();
        assertEquals(add.getString(R.string.text_or_photo_at_least_one), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_case_des)).setText("补充：肌钙蛋白阴性。");
        add.findViewById(R.id.tv_right).performClick();
        // The add screen finishing is taken as the supplement having been saved.
        until(add::isFinishing);

        Activity again = open(SupplementDocumentActivity.class, new Intent(supplements));
        until(() -> shows(again.getWindow().getDecorView(), "补充：肌钙蛋白阴性。"));
        // The new supplement is listed beside the one that was there before, not in place of it.
        assertTrue(shows(again.getWindow().getDecorView(), "补充：血脂偏高。"));
    }

    @Test
    public void theBackViewClosesTheSupplementListScreen() throws Exception {
        Activity list = open(BuChongZiliaoActivity.class, new Intent()); // no screen of the app opens it
        list.findViewById(R.id.v_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aCheckEditTheServerRefusesCanBeSubmittedAgain() throws Exception {
        // doctor1 is logged in before the edit screen is opened directly with its extras.
        loginScreen("doctor1");
        ArrayList<String> pics = new ArrayList<>();
        // The picture URL is built on the inherited server address.
        pics.add(server + "files/ad.png");
        Activity edit = open(CheckNewActivity2.class, new Intent().putExtra("taskid", "7101").putExtra("type", "check").putExtra("subTypeId", "1")
                .putStringArrayListExtra("pics", pics));
        ((RecyclerView) edit.findViewById(R.id.choose_pics_grid)).getChildAt(0).performClick(); // its picture deleted in the viewer
        shadowOf(edit).receiveResult(next(PhotoViewAcitiviy.class), Activity.RESULT_OK, new Intent().putStringArrayListExtra("mDeletedList", pics));
        ((EditText) edit.findViewById(R.id.et_case_des)).setText("心电图：窦性心律。");
        // The time row opens a dialog whose confirm button keeps the current time.
        edit.findViewById(R.id.rl_time).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick(); // now
        edit.findViewById(R.id.tv_right).performClick();
        until(() -> "检查类型不存在".equals(ShadowToast.getTextOfLatestToast())); // task 7101 has no check types
        assertFalse(edit.isFinishing());
        // tv_right stays clickable after the refusal, so the same edit can be sent again.
        assertTrue(edit.findViewById(R.id.tv_right).isClickable());
    }

    @Test
    public void aCheckEditSendsTheCheckTypePickedOnIt() throws Exception {
        loginScreen("doctor1");
        Activity edit = open(CheckNewActivity2.class, new Intent().putExtra("taskid", "7001").putExtra("type", "check").putExtra("forTransfer", true).putExtra("needResult", true));
        // The row opens the type list only once the types are read, so the click is repeated
        // inside until until a started activity is waiting.
        until(() -> { // the row opens the type list once the types are read
            edit.findViewById(R.id.rl_choose_check_type).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        // receiveResult hands back type id 3 named CT as if it had been picked in
        // ProvinceActivity.
        shadowOf(edit).receiveResult(next(ProvinceActivity.class), Activity.RESULT_OK, new Intent().putExtra("cickDatatype", new InfoDataBean("3", "CT")));
        ((EditText) edit.findViewById(R.id.et_case_des)).setText("胸部 CT：未见异常。");
        edit.findViewById(R.id.rl_time).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick(); // now
        edit.findViewById(R.id.tv_right).performClick();
        until(() -> "检查类型不存在".equals(ShadowToast.getTextOfLatestToast())); // task 7001 has only type 1, so CT is not filed under it
        assertFalse(edit.isFinishing());
        // Picking type 1, which task 7001 has, lets the same screen send and finish.
        edit.findViewById(R.id.rl_choose_check_type).performClick();
        shadowOf(edit).receiveResult(next(ProvinceActivity.class), Activity.RESULT_OK, new Intent().putExtra("cickDatatype", new InfoDataBean("1", "心电图")));
        edit.findViewById(R.id.tv_right).performClick();
        until(edit::isFinishing);
        assertEquals("1", shadowOf(edit).getResultIntent().getStringExtra("subTypeId")); // handed back to the transfer that asked for it
    }

    @Test
    public void aCheckReportWhosePicturesAreAllDeletedIsSent() throws Exception {
        loginScreen("doctor1");
        ArrayList<String> pics = new ArrayList<>();
        pics.add(server + "files/ad.png");
        // CheckNewActivity22 receives text, pictures and subTypeId up front, so only the picture
        // is removed before sending.
        Activity edit = open(CheckNewActivity22.class, new Intent().putExtra("taskid", "7001").putExtra("type", "check").putExtra("subTypeId", "1")
                .putExtra("text", "心电图：窦性心律。").putStringArrayListExtra("pics", pics).putExtra("forTransfer", true).putExtra("needResult", true));
        ((RecyclerView) edit.findViewById(R.id.choose_pics_grid)).getChildAt(0).performClick(); // the viewer, where it is deleted
        shadowOf(edit).receiveResult(next(PhotoViewAcitiviy.class), Activity.RESULT_OK, new Intent().putStringArrayListExtra("mDeletedList", pics));
        edit.findViewById(R.id.tv_right).performClick();
        until(edit::isFinishing);
        // The result's pics list is empty because the only picture was deleted.
        assertTrue(shadowOf(edit).getResultIntent().getStringArrayListExtra("pics").isEmpty()); // the transfer that asked for it
        RecyclerView checks = open(NewViewSummaryInspectionActivity.class, new Intent().putExtra("taskId", "7001")).findViewById(R.id.report_list);
        until(() -> checks.getAdapter() != null && checks.getAdapter().getItemCount() > 0); // the task's checks, this one among them, still load
    }

    @Test
    public void anImageCheckNumberAddedToTheTaskIsListedWhenItsImagesOpenAgain() throws Exception {
        Activity chat = open(TeamMessageActivity.class, openTaskChat());
        until(() -> chat.findViewById(R.id.task_linearlayout).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.tv_ImagedataInfo).performClick();
        Intent images = next(ImageActivity.class);
        // The image list's tv_right starts AddImageCheckActivity.
        open(ImageActivity.class, new Intent(images)).findViewById(R.id.tv_right).performClick();
        Activity add = open(AddImageCheckActivity.class, new Intent(next(AddImageCheckActivity.class)));
        add.findViewById(R.id.tv_right).performClick(); // no number is refused
        idle();
        assertEquals(add.getString(R.string.check_number_not_be_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_input_check_numb)).setText("CT 20261217");
        add.findViewById(R.id.tv_right).performClick();
        until(add::isFinishing);

        RecyclerView rows = open(ImageActivity.class, new Intent(images)).findViewById(R.id.rv_list);
        until(() -> rows.getAdapter() != null && studies(rows).contains("CT20261217"));
        // S0001, which this test did not add, must still be listed beside the new number.
        assertTrue(studies(rows).contains("S0001"));
    }

    @Test
    public void aPaidTaskStaysUnpaidWhenItsPaymentIsNotMadeAndTheListOffersToPay() throws Exception {
        Activity login = loginScreen("doctor2");
        publish(login, "肺部结节，请专家阅片。", R.id.tv_queding); // paid, with doctor1, who charges 500 for a reading
        Intent payment = next(PayActivity.class);
        // The task id is read from the Task parcel PayActivity receives, before the screen is
        // opened.
        String taskid = ((Task) payment.getParcelableExtra(PayActivity.TASK_BEAN)).getTaskid();
        Activity pay = open(PayActivity.class, new Intent(payment));
        TextView total = pay.findViewById(R.id.total_price);
        // The total is waited on so the price has loaded before paying.
        until(() -> total.length() > 0);
        pay.findViewById(R.id.btn_pay).performClick(); // doctor2's balance (300) does not cover it: Alipay, which is not paid
        until(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));

        ListView list = tasks(login);
        // row builds the view from the adapter, so it works for a row at any position.
        TextView status = row(list, taskid).findViewById(R.id.tv_task_status);
        assertEquals(login.getString(R.string.unpay), status.getText().toString());
        // Tapping the unpaid status starts PayActivity again for the same task.
        status.performClick();
        assertEquals(taskid, ((Task) next(PayActivity.class).getParcelableExtra(PayActivity.TASK_BEAN)).getTaskid());
    }

    @Test
    public void aTaskSentBackKeepsItsReasonAndTheListOffersToRevokeIt() throws Exception {
        Activity login = loginScreen("doctor3"); // who started task 7001
        ListView list = tasks(login);
        // tv_status is the send-back button of the task's row.
        row(list, "7001").findViewById(R.id.tv_status).performClick();
        Activity back = open(ChargebackActivity.class, new Intent(next(ChargebackActivity.class)));
        back.findViewById(R.id.tv_right).performClick(); // no reason is refused
        idle();
        assertEquals(back.getString(R.string.enter_refund_reason), ShadowToast.getTextOfLatestToast());
        ((EditText) back.findViewById(R.id.reason_et)).setText("患者已转上级医院就诊");
        back.findViewById(R.id.tv_right).performClick();
        until(back::isFinishing);

        // The task is read from the server as text, which must hold the reason under refund.
        String task = read("api/doctor/getDoctorTaskInfo?taskid=7001&doctorid=1003");
        assertTrue(task, task.contains("\"refund\":\"患者已转上级医院就诊\""));
        ListView again = tasks(login);
        // The reopened list's send-back button now offers to revoke.
        assertEquals(login.getString(R.string.revokeChargeback), status(again, "7001"));

        row(again, "7001").findViewById(R.id.tv_status).performClick(); // revoked, it can be sent back again
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The success toast is waited on first; status then builds a new row view on each call, so
        // the wait sees the button text go back.
        until(() -> login.getString(R.string.cancel_order_sucess).equals(ShadowToast.getTextOfLatestToast()));
        until(() -> login.getString(R.string.Chargeback).equals(status(again, "7001")));
    }

    @Test
    public void theRosterButtonOfTheTaskListOpensTheRoster() throws Exception {
        Activity login = loginScreen("doctor1");
        // The list at position 28 shows the roster button ll_paiban.
        Activity tasks = open(TaskListActivity.class, new Intent(login, TaskListActivity.class).putExtra("position", 28));
        tasks.findViewById(R.id.ll_paiban).performClick();
        next(PaibanActivity.class);
    }

    @Test
    public void aDoctorAddedToATaskIsReadBackInItsDoctorList() throws Exception {
        publish(loginScreen("doctor1"), "胸痛待查，请协助会诊。", R.id.tv_cancel); // with doctor2 as its expert
        Activity chat = open(TeamMessageActivity.class, next(TeamMessageActivity.class));
        until(() -> chat.findViewById(R.id.task_linearlayout).getVisibility() == View.VISIBLE);
        // The member button is found by the drawable it shows, searched from the chat's decor
        // view.
        button(chat.getWindow().getDecorView(), R.drawable.task_member).performClick();
        Intent edit = next(EditDoctorAndExpertListsActivity.class);
        Activity members = open(EditDoctorAndExpertListsActivity.class, new Intent(edit));
        View add = members.findViewById(R.id.tv_add);
        until(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        Intent pick = next(SynergismExpertActivity.class);
        Activity experts = open(SynergismExpertActivity.class, new Intent(pick));
        RecyclerView doctors = experts.findViewById(R.id.rv_add_participate_doctor);
        // More than one row is waited for, so the doctor searched below can be listed past the
        // first row.
        until(() -> doctors.getChildCount() > 1);
        // Every row showing the name is tapped; the loop does not stop at the first match.
        for (int i = 0; i < doctors.getChildCount(); i++) {
            if (shows(doctors.getChildAt(i), "赵医生")) {
                doctors.getChildAt(i).performClick(); // doctor3
            }
        }
        experts.findViewById(R.id.tv_next).performClick();
        // The experts screen's result is delivered to the members screen for its pick request,
        // after which that screen saves and finishes.
        shadowOf(members).receiveResult(pick, Activity.RESULT_OK, shadowOf(experts).getResultIntent());
        until(members::isFinishing);

        Activity reopened = open(EditDoctorAndExpertListsActivity.class, new Intent(edit));
        ListView again = reopened.findViewById(R.id.rv_add_participate_doctor);
        // Waits for three adapter entries, then builds each entry's view to look for the added
        // doctor's name.
        until(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        boolean listed = false;
        for (int i = 0; i < again.getAdapter().getCount(); i++) {
            listed |= shows(again.getAdapter().getView(i, null, again), "赵医生");
        }
        assertTrue("doctor3 is not in the task's doctor list", listed);
    }

    @Test
    public void aDoctorChosenOnTheDoctorScreenOpenedWithoutItsCallerIsHandedBackWithHisHospital() throws Exception {
        Activity login = loginScreen("doctor1"); // of hospital 1
        // A controller is used instead of open, so newIntent can later deliver the department
        // chosen on the category screens.
        ActivityController<ChoseDoctorActivity> controller = controller(ChoseDoctorActivity.class, new Intent(login, ChoseDoctorActivity.class)
                .putExtra("searchHospitalid", "3").putExtra("hospitalidName", "示例县人民医院"));
        Activity chose = controller.get();
        chose.findViewById(R.id.rl_activity_create_new_task_department_selector).performClick();
        Activity categories = open(ProvinceFromNetActivity.class, next(ProvinceFromNetActivity.class));
        // choose takes row 0 on the categories screen, opens the next ProvinceFromNetActivity,
        // takes its row 0, and the intent that starts ChoseDoctorActivity reaches it through
        // controller.newIntent.
        controller.newIntent(choose(open(ProvinceFromNetActivity.class, choose(categories, 0, ProvinceFromNetActivity.class)), 0, ChoseDoctorActivity.class));
        until(() -> { // the picker opens once the department's doctors are loaded
            chose.findViewById(R.id.rl_activity_create_new_task_doctor_selector).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish) != null;
        });
        // tv_finish accepts the picker's current doctor; the duty picker below is confirmed the
        // same way.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        chose.findViewById(R.id.tv_doctor_duty).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        chose.findViewById(R.id.tv_right).performClick();
        // tv_right finishes at once, with addDoctor holding the name and a hospital id equal to
        // the searchHospitalid extra.
        assertTrue(chose.isFinishing());
        DoctorInfo chosen = shadowOf(chose).getResultIntent().getParcelableExtra("addDoctor");
        assertEquals("赵医生", chosen.getTrueName());
        assertEquals("3", chosen.getHospitalId());
    }

    /**
     * Starts a task from the task list's create button with that appeal and the first recommended expert, free or paid
     * by the dialog's button; returns the expert's doctorid.
     */
    private static String publish(Activity login, String appeal, int button) throws Exception {
        // tasks waits for the list first; the create button is then reached through its root view.
        tasks(login).getRootView().findViewById(R.id.tv_right).performClick();
        Activity consult = open(ConsultActivity.class, next(ConsultActivity.class));
        ((EditText) consult.findViewById(R.id.ed_consult)).setText(appeal);
        consult.findViewById(R.id.tv_right).performClick();
        Activity experts = open(SynergismExpertActivity.class, next(SynergismExpertActivity.class));
        RecyclerView doctors = experts.findViewById(R.id.rv_add_participate_doctor);
        until(() -> doctors.getChildCount() > 0);
        doctors.getChildAt(0).performClick();
        // selctedDoctors is static on ConsultActivity and filled by the tap, so the expert id is
        // read before tv_next moves on.
        String expert = ConsultActivity.selctedDoctors.get(0).getDoctorid();
        experts.findViewById(R.id.tv_next).performClick();
        // The caller's button on the latest dialog decides free or paid.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return expert;
    }

    /** Logs doctor1 in and taps the button of task 7001 in his consultation tasks. */
    private static Intent openTaskChat() throws Exception {
        ListView list = tasks(loginScreen("doctor1"));
        // 7001 must be the first row, since the child at index 0 is tapped next.
        assertEquals("7001", task(list, 0).getTaskid());
        list.getChildAt(0).findViewById(R.id.tv_task_status).performClick();
        return next(TeamMessageActivity.class);
    }

    /** The "in progress" tab of the doctor's consultation tasks (tasktype 2), once loaded. */
    private static ListView tasks(Activity from) throws InterruptedException {
        FragmentActivity tasks = open(TaskListActivity.class, new Intent(from, TaskListActivity.class).putExtra("position", 2));
        // The first fragment holds the in-progress ListView; waiting for a child ensures a row is
        // laid out before its adapter is read.
        ListView list = tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        until(() -> list.getChildCount() > 0);
        return list;
    }

    private static Task task(ListView list, int row) {
        // The cast lets a null item through as null.
        return (Task) list.getAdapter().getItem(row);
    }

    /** The row of that task in the list, as the list's adapter shows it. */
    private static View row(ListView list, String taskid) {
        // getView with a null convertView builds a new, detached row, whose buttons callers click
        // directly.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (task(list, i) != null && taskid.equals(task(list, i).getTaskid())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        // The AssertionError fails the test with the id of the missing task.
        throw new AssertionError("task " + taskid + " is not in the list");
    }

    /** The text of the row's send-back button. */
    private static String status(ListView list, String taskid) {
        return ((TextView) row(list, taskid).findViewById(R.id.tv_status)).getText().toString();
    }

    /** Whether some text view under the view shows that text (within what it shows). */
    private static boolean shows(View view, String text) {
        // Matches by contains and ignores visibility, unlike the suffix match of shown views in
        // RemoteTeachingTest.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The loop condition guards the cast, so a view that is not a ViewGroup ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The check numbers (study ids) that the image list shows. */
    private static List<String> studies(RecyclerView rows) {
        List<String> ids = new ArrayList<>();
        // Every adapter item is cast to ImageData.ImageItem to read its study id.
        for (Object item : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            ids.add(((ImageData.ImageItem) item).getStudyid());
        }
        return ids;
    }

    /** The image button under the view that shows that drawable (the chat's title bar buttons). */
    private static View button(View view, int drawable) {
        Drawable shown = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        // The drawable's shadow gives the resource id it was loaded from; the search is depth
        // first and returns the first match.
        if (shown != null && shadowOf(shown).getCreatedFromResId() == drawable) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
