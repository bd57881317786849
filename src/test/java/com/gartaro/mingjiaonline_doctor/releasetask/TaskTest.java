package com.gartaro.mingjiaonline_doctor.releasetask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.netease.nim.uikit.session.activity.ExpertClinicActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The task jobs: doctor1 finds task 7001 in his task list, writes his expert opinion from its team chat, and publishes a task. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaskTest {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.startServer();
    }

    @After
    public void endProcess() throws Exception {
        for (ActivityController<?> screen : opened) { // their observers and receivers would outlive the test
            screen.pause().stop().destroy();
        }
        opened.clear();
        TestApp.endProcess();
    }

    @Test
    public void theTaskListShowsTheDoctorsTaskAndItsButtonOpensTheTaskTeamChat() throws Exception {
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
        Activity expert = open(ExpertClinicActivity.class, new Intent(write));
        until(() -> !expert.findViewById(R.id.srl).isEnabled()); // the task is loaded when the pull is turned off
        View submit = expert.findViewById(R.id.tv_expert_summit_clinic_result);
        submit.performClick(); // an empty opinion is refused
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertFalse("an empty opinion was sent", expert.isFinishing());
        ((EditText) expert.findViewById(R.id.et_expert_input_clinic_result)).setText("考虑冠心病，建议冠脉造影。");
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
        Activity login = logIn();
        tasks(login).getRootView().findViewById(R.id.tv_right).performClick();
        Activity consult = open(ConsultActivity.class, next(ConsultActivity.class));
        ((EditText) consult.findViewById(R.id.ed_consult)).setText("胸痛待查，请协助会诊。");
        consult.findViewById(R.id.tv_right).performClick();
        Activity experts = open(SynergismExpertActivity.class, next(SynergismExpertActivity.class));
        RecyclerView doctors = experts.findViewById(R.id.rv_add_participate_doctor);
        until(() -> doctors.getChildCount() > 0);
        doctors.getChildAt(0).performClick();
        String expert = ConsultActivity.selctedDoctors.get(0).getDoctorid();
        experts.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // a free consultation
        Intent chat = next(TeamMessageActivity.class);
        String taskid = chat.getBundleExtra("bundle_data").getString("taskid");

        ListView list = tasks(login);
        Task published = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // the last row may be the load-more footer
            published = task(list, i) != null && taskid.equals(task(list, i).getTaskid()) ? task(list, i) : published;
        }
        assertNotNull("the new task is not in the list", published);
        assertEquals(chat.getStringExtra("account"), published.getTid());
        assertEquals(expert, published.getLeadingExpertId());
    }

    /** Logs doctor1 in and taps the button of task 7001 in his consultation tasks. */
    private static Intent openTaskChat() throws Exception {
        ListView list = tasks(logIn());
        assertEquals("7001", task(list, 0).getTaskid());
        list.getChildAt(0).findViewById(R.id.tv_task_status).performClick();
        return next(TeamMessageActivity.class);
    }

    private static Activity logIn() throws Exception {
        Activity login = open(LoginActivity.class, null);
        MyApplication.getInstance().initSdk();
        ((EditText) login.findViewById(R.id.edit_login_account)).setText("doctor1");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("123456");
        login.findViewById(R.id.login_login_btn).performClick();
        next(MainActivity.class);
        return login;
    }

    /** The "in progress" tab of the doctor's consultation tasks (tasktype 2), once loaded. */
    private static ListView tasks(Activity from) throws InterruptedException {
        FragmentActivity tasks = open(TaskListActivity.class, new Intent(from, TaskListActivity.class).putExtra("position", 2));
        ListView list = tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
        until(() -> list.getChildCount() > 0);
        return list;
    }

    private static Task task(ListView list, int row) {
        return (Task) list.getAdapter().getItem(row);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Runs the app's threads and main looper until that screen is started (at most 15 s). */
    private static Intent next(Class<? extends Activity> screen) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            idle();
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** Runs the app until the condition holds (at most 15 s). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
