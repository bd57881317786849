/*
 * Runs the patient screens in Robolectric against the server data the tests expect. Each test logs
 * in on MainActivity, taps its way forward, and builds every following screen from the intent that
 * `next` returns for it. Loads that finish later are awaited by polling with `until`, often for a
 * view that shows a given text. `row` climbs from a matched text view to its RecyclerView item, so
 * a click reaches the item's listener. Groups and tags are created on the server and then read
 * back, either by building a screen again from the same intent or by pausing and resuming it.
 */
package com.gartaro.mingjiaonline_doctor.mypatient;

import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.logIn;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.main.activity.DangAnXiangQingActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.DangAnXiangQingJianChaJianYanActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.PatientInfo2Activity;
import com.gartaro.mingjiaonline_doctor.my.AddPatientActivity;
import com.gartaro.mingjiaonline_doctor.my.EditGroupActivity;
import com.gartaro.mingjiaonline_doctor.my.ManagerGroupActivity;
import com.gartaro.mingjiaonline_doctor.tools.PageRouter;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The patient jobs: the doctor's patients from the server, a tap opens the chat; a patient's record and its visits. */
public class PatientsTest extends TestApp {
    @Test
    public void theMeTabListsThePatientsFromTheServerATapOpensTheChatAndTheSearchFilters() throws Exception {
        // `logIn` supplies the starting intent, and `setup` takes the screen through create, start
        // and resume so its views and first loads exist.
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.patient_ll).performClick();
        // The tap only records the intent, so the list is built from that intent to get the extras
        // its caller put in it.
        Activity list = Robolectric.buildActivity(MyPatientActivty3.class, next(MyPatientActivty3.class)).setup().get();
        // A one-element array lets the lambda hand the found view out, because locals captured by
        // a lambda must be effectively final.
        View[] row = new View[1];
        until(() -> (row[0] = find(list.findViewById(R.id.rv), "张患者")) != null);
        View item = row[0];
        // `find` returns the inner text view, but clicks are handled by the item view, which is a
        // direct child of the RecyclerView. The climb stops at that child and assumes the text
        // sits inside a row.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        // The row's click carries the patient's chat account as the `account` extra.
        assertEquals("pat5001", next(P2PMessageActivity2.class).getStringExtra("account"));

        ((EditText) list.findViewById(R.id.et_shuru)).setText("陈"); // the search asks the server for the matching patients only
        // Search results are shown in the `vp` view, not in the `rv` list that held the full list.
        View results = list.findViewById(R.id.vp);
        until(() -> find(results, "陈患者") != null);
        // The filtered results no longer hold the patient who was listed before.
        assertNull(find(results, "张患者"));
    }

    @Test
    @Config(qualifiers = "h1200dp") // the record's visits are below a tall header
    public void theRecordShowsThePatientAndItsVisitsAndAVisitOpensItsDetail() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        // Opens the record through the router by page URL, with only the patient's `accId` as
        // parameter.
        PageRouter.openPageByUrl(main, PageRouter.PATIENT_INFO_PAGE, Collections.singletonMap("accId", "pat5001"));
        Activity record = Robolectric.buildActivity(PatientInfo2Activity.class, next(PatientInfo2Activity.class)).setup().get();
        RecyclerView visits = record.findViewById(R.id.rv);
        // Four items means one header plus three visits.
        until(() -> visits.getAdapter().getItemCount() == 4); // a header and a row per visit
        assertEquals("张患者", ((TextView) record.findViewById(R.id.xingming)).getText().toString());
        assertEquals("56岁", ((TextView) record.findViewById(R.id.nianling)).getText().toString());
        // Idling lets the RecyclerView lay out its children, so `getChildAt` returns real rows.
        idle();
        // Child 0 is the header, so child 1 is the first visit.
        visits.getChildAt(1).performClick();
        Intent detail = next(DangAnXiangQingActivity.class);
        assertEquals("8001", detail.getStringExtra("emrId"));
        Activity visit = Robolectric.buildActivity(DangAnXiangQingActivity.class, detail).setup().get();
        TextView hospital = visit.findViewById(R.id.jiuzhenyiyuan);
        // The hospital field fills in only after the visit's detail has loaded.
        until(() -> "示例市第一人民医院".contentEquals(hospital.getText()));
        visits.getChildAt(3).performClick(); // a visit the patient filled in opens the report page of its type
        Intent report = next(DangAnXiangQingJianChaJianYanActivity.class);
        assertEquals("9001", report.getStringExtra("reportid"));
        assertEquals("CHECK_REPORT", report.getStringExtra("type"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aGroupAndATagOfTheDoctorsOwnAreListedWithTheirTwoPatients() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.patient_ll).performClick();
        ActivityController<MyPatientActivty3> list = Robolectric.buildActivity(MyPatientActivty3.class, next(MyPatientActivty3.class)).setup();
        list.get().findViewById(R.id.tv_fenzhuguanli).performClick();
        Activity groups = Robolectric.buildActivity(ManagerGroupActivity.class, next(ManagerGroupActivity.class)).setup().get();
        groups.findViewById(R.id.tvBuild).performClick();
        // The build button opens a naming dialog, and it is the latest one shown.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.etGroupName)).setText("心衰随访");
        name.findViewById(R.id.tvSure).performClick();
        // The group list shows two spaces before the count, while the main patient list shows one
        // (as the last check of this test shows).
        row(groups.findViewById(R.id.rvGroup), "心衰随访  (0)").performClick();
        Intent open = next(EditGroupActivity.class);
        Activity edit = Robolectric.buildActivity(EditGroupActivity.class, open).setup().get();
        TextView count = edit.findViewById(R.id.tvPatientCounts);
        until(() -> "患者（0）".contentEquals(count.getText())); // the group is found on the server
        edit.findViewById(R.id.imgAdd).performClick();
        Activity add = Robolectric.buildActivity(AddPatientActivity.class, next(AddPatientActivity.class)).setup().get();
        row(add.findViewById(R.id.rvPatinet), "张患者").performClick();
        row(add.findViewById(R.id.rvPatinet), "陈患者").performClick();
        add.findViewById(R.id.tvSure).performClick();
        until(add::isFinishing);
        // A second screen built from the same intent reads the members from the server again
        // instead of reusing the first screen's state.
        View members = Robolectric.buildActivity(EditGroupActivity.class, open).setup().get().getWindow().getDecorView();
        until(() -> find(members, "张患者") != null && find(members, "陈患者") != null);
        // Pausing and resuming the main list makes it reload, so the group's count becomes 2.
        list.pause().resume();
        until(() -> find(list.get().findViewById(R.id.rv), "心衰随访 (2)") != null);

        Activity tags = Robolectric.buildActivity(HuanZheBiaoQianActivity.class).setup().get(); // the tag list: no screen starts it
        find(tags.getWindow().getDecorView(), tags.getString(R.string.xinjian)).performClick();
        Activity tag = Robolectric.buildActivity(BianJiBiaoQianActivity.class, next(BianJiBiaoQianActivity.class)).setup().get();
        EditText tagName = tag.findViewById(R.id.et_name);
        tagName.setText("糖尿病随访");
        shadowOf(tag).setCurrentFocus(tagName); // the field being typed in
        // Sending from the name field is what creates the tag, and the toast confirms it.
        tagName.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(() -> "标签创建成功".equals(ShadowToast.getTextOfLatestToast()));
        tag.findViewById(R.id.iv_jia).performClick();
        Activity pick = Robolectric.buildActivity(TianJiaHuanZheActivty.class, next(TianJiaHuanZheActivty.class)).setup().get();
        ((CheckBox) row(pick.findViewById(R.id.rv), "张患者").findViewById(R.id.ckbox)).setChecked(true);
        ((CheckBox) row(pick.findViewById(R.id.rv), "陈患者").findViewById(R.id.ckbox)).setChecked(true);
        // The confirm button sits in the title bar, not in the list.
        find(pick.findViewById(R.id.title_view), "确定").performClick();
        until(pick::isFinishing);
        until(() -> find(tag.findViewById(R.id.rv), "张患者") != null && find(tag.findViewById(R.id.rv), "陈患者") != null);
        View tagList = tags.getWindow().getDecorView(); // the tag list is read again
        until(() -> find(tagList, "糖尿病随访 (2)") != null && find(tagList, "张患者、陈患者") != null);

        tag.findViewById(R.id.iv_jian).performClick(); // delete mode: a patient's box is tapped twice before the answer
        idle();
        View box = row(tag.findViewById(R.id.rv), "张患者").findViewById(R.id.ckbox);
        // The toast count is taken before the taps, so any error toast raised by the double tap
        // makes the later check fail.
        int toasts = ShadowToast.shownToastCount();
        // Two taps in a row, with no idle between, send the second before the first answer
        // arrives.
        box.performClick();
        box.performClick();
        until(() -> find(tag.findViewById(R.id.rv), "张患者") == null);
        // Ten idle passes give the later answer time to come back and be handled.
        for (int i = 0; i < 10; i++) {
            idle(); // the second answer too
        }
        assertEquals(toasts, ShadowToast.shownToastCount()); // no error shown
        // `row` waits for the other patient, showing that the double tap removed only the tapped
        // one.
        row(tag.findViewById(R.id.rv), "陈患者");
    }

    @Test
    public void aRenamedGroupStillListsThePatientsAddedToIt() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.patient_ll).performClick();
        Robolectric.buildActivity(MyPatientActivty3.class, next(MyPatientActivty3.class)).setup().get().findViewById(R.id.tv_fenzhuguanli).performClick();
        Activity groups = Robolectric.buildActivity(ManagerGroupActivity.class, next(ManagerGroupActivity.class)).setup().get();
        groups.findViewById(R.id.tvBuild).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.etGroupName)).setText("术后随访");
        name.findViewById(R.id.tvSure).performClick();
        row(groups.findViewById(R.id.rvGroup), "术后随访  (0)").performClick();
        // The controller is kept so the screen can be paused and resumed after the rename.
        ActivityController<EditGroupActivity> edit = Robolectric.buildActivity(EditGroupActivity.class, next(EditGroupActivity.class)).setup();
        TextView count = edit.get().findViewById(R.id.tvPatientCounts);
        until(() -> "患者（0）".contentEquals(count.getText()));
        EditText groupName = edit.get().findViewById(R.id.etGroupName);
        groupName.setText("术后复查");
        groupName.onEditorAction(EditorInfo.IME_ACTION_UNSPECIFIED); // the rename
        // Idling lets the rename request finish before patients are added.
        idle();
        edit.get().findViewById(R.id.imgAdd).performClick();
        Activity add = Robolectric.buildActivity(AddPatientActivity.class, next(AddPatientActivity.class)).setup().get();
        row(add.findViewById(R.id.rvPatinet), "张患者").performClick();
        add.findViewById(R.id.tvSure).performClick();
        until(add::isFinishing);
        edit.pause().resume(); // back on the renamed group: it is read again under its new name
        // After the reload the renamed group counts the one added patient.
        until(() -> "患者（1）".contentEquals(count.getText()));
    }

    /** The list row (the child of the RecyclerView) that shows the text, once it is there. */
    private static View row(View list, String text) throws InterruptedException {
        // Same one-element array as above, so the lambda can return the match.
        View[] found = new View[1];
        until(() -> (found[0] = find(list, text)) != null);
        View item = found[0];
        // Climbs to the direct child of the RecyclerView, which is the view that carries the row's
        // click listener.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        return item;
    }
}
