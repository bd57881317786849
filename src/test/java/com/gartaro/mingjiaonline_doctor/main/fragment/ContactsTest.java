/*
 * Tests the Contacts tab and the screens it leads to, under Robolectric on a tall screen.
 * contacts() sets up the main screen for an account and switches to the tab. A tap on a label
 * starts a screen, and open() builds that screen from the intent that tap started, so each step
 * reads what the server returned. Accounts differ by role: doctor1 reaches the hospital screens
 * and workrooms, doctor3 gets the unaudited toast, and doctor2 adds a friend by phone. Two tests
 * type a second key before the first search answers and check that each result appears only once.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import static com.gartaro.mingjiaonline_doctor.TestScreens.findShownEnding;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.row;
import static com.gartaro.mingjiaonline_doctor.TestScreens.tap;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.CreateExpertGroupActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ExpertGroupActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.HelpHospitalAcivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MdtHomeActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MyDepatrmentActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MyHopitalActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MyHospitalContactActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SearchAllActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SearchFriendsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Contacts tab: friends from the IM server, my hospital down to its doctors, help hospitals, workrooms and MDT teams. */
@Config(qualifiers = "h1600dp") // the function rows and the friends on one screen
public class ContactsTest extends TestApp {
    @Test
    public void theContactsTabListsFriendsAndLeadsFromMyHospitalToADepartmentsDoctorsAndToTheTeams() throws Exception {
        Activity main = contacts("doctor1");
        // The friend list must show this doctor before the function rows are tapped.
        row(main, "赵医生");
        tap(main, main.getString(R.string.my_hospital));
        Activity hospital = open(MyHopitalActivity.class);
        // Tapping a department group, then a department, narrows the list to that department's
        // doctors.
        tap(hospital, "Medical Technology");
        tap(open(MyDepatrmentActivity.class), "Radiology");
        row(open(MyHospitalContactActivity.class), "李医生");

        tap(main, main.getString(R.string.helping_hospitals));
        Activity help = open(HelpHospitalAcivity.class);
        // Each pass idles, then taps the expand row again, up to 150 times, until the lower-level
        // hospital's name is shown.
        for (int i = 0; i < 150 && findShownEnding(help.getWindow().getDecorView(), "Sample County People's Hospital") == null; i++) {
            idle();
            help.findViewById(R.id.rl_down_level_hospital_expand).performClick(); // the lower-level hospitals, once loaded
        }
        assertNotNull(findShownEnding(help.getWindow().getDecorView(), "Sample County People's Hospital"));
        tap(main, main.getString(R.string.experts_group));
        row(open(ExpertGroupActivity.class), "心血管专家工作室");
        tap(main, main.getString(R.string.mdt_teamwork));
        row(open(MdtHomeActivity.class), "胸痛中心 MDT");
    }

    @Test
    public void aDoctorNotYetVerifiedIsToldSoAndReachesNoHospitalScreen() throws Exception {
        Activity main = contacts("doctor3");
        tap(main, main.getString(R.string.my_hospital));
        idle();
        assertEquals(main.getString(R.string.unaudited), ShadowToast.getTextOfLatestToast());
        // No activity start was recorded, so no hospital screen opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aWorkroomCreatedWithAFriendIsListedAgainFromTheServer() throws Exception {
        Activity main = contacts("doctor1");
        tap(main, main.getString(R.string.experts_group));
        Activity rooms = open(ExpertGroupActivity.class);
        row(rooms, "心血管专家工作室");
        rooms.findViewById(R.id.tv_right).performClick();
        // The intent that started the creation screen is kept, so its result can be paired with it
        // below.
        Intent create = next(CreateExpertGroupActivity.class);
        Activity choose = Robolectric.buildActivity(CreateExpertGroupActivity.class, create).setup().get();
        tap(choose, "李医生");
        choose.findViewById(R.id.tv_next).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.grpup_et)).setText("糖尿病联合门诊");
        name.findViewById(R.id.sure_tv).performClick();
        // The creation screen finishes once the server accepts the new workroom; this waits up to
        // 150 idles for it.
        for (int i = 0; i < 150 && !choose.isFinishing(); i++) {
            idle();
        }
        // The creation screen's result intent is handed to the workroom list together with the
        // request intent, and the list shows the new room from it.
        shadowOf(rooms).receiveResult(create, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        row(rooms, "糖尿病联合门诊");

        tap(main, main.getString(R.string.experts_group)); // opened again: the list comes from the server
        row(open(ExpertGroupActivity.class), "糖尿病联合门诊");
    }

    @Test
    public void aDoctorFoundByPhoneIsAddedAsAFriendButAnUnknownPhoneFindsNoOne() throws Exception {
        Activity main = contacts("doctor2");
        Activity search = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get(); // no screen of the app opens it
        EditText phone = search.findViewById(R.id.et_search_input);
        phone.setText("13900009999");
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // bottom_ll is the panel shown when no doctor matches, and the unknown number waits for
        // it.
        View none = search.findViewById(R.id.bottom_ll);
        for (int i = 0; i < 150 && none.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, none.getVisibility());

        phone.setText("13800000003");
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A known number goes straight to the profile, which is keyed by the doctor's account
        // extra.
        Intent profile = next(UserProfileActivity.class);
        assertEquals("doc1003", profile.getStringExtra("account"));
        Activity user = Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();
        user.findViewById(R.id.bt_add_friend).performClick();
        // contacts() builds a fresh main screen, so the friend list is loaded again.
        row(contacts("doctor2"), "赵医生"); // the new friend is in the Contacts tab
    }

    private static Activity contacts(String user) throws Exception {
        Activity main = mainScreen(user);
        main.findViewById(R.id.tab_contact).performClick();
        return main;
    }

    private static Activity open(Class<? extends Activity> screen) throws InterruptedException {
        // next(screen) supplies the intent the previous tap started, so the screen gets its
        // extras.
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }

    @Test
    public void theGlobalSearchListsTheDoctorsTheServerFindsAndItsExpertGroupsTabTheWorkrooms() throws Exception {
        Activity main = contacts("doctor1");
        tap(main, main.getString(R.string.search));
        FragmentActivity search = (FragmentActivity) open(SearchAllActivity.class);
        EditText key = search.findViewById(R.id.search_et);
        // The text is set with no search action; the All page searches as the text changes.
        key.setText("医生");
        View all = page(search, SearchAllFragment.class);
        until(() -> findShownEnding(all, "李医生") != null && findShownEnding(all, "王医生") != null);
        TabLayout tabs = search.findViewById(R.id.tab_layout);
        // Index 3 is the expert groups tab, so this depends on the tab order.
        tabs.getTabAt(3).view.performClick(); // expert groups
        key.setText("心血管");
        View rooms = page(search, SearchWorkRoomFragment.class);
        // The number in brackets is the workroom's member count.
        until(() -> findShownEnding(rooms, "心血管专家工作室(2)") != null);
        tabs.getTabAt(0).view.performClick(); // all: the same word finds the workroom (two members) there too, and no doctor
        until(() -> findShownEnding(all, "心血管专家工作室(2)") != null);
        // The All page now shows the results for the second key, so the doctor found earlier is
        // gone.
        assertNull(findShownEnding(all, "李医生"));
    }

    @Test
    public void aKeyTypedOnBeforeTheFirstAnswerListsEachDoctorOfMyHospitalOnce() throws Exception {
        Activity main = contacts("doctor1");
        tap(main, main.getString(R.string.search));
        FragmentActivity search = (FragmentActivity) open(SearchAllActivity.class);
        ((TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(4).view.performClick(); // my hospital
        idle();
        EditText key = search.findViewById(R.id.search_et);
        key.setText("李");
        key.setText("李医");
        ListView doctors = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            // The my hospital page is the SearchAllFragment whose type argument is "4". The last
            // such fragment wins, and the list stays null if none is found.
            doctors = f instanceof SearchAllFragment && "4".equals(f.getArguments().getString("type")) ? f.getView().findViewById(R.id.search_list) : doctors;
        }
        // Copied to an effectively final local so the lambda below can use it.
        ListView found = doctors;
        // This waits for the first results; the ten idles after it let a late answer to the first
        // key arrive before the count is checked.
        until(() -> found.getAdapter().getCount() > 0 && findShownEnding(found, "李医生") != null);
        for (int i = 0; i < 10; i++) {
            idle(); // the answer to the first key would come now
        }
        // Exactly one row: a late answer must not add the doctor a second time.
        assertEquals(1, found.getAdapter().getCount());
    }

    /** The view of the first page of that kind (the first SearchAllFragment is the "All" page). */
    private static View page(FragmentActivity search, Class<?> kind) {
        // The first match in the fragment manager's order is returned; with no match, the
        // AssertionError names the missing kind so the test fails clearly.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }
}
