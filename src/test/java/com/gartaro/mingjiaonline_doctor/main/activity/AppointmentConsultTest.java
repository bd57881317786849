/*
 * Covers booking an appointment consultation and a roster row with no shifts. The booking test
 * goes from the remote consultation list (TaskListActivity at position 28) to ConsultActivity,
 * where a description is entered, then to the expert list, where the row with the matching name
 * opens YuYueHuiZhenActivity2. firstSlot waits for the roster's nested RecyclerViews to fill and
 * returns the first slot. Booking that slot and pressing Next starts a team chat whose extras
 * carry the task id, the type and the team account. The same booking intent is reopened to check
 * that the slot cannot be booked again, and listed polls each doctor's list for that task.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.open;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.db.bean.PaiBanData;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.main.adapter.PaibanAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SynergismExpertActivity2;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Booking an appointment consultation (job 18): doctor2 books a free slot of doctor1's duty roster; the new remote consultation is listed for both and the slot is taken; a roster row of a day without shifts shows no marks. */
public class AppointmentConsultTest extends TestApp {
    @Test
    public void aBookedSlotCreatesATaskListedForBothDoctorsAndTheSlotIsTaken() throws Exception {
        Activity main = mainScreen("doctor2");
        // getRootView reaches the TaskListActivity window, whose title bar holds the right button
        // that starts a consultation.
        remoteConsultations(main).getRootView().findViewById(R.id.tv_right).performClick();
        Activity consult = open(ConsultActivity.class, next(ConsultActivity.class));
        ((EditText) consult.findViewById(R.id.ed_consult)).setText("心悸反复发作，请王主任远程会诊。");
        consult.findViewById(R.id.tv_right).performClick();
        Activity experts = open(SynergismExpertActivity2.class, next(SynergismExpertActivity2.class));
        RecyclerView doctors = experts.findViewById(R.id.rv_add_participate_doctor);
        // Expert rows load asynchronously, so the loop below runs only after at least one is
        // bound.
        until(() -> doctors.getChildCount() > 0);
        View doctor1 = null;
        for (int i = 0; i < doctors.getChildCount(); i++) {
            TextView name = doctors.getChildAt(i).findViewById(R.id.tv_doctor_name);
            // The loop keeps the last row whose name matches; if none matches, doctor1 stays null
            // and the click throws.
            doctor1 = name.getText().toString().equals("王医生") ? doctors.getChildAt(i) : doctor1;
        }
        doctor1.performClick();
        // The booking intent is kept so that the same roster can be opened again once the slot is
        // taken.
        Intent booking = next(YuYueHuiZhenActivity2.class);

        Activity days = open(YuYueHuiZhenActivity2.class, booking);
        TextView slot = firstSlot(days);
        assertEquals("08:00-10:00", slot.getText().toString());
        slot.performClick();
        days.findViewById(R.id.tv_next).performClick();
        Intent chat = next(TeamMessageActivity.class);
        // The task id and type come from the chat intent's bundle_data, and type 28 matches the
        // list position remoteConsultations opens.
        String taskid = chat.getBundleExtra("bundle_data").getString("taskid");
        assertEquals("28", chat.getBundleExtra("bundle_data").getString("tasktype"));

        // the slot is taken: it is not chosen, and Next books nothing
        Activity again = open(YuYueHuiZhenActivity2.class, booking);
        firstSlot(again).performClick();
        again.findViewById(R.id.tv_next).performClick();
        // A taken slot is not selected, so Next only shows this prompt and leaves the screen open.
        until(() -> "请选择可预约的时段".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        // The team account comes from the chat intent's account extra, and both doctors' lists
        // must show a Task with that id and team.
        listed(main, taskid, chat.getStringExtra("account"));
        listed(mainScreen("doctor1"), taskid, chat.getStringExtra("account"));
    }

    @Test
    public void aRosterRowReboundToADayWithoutShiftsShowsNoMarks() throws Exception {
        mainScreen("doctor1");
        RecyclerView grid = open(PaibanActivity.class, null).findViewById(R.id.rv_paiban);
        // Waiting for three children in the first row's container makes sure a day with shifts was
        // bound before the data is replaced.
        until(() -> grid.getChildCount() > 0 && ((ViewGroup) grid.getChildAt(0).findViewById(R.id.ll_item_paiban)).getChildCount() == 3);
        // the day's shifts taken off, its row comes again with none (the stand-in lists only days with shifts)
        PaiBanData.PaibanDate day = new PaiBanData().new PaibanDate();
        day.dateTime = "2026-12-21";
        day.shifts = "";
        ((PaibanAdapter) grid.getAdapter()).setData(new ArrayList<>(List.of(day)));
        grid.getAdapter().notifyDataSetChanged();
        idle();
        // Rebinding row 0 to the day without shifts must remove the marks left by the earlier
        // binding.
        assertEquals(0, ((ViewGroup) grid.getChildAt(0).findViewById(R.id.ll_item_paiban)).getChildCount());
    }

    /** The first time slot of the first day of the expert's roster that has one, once loaded. */
    private static TextView firstSlot(Activity days) throws InterruptedException {
        RecyclerView shifts = days.findViewById(R.id.rv_banci);
        until(() -> shifts.getChildCount() > 0 && ((RecyclerView) shifts.getChildAt(0).findViewById(R.id.rv_shangxiawu)).getChildCount() > 0);
        // The cast requires each slot view in the inner list to be a TextView itself.
        return (TextView) ((RecyclerView) shifts.getChildAt(0).findViewById(R.id.rv_shangxiawu)).getChildAt(0);
    }

    /** The doctor's remote consultations (tasktype 28, in progress) come to hold that task with that team. */
    private static void listed(Activity from, String taskid, String tid) throws InterruptedException {
        ListView list = remoteConsultations(from);
        until(() -> {
            // The adapter is checked on every pass, so the poll returns false until the fragment
            // has set one.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object task = list.getAdapter().getItem(i); // the last row may be the load-more footer
                // The id and the team must match on the same row.
                if (task instanceof Task && taskid.equals(((Task) task).getTaskid()) && tid.equals(((Task) task).getTid())) {
                    return true;
                }
            }
            return false;
        });
    }

    private static ListView remoteConsultations(Activity from) {
        // Each call opens a fresh TaskListActivity, and the list is taken from the view of its
        // first fragment.
        FragmentActivity tasks = open(TaskListActivity.class, new Intent(from, TaskListActivity.class).putExtra("position", 28));
        return tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mytask_listview);
    }
}
