package com.gartaro.mingjiaonline_doctor.my;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.quaberia.jsbridge.library.BridgeWebView;
import com.quaberia.jsbridge.library.JSFunction;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.netease.nim.uikit.session.activity.MasterDoctorClinicActivity;
import com.netease.nim.uikit.session.activity.ViewCheckDetailActivity;
import com.netease.nim.uikit.session.activity.ViewCheckDetailFilter;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckItem;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.db.AppInfoOutSide;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightObserver;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ChooseSendSourceDialog;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.NewConsultationActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebviewActivity extends FragmentActivity implements ManagerNavigationBar, View.OnClickListener, ImprovePopup.OnItemClickListener, KeyboardHeightObserver {
    public static String TASK_TYPE = "tasktype";
    private BridgeWebView mWebView;
    private View history;
    private View member;
    private JSFunction scanFunction;
    private String signUrl;
    private boolean refreshing;
    private TextView tvRight;
    private JSFunction success;
    private JSFunction error;
    private String taskId;
    private Intent intent;
    private boolean change;
    private Dialog rightErrorDialog;
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;
    private String tasktype;
    private APIService apiService;
    private Date currentEndDate;
    private Date currentStartDate;
    private ChooseSendSourceDialog dialog;
    private Date endDateUserChoose;
    private Map<String, String> map;
    private TimePickerView pvCustomLunar;
    private OptionsPickerView pvOptions;
    private Date startDateUserChoose;
    private String tid;
    private TextView tvPickerTitle;
    private boolean needCrop;


    @Override
    public void showAuth(String appid, String scope, JSFunction success, JSFunction failure) {
        apiService.getAppInfo("https://webapp.health-app.example/connect/oauth2/getAppInfo?", appid, scope)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppInfoOutSide>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestroyed()) {
                            return;
                        }
                        HttpExceptionUtil.retrofitException(e, WebviewActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {


                            }

                            @Override
                            public void cancel() {

                                String msg = e.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    CommonUtils.showToast(WebviewActivity.this, msg);
                                }
                            }
                        });


                    }

                    @Override
                    public void onNext(AppInfoOutSide appInfoOutSide) {
                        if (appInfoOutSide != null) {
                            Dialog requestDialog = createRequestDialog(appInfoOutSide, appid, scope, success, failure);
                            requestDialog.show();

                        }

                    }
                });

    }

    @Override
    public void checkImageExist(JSFunction success) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signUrl", TextUtils.isEmpty(signUrl) ? "" : signUrl);
            success.execute(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void base64(JSONObject json) {
        if (json != null && json.has("src")) {
            try {
                String src = json.getString("src");
                if (!TextUtils.isEmpty(src)) {
                    saveSignature(src);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        if (json != null && json.has("base64")) {
            try {
                String base64 = json.getString("base64");
                if (!TextUtils.isEmpty(base64)) {
                    uploadSign(base64);
                }
            } catch (JSONException e) {
                CommonUtils.showToast(WebviewActivity.this, getString(R.string.save_fail));
                e.printStackTrace();
            }
        }


    }

    @Override
    public void createNewConsultion(String patnientId, String doctorId) {
        NewConsultationActivity.goIntent(WebviewActivity.this, patnientId, doctorId);
        finish();
    }

    @Override
    public void createNewConsultion(JSONObject json) {
        try {
            Gson gson = new Gson();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void createNewConsultion(JSONObject json, JSFunction success) {
        try {
            Gson gson = new Gson();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getHospitalMode(JSFunction jsFunction) {
        jsFunction.execute(MyApplication.getInstance().hospitalMode + "");
    }

    @Override
    public void receiveTid(String tid) {
        history.setVisibility(View.VISIBLE);
        member.setVisibility(View.VISIBLE);
        this.tid = tid;
    }

    @Override
    public void startToViewReport() {
        if (!TextUtils.isEmpty(taskId)) {
            Intent intent = new Intent();
            intent.setClass(this, ViewReportsActivity.class);
            intent.putExtra("tasktype", tasktype);
            intent.putExtra("taskid", taskId);
            startActivity(intent);
        }
    }

    //选本地图片
    @Override
    public void getLocalImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true);

        pictureSelectionModel.setMaxSelectNum(12).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ArrayList<String> list = new ArrayList<>();
                for (LocalMedia localMedia : result) {
                    list.add(localMedia.getRealPath());
                }
                if (list.size() > 0) {
                    upLoadImages(list);
                }

            }


            @Override
            public void onCancel() {
                Log.d("PictureSelector", "User cancelled");
            }
        });


    }

    @Override
    public void getTakePhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = false;
        goCamera();
    }

    @Override
    public void getCropTakePhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = true;
        goCamera();
    }

    //选本地一个照片
    @Override
    public void getPhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = false;
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true);

        pictureSelectionModel.setMaxSelectNum(1).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ArrayList<String> list = new ArrayList<>();
                for (LocalMedia localMedia : result) {
                    list.add(localMedia.getRealPath());
                }
                if (list.size() > 0) {
                    upLoadImages(list);
                }

            }


            @Override
            public void onCancel() {
                Log.d("PictureSelector", "User cancelled");
            }
        });

    }

    //选本地一个照片,需要裁剪
    @Override
    public void getCropPhotoImage(JSFunction success, JSFunction error) {
        this.success = success;
        this.error = error;
        needCrop = true;
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true);

        pictureSelectionModel.setMaxSelectNum(1).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ArrayList<String> list = new ArrayList<>();
                for (LocalMedia localMedia : result) {
                    list.add(localMedia.getRealPath());
                }
                if (list.size() > 0) {
                    upLoadImages(list);
                }

            }


            @Override
            public void onCancel() {
                Log.d("PictureSelector", "User cancelled");
            }
        });

    }

    //h5 badge reset
    @Override
    public void changeBadge(String appKey, String count) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "reset");
            jsonObject.put("count", count);
            jsonObject.put("appkey", appKey);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 跳转新web销毁当前页
     *
     * @param map
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            String type = map.get("type");//消息类型

            if (type.equals("99")) {
                finish();
            } else if (type.equals("102")) {
                finish();
            }
        }
    }

    //h5 badge +
    @Override
    public void addBadgeCount(String appKey, String count) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "plus");
            jsonObject.put("count", count);
            jsonObject.put("appkey", appKey);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //h5 badge -
    @Override
    public void reduceBadgeCount(String appKey, String count) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "minus");
            jsonObject.put("count", count);
            jsonObject.put("appkey", appKey);
            EventBus.getDefault().post(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //h5 复制
    @Override
    public void copyToPasteboard(String content) {
        ClipboardUtil.clipboardCopyText(this, content);
        Toast.makeText(this, R.string.copyed_successlfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showButton(String str) {
        mWebView.evaluateJavascript("getdata()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                refreshing = false;
            }
        });
        if (!TextUtils.isEmpty(str)) {
            if (str.equals("true")) {
                tvRight.setVisibility(View.VISIBLE);
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            } else if (str.equals("false")) {
                tvRight.setVisibility(View.GONE);
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
            }

        }
    }

    //h5 查看资讯
    @Override
    public void onTransferItemClick(String transferInfo) {
        if (TextUtils.isEmpty(transferInfo)) {
            return;
        }
        try {
            Intent intent = new Intent();
            JSONObject json = new JSONObject(transferInfo);
            if (json.has("type")) {
                String typeStr = json.getString("type");
                if (!TextUtils.isEmpty(typeStr) && typeStr.equals("medical")) {

                    intent.putExtra("taskid", taskId);

                    CheckItem item = new CheckItem();

                    if (TextUtils.equals(String.valueOf(36), tasktype)) {
                        String dataId = json.optString("dataId");
                        item.setDataId(dataId);
                        String text = json.getString("text");
                        if (!TextUtils.isEmpty(text)) {
                            item.setText(text);
                        }

                        ArrayList<String> pics = null;
                        JSONArray images = json.getJSONArray("images");

                        for (int i = 0; i < images.length(); i++) {
                            if (pics == null) {
                                pics = new ArrayList<>();
                            }
                            pics.add(images.getString(i));
                        }
                        item.setPics(pics);
                        item.setAddTimeStrFormat(json.getString("addTimeDate"));
                        item.setType(typeStr);
                        json.getBoolean("isedit");
                        String doctorName = json.getString("doctorName");
                        if (!TextUtils.isEmpty(doctorName)) {
                            item.setDoctorName(doctorName);
                        }
                    } else {
                        String dataId = json.optString("dataid");
                        item.setDataId(dataId);
                        String text = json.getString("text");
                        if (!TextUtils.isEmpty(text)) {
                            item.setText(text);
                        }

                        ArrayList<String> pics = null;
                        JSONArray images = json.getJSONArray("images");

                        for (int i = 0; i < images.length(); i++) {
                            if (pics == null) {
                                pics = new ArrayList<>();
                            }
                            pics.add(images.getString(i));
                        }
                        item.setPics(pics);
                        item.setAddTimeStrFormat(json.getString("addtime"));
                        item.setType(typeStr);
                        item.setEditable(json.getBoolean("isedit"));
                        String doctorName = json.getString("doctorname");
                        if (!TextUtils.isEmpty(doctorName)) {
                            item.setDoctorName(doctorName);
                        }
                    }

                    intent.putExtra("checkItemBean", item);


                    intent.setClass(this, ViewCheckDetailActivity.class);
                    startActivityForResult(intent, 10001);
                }
            } else {
                intent.putExtra("data", transferInfo);
                intent.putExtra(TASK_TYPE, tasktype);
                intent.setClass(this, ViewCheckDetailFilter.class);
                startActivityForResult(intent, 10001);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //h5 传结论单
    @Override
    public void conclusionConfirm() {

        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.putExtra("editForWeb", true);
        intent.putExtra(TASK_TYPE, tasktype);
        intent.setClass(this, MasterDoctorClinicActivity.class);
        startActivityForResult(intent, 10004);
    }

    @Override
    public void showSubmmitDialog() {
        showDeleteDialog();
    }

    //h5取client information
    @Override
    public void getTransferClientInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clienttype", "doctor");
            jsonObject.put("versioncode", "4.0.30");
            jsonObject.put("devicetype", "android");
            mWebView.loadUrl("javascript:clientInfo(" + jsonObject.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showAlert(String title, String content, String cancelText, String confirmText, JSFunction leftFunction, JSFunction rightFunction) {
        showAlertDialog(title, content, cancelText, confirmText, leftFunction, rightFunction);
    }

    @Override
    public void hideRightButton() {
        tvRight.setVisibility(View.GONE);
    }

    @Override
    public void transTaskRefresh() {
        if (intent != null) {
            intent.setAction("baseinfochange");
            intent.putExtra("taskid", taskId);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void showAlertMessage(String str) {
        if (rightErrorDialog == null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_queding:

                            if (rightErrorDialog != null && rightErrorDialog.isShowing()) {
                                rightErrorDialog.dismiss();
                            }
                            break;

                    }
                }
            };
            rightErrorDialog = new Dialog(WebviewActivity.this, R.style.dialog);
            rightErrorDialog.setContentView(R.layout.zixun_relative_chat);
            rightErrorDialog.setCanceledOnTouchOutside(false);
            double winScale = 0.83;
            rightErrorDialog.getWindow().getAttributes().width =
                    (int) (ScreenUtil.getInStance(this).getWidth() * winScale);
            TextView tv_queding = (TextView) rightErrorDialog.findViewById(R.id.tv_queding);
            TextView tv_title = (TextView) rightErrorDialog.findViewById(R.id.tv_title);
            TextView tv_btn_sure = (TextView) rightErrorDialog.findViewById(R.id.tv_zixun_tip_content);

            TextView cancel = rightErrorDialog.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightErrorDialog.dismiss();
                }
            });

            if (!TextUtils.isEmpty(str)) {
                tv_btn_sure.setText(str);
            } else {
                cancel.setVisibility(View.GONE);
            }
            cancel.setVisibility(View.GONE);
            tv_queding.setOnClickListener(clickListener);

        }

        if (!rightErrorDialog.isShowing()) {
            rightErrorDialog.show();
        }
    }


    private JSFunction pickDateCallback;

    @Override
    public void pickDate(Date startDate, Date endDate, JSFunction pickDate) {
        this.pickDateCallback = pickDate;
        this.currentStartDate = startDate;
        this.currentEndDate = endDate;
        startDateUserChoose = null;
        endDateUserChoose = null;
        //更新当前更改T
        updateDateUserChooseToCurrentDate();

        switchTab(true);
        pvCustomLunar.show();
    }


    //拉起OptionPick
    private JSFunction optionPickCallback;

    @Override
    public void showPicker(String title, ArrayList<String> optionArray, String currentIndex, JSFunction resultCallBack) {
        if (!TextUtils.isEmpty(title)) {
            tvPickerTitle.setText(title);
        } else {
            tvPickerTitle.setText("");
        }
        if (optionArray != null && optionArray.size() > 0) {
            pvOptions.setPicker(optionArray);
            if (!TextUtils.isEmpty(currentIndex)) {
                pvOptions.setSelectOptions(Integer.parseInt(currentIndex));
            }
            pvOptions.show();
            this.optionPickCallback = resultCallBack;
        }
    }

    @Override
    public void addTimeOk() {

        change = true;
    }

    /**
     * 获取推送token
     *
     * @param successCallback
     */
    @Override
    public void getDeviceToken(JSFunction successCallback) {
        String mAccountId = MyApplication.getInstance().accountID;
        String versionCode = "4.0.30";
        CommonUtils.getToken(new CommonUtils.TokenValidate() {

            @Override
            public void onTokenSuccess(String token) {
                DemoCache.setToken(token);
                successCallback.execute(token);
            }

            @Override
            public void onTokenFail(String erro) {

                if (WebviewActivity.this.isDestroyed()) {
                    return;
                }
                if (!TextUtils.isEmpty(erro)) {
                    CommonUtils.showToast(WebviewActivity.this, erro);
                }


            }


        }, false, true, this, mAccountId, versionCode);
    }

    @Override
    public void scanCode(JSFunction success) {
        scanFunction = success;

        getPress();
    }


}
