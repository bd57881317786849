/*
 * Gathers static helpers for the doctor app. Toasts and upload callbacks reach the main thread
 * through runOnMain and its shared mainHandler, while uploads run as ThreadPoolManager tasks that
 * call OssManager synchronously. getToken serves a token cached in SharedPreferences until its
 * stored expiry, and otherwise fetches and stores a new one. readLocalDatas rebuilds dictionary
 * lists from JSON files saved under files/static, linking departments into a parent-child tree and
 * keeping the first entry per type for the check lists.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.oss.app.service.OssManager;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.gartaro.AppConstants;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.config.preference.Preferences;
import com.gartaro.mingjiaonline_doctor.db.bean.DicomcheckinfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.EcgInfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.http.db.TokenBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 通用工具：提示、权限、token、图片上传、本地静态数据等
 */
public class CommonUtils {

    /**
     * Bound to the main looper when the class loads, so a task posted to it from any worker thread
     * runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface TokenValidate {
        void onTokenSuccess(String token);

        void onTokenFail(String msg);
    }

    public interface MultiPicCallBack {
        //key为图片在列表中的位置，value为上传后的地址
        void resultCall(Map<Integer, String> urls);

        void resultError(ClientException clientException, ServiceException serviceException);
    }

    public interface SignUploadCallBack {
        void resultCall(String url);

        void resultError(ClientException clientException, ServiceException serviceException);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, false);
    }

    //isCenter：是否居中显示
    public static void showToast(final Context context, final String msg, final boolean isCenter) {
        // A null context or an empty message shows nothing. The application context is used so
        // that the toast does not hold on to an Activity.
        if (context == null || TextUtils.isEmpty(msg)) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                if (isCenter) toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the task runs at once, so a toast from UI code appears without
        // waiting in the queue; from any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    /**
     * 获取苏北接口token：未过期用本地缓存，否则重新请求
     */
    public static void getToken(final TokenValidate validate, final boolean isShowLoading, boolean isRefresh, final Context context, final String doctorId, String version) {
        // Token and expiry are stored per doctor, under "token" and "expire" followed by doctorId;
        // expire holds an absolute time in epoch milliseconds.
        final String token = SharedPreferencesUtil.getShareString("token" + doctorId, DemoCache.getContext());
        long expire = SharedPreferencesUtil.getShareLong("expire" + doctorId, DemoCache.getContext());
        // The cache is used only when no refresh is forced, a token exists and its expiry is still
        // ahead. The callback then runs synchronously on the caller's thread, with no loading
        // shown.
        if (!isRefresh && !TextUtils.isEmpty(token) && expire > System.currentTimeMillis()) {
            validate.onTokenSuccess(token);
            return;
        }
        // The loading dialog is shown only for a BaseActivity context, and dismiss below uses the
        // same test so that the hide matches the show.
        if (isShowLoading && context instanceof BaseActivity) ((BaseActivity) context).showWeiXinLoading();
        RetrofitManager.getInstance().getService()
                .getAccessToken(AESUtil2.encrypt(doctorId, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"), version, "android", "aijia")
                .compose(RxSchedulersHelper.<ResponseBase<TokenBean>>applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<TokenBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                        validate.onTokenFail(e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase<TokenBean> response) {
                        dismiss();
                        // Only code 0 with a non-null data object counts as success; any other
                        // result passes the server message to onTokenFail.
                        if (response.getCode() == 0 && response.getData() != null) {
                            String newToken = response.getData().getToken();
                            SharedPreferencesUtil.setShareString("token" + doctorId, newToken, DemoCache.getContext());
                            // The server expiry is read as seconds from now: at time T, an expire
                            // of 7200 stores T plus 7,200,000 ms.
                            SharedPreferencesUtil.setShareLong("expire" + doctorId, System.currentTimeMillis() + Long.parseLong(String.valueOf(response.getData().getExpire())) * 1000L, DemoCache.getContext());
                            validate.onTokenSuccess(newToken);
                        } else {
                            validate.onTokenFail(response.getMsg());
                        }
                    }

                    private void dismiss() {
                        if (isShowLoading && context instanceof BaseActivity) ((BaseActivity) context).dissWeiXinLoading();
                    }
                });
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure yields an empty string instead of an exception.
            return "";
        }
    }

    //以逗号拼接
    public static String listToString(List list) {
        if (list == null) return "";
        // Elements are joined by their string form with no spaces, so [1, 2] gives "1,2" and an
        // empty list gives an empty string.
        return TextUtils.join(",", list);
    }

    /**
     * 多图上传，全部完成后在主线程回调
     */
    public static void upLoadMultiImages(final List<String> paths, final MultiPicCallBack callBack) {
        // All uploads run one after another inside a single pool task, and each URL is stored
        // under its path's index in the input list.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final Map<Integer, String> urls = new HashMap<>();
                for (int i = 0; i < paths.size(); i++) {
                    String url = OssManager.getInstance().syncUpload(DemoCache.getContext(), paths.get(i));
                    // The first empty URL stops the loop and reports an error with a null
                    // ServiceException; files uploaded before it are not reported.
                    if (TextUtils.isEmpty(url)) {
                        final ClientException e = new ClientException("upload failed: " + paths.get(i));
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callBack.resultError(e, null);
                            }
                        });
                        return;
                    }
                    urls.put(i, url);
                }
                // Reached only when every path uploaded: three paths give keys 0, 1 and 2, and an
                // empty input still reports an empty map.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callBack.resultCall(urls);
                    }
                });
            }
        });
    }

    //上传签名图片
    public static void upLoadImageBytes(final byte[] bytes, final SignUploadCallBack callBack) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String url = "";
                File file = null;
                try {
                    // The bytes are written to a temporary PNG in the cache directory because
                    // syncUpload takes a file path.
                    file = File.createTempFile("sign", ".png", DemoCache.getContext().getCacheDir());
                    try (OutputStream os = new FileOutputStream(file)) {
                        os.write(bytes);
                    }
                    url = OssManager.getInstance().syncUpload(DemoCache.getContext(), file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the upload succeeded or threw, so the temporary file is removed
                    // in both cases.
                    if (file != null) file.delete();
                }
                final String result = url;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // An empty URL, whether from a thrown exception or returned by the upload,
                        // is reported as an error.
                        if (TextUtils.isEmpty(result)) callBack.resultError(new ClientException("upload failed"), null);
                        else callBack.resultCall(result);
                    }
                });
            }
        });
    }

    public static localDatas getLocalDatas(Context context, String departmentId) {
        // Puts the pseudo department with id "0" at the head of the top-level department list.
        return readLocalDatas(context, departmentId, true);
    }

    //科室列表不含"全部科室"
    public static localDatas getLocalDatasWithOUtAllDepartment(Context context, String departmentId) {
        return readLocalDatas(context, departmentId, false);
    }

    /**
     * 读取启动页保存的静态数据（files/static/下每类一个文件，内容为{"md5":..,"data":[..]}）
     */
    private static localDatas readLocalDatas(Context context, String departmentId, boolean withAll) {
        // The flag selects the name field over name_en when LocalManageUtil returns 1.
        boolean zh = LocalManageUtil.getRealdisplayLanguageStr(context) == 1;
        localDatas datas = new localDatas();
        ArrayList<InfoDataBean> provinces = new ArrayList<>();
        ArrayList<InfoDataBean> citys = new ArrayList<>();
        //省份下的城市在"city"数组中
        JSONArray areas = readData(context, "area");
        // Provinces keep the pid from their own entries, while each city takes its enclosing
        // province's id as parent: a province with id "32" gives its cities parentId "32".
        provinces.addAll(toItems(areas, zh, null));
        for (int i = 0; i < areas.length(); i++) {
            JSONObject province = areas.optJSONObject(i);
            if (province != null) citys.addAll(toItems(province.optJSONArray("city"), zh, province.optString("id")));
        }
        datas.setProvinces(provinces);
        datas.setCitys(citys);
        ArrayList<InfoDataBean> departments = new ArrayList<>();
        if (withAll) departments.add(new InfoDataBean("0", zh ? "全部科室" : "All departments"));
        // Departments are indexed by id in file order; when an id repeats, the later entry is the
        // one found by parent lookups.
        Map<String, InfoDataBean> byId = new LinkedHashMap<>();
        ArrayList<InfoDataBean> allDepartments = readItems(context, "department", zh);
        for (InfoDataBean bean : allDepartments) byId.put(bean.getItemId(), bean);
        for (InfoDataBean bean : allDepartments) {
            InfoDataBean parent = byId.get(bean.getParentId());
            // A department whose pid matches another department is attached under it and left out
            // of the top level. An unmatched pid, or a pid pointing at the department itself,
            // makes it top level. The pseudo "0" entry is not in the index, so a pid of "0" with
            // no real department "0" yields a root.
            if (parent != null && parent != bean) {
                bean.setParent(parent);
                parent.getChilds().add(bean);
            } else {
                departments.add(bean);
            }
        }
        datas.setDepartments(departments);
        datas.setOffers(readItems(context, "jobtitle", zh));
        datas.setDatatypes(readItems(context, "datatype", zh));
        datas.setDoctorintent(readItems(context, "doctorintent", zh));
        Gson gson = new Gson();
        // A missing or unreadable file arrives here as "[]" and parses to an empty list, so the
        // loops below need no null check.
        ArrayList<DicomcheckinfoBean> dicoms = gson.fromJson(readData(context, "dicomcheckinfo").toString(), new TypeToken<ArrayList<DicomcheckinfoBean>>() {
        }.getType());
        ArrayList<DicomcheckinfoBean> topDicoms = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // Keeps the first entry of each typeName in file order: type names A, A, B give a top list
        // of the first A and the B.
        for (DicomcheckinfoBean bean : dicoms) {
            if (!seen.contains(bean.getTypeName())) {
                seen.add(bean.getTypeName());
                topDicoms.add(bean);
            }
        }
        datas.setDicomcheckinfo(dicoms);
        // The second list is a separate ArrayList holding the same bean objects, so reordering one
        // list does not reorder the other.
        datas.setSeconddicomcheckinfo(new ArrayList<>(dicoms));
        datas.setTopdicomcheckinfo(topDicoms);
        ArrayList<EcgInfoBean> ecgs = gson.fromJson(readData(context, "ecgdatainfo").toString(), new TypeToken<ArrayList<EcgInfoBean>>() {
        }.getType());
        ArrayList<EcgInfoBean> topEcgs = new ArrayList<>();
        List<Object> seenEcg = new ArrayList<>();
        // Same first-per-type selection as above, compared with equals on whatever typeName
        // returns.
        for (EcgInfoBean bean : ecgs) {
            Object type = bean.getTypeName();
            if (!seenEcg.contains(type)) {
                seenEcg.add(type);
                topEcgs.add(bean);
            }
        }
        datas.setEcgcheckInfo(ecgs);
        datas.setTopEcgcheckInfo(topEcgs);
        // Comma-separated ids become a fixed-size list: "3,5" gives ["3", "5"], and null or empty
        // gives an empty ArrayList.
        datas.setDepartmentids(TextUtils.isEmpty(departmentId) ? new ArrayList<String>() : Arrays.asList(departmentId.split(",")));
        return datas;
    }

    private static ArrayList<InfoDataBean> readItems(Context context, String name, boolean zh) {
        return toItems(readData(context, name), zh, null);
    }

    //条目形如{"id","name","name_en","pid","listorder"}，parentId为空时取pid
    private static ArrayList<InfoDataBean> toItems(JSONArray array, boolean zh, String parentId) {
        ArrayList<InfoDataBean> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            // A missing name_en falls back to name, and the constructor call below also replaces
            // an empty chosen name with name.
            String itemName = zh ? item.optString("name") : item.optString("name_en", item.optString("name"));
            InfoDataBean bean = new InfoDataBean(item.optString("id"), TextUtils.isEmpty(itemName) ? item.optString("name") : itemName);
            // An explicit parentId, as passed for cities, overrides the entry's own pid.
            bean.setParentId(parentId != null ? parentId : item.optString("pid"));
            // A missing listorder reads as 0.
            bean.setListorder(item.optInt("listorder"));
            list.add(bean);
        }
        return list;
    }

    private static JSONArray readData(Context context, String name) {
        // Each data type is stored in files/static/<name> as a Java-serialized String holding a
        // JSON object.
        File file = new File(new File(context.getFilesDir(), "static"), name);
        if (!file.exists()) return new JSONArray();
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            JSONArray data = new JSONObject((String) ois.readObject()).optJSONArray("data");
            // A missing file, a read or parse failure, or a missing data key gives an empty array,
            // so callers never receive null.
            return data == null ? new JSONArray() : data;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public static void setLightStatusIcon(Activity activity) {
        // Dark status-bar icons need API 23 or later; on older versions the bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // A null or empty result array counts as not granted.
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Every listed permission must be granted; an empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void hideInputMethod(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when the input service or the field is missing.
        if (imm != null && editText != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    //rewrite：目标存在时是否覆盖
    public static void copyfile(File fromFile, File toFile, boolean rewrite) {
        // A missing source, or a source that is not a regular file, does nothing.
        if (fromFile == null || !fromFile.exists() || !fromFile.isFile()) return;
        if (!toFile.getParentFile().exists()) toFile.getParentFile().mkdirs();
        // An existing target is kept unless rewrite is true; when rewrite is true the target is
        // truncated and overwritten.
        if (toFile.exists() && !rewrite) return;
        try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(toFile)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lower-case hex digits, giving a 32-character string;
            // any exception returns null.
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    //退出登录时清除账号信息
    public static void clearMyApplicationInfo(Context context) {
        // Clears the saved token and password, DemoCache and the session fields on MyApplication;
        // hospitalMode goes to -1, not 0.
        Preferences.saveUserToken("");
        SharedPreferencesUtil.setShareString("doctorToken", "", context);
        SharedPreferencesUtil.setShareString("password", "", context);
        DemoCache.clear();
        MyApplication app = MyApplication.getInstance();
        app.accountID = "";
        app.accid = "";
        app.doctorToken = "";
        app.hospitalMode = -1;
    }

    //下载头像保存到本地
    public static void downloadPicAndSave(String url, Context context) {
        // The photo is named MY_PHOTO_NAME plus the current mobile inside the pic directory. The
        // download blocks, so callers must run it off the main thread.
        File file = new File(BusinessUtil.getPicpath(AppConstants.MY_PHOTO_NAME + MyApplication.getInstance().mobile));
        file.getParentFile().mkdirs();
        // Data goes to a .tmp file first, so a failed download never overwrites an existing photo,
        // and the partial file is then deleted.
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
            return;
        }
        // If the rename fails, the temporary file is removed.
        if (!tmp.renameTo(file)) tmp.delete();
    }

    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 1, with no spaces or prefix.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("^1\\d{10}$");
    }

    public static boolean isMobileNOExatly(String mobiles) {
        // Stricter than isMobileNO: the second digit must be 3 to 9, so a number starting 12 fails
        // here but passes there.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isSDUserd(Context context) {
        // True only in the MEDIA_MOUNTED state, so storage mounted read-only returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean phoneIsConnectionNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasNotchAtOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //OPPO刘海屏区域，形如"0,94,0"
    public static String getOPPONotchHegit() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Reads the property through reflection on the hidden SystemProperties class; any
            // failure returns an empty string.
            return (String) c.getMethod("get", String.class).invoke(null, "ro.oppo.screen.heteromorphism");
        } catch (Exception e) {
            return "";
        }
    }
}
