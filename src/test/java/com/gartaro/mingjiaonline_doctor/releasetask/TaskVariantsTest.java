/*
 * Robolectric UI tests that drive the doctor app's task screens against a stub HTTP server running
 * in the same JVM, then check what lists, toasts, dialogs, result intents and server-rendered
 * pages show. Each test first logs in through logIn, which opens the login and main screens and
 * returns the login activity to use as the context of later intents. Screens are opened with the
 * TestScreens helpers: next reads the intent a click started, open or controller starts it, and
 * until polls until asynchronous server answers have arrived. The private helpers find a showing
 * dialog by one of its views, take the first row of a picker, count a list's data rows and open a
 * task's team chat from its list row. The static stubServer field and the static
 * ConsultActivity.mPublishTask are shared across tests, so a test that sets the latter puts it
 * back to null before it ends.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import static com.gartaro.mingjiaonline_doctor.TestScreens.choose;
import static com.gartaro.mingjiaonline_doctor.TestScreens.controller;
import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.open;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.TestScreens;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MakeOutReportActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.my.HosptailActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceFromNetActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.session.SupplementDocumentForNanJingActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoForNanJingActivity;
import com.netease.nim.uikit.session.activity.MasterDoctorClinicActivity;
import com.netease.nim.uikit.session.activity.SupplementDocumentActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The task variants: doctor1 publishes a transfer, a Nanjing task and a regional ECG task from their own screens and adds a document, an image check number or a report to each; he submits the transfer, searches the Nanjing experts and concludes a remote endoscopy task. */
public class TaskVariantsTest extends TestApp {
    /**
     * Kept so tests can build expected URLs from its baseUrl and so smsCode can read the codes it
     * holds in memory.
     */
    private static StubServer stubServer;

    /** In place of TestApp's: a server of its own in this JVM, as the test reads the SMS code the server keeps. */
    @BeforeClass
    public static void startServer() throws IOException {
        // Started before anything else so its baseUrl is known when the property below is set.
        stubServer = StubServer.start(0);
        // Set before TestApp.startServer runs, so that call and everything after it see this
        // server's address under app.server.
        System.setProperty("app.server", stubServer.baseUrl());
        TestApp.startServer();
    }

    @Test
    public void aTransferDownToTheCountyHospitalIsListedWithItsPatientAndDocumentsAndShownSubmitted() throws Exception {
        Activity login = logIn();
        // Extra position 5 opens the transfer list; the same intent is built again later to reload
        // that list from the server.
        FragmentActivity list = open(TaskListActivity.class, new Intent(login, TaskListActivity.class).putExtra("position", 5));
        list.findViewById(R.id.tv_right).performClick();
        // A controller is kept rather than a plain open so that picker results can be handed to
        // this same live form through newIntent.
        ActivityController<CreateTransferTaskActivity> form = controller(CreateTransferTaskActivity.class, next(CreateTransferTaskActivity.class));
        Activity create = form.get();
        // Also pins the only direction offered, so the assertion below checks its label against
        // the string resource.
        pick(create, R.id.tv_direction); // the only direction: down
        assertEquals(create.getString(R.string.referral_down), ((TextView) create.findViewById(R.id.tv_direction)).getText().toString());

        create.findViewById(R.id.tv_hospital).performClick();
        // The intent that choose returns for row 0 of the hospital picker is delivered to the form
        // as a new intent, which fills in the hospital field.
        form.newIntent(choose(open(HosptailActivity.class, next(HosptailActivity.class)), 0, CreateTransferTaskActivity.class));
        create.findViewById(R.id.tv_department).performClick();
        // The department is chosen at two levels: a category list first, then the list that row
        // opens, both shown by ProvinceFromNetActivity.
        Activity categories = open(ProvinceFromNetActivity.class, next(ProvinceFromNetActivity.class));
        form.newIntent(choose(open(ProvinceFromNetActivity.class, choose(categories, 0, ProvinceFromNetActivity.class)), 0, CreateTransferTaskActivity.class));
        assertEquals("General Practice", ((TextView) create.findViewById(R.id.tv_department)).getText().toString()); // the test runs in English
        // The doctor picker has rows only after the chosen department's doctors load, which pick
        // waits for.
        pick(create, R.id.tv_doctor);
        assertEquals("赵医生", ((TextView) create.findViewById(R.id.tv_doctor)).getText().toString());

        create.findViewById(R.id.tv_right).performClick();
        Activity patient = open(PatientInfoActivity.class, next(PatientInfoActivity.class));
        // Tapped before the case number is entered, to reach the validation toast rather than the
        // server.
        patient.findViewById(R.id.tv_right).performClick(); // a case number is required
        // Runs the work the click posted so the toast exists before it is read.
        idle();
        assertEquals(patient.getString(R.string.please_input_medical_number), ShadowToast.getTextOfLatestToast());
        ((EditText) patient.findViewById(R.id.et_mMedicalno)).setText("ZY20260017");
        ((EditText) patient.findViewById(R.id.et_activity_create_new_task_true_name_display)).setText("孙转诊");
        ((TextView) patient.findViewById(R.id.tv_activity_create_new_task_gender_selected)).setText(patient.getString(R.string.female));
        ((EditText) patient.findViewById(R.id.tv_activity_create_new_task_birthday_selected)).setText("58");
        Thread.sleep(3000); // the button takes one tap in 3 s
        patient.findViewById(R.id.tv_right).performClick();
        // The task id and page URL come from the intent that opens the transfer page; the page URL
        // is fetched directly further down to check what the server renders.
        Intent page = next(WebviewActivity.class);
        String taskid = page.getStringExtra(WebviewActivity.TASK_ID);

        FragmentActivity transfers = open(TaskListActivity.class, new Intent(login, TaskListActivity.class).putExtra("position", 5));
        transfers.findViewById(R.id.text_view_transfer_out).performClick();
        // The list lives in the first fragment of the task list screen.
        ListView rows = transfers.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        // Rows arrive from the server asynchronously, so the test waits for a non-null first item
        // before casting it.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0 && rows.getAdapter().getItem(0) != null);
        Task task = (Task) rows.getAdapter().getItem(0);
        assertEquals(taskid, task.getTaskid());
        assertEquals("ZY20260017", task.getPatientCaseid());
        // The patient info is the name, gender and age typed above, joined with single spaces.
        assertEquals("孙转诊 女 58", task.getPatient_info());
        // The leading expert id is the doctor picked from the department's list.
        assertEquals("1003", task.getLeadingExpertId());

        // a document added from the transfer page's editor is shown on the page
        Activity add = open(ImproveInfoActivity.class, new Intent().putExtra("taskid", taskid).putExtra("type", "other").putExtra("forTransfer", true));
        ((EditText) add.findViewById(R.id.et_case_des)).setText("出院小结：冠脉支架术后，转回县医院康复。");
        add.findViewById(R.id.tv_right).performClick();
        // The screen finishes once its save has been answered, so the page can be fetched only
        // after that.
        until(add::isFinishing);
        // Fetching the page over HTTP reads what the server now renders, not anything cached in
        // the app.
        try (InputStream in = new URL(page.getStringExtra(WebviewActivity.URL_PATH)).openStream()) {
            String shown = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(shown, shown.contains("孙转诊 ZY20260017") && shown.contains("出院小结：冠脉支架术后，转回县医院康复。"));
        }

        // the page menu's image item: a check number, shown on the page
        Activity check = open(AddImageCheckActivity.class, new Intent().putExtra("taskid", taskid).putExtra("forTransfer", true));
        ((EditText) check.findViewById(R.id.et_input_check_numb)).setText("CT20261218");
        check.findViewById(R.id.tv_right).performClick();
        until(check::isFinishing);
        try (InputStream in = new URL(page.getStringExtra(WebviewActivity.URL_PATH)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("CT20261218"));
        }
        // the page's submit button: the transfer is marked submitted in the list
        WebviewActivity web = open(WebviewActivity.class, page);
        // The submit dialog is shown by calling the activity's method directly instead of through
        // the page's own button.
        web.showSubmmitDialog();
        // shown finds the dialog that holds the confirm button; the button is then looked up
        // inside that dialog.
        shown(R.id.commit_btn).findViewById(R.id.commit_btn).performClick();
        // The toast is compared as English text because the tests run in English.
        until(() -> "Submitted".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh list screen is opened so its rows are reloaded from the server with the new
        // status.
        FragmentActivity again = open(TaskListActivity.class, new Intent(login, TaskListActivity.class).putExtra("position", 5));
        again.findViewById(R.id.text_view_transfer_out).performClick();
        ListView submitted = again.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        until(() -> submitted.getAdapter() != null && submitted.getAdapter().getCount() > 0 && submitted.getAdapter().getItem(0) != null);
        // The status name comes from the server's data, so it is compared as stored there, not as
        // a resource.
        assertEquals("已提交", ((Task) submitted.getAdapter().getItem(0)).getTr_status_name());
    }

    @Test
    public void aNanjingTaskIsPublishedForThePatientCheckedBySmsCodeAndItsSupplementAndImageCheckNumberAreReadBack() throws Exception {
        Activity login = logIn();
        // Position 12 and the app name select the Nanjing list; the intent is reused below to
        // reopen that list.
        Intent nanjing = new Intent(login, TaskListActivity.class).putExtra("position", 12).putExtra("appName", "南京会诊");
        open(TaskListActivity.class, nanjing).findViewById(R.id.tv_right).performClick();
        Activity consult = open(ConsultActivity.class, next(ConsultActivity.class));
        ((EditText) consult.findViewById(R.id.ed_consult)).setText("右肺结节，请协助会诊。");
        consult.findViewById(R.id.tv_right).performClick();
        Activity patient = open(NanJingPatientInfo.class, next(NanJingPatientInfo.class));
        ((EditText) patient.findViewById(R.id.idcard_numb_et)).setText("320102196502143218");
        ((EditText) patient.findViewById(R.id.name_et)).setText("钱南京");
        // Tapping next sends an SMS code and shows the dialog that asks for it.
        patient.findViewById(R.id.tv_right).performClick();
        until(() -> shown(R.id.code_et) != null);
        ((EditText) shown(R.id.code_et).findViewById(R.id.code_et)).setText("000000");
        // A code that differs from the one the server sent is entered first to reach the error
        // dialog.
        shown(R.id.code_et).findViewById(R.id.sure_tv).performClick();
        until(() -> shown(R.id.error_sure_tv) != null); // a wrong code is refused
        shown(R.id.error_sure_tv).findViewById(R.id.error_sure_tv).performClick();
        // Confirming the error brings the code dialog back, so the right code can be tried.
        until(() -> shown(R.id.code_et) != null);
        ((EditText) shown(R.id.code_et).findViewById(R.id.code_et)).setText(smsCode("13912345678"));
        // The right code is read from the stub server's own data by smsCode.
        shown(R.id.code_et).findViewById(R.id.sure_tv).performClick();

        Activity experts = open(NanJingSynergismExpertActivity.class, next(NanJingSynergismExpertActivity.class));
        RecyclerView doctors = experts.findViewById(R.id.rv_add_participate_doctor);
        until(() -> doctors.getChildCount() > 0);
        // Tapping the first expert row selects that expert before moving on.
        doctors.getChildAt(0).performClick();
        // Next opens the dialog that asks which chosen expert leads the task.
        experts.findViewById(R.id.tv_next).performClick();
        ListView leaders = shown(R.id.doctor_list).findViewById(R.id.doctor_list);
        // getView with no convert view builds the first row, and clicking it marks that expert as
        // the leader.
        leaders.getAdapter().getView(0, null, leaders).performClick(); // the leading expert
        shown(R.id.doctor_list).findViewById(R.id.sure_tv).performClick();
        Intent chat = next(TeamMessageActivity.class);
        // The chat screen carries its task under the bundle_data extra.
        String taskid = chat.getBundleExtra("bundle_data").getString("taskid");
        // The task type matches the list position the task was published from.
        assertEquals("12", chat.getBundleExtra("bundle_data").getString("tasktype"));

        ListView list = open(TaskListActivity.class, nanjing).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        assertEquals(taskid, ((Task) list.getAdapter().getItem(0)).getTaskid());
        assertEquals("钱南京", ((Task) list.getAdapter().getItem(0)).getPatient_info());

        // the supplement screen of its team chat
        Intent supplements = new Intent().putExtra("taskid", taskid).putExtra("tasktype", "12").putExtra("isMaster", true);
        // The same supplements intent is used again below to reopen the screen so it reloads its
        // rows.
        Activity docs = open(SupplementDocumentForNanJingActivity.class, supplements);
        docs.findViewById(R.id.tv_add).performClick();
        Activity add = open(ImproveInfoForNanJingActivity.class, next(ImproveInfoForNanJingActivity.class));
        ((EditText) add.findViewById(R.id.et_case_des)).setText("胸部 CT：右肺上叶结节 8 mm。");
        add.findViewById(R.id.tv_right).performClick();
        until(add::isFinishing);
        // Reopened rather than reused so its container is rebuilt from the server's rows.
        ViewGroup rows = open(SupplementDocumentForNanJingActivity.class, supplements).findViewById(R.id.ll_supplement_doc_container);
        until(() -> rows.getChildCount() > 0);
        assertEquals("胸部 CT：右肺上叶结节 8 mm。", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_description)).getText().toString());
        // an opinion added without face-to-face details (null) is stored
        int[] answer = {0};
        // Every face-to-face detail is passed as null; the handler on the main looper records the
        // message code the call replies with.
        NetTool.getInstance().doctorNanJingAddDetailToTask(docs, "", "expertopinion", taskid, "同意会诊。", "", "", null, null, null, null,
                "", "", "", "", "", new Handler(Looper.getMainLooper(), m -> {
                    // Only the what code is kept; the reply's payload is not checked.
                    answer[0] = m.what;
                    return true;
                }));
        // Waiting for a nonzero code relies on any reply using a nonzero what, as the array starts
        // at zero.
        until(() -> answer[0] != 0);
        // The test expects this call to reply with message code 15.
        assertEquals(15, answer[0]);

        // the image screen of its team chat: a check number added is listed
        Intent images = new Intent().putExtra("taskId", taskid).putExtra("taskType", "12").putExtra("taskStatus", "3");
        // This screen reads taskId, taskType and taskStatus, written differently from the taskid
        // and tasktype keys the other screens use.
        TextView edit = open(ImageForNanJingActivity.class, images).findViewById(R.id.tv_primary);
        // The primary button shows the edit label only after the screen has loaded its state from
        // the server.
        until(() -> edit.getText().toString().equals(login.getString(R.string.edit_doc)));
        edit.performClick();
        Activity check = open(AddImageCheckForNanJingActivity.class, next(AddImageCheckForNanJingActivity.class));
        ((EditText) check.findViewById(R.id.et_input_check_numb)).setText("CT20261217");
        check.findViewById(R.id.tv_right).performClick();
        until(check::isFinishing);
        RecyclerView studies = open(ImageForNanJingActivity.class, images).findViewById(R.id.rv_list);
        // Exactly one row is expected, since the task had no check number before.
        until(() -> studies.getChildCount() == 1);
        assertEquals("CT20261217", ((TextView) studies.getChildAt(0).findViewById(R.id.tv_check_num)).getText().toString());
    }

    @Test
    public void theNanjingExpertSearchListsTheDoctorsOfTheChosenDepartment() throws Exception {
        logIn();
        // Opened directly with the complaint and patient name that the Nanjing patient screen
        // would pass.
        Activity experts = open(NanJingSynergismExpertActivity.class, new Intent().putExtra("appel", "右肺结节。").putExtra("patientName", "钱南京"));
        // The add button shows a dialog whose help choice leads to the expert team screen.
        experts.findViewById(R.id.fab_add).performClick();
        shown(R.id.tv_choose_help).findViewById(R.id.tv_choose_help).performClick();
        Activity team = open(NanJingExpertTeamActivity.class, next(NanJingExpertTeamActivity.class));
        ListView doctors = team.findViewById(R.id.doctor_list), first = team.findViewById(R.id.first_list), second = team.findViewById(R.id.second_list);
        until(() -> listed(doctors) == 2); // every doctor but himself
        // Counted on the adapter as is, so this list has no header or footer rows.
        assertEquals(5, first.getAdapter().getCount()); // "all" and four departments
        // performItemClick takes the view (not needed here), the position and the row id; position
        // 2 picks the third category.
        first.performItemClick(null, 2, 2); // Medical Technology
        second.performItemClick(null, 0, 0); // Radiology
        until(() -> listed(doctors) == 1);
        // With header views, position getHeaderViewsCount() is the first data row of the adapter
        // the ListView returns.
        assertEquals("李医生", ((TextView) doctors.getAdapter().getView(doctors.getHeaderViewsCount(), null, doctors).findViewById(R.id.tv_doctor_name)).getText().toString());

        // Going back to the first category and first department starts a request for all doctors,
        // whose answer is still out when the name search below starts.
        first.performItemClick(null, 0, 0);
        second.performItemClick(null, 0, 0); // all departments, still pending when the search by name starts
        EditText name = team.findViewById(R.id.et_content);
        name.setText("李");
        // The search action of the keyboard starts the name search while the department request is
        // pending.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Several idle passes let both pending answers arrive, in whatever order they come.
        for (int i = 0; i < 10; i++) { // both answers are in
            idle();
        }
        assertEquals(1, listed(doctors)); // the search's doctor alone, without the rows of the request before it
    }

    @Test
    public void theCardPickerOfAChatOpensAndOffersTheHelpHospitalsWhereATaskTypeHidesTheArea() throws Exception {
        logIn();
        ConsultActivity.mPublishTask = null; // no task published since the app started
        // Opened with no published task, so the test fails if the screen cannot open in that
        // state.
        open(ChoseExpertsActivity.class, new Intent().putExtra("from", 0)); // as the card action of a consultation chat
        ConsultActivity.mPublishTask = new PublishTask();
        // Task type 2 is set so the screen takes the path where the area is hidden and only the
        // help hospitals are offered.
        ConsultActivity.mPublishTask.setTasktype("2");
        Activity chose = open(ChoseExpertsActivity.class, new Intent().putExtra("from", 0));
        TextView hospital = chose.findViewById(R.id.tv_hospital);
        // The hint switches to the choose-hospital prompt once the help hospitals are in.
        until(() -> chose.getString(R.string.please_choose_hospital).equals(String.valueOf(hospital.getHint()))); // the help hospitals are in
        hospital.performClick();
        // The hospital picker is started with those hospitals under the Hosptail extra.
        assertFalse(next(HosptailActivity.class).getParcelableArrayListExtra("Hosptail").isEmpty());
        // Reset so later tests see no published task.
        ConsultActivity.mPublishTask = null;
    }

    @Test
    public void aDoctorOfTheCountyHospitalChosenOnTheNanjingDoctorScreenIsHandedBackWithHisHospital() throws Exception {
        Activity login = logIn(); // doctor1, of hospital 1
        // The extras are those the Nanjing image screen passes when it changes its doctor: the
        // task, the hospital to search and its name.
        Intent change = new Intent(login, ChoseDoctorForNanjingActivity.class).putExtra("taskid", "7001").putExtra("comefrom", "test")
                .putExtra("searchHospitalid", "3").putExtra("hospitalidName", "示例县人民医院").putExtra("intentid", 2); // as the Nanjing image screen changes its doctor
        // A controller is kept so the department picker's result can be delivered to this same
        // screen through newIntent.
        ActivityController<ChoseDoctorForNanjingActivity> controller = controller(ChoseDoctorForNanjingActivity.class, change);
        Activity chose = controller.get();
        chose.findViewById(R.id.rl_activity_create_new_task_department_selector).performClick();
        Activity categories = open(ProvinceFromNetActivity.class, next(ProvinceFromNetActivity.class));
        controller.newIntent(choose(open(ProvinceFromNetActivity.class, choose(categories, 0, ProvinceFromNetActivity.class)), 0, ChoseDoctorForNanjingActivity.class));
        // Each try clicks the doctor field again, because the picker opens only once that
        // department's doctors have loaded.
        until(() -> { // the picker opens once the department's doctors are loaded
            chose.findViewById(R.id.rl_activity_create_new_task_doctor_selector).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish) != null;
        });
        // Finishing the picker without scrolling takes its first doctor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        chose.findViewById(R.id.tv_right).performClick();
        until(chose::isFinishing);
        // The chosen doctor is handed back as a parcelable in the result intent under addDoctor.
        DoctorInfo chosen = shadowOf(chose).getResultIntent().getParcelableExtra("addDoctor");
        assertEquals("赵医生", chosen.getTrueName());
        // The hospital id is the searched hospital passed in the intent, not the hospital of the
        // logged-in doctor.
        assertEquals("3", chosen.getHospitalId());
    }

    @Test
    public void aRegionalEcgTaskIsListedWithItsReportAndItsNumberFillsInThePatientOfTheNext() throws Exception {
        Activity login = logIn();
        // Position 9 opens the regional ECG list; the intent is reused below to reopen it and to
        // start a second task.
        Intent ecg = new Intent(login, TaskListActivity.class).putExtra("position", 9);
        open(TaskListActivity.class, ecg).findViewById(R.id.tv_right).performClick();
        // The create screen is shared by regional task types; this one was started from the ECG
        // list.
        Activity create = open(CreateAreaTaskActivity.class, next(CreateAreaTaskActivity.class));
        create.findViewById(R.id.tv_right).performClick(); // the ECG number is required
        idle();
        assertEquals(create.getString(R.string.in_put_ECG), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_mMedicalno)).setText("XD20261217");
        ((EditText) create.findViewById(R.id.et_activity_create_new_task_true_name_display)).setText("周心电");
        create.findViewById(R.id.rl_activity_create_new_task_gender_selector).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick(); // the first, male
        ((EditText) create.findViewById(R.id.tv_activity_create_new_task_birthday_selected)).setText("66");
        assertEquals(View.GONE, create.findViewById(R.id.llDate).getVisibility()); // no appointment time for ECG
        create.findViewById(R.id.tv_right).performClick();
        Activity experts = open(ExpertActivity.class, next(ExpertActivity.class));
        RecyclerView doctors = experts.findViewById(R.id.rv_add_participate_doctor);
        until(() -> doctors.getChildCount() > 0);
        // The end view of the first row is clicked, not the row itself, to choose that expert.
        doctors.getChildAt(0).findViewById(R.id.end).performClick();
        experts.findViewById(R.id.tv_next).performClick();
        Intent chat = next(TeamMessageActivity.class);
        String taskid = chat.getBundleExtra("bundle_data").getString("taskid");
        // The task type matches the list position it was published from.
        assertEquals("9", chat.getBundleExtra("bundle_data").getString("tasktype"));

        ListView list = open(TaskListActivity.class, ecg).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        assertEquals(taskid, ((Task) list.getAdapter().getItem(0)).getTaskid());
        // The ECG number is stored as the task's check numbers.
        assertEquals("XD20261217", ((Task) list.getAdapter().getItem(0)).getChecknos());

        // a new ECG task for the same number: the patient is filled in from it
        open(TaskListActivity.class, ecg).findViewById(R.id.tv_right).performClick();
        Activity again = open(CreateAreaTaskActivity.class, next(CreateAreaTaskActivity.class));
        ((EditText) again.findViewById(R.id.et_mMedicalno)).setText("XD20261217");
        // The auto button looks the number up and fills in the patient of the task that has it.
        again.findViewById(R.id.tv_auto).performClick();
        TextView name = again.findViewById(R.id.et_activity_create_new_task_true_name_display);
        // The name arrives from the server asynchronously, so the test waits for it.
        until(() -> name.getText().toString().equals("周心电"));

        // the report screen of its team chat, as the publishing doctor (role 1)
        Intent report = new Intent().putExtra("role", 1).putExtra("taskid", taskid).putExtra("taskType", "9");
        // Opened with the role, task id and task type the team chat passes; role 1 is the
        // publishing doctor.
        Activity write = open(MakeOutReportActivity.class, report);
        ((EditText) write.findViewById(R.id.find_pro_et)).setText("窦性心律，ST 段压低。");
        ((EditText) write.findViewById(R.id.consult_et)).setText("心肌缺血");
        // Submitting asks for confirmation in a dialog before anything is sent.
        write.findViewById(R.id.submit_tv).performClick();
        until(() -> shown(R.id.commit_btn) != null);
        shown(R.id.commit_btn).findViewById(R.id.commit_btn).performClick();
        until(write::isFinishing);
        // Reopening the screen reloads the report from the server, which shows the findings and
        // conclusion together in one view.
        TextView copy = open(MakeOutReportActivity.class, report).findViewById(R.id.expert_advice_tv);
        until(() -> copy.getText().toString().contains("窦性心律，ST 段压低。"));
        assertTrue(copy.getText().toString().contains("心肌缺血"));

        // a regional image task (type 6) shows the date row and still asks for the appointment time
        open(TaskListActivity.class, new Intent(login, TaskListActivity.class).putExtra("position", 6)).findViewById(R.id.tv_right).performClick();
        Activity image = open(CreateAreaTaskActivity.class, next(CreateAreaTaskActivity.class));
        ((EditText) image.findViewById(R.id.et_mMedicalno)).setText("YX20261217");
        // Tapped with only the number typed, to reach the first check that the ECG form skips.
        image.findViewById(R.id.tv_right).performClick();
        idle();
        // The toast is compared with a literal string rather than a resource.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEndoscopyConclusionWrittenFromTheTaskChatIsOnTheReportItOpens() throws Exception {
        Activity login = logIn();
        // Position 8 opens the remote endoscopy list, whose only task comes from the stub server's
        // data.
        ListView list = open(TaskListActivity.class, new Intent(login, TaskListActivity.class).putExtra("position", 8)).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        until(() -> list.getChildCount() > 0 && list.getAdapter().getItem(0) != null);
        assertEquals("7002", ((Task) list.getAdapter().getItem(0)).getTaskid());
        // The status view of the row opens the task's team chat.
        list.getChildAt(0).findViewById(R.id.tv_task_status).performClick();
        Activity team = open(TeamMessageActivity.class, next(TeamMessageActivity.class));
        View floating = team.findViewById(R.id.floating_linearLayout);
        // The floating button shows only after the chat has loaded the task, so the click waits
        // for it.
        until(() -> floating.getVisibility() == View.VISIBLE);
        floating.performClick();
        // The intent is kept, as receiveResult below must be given the same intent the chat
        // started.
        Intent write = next(MasterDoctorClinicActivity.class);
        Activity master = open(MasterDoctorClinicActivity.class, write);
        master.findViewById(R.id.tv_doctor_summit_clinic_result).performClick(); // an empty conclusion is not sent
        idle();
        assertFalse(master.isFinishing());
        ((EditText) master.findViewById(R.id.et_doctor_input_clinic_result)).setText("胃窦溃疡（A1 期），建议活检后复查。");
        // A full back key press, down then up, is dispatched so the screen handles it as a real
        // press.
        master.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        master.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the draft dialog asks before the edit is left
        assertFalse("back left the screen under its draft dialog", master.isFinishing());
        // Dismissing the dialog leaves the screen with its draft still typed in.
        ShadowDialog.getLatestDialog().dismiss();
        master.findViewById(R.id.tv_doctor_summit_clinic_result).performClick();
        until(master::isFinishing);

        // Delivers the conclusion screen's result to the chat as the answer to the intent it
        // started, which makes the chat open the report page.
        shadowOf(team).receiveResult(write, Activity.RESULT_OK, shadowOf(master).getResultIntent());
        // The report page URL is read from the WebviewActivity intent that the chat started.
        try (InputStream in = new URL(next(WebviewActivity.class).getStringExtra(WebviewActivity.URL_PATH)).openStream()) {
            String report = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(report, report.contains("吴患者") && report.contains("胃窦溃疡（A1 期），建议活检后复查。"));
        }
    }

    @Test
    public void theEcgDataChipOfARegionalEcgTasksChatListsItsEcgsAndOpensOne() throws Exception {
        Team team = taskChat(logIn("doctor2"), 9, "7203"); // read by doctor2 for the county hospital
        TextView chip = team.chat.findViewById(R.id.tv_ImagedataInfo_area);
        // The chip shows the ECG label only once the chat knows the task's type.
        until(() -> chip.getText().toString().equals(team.chat.getString(R.string.ECGdata)));
        chip.performClick();
        RecyclerView ecgs = open(ImageActivityForXinDian.class, next(ImageActivityForXinDian.class)).findViewById(R.id.recycler_view);
        // Two ECGs are expected for this task in the stub data.
        until(() -> ecgs.getChildCount() == 2);
        // The second row is checked against its time, as the two rows differ in it.
        assertEquals("2026-12-01 11:00", ((TextView) ecgs.getChildAt(1).findViewById(R.id.textView3)).getText().toString());
        ecgs.getChildAt(1).performClick();
        // Tapping an ECG opens the PDF by URL rather than a page.
        String pdf = next(WebviewActivity.class).getStringExtra(WebviewActivity.PDF_URL);
        // The expected URL is built from baseUrl, so it holds whatever port the server took.
        assertEquals(stubServer.baseUrl() + "files/ecg7203.pdf", pdf);
        try (InputStream in = new URL(pdf).openStream()) {
            // ISO-8859-1 maps each byte to one char, so the binary file can be read as text and
            // its header checked.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        }
    }

    @Test
    public void theImageChipOfARemoteImagingTaskOpensTheDicomViewerOfItsCheckNumber() throws Exception {
        Team team = taskChat(logIn("doctor2"), 6, "7204");
        View chip = team.chat.findViewById(R.id.tv_ImagedataInfo_area);
        // The chip is hidden until the chat has loaded the task, so the click waits for it.
        until(chip::isShown);
        chip.performClick();
        String viewer = next(WebviewActivity.class).getStringExtra(WebviewActivity.URL_PATH);
        // The viewer URL is keyed by the task id, not by the check number.
        assertEquals(stubServer.baseUrl() + "dicom.html?taskid=7204", viewer);
        try (InputStream in = new URL(viewer).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page must show the check number and the other study details together.
            assertTrue(page, page.contains("检查号 CT20261201") && page.contains("A7204") && page.contains("头颅 CT"));
        }
    }

    @Test
    public void aRemoteUltrasoundTaskIsListedForItsExpertWhoseConclusionIsOnItsReport() throws Exception {
        // doctor1 is the expert of this task, so it is in his list and its chat offers him the
        // conclusion button.
        Team team = taskChat(logIn(), 7, "7205");
        // The row's patient info is the patient's name alone here.
        assertEquals("韩患者", team.task.getPatient_info());
        View floating = team.chat.findViewById(R.id.floating_linearLayout);
        until(() -> floating.getVisibility() == View.VISIBLE);
        floating.performClick();
        Intent write = next(MasterDoctorClinicActivity.class);
        Activity master = open(MasterDoctorClinicActivity.class, write);
        ((EditText) master.findViewById(R.id.et_doctor_input_clinic_result)).setText("肝右叶低回声结节 12 mm，建议增强 CT。");
        // The conclusion is sent as typed, with no draft dialog in between.
        master.findViewById(R.id.tv_doctor_summit_clinic_result).performClick();
        until(master::isFinishing);
        // As in the endoscopy test, the result is handed to the chat, which then opens the report
        // page.
        shadowOf(team.chat).receiveResult(write, Activity.RESULT_OK, shadowOf(master).getResultIntent());
        try (InputStream in = new URL(next(WebviewActivity.class).getStringExtra(WebviewActivity.URL_PATH)).openStream()) {
            String report = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(report, report.contains("韩患者") && report.contains("肝右叶低回声结节 12 mm，建议增强 CT。"));
        }
    }

    /** A task of the list at that position (its only one) and the team chat that its row opens. */
    private static final class Team {
        /**
         * The task read from the list's first row.
         */
        Task task;
        /**
         * The team chat that row opened, kept for finding chips and floating buttons and for
         * receiving results.
         */
        Activity chat;
    }

    /**
     * Opens the list at that position, waits for its first row, checks that row's task id and then
     * taps its status view to open the team chat. The chat intent must carry the same task id, so
     * a list whose first task is another one fails here rather than later in the test.
     */
    private static Team taskChat(Activity login, int position, String taskid) throws InterruptedException {
        // The list is read from the first fragment of the task list screen, as in the tests above.
        ListView list = open(TaskListActivity.class, new Intent(login, TaskListActivity.class).putExtra("position", position))
                .getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        // Waits for a row view to exist as well as a loaded item, because the status view is
        // clicked on that row view.
        until(() -> list.getChildCount() > 0 && list.getAdapter().getItem(0) != null);
        Team team = new Team();
        team.task = (Task) list.getAdapter().getItem(0);
        assertEquals(taskid, team.task.getTaskid());
        list.getChildAt(0).findViewById(R.id.tv_task_status).performClick();
        Intent chat = next(TeamMessageActivity.class);
        assertEquals(taskid, chat.getBundleExtra("bundle_data").getString("taskid"));
        team.chat = open(TeamMessageActivity.class, chat);
        return team;
    }

    /**
     * Opens the login screen with no intent, lets TestScreens.logIn log in as that user and opens
     * the main screen with the intent it returns. The login activity is returned so later intents
     * can be built with it as their context.
     */
    private static Activity logIn(String user) throws Exception {
        Activity login = open(LoginActivity.class, null);
        open(MainActivity.class, TestScreens.logIn(login, user));
        return login;
    }

    /** The code the server sent to that phone. */
    private static String smsCode(String phone) throws ReflectiveOperationException {
        // The stub server keeps its data in a private field, so it is read by reflection.
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        // Codes are kept per phone number; if no code was sent to that phone, get returns null and
        // getAsString throws.
        return ((JsonObject) db.get(stubServer)).getAsJsonObject("codes").get(phone).getAsString();
    }

    /** The rows of a list without its header and footer views. */
    private static int listed(ListView list) {
        // A null adapter counts as no rows; otherwise header and footer views are subtracted, e.g.
        // a count of 4 with one header and one footer gives 2 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The shown dialog that holds that view. */
    private static Dialog shown(int view) {
        // Dismissed dialogs stay in the shown list, so each one is also checked for still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only the first showing dialog that holds the view is returned; null if none does.
            if (d.isShowing() && d.findViewById(view) != null) {
                return d;
            }
        }
        return null;
    }

    /** Opens the picker behind that field once it has rows, and takes its first row. */
    private static void pick(Activity screen, int field) throws InterruptedException {
        // Each try dismisses a picker left open by the last try before clicking the field again,
        // so at most one picker is showing when it is checked.
        until(() -> {
            if (shown(R.id.tv_finish) != null) {
                shown(R.id.tv_finish).dismiss();
            }
            screen.findViewById(field).performClick();
            // The picker counts as ready only when its first displayed value is non-empty, meaning
            // its rows have loaded.
            return shown(R.id.tv_finish) != null && !find(shown(R.id.tv_finish).getWindow().getDecorView(), NumberPicker.class).getDisplayedValues()[0].isEmpty();
        });
        // Finishing without scrolling takes the first row.
        shown(R.id.tv_finish).findViewById(R.id.tv_finish).performClick();
        // Runs the work the finish posted so the field shows the choice before the caller reads
        // it.
        idle();
    }

    /** Taps that row of the screen's list once it is loaded and returns the intent it starts. */
    private static Activity logIn() throws Exception {
        // doctor1 is the default user of the tests.
        return logIn("doctor1"); // it keeps the doctor's hospital
    }

    @Test
    public void twoCheckNumbersAddedToATransferWithinASecondAreBothOnItsPage() throws Exception {
        // doctor2's transfer list holds the transfer this test adds to.
        Activity login = logIn("doctor2");
        FragmentActivity transfers = open(TaskListActivity.class, new Intent(login, TaskListActivity.class).putExtra("position", 5));
        transfers.findViewById(R.id.text_view_transfer_out).performClick();
        ListView rows = transfers.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0 && rows.getAdapter().getItem(0) != null);
        Task task = (Task) rows.getAdapter().getItem(0); // doctor2's transfer of 郑转诊
        // Two add screens are opened for the same transfer before either one saves.
        Activity first = open(AddImageCheckActivity.class, new Intent().putExtra("taskid", task.getTaskid()).putExtra("forTransfer", true));
        Activity second = open(AddImageCheckActivity.class, new Intent().putExtra("taskid", task.getTaskid()).putExtra("forTransfer", true));
        ((EditText) first.findViewById(R.id.et_input_check_numb)).setText("CT20261219");
        ((EditText) second.findViewById(R.id.et_input_check_numb)).setText("MR20261219");
        first.findViewById(R.id.tv_right).performClick();
        // Both saves are sent one right after the other, so their requests overlap.
        second.findViewById(R.id.tv_right).performClick();
        // Each screen finishes once its own save is answered.
        until(() -> first.isFinishing() && second.isFinishing());
        // The transfer's page URL comes from its list row, so the page shows the server's current
        // state.
        try (InputStream in = new URL(task.getTrans_url()).openStream()) {
            String shown = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(shown, shown.contains("郑转诊 ZY20260501") && shown.contains("CT20261219") && shown.contains("MR20261219"));
        }
    }

    @Test
    public void aTransferDocumentKeepsAnAmpersandTypedInIt() throws Exception {
        logIn("doctor2");
        // Opened for an existing transfer of the stub data, with the extras the transfer page
        // passes.
        Activity add = open(ImproveInfoActivity.class, new Intent().putExtra("taskid", "8501").putExtra("type", "other").putExtra("forTransfer", true));
        ((EditText) add.findViewById(R.id.et_case_des)).setText("出院带药：阿司匹林&氯吡格雷");
        add.findViewById(R.id.tv_right).performClick();
        until(add::isFinishing);
        // server is the address field inherited from TestApp.
        try (InputStream in = new URL(server + "transfer.html?trid=8501").openStream()) {
            String shown = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page escapes the ampersand, so finding the escaped form shows the whole text,
            // ampersand included, reached the server.
            assertTrue(shown, shown.contains("出院带药：阿司匹林&amp;氯吡格雷"));
        }
    }

    @Test
    public void backFromTheReportOfARemoteClinicConclusionGoesToTheTaskList() throws Exception {
        logIn();
        // The task is published by a direct request to the stub server instead of through its
        // screens; the id is read from data.taskid of the answer.
        String taskid = JsonParser.parseString(TestScreens.read("api/remoteClinic/publishRemoteClinicTask?doctorid=1001&expertid=1002&medicalNo=MZ20261220"))
                .getAsJsonObject().getAsJsonObject("data").get("taskid").getAsString(); // a remote clinic task (type 14) of doctor1
        // The bean carries the task id and type 14, as the team chat would pass them.
        ImproveTaskDocumentBean bean = new ImproveTaskDocumentBean();
        bean.setTaskid(taskid);
        bean.setTasktype("14");
        Activity master = open(MasterDoctorClinicActivity.class, new Intent().putExtra("ImproveTaskDocumentBean", bean)); // as its team chat opens it
        View submit = master.findViewById(R.id.tv_doctor_summit_clinic_result);
        // The submit button is shown only after the screen has loaded the task.
        until(submit::isShown);
        ((EditText) master.findViewById(R.id.et_doctor_input_clinic_result)).setText("门诊结论：上呼吸道感染。");
        submit.performClick();
        // Submitting opens the report screen, and back is pressed on it.
        open(ViewReportsActivity.class, next(ViewReportsActivity.class)).onBackPressed();
        // next must find the task list as the screen started by that back press.
        next(TaskListActivity.class);
    }

    @Test
    public void aSupplementShownAfterARefreshFromTheServerIsDeletedByALongPress() throws Exception {
        logIn();
        // The supplement is stored with a direct request; the text is URL-encoded as UTF-8 so it
        // survives the query string.
        TestScreens.read("service/task/addTaskOtherDetail?taskid=7001&doctorid=1001&text=" + URLEncoder.encode("补充：心电图正常。", "UTF-8")); // doctor1's own supplement
        Activity docs = open(SupplementDocumentActivity.class, new Intent().putExtra("taskid", "7001").putExtra("tasktype", "2").putExtra("isMaster", true));
        ViewGroup rows = docs.findViewById(R.id.ll_supplement_doc_container);
        // Waits for the row holding that text, as the screen loads its rows from the server.
        until(() -> find(rows, "补充：心电图正常。") != null);
        View refresh = docs.findViewById(R.id.tv_right);
        // Refresh asks for confirmation in a dialog before it reloads.
        refresh.performClick();
        until(() -> shown(R.id.commit_btn) != null);
        shown(R.id.commit_btn).findViewById(R.id.commit_btn).performClick();
        until(refresh::isClickable); // the rows are rebuilt from the server's answer
        // Each row holding the text gets a long press, which asks to delete it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), "补充：心电图正常。") != null) {
                rows.getChildAt(i).performLongClick();
            }
        }
        // Confirms the delete in the dialog the long press opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding).performClick();
        // Polls the server's list of the task's other details until the text is gone.
        until(() -> {
            try {
                return !TestScreens.read("api/doctor/updateTaskOtherInfo?taskid=7001&doctorid=1001").contains("补充：心电图正常。");
            } catch (Exception e) {
                // read throws checked exceptions, which this lambda may not throw, so they are
                // rethrown as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
    }
}
