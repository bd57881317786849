/*
 * Exercises the family doctor's follow-up screens under Robolectric on a tall screen: the resident
 * list, the task form, the patient chooser with its search, and the care team page. Tests chain
 * screens by taking the intent each tap started with next() and building the target activity from
 * it, so extras such as age and card number travel as they do in the app. The date helper reaches
 * into the picker dialog's child views by index, so it depends on the dialog's child order: date
 * picker, time picker, then a button row.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.row;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.main.fragment.FamilyPatientFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The family doctor's follow-up tasks (job 24; nothing starts its list): one booked for a signed resident and a date is listed as waiting. */
@Config(qualifiers = "h1600dp")
public class FamilyFollowTaskTest extends TestApp {
    @Test
    public void aFollowUpBookedForAResidentAndADateIsListedAsWaiting() throws Exception {
        mainScreen();
        Activity family = Robolectric.buildActivity(FamilyDoctorListActivity.class).setup().get();
        row(family, "张患者").findViewById(R.id.tvSubscribe).performClick();
        Intent book = next(CreateTaskActivity.class);
        // The default of -1 makes a missing age extra fail the assert rather than match by chance.
        assertEquals(56, book.getIntExtra("age", -1));
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class, book).setup().get();
        // Month is zero-based as in DatePicker, so 0 is January, which matches the "2027-01-15
        // 09:30" checked below.
        date(create, 2027, 0, 15, 9, 30);
        assertEquals("2027-01-15 09:30", ((TextView) create.findViewById(R.id.tvChoose)).getText().toString());
        create.findViewById(R.id.tvSure).performClick();

        // Saving starts the list again, and the list is built from that intent so it shows what
        // the form asked for.
        Activity list = Robolectric.buildActivity(FamilyDoctorListActivity.class, next(FamilyDoctorListActivity.class)).setup().get();
        View task = row(list, "2027-01-15 09:30");
        assertEquals("张患者 男 56岁", ((TextView) task.findViewById(R.id.tvInfo)).getText().toString());
        // A newly booked task shows the waiting status text.
        assertEquals("待随访", ((TextView) task.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void aResidentChosenFromTheListStillNeedsADate() throws Exception {
        mainScreen();
        Activity create = Robolectric.buildActivity(CreateTaskActivity.class).setup().get();
        // No resident is passed in, so the form's patient is filled through the chooser.
        create.findViewById(R.id.rlChoose).performClick();
        Activity choose = Robolectric.buildActivity(ChoosePatientActivity.class, next(ChoosePatientActivity.class)).setup().get();
        row(choose, "张患者").findViewById(R.id.tvChoose).performClick();
        // Choosing a resident finishes the chooser once its work has run; this waits up to 150
        // idles for that before reading the form's name field.
        for (int i = 0; i < 150 && !choose.isFinishing(); i++) {
            idle();
        }
        assertEquals("张患者", ((TextView) create.findViewById(R.id.tvName)).getText().toString());
        create.findViewById(R.id.tvSure).performClick();
        idle();
        // A resident without a date is refused with the pick-a-time toast, and no screen is
        // started.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theResidentsTeamShowsTheDoctorsMobileGroupedThreeFourFour() throws Exception {
        mainScreen();
        Activity family = Robolectric.buildActivity(FamilyDoctorListActivity.class).setup().get();
        row(family, "张患者").findViewById(R.id.tvSubscriptionTeam).performClick();
        Activity team = Robolectric.buildActivity(TeamActivity.class, next(TeamActivity.class)).setup().get();
        // The doctor's mobile number is shown as digits in groups of three, four and four,
        // separated by spaces.
        assertEquals("138 0000 0001", ((TextView) row(team, "王医生").findViewById(R.id.tvMobile)).getText().toString());
    }

    @Test
    public void aResidentFoundBySearchOpensTheirVisitInfo() throws Exception {
        mainScreen();
        Activity create = Robolectric.buildActivity(CreateTaskActivity.class).setup().get();
        create.findViewById(R.id.rlChoose).performClick();
        Activity choose = Robolectric.buildActivity(ChoosePatientActivity.class, next(ChoosePatientActivity.class)).setup().get();
        // row() is called first so the list has loaded before the search text is typed.
        row(choose, "张患者");
        ((TextView) choose.findViewById(R.id.et_shuru)).setText("张");
        idle();
        row(choose, "张患者").findViewById(R.id.tvSubscriptionInfo).performClick();
        // The visit info screen receives the resident's ID card number under the resCardNo extra.
        assertEquals("110101197001010011", next(SubscriptionInfoActivity.class).getStringExtra("resCardNo"));
    }

    @Test
    public void aNameTypedOnBeforeTheFirstAnswerListsTheResidentOnce() throws Exception {
        mainScreen();
        FragmentActivity family = Robolectric.buildActivity(FamilyDoctorListActivity.class).setup().get();
        row(family, "张患者");
        View residents = null;
        // The residents page is found among the activity's fragments. The last
        // FamilyPatientFragment found wins, and the view stays null if none is present.
        for (Fragment f : family.getSupportFragmentManager().getFragments()) {
            residents = f instanceof FamilyPatientFragment ? f.getView() : residents;
        }
        EditText name = residents.findViewById(R.id.et_shuru);
        // Two keys are typed back to back. The answer to the first may land after the second's,
        // and the list must not then hold the resident twice.
        name.setText("张");
        name.setText("张患");
        List<?> shown = ((BaseQuickAdapter<?, ?>) ((RecyclerView) residents.findViewById(R.id.rvData)).getAdapter()).getData();
        // This waits for the first rows; the ten idles after it give a late answer time to arrive
        // before the count is checked.
        until(() -> !shown.isEmpty());
        for (int i = 0; i < 10; i++) {
            idle(); // the answer to the first name would come now
        }
        assertEquals(1, shown.size());
    }

    /** Picks a day and time in the form's date dialog. */
    private static void date(CreateTaskActivity create, int year, int month, int day, int hour, int minute) throws Exception {
        create.findViewById(R.id.rlDate).performClick();
        idle();
        // The dialog is found by its fragment tag after idle() lets it show. Its children are read
        // by position: 0 is the date picker, 1 the time picker and 2 the button row, whose second
        // button confirms.
        ViewGroup picker = (ViewGroup) ((DialogFragment) create.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER")).getView();
        ((DatePicker) picker.getChildAt(0)).updateDate(year, month, day);
        ((TimePicker) picker.getChildAt(1)).setHour(hour);
        ((TimePicker) picker.getChildAt(1)).setMinute(minute);
        ((ViewGroup) picker.getChildAt(2)).getChildAt(1).performClick();
    }
}
