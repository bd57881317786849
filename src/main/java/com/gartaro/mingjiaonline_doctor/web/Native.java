/*
 * Acts as a JsPlugin whose public methods carry out native actions for web content, always working
 * against the Activity given to the constructor. Most methods check whether that Activity
 * implements ManagerNavigationBar and, if it does, forward the arguments and JSFunction callbacks
 * to it, so results reach the page through the host; with any other host they do nothing. Other
 * methods build Intents themselves to open screens such as ConsultActivity, WebviewActivity,
 * PhotoViewAcitiviy or ViewCheckDetailActivity, often after parsing a JSON string from the page. A
 * few actions are not tied to the host and instead post maps or plain strings on the default
 * EventBus. The payment methods hand the request to the WeChat or Alipay SDK and answer the page
 * through stored or captured callbacks.
 */
package com.gartaro.mingjiaonline_doctor.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaberia.jsbridge.library.JSFunction;
import com.quaberia.jsbridge.library.JsPlugin;
import com.netease.nim.uikit.session.activity.Ct_FullScreenWebview;
import com.netease.nim.uikit.session.activity.ViewCheckDetailActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.ca_sign.WebJumpEvent;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckItem;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.NanJingDoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PayResult;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.dialog.AddTagDialog;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ArticleTagBean;
import com.gartaro.mingjiaonline_doctor.main.activity.ArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.WebFlutterYiKaiChuFangActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.ManagerNavigationBar;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.CreateAreaTaskActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.NanJingDoctorDetailActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class Native extends JsPlugin {
    /**
     * Host screen for every action; it stays null with the no-argument constructor, where
     * instanceof checks are false so delegating methods do nothing, while gotoWebFlutter and
     * finishBack test for null explicitly.
     */
    private Activity activity;

    public Native(Activity a) {
        this.activity = a;
    }

    public Native() {

    }

    /**
     * When the host is a WebviewActivity that asks for the previous page to refresh, RESULT_OK is
     * set before finish(), because a result set after finishing would not be delivered to the
     * launching screen.
     */
    public void finish() {
        if (activity instanceof WebviewActivity) {
            WebviewActivity webView = (WebviewActivity) activity;
            if (webView.isRefreshPreviousPage()) {
                activity.setResult(Activity.RESULT_OK);
            }
        }
        activity.finish();
    }

    @Override
    public void save() {

    }

    /**
     * Forwards the text to the host's clipboard handling; non-ManagerNavigationBar hosts ignore
     * the request.
     */
    public void copyToPasteboard(String text) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.copyToPasteboard(text);
        }
    }

    /**
     * Opens WebFlutterYiKaiChuFangActivity with the URL kept on MyApplication; TextUtils.isEmpty
     * treats both null and "" as missing, so in either case nothing is started.
     */
    public void gotoWebFlutter() {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(((MyApplication) activity.getApplication()).webflutterUrl)) {
            return;
        }
        WebFlutterYiKaiChuFangActivity.start(activity, ((MyApplication) activity.getApplication()).webflutterUrl);
    }

    /**
     * MainActivity is started from the still-live host before the host closes itself.
     */
    public void finishBack() {
        MainActivity.start(activity);
        if (activity != null)
            activity.finish();
    }

    /**
     * The status is prefixed with "status", e.g. "2" becomes "status2", and isfrom_web marks the
     * request as coming from a web page.
     */
    public void transfer(String medicalid, String status) {
        Intent intent = new Intent();
        intent.putExtra("comefrom_status", "status" + status);
        intent.putExtra("comefrom_medicalid", medicalid);
        intent.putExtra("isfrom_web", true);
        intent.setClass(activity, ConsultActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the same "status" prefix as transfer but also passes the patient fields, and starts for
     * result with request code 1011 so the host can recognise this return; unlike transfer it does
     * not set isfrom_web.
     */
    public void expertTransfer(String medicalid, String status, String medicalno, String name, String sex, String age) {
        Intent intent = new Intent();
        intent.putExtra("comefrom_status", "status" + status);
        intent.putExtra("comefrom_medicalid", medicalid);
        intent.putExtra("comefrom_medicalno", medicalno);
        intent.putExtra("comefrom_name", name);
        intent.putExtra("comefrom_sex", sex);
        intent.putExtra("comefrom_age", age);
        intent.setClass(activity, ConsultActivity.class);
        activity.startActivityForResult(intent, 1011);
    }

    /**
     * Casts without an instanceof check, so this action expects the host to implement
     * ManagerNavigationBar.
     */
    public void viewReport() {
        ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
        managerNavigationBar.startToViewReport();
    }

    public void getToken() {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getToken();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in from a tel: URI; the user still
     * has to place the call.
     */
    public void callPhoneNumebr(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void transTaskRefresh() {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.transTaskRefresh();
        }
    }

    /**
     * Answers at once, without the host, with a JSON object of three fixed string values: client
     * type, device type and version code; the catch only covers put(), and in that case the
     * callback is never called.
     */
    public void getClientInfo(JSFunction callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clienttype", "doctor");
            jsonObject.put("devicetype", "android");
            jsonObject.put("versioncode", "4.0.30");
            callback.execute(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Packs the expert profile into a DoctorInfo sent as the expert_bean extra and opens
     * ConsultActivity with the fixed status "status3", instead of building the status from an
     * argument as transfer does.
     */
    public void createExpertClinic(String avatarurl, String truename, String department, String hosname, String desc, String doctorid) {

        DoctorInfo bean = new DoctorInfo();
        bean.setAvatarUrl(avatarurl);
        bean.setTrueName(truename);
        bean.setDepartmentName(department);
        bean.setHospitalName(hosname);
        bean.setDesc(desc);
        bean.setDoctorid(doctorid);
        Intent intent = new Intent();
        intent.putExtra("comefrom_status", "status3");
        intent.putExtra("expert_bean", bean);
        intent.setClass(activity, ConsultActivity.class);
        intent.putExtra("isfrom_web", true);
        activity.startActivity(intent);
    }

    /**
     * The callback is handed to the host, which is responsible for answering the page.
     */
    public void checkImageExist(JSFunction callback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.checkImageExist(callback);
        }
    }

    public void createNewConsultion(String medicalo, String status) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.createNewConsultion(medicalo, status);
        }
    }

    /**
     * As with checkImageExist, the reply comes from the host, not from this class.
     */
    public void getHospitalMode(JSFunction callback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getHospitalMode(callback);
        }
    }

    /**
     * Passes the page's params unchanged to the host's base64 method.
     */
    public void aa(JSONObject params) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.base64(params);
        }
    }

    /**
     * Null or empty URLs are ignored; otherwise Ct_FullScreenWebview is opened with the URL under
     * WebviewActivity's URL_PATH key.
     */
    public void showDicom(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(activity, Ct_FullScreenWebview.class);
            intent.putExtra(WebviewActivity.URL_PATH, url);
            activity.startActivity(intent);
        }
    }

    /**
     * Casts without an instanceof check, so the host must implement ManagerNavigationBar for the
     * tid to be delivered.
     */
    public void getTid(String tid) {
        ((ManagerNavigationBar) activity).receiveTid(tid);
    }

    public void hideNavigationBar() {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.hideNavigationBar();
        }
    }

    public void gohealthRecord(String medicalid) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.gohealthRecord(medicalid);
        }
    }

    /**
     * Type and count are passed on as strings; any numeric handling happens in the host.
     */
    public void changeBadge(String type, String badgeCount) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.changeBadge(type, badgeCount);
        }
    }

    public void addBadgeCount(String type, String badgeCount) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.addBadgeCount(type, badgeCount);
        }
    }

    /**
     * Logs the call, then delegates opening the new page with its title and navigation flag to the
     * host.
     */
    public void pushNewWeb_nav_title(String url, String title, String isShowNav) {
        Log.e("aaa", "pushNewWeb_nav_title");
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.pushNewWeb_nav_title(url, title, isShowNav);
        }
    }

    public void reduceBadgeCount(String type, String badgeCount) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.reduceBadgeCount(type, badgeCount);
        }
    }

    /**
     * Integer.parseInt throws on a non-numeric index before any screen opens; e.g. index "1" with
     * url "a.jpg,b.jpg" sends images [a.jpg, b.jpg] and image_index 1.
     */
    public void viewPics(String index, String url) {
        int realIndex = Integer.parseInt(index);
        // An empty url still yields one entry, because "".split(",") returns an array holding one
        // empty string.
        String[] urls = url.split(",");
        if (urls != null && urls.length > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                images.add(urls[i]);
            }
            Intent intent = new Intent();
            // "from" = "net" tells the viewer that the entries are remote URLs and not local
            // files.
            intent.putExtra("from", "net");
            intent.putStringArrayListExtra("image_urls", images);
            intent.putExtra("image_index", realIndex);
            intent.setClass(activity, PhotoViewAcitiviy.class);
            activity.startActivity(intent);
        }
    }


    /**
     * Opens a page in WebviewActivity without waiting for a result; the lowercase copy is only
     * used for the .pdf test, and the original string s is what gets passed on, so "a.PDF" still
     * matches.
     */
    public void pushNewWeb_subei(String s) {
        String url = s.toLowerCase();
        Intent intent = new Intent();
        intent.setClass(activity, WebviewActivity.class);
        if (url.endsWith(".pdf")) {
            intent.putExtra("pdf", true);
            String pdfView;
            // The viewer host comes from MyApplication.pdfView, falling back to the saved pdfView
            // preference when that field is null or empty.
            if (!TextUtils.isEmpty(MyApplication.getInstance().pdfView)) {
                pdfView = MyApplication.getInstance().pdfView;
            } else {
                pdfView = SharedPreferencesUtil.getShareString("pdfView", activity);
            }
            // Only this variant sets a fixed page title for PDFs; pushNewWeb leaves the title
            // unset.
            intent.putExtra(WebviewActivity.WEB_TITLE, "会诊单");
            intent.putExtra(WebviewActivity.PDF_URL, s);
            intent.putExtra(WebviewActivity.URL_PATH, "https://" + pdfView + "?file=" + s);
        } else {
            intent.putExtra(WebviewActivity.URL_PATH, s);
        }
        activity.startActivity(intent);
    }

    /**
     * Receives the page HTML, logs it, and uses a theme-color meta tag, when one is present, to
     * set the host's status bar colour.
     */
    @Override
    public void showSource(String html) {
        Log.e("网页内容", "网页内容" + html);
        // Long HTML is logged in 2000-character slices tagged with their start offset, e.g. 4500
        // characters log as msg0, msg2000 and msg4000, the last holding the final 500.
        if (html.length() > 2000) {
            int index = 0;
            while (index < html.length()) {
                // The strict comparison sends a slice that ends exactly at the length to the else
                // branch, which takes the remainder.
                if (index + 2000 < html.length()) {
                    Log.e("msg" + index, html.substring(index, index + 2000));
                } else {
                    Log.e("msg" + index, html.substring(index, html.length()));
                }
                index += 2000;
            }
        } else {
            Log.e("msg", html);
        }
        Log.d("LOGCAT", "网页内容:" + html);

        // Only the first meta name=theme-color element counts; pages without one return here and
        // leave the status bar as it is.
        org.jsoup.nodes.Document doc = Jsoup.parse(html);
        org.jsoup.select.Elements themeColorMetas = doc.select("meta[name=theme-color]");
        if (themeColorMetas.isEmpty()) {
            return;
        }
        String description = themeColorMetas.get(0).attr("content");
        // The content attribute is passed to the host as raw text, with no colour parsing done
        // here.
        if (activity instanceof ManagerNavigationBar) {
            ((ManagerNavigationBar) activity).setStatuBarColor(description);
        }
        Log.d("LOGCAT", "description:" + description);
    }

    /**
     * Handles PDFs like pushNewWeb_subei but sets no title, forwards the host's receiveAccount
     * extra so it carries over to the next web screen, and starts for result with request code
     * 0x6666.
     */
    public void pushNewWeb(String s) {
        String url = s.toLowerCase();
        Intent intent = new Intent();
        String receiveAccount = "";
        if (activity.getIntent().hasExtra("receiveAccount")) {
            receiveAccount = activity.getIntent().getStringExtra("receiveAccount");
        }
        // An empty or absent receiveAccount is not copied, so the new screen sees no such extra at
        // all.
        if (!TextUtils.isEmpty(receiveAccount)) {
            intent.putExtra("receiveAccount", receiveAccount);
        }
        intent.setClass(activity, WebviewActivity.class);
        if (url.endsWith(".pdf")) {
            intent.putExtra("pdf", true);
            String pdfView;
            if (!TextUtils.isEmpty(MyApplication.getInstance().pdfView)) {
                pdfView = MyApplication.getInstance().pdfView;
            } else {
                pdfView = SharedPreferencesUtil.getShareString("pdfView", activity);
            }
            intent.putExtra(WebviewActivity.PDF_URL, s);
            intent.putExtra(WebviewActivity.URL_PATH, "https://" + pdfView + "?file=" + s);
        } else {
            intent.putExtra(WebviewActivity.URL_PATH, s);
        }
        activity.startActivityForResult(intent, 0x6666);
    }

    /**
     * Both callbacks go to the host, which reports the picked image or the failure to the page.
     */
    public void getLocalImage(JSFunction callback, JSFunction error) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getLocalImage(callback, error);
        }
    }

    /**
     * Voice recognition is left entirely to the host; the success and error callbacks are passed
     * through.
     */
    public void getTextByVoice(JSFunction callback, JSFunction errorCallback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getTextByVoice(callback, errorCallback);
        }
    }

    /**
     * Camera capture goes through the host, which calls one of the two callbacks.
     */
    public void getTakePhotoImage(JSFunction callback, JSFunction error) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getTakePhotoImage(callback, error);
        }
    }

    /**
     * Same as getTakePhotoImage, but the host's crop variant is used.
     */
    public void getCropTakePhotoImage(JSFunction callback, JSFunction error) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getCropTakePhotoImage(callback, error);
        }
    }

    /**
     * Gallery selection goes through the host, which answers through callback or error.
     */
    public void getPhotoImage(JSFunction callback, JSFunction error) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getPhotoImage(callback, error);
        }
    }

    /**
     * Same as getPhotoImage, with the host's crop step.
     */
    public void getCropPhotoImage(JSFunction callback, JSFunction error) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getCropPhotoImage(callback, error);
        }
    }

    /**
     * Loads the logged-in account from the local database by MyApplication.userName and answers
     * with a flat JSON of profile fields; hospitalName is read from the nested hospital object and
     * doctoraccid from MyApplication rather than the account record.
     */
    public void getDoctorInfo(JSFunction callback) {
        AccountInfo info = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, DemoCache.getContext());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("doctorname", info.getTruename());
        jsonObject.addProperty("account", info.getMobile());
        jsonObject.addProperty("hospitalid", info.getHospitalid());
        jsonObject.addProperty("doctorid", info.getDoctorid());
        jsonObject.addProperty("signurl", info.getSignature());
        jsonObject.addProperty("headimg", info.getHeadimg());
        jsonObject.addProperty("department", info.getDepartmentname());
        jsonObject.addProperty("departmentid", info.getDepartmentid());
        jsonObject.addProperty("hospitalName", info.getHospital().getName());
        jsonObject.addProperty("doctoraccid", MyApplication.getInstance().accid);
        jsonObject.addProperty("officer", info.getOfficer());
        jsonObject.addProperty("areaid", info.getAreaid());

        // The three log lines only trace the payload and the stored account; the callback receives
        // jsonObject.toString().
        Gson gson = new Gson();
        Log.e("getDoctorInfo111", gson.toJson(jsonObject));
        Log.e("getDoctorInfo222", gson.toJson(info));
        Log.e("getDoctorInfo333", jsonObject.toString());
        callback.execute(jsonObject.toString());
    }

    /**
     * Both appid and scope must be present and non-empty; otherwise the method returns without
     * calling callback or error, so the page gets no answer.
     */
    public void getAuthInfo(JSONObject params, JSFunction callback, JSFunction error) {
        if (activity instanceof ManagerNavigationBar) {
            try {
                if (!params.has("appid") || !params.has("scope")) {
                    return;
                }
                String appid = params.getString("appid");
                String scope = params.getString("scope");
                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(scope))
                    return;
                ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
                managerNavigationBar.showAuth(appid, scope, callback, error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Begin and end arrive as strings of Unix seconds and are multiplied by 1000 for milliseconds,
     * e.g. "60" becomes 60000 ms; an empty string passes null for that bound, and a non-numeric
     * one throws NumberFormatException.
     */
    public void pickDate(String beginTime, String endTime, JSFunction callback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            Calendar c1 = Calendar.getInstance();
            Date beginDate = null;
            if (!TextUtils.isEmpty(beginTime)) {
                c1.setTimeInMillis(Long.parseLong(beginTime) * 1000);
                beginDate = c1.getTime();
            }
            Date endDate = null;
            Calendar c2 = Calendar.getInstance();
            if (!TextUtils.isEmpty(endTime)) {
                c2.setTimeInMillis(Long.parseLong(endTime) * 1000);
                endDate = c2.getTime();
            }
            managerNavigationBar.pickDate(beginDate, endDate, callback);
        }
    }

    /**
     * Alias kept for pages that call onItemClick; it behaves exactly like onTransferItemClick.
     */
    public void onItemClick(String content) {
        onTransferItemClick(content);
    }

    /**
     * Builds a CheckItem from a JSON record and opens ViewCheckDetailActivity with it; getString,
     * getJSONArray and getBoolean throw on a missing key, which ends the method in the catch
     * before any screen opens.
     */
    public void zhuanZhenOnItemClick(String content) {
        try {
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(content);
            CheckItem bean = new CheckItem();
            bean.setDataId(jsonObject.getString("dataid"));
            String text = jsonObject.getString("text");
            if (!TextUtils.isEmpty(text)) {
                bean.setText(text);
            }

            JSONArray jsonArray = jsonObject.getJSONArray("images");
            // useList is created only when the first image is read, so an empty images array gives
            // setPics null rather than an empty list.
            ArrayList<String> useList = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                if (useList == null) {
                    useList = new ArrayList<>();
                }
                useList.add(jsonArray.getString(i));
            }
            bean.setPics(useList);
            bean.setAddTimeStrFormat(jsonObject.getString("addtime"));
            String type = jsonObject.getString("type");
            bean.setType(type);
            bean.setEditable(jsonObject.getBoolean("isedit"));
            // Sub-type fields are read, and so are required, only for records whose type is
            // "check".
            if (type.equals("check")) {
                String subName = jsonObject.getString("subname");
                if (!TextUtils.isEmpty(subName)) {
                    bean.setSubTypeName(subName);
                }
                // subname_en is read with optString, so it alone may be missing without aborting.
                String en_subName = jsonObject.optString("subname_en");
                // The English sub-name replaces the local one when the display language code is
                // not 1 and an English value exists.
                if (LocalManageUtil.getRealdisplayLanguageStr(activity) != 1 && !TextUtils.isEmpty(en_subName)) {
                    bean.setSubTypeName(en_subName);
                }
                String subtype = jsonObject.getString("subtype");
                if (!TextUtils.isEmpty(subtype)) {
                    bean.setSubType(subtype);
                }
            }
            // doctorname is required for every record type, while empty values leave the bean's
            // default untouched.
            String doctorName = jsonObject.getString("doctorname");
            if (!TextUtils.isEmpty(doctorName)) {
                bean.setDoctorName(doctorName);
            }
            intent.putExtra("checkItemBean", bean);
            intent.setClass(activity, ViewCheckDetailActivity.class);
            activity.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Name, sex, age and num are all required; a missing key throws JSONException and nothing
     * opens. The task type is fixed at "9" for this entry point.
     */
    public void releaseYuanneiECG(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String name = jsonObject.getString("name");
            String sex = jsonObject.getString("sex");
            String age = jsonObject.getString("age");
            String num = jsonObject.getString("num");
            Intent intent = new Intent();
            intent.setClass(activity, CreateAreaTaskActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("sex", sex);
            intent.putExtra("age", age);
            intent.putExtra("num", num);
            intent.putExtra("tasktype", "9");
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with the medical id; hosts that are not ManagerNavigationBar ignore the tap.
     */
    public void onTransferItemClick(String medicalid) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.onTransferItemClick(medicalid);
        }
    }

    /**
     * Posts a map with type "99" on the default EventBus, so it is handled by whichever
     * subscribers are registered, not by the host; refreshArticleList posts maps of the same
     * shape, distinguished only by type.
     */
    public void publishFinish() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "99");
        EventBus.getDefault().post(map);
    }

    public void conclusionConfirm() {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.conclusionConfirm();
        }
    }

    public void showSubmmitDialog() {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.showSubmmitDialog();
        }
    }

    public void getTransferClientInfo() {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getTransferClientInfo();
        }
    }

    /**
     * Both callbacks are forwarded, and the host decides which one runs depending on the button
     * pressed.
     */
    public void showAlert(String title, String contenttext, String canceltext,
                          String oktext, final JSFunction okCallback, JSFunction cancelCallback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.showAlert(title, contenttext, canceltext, oktext, okCallback, cancelCallback);
        }
    }

    public void showConsultMsgBox(String title, String contenttext, String subTitle,
                                  String subTxt, final JSFunction okCallback) {
        if (activity instanceof ManagerNavigationBar) {
        }

    }

    public void hideRightButton() {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.hideRightButton();
        }
    }

    /**
     * Works with any host, since CommonUtils receives the Activity directly without a type check.
     */
    public void showToast(String message) {
        CommonUtils.showToast(activity, message);
    }

    public void showAlertMessage(String message) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.showAlertMessage(message);
        }
    }

    public void showPicker(String title, ArrayList<String> item, JSFunction callback) {
    }

    /**
     * title and selectIndex use optString, so absent keys become empty strings; item stays null
     * when data is missing or empty, and the picker is still requested.
     */
    public void showPicker(JSONObject params, JSFunction callback) {

        String title = params.optString("title");
        ArrayList<String> item = null;
        String selectIndex = "";
        if (params.has("data")) {
            try {
                JSONArray jsonArray = params.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    item = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        item.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        selectIndex = params.optString("selectIndex");

        ((ManagerNavigationBar) activity).showPicker(title, item, selectIndex, callback);
    }

    /**
     * Casts without an instanceof check, so the host must implement ManagerNavigationBar.
     */
    public void addTimeOk() {
        ((ManagerNavigationBar) activity).addTimeOk();
    }

    /**
     * Echoes params back to the page as a JSON string; the error callback is never used.
     */
    public void test(JSONObject params, JSFunction callback, JSFunction error) {
        callback.execute(params.toString());
    }

    /**
     * The refresh flag is passed through as a string for the host to interpret.
     */
    public void goBack(String shouldRefresh) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.goBack(shouldRefresh);
        }
    }

    /**
     * The target page index stays a string, so the host does any conversion.
     */
    public void goToBack(String pageIndex) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.goToBack(pageIndex);
        }
    }

    /**
     * Variant taking one JSON object; only this overload forwards anything to the host.
     */
    public void showConsultMsgBox(JSONObject params, JSFunction callback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.showConsultMsgBox(params, callback);
        }
    }

    public void pushToMyArticlePublish() {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.pushToMyArticlePublish();
        }

    }

    /**
     * 刷新笔记
     */
    public void refreshNote() {
        WebviewActivity webviewActivity = (WebviewActivity) activity;
        webviewActivity.refreshNote();
    }

    /**
     * Posts type and articleId on the default EventBus; subscribers tell this apart from
     * publishFinish by the type value.
     */
    public void refreshArticleList(String type, String articleID) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("articleId", articleID);
        EventBus.getDefault().post(map);
    }

    public void hideKeyBoard() {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.hideKeyBoard();
        }
    }

    /**
     * The callbacks are stored on a WebviewActivity host before the request is sent; this method
     * never calls them itself, so with any other host the page gets no answer.
     */
    public void wechatPay(JSONObject params, JSFunction successCallback, JSFunction errorCallback) {
        if (activity instanceof WebviewActivity) {
            WebviewActivity webviewActivity = (WebviewActivity) activity;
            webviewActivity.setWeiXinZhiFuJSFunction(successCallback, errorCallback);
        }

        // All seven fields must be present; a missing key throws, is caught and logged, and no
        // request is sent.
        try {
            PayReq request = new PayReq();
            request.appId = params.getString("appId");
            request.partnerId = params.getString("partnerId");
            request.prepayId = params.getString("prepayId");
            request.nonceStr = params.getString("nonceStr");
            request.timeStamp = params.getString("timeStamp");
            // The page's JSON key "package" is mapped to packageValue on the request.
            request.packageValue = params.getString("package");
            request.sign = params.getString("sign");
            // The API is created and registered with the same app id every time, right before
            // sendReq.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            msgApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ManagerNavigationBar hosts forward the share; ArticleActivity matches a branch that
     * does nothing.
     */
    public void shareWithInfo(JSONObject params, JSFunction resultCallback, JSFunction cancleCallback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.shareWithInfo(params, resultCallback, cancleCallback);
        } else if (activity instanceof ArticleActivity) {
        }
    }

    /**
     * The button type is passed as a string for the host to interpret.
     */
    public void showButton(String type) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.showButton(type);
        }
    }


    /**
     * <p>
     * 跳转CA详情
     */
    public void enterCADetail(JSONObject jsonObject) {
        // The page's JSON is wrapped in a WebJumpEvent and posted on the default EventBus, so
        // subscribers handle it, not the host.
        EventBus.getDefault().post(new WebJumpEvent(jsonObject));
    }

    /**
     * <p>
     * 跳转签章管理
     */
    public void enterSignSetting() {
        // Posted as a bare string, so subscribers must match the exact text.
        EventBus.getDefault().post("enterSignSetting");
    }

    /**
     * <p>
     * 跳转CA待签单
     */
    public void enterReadySignList() {
        // Same string-event mechanism as enterSignSetting.
        EventBus.getDefault().post("enterReadySignList");
    }

    /**
     * <p>
     * 跳转CA设置
     */
    public void enterCASetting() {
        // Same string-event mechanism, with its own event text.
        EventBus.getDefault().post("enterCASetting");
    }

    /**
     * <p>
     * 支付宝支付
     */
    public void aliPay(final String params, final JSFunction success, final JSFunction error) {
        try {
            // This Handler binds to the Looper of the calling thread, so aliPay must be called on
            // a thread that has one, and the callbacks run on that thread.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // 1 is the only message code posted by the payment thread.
                        case 1: {
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                success.execute("{\"msg\":\"支付成功\"}");
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                error.execute("{\"msg\":\"支付失败\"}");
                            } else {
                                error.execute("{\"msg\":\"支付失败\"}");
                            }
                        }
                        default:
                            break;
                    }
                }
            };


            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the payment ends, so it runs on its own thread and the
                    // result map goes back through the Handler instead of being used here.
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(params, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a NanJingDoctorDetailActivity host answers; the callback receives seven separate values
     * instead of one JSON string.
     */
    public void getNanJinDoctorInfo(JSFunction callback) {
        if (activity instanceof NanJingDoctorDetailActivity) {
            NanJingDoctorDetailActivity doctorDetailActivity = (NanJingDoctorDetailActivity) activity;
            NanJingDoctorInfoBean.DoctorListBean data = doctorDetailActivity.getDoctorInfoBean();
            // Carriage returns, newlines and tabs are removed from specialty and introduce so the
            // values reach the page as single lines.
            callback.execute(data.getTruename(), data.getHeadimg(), data.getDepartmentName(), data.getOfficer(), data.getHospitalName(), data.getSpecialty().replaceAll("\r|\n|\t", ""), data.getIntroduce().replaceAll("\r|\n|\t", ""));
        }
    }

    /**
     * The page chooses the Intent action through "link" and its data URI through "data"; missing
     * keys throw JSONException, which the catch absorbs.
     */
    public void openPlatform(JSONObject params) {
        try {
            Intent browseIntent = new Intent();
            browseIntent.setAction(params.getString("link"));
            browseIntent.setData(Uri.parse(params.getString("data")));
            PackageManager packageManager = activity.getPackageManager();
            // resolveActivity returns null when no installed app handles this action and data, and
            // then nothing is started, so startActivity is never called for an unmatched Intent.
            if (browseIntent.resolveActivity(packageManager) != null) {
                activity.startActivity(browseIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host performs the scan and reports the result through the callback.
     */
    public void scanCode(JSFunction callback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.scanCode(callback);
        }
    }

    /**
     * The host looks up the token and answers through the callback.
     */
    public void getDeviceToken(JSFunction callback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getDeviceToken(callback);
        }
    }

    /**
     * Only the two callbacks reach the host; the info object is not forwarded.
     */
    public void showArticleAlert(JSONObject info, JSFunction resultCallback, JSFunction cancleCallback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.showArticleAlert(resultCallback, cancleCallback);
        }
    }

    /**
     * Each tag's id is read with optString and parsed with Integer.valueOf, so a missing id (which
     * gives "") or a non-numeric id throws NumberFormatException before the dialog opens.
     */
    public void selectArticleTags(ArrayList<JSONObject> tags, JSFunction callback) {
        ArrayList<ArticleTagBean.ArticleTagBeanItem> list = new ArrayList<>();
        for (JSONObject jsonObject : tags) {
            ArticleTagBean.ArticleTagBeanItem tagBeanItem = new ArticleTagBean.ArticleTagBeanItem();
            tagBeanItem.id = Integer.valueOf(jsonObject.optString("id"));
            tagBeanItem.name = jsonObject.optString("name");
            list.add(tagBeanItem);
        }
        // The dialog gets the parsed tags and the callback, so the selection is returned by
        // AddTagDialog rather than by this method.
        AddTagDialog dialog = new AddTagDialog(activity, list, null, callback);
        dialog.show();

    }

    /**
     * The host reads the language setting and answers through the callback.
     */
    public void getSysLanguage(JSFunction callback) {
        if (activity instanceof ManagerNavigationBar) {
            ManagerNavigationBar managerNavigationBar = (ManagerNavigationBar) activity;
            managerNavigationBar.getSysLanguage(callback);
        }
    }
}
