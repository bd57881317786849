/*
 * Exercises article features through the UI after logging in with TestScreens.logIn: the Me tab's
 * article screen, the chat panel's article and card actions, deleting and publishing an article,
 * and sharing a bookmarked article to a team. A screen is reached by clicking and then built from
 * the intent next yields. Rows are found by searching for a title text with find, then climbing
 * parents until a view holding the needed control, or a direct child of a list, is reached.
 * Effects that pass through the server are confirmed by rebuilding a screen from the same intent
 * and polling with until, or by polling a server path with read.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.logIn;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.read;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectFriendForSendCardActivity;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectTeamListForArticlesActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.netease.nim.uikit.session.HealthEducationActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The article jobs: the doctor's own and bookmarked articles from the Me tab, and an article sent into a chat. */
public class ArticlesTest extends TestApp {
    @Test
    public void theMeTabShowsTheDoctorsPublishedAndBookmarkedArticles() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.rl_wenzhangshoucang).performClick();
        ArticleActivity screen = Robolectric.buildActivity(ArticleActivity.class, next(ArticleActivity.class)).setup().get();
        View articles = screen.getWindow().getDecorView();
        // Both a published and a bookmarked title must be present before the pages are recreated.
        until(() -> find(articles, "冬季如何预防心血管病") != null && find(articles, "胸部 CT 报告怎么看") != null);

        // commitNow detaches and attaches each fragment synchronously, destroying and rebuilding
        // its view, and the same titles must come back.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) { // as a pager makes a page's view again
            screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        }
        until(() -> find(articles, "冬季如何预防心血管病") != null && find(articles, "胸部 CT 报告怎么看") != null);
    }

    @Test
    public void theChatsArticleActionSendsTheChosenArticleIntoTheChat() throws Exception {
        SessionHelper.startP2PSession(Robolectric.buildActivity(MainActivity.class, logIn()).setup().get(), "doc1002");
        Intent open = next(P2PMessageActivity2.class);
        Activity chat = Robolectric.buildActivity(P2PMessageActivity2.class, open).setup().get();
        idle();
        // The more button reveals the actions layout, and the parent of the article label is the
        // view that is clicked.
        chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        ((View) find(chat.findViewById(R.id.actionsLayout), chat.getString(R.string.input_panel_article)).getParent()).performClick();
        Intent pick = next(HealthEducationActivity.class);
        // The picker must be told the chat partner's account.
        assertEquals("doc1002", pick.getStringExtra("receiveAccount"));
        Activity picker = Robolectric.buildActivity(HealthEducationActivity.class, pick).setup().get();
        View[] title = new View[1];
        // The one-element array lets the lambda pass the found view out of the poll.
        until(() -> (title[0] = find(picker.getWindow().getDecorView(), "胸部 CT 报告怎么看")) != null);
        View row = title[0];
        // Climbs from the title to the nearest ancestor that contains the send control.
        while (row.findViewById(R.id.fasongrongqi) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.fasongrongqi).performClick();
        // The picker finishes once the article is sent.
        until(picker::isFinishing);

        // the reopened chat reads its history from the server
        Activity again = Robolectric.buildActivity(P2PMessageActivity2.class, open).setup().get();
        until(() -> find(again.findViewById(R.id.messageListView), "胸部 CT 报告怎么看") != null);
    }

    @Test
    public void anArticleDeletedLeavesTheListAndOnePublishedWithItsPdfIsListed() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.rl_wenzhangshoucang).performClick();
        Intent open = next(ArticleActivity.class);
        View articles = Robolectric.buildActivity(ArticleActivity.class, open).setup().get().getWindow().getDecorView();
        View[] title = new View[1];
        until(() -> (title[0] = find(articles, "高血压患者如何在家测血压")) != null); // not yet sent to review: it can be deleted
        View row = title[0];
        while (row.findViewById(R.id.item_delete) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_delete).performClick();
        // The delete asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        until(() -> find(articles, "高血压患者如何在家测血压") == null);

        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guide.pdf");
        // A minimal PDF header and end marker are written into the cache dir, so the picked URI
        // points at a real file.
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        Activity send = Robolectric.buildActivity(SendArticleActivity.class).setup().get(); // a web page's bridge opens it
        ((EditText) send.findViewById(R.id.title_et)).setText("高血压患者的日常用药指南");
        send.findViewById(R.id.add_rel).performClick();
        // The add button asks for a document, and the request is answered through the shadow with
        // the file's URI, with no picker shown.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        TextView state = send.findViewById(R.id.speed_tv);
        // The upload is complete when the status text equals the uploaded-successfully string.
        until(() -> send.getString(R.string.uploaded_successfully).contentEquals(state.getText()));
        send.findViewById(R.id.send_pdt_ll).performClick();
        until(send::isFinishing);

        // Rebuilding from the same intent makes the screen load the list again.
        View again = Robolectric.buildActivity(ArticleActivity.class, open).setup().get().getWindow().getDecorView();
        until(() -> find(again, "高血压患者的日常用药指南") != null && find(again, "冬季如何预防心血管病") != null);
        // The deleted article must stay gone after the reload.
        assertNull(find(again, "高血压患者如何在家测血压"));
    }

    @Test
    public void aDoctorsCardSentIntoAChatArrivesThere() throws Exception {
        SessionHelper.startP2PSession(Robolectric.buildActivity(MainActivity.class, logIn()).setup().get(), "doc1002");
        Intent open = next(P2PMessageActivity2.class);
        Activity chat = Robolectric.buildActivity(P2PMessageActivity2.class, open).setup().get();
        idle();
        chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        ((View) find(chat.findViewById(R.id.actionsLayout), chat.getString(R.string.input_panel_business_card)).getParent()).performClick();
        Intent pick = next(SelectFriendForSendCardActivity.class);
        Activity friends = Robolectric.buildActivity(SelectFriendForSendCardActivity.class, pick).setup().get();
        View[] name = new View[1];
        until(() -> (name[0] = find(friends.findViewById(R.id.contact_list_view), "赵医生")) != null);
        View row = name[0];
        // Climbing to the direct child of the ListView lets getPositionForView return the row's
        // position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // performItemClick with that position fires the list's item click listener.
        list.performItemClick(row, list.getPositionForView(row), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.send_tv).performClick();
        until(friends::isFinishing);
        // The result the picker set is handed to the chat screen with receiveResult.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        idle();

        Activity again = Robolectric.buildActivity(P2PMessageActivity2.class, open).setup().get(); // read back from the server
        until(() -> find(again.findViewById(R.id.messageListView), "赵医生") != null);
    }

    @Test
    public void aBookmarkedArticleSharedIntoOneOfMyGroupsIsInThatTeamsChat() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.rl_wenzhangshoucang).performClick();
        // The controller is kept so that the screen can be paused and resumed around the share
        // result.
        ActivityController<ArticleActivity> screen = Robolectric.buildActivity(ArticleActivity.class, next(ArticleActivity.class)).setup();
        View articles = screen.get().getWindow().getDecorView();
        View[] title = new View[1];
        until(() -> (title[0] = find(articles, "胸部 CT 报告怎么看")) != null); // bookmarked
        View row = title[0];
        while (row.findViewById(R.id.fenxiang_rongqi) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.fenxiang_rongqi).performClick();
        View[] groups = new View[1];
        // The my-groups entry is found by its string in the share dialog, then climbed to its
        // ancestor that is a direct RecyclerView child, which is clicked.
        until(() -> (groups[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.my_groups))) != null);
        while (!(groups[0].getParent() instanceof RecyclerView)) {
            groups[0] = (View) groups[0].getParent();
        }
        groups[0].performClick();
        Intent share = next(SelectTeamListForArticlesActivity.class);
        assertEquals("id=2", Uri.parse(share.getStringExtra(WebviewActivity.URL)).getQuery()); // not the doctor's device or account id
        Activity teams = Robolectric.buildActivity(SelectTeamListForArticlesActivity.class, share).setup().get();
        View[] found = new View[1];
        until(() -> (found[0] = find(teams.findViewById(R.id.group_list), "心内科会诊组")) != null);
        View team = found[0];
        while (!(team.getParent() instanceof ListView)) {
            team = (View) team.getParent();
        }
        ListView list = (ListView) team.getParent();
        list.performItemClick(team, list.getPositionForView(team), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        until(teams::isFinishing);
        screen.pause(); // back on the article list, the share is counted
        // The result is delivered while the screen is paused, and then it is resumed, as on a
        // return from another screen.
        shadowOf(screen.get()).receiveResult(share, Activity.RESULT_OK, shadowOf(teams).getResultIntent());
        screen.resume();
        // Polls the bookmark list for up to 150 idle rounds, and the assertion after it repeats
        // the check so that a timeout fails.
        for (int i = 0; i < 150 && !read("service/CTerminal/bookmarkArticleList?doctorId=1001").contains("\"shares\":1"); i++) {
            idle();
        }
        assertTrue(read("service/CTerminal/bookmarkArticleList?doctorId=1001").contains("\"shares\":1"));

        SessionHelper.startTeamSession(main, "2001"); // 心内科会诊组
        Activity chat = Robolectric.buildActivity(TeamMessageActivity.class, next(TeamMessageActivity.class)).setup().get();
        // The team chat must show the shared article's title.
        until(() -> find(chat.findViewById(R.id.messageListView), "胸部 CT 报告怎么看") != null);
    }
}
