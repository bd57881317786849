/*
 * Each test drives the app's screens under Robolectric: it opens the logged-in main screen, taps a
 * row by its label, takes the Intent that the tap started from next, and either checks that
 * Intent's extras or builds the target activity from it to take the next step. The system notice
 * list, the app message list and the session rows are all reached this way, so every route starts
 * from real rows on the Messages tab. The last test uses the ReminderManager singleton, which
 * outlives the screen it updates, to push an unread count after the main screen is gone.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import static com.gartaro.mingjiaonline_doctor.TestScreens.logIn;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.row;
import static com.gartaro.mingjiaonline_doctor.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.main.activity.AppMsgActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SendArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SystemMsgActivity;
import com.gartaro.mingjiaonline_doctor.main.reminder.ReminderManager;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;
import com.netease.nim.uikit.session.activity.ConsultMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Messages tab: recent sessions with unread counts, the system notice and app message lists and where their items lead (a team message by its task's status). */
@Config(qualifiers = "h1600dp") // all sessions on one screen
public class SessionListTest extends TestApp {
    /**
     * The system notice row shows a badge of "1" and a patient row shows that patient's last
     * message. A tap on a system notice leads back to MainActivity with the AUTHENTICATION extra
     * set, and a tap on an app message leads to the task list.
     */
    @Test
    public void theNoticeRowsShowTheirUnreadCountAndOpenListsWhoseItemsRouteByAction() throws Exception {
        Activity main = mainScreen();
        View system = row(main, "系统通知");
        // The badge must be VISIBLE and also read "1", so a hidden badge that still holds old text
        // fails the test.
        assertEquals(View.VISIBLE, system.findViewById(R.id.unread_number_tip).getVisibility());
        assertEquals("1", ((TextView) system.findViewById(R.id.unread_number_tip)).getText().toString());
        assertEquals("王医生您好，我最近总是胸闷。", ((TextView) row(main, "张患者").findViewById(R.id.tv_message)).getText().toString());

        // the system notice "authentication" goes back to the main screen's Me tab
        tap(main, "系统通知");
        Intent notices = next(SystemMsgActivity.class);
        // The SystemMsgActivity is built from the captured Intent, so it gets exactly the extras
        // the Messages tab passed.
        Activity list = Robolectric.buildActivity(SystemMsgActivity.class, notices).setup().get();
        tap(list, "Verification");
        // Only the presence of the AUTHENTICATION extra is checked, not its value.
        assertNotNull(next(MainActivity.class).getStringExtra(MainActivity.AUTHENTICATION));

        // the app message "task" opens the task list on its fourth page
        Thread.sleep(600); // the items ignore a second tap within 500 ms
        tap(main, "应用消息");
        Intent apps = next(AppMsgActivity.class);
        // The app message list is opened with type TYPE_APP, and -1 as the default makes a missing
        // extra fail the test.
        assertEquals(AppMsgActivity.TYPE_APP, apps.getIntExtra("type", -1));
        tap(Robolectric.buildActivity(AppMsgActivity.class, apps).setup().get(), "Remote consultation");
        // The position extra is zero-based, so 3 is the fourth page of the task list. The default
        // 0 would not match, so the extra has to be present.
        assertEquals(3, next(TaskListActivity.class).getIntExtra("position", 0));
    }

    /**
     * Two kinds of team session go to different chats. A task team opens TeamMessageActivity with
     * the team account and its taskid in the "bundle_data" bundle. An expert consult team opens
     * ConsultMessageActivity with its orderid.
     */
    @Test
    public void aTaskTeamOpensItsTaskChatAndAnExpertTeamOpensTheConsultChatOfItsOrder() throws Exception {
        Activity main = mainScreen();
        tap(main, "心内科会诊组");
        Intent task = next(TeamMessageActivity.class);
        assertEquals("2001", task.getStringExtra("account"));
        assertEquals("7001", task.getBundleExtra("bundle_data").getString("taskid"));
        // The second tap is on the same main screen, so next has to skip to the
        // ConsultMessageActivity start that this tap made.
        tap(main, "专家咨询：陈患者");
        assertEquals("6002", next(ConsultMessageActivity.class).getBundleExtra("bundle_data").getString("orderid"));
    }

    /**
     * A "Team message" app notice opens the same task chat as the session row, with account 2001
     * and taskid 7001. That only happens after the server has reported the task.
     */
    @Test
    public void aTeamMessageNoticeOpensTheTeamChatOfItsTaskOnceTheServerReportsTheTaskOpen() throws Exception {
        tap(mainScreen(), "应用消息");
        tap(Robolectric.buildActivity(AppMsgActivity.class, next(AppMsgActivity.class)).setup().get(), "Team message");
        Intent chat = next(TeamMessageActivity.class);
        assertEquals("2001", chat.getStringExtra("account"));
        assertEquals("7001", chat.getBundleExtra("bundle_data").getString("taskid"));
    }

    /**
     * An "Article review" notice for a paper that was not approved reopens SendArticleActivity.
     * The extras are from=1, the article id "3" and the paper's title, so the editor comes up
     * already filled in.
     */
    @Test
    public void anArticleReviewNoticeOfAPaperNotApprovedOpensThePaperEditorWithItsTitle() throws Exception {
        tap(mainScreen(), "应用消息");
        tap(Robolectric.buildActivity(AppMsgActivity.class, next(AppMsgActivity.class)).setup().get(), "Article review");
        Intent paper = next(SendArticleActivity.class);
        // The default 0 makes a missing "from" extra fail.
        assertEquals(1, paper.getIntExtra("from", 0));
        assertEquals("3", paper.getStringExtra("articleId"));
        assertEquals("高血压患者如何在家测血压", paper.getStringExtra("title"));
    }

    /**
     * After MainActivity is destroyed, an unread count pushed through ReminderManager must not
     * reach the destroyed screen's tab.
     */
    @Test
    public void aClosedMainScreenNoLongerShowsTheUnreadCount() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn()).setup();
        // The TextView reference is taken before destroy so its text can still be read afterwards.
        TextView tab = main.get().findViewById(R.id.tab_session);
        main.pause().stop().destroy(); // e.g. restarted for another language
        ReminderManager.getInstance().updateSessionUnreadNum(7); // a message arrives later
        // The tab's current text is the failure message, so a failure shows what the tab actually
        // displays.
        assertFalse(tab.getText().toString(), tab.getText().toString().contains("(7)"));
    }
}
