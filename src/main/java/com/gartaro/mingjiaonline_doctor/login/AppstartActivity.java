/*
 * Runs the startup screen: on a cold start it fetches the server root addresses, downloads or
 * refreshes cached static data, and then shows either the welcome screen or an ad before moving on
 * to login or the main screen. The static firstEnter flag tells a cold start from a re-entry.
 * onResume clears it and calls FirstStartApp, while re-entries go straight to onIntent, which
 * routes notification or call intents to MainActivity. Network answers come back through mHandler,
 * and a 10 second TIME_OUT message posted with the address request is removed when the address
 * arrives. The ad path ends in doAfterCheckVerion, reached from a timer, a click, a failed image
 * load or an ad request error.
 */
package com.gartaro.mingjiaonline_doctor.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.BuildConfig;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.common.util.sys.SysInfoUtil;
import com.gartaro.mingjiaonline_doctor.config.preference.Preferences;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ADBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.WelcomeActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.CustomDialog;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

public class AppstartActivity extends UI {
    public static final int TIME_OUT = 99;
    /**
     * Subdirectory of getFilesDir() holding one serialized file per static data category, each
     * named after its category key.
     */
    public static final String STATIC_DATA_SAVE_DIR = "static";
    public static final int FINISH_SAVE = 130000;
    public static final int get_base_url_success = 10;// 获取 地址成功
    private static final String TAG = "AppstartActivity";
    private Context mContext;
    /**
     * Root API address from the address answer; it is non-empty only after get_base_url_success,
     * and the skip button checks it before leaving.
     */
    private String baseroot_data_obj;
    /**
     * Set once the splash views are wired; from then on onNewIntent only stores new intents
     * instead of routing them.
     */
    private boolean customSplash = false;
    private Button auto_close_button;
    private ImageView iv_ad;
    private ImageView iv_ad_click_area;
    /**
     * Static, so it outlives this instance: true means the next onResume starts a full startup,
     * and the back press and the network dialogs set it back so a later launch starts over.
     */
    public static boolean firstEnter = true;
    private String saveVersion;
    private TimeCount time;
    /**
     * Assigned by downloadStaticData, which must run before getappUIdatas uses it.
     */
    private APIService service;
    /**
     * Target of the ad click, taken from the ad's extras; when it is empty, a click only continues
     * startup.
     */
    private String url;
    private String pic;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {// 主线程中的handler
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case get_base_url_success:
                    Log.i(TAG, "get_base_url_success");
                    // Cancels the pending 10 second timeout so the network dialog does not appear
                    // after a successful answer.
                    mHandler.removeMessages(TIME_OUT);
                    Bundle apibundle = msg.getData();
                    baseroot_data_obj = apibundle.getString("api");
                    // Debug builds ignore the received addresses and use fixed hosts; other builds
                    // take both roots from the bundle's api and file entries.
                    if (BuildConfig.BUILD_TYPE.equals("debug")) {
                        NetConstant.base_root_url = NetConstant.host("https://api.example/");
                        NetConstant.base_file_root_url = NetConstant.host("https://files.example/");
                    } else {
                        String file_url = apibundle.getString("file");

                        NetConstant.base_root_url = baseroot_data_obj;
                        NetConstant.base_file_root_url = file_url;
                    }
                    //base_root_url 获取成功后 替换 baseurl
                    RetrofitUrlManager.getInstance().putDomain("baseurl", NetConstant.base_root_url);
                    // Runs after the baseurl domain swap and must come before getappUIdatas,
                    // because it assigns service.
                    downloadStaticData();
                    //判断是否是更新第一次安装
                    saveVersion = SharedPreferencesUtil.getShareString("locationVersion", mContext);
                    // An empty stored locationVersion is treated as a first install or update and
                    // leads to WelcomeActivity; otherwise the ad is requested.
                    if (TextUtils.isEmpty(saveVersion)) {
                        //跳转至welcome
                        doGoWelcomeUI();
                    } else {
                        getappUIdatas();
                    }

                    break;
                case TIME_OUT:
                    CustomDialog dialog = new CustomDialog(AppstartActivity.this) {
                        @Override
                        protected void onSure() {
                            dismiss();
                            // Reset so the next launch repeats the full startup.
                            firstEnter = true;
                            finish();
                        }
                    };
                    // The timeout can fire after the screen has begun finishing, so the dialog is
                    // shown only while it is still active.
                    if (!AppstartActivity.this.isFinishing()) {
                        dialog.show();
                        dialog.setContent(getString(R.string.network_is_not_available));// 网络不可用，请检查网络。
                    }

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mContext = this;
        DemoCache.setMainTaskLaunching(true);
        // On recreation the old intent is replaced by an empty one so its extras are not routed a
        // second time; onSaveInstanceState also empties the saved bundle.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }
        // A re-entry skips the splash and routes the intent right away; a cold start only wires
        // the splash views here and waits for onResume to begin loading.
        if (!firstEnter) {
            onIntent();
        } else {
            showSplashView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstEnter) {
            // Clearing the flag before starting keeps later resumes of this same screen from
            // requesting the address again.
            firstEnter = false;
            FirstStartApp();
        }
    }

    /**
     * 第一次进入app
     */
    private void FirstStartApp() {
        // Without a network no request is sent; the dialog's confirm resets firstEnter and closes
        // the screen.
        if (!NetworkUtil.isNetAvailable(AppstartActivity.this)) {
            CustomDialog dialog = new CustomDialog(this) {
                @Override
                protected void onSure() {
                    dismiss();
                    firstEnter = true;
                    finish();
                }
            };
            dialog.show();
            dialog.setContent(getString(R.string.network_is_not_available));// 网络不可用，请检查网络。
            return;
        }
        // Posted before the request so that a silent network still ends in the dialog; the
        // get_base_url_success case removes it.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 10000);
        // The address request runs on a pool thread and is handed mHandler, whose cases run on the
        // main thread where this activity created it.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().getBase_Root_Url(CommonUtils.getVersionName(mContext), mHandler);
            }
        });
    }

    private void doGoWelcomeUI() {
        Intent intent = new Intent();
        intent.setClass(mContext, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Collects the md5 of each cached category, asks the server for static data with those values,
     * and then writes the answer either as a fresh set of files or as updates.
     */
    private void downloadStaticData() {
        service = RetrofitManager.getInstance().getService();
        Runnable task = new Runnable() {
            ObjectInputStream oos;
            List<ObjectInputStream> oisLists = new ArrayList<>();
            // Each md5 stays empty when its file is missing, unreadable or not yet cached, so an
            // empty value is sent for that category.
            String areaMd5 = "";
            String departmentMd5 = "";
            String jobMd5 = "";
            String checktypeMd5 = "";
            String portraittypeMd5 = "";
            String doctorgroupMd5 = "";
            String doctorintentMd5 = "";
            String datatypeMd5 = "";
            String hotlineMd5 = "";
            String dicomcheckinfoMd5 = "";
            String ecgdatainfoMd5 = "";

            @Override
            public void run() {
                // Files are read only when the cache directory exists; otherwise every md5 is sent
                // empty.
                if (isDirExist(getFilesDir(), STATIC_DATA_SAVE_DIR)) {//说明需要检查更新
                    File saveDirs = new File(getFilesDir(), STATIC_DATA_SAVE_DIR);
                    File[] saveFiles = saveDirs.listFiles();
                    for (File file : saveFiles) {
                        try {
                            oos = new ObjectInputStream(new FileInputStream(file));
                            oisLists.add(oos);
                            // Each file holds one serialized String of JSON, the format written by
                            // writeContentToFile and checkUpdate. Its md5 entry is matched to a
                            // category by file name, and unknown names are ignored.
                            String localStringData = (String) oos.readObject();
                            JSONObject local = new JSONObject(localStringData);
                            String fileName = file.getName();
                            String md5 = local.optString("md5");
                            if (fileName.equals("area")) {
                                areaMd5 = md5;
                            } else if (fileName.equals("department")) {
                                departmentMd5 = md5;
                            } else if (fileName.equals("jobtitle")) {
                                jobMd5 = md5;
                            } else if (fileName.equals("checktype")) {
                                checktypeMd5 = md5;
                            } else if (fileName.equals("portraittype")) {
                                portraittypeMd5 = md5;
                            } else if (fileName.equals("doctorgroup")) {
                                doctorgroupMd5 = md5;
                            } else if (fileName.equals("doctorintent")) {
                                doctorintentMd5 = md5;
                            } else if (fileName.equals("datatype")) {
                                datatypeMd5 = md5;
                            } else if (fileName.equals("hotline")) {
                                hotlineMd5 = md5;
                            } else if (fileName.equals("dicomcheckinfo")) {
                                dicomcheckinfoMd5 = md5;
                            } else if (fileName.equals("ecgdatainfo")) {
                                ecgdatainfoMd5 = md5;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //关闭
                    for (ObjectInputStream ois : oisLists) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
                Call<ResponseBody> call = service.getStaticDatainfo(areaMd5, departmentMd5, jobMd5, checktypeMd5, portraittypeMd5, doctorgroupMd5, doctorintentMd5, datatypeMd5, hotlineMd5, dicomcheckinfoMd5, ecgdatainfoMd5);
                call.enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String str = null;
                        try {
                            str = response.body().string();
                            if (!TextUtils.isEmpty(str)) {
                                JSONObject obj = new JSONObject(str);
                                JSONObject datajsobj = obj.getJSONObject("data");
                                // With no cache directory, this is a first download and every
                                // category is written; with a cache, only categories whose data is
                                // non-empty are rewritten.
                                if (!isDirExist(getFilesDir(), STATIC_DATA_SAVE_DIR)) {
                                    parseAndSaveFile(datajsobj);
                                } else {
                                    checkUpdate(datajsobj);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            }
        };
        // run() is called directly, so the cached files are read on the calling thread before the
        // request is queued; the saving itself is handed to the thread pool.
        task.run();
    }

    /**
     * 获取 广告图片 等 数据
     */
    private void getappUIdatas() {
        Log.i(TAG, "get_api/common/getAD");
        // Depends on service from downloadStaticData; any error skips the ad and continues startup
        // through doAfterCheckVerion.
        Observable<ResponseBase<ADBean>> addCall = service.getAD("doctor", "Android");
        addCall.compose(RxSchedulersHelper.applySchedulersImmediately())
                .map(new HttpResultFunc<ADBean>())
                .subscribe(new Subscriber<ADBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        doAfterCheckVerion();
                    }

                    @Override
                    public void onNext(ADBean adBean) {
                        // A null ADBean continues startup without an ad.
                        if (adBean != null) {
                            handerAppData(adBean);
                        } else {
                            doAfterCheckVerion();
                        }
                    }
                });
    }

    /**
     * Shows the ad views and loads the picture with a 500 ms cross-fade. A failed load continues
     * startup after 1 second; a successful one shows the skip button and starts a 4 second
     * countdown whose end continues startup.
     */
    private void handerAppData(ADBean adBean) {
        Log.i(TAG, "Glide_load_adBean.getPic");
        iv_ad.setVisibility(View.VISIBLE);
        iv_ad_click_area.setVisibility(View.VISIBLE);
        url = adBean.getExtras().getUrl();
        Glide.with(mContext)
                .load(adBean.getPic())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doAfterCheckVerion();
                            }
                        }, 1000);
                        // Returning false lets Glide update the target as it normally would.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        auto_close_button.setVisibility(View.VISIBLE);
                        // 4000 ms in 1000 ms steps: onTick relabels the skip button each second,
                        // and onFinish continues startup.
                        time = new TimeCount(4000, 1000);
                        time.start();
                        return false;
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .into(iv_ad);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        setIntent(intent);
        // Once the splash is set up, new intents are only stored, and the startup sequence decides
        // where to go.
        if (!customSplash) {
            onIntent();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DemoCache.setMainTaskLaunching(false);
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Emptying the bundle, together with the intent swap in onCreate, keeps a recreated screen
        // from restoring or replaying earlier state.
        outState.clear();
    }

    /**
     * 已经登陆过，处理过滤掉的Intent, 或者直接进入主界面
     */
    private void onIntent() {
        // With no cached account, login opens unless SysInfoUtil.stackResumed returns true, and
        // this screen closes either way.
        if (TextUtils.isEmpty(DemoCache.getAccount())) {
            if (!SysInfoUtil.stackResumed(this)) {
                LoginActivity.start(this);
            }
            finish();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // Notification extras take precedence over jump or call extras; both branches
                // return before the plain main screen path.
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    parseNotifyIntent(intent);
                    return;
                } else if (intent.hasExtra("EXTRA_JUMP_P2P") || intent.hasExtra("INTENT_ACTION_AVCHAT")) {
                    parseNormalIntent(intent);
                    return;
                }
            }
            // Without routing extras, the main screen opens on a cold start or when an intent
            // exists; otherwise this screen just closes.
            if (firstEnter || intent != null) {
                showMainActivity();
            } else {
                finish();
            }
        }
    }


    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            LogUtil.d(TAG, "TimeCount_onFinish");
            doAfterCheckVerion();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: with 2999 ms left, the label shows the skip text
            // followed by 2).
            auto_close_button.setText(getString(R.string.skip) + millisUntilFinished / 1000 + ")");
        }
    }

    private boolean canAutoLogin() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        Log.i(TAG, "get local sdk token empty =" + TextUtils.isEmpty(token));
        // Both a stored account and a token are needed; if either is empty, the caller sends the
        // user to login.
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    private void parseNotifyIntent(Intent intent) {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // Only a single message is forwarded to MainActivity; zero messages, several messages or a
        // missing list open it without extras.
        if (messages != null && messages.size() == 1) {
            showMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages.get(0)));
        } else {
            showMainActivity(null);
        }
    }

    private void parseNormalIntent(Intent intent) {
        showMainActivity(intent);
    }

    private void showSplashView() {
        customSplash = true;
        auto_close_button = (Button) findViewById(R.id.auto_close_button);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad_click_area = (ImageView) findViewById(R.id.iv_ad_click_area);
        // Tapping the ad continues startup first, and then, if the ad carried a URL, also opens
        // that URL in WebviewActivity.
        iv_ad_click_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAfterCheckVerion();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.putExtra(WebviewActivity.URL_PATH, url);
                    startActivity(intent);
                }
            }
        });
        auto_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip does nothing until the root address has arrived, so the user cannot leave
                // before the base URL is set.
                if (!TextUtils.isEmpty(baseroot_data_obj)) {
                    if (canAutoLogin()) {
                        onIntent();
                    } else {
                        LoginActivity.start(AppstartActivity.this);
                        finish();
                    }
                }
            }
        });
    }

    private void showMainActivity() {
        showMainActivity(null);
    }

    private void showMainActivity(Intent intent) {
        // Starts MainActivity with the given intent, which may be null, and closes this screen.
        MainActivity.start(this, intent);
        finish();
    }


    /**检查文件夹是否存在**/
    private boolean isDirExist(File parent, String name) {
        File staticDir = new File(parent, name);
        // A plain file with that name also returns true, since only existence is checked.
        if (staticDir.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 创建 static文件夹
     **/
    private File createDir(File parent, String name) {
        File desDir = new File(parent, name);
        // The mkdir result is not checked; an existing directory is returned unchanged.
        desDir.mkdir();
        return desDir;
    }

    /**
     * 存储 文件
     **/
    private void parseAndSaveFile(final JSONObject jsonSource) {
        // On a pool thread, each key of the data object becomes a file of the same name holding
        // that category's JSON; hotline is never written.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                File saveDir = createDir(getFilesDir(), STATIC_DATA_SAVE_DIR);
                Iterator<String> allDataKeysIterator = jsonSource.keys();
                List<ObjectOutputStream> oosList = new ArrayList<ObjectOutputStream>();
                while (allDataKeysIterator.hasNext()) {
                    try {
                        String key = allDataKeysIterator.next();
                        // isInsideDir rejects keys that resolve outside the static directory, such
                        // as names with parent segments.
                        if (!key.equals("hotline") && isInsideDir(saveDir, new File(saveDir, key))) {
                            try {
                                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(createFile(saveDir, key)));
                                oosList.add(oos);
                                writeContentToFile(jsonSource.getJSONObject(key).toString(), oos);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //关闭
                for (ObjectOutputStream oos : oosList) {
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                mHandler.sendEmptyMessage(FINISH_SAVE);//保存完毕
            }
        });
    }


    /**
     * 检查 文件夹是否更新
     **/
    private void checkUpdate(final JSONObject jsonSource) {
        // On a pool thread, rewrites only the categories whose data entry is non-empty,
        // overwriting the file of the same name. Categories with empty or absent data keep their
        // cached file, and hotline is never written.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                List<ObjectOutputStream> oosList = new ArrayList<>();

                Iterator<String> categoryKeysIterator = jsonSource.keys();
                while (categoryKeysIterator.hasNext()) {
                    try {
                        String name = categoryKeysIterator.next();
                        JSONObject categoryObject = jsonSource.getJSONObject(name);
                        String data = categoryObject.optString("data");
                        if (!TextUtils.isEmpty(data) && !name.equals("hotline")) {
                            File saveDir = new File(getFilesDir(), AppstartActivity.STATIC_DATA_SAVE_DIR);
                            File saveFile = new File(saveDir, name);
                            // Same containment check as in parseAndSaveFile, done before the file
                            // is opened for writing.
                            if (isInsideDir(saveDir, saveFile)) {
                                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(saveFile));
                                oosList.add(oos);
                                // Writes the whole category object, md5 included, so the next
                                // start can send that md5 back.
                                oos.writeObject(categoryObject.toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (StreamCorruptedException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //关闭
                for (ObjectOutputStream oos : oosList) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mHandler.sendEmptyMessage(FINISH_SAVE);//保存完毕
            }
        });
    }

    /**
     * Serializes the string as one object, matching the readObject cast to String in
     * downloadStaticData; write errors are only printed.
     */
    private void writeContentToFile(String content, ObjectOutputStream objectOutputStream) {
        try {
            objectOutputStream.writeObject(content);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private boolean isInsideDir(File dir, File file) {
        try {
            // The separator is appended so a sibling such as static2 does not count as inside
            // static. Example: dir /data/files/static gives /data/files/static/; key ../x resolves
            // to /data/files/x and fails, while key area resolves to /data/files/static/area and
            // passes.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    private File createFile(File parent, String name) {
        File des = new File(parent, name);
        try {
            des.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the File even when creation failed; the
            // FileOutputStream opened on it creates or truncates the file anyway.
            return des;
        }
    }

    /**
     * Final step of the splash: with stored credentials, onIntent routes to the main screen;
     * otherwise login opens and this screen closes.
     */
    private void doAfterCheckVerion() {
        if (canAutoLogin()) {
            onIntent();
        } else {
            LoginActivity.start(this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Reset so the next launch runs the full startup again.
        firstEnter = true;
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Attaches the context returned by LocalManageUtil.setLocal in place of the one given.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }
}
