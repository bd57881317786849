/*
 * Drives the remote outpatient flow through Robolectric screens. publish logs in, opens the task
 * list at position 14, fills the patient form, picks hospital, department and doctor on
 * OutpatientActivity, and returns the intent of the team chat that the last click starts. The
 * tests check that intent against the in-progress list and reuse the medical number to look the
 * patient up again. They also exercise the refusals of the form and of the outpatient screen, and
 * open the two image-check screens directly with the extras those screens read. The class keeps no
 * fields, so tests share only what the app and its server keep.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.db.bean.ImageData;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Job 17, remote outpatient: from the task list at position 14 (which nothing starts), a patient is sent to a doctor of a help hospital. */
public class RemoteOutpatientTest extends TestApp {
    @Test
    public void anOutpatientTaskForMyPatientAndTheChosenDoctorOpensItsTeamChatIsListedAndItsRecordIsFoundAgain() throws Exception {
        // publish returns the Intent that started TeamMessageActivity without opening it; its
        // bundle_data holds the new task's id and type, and its account extra is the team id
        // compared below.
        Intent chat = publish("MZ2026001", "钱患者");
        String taskid = chat.getBundleExtra("bundle_data").getString("taskid");
        assertEquals("14", chat.getBundleExtra("bundle_data").getString("tasktype"));

        // A new TaskListActivity is opened here, so the list is read after the task was published.
        ListView list = tasks();
        Task published = null;
        // Each row is checked: a non-Task row passes the type check by the first half of the or,
        // and the Task whose id equals the published one is kept in published.
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // the last row may be the load-more footer
            Object row = list.getAdapter().getItem(i);
            published = row instanceof Task && taskid.equals(((Task) row).getTaskid()) ? (Task) row : published;
            assertTrue(!(row instanceof Task) || ((Task) row).getTasktype() == 14); // outpatient tasks only (not doctor1's consultation 7001 or endoscopy 7002)
        }
        // The list row's team id must equal the account the chat was opened for, which ties the
        // listed task to its chat.
        assertEquals(chat.getStringExtra("account"), published.getTid());

        // A new create form is opened; its lookup should now match the patient that publish saved
        // under this number.
        Activity again = patientInfo(); // the number now finds the patient
        type(again, R.id.et_mMedicalno, "MZ2026001");
        // tv_auto starts the lookup by number; the name field is filled later, which is why the
        // test waits on its length before comparing.
        again.findViewById(R.id.tv_auto).performClick();
        EditText name = again.findViewById(R.id.et_activity_create_new_task_true_name_display);
        until(() -> name.length() > 0);
        assertEquals("钱患者", name.getText().toString());
    }

    @Test
    public void anEmptyNumberAnUnknownNumberAndNoDoctorOrHospitalChosenAreRefused() throws Exception {
        // One form serves all three refusals in turn: an empty number, an unknown number, then the
        // outpatient screen with nothing chosen.
        open(MainActivity.class, logIn()); // the main screen keeps the doctor's hospital
        Activity info = patientInfo();
        info.findViewById(R.id.tv_right).performClick();
        assertEquals(info.getString(R.string.please_input_medical_number), ShadowToast.getTextOfLatestToast());
        // idle lets any pending start run before the check; a null intent also passes, as it means
        // nothing was started at all.
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started == null || !started.getComponent().getClassName().equals(OutpatientActivity.class.getName()));

        // An unknown number ends in the no-patient toast instead of a filled name.
        type(info, R.id.et_mMedicalno, "MZ2026999");
        info.findViewById(R.id.tv_auto).performClick();
        until(() -> info.getString(R.string.no_p_info).equals(ShadowToast.getTextOfLatestToast()));

        // With a number present, tv_right still moves on to OutpatientActivity even though the
        // lookup found nobody, as the next line's open shows.
        info.findViewById(R.id.tv_right).performClick();
        Activity outpatient = open(OutpatientActivity.class, next(OutpatientActivity.class));
        // Tapping the department row before any hospital is chosen is refused with a toast.
        outpatient.findViewById(R.id.department_ll).performClick();
        assertEquals(outpatient.getString(R.string.please_choose_hospital), ShadowToast.getTextOfLatestToast());
        // Next with no doctor chosen shows a dialog instead of leaving the screen.
        outpatient.findViewById(R.id.tv_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // asks for a doctor
    }

    @Test
    public void anImageCheckNumberAddedToAnOutpatientTaskIsListedWithItsImages() throws Exception {
        // publish supplies the id of a real, new outpatient task for the add screen.
        String taskid = publish("MZ2026002", "孙患者").getBundleExtra("bundle_data").getString("taskid");
        Intent toAdd = new Intent(RuntimeEnvironment.getApplication(), AddImageCheckActivityForYuanChengMenZhen.class).putExtra("taskid", taskid);
        Activity add = open(AddImageCheckActivityForYuanChengMenZhen.class, toAdd); // nothing starts it: opened with the extra it reads
        add.findViewById(R.id.tv_right).performClick(); // no number is refused
        assertEquals(add.getString(R.string.check_number_not_be_empty), ShadowToast.getTextOfLatestToast());
        // The number is typed with spaces; the stored study id asserted at the end has them
        // removed.
        type(add, R.id.et_input_check_numb, "MR 2026 1218");
        add.findViewById(R.id.tv_right).performClick();
        // The add screen finishing is taken as the number having been saved.
        until(add::isFinishing);

        // The image screen reads taskId, taskType and taskStatus; "14" matches the outpatient task
        // type checked in the first test.
        Intent toImages = new Intent(RuntimeEnvironment.getApplication(), ImageActivityForYuanChengMenZhen.class).putExtra("taskId", taskid).putExtra("taskType", "14").putExtra("taskStatus", "3");
        RecyclerView rows = open(ImageActivityForYuanChengMenZhen.class, toImages).findViewById(R.id.rv_list); // nor this one
        // Exactly one row is expected because the task is new, so the only listed check is the
        // number just added.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("MR20261218", ((ImageData.ImageItem) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0)).getStudyid());
    }

    /** Publishes an outpatient task for a new patient with 赵医生 of the county hospital; the intent of its team chat. */
    private static Intent publish(String number, String name) throws Exception {
        open(MainActivity.class, logIn()); // the main screen keeps the doctor's hospital
        Activity info = patientInfo();
        type(info, R.id.et_mMedicalno, number);
        type(info, R.id.et_activity_create_new_task_true_name_display, name);
        type(info, R.id.tv_activity_create_new_task_birthday_selected, "33");
        // tv_right submits the patient form and starts OutpatientActivity, which next picks up and
        // open starts for real.
        info.findViewById(R.id.tv_right).performClick();
        Activity outpatient = open(OutpatientActivity.class, next(OutpatientActivity.class));

        // Hospital, department and doctor are chosen in this order; the second test shows the
        // department row refuses while no hospital is chosen.
        outpatient.findViewById(R.id.hospital_ll).performClick();
        tapFirst(outpatient.findViewById(R.id.hospital_list)); // the county hospital, whose superior is doctor1's
        tapFirst(outpatient.findViewById(R.id.second_list)); // its general practice
        RecyclerView doctors = outpatient.findViewById(R.id.rv_add_participate_doctor);
        // The wait is on the name appearing anywhere in the doctor list, but the first child is
        // tapped, so this relies on that doctor being the first row.
        until(() -> find(doctors, "赵医生") != null);
        doctors.getChildAt(0).performClick();
        outpatient.findViewById(R.id.tv_next).performClick();
        // Returns the intent of the team chat that tv_next started, leaving it to the caller to
        // open or inspect.
        return next(TeamMessageActivity.class);
    }

    /** The task list at position 14 and its create button. */
    private static Activity patientInfo() throws InterruptedException {
        FragmentActivity tasks = open(TaskListActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskListActivity.class).putExtra("position", 14));
        // The create button starts OutPatientInfoActivity, which next returns and open turns into
        // a running screen.
        tasks.findViewById(R.id.tv_right).performClick();
        return open(OutPatientInfoActivity.class, next(OutPatientInfoActivity.class));
    }

    /** The "in progress" tab at position 14, once loaded. */
    private static ListView tasks() throws InterruptedException {
        FragmentActivity tasks = open(TaskListActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskListActivity.class).putExtra("position", 14));
        // The first fragment of the task list holds the in-progress ListView; waiting for a child
        // ensures a row is laid out before callers read the adapter.
        ListView list = tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        until(() -> list.getChildCount() > 0);
        return list;
    }

    /** Taps the first row once the list has one. */
    private static void tapFirst(ListView rows) throws InterruptedException {
        until(() -> rows.getChildCount() > 0);
        // performItemClick with position 0 and id 0 fires the list's item listener as a tap on the
        // first row would.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
    }
}
