/*
 * Exercises the remote teaching screens reached from the app-message list: meetings logs a user in
 * and opens TaskList2Activity, whose pager holds an in-progress page and a finished page. Rows are
 * found by scanning shown text views for a suffix, and screens started by a click are picked up
 * with next and opened. hand passes a finished screen's result back to the screen that asked for
 * it, as Robolectric does not deliver activity results by itself. Tests mix a meeting created here
 * with meetings found by name. One test changes the static MeetingActivity.MAX_NUMB and restores
 * 200 in a finally block.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import static com.gartaro.mingjiaonline_doctor.TestScreens.all;
import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.open;
import static com.gartaro.mingjiaonline_doctor.TestScreens.tap;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.db.bean.ChatRoomBean;
import com.gartaro.mingjiaonline_doctor.main.activity.AppMsgActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.LongRangeMyHopitalActivity;
import com.gartaro.mingjiaonline_doctor.my.ChatroomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Remote teaching (job 19), entered from the app message "teaching": a meeting is created with its topic, times and a member and
 * is listed for that member and joined by its number and password (a wrong password is refused); a meeting room's chat is kept
 * on the server; the host starts and
 * ends a meeting, which moves it to the finished list, where the host's comment is stored and listed.
 */
@Config(qualifiers = "h1600dp") // all sessions on one screen
public class RemoteTeachingTest extends TestApp {
    @Test
    public void aMeetingCreatedWithItsTopicTimesAndMemberIsListedForThatMemberAndJoinedByItsNumberAndPassword() throws Exception {
        // doctor2 creates and hosts this meeting; his list is opened again later to push it to
        // members.
        FragmentActivity list = meetings("doctor2");
        list.findViewById(R.id.tv_right).performClick();
        Activity meeting = open(MeetingActivity.class, next(MeetingActivity.class));

        // The topic screen is started for a result; hand delivers that result back so the topic
        // reaches the meeting screen.
        meeting.findViewById(R.id.metting_ll).performClick();
        Intent themeIntent = next(MettingThemeActivity.class);
        Activity theme = open(MettingThemeActivity.class, themeIntent);
        ((EditText) theme.findViewById(R.id.et_name_desc)).setText("冠脉介入手术示教");
        theme.findViewById(R.id.tv_right).performClick();
        hand(theme, meeting, themeIntent);

        meeting.findViewById(R.id.add_tv).performClick();
        // The request intent is kept because receiveResult matches the result against the intent
        // that started the screen.
        Intent addIntent = next(LongRangeAddMemberActivity.class);
        Activity add = open(LongRangeAddMemberActivity.class, addIntent);
        tap(add, "王医生");
        add.findViewById(R.id.btnSelect).performClick();
        hand(add, meeting, addIntent);
        // the chosen member's row shows his title and hospital, not "null"
        TextView office = meeting.findViewById(R.id.join_list).findViewById(R.id.office_tv);
        until(() -> office.getText().length() > 0);
        assertEquals("Chief Physician", office.getText().toString());

        // Start at 9 and finish at 11 on the same next day, so the finish follows the start.
        pick(meeting, R.id.begin_ll, 9);
        pick(meeting, R.id.finish_ll, 11);
        meeting.findViewById(R.id.sure_btn).performClick();
        // The meeting screen finishing is taken as the meeting having been saved.
        until(meeting::isFinishing);

        // the host pushes the new meeting to its members and reads its invitation
        RecyclerView rooms = inProgress(meetings("doctor2"));
        // The status button on the host's row pushes the meeting; tv_sure confirms, and the row's
        // status then reads into_metting.
        row(rooms, "冠脉介入手术示教").findViewById(R.id.tv_task_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // shown is called again inside the condition because the row view can be a different child
        // once the list rebinds.
        until(() -> shown(rooms, "冠脉介入手术示教") != null && has(shown(rooms, "冠脉介入手术示教").findViewById(R.id.tv_task_status), list.getString(R.string.into_metting)));
        row(rooms, "冠脉介入手术示教").findViewById(R.id.tv_yaoqing).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View invitation = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The meeting number is shown with spaces, which are removed before it is typed into the
        // join dialog.
        String number = ((TextView) invitation.findViewById(R.id.tvMeetId)).getText().toString().replace(" ", "");
        String password = ((TextView) invitation.findViewById(R.id.tvMeetPwd)).getText().toString();

        // The member's in-progress list must show the meeting, with the host in the anchor field.
        View listed = row(inProgress(meetings("doctor1")), "冠脉介入手术示教");
        assertEquals("李医生", ((TextView) listed.findViewById(R.id.tv_anchor)).getText().toString());

        // doctor3 is not a member: he joins by the number and password, once a wrong password is refused
        FragmentActivity other = meetings("doctor3");
        // The join button lies outside the RecyclerView, so it is reached through the root view.
        inProgress(other).getRootView().findViewById(R.id.imgJoin).performClick();
        idle();
        // The join dialog fragment is found by its tag after idle lets its transaction run.
        View join = ((DialogFragment) other.getSupportFragmentManager().findFragmentByTag("JoinMettingDialogFragment")).getView();
        ((EditText) join.findViewById(R.id.etMeetingId)).setText(number);
        ((EditText) join.findViewById(R.id.etMeetingPwd)).setText(password.equals("000000") ? "111111" : "000000");
        join.findViewById(R.id.tvJoinMeeting).performClick();
        // tvTips becoming visible marks the refused password while the dialog stays open.
        until(() -> join.findViewById(R.id.tvTips).getVisibility() == View.VISIBLE);
        ((EditText) join.findViewById(R.id.etMeetingPwd)).setText(password);
        join.findViewById(R.id.tvJoinMeeting).performClick();
        // With the right password the join starts ChatroomActivity, whose chatroombean extra names
        // the meeting.
        ChatRoomBean bean = next(ChatroomActivity.class).getParcelableExtra("chatroombean");
        assertEquals("冠脉介入手术示教", bean.getName());
        row(inProgress(other), "冠脉介入手术示教"); // now one of his meetings
    }

    @Test
    public void aHospitalRowRefusedAtTheMemberLimitIsChosenWhenTappedAgainWithinIt() throws Exception {
        meetings("doctor1").findViewById(R.id.tv_right).performClick();
        open(MeetingActivity.class, next(MeetingActivity.class)); // a new meeting, with no member yet
        // The hospital screen is opened directly with its from extra rather than through a click
        // on the meeting screen.
        Activity hospital = open(LongRangeMyHopitalActivity.class, new Intent(RuntimeEnvironment.getApplication(), LongRangeMyHopitalActivity.class).putExtra("from", "0"));
        View[] row = new View[1];
        // The one-element array lets the lambda store the found view, since a lambda can only
        // capture effectively final locals.
        until(() -> (row[0] = find(hospital.findViewById(R.id.classify_list), "Medical Technology  (1)")) != null); // 李医生's
        // find returns a view inside the row; the loop climbs parents until the direct child of
        // the ListView, which holds the row's select button.
        while (!(row[0].getParent() instanceof ListView)) {
            row[0] = (View) row[0].getParent();
        }
        // MAX_NUMB is static and shared by every test, so 0 makes any choice exceed the limit, and
        // finally restores 200 even if the click throws.
        MeetingActivity.MAX_NUMB = 0;
        try {
            row[0].findViewById(R.id.select_people_img).performClick(); // refused
        } finally {
            MeetingActivity.MAX_NUMB = 200;
        }
        // The refused tap leaves the static selectAccid empty; the second tap, within the limit,
        // adds that department's single account.
        assertTrue(MeetingActivity.selectAccid.isEmpty());
        row[0].findViewById(R.id.select_people_img).performClick();
        assertEquals(List.of("doc1002"), MeetingActivity.selectAccid);
    }

    @Test
    public void theMeetingRoomsChatIsKeptOnTheServer() throws Exception {
        // An existing meeting of doctor1; tapping its status enters the room.
        row(inProgress(meetings("doctor1")), "心电图读图示教").findViewById(R.id.tv_task_status).performClick();
        Intent enter = next(ChatroomActivity.class);
        // what was said before he came, and his own line when he comes again
        ActivityController<ChatroomActivity> room = Robolectric.buildActivity(ChatroomActivity.class, enter).setup();
        View said = room.get().findViewById(R.id.recycler_view);
        until(() -> has(said, "三份心电图已上传，请王主任先看第一份。"));
        EditText line = room.get().findViewById(R.id.ed_send);
        line.setText("好的，第一份为窦性心律。");
        // 4 is EditorInfo.IME_ACTION_SEND, the action the editor's listener acts on.
        line.onEditorAction(4); // send
        idle();
        room.pause().stop().destroy();
        View again = open(ChatroomActivity.class, enter).findViewById(R.id.recycler_view);
        until(() -> has(again, "三份心电图已上传，请王主任先看第一份。") && has(again, "好的，第一份为窦性心律。"));
    }

    @Test
    public void theHostEndsAMeetingWhichMovesToTheFinishedListWhereHisCommentIsStoredAndListed() throws Exception {
        FragmentActivity list = meetings("doctor1");
        row(inProgress(list), "心衰病例讨论").findViewById(R.id.tv_task_status).performClick();
        Intent enter = next(ChatroomActivity.class);
        Activity room = open(ChatroomActivity.class, enter);
        // tv_meeting first starts the meeting after confirmation; its text then turns to
        // end_meeting, and a second confirmed tap ends the meeting and closes the room.
        room.findViewById(R.id.tv_meeting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        TextView button = room.findViewById(R.id.tv_meeting);
        until(() -> button.getText().toString().equals(room.getString(R.string.end_meeting))); // the room's status is read again
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        until(room::isFinishing);

        FragmentActivity again = meetings("doctor1");
        // A freshly opened list must show the ended meeting on its finished page.
        View ended = row(finished(again), "心衰病例讨论");
        ended.findViewById(R.id.tv_edit).performClick(); // "to be rated"
        Activity comment = open(DianPingActivity.class, next(DianPingActivity.class));
        // ck_big3 gives the four-star rating asserted below, as ck_big4 gives five stars in the
        // last test.
        comment.findViewById(R.id.ck_big3).performClick();
        ((EditText) comment.findViewById(R.id.et)).setText("讲解清楚，病例典型。");
        comment.findViewById(R.id.tv_tijiao).performClick();
        // Submitting the comment returns to TaskList2Activity, which next picks up.
        next(TaskList2Activity.class);

        View rated = row(finished(meetings("doctor1")), "心衰病例讨论");
        assertEquals("4星", ((TextView) rated.findViewById(R.id.tv_xing)).getText().toString());
        rated.findViewById(R.id.tv_task_status).performClick(); // the comment record
        // The comment record opens in a dialog; its decor view is scanned for the stored comment
        // text.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "讲解清楚，病例典型。"));
    }

    /** Logs in and opens the remote teaching screen from the app message "teaching" of the Messages tab. */
    private static FragmentActivity meetings(String user) throws Exception {
        Activity main = mainScreen(user);
        tap(main, "应用消息");
        Activity apps = open(AppMsgActivity.class, next(AppMsgActivity.class));
        tap(apps, "Remote teaching");
        return open(TaskList2Activity.class, next(TaskList2Activity.class));
    }

    private static RecyclerView inProgress(FragmentActivity list) {
        // In-progress meetings are page 0 of the pager.
        return page(list, 0);
    }

    private static RecyclerView finished(FragmentActivity list) throws InterruptedException {
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        return page(list, 1);
    }

    private static RecyclerView page(FragmentActivity list, int i) {
        List<Fragment> pages = list.getSupportFragmentManager().getFragments();
        // The page is chosen by fragment type, not order: when the first fragment is
        // RemoteteachList1Fragment and i is 1, true == false is false, giving index 1; when it is
        // not, true == false again gives 1 for i 0.
        return pages.get(pages.get(0) instanceof RemoteteachList1Fragment == (i == 0) ? 0 : 1).getView().findViewById(R.id.mytask_RecyclerView);
    }

    /** The row of that list that shows this meeting, once loaded. */
    private static View row(RecyclerView rooms, String name) throws InterruptedException {
        // until keeps no result, so shown is run once more to return the row.
        until(() -> shown(rooms, name) != null);
        return shown(rooms, name);
    }

    private static View shown(RecyclerView rooms, String name) {
        // Only attached children are scanned, so a row off screen is never found; the class's
        // h1600dp qualifier keeps all rows on one screen.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (has(rooms.getChildAt(i), name)) {
                return rooms.getChildAt(i);
            }
        }
        return null;
    }

    /** Sets the picker that the button opens to tomorrow at that hour. */
    private static void pick(Activity meeting, int button, int hour) throws InterruptedException {
        meeting.findViewById(button).performClick();
        idle();
        // The picker is a dialog fragment tagged SUBLIME_PICKER; idle lets it attach before its
        // view is read.
        View picker = ((DialogFragment) ((FragmentActivity) meeting).getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER")).getView();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls month and year over, so the last day of a month becomes the first day
        // of the next.
        day.add(Calendar.DAY_OF_MONTH, 1);
        DatePicker date = find(picker, DatePicker.class);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(picker, TimePicker.class);
        time.setHour(hour);
        time.setMinute(0);
        Button ok = null;
        // The picker holds several buttons; the loop keeps the last one that is shown and reads OK
        // in any case.
        for (View b : all(picker, Button.class)) {
            ok = b.isShown() && ((Button) b).getText().toString().equalsIgnoreCase("OK") ? (Button) b : ok;
        }
        ok.performClick();
        idle();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    private static void hand(Activity from, Activity to, Intent request) throws InterruptedException {
        // The result code and intent are read only once from has finished, then delivered to the
        // caller against the original request.
        until(from::isFinishing);
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Whether a shown text of that view or its children ends with this text. */
    private static boolean has(View v, String text) {
        // Only shown views count, and the match is by suffix, so a text "Topic: A" matches "A".
        for (View t : all(v, TextView.class)) {
            if (t.isShown() && ((TextView) t).getText().toString().endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aMemberWhoRatedAFinishedMeetingStillSeesHisStarsOnItsRow() throws Exception {
        // An existing finished meeting of which doctor2 is a member and which he has not yet
        // rated.
        row(finished(meetings("doctor2")), "房颤射频消融示教").findViewById(R.id.tv_edit).performClick(); // "to be rated"
        Activity comment = open(DianPingActivity.class, next(DianPingActivity.class));
        comment.findViewById(R.id.ck_big4).performClick();
        ((EditText) comment.findViewById(R.id.et)).setText("手术步骤清楚。");
        comment.findViewById(R.id.tv_tijiao).performClick();
        next(TaskList2Activity.class);

        View rated = row(finished(meetings("doctor2")), "房颤射频消融示教");
        // Both the stars and the rated label must be shown on the row after the list is opened
        // again.
        assertTrue(has(rated, "5星") && has(rated, "已点评"));
        // Once rated, neither the edit button nor the status button is shown.
        assertFalse(rated.findViewById(R.id.tv_edit).isShown() || rated.findViewById(R.id.tv_task_status).isShown()); // nothing left to tap
    }
}
