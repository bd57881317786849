/*
 * Runs the internet-hospital screens in Robolectric: SuBei tasks with their record and expert
 * forms, remote ward rounds, and a consultation task's image and check pages. The list screens are
 * opened directly with `open` after MainActivity is shown with a logged-in intent, because no
 * screen starts them. Each tap records an intent; `next` fetches it and `open` builds the screen
 * from it. Results of pickers and forms are passed back to the caller by hand with
 * `receiveResult`. Helpers wait for the SuBei token (`tasks`), unwrap the load-more footer
 * (`data`), map a task id to its shown row (`row`), and send touch events to rows that listen for
 * gestures (`press`).
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.logIn;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.open;
import static com.gartaro.mingjiaonline_doctor.TestScreens.type;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SetYuYueActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewDetailChaFangActivity;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiChaKanXiangQingBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTask;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SuBeiTaskListAdapter;
import com.netease.nim.uikit.session.activity.CheckNewActivityForSubei;
import com.netease.nim.uikit.session.activity.NewViewSummaryInspectionActivityForSubei;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Job 16, the internet hospital: a SuBei task registered with the doctor's own patient record, and a remote ward
 * round with his own patient. The task list and the rounds list are opened as their code expects (nothing starts them).
 */
public class InternetHospitalTest extends TestApp {
    @Test
    @Config(qualifiers = "h1200dp") // both tasks' rows on the screen
    public void aTaskPublishedWithMyRecordIsListedItsButtonOpensThePayStepAndATaskInConsultationOpensItsChat() throws Exception {
        // `tasks()` logs in and returns the task list once a SuBei token is cached.
        Activity tasks = tasks();
        // The right button of the task list opens the new-record form.
        tasks.findViewById(R.id.tv_right).performClick();
        Activity record = open(NewMedicalRecordActivity.class, next(NewMedicalRecordActivity.class));
        type(record, R.id.et_mMedicalno, "SB2026001");
        type(record, R.id.et_activity_create_new_task_true_name_display, "孙患者");
        // The birthday field takes an age as typed text.
        type(record, R.id.tv_activity_create_new_task_birthday_selected, "45");
        type(record, R.id.card_et, "110101198101010033");
        type(record, R.id.mobile_et, "13900000003");
        // Submitting a complete record moves on to the experts form.
        record.findViewById(R.id.tv_right).performClick();
        Intent toExperts = next(ChooseSuBeiExpertsActivity.class);
        Activity experts = open(ChooseSuBeiExpertsActivity.class, toExperts);

        experts.findViewById(R.id.rl_activity_create_new_task_department_selector).performClick();
        Intent toDepartments = next(SuBeiDepatmentActivity.class);
        Activity departments = open(SuBeiDepatmentActivity.class, toDepartments);
        // `pick` taps the department row and hands the picker's result back to the experts form,
        // as the platform would on finish.
        pick(experts, toDepartments, departments, departments.findViewById(R.id.province_listview), "影像科");
        experts.findViewById(R.id.rl_activity_create_new_task_doctor_selector).performClick();
        Intent toDoctors = next(SubeiDoctorActivity.class);
        Activity doctors = open(SubeiDoctorActivity.class, toDoctors);
        pick(experts, toDoctors, doctors, doctors.findViewById(R.id.list), "李医生");
        assertEquals("李医生", ((TextView) experts.findViewById(R.id.tv_expert_name)).getText().toString());
        experts.findViewById(R.id.tv_right).performClick();
        // The pay step's task id is kept, so the published task can be matched in the list.
        String taskid = next(SubeiWaitPayActivity.class).getStringExtra("taskid");

        // A fresh list screen loads the task published above, and `list` waits until both tasks
        // are there.
        ListView list = list(tasks());
        // Index 0 is the new task, so the list puts the newest first.
        SubeiTask published = ((SuBeiTaskListAdapter) data(list)).lists.get(0);
        assertEquals(taskid, String.valueOf(published.getId()));
        assertEquals("SB2026001", published.getMedicalNo());
        assertEquals("孙患者", published.getName());
        // The chosen expert, with the chosen department, sits at index 1 of the task's doctors.
        assertEquals("李医生", published.getDoctors().get(1).getName());
        assertEquals("影像科", published.getDoctors().get(1).getDeptName());
        list.getChildAt(0).findViewById(R.id.tv_task_status).performClick(); // not paid yet
        assertEquals(taskid, next(SubeiWaitPayActivity.class).getStringExtra("taskid"));

        list.getChildAt(1).findViewById(R.id.tv_task_status).performClick(); // the seeded task in consultation
        Intent chat = next(TeamMessageActivity.class);
        // The chat opens with the seeded task's account, and its id comes in the `bundle_data`
        // bundle.
        assertEquals("2003", chat.getStringExtra("account"));
        assertEquals("7101", chat.getBundleExtra("bundle_data").getString("taskid"));
    }

    @Test
    public void theRecordFormRefusesEmptyFieldsTheExpertsFormADepartmentLeftOutAndTheLookupAnUnknownNumber() throws Exception {
        tasks().findViewById(R.id.tv_right).performClick();
        Activity record = open(NewMedicalRecordActivity.class, next(NewMedicalRecordActivity.class));
        // An empty submit fails first on the medical number.
        record.findViewById(R.id.tv_right).performClick();
        assertEquals(record.getString(R.string.please_input_medical_number), ShadowToast.getTextOfLatestToast());
        type(record, R.id.et_mMedicalno, "SB2026999");
        record.findViewById(R.id.tv_right).performClick();
        // With a number given, the next check is the ID card; name and age are not required, as
        // the next test's form passes without them.
        assertEquals(record.getString(R.string.please_input_idcard_number), ShadowToast.getTextOfLatestToast());

        // The refused submit must not have started the experts form.
        assertNotStarted(ChooseSuBeiExpertsActivity.class);
        record.findViewById(R.id.tv_auto).performClick(); // nobody was registered under this number
        until(() -> record.getString(R.string.no_p_info).equals(ShadowToast.getTextOfLatestToast()));

        // With the card and mobile filled in, the same submit now opens the experts form.
        type(record, R.id.card_et, "110101198101010033");
        type(record, R.id.mobile_et, "13900000009");
        record.findViewById(R.id.tv_right).performClick();
        Activity experts = open(ChooseSuBeiExpertsActivity.class, next(ChooseSuBeiExpertsActivity.class));
        // Submitting the experts form without a department is refused with a toast.
        experts.findViewById(R.id.tv_right).performClick();
        assertEquals(experts.getString(R.string.please_choose_department), ShadowToast.getTextOfLatestToast());
        // The doctor selector opens no doctor list while no department is chosen.
        experts.findViewById(R.id.rl_activity_create_new_task_doctor_selector).performClick();
        assertNotStarted(SubeiDoctorActivity.class);
    }

    @Test
    public void anExpertChosenInOneDepartmentIsLetGoWhenAnotherDepartmentIsChosen() throws Exception {
        tasks().findViewById(R.id.tv_right).performClick();
        Activity record = open(NewMedicalRecordActivity.class, next(NewMedicalRecordActivity.class));
        type(record, R.id.et_mMedicalno, "SB2026002");
        type(record, R.id.card_et, "110101198101010033");
        type(record, R.id.mobile_et, "13900000003");
        record.findViewById(R.id.tv_right).performClick();
        Activity experts = open(ChooseSuBeiExpertsActivity.class, next(ChooseSuBeiExpertsActivity.class));
        department(experts, "影像科");
        experts.findViewById(R.id.rl_activity_create_new_task_doctor_selector).performClick();
        Intent toDoctors = next(SubeiDoctorActivity.class);
        Activity doctors = open(SubeiDoctorActivity.class, toDoctors);
        pick(experts, toDoctors, doctors, doctors.findViewById(R.id.list), "李医生");

        department(experts, "心内科"); // 李医生 is of 影像科
        // Changing the department clears the expert name.
        assertEquals("", ((TextView) experts.findViewById(R.id.tv_expert_name)).getText().toString());
        experts.findViewById(R.id.tv_right).performClick();
        // With the expert cleared, submit asks for a doctor and no pay step starts.
        assertEquals(experts.getString(R.string.select_doctor_name), ShadowToast.getTextOfLatestToast());
        assertNotStarted(SubeiWaitPayActivity.class);
    }

    @Test
    public void aRoundCreatedWithMyPatientIsListedWithItsPatientCountAndDate() throws Exception {
        open(MainActivity.class, logIn()); // the main screen keeps the doctor's hospital
        // A null intent is enough, since this screen reads nothing from its caller.
        Activity rounds = open(RemoteRoundsListActivity.class, null);
        ListView list = rounds.findViewById(R.id.mytask_listview);
        // One entry at first: the seeded round.
        until(() -> data(list).getCount() == 1); // the seeded round
        rounds.findViewById(R.id.tv_right).performClick();
        Intent toCreate = next(CreateRoundsActivity.class);
        Activity create = open(CreateRoundsActivity.class, toCreate);
        // The date shown on the new form is kept to compare with the listed round.
        String day = ((TextView) create.findViewById(R.id.time_tv)).getText().toString(); // tomorrow
        // Each entry holds a medical number, a name, an ID card and a mobile number; two patients
        // give the count of two checked later.
        for (String[] p : new String[][]{{"M7001", "周患者", "110101196001010011", "13900000007"}, {"M7002", "吴患者", "110101197502020028", "13900000008"}}) {
            create.findViewById(R.id.add_patient).performClick();
            Intent toAdd = next(AddPatientRoundsActivity.class);
            Activity add = open(AddPatientRoundsActivity.class, toAdd);
            type(add, R.id.et_mMedicalno, p[0]);
            type(add, R.id.et_activity_create_new_task_true_name_display, p[1]);
            type(add, R.id.tv_activity_create_new_task_birthday_selected, "60");
            type(add, R.id.id_card_et, p[2]);
            type(add, R.id.mobile_et, p[3]);
            // This row opens the department picker for the patient.
            add.findViewById(R.id.rl_info5).performClick();
            Intent toDepartment = next(SubeiRemoteActivity.class);
            Activity department = open(SubeiRemoteActivity.class, toDepartment);
            until(() -> find(department.findViewById(R.id.country_lvcountry), "全科") != null);
            find(department.findViewById(R.id.country_lvcountry), "全科").performClick();
            // The picked department goes back to the patient form by hand.
            shadowOf(add).receiveResult(toDepartment, shadowOf(department).getResultCode(), shadowOf(department).getResultIntent());
            add.findViewById(R.id.tv_right).performClick();
            // The patient form's result, which carries the patient, goes back to the create form.
            shadowOf(create).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
            Thread.sleep(1100); // the add button takes one tap a second
        }
        create.findViewById(R.id.tv_right).performClick();
        until(create::isFinishing);
        // Only the result code is handed back, with no data; the list then reloads.
        shadowOf(rounds).receiveResult(toCreate, shadowOf(create).getResultCode(), null);

        // The wait covers both the data and the rows being laid out, so `getChildAt(0)` is a real
        // row.
        until(() -> data(list).getCount() == 2 && list.getChildCount() > 1);
        View row = list.getChildAt(0); // the newest first
        assertEquals("2人", ((TextView) row.findViewById(R.id.numb_tv)).getText().toString());
        assertEquals("全科", ((TextView) row.findViewById(R.id.item_department)).getText().toString());
        assertEquals(day, ((TextView) row.findViewById(R.id.item_time_rv)).getText().toString());
        // A round created for a later day is listed as not started.
        assertEquals("未开始", ((TextView) row.findViewById(R.id.tv_task_status)).getText().toString());
    }

    @Test
    public void aRoundWithoutPatientsAndAPatientWithoutNameOrDepartmentAreRefused() throws Exception {
        open(MainActivity.class, logIn()); // the main screen keeps the doctor's hospital
        // Opened directly with no intent; submitting with no patients gives a toast and sets no
        // result.
        Activity create = open(CreateRoundsActivity.class, null);
        create.findViewById(R.id.tv_right).performClick();
        assertEquals("您还没有添加患者信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getResultIntent());

        Activity add = open(AddPatientRoundsActivity.class, null);
        type(add, R.id.et_mMedicalno, "M7003");
        add.findViewById(R.id.tv_right).performClick();
        // The patient form checks the name first, then the department.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_activity_create_new_task_true_name_display, "郑患者");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择查房科室", ShadowToast.getTextOfLatestToast());
        // A refused patient sets no result, so the create form would receive nothing.
        assertNull(shadowOf(add).getResultIntent());
    }

    @Test
    @Config(qualifiers = "h1200dp") // the seeded task's row on the screen below a published one
    public void anImageCheckNumberAddedToATaskInConsultationIsListedAndRemovedAgain() throws Exception {
        // `consultationChat` returns the intent that the seeded task's row starts.
        Activity chat = open(TeamMessageActivity.class, consultationChat());
        // The task panel becomes visible once the chat has loaded the task.
        until(() -> chat.findViewById(R.id.task_linearlayout).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.tv_ImagedataInfo).performClick();
        Intent images = next(ImageActivityForSubei.class);
        // Each opening gets a copy of the same intent, since the image list is opened three times.
        Activity none = open(ImageActivityForSubei.class, new Intent(images));
        // When refreshing ends with no rows, the empty page with its add button is shown.
        until(() -> !((SwipeRefreshLayout) none.findViewById(R.id.srl)).isRefreshing());
        none.findViewById(R.id.tv_primary).performClick(); // no image yet: the add button of the empty page
        Activity add = open(AddImageCheckActivityForSubei.class, next(AddImageCheckActivityForSubei.class));
        add.findViewById(R.id.tv_right).performClick(); // no number is refused
        assertEquals(add.getString(R.string.check_number_not_be_empty), ShadowToast.getTextOfLatestToast());
        // The number is typed with spaces in it.
        type(add, R.id.et_input_check_numb, "DR 2026 1217");
        add.findViewById(R.id.tv_right).performClick();
        until(add::isFinishing);

        Activity listed = open(ImageActivityForSubei.class, new Intent(images));
        RecyclerView rows = listed.findViewById(R.id.rv_list);
        until(() -> rows.getChildCount() == 1);
        // The listed number shows no spaces.
        assertEquals("DR20261217", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_check_num)).getText().toString());
        press(rows, 0, true); // held: the delete popup
        // Tapping the popup's content view confirms the delete.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        // After the delete the list shows its empty container.
        until(() -> listed.findViewById(R.id.ll_nodata_container).getVisibility() == View.VISIBLE);
        // Opening the list again shows that the delete reached the server.
        Activity again = open(ImageActivityForSubei.class, new Intent(images));
        until(() -> !((SwipeRefreshLayout) again.findViewById(R.id.srl)).isRefreshing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_nodata_container).getVisibility());
    }

    @Test
    @Config(qualifiers = "h1200dp") // the seeded task's row on the screen below a published one
    public void aCheckTypeChosenForATaskInConsultationIsShownOnItsCheckForm() throws Exception {
        Activity chat = open(TeamMessageActivity.class, consultationChat());
        until(() -> chat.findViewById(R.id.task_linearlayout).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.tv_CheckInfo).performClick();
        Activity checks = open(NewViewSummaryInspectionActivityForSubei.class, next(NewViewSummaryInspectionActivityForSubei.class));
        until(() -> checks.findViewById(R.id.tv_primary).isShown()); // no check yet: the add button of the empty page
        checks.findViewById(R.id.tv_primary).performClick();
        Intent toForm = next(CheckNewActivityForSubei.class);
        Activity form = open(CheckNewActivityForSubei.class, toForm);
        form.findViewById(R.id.rl_choose_check_type).performClick();
        Intent toTypes = next(ChooseCheckTypeForSubeiActivity.class);
        Activity types = open(ChooseCheckTypeForSubeiActivity.class, toTypes);
        // The chosen check type comes back through the picker's result.
        pick(form, toTypes, types, types.findViewById(R.id.province_listview), "心电图");
        assertEquals("心电图", ((TextView) form.findViewById(R.id.tv_select_datatype)).getText().toString());
    }

    @Test
    public void aPatientRemovedFromMyRoundLeavesIt() throws Exception {
        open(MainActivity.class, logIn()); // the main screen keeps the doctor's hospital
        Activity rounds = open(RemoteRoundsListActivity.class, null);
        ListView list = rounds.findViewById(R.id.mytask_listview);
        until(() -> find(list, "1人") != null); // the seeded round, with 张患者 in general practice
        // Only the row showing "1人" gets its status button tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), "1人") != null) {
                list.getChildAt(i).findViewById(R.id.tv_task_status).performClick();
            }
        }
        Activity detail = open(ViewDetailChaFangActivity.class, next(ViewDetailChaFangActivity.class));
        RecyclerView departments = detail.findViewById(R.id.rv);
        // The seeded round has one department.
        until(() -> departments.getChildCount() == 1);
        press(departments, 0, false);
        Intent toPatients = next(SetYuYueActivity.class);
        Activity patients = open(SetYuYueActivity.class, toPatients);
        RecyclerView rows = patients.findViewById(R.id.rv);
        until(() -> find(rows, "张患者") != null);
        patients.findViewById(R.id.tv_function_change).performClick(); // edit
        press(rows, 0, false); // ticked
        patients.findViewById(R.id.tv_function_change).performClick(); // delete
        // The delete asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        until(() -> rows.getChildCount() == 0);
        patients.onBackPressed();
        // Handing back the result code makes the detail screen refresh.
        shadowOf(detail).receiveResult(toPatients, shadowOf(patients).getResultCode(), null);

        // The wait covers both the end of the refresh and the department row being back.
        until(() -> !((SwipeRefreshLayout) detail.findViewById(R.id.srl)).isRefreshing() && departments.getChildCount() == 1);
        press(departments, 0, false); // the department as the server now has it
        // The department's data as the reloaded detail passes it on to the patients screen.
        SubeiChaKanXiangQingBean.DetailBean department = next(SetYuYueActivity.class).getParcelableExtra("SUBEIDETAILBEAN");
        // The patients may come back as null or as an empty list; both mean none.
        assertTrue(department.getPatients() == null || department.getPatients().isEmpty());
    }

    /** Logs doctor1 in and opens the internet hospital's task list once it has its SuBei token. */
    private static FragmentActivity tasks() throws Exception {
        open(MainActivity.class, logIn()); // the main screen keeps the doctor's hospital
        FragmentActivity tasks = open(TaskListInternetActivity.class, null);
        // Waits until the SuBei token is cached, since the task list's loads need it.
        until(() -> DemoCache.getToken() != null);
        return tasks;
    }

    /** The chat of the seeded task in consultation (7101), opened from its row of the task list. */
    private static Intent consultationChat() throws Exception {
        tasks(); // the list loads with the SuBei token that its first opening fetched
        FragmentActivity tasks = open(TaskListInternetActivity.class, null);
        // The list lives in the first fragment of the screen.
        ListView list = tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        // The wait covers both the adapter being set and the task's row being shown.
        until(() -> list.getAdapter() != null && row(list, "7101") != null);
        row(list, "7101").findViewById(R.id.tv_task_status).performClick();
        return next(TeamMessageActivity.class);
    }

    /** The shown row of that task, if any. */
    private static View row(ListView list, String taskid) {
        // The task's index among all tasks minus the first visible position gives its child index;
        // for example, task 5 with position 2 first visible is child 3. A task that is not shown
        // gives null.
        List<SubeiTask> tasks = ((SuBeiTaskListAdapter) data(list)).lists;
        for (int i = 0; i < tasks.size(); i++) {
            if (taskid.equals(String.valueOf(tasks.get(i).getId()))) {
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** Touches a row of a list whose rows listen to gestures: a tap, or held for a long press. */
    private static void press(RecyclerView rows, int position, boolean hold) throws InterruptedException {
        View row = rows.getChildAt(position);
        // The row's centre, in the list's coordinates, where the touch events are sent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Both events share this down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // Idling the main looper for a second lets the long-press timeout fire while the
            // finger is still down.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // A long press ends with CANCEL so no tap follows it; a tap ends with UP.
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), hold ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The "in progress" tab, once loaded. */
    private static ListView list(FragmentActivity tasks) throws InterruptedException {
        ListView list = tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        // More than one task in the data and more than one row laid out, so both the published and
        // the seeded task can be read.
        until(() -> list.getAdapter() != null && data(list).getCount() > 1 && list.getChildCount() > 1);
        return list;
    }

    /** The list's own adapter (the load-more footer wraps it). */
    private static ListAdapter data(ListView list) {
        // With the load-more footer added, the list's adapter is a HeaderViewListAdapter, so the
        // task adapter is unwrapped from it.
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    private static void assertNotStarted(Class<? extends Activity> screen) throws InterruptedException {
        // Idling first lets any pending start be recorded. The check then takes the next started
        // intent and passes if there is none or it names another screen.
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started == null || !started.getComponent().getClassName().equals(screen.getName()));
    }

    /** Chooses that department on the experts form through its picker. */
    private static void department(Activity experts, String name) throws Exception {
        experts.findViewById(R.id.rl_activity_create_new_task_department_selector).performClick();
        Intent toDepartments = next(SuBeiDepatmentActivity.class);
        Activity departments = open(SuBeiDepatmentActivity.class, toDepartments);
        pick(experts, toDepartments, departments, departments.findViewById(R.id.province_listview), name);
    }

    /** Taps the row with that text in a picker and hands its result to the screen that opened it. */
    private static void pick(Activity from, Intent request, Activity picker, ListView rows, String text) throws InterruptedException {
        // Waits for the picker's rows to load.
        until(() -> find(rows, text) != null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), text) != null) {
                // Both the position and the id are set to the row's child index.
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        // The tap must have set a result on the picker before it is handed back.
        assertNotNull(shadowOf(picker).getResultIntent());
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

}
