package com.gartaro.mingjiaonline_doctor.my;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.quaberia.jsbridge.library.JSFunction;
import com.netease.nim.uikit.session.activity.CheckNewActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoActivity;
import com.netease.nim.uikit.session.activity.ViewCheckDetailActivity;
import com.netease.nim.uikit.util.ImageDownloader;
import com.gartaro.AppConstants;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckItem;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBaseInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightObserver;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightProvider;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.AddImageCheckActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends FragmentActivity implements ManagerNavigationBar, View.OnClickListener,ImprovePopup.OnItemClickListener,KeyboardHeightObserver {

    /**
     * Intent extra key shared with the screens this activity starts.
     */
    public static String TASK_TYPE = "tasktype";
    private Date startDateUserChoose;
    private Date endDateUserChoose;
    private boolean isConfirm;

    private JSFunction optionPickCallback;
    private boolean refreshing;

    private String initalData;
    private String summaryDataId;
    private String summaryText;
    private String summaryAddTime;
    private String summaryDoctorName;
    private ArrayList<String> summaryPics;
    private String tasktype;
    // 要下载的pdf的url
    private String pdfUrl;
    private String webSavePicUrl;
    private String taskId;
    private Map<String,String> map;
    final String permissions[];
    private MyBroadcastReciver myBroadcastReciver;
    private PatientBaseInfo patientBaseInfo;
    private boolean needadjustsize;
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Forwards pay results to the page callbacks. A callback that is still null is skipped.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                // Actions are compared exactly and case-sensitively. Each callback receives a JSON
                // string with a "msg" field.
                if ("WX_PAY_SUCCESS".equals(action)) {
                    //调用处理成功的方法
                    if(zhifuSuccess!=null){
                        zhifuSuccess.execute("{\"msg\":\"支付成功\"}");
                    }
                }
                if ("WX_PAY_fail".equals(action)) {
                    //调用处理失败的方法
                    if(zhifuError!=null){
                        zhifuError.execute("{\"msg\":\"支付失败\"}");
                    }
                }
            }
        }
    }

    /**
     * Needs initalData to be a JSON object holding a "baseinfo" object, otherwise it throws
     * JSONException. "medical" is optional.
     */
    private void parseJson2() throws JSONException {
        JSONObject json = new JSONObject(initalData);

        JSONObject baseinfo = json.getJSONObject("baseinfo");
        patientBaseInfo = new PatientBaseInfo();
        if (baseinfo.has("medicalno")) {
            String medicalno = baseinfo.getString("medicalno");
            // org.json returns the text "null" for a JSON null, so that string is treated the same
            // as an empty value and the field is left unset.
            if (!TextUtils.isEmpty(medicalno) && !medicalno.equals("null")) {
                patientBaseInfo.setMedicalno(baseinfo.getString("medicalno"));
            }
        }
        if (baseinfo.has("name")) {
            String name = baseinfo.getString("name");
            if (!TextUtils.isEmpty(name) && !name.equals("null")) {
                patientBaseInfo.setName(name);
            }
        }
        if (baseinfo.has("sex")) {
            String sex = baseinfo.getString("sex");
            if (!TextUtils.isEmpty(sex) && !sex.equals("null")) {
                patientBaseInfo.setSex(sex);
            }
        }
        if (baseinfo.has("age")) {
            String age = baseinfo.getString("age");
            if (!TextUtils.isEmpty(age) && !age.equals("null")) {
                patientBaseInfo.setAge(age);
            }
        }
        if (baseinfo.has("shospital")) {
            String shospital = baseinfo.getString("shospital");
            if (!TextUtils.isEmpty(shospital) && !shospital.equals("null")) {
                patientBaseInfo.setHospitalid(shospital);
            }
        }
        if (baseinfo.has("origin")) {
            String origin = baseinfo.getString("origin");
            if (!TextUtils.isEmpty("origin") && !origin.equals("null")) {
                patientBaseInfo.setOrigin(origin);
            }else{
                patientBaseInfo.setOrigin(baseinfo.getInt("origin")+"");
            }
        }
        if (json.has("medical")) {
            JSONArray medicalJsonArray = json.getJSONArray("medical");
            // Summary fields are cleared before the scan, so a summary from an earlier parse never
            // survives. If nothing matches, all of them stay null and item 1 opens the create
            // screen.
            summaryDataId = null;
            summaryText = null;
            summaryAddTime=null;
            summaryDoctorName=null;
            summaryPics = null;
            if (medicalJsonArray.length() > 0) {
                //遍历所有的小结数据，找到当前医生在本医院的小结
                for(int i=0;i<medicalJsonArray.length();i++){
                    JSONObject summaryJson = medicalJsonArray.getJSONObject(i);

                    // Summaries are scanned in array order and the first match wins because of the
                    // break. When origin is "1", matching hospital and doctor is enough; otherwise
                    // the next check also needs oldtaskid to equal taskId.
                    if (patientBaseInfo.getOrigin().equals("1")
                            && String.valueOf(summaryJson.optString("hospitalId")).equals(MyApplication.getInstance().hospitalId)
                            &&summaryJson.optString("doctorId").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = summaryJson.getString("dataId");
                        summaryText = summaryJson.getString("text");
                        summaryAddTime=summaryJson.getString("addTimeDate");
                        summaryDoctorName=summaryJson.getString("doctorName");
                        JSONArray pics = summaryJson.getJSONArray("images");
                        summaryPics = new ArrayList<>();
                        for (int j = 0; j < pics.length(); j++) {
                            summaryPics.add(pics.getString(j));
                        }
                        break;
                    }
                    // getString throws JSONException if a summary has no oldtaskid, and that ends
                    // parsing of the remaining entries.
                    if(summaryJson.getString("oldtaskid").equals(taskId)&&String.valueOf(summaryJson.optString("hospitalId")).equals(MyApplication.getInstance().hospitalId) &&summaryJson.optString("doctorId").equals(MyApplication.getInstance().accountID)) {
                        summaryDataId = summaryJson.getInt("dataId")+"";
                        summaryText = summaryJson.getString("text");
                        summaryDoctorName=summaryJson.getString("doctorName");
                        summaryAddTime=summaryJson.getString("addTimeDate");
                        JSONArray pics = summaryJson.getJSONArray("images");
                        summaryPics= new ArrayList<>();
                        for (int j = 0; j < pics.length(); j++) {
                            summaryPics.add(pics.getString(j));
                        }
                        break;
                    }
                }
            }
        }
    }


    /**
     * Only checks that initalData is non-empty and parses as a JSON object. It does not check that
     * "baseinfo" is present.
     */
    private boolean dataIsValid() {
        if (!TextUtils.isEmpty(initalData)) {
            try {
                new JSONObject(initalData);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    @Override
    public void onItemClick(int pos) {
        // No screen is opened while the page is refreshing, so results cannot come back against
        // stale data.
        if (refreshing) {
            CommonUtils.showToast(WebviewActivity.this, getString(R.string.page_in_refreshing));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.putExtra("forTransfer",true);
        intent.putExtra(TASK_TYPE, tasktype);
        // Each item uses its own request code, 10000, 10001 or 10002, so the returned result can
        // be told apart.
        switch (pos) {
            case 0:
                // 跳转到addImageActivity
                intent.setClass(WebviewActivity.this, AddImageCheckActivity.class);
                WebviewActivity.this.startActivityForResult(intent, 10000);
                break;
            case 1:
                //编辑小结或跳转
                if (summaryDataId==null) {
                    //新增
                    if(this.summaryDataId==null){
                        intent.putExtra("dataid", "0");
                    }else{
                        intent.putExtra("dataid", summaryDataId);
                    }
                    if(summaryText!=null){
                        intent.putExtra("text", summaryText);
                    }

                    if(summaryPics!=null){
                        intent.putExtra("pics", summaryPics);
                    }
                    intent.putExtra("type", "medical");
                    intent.setClass(WebviewActivity.this, ImproveInfoActivity.class);
                } else {
                    //编辑
                    CheckItem checkItem = new CheckItem();
                    checkItem.setDataId(summaryDataId);
                    checkItem.setText(summaryText);
                    checkItem.setPics(summaryPics);
                    checkItem.setDoctorName(summaryDoctorName);
                    checkItem.setAddTimeStrFormat(summaryAddTime);
                    checkItem.setType("medical");
                    checkItem.setEditable(true);
                    intent.putExtra("checkItemBean", checkItem);
                    intent.setClass(WebviewActivity.this, ViewCheckDetailActivity.class);
                }
                WebviewActivity.this.startActivityForResult(intent, 10001);
                break;
            case 2:
                //跳转检测结果
                intent.putExtra("type", "check");
                intent.putExtra(TASK_TYPE, tasktype);
                intent.setClass(WebviewActivity.this, CheckNewActivity.class);
                WebviewActivity.this.startActivityForResult(intent, 10002);
                break;
        }

    }

    /**
     * 检查权限，并确定是否下载
     */
    private void checkPermission() {
        boolean permissionOK = CommonUtils.hasSelfPermissions(this, permissions);
        // Below API 23 permissions are granted at install, so only newer versions ask at runtime.
        if (Build.VERSION.SDK_INT >= 23 && !permissionOK) {
            OperateDialog.build(WebviewActivity.this, "温馨提示", "请求文件读取权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean isForce) {
                    // Only write-storage is requested here, while the check above tests the
                    // permissions field.
                    String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Request code 1110 marks the PDF download and 11110 marks the picture save,
                    // so the right action can resume after the grant.
                    requestPermissions(permissions, 1110);
                }
            });
        } else {
            //直接下载pdf
            startDownload();
        }
    }
    private void checkSavePicPermission() {
        boolean permissionOK = CommonUtils.hasSelfPermissions(this, permissions);
        if (Build.VERSION.SDK_INT >= 23 && !permissionOK) {
            OperateDialog.build(WebviewActivity.this, "温馨提示", "请求文件读取权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean isForce) {
                    String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 11110);
                }
            });
        } else {
            //直接保存图片
            savePic();
        }
    }

    private void savePic() {
        // Does nothing without a picture URL.
        if(TextUtils.isEmpty(webSavePicUrl)){
            return;
        }
        // The image download runs off the main thread. The toast is posted back to the UI thread.
        new Thread(() -> {
            Uri downloadedUri = ImageDownloader.downloadAndSaveToGallery(WebviewActivity.this, webSavePicUrl);

            runOnUiThread(() -> {
                if (downloadedUri != null) {
                    CommonUtils.showToast(WebviewActivity.this,"图片保存成功",false);
                    Log.d("ImageDownloader", "Saved URI: " + downloadedUri.toString());
                } else {
                    CommonUtils.showToast(WebviewActivity.this,"图片保存失败",false);
                }
            });
        }).start();
    }

    private void saveToPhone(File webPicSource) {
        // Nothing is copied unless external storage is mounted. Otherwise only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // The pooled task may run after the activity is destroyed, so it stops early
                    // then.
                    if (isDestroyed()) {
                        return;
                    }
                    if (webPicSource == null || !webPicSource.exists()) {
                        return;
                    }
                    // Named by the current epoch milliseconds with a .png suffix, whatever the
                    // source format.
                    File targetFile = new File(AppConstants.savePicPath, new Date().getTime() + ".png");

                    CommonUtils.copyfile(webPicSource, targetFile, true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //发送广播，通知图库更新
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(targetFile));
                            sendBroadcast(intent);
                            CommonUtils.showToast(WebviewActivity.this, getString(R.string.update_success) + targetFile.getAbsolutePath(), false);
                        }
                    });
                }
            });
        }else{
            CommonUtils.showToast(WebviewActivity.this, "保存失败外部存储未挂载");

        }
    }

    private void startDownload() {
        showWeiXinLoading();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The file name is the last path segment. split drops trailing empty strings, so
            // ".../docs/a.pdf" gives "a.pdf" and ".../docs/" gives "docs". A query string stays in
            // the name, so "a.pdf?v=1" is kept whole.
            String[] eles = pdfUrl.split("/");
            String filename = eles[eles.length - 1];
            //下载文件
            DownloadTask task = new DownloadTask.Builder(pdfUrl, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), filename))
                    .setFilename(filename)
                    .setPassIfAlreadyCompleted(false)
                    .setAutoCallbackToUIThread(true)
                    .build();
            task.enqueue(new DownloadListener() {
                @Override
                public void taskStart(@NonNull DownloadTask task) {

                }

                @Override
                public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

                }

                @Override
                public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

                }

                @Override
                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

                }

                @Override
                public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                    // The download can outlive the activity. After destroy, views and toasts are
                    // skipped.
                    if (isDestroyed()) {
                        return;
                    }
                    // The right title view becomes clickable again for every end cause, not only
                    // on success.
                    tvRight.setClickable(true);
                    DissWeiXinLoading();
                    if (cause.equals(EndCause.COMPLETED)) {
                        CommonUtils.showToast(WebviewActivity.this, getString(R.string.update_success));
                        // The scan makes the new file visible to other apps.
                        MediaScannerConnection.scanFile(WebviewActivity.this, new String[]{task.getFile().getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                    } else {
                        // A failure whose cause has no message shows no toast.
                        String msg = realCause == null ? null : realCause.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            CommonUtils.showToast(WebviewActivity.this, msg, true);
                        }
                    }
                }
            });
        } else {
            CommonUtils.showToast(WebviewActivity.this, getString(R.string.cannot_download_unmount));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister only if a receiver was created, because unregistering one that was never
        // registered throws.
        if(myBroadcastReciver!=null){
            unregisterReceiver(myBroadcastReciver);
        }

        // The current display language is saved when the screen is destroyed.
        LocalManageUtil.saveSelectLanguage(this, LocalManageUtil.getRealdisplayLanguageStr(this));

        // The keyboard height provider is set up only when needadjustsize is true, so it is closed
        // only then.
        if(needadjustsize){
            keyboardHeightProvider.close();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied first, and ViewPump wraps that localized context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }

    private OptionsPickerView pvOptions;
    /**
     * 设置选项选择器
     */
    private void initOptionsPickerView() {
        //选项选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if(optionPickCallback!=null){
                    // Only the first-level index is passed to the JS callback, as text, e.g. "2"
                    // for the third option.
                    optionPickCallback.execute(String.valueOf(options1));
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options_common, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                tvPickerTitle = v.findViewById(R.id.tv_pick_title);

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvOptions.dismiss();
                    }
                });
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData fires onOptionsSelect before the picker closes. Cancel skips
                        // it, so the callback never runs.
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
            }
        })
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setLineSpacingMultiplier(2f)
                .setOutSideCancelable(true)
                .setContentTextSize(16)
                .build();


    }

    /**
     * 初始化时间选择控件
     */
    private void initTimePicker() {
        Calendar currentCalender = Calendar.getInstance();

        // 可选日期范围：1900-01-23 至今年年底
        Calendar startDate = Calendar.getInstance();
        // Calendar months are 0-based, so 0 is January here and 11 is December below. The range
        // ends on December 31 of the current year.
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);

        //时间选择器
        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // isConfirm is set only by the finish button. The tab clicks call returnData with
                // it false, so the date is just stored for the active side and the tab switches.
                if (isConfirm) {
                    //点击了确定
                    //检查日期先后顺序
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                    } else {
                        updateEndDateUserChoose(date);
                    }
                    if (endDateUserChoose == null) {
                        // Reset so the next tab click is handled as a plain date switch, not a
                        // confirm.
                        isConfirm = false;
                        CommonUtils.showToast(WebviewActivity.this, getString(R.string.choose_end_date));
                    } else {
                        // An end date earlier than the start is rejected and the picker stays
                        // open. Equal dates are accepted.
                        if (endDateUserChoose.compareTo(startDateUserChoose) < 0) {
                            isConfirm = false;
                            CommonUtils.showToast(WebviewActivity.this, getString(R.string.end_date_can_less_than_start_date));
                        } else {
                            // The pattern pads month and day to two digits, so the fifth of March
                            // ends in "/03/05".
                            SimpleDateFormat formatYearMonthDay = new SimpleDateFormat("yyyy/MM/dd");
                            String startTimeStr = formatYearMonthDay.format(startDateUserChoose);
                            String toTimeStr = formatYearMonthDay.format(endDateUserChoose);
                            if (pickDateCallback != null) {
                                pickDateCallback.execute(startTimeStr, toTimeStr);
                            }
                            pvCustomLunar.dismiss();
                        }
                    }
                } else {
                    //点击了已设置的日期
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                        switchTab(false);
                    } else {
                        updateEndDateUserChoose(date);
                        switchTab(true);
                    }
                }


            }
        }).setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {


            @Override
            public void customLayout(View v) {
                //自定义布局中的控件初始化及事件处理
                TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);//确定按钮
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);//取消按钮
                RelativeLayout rlStart = v.findViewById(R.id.rl_start);
                RelativeLayout rlEnd = v.findViewById(R.id.rl_end);
                tvStartDateLable = v.findViewById(R.id.tv_start);
                tvEndDateLable = v.findViewById(R.id.tv_end);
                startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                endDateIndicator = v.findViewById(R.id.v_end_date_indicator);
                //设置起始时间
                rlStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the inactive tab commits the wheel's date to the currently
                        // active side and switches tabs. Clicking the active tab does nothing.
                        if (startDateIndicator.getVisibility() != View.VISIBLE) {
                            pvCustomLunar.returnData();
                        }
                    }
                });
                //设置结束时间
                rlEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (endDateIndicator.getVisibility() != View.VISIBLE) {
                            pvCustomLunar.returnData();
                        }

                    }
                });
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isConfirm = true;
                        pvCustomLunar.returnData();

                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomLunar.dismiss();
                    }
                });
            }
        })


                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.picker_year), getString(R.string.picker_month), getString(R.string.picker_day), "", "", "")
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(currentCalender)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();


    }

    private TimePickerView pvCustomLunar;

    //自定义布局 -时间选择器
    private TextView tvStartDateLable;
    private TextView tvEndDateLable;
    private View startDateIndicator;
    private View endDateIndicator;
    private TextView tvPickerTitle;

    private JSFunction pickDateCallback;

    private TextView tvRight;

    private Intent intent;



}
