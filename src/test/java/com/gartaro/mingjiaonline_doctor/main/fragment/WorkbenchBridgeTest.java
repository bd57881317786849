/*
 * Each test opens the logged-in main screen, builds a Native bridge on an activity and calls the
 * bridge's methods directly, as the page's JavaScript would. It then checks what reached the page:
 * loadUrl calls through getLastLoadedUrl, and callback calls through getLastEvaluatedJavascript.
 * Page callbacks are JSFunction objects made by reflection and tied to the page's WebView and a
 * callback id. workbench opens tab2 and returns its WebView, and it has to run before any bridge
 * call on the main screen, because the bridge calls go to that tab.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import static com.gartaro.mingjiaonline_doctor.TestScreens.find;
import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static com.gartaro.mingjiaonline_doctor.TestScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.my.CookieIsolationManager;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.web.Native;
import com.google.zxing.activity.CaptureActivity;
import com.quaberia.jsbridge.library.JSFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

/** The workbench tab's page calls the bridge (window.Native) on the main screen, which hands the calls to the tab. */
public class WorkbenchBridgeTest extends TestApp {


    @Test
    public void theWorkbenchPageGetsTheTokenAndAScannedCode() throws Exception {
        Activity main = mainScreen();
        WebView page = workbench(main);
        Native bridge = new Native(main);

        // getToken gives the token saved under "doctorToken" to the page by loading a javascript:
        // URL that calls tokenInfo with a JSON object.
        bridge.getToken();
        String token = SharedPreferencesUtil.getShareString("doctorToken", main);
        assertTrue(token.length() > 0);
        assertEquals("javascript:tokenInfo({\"token\":\"" + token + "\"})", shadowOf(page).getLastLoadedUrl());

        // With the camera already allowed, scanCode starts CaptureActivity directly. The next test
        // covers the case where the camera is not yet allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.scanCode(function(page, "scanned"));
        Intent scan = next(CaptureActivity.class);
        // The scanner's answer is faked as a RESULT_OK Intent carrying "patient:5001" in the
        // "result" extra.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "patient:5001"));
        idle();
        // The scanned text reaches the page as an EasyJS.invoke call on the callback id, with the
        // text as a JSON string argument.
        assertEquals("EasyJS.invoke('scanned',[\"patient:5001\"])", shadowOf(page).getLastEvaluatedJavascript());

        // a PDF opens in the viewer page that the login named
        bridge.pushNewWeb(server + "files/report.pdf");
        assertEquals(server.replace("http://", "https://") + "pdf/viewer.html?file=" + server + "files/report.pdf", next(WebviewActivity.class).getStringExtra(WebviewActivity.URL_PATH));
    }

    @Test
    public void aPageOpenedFromTheWorkbenchOpensTheScannerOnceTheCameraIsAllowed() throws Exception {
        Activity main = mainScreen();
        workbench(main);
        new Native(main).pushNewWeb(server + "mobile/doctor/card.html");
        // The scanner is asked for from a WebviewActivity that the workbench opened, not from the
        // main screen.
        WebviewActivity web = open(WebviewActivity.class, next(WebviewActivity.class));
        new Native(web).scanCode(function(find(web.getWindow().getDecorView(), WebView.class), "scanned"));
        // the doctor confirms the notice and allows the camera
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is fed back with the request's own code and permissions, so the activity
        // matches it to its scan request.
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // When the scanner is opened from a web page it is marked ONLYSCANFORWEB.
        assertTrue(next(CaptureActivity.class).getBooleanExtra(WebviewActivity.ONLYSCANFORWEB, false));
    }

    @Test
    public void anAuthorisationAskedByThePageIsGrantedByTheServer() throws Exception {
        Activity main = mainScreen();
        WebView page = workbench(main);
        // The request has its own callbacks for granting and refusing. Only "granted" should be
        // called.
        new Native(main).getAuthInfo(new JSONObject().put("appid", "wb2001").put("scope", "snsapi_userinfo"), function(page, "granted"), function(page, "refused"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The consent dialog appears only after a server round trip, and an earlier dialog may be
        // showing first. The loop waits up to 150 idle rounds for a dialog that has the permit
        // button.
        for (int i = 0; i < 150 && (dialog == null || dialog.findViewById(R.id.tv_auth_permit) == null); i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        dialog.findViewById(R.id.tv_auth_permit).performClick();
        // Permitting calls the server again, and the dialog closes when the reply arrives.
        for (int i = 0; i < 150 && dialog.isShowing(); i++) {
            idle();
        }
        // One more idle lets the callback run after the dialog has closed.
        idle();
        // the code the server issued goes back to the page
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(), shadowOf(page).getLastEvaluatedJavascript().matches("EasyJS\\.invoke\\('granted',\\[\"[0-9a-f]{32}\"\\]\\)"));
    }

    @Test
    public void aButtonThePageShowsLeavesTheTitleFitted() throws Exception {
        Activity main = mainScreen();
        workbench(main);
        // The page sends "true" as a string, which shows the right-hand button of the workbench
        // tab.
        new Native(main).showButton("true");
        idle();
        // "tab2" is the same fragment tag that workbench uses to find the page.
        View tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab2").getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_right).getVisibility());
        // the title was fitted between the back area and the button on the next draw
        assertTrue(((TextView) tab.findViewById(R.id.tv_title)).getMaxWidth() < Integer.MAX_VALUE);
    }

    @Test
    public void anAlertOfAPageOffersEachOfItsOptions() throws Exception {
        WebviewActivity web = open(WebviewActivity.class, new Intent().putExtra(WebviewActivity.URL_PATH, server + "mobile/doctor/card.html"));
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "hospital://A/{\"title\":\"复诊\",\"content\":\"是否预约复诊？\",\"cancelbutton\":\"关闭\",\"otherbutton\":\"预约@book()&稍后@later()\"}");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("预约", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Clicking the second option loads its function into the page as a javascript: URL.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("javascript:later()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSessionsCookiesAreClearedForItsPageAndTheOthersKept() {
        CookieManager cookies = CookieManager.getInstance();
        // Both cookies are set for the same server address. Only the ticket cookie has the "s1"
        // session in its name.
        cookies.setCookie(server, "session_s1_ticket=abc");
        cookies.setCookie(server, "lang=zh");
        // Clearing session "s1" has to remove the ticket value "abc" and keep "lang=zh". The
        // cookie string that is left is the failure message.
        CookieIsolationManager.clearSessionCookies(server, "s1");
        String left = cookies.getCookie(server);
        assertTrue(left, left.contains("lang=zh") && !left.contains("abc"));
    }

    /** Taps the workbench tab and returns its web view. */
    private static WebView workbench(Activity main) throws InterruptedException {
        main.findViewById(R.id.tab_work).performClick();
        idle();
        // The web view is found inside the fragment's own view, not the whole activity, so the
        // page that is returned is the workbench's.
        return find(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab2").getView(), WebView.class);
    }

    /** A callback function of the page, as the bridge hands it over. */
    private static JSFunction function(WebView page, String id) throws Exception {
        // JSFunction has no public constructor, so the test reaches its (WebView, String)
        // constructor by reflection.
        Constructor<JSFunction> c = JSFunction.class.getDeclaredConstructor(WebView.class, String.class);
        c.setAccessible(true);
        return c.newInstance(page, id);
    }
}
