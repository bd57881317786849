/*
 * Shows a task's web page in a WebView and links the page's script with this activity in both
 * directions: the script calls methods on a bridge object registered as "Native", and the activity
 * answers by loading javascript: URLs. Task data comes back through the page's alert: showButton
 * makes the page alert the result of getdata(), onJsAlert keeps that message, and parseJson fills
 * the patient base info and a matching "medical" summary. The header's right button opens a popup
 * whose items start editing screens for a result. A RESULT_OK return clears the cached data, sets
 * refreshing and calls the page's refresh(), and popup actions stay blocked until the next valid
 * alert is parsed. On back, the change flag decides whether the caller gets RESULT_OK with the
 * task id.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.CheckNewActivity;
import com.netease.nim.uikit.session.activity.Ct_FullScreenWebview;
import com.netease.nim.uikit.session.activity.ImproveInfoActivity;
import com.netease.nim.uikit.session.activity.MasterDoctorClinicActivity;
import com.netease.nim.uikit.session.activity.ViewCheckDetailActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckItem;
import com.gartaro.mingjiaonline_doctor.db.bean.ImageDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBaseInfo;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.AddImageCheckActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.PatientInfoActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both for clicks on the header views and for popup item clicks, so onClick and
 * onItemClick are where native UI actions enter.
 */
public class ImproveFromWebActivity extends BaseActivity implements View.OnClickListener, ImprovePopup.OnItemClickListener {


    /**
     * Request codes for startActivityForResult. onActivityResult resets and refreshes the same way
     * for every code and also hides the improve button only for CONCLUSIONREQUESTCODE.
     */
    private final int IMPROVEIMAGEREQUESTCODE = 1;
    private final int IMPROVESUMMARYREQUESTCODE = 2;
    private final int IMPROVEINSPECTIONREQUESTCODE = 3;
    private final int IMPROVEBASEINFOREQUESTCODE = 4;

    /**
     * Popup positions, matching the order of the three labels added in initPopupWindow: 0 image
     * data, 1 illness description, 2 check report.
     */
    private final int IMAGEONCLICKCODE = 0;
    private final int SUMMARYCLICKCODE = 1;
    private final int INSPECTIONCLICKCODE = 2;
    /**
     * Although it sits with the click positions, this value is used only as the request code for
     * the conclusion screen started by conclusionConfirm.
     */
    private final int CONCLUSIONREQUESTCODE = 5;

    FrameLayout content;
    TextView improve;
    private TextView title;
    private WebView webView;

    //    input data
    public static String URL_PATH = "url_path";
    /**
     * Holds the launching intent; onBackPressed sends it back as the result intent, so the
     * caller's own extras return along with the added action and taskid.
     */
    private Intent intent;
    private String taskId;
    /**
     * Set by any RESULT_OK child result or by the page through addTimeOk, and read only in
     * onBackPressed.
     */
    private boolean change = false;
    private ArrayList<ImageDataBean> dicoms;
    /**
     * Filled by parseJson from the first matching "medical" entry; a null summaryDataId means no
     * entry matched, and that chooses which screen the summary popup item opens.
     */
    private String summaryDataId, summaryText, summaryAddTime;
    private ArrayList<String> summaryPics;
    private ImprovePopup popWindow;
    private String inspectionDataId, inspectionText;
    private ArrayList<String> inspectionPics;
    private View vBack;
    private PatientBaseInfo patientBaseInfo;
    public static String IS_EDITABLE = "isEditable";
    /**
     * Raw alert message from the page, parsed once by dataIsValid and again by parseJson.
     */
    private String initalData;
    private String summaryDoctorName;
    public static String TASK_ID = "taskid";
    /**
     * True from a RESULT_OK child result until a valid alert is handled; onItemClick refuses to
     * open anything while it is set.
     */
    private boolean refreshing;

    private JSONObject baseInfoObject;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.improve_web);
        // Only creates the pre-draw listener here; it is registered later, when valid data shows
        // the improve button or after a conclusion result, because the improve button's visibility
        // changes the room left for the title.
        initPopupWindow();
        //        get the title width while layout
        onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The title is centred in its parent, so half its width must fit between the
                // centre and the nearest side view. Example: parent 1080 px gives a half of 540;
                // back view right edge 120 leaves 420; improve left edge 900 leaves 360; the
                // smaller value, 360, wins.
                int titleParentWidth = ((View) title.getParent()).getWidth();
                int maxWidth;
                float halfWidth = titleParentWidth * 0.5f;
                if (improve.getVisibility() == View.VISIBLE) {
                    maxWidth = (int) Math.min(improve.getLeft() - halfWidth, halfWidth - vBack.getRight());
                } else {
                    maxWidth = (int) (halfWidth - vBack.getRight());
                }
                // Doubled because maxWidth so far is only the room on one side of the centre; 360
                // in the example becomes 720.
                title.setMaxWidth(maxWidth * 2);
                // The listener removes itself, so the width is worked out once per registration.
                // Returning false cancels this drawing pass, and the new max width takes effect in
                // a later pass.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
                return false;
            }
        };
    }

    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;

    @Override
    protected void findViewById() {
        improve = (TextView) findViewById(R.id.tv_right);
        improve.setText(R.string.improve);
        vBack = findViewById(R.id.v_back);
        // Hidden until the page delivers valid data through onJsAlert.
        improve.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.task_doc_improve);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps page text at 100 percent zoom.
        webView.getSettings().setTextZoom(100);
        // "Native" is the name the page script uses to reach WebInterface; on API 17 and later,
        // only its methods marked @JavascriptInterface can be called.
        webView.addJavascriptInterface(new WebInterface(), "Native");
        // Removes the named JavaScript objects that WebView adds on its own on API levels 11 to
        // 16.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    private void initPopupWindow() {
        popWindow = new ImprovePopup(mContext);
        // The order of these labels sets the positions 0, 1 and 2 that onItemClick switches on.
        popWindow.addItems(new String[]{getString(R.string.image_data), getString(R.string.illness_description), getString(R.string.check_report)});
        popWindow.setOnItemClickListener(this);
    }

    @Override
    protected void setListener() {
        improve.setOnClickListener(this);
        vBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

        // Kept for onBackPressed. Without a TASK_ID extra, taskId stays null, and that null goes
        // into every taskid extra sent from here.
        intent = getIntent();
        if (getIntent().hasExtra(TASK_ID)) {
            taskId = getIntent().getStringExtra(TASK_ID);

        }
        // Page data arrives through alert instead of a bridge call: showButton runs
        // alert(getdata()), and the message lands here.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Stored before validation so that parseJson reads the same message dataIsValid
                // checked.
                initalData = message;
                if (dataIsValid()) {
                    improve.setVisibility(View.VISIBLE);
                    getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                    try {
                        // A JSONException partway leaves the values assigned before it in place,
                        // and the improve button still shows.
                        parseJson();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cleared only on valid data; an invalid alert hides the button and leaves
                    // refreshing as it was.
                    refreshing = false;
                } else {
                    improve.setVisibility(View.GONE);
                }
                // Confirming the result and returning true marks the alert as handled, so WebView
                // shows no dialog.
                result.confirm();

                return true;
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Every load goes to the network instead of the cache, so refreshed task data is not
        // served stale.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press stops WebView's default long-press handling, such as
                // text selection.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL_PATH));
    }

    /**
     * "baseinfo" is required: getJSONObject throws if it is missing, and nothing else is parsed.
     * Each base field is set only when the key is present, non-empty and not the text "null".
     */
    private void parseJson() throws JSONException {
        JSONObject jsonObject1 = new JSONObject(initalData);
        JSONObject baseinfoObject = jsonObject1.getJSONObject("baseinfo");
        patientBaseInfo = new PatientBaseInfo();
        if (baseinfoObject.has("medicalno")) {
            String medicalno = baseinfoObject.getString("medicalno");
            if (!TextUtils.isEmpty(medicalno) && !medicalno.equals("null")) {
                patientBaseInfo.setMedicalno(baseinfoObject
                        .getString("medicalno"));
            }
        }

        if (baseinfoObject.has("name")) {
            String name = baseinfoObject.getString("name");
            if (!TextUtils.isEmpty(name) && !name.equals("null")) {
                patientBaseInfo.setName(name);
            }
        }

        if (baseinfoObject.has("sex")) {
            String sex = baseinfoObject.getString("sex");
            if (!TextUtils.isEmpty(sex) && !sex.equals("null")) {
                patientBaseInfo.setSex(sex);
            }
        }

        if (baseinfoObject.has("age")) {
            String age = baseinfoObject.getString("age");
            if (!TextUtils.isEmpty(age) && !age.equals("null")) {
                patientBaseInfo.setAge(age);
            }
        }

        if (baseinfoObject.has("shospital")) {
            String hospitalId = baseinfoObject.getString("shospital");
            if (!TextUtils.isEmpty(hospitalId) && !hospitalId.equals("null")) {
                patientBaseInfo.setHospitalid(baseinfoObject
                        .getString("shospital"));
            }
        }

        // Origin is kept because the summary matching below treats origin "1" differently.
        if (baseinfoObject.has("origin")) {
            String origin = baseinfoObject.getString("origin");
            if (!TextUtils.isEmpty(origin) && !origin.equals("null")) {
                patientBaseInfo.setOrigin(baseinfoObject
                        .getString("origin"));
            }
        }

        if (jsonObject1.has("medical")) {
            JSONArray summaryJsonArray = jsonObject1
                    .getJSONArray("medical");
            JSONObject summaryObject;
            // The loop picks the first entry whose hospitalid and doctorid equal the app's current
            // hospital and account. With origin "1" that entry is taken whatever its oldtaskid;
            // otherwise oldtaskid must equal taskId. Example: origin "2", taskId "88", entry with
            // oldtaskid "88" and the same hospital and doctor is chosen.
            if (summaryJsonArray.length() > 0) {
//                来源为1时不判断taskid，否则按oldtaskid匹配
                for (int i = 0; i < summaryJsonArray.length(); i++) {
                    summaryObject = summaryJsonArray.getJSONObject(i);
                    // When this first test fails, the second calls getString("oldtaskid"), so an
                    // entry without that key throws and ends parsing.
                    if ("1".equals(patientBaseInfo.getOrigin()) && summaryObject.optString("hospitalid").equals(MyApplication.getInstance().hospitalId) && summaryObject.optString("doctorid").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = summaryObject.getString("dataid");
                        summaryText = summaryObject.getString("text");
                        summaryAddTime = summaryObject.getString("addtime");
                        summaryDoctorName = summaryObject.getString("doctorname");
                        JSONArray picArray = summaryObject.getJSONArray("images");
                        summaryPics = new ArrayList<>();
                        for (int j = 0; j < picArray.length(); j++) {
                            summaryPics.add(picArray.getString(j));
                        }
                        // Returns at the first match, so later matching entries are ignored;
                        // without any match, all summary fields keep their earlier values (null
                        // after a refresh).
                        return;
                    } else if (summaryObject.getString("oldtaskid").equals(taskId) && summaryObject.optString("hospitalid").equals(MyApplication.getInstance().hospitalId) && summaryObject.optString("doctorid").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = summaryObject.getString("dataid");
                        summaryText = summaryObject.getString("text");
                        summaryDoctorName = summaryObject.getString("doctorname");
                        summaryAddTime = summaryObject.getString("addtime");
                        JSONArray picArray = summaryObject.getJSONArray("images");
                        summaryPics = new ArrayList<>();
                        for (int j = 0; j < picArray.length(); j++) {
                            summaryPics.add(picArray.getString(j));
                        }
                        return;
                    }
                }
            }
        }


    }

    /**
     * Checks only that the message is non-empty and parses as a JSON object. "{}" counts as valid
     * even though parseJson then throws on the missing "baseinfo".
     */
    private boolean dataIsValid() {
        if (!TextUtils.isEmpty(initalData)) {
            try {
                JSONObject jsonObject = new JSONObject(initalData);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The popup drops down below the title's parent, the header bar.
                popWindow.showAsDropDown((View) title.getParent());
                break;
            case R.id.v_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
//        如果返回不是RESULT_OK，就不处理
        if (resultCode == RESULT_OK) {
            // After a conclusion result the improve button stays hidden until a later valid alert
            // shows it. The width listener is registered again so the title takes the room the
            // hidden button frees.
            if (requestCode == CONCLUSIONREQUESTCODE) {
                improve.setVisibility(View.GONE);
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            }
            change = true;
            refreshing = true;
            // Cached page data is cleared before the refresh so stale values are not sent to the
            // next screen; editPatientInfo does nothing until the data is parsed again.
            patientBaseInfo = null;
            dicoms = null;
            summaryPics = null;
            summaryText = null;
            summaryDataId = null;
            inspectionPics = null;
            inspectionText = null;
            inspectionDataId = null;

            // Calls the page's refresh(); fresh data is expected to come back through the alert
            // path and onJsAlert.
            webView.loadUrl("javascript:refresh()");
            switch (requestCode) {
                case IMPROVEIMAGEREQUESTCODE:

                    break;
                case IMPROVEBASEINFOREQUESTCODE:
                    change = true;
                    break;
                case IMPROVESUMMARYREQUESTCODE:
                    break;

                case IMPROVEINSPECTIONREQUESTCODE:

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onItemClick(int position) {
        // Blocks every popup action while a refresh started in onActivityResult is waiting for new
        // data.
        if (refreshing) {
            CommonUtils.showToast(this, getString(R.string.page_in_refreshing));
            return;
        }
         /* 资料补充界面 */

        Intent dataIntent = new Intent();
        // Every popup path sends taskid and forTransfer=true to the screen it opens.
        dataIntent.putExtra("taskid", taskId);
        dataIntent.putExtra("forTransfer", true);
        switch (position) {
            case IMAGEONCLICKCODE:
        /* 资料补充界面 */
                dataIntent.setClass(ImproveFromWebActivity.this,
                        AddImageCheckActivity.class);
                startActivityForResult(dataIntent, IMPROVEIMAGEREQUESTCODE);
                break;
            case SUMMARYCLICKCODE:

                // With a matched summary, the detail screen opens with an editable CheckItem built
                // from the cached summary fields. Otherwise ImproveInfoActivity opens with dataid
                // "0" and type "medical".
                if (null != summaryDataId) {

                    CheckItem checkItem = new CheckItem();
                    checkItem.setDataId(summaryDataId);
                    checkItem.setText(summaryText);
                    checkItem.setPics(summaryPics);
                    checkItem.setDoctorName(summaryDoctorName);
                    checkItem.setAddTimeStrFormat(summaryAddTime);
                    checkItem.setType("medical");
                    checkItem.setEditable(true);
                    dataIntent.putExtra("checkItemBean", checkItem);
                    dataIntent.setClass(ImproveFromWebActivity.this, ViewCheckDetailActivity.class);
                } else {
                    if (summaryDataId == null) {
                        dataIntent.putExtra("dataid", "0");
                    } else {

                        dataIntent.putExtra("dataid", summaryDataId);
                    }
                    if (summaryText != null) {
                        dataIntent.putExtra("text", summaryText);
                    }
                    if (summaryPics != null) {
                        dataIntent.putExtra("pics", summaryPics);
                    }
                    dataIntent.putExtra("type", "medical");
                    dataIntent.setClass(ImproveFromWebActivity.this,
                            ImproveInfoActivity.class);
                }
                // Both summary destinations share IMPROVESUMMARYREQUESTCODE, so either one
                // returning RESULT_OK triggers the same reset and refresh.
                startActivityForResult(dataIntent, IMPROVESUMMARYREQUESTCODE);
                break;
            case INSPECTIONCLICKCODE:
                // Inspection always opens CheckNewActivity with type "check" and never reads the
                // cached inspection fields.
                dataIntent.putExtra("type", "check");
                dataIntent.setClass(ImproveFromWebActivity.this, CheckNewActivity.class);
                startActivityForResult(dataIntent, IMPROVEINSPECTIONREQUESTCODE);
                break;
        }

    }


    @Override
    public void onBackPressed() {
        // When something changed, the launching intent returns with action "baseinfochange" and
        // taskid. Otherwise setResult is never called, and the caller receives RESULT_CANCELED.
        if (change) {
            intent.setAction("baseinfochange");
            intent.putExtra("taskid", taskId);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Bridge methods run on a WebView background thread, so each one posts its work through
     * runOnUiThread before it touches views, fields or activity starts.
     */
    class WebInterface {
        @JavascriptInterface
        public void viewPics(final String pics) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(pics);
                        int index = object.getInt("index");
                        JSONArray urlsArray = object.getJSONArray("data");
                        if (urlsArray.length() > 0) {
                            ArrayList<String> urls = new ArrayList<>();
                            for (int i = 0; i < urlsArray.length(); i++) {
                                String s = urlsArray.getString(i);
                                urls.add(s);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("from", "net");
                            intent.putStringArrayListExtra("image_urls", urls);
                            intent.putExtra("image_index", index);
                            intent.setClass(ImproveFromWebActivity.this, PhotoViewAcitiviy.class);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /*html调用此方法，获取taskInfo*/
        @JavascriptInterface
        public void showButton() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Evaluates getdata() in the page and hands its result to alert, which
                    // onJsAlert catches.
                    webView.loadUrl("javascript:alert(getdata())");
                }
            });
        }

        /*获取系统语言*/
        @JavascriptInterface
        public void getSysLan() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String lan;
                    // A language value of 1 sends "ch" to the page's getSysLanguage; any other
                    // value sends "en".
                    if (LocalManageUtil.getRealdisplayLanguageStr(ImproveFromWebActivity.this) == 1) {
                        lan = "ch";
                    } else {
                        lan = "en";
                    }
                    webView.loadUrl("javascript:getSysLanguage('" + lan + "')");
                }
            });
        }

        /*获取客户端类型和版本号*/
        @JavascriptInterface
        public void getTransferClientInfo() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("clienttype", "doctor");
                        jsonObject.put("versioncode", "3.2.6");
                        jsonObject.put("devicetype", "android");
                        // The JSON text is placed directly into the script call, so clientInfo
                        // receives it as an object literal, not a string.
                        webView.loadUrl("javascript:clientInfo(" + jsonObject.toString() + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /*点击父页面的某一项*/
        @JavascriptInterface
        public void onItemClick(final String sendData) {
            Log.e(">>>", String.valueOf(sendData));
            runOnUiThread(new Runnable() {
                // Copies the page data into the runnable before it runs on the UI thread.
                String data = sendData;

                @Override
                public void run() {

                    try {
                        // Needs dataid, text, images, addtime, type, isedit and doctorname, plus
                        // subname and subtype when type is "check". A missing key throws, and the
                        // detail screen does not open.
                        JSONObject object = new JSONObject(data);
                        Intent intent = new Intent();
                        intent.putExtra("taskid", taskId);

                        CheckItem checkItem = new CheckItem();
                        String dataId = object.getString("dataid");
                        checkItem.setDataId(dataId);
                        String text = object.getString("text");
                        if (!TextUtils.isEmpty(text)) {
                            checkItem.setText(text);
                        }
                        JSONArray picsArray = object.getJSONArray("images");
                        // pics stays null, not an empty list, when the images array is empty.
                        ArrayList<String> pics = null;
                        for (int i = 0; i < picsArray.length(); i++) {
                            if (pics == null) {
                                pics = new ArrayList<>();
                            }
                            pics.add(picsArray.getString(i));
                        }
                        checkItem.setPics(pics);
                        String addTime = object.getString("addtime");
                        checkItem.setAddTimeStrFormat(addTime);
                        String type = object.getString("type");
                        checkItem.setType(type);
                        boolean isEdit = object.getBoolean("isedit");
                        checkItem.setEditable(isEdit);
                        if (type.equals("check")) {
                            String subTypeName = object.getString("subname");
                            if (!TextUtils.isEmpty(subTypeName)) {
                                checkItem.setSubTypeName(subTypeName);
                            }
                            // subname_en is optional. When the language value is not 1 and
                            // subname_en is non-empty, it replaces subname.
                            subTypeName = object.optString("subname_en");
                            if (LocalManageUtil.getRealdisplayLanguageStr(ImproveFromWebActivity.this) != 1) {
                                if (!TextUtils.isEmpty(subTypeName)) {
                                    checkItem.setSubTypeName(subTypeName);
                                }
                            }
                            String subType = object.getString("subtype");
                            if (!TextUtils.isEmpty(subType)) {
                                checkItem.setSubType(subType);
                            }
                        }
                        String doctorName = object.getString("doctorname");
                        if (!TextUtils.isEmpty(doctorName)) {
                            checkItem.setDoctorName(doctorName);
                        }

                        intent.putExtra("checkItemBean", checkItem);

                        intent.setClass(ImproveFromWebActivity.this, ViewCheckDetailActivity.class);
                        // Uses the summary request code, so a RESULT_OK return runs the same reset
                        // and page refresh.
                        startActivityForResult(intent, IMPROVESUMMARYREQUESTCODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void conclusionConfirm() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the clinic screen with editForWeb=true; a RESULT_OK return also hides
                    // the improve button because of CONCLUSIONREQUESTCODE.
                    Intent conclusionIntent = new Intent();
                    conclusionIntent.putExtra(TASK_ID, taskId);
                    conclusionIntent.putExtra("editForWeb", true);
                    conclusionIntent.setClass(ImproveFromWebActivity.this, MasterDoctorClinicActivity.class);
                    ImproveFromWebActivity.this.startActivityForResult(conclusionIntent, CONCLUSIONREQUESTCODE);
                }
            });
        }

        @JavascriptInterface
        public void showDicom(final String url) {
            runOnUiThread(new Runnable() {
                final String jumpUrl = url;

                @Override
                public void run() {
                    // An empty URL shows a toast instead of opening the full-screen viewer.
                    if (TextUtils.isEmpty(jumpUrl)) {
                        CommonUtils.showToast(ImproveFromWebActivity.this, getString(R.string.no_image_data));
                    } else {
                        // Started without a result, so coming back from the viewer neither
                        // refreshes nor sets change.
                        Intent intent = new Intent();
                        intent.setClass(mContext, Ct_FullScreenWebview.class);
                        intent.putExtra(WebviewActivity.URL_PATH, jumpUrl);
                        intent.putExtra("taskid", taskId);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        @JavascriptInterface
        public void addTimeOk() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only marks the task as changed for onBackPressed; it triggers no refresh.
                    change = true;
                }
            });
        }

        @JavascriptInterface
        public void editPatientInfo() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Acts only after parseJson has set a hospital id. Because onActivityResult
                    // clears patientBaseInfo, calls made during a refresh do nothing.
                    if (patientBaseInfo != null
                            && !TextUtils.isEmpty(patientBaseInfo.getHospitalid())) {
                        Intent intent = new Intent();
                        intent.setClass(ImproveFromWebActivity.this, PatientInfoActivity.class);
                        intent.putExtra("taskid", taskId);
                        intent.putExtra("forTransfer", true);
                        if (!TextUtils.isEmpty(patientBaseInfo.getMedicalno())) {
                            intent.putExtra("mMedicalnoStr", patientBaseInfo.getMedicalno());
                        }
                        // An extra is left out when the name equals one fixed literal, the sex
                        // equals another, or the age is "0", so the patient screen gets no value
                        // for that field.
                        if (!TextUtils.isEmpty(patientBaseInfo.getName()) && !patientBaseInfo.getName().equals("未设置")) {
                            intent.putExtra("mNameStr", patientBaseInfo.getName());
                        }
                        if (!TextUtils.isEmpty(patientBaseInfo.getSex()) && !patientBaseInfo.getSex().equals("不明")) {
                            intent.putExtra("mPatientSexStr", patientBaseInfo.getSex());
                        }
                        if (!TextUtils.isEmpty(patientBaseInfo.getAge()) && !patientBaseInfo.getAge().equals("0")) {
                            intent.putExtra("mPatientAgeStr", patientBaseInfo.getAge());
                        }
                        if (!TextUtils.isEmpty(patientBaseInfo.getHospitalid())) {
                            intent.putExtra("hospitalid", patientBaseInfo.getHospitalid());
                        }
                        startActivityForResult(intent, IMPROVEBASEINFOREQUESTCODE);
                    }

                }
            });
        }

        @JavascriptInterface
        public void debug(final String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows any text the page sends as a toast.
                    CommonUtils.showToast(ImproveFromWebActivity.this, s);
                }
            });
        }
    }
}
