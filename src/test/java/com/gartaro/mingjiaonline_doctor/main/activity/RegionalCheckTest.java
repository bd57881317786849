/*
 * Runs the regional lab test and pathology flows end to end under Robolectric. A two-step form is
 * filled with stepOne, then pick and commit; the document is opened from its list and signed for;
 * a report is then uploaded through either the document picker or the image selector's result
 * callback. The helpers run in a fixed order. signedFor builds the list and a signed document,
 * toUpload opens its detail and grants storage permissions, and reported waits for the upload
 * screen to close and the list to show the reported status, then taps the report. The list
 * activity is passed along so later steps can read its rows. Server answers arrive later, so waits
 * are loops of idle() bounded to 150 passes, or until(). Uploaded files are written to the
 * activity's cache directory and fetched back from the address the app passes on, so their bytes
 * can be compared.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import static com.gartaro.mingjiaonline_doctor.TestScreens.findShownEnding;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.row;
import static com.gartaro.mingjiaonline_doctor.TestScreens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.TestScreens;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Regional lab tests and pathology (job 23; nothing starts their lists): a document made for one's own patient, with a
 * doctor chosen through the search, is listed, opens, and is signed for by the lab it was sent to.
 */
@Config(qualifiers = "h2400dp") // all the lab tests the class makes on one screen
public class RegionalCheckTest extends TestApp {
    @Test
    public void aLabTestIsListedOpensAndIsSignedForByTheLabItWasSentTo() throws Exception {
        reportUploaded("孙患者", "%PDF-1.4 blood count".getBytes(StandardCharsets.UTF_8));
        String url = next(WebviewActivity.class).getStringExtra(WebviewActivity.PDF_URL); // a PDF report opens in the PDF viewer, as it keeps its extension
        assertTrue(url, url.endsWith(".pdf"));
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertEquals("%PDF-1.4 blood count", in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void theListsPagesHaveTheirViewsMadeAgain() throws Exception {
        mainScreen();
        // Each list screen is built in turn; the test passes if detaching and re-attaching every
        // one of its pages throws nothing.
        for (Class<? extends AppCompatActivity> screen : List.of(AreaCheckListActivity.class, PathologyRecordActivity.class)) {
            AppCompatActivity list = Robolectric.buildActivity(screen).setup().get();
            for (Fragment page : list.getSupportFragmentManager().getFragments()) { // as a pager makes a page's view again
                // commitNow runs each transaction at once, so a page's view is torn down and made
                // again before the next page is touched.
                list.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
                list.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            }
        }
    }

    /**
     * doctor1's lab test for that patient is signed for by the lab, which uploads that PDF as its report; the document is
     * then reported, and its report is tapped in the reported list.
     */
    private static void reportUploaded(String name, byte[] content) throws Exception {
        // Starts from a document that has been signed for and is waiting for its upload.
        Activity list = signedFor(name);

        // the lab uploads a PDF as the report: the document is reported, and its report is the uploaded file
        Activity upload = toUpload(list, name);
        upload.findViewById(R.id.tvUpLoadReport).performClick();
        // write_ll is the dialog choice whose started activity is then treated as the document
        // picker; the gallery test taps text_ll instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.write_ll).performClick();
        File pdf = new File(upload.getCacheDir(), "report.pdf");
        // The file is written after the picker was asked for; its file Uri is returned below as
        // the picked document.
        Files.write(pdf.toPath(), content);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's document picker
        // receiveResult hands the picked file to the upload screen as the picker's result.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        reported(list, upload, name);
    }

    @Test
    public void reportImagesPickedFromTheGalleryAreUploadedAndTheirAddressesListed() throws Exception {
        Activity list = signedFor("吴患者");
        Activity upload = toUpload(list, "吴患者");
        upload.findViewById(R.id.tvUpLoadReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ll).performClick();
        File image = new File(upload.getCacheDir(), "report.jpg");
        Files.write(image.toPath(), "JFIF smear".getBytes(StandardCharsets.UTF_8));
        LocalMedia picked = new LocalMedia();
        picked.setPath(image.getPath());
        // The selector's result listener is called directly with a one-item list holding the image
        // just written.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(picked))); // the gallery's answer
        reported(list, upload, "吴患者");
        // Tapping an image report opens the photo viewer. Its first image address must be a web
        // URL that serves the uploaded bytes back.
        String url = next(PhotoViewAcitiviy.class).getStringArrayListExtra("image_urls").get(0);
        assertTrue(url, url.startsWith("http"));
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertEquals("JFIF smear", in.useDelimiter("\\A").next());
        }
    }

    /** doctor1's lab test for that patient, signed for by the lab; the list of lab tests. */
    private static Activity signedFor(String name) throws Exception {
        mainScreen();
        Activity list = Robolectric.buildActivity(AreaCheckListActivity.class).setup().get();
        list.findViewById(R.id.tv_add).performClick();
        // stepOne fills the shared first step and returns the lab-test second step.
        Activity second = stepOne(name, CreateCheckActivity2.class);
        pick(second, R.id.tvSampleType, AreaCheckProjectActivity.class, "血液");
        pick(second, R.id.tvInspectionItem, AreaCheckProjectActivity.class, "血常规");
        // The three pickers run in order: sample type, inspection item and hospital. The hospital
        // chosen is the lab that signs for the document.
        pick(second, R.id.tvHospital, AreaCheckProjectActivity.class, "示例市第一人民医院");
        commit(second);

        open(list, name);
        Activity detail = Robolectric.buildActivity(AreaCheckDetailActivity.class, next(AreaCheckDetailActivity.class)).setup().get();
        assertEquals("待签收", text(detail, R.id.tvStatus));
        // The base info ends with the name, the sex and the age 45 typed in stepOne.
        assertNotNull(findShownEnding(detail.findViewById(R.id.rvBaseInfo), name + " 男 45"));
        assertNotNull(findShownEnding(detail.findViewById(R.id.rvCheckInfo), "血常规"));
        detail.findViewById(R.id.tvReceive).performClick();
        // The confirm dialog must be accepted for the signing to go through.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The list was built before the document was made, so its row for this patient is polled
        // until it shows the to-upload status.
        for (int i = 0; i < 150 && !"待上传".equals(text(row(list, name), R.id.tvStatus)); i++) {
            idle();
        }
        assertEquals("待上传", text(row(list, name), R.id.tvStatus));
        return list;
    }

    /** The signed document's detail, with its upload button shown and the storage permissions granted. */
    private static Activity toUpload(Activity list, String name) throws Exception {
        open(list, name);
        Activity upload = Robolectric.buildActivity(AreaCheckDetailActivity.class, next(AreaCheckDetailActivity.class)).setup().get();
        // The upload button becomes visible only once the detail has loaded the signed state, so
        // this waits for it.
        for (int i = 0; i < 150 && upload.findViewById(R.id.tvUpLoadReport).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        // Granted before returning, so that the caller's upload tap finds both permissions in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return upload;
    }

    /** Once the upload screen closes, the document is reported, and its report is tapped in the reported list. */
    private static void reported(Activity list, Activity upload, String name) throws Exception {
        // The upload screen finishes once the report is recorded; only after that is the list
        // polled for the reported status.
        for (int i = 0; i < 150 && !upload.isFinishing(); i++) {
            idle();
        }
        for (int i = 0; i < 150 && !"已出报告".equals(text(row(list, name), R.id.tvStatus)); i++) {
            idle();
        }
        assertEquals("已出报告", text(row(list, name), R.id.tvStatus));
        // The second fragment of the list is taken as the reported page, so this depends on the
        // order of the list's pages.
        Fragment reported = ((AppCompatActivity) list).getSupportFragmentManager().getFragments().get(1);
        View report = findShownEnding(reported.getView(), name);
        // findShownEnding gives the text view that holds the name. Walking up its parents to the
        // RecyclerView's direct child gives the row, whose report button is then tapped.
        while (!(report.getParent() instanceof RecyclerView)) {
            report = (View) report.getParent();
        }
        report.findViewById(R.id.tvReport).performClick();
    }

    @Test
    public void aPathologyRecordIsListedAndOpens() throws Exception {
        mainScreen();
        Activity list = Robolectric.buildActivity(PathologyRecordActivity.class).setup().get();
        list.findViewById(R.id.tvCreate).performClick();
        // Pathology shares the first step with lab tests and continues in CreatePathologyActivity.
        Activity second = stepOne("周患者", CreatePathologyActivity.class);
        pick(second, R.id.tvSampleType, InspectionProjectActivity.class, "组织");
        pick(second, R.id.tvHospital, InspectionProjectActivity.class, "示例市第一人民医院");
        ((EditText) second.findViewById(R.id.etInspectionItem)).setText("甲状腺结节");
        commit(second);

        open(list, "周患者");
        Activity detail = Robolectric.buildActivity(PathologyRecordDetailActivity.class, next(PathologyRecordDetailActivity.class)).setup().get();
        // The record's status comes from the server, so this polls until it reads as waiting for
        // signing.
        for (int i = 0; i < 150 && !"待签收".equals(text(detail, R.id.tvStatus)); i++) {
            idle();
        }
        // The signing bar is shown to the doctor of the lab that receives the record.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.clReceive).getVisibility());
        assertNotNull(findShownEnding(detail.getWindow().getDecorView(), "周患者 男 45"));
    }

    @Test
    public void aDoctorOutsideTheLabSeesTheirOwnDocumentButCannotSignForIt() throws Exception {
        // doctor3 opens a record of their own, so the detail shows it, but the signing bar must
        // stay hidden.
        mainScreen("doctor3");
        Activity list = Robolectric.buildActivity(PathologyRecordActivity.class).setup().get();
        open(list, "陈患者");
        Activity detail = Robolectric.buildActivity(PathologyRecordDetailActivity.class, next(PathologyRecordDetailActivity.class)).setup().get();
        for (int i = 0; i < 150 && !"待签收".equals(text(detail, R.id.tvStatus)); i++) {
            idle();
        }
        assertEquals(View.GONE, detail.findViewById(R.id.clReceive).getVisibility());
    }

    @Test
    public void aPdfPickedInTheDocumentPickerIsUploadedAsThePathologyReport() throws Exception {
        mainScreen();
        Activity list = Robolectric.buildActivity(PathologyRecordActivity.class).setup().get();
        list.findViewById(R.id.tvCreate).performClick();
        Activity second = stepOne("蒋患者", CreatePathologyActivity.class);
        pick(second, R.id.tvSampleType, InspectionProjectActivity.class, "组织");
        pick(second, R.id.tvHospital, InspectionProjectActivity.class, "示例市第一人民医院");
        ((EditText) second.findViewById(R.id.etInspectionItem)).setText("乳腺肿块");
        commit(second);
        open(list, "蒋患者");
        Intent record = next(PathologyRecordDetailActivity.class);
        Activity detail = Robolectric.buildActivity(PathologyRecordDetailActivity.class, record).setup().get();
        // Each stage waits on the server: first for the signing bar, then for the detail to finish
        // after signing.
        until(() -> detail.findViewById(R.id.clReceive).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tvReceive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        until(detail::isFinishing);

        Activity upload = Robolectric.buildActivity(PathologyRecordDetailActivity.class, record).setup().get(); // the signed record again
        // The same intent opened again now shows the upload button, since the record is signed.
        until(() -> upload.findViewById(R.id.tvUpLoadReport).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        upload.findViewById(R.id.tvUpLoadReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.write_ll).performClick();
        File pdf = new File(upload.getCacheDir(), "pathology.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 pathology".getBytes(StandardCharsets.UTF_8));
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's document picker
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf))); // its Uri has no file-path column
        until(upload::isFinishing); // the report is recorded
    }

    /**
     * Step 1 of both forms: the patient, the visit type from its picker and the doctor found by the search, who is
     * shown in the form that the search brings back; then the next step.
     */
    private static Activity stepOne(String name, Class<? extends Activity> secondStep) throws Exception {
        // The list's add button started the form; it is built from that intent.
        Intent open = next(CreateCheckActivity.class);
        // The controller is kept, unlike for other screens, so the same form can later receive the
        // search's answer through newIntent.
        ActivityController<CreateCheckActivity> form = Robolectric.buildActivity(CreateCheckActivity.class, open).setup();
        Activity f = form.get();
        ((EditText) f.findViewById(R.id.etName)).setText(name);
        ((EditText) f.findViewById(R.id.etAge)).setText("45");
        ((EditText) f.findViewById(R.id.etNumber)).setText("MZ2001");
        ((EditText) f.findViewById(R.id.tvZhenDuan)).setText("贫血待查");
        f.findViewById(R.id.tvType).performClick();
        // tv_finish accepts the picker's default choice, which the assert below checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("门诊", text(f, R.id.tvType));

        f.findViewById(R.id.tvDoctor).performClick();
        Activity choose = Robolectric.buildActivity(ChooseDoctorForAreaCheckActivity.class, next(ChooseDoctorForAreaCheckActivity.class)).setup().get();
        choose.findViewById(R.id.search_ll).performClick();
        Activity search = Robolectric.buildActivity(SearchAreaCheckDoctorActivity.class, next(SearchAreaCheckDoctorActivity.class)).setup().get();
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText("李");
        // The search runs on the keyboard's search action; there is no button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        row(search, "李医生").performClick();
        Intent back = next(CreateCheckActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); // the open form, not a new one
        // pause, newIntent and resume replay how a CLEAR_TOP intent reaches an activity already
        // open, so the typed fields stay in place.
        form.pause().newIntent(back).resume();
        assertEquals("李医生", text(f, R.id.tvDoctor));
        assertEquals("Radiology", text(f, R.id.tvDepatment)); // the app runs in English here
        f.findViewById(R.id.tvNextStep).performClick();
        // The second step is built from the intent that the next-step tap started.
        return Robolectric.buildActivity(secondStep, next(secondStep)).setup().get();
    }

    /** Taps a field of the second step and the row of the list it opens; then the times, the appearance and the sample. */
    private static void pick(Activity screen, int field, Class<? extends Activity> list, String item) throws Exception {
        screen.findViewById(field).performClick();
        // The chooser is built from the intent that the field tap started, and its row with that
        // text is tapped.
        row(Robolectric.buildActivity(list, next(list)).setup().get(), item).performClick();
    }

    private static void commit(Activity second) throws Exception {
        // Both time fields open the same tagged dialog. Its last child is the button row, whose
        // second button confirms the time already set.
        for (int field : new int[]{R.id.tvSamplingTime, R.id.tvDeliveryTime}) {
            second.findViewById(field).performClick();
            idle();
            // The idle() before the lookup lets the dialog fragment be added.
            ViewGroup picker = (ViewGroup) ((DialogFragment) ((AppCompatActivity) second).getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER")).getView();
            ((ViewGroup) picker.getChildAt(picker.getChildCount() - 1)).getChildAt(1).performClick();
            idle();
        }
        second.findViewById(R.id.tvApparentCondition).performClick();
        // The appearance field takes the picker's default choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        ((EditText) second.findViewById(R.id.etSampleBarCode)).setText("B2001");
        ((EditText) second.findViewById(R.id.etCount)).setText("2");
        // Submits the form; callers then open the list row for this patient.
        second.findViewById(R.id.tvCommit).performClick();
    }

    /** Opens the detail of the list's row for this patient, once the list has loaded it. */
    private static void open(Activity list, String name) throws Exception {
        row(list, name).findViewById(R.id.tvDetail).performClick();
    }

    /**
     * Reads a TextView by id from a whole screen; the overload below reads it from one row.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theReportDownloadsWholeFromThePdfViewer() throws Exception {
        // The report is 21 header bytes plus 400 copies of a 23-byte line, 9221 bytes in all, so a
        // download that is cut short fails the byte comparison.
        byte[] report = ("%PDF-1.4 blood count\n" + "WBC 6.1 RBC 4.5 HGB 98\n".repeat(400)).getBytes(StandardCharsets.UTF_8);
        reportUploaded("钱患者", report);
        // The Documents directory is taken first; the saved path must fall under it.
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's shared storage is mounted
        Activity pdf = TestScreens.open(WebviewActivity.class, next(WebviewActivity.class));
        // The toast count is noted before the tap, so until() waits for a new toast rather than an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        pdf.findViewById(R.id.tv_right).performClick(); // Download
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(pdf.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        // The first path handed to the media scanner is taken as the saved file.
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next(); // the saved file, handed to the media scanner
        assertTrue(saved, saved.startsWith(documents.getPath()));
        // A byte-for-byte comparison: the saved file must hold the whole report.
        assertArrayEquals(report, Files.readAllBytes(new File(saved).toPath()));
    }
}
