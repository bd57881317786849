/*
 * Lets a doctor view, pick and submit four verification pictures, with its behaviour set by an
 * account status read from the local account database. Tapping a tile records a slot number and
 * opens an image picker. On return, the result marks that slot changed and stores the chosen file
 * path. Submitting uploads only the changed files through CommonUtils.upLoadMultiImages; reApply
 * then places the returned urls into four fixed slots and sends them with editDoctorInfo on a pool
 * thread. mHandler handles the numbered results on the main thread: it saves new urls to shared
 * preferences and opens SubmmitSuccessActivity, whose OK result finishes this screen.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.BusinessUtil;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each picture slot is spread across a click target, an ImageView, a change flag, a local path, a
 * remote url and a preference key. uploadPics, reApply and mHandler all index slots in the same
 * order: id, certificate, zigezhengshu, zhiye. That order must stay identical in all three.
 */
public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final int REAPPLY_FAIL = 17;
    public static final int REAPPLY_OK = 16;
    /**
     * Message code for a list of already uploaded urls; the handler casts msg.obj to List<String>
     * and resubmits through reApply.
     */
    public static final int UPLOAD_PIC_OK = 100;

    /**
     * The digit in each layout id matches saveId_certificate: imagefront1 is slot 1 (mIvId),
     * imagefront2 is slot 2 (mIvXiongka), imagefront3 is slot 3 (mIvZigeZhengshu) and imagefront4
     * is slot 4 (mIvZhiYeZhengShu).
     */
    private ImageView mIvId;
    private ImageView mIvZigeZhengshu;
    private ImageView mIvZhiYeZhengShu;
    private ImageView mIvXiongka;
    /**
     * Used only by goCamera's permission path; onRequestPermissionsResult restarts the camera when
     * this code comes back granted and passes every other code to the base class.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 110;

    private TextView mRegister;
    /**
     * Request codes checked in onActivityResult: a camera capture reads the shared path field, a
     * gallery pick reads the Matisse result, and SUBMMIT_TO_SUCCESS comes back from the success
     * screen.
     */
    private static final int CAMERA_REQUEST_CODE = 12;
    private static final int IMAGE_REQUEST_CODE = 13;
    private static final int SUBMMIT_TO_SUCCESS = 14;
    // picture being picked: 1 id card, 2 badge, 3 qualification certificate, 4 practice certificate
    private int saveId_certificate = 0;

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    /**
     * Shared by the camera and picker flows, and each pick overwrites it. The camera branch of
     * onActivityResult reads whatever value goCamera last stored here, so a capture's file is
     * found only through this field.
     */
    private String path = BusinessUtil.getPicpath("temp.jpg");

    /**
     * File behind the camera's output Uri, built from the same path so the Uri and path point at
     * one file.
     */
    private File mFileTemp;
    /**
     * Last toast shown by showToast, kept so the next call can cancel it.
     */
    private Toast mToast;

    /**
     * Local file paths queued for upload, added in slot order and only for changed slots;
     * resultCall looks up the returned map by each path's position in this list.
     */
    private List<String> uploadpics = new ArrayList<>();
    /**
     * Remote urls in the same order as uploadpics; reApply assigns them one by one to the slots
     * whose change flag is set.
     */
    private List<String> uploadpics_url = new ArrayList<>();

    /**
     * Remote urls loaded from shared preferences in processLogic. They fill the tiles and, when
     * status is 2, are opened in the full-size viewer.
     */
    private String idUrl;
    private String certificateUrl;
    private String zhiyeurl;
    private String zigezhengurl;

    /**
     * Paths of files picked in this session, one per slot; uploadPics queues them and
     * onActivityResult checks all four when status is 4.
     */
    private String idLocalUrl;
    private String certificateLocalUrl;
    private String zhiyezhengshuLocalUrl;
    private String zigezhengshuLocalUrl;

    /**
     * Read in processLogic. Statuses 1 and 3 allow picking and resubmitting, 2 only views, and 4
     * requires all four pictures before submit. Any other value leaves the tiles doing nothing
     * when tapped.
     */
    private int status = -1;

    /**
     * One flag per slot, set when a picture is picked and not cleared in this class. The flags
     * decide which files upload, which urlList slots get a placeholder and which preference keys
     * the handler overwrites.
     */
    private boolean idchange;

    private boolean certificatechange;
    private boolean zhiyechange;
    private boolean zigezhengshuchange;

    /**
     * The four slot values sent to editDoctorInfo, in the order id, certificate, zigezhengshu,
     * zhiye. reApply builds them on the pool thread and mHandler reads them after the submit
     * result arrives.
     */
    private ArrayList<String> urlList;


    /**
     * Builds the four slot values and sends them from a ThreadPoolManager worker, so the network
     * call runs off the main thread. It relies on uploadpics_url already holding the urls for the
     * changed slots, in slot order; with nothing changed, all four slots stay empty.
     */
    private void reApply() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// "1" marks a slot whose picture was changed and still waits for its uploaded url
				urlList = new ArrayList<String>();
				urlList.add(idchange ? "1" : "");
				urlList.add(certificatechange ? "1" : "");
				urlList.add(zigezhengshuchange ? "1" : "");
				urlList.add(zhiyechange ? "1" : "");
				// Logs the flags and slot values for diagnosis only; urlList is not changed here.
				for (String s : urlList) {
					Log.e("aaaaaaaa112233", idchange + "--" + certificatechange + "--" + zigezhengshuchange + "--"
							+ zhiyechange + "---" + s + "+" );
				}

				// Each uploaded url fills the first slot still holding "1", so the urls must come
				// in slot order. Example: flags false, true, true, false give ["", "1", "1", ""].
				// With uploadpics_url [A, B], A fills slot 1 and B fills slot 2, giving ["", A, B,
				// ""].
				for (int i = 0; i < uploadpics_url.size(); i++) {
					for (int i1 = 0; i1 < urlList.size(); i1++) {
						if (urlList.get(i1).equals("1")) {
							urlList.set(i1, uploadpics_url.get(i));
							break;
						}
					}
					Log.e("aaaaaaaa1122", uploadpics_url.get(i));
				}
				// Reads four fixed indexes, which always exist because urlList was built with
				// exactly four entries above.
				Log.e("aaaaaaaa11", urlList.get(0) + "---" + urlList.get(1) + "--" + urlList.get(2) + "--" + urlList.get(3) + urlList.size());
				// Every other profile field is sent as an empty string, so this request carries
				// only the slot urls and the literal "1". In editDoctorInfo's argument list, slots
				// 0 and 1 come early and slots 2 and 3 come near the end.
				String quyu = "";
				String bumen = "";
				String hospital = "";
				String keshi = "";
				String position = "";
				String jianjie = "";
				String zhicheng = "";
				String jibie = "";
                // mHandler is handed to editDoctorInfo, and its success case reads urlList.
                // urlList is therefore assigned above before this call is made.
                NetTool.getInstance().editDoctorInfo(MyApplication.getInstance().accountID, hospital, bumen, position, keshi,
                        jianjie, quyu, urlList.get(0),
                        urlList.get(1), zhicheng, "1", jibie,
                        mHandler, urlList.get(2), urlList.get(3), "");
			}
		});

    }

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.layout_yuandi);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.real_name_autheration);
        mIvId = (ImageView) findViewById(R.id.imagefront1);
        mIvZigeZhengshu = (ImageView) findViewById(R.id.imagefront3);
        mIvZhiYeZhengShu = (ImageView) findViewById(R.id.imagefront4);
        mIvXiongka = (ImageView) findViewById(R.id.imagefront2);
        // Submit button; its click runs uploadPics, and processLogic changes its text, colour and
        // clickability by status.
        mRegister = (TextView) findViewById(R.id.btn_register_sure);
    }

    @Override
    protected void setListener() {
        // Click targets map to slots: id_card is slot 1, offer_photo is slot 2, id_yishengzige is
        // slot 3 and id_zhiyezhengshu is slot 4. The register button submits and v_back leaves.
        mRegister.setOnClickListener(this);
        findViewById(R.id.id_card).setOnClickListener(this);
        findViewById(R.id.id_yishengzige).setOnClickListener(this);
        findViewById(R.id.id_zhiyezhengshu).setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.offer_photo).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Falls back to the stored username when the in-memory one is empty, because the account
        // row is looked up by name.
        String temp = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(temp)) {
            temp = SharedPreferencesUtil.getShareString("username", mContext);
        }
        // The status is read once here; every later branch in this activity uses this value rather
        // than a fresh lookup.
        status = AccountInfoDbHelper.getInstance().getAccountInfo(temp, mContext).getStatus();

        // The universal image loader is used only by the camera branch of onActivityResult. Its
        // options show the same error drawable while loading, for an empty uri and on failure, and
        // cache in memory but not on disk.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(ModifyInfoActivity.this));

        mImageLoader.init(ImageLoaderConfiguration.createDefault(ModifyInfoActivity.this));
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_card_error) // resource
                // or
                // drawable
                .showImageForEmptyUri(R.drawable.default_card_error) // resource or drawable
                .showImageOnFail(R.drawable.default_card_error) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(false) // default
                .build();

        // Statuses 1 and 3 share one branch: the tiles load the saved urls, and the button gets
        // the tijiao2 background and the resubmit text.
        switch (status) {
            case 1:
            case 3:
                idUrl = SharedPreferencesUtil.getShareString("idcard", this);
                certificateUrl = SharedPreferencesUtil.getShareString("certificate", this);
                zhiyeurl = SharedPreferencesUtil.getShareString("zhiyeurl", this);
                zigezhengurl = SharedPreferencesUtil.getShareString("zigezhengurl", this);
                // An empty saved url loads the shangchuan drawable instead, so the tile shows the
                // upload placeholder in place of a network image.
                Glide.with(this).load(idUrl.equals("") ? getResources().getDrawable(R.mipmap.shangchuan) : idUrl).into(mIvId);
                Glide.with(this).load(certificateUrl.equals("") ? getResources().getDrawable(R.mipmap.shangchuan) : certificateUrl)
                        .into(mIvXiongka);
                Glide.with(this).load(zhiyeurl.equals("") ? getResources().getDrawable(R.mipmap.shangchuan) : zhiyeurl)
                        .into(mIvZhiYeZhengShu);
                Glide.with(this).load(zigezhengurl.equals("") ? getResources().getDrawable(R.mipmap.shangchuan) : zigezhengurl)
                        .into(mIvZigeZhengshu);
                mRegister.setBackground(getResources().getDrawable(R.drawable.btn_style_tijiao2));
                mRegister.setText(R.string.resubmmitauth);
                break;
            // Shows the same images as 1 and 3, but the button is dimmed and unclickable, and tile
            // taps open the viewer instead of the picker.
            case 2: // authentication passed
                idUrl = SharedPreferencesUtil.getShareString("idcard", this);
                zhiyeurl = SharedPreferencesUtil.getShareString("zhiyeurl", this);
                zigezhengurl = SharedPreferencesUtil.getShareString("zigezhengurl", this);
                certificateUrl = SharedPreferencesUtil.getShareString("certificate", this);
                Glide.with(this).load(idUrl.equals("") ? getResources().getDrawable(R.mipmap.shangchuan) : idUrl).into(mIvId);
                Glide.with(this).load(certificateUrl.equals("") ? getResources().getDrawable(R.mipmap.shangchuan) : certificateUrl)
                        .into(mIvXiongka);
                Glide.with(this).load(zhiyeurl.equals("") ? getResources().getDrawable(R.mipmap.shangchuan) : zhiyeurl).into(mIvZhiYeZhengShu);
                Glide.with(this).load(zigezhengurl.equals("") ? getResources().getDrawable(R.mipmap.shangchuan) : zigezhengurl).into(mIvZigeZhengshu);
                mRegister.setText(R.string.autheration_passed);
                mRegister.setTextColor(Color.parseColor("#80ffffff"));
                mRegister.setClickable(false);
                mRegister.setAlpha(.8f);
                break;
            // Starts with four placeholders and dimmed button text; onActivityResult whitens the
            // text once all four local paths are set.
            case 4:
                mRegister.setTextColor(Color.parseColor("#80FFFFFF"));
                mIvId.setImageResource(R.mipmap.shangchuan);
                mIvXiongka.setImageResource(R.mipmap.shangchuan);
                mIvZhiYeZhengShu.setImageResource(R.mipmap.shangchuan);
                mIvZigeZhengshu.setImageResource(R.mipmap.shangchuan);
                mRegister.setBackgroundResource(R.drawable.btn_style_tijiao);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The four tile cases repeat the same steps for their own slot: check three permissions,
        // set saveId_certificate, then either open the picker (statuses 1, 3 and 4) or open the
        // saved url in ImageDetailActivity (status 2).
        switch (v.getId()) {
            case R.id.id_card:
                // Camera, read storage and write storage must all be granted. If any is missing,
                // nothing opens and the dialog below asks for all three.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Set before the picker opens because the result callback reads this field,
                    // not a captured value, to decide which slot it fills.
                    saveId_certificate = 1;
                    switch (status) {
                        case 1:
                        case 3:
                        case 4:
                            // Opens a single-image gallery with a camera entry; only the first
                            // real path of the result is used.
                            PictureSelector.create(this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine2.createGlideEngine())
                                    .setSelectorUIStyle(new PictureSelectorStyle())
                                    .isDisplayCamera(true)
                                    .setMaxSelectNum(1)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            ArrayList<String> selectList = new ArrayList<>();
                                            for (LocalMedia media : result) {
                                                selectList.add(media.getRealPath());
                                            }
                                            // With max select 1 the result holds one item, and its
                                            // real path becomes the shared path field; an empty
                                            // path changes nothing.
                                            path = selectList.get(0);
                                            if (!TextUtils.isEmpty(path)) {
                                                // The callback handles all four slots, so the same
                                                // body works whichever tile opened it; here
                                                // saveId_certificate is 1.
                                                if (saveId_certificate == 1) {
                                                    // Setting the flag, showing the file and storing its
                                                    // path together keep uploadPics and reApply in step
                                                    // for this slot.
                                                    idchange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path).into(mIvId);
                                                    idLocalUrl = path;
                                                } else if (saveId_certificate == 2) {
                                                    certificatechange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvXiongka);
                                                    certificateLocalUrl = path;
                                                } else if (saveId_certificate == 3) {
                                                    zigezhengshuchange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvZigeZhengshu);
                                                    zigezhengshuLocalUrl = path;
                                                } else if (saveId_certificate == 4) {
                                                    zhiyechange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvZhiYeZhengShu);
                                                    zhiyezhengshuLocalUrl = path;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.d("PictureSelector", "User cancelled");
                                        }
                                    });
                            break;
                        case 2: // already verified, only show the picture
                            // An empty saved url opens nothing.
                            if (!TextUtils.isEmpty(idUrl)) {
                                Intent intent = new Intent();
                                intent.putExtra("netimage_url", idUrl);
                                intent.setClass(this, ImageDetailActivity.class);
                                startActivity(intent);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // After confirmation, requests all three permissions with request code 1. That
                    // code goes to the base class in onRequestPermissionsResult, so the user taps
                    // the tile again once access is granted.
                    OperateDialog.build(this, "温馨提示", "请求相机权限、文件读取权限和手机状态读取权限，便于正常使用功能" , "确定", new OperateDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirm) {
                            ActivityCompat.requestPermissions(
                                    ModifyInfoActivity.this,
                                    new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1);
                        }
                    });
                }
                break;
            case R.id.offer_photo:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Slot 2: the callback body is the same as slot 1's, and saveId_certificate
                    // steers it to mIvXiongka and certificateLocalUrl.
                    saveId_certificate = 2;
                    switch (status) {
                        case 1:
                        case 3:
                        case 4:
                            PictureSelector.create(this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine2.createGlideEngine())
                                    .setSelectorUIStyle(new PictureSelectorStyle())
                                    .isDisplayCamera(true)
                                    .setMaxSelectNum(1)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            ArrayList<String> selectList = new ArrayList<>();
                                            for (LocalMedia media : result) {
                                                selectList.add(media.getRealPath());
                                            }
                                            path = selectList.get(0);
                                            if (!TextUtils.isEmpty(path)) {
                                                if (saveId_certificate == 1) {
                                                    idchange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path).into(mIvId);
                                                    idLocalUrl = path;
                                                } else if (saveId_certificate == 2) {
                                                    certificatechange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvXiongka);
                                                    certificateLocalUrl = path;
                                                } else if (saveId_certificate == 3) {
                                                    zigezhengshuchange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvZigeZhengshu);
                                                    zigezhengshuLocalUrl = path;
                                                } else if (saveId_certificate == 4) {
                                                    zhiyechange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvZhiYeZhengShu);
                                                    zhiyezhengshuLocalUrl = path;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.d("PictureSelector", "User cancelled");
                                        }
                                    });
                            break;
                        case 2: // already verified, only show the picture
                            // In status 2, opens certificateUrl in the viewer; an empty url does
                            // nothing.
                            if (!TextUtils.isEmpty(certificateUrl)) {
                                Intent intent = new Intent();
                                intent.putExtra("netimage_url", certificateUrl);
                                intent.setClass(this, ImageDetailActivity.class);
                                startActivity(intent);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    OperateDialog.build(this, "温馨提示", "请求相机权限、文件读取权限和手机状态读取权限，便于正常使用功能" , "确定", new OperateDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirm) {
                            ActivityCompat.requestPermissions(
                                    ModifyInfoActivity.this,
                                    new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1);
                        }
                    });
                }
                break;

            case R.id.id_yishengzige:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Slot 3: the same callback fills mIvZigeZhengshu and zigezhengshuLocalUrl.
                    saveId_certificate = 3;
                    switch (status) {
                        case 1:
                        case 3:
                        case 4:
                            PictureSelector.create(this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine2.createGlideEngine())
                                    .setSelectorUIStyle(new PictureSelectorStyle())
                                    .isDisplayCamera(true)
                                    .setMaxSelectNum(1)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            ArrayList<String> selectList = new ArrayList<>();
                                            for (LocalMedia media : result) {
                                                selectList.add(media.getRealPath());
                                            }
                                            path = selectList.get(0);
                                            if (!TextUtils.isEmpty(path)) {
                                                if (saveId_certificate == 1) {
                                                    idchange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path).into(mIvId);
                                                    idLocalUrl = path;
                                                } else if (saveId_certificate == 2) {
                                                    certificatechange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvXiongka);
                                                    certificateLocalUrl = path;
                                                } else if (saveId_certificate == 3) {
                                                    zigezhengshuchange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvZigeZhengshu);
                                                    zigezhengshuLocalUrl = path;
                                                } else if (saveId_certificate == 4) {
                                                    zhiyechange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvZhiYeZhengShu);
                                                    zhiyezhengshuLocalUrl = path;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.d("PictureSelector", "User cancelled");
                                        }
                                    });
                            break;
                        case 2: // already verified, only show the picture
                            // In status 2, opens zigezhengurl in the viewer; an empty url does
                            // nothing.
                            if (!TextUtils.isEmpty(zigezhengurl)) {
                                Intent intent = new Intent();
                                intent.putExtra("netimage_url", zigezhengurl);
                                intent.setClass(this, ImageDetailActivity.class);
                                startActivity(intent);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    OperateDialog.build(this, "温馨提示", "请求相机权限、文件读取权限和手机状态读取权限，便于正常使用功能" , "确定", new OperateDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirm) {
                            ActivityCompat.requestPermissions(
                                    ModifyInfoActivity.this,
                                    new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1);
                        }
                    });
                }
                break;
            case R.id.id_zhiyezhengshu:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Slot 4: the same callback fills mIvZhiYeZhengShu and zhiyezhengshuLocalUrl.
                    saveId_certificate = 4;
                    switch (status) {
                        case 1:
                        case 3:
                        case 4:
                            PictureSelector.create(this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine2.createGlideEngine())
                                    .setSelectorUIStyle(new PictureSelectorStyle())
                                    .isDisplayCamera(true)
                                    .setMaxSelectNum(1)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            ArrayList<String> selectList = new ArrayList<>();
                                            for (LocalMedia media : result) {
                                                selectList.add(media.getRealPath());
                                            }
                                            path = selectList.get(0);
                                            if (!TextUtils.isEmpty(path)) {
                                                if (saveId_certificate == 1) {
                                                    idchange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path).into(mIvId);
                                                    idLocalUrl = path;
                                                } else if (saveId_certificate == 2) {
                                                    certificatechange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvXiongka);
                                                    certificateLocalUrl = path;
                                                } else if (saveId_certificate == 3) {
                                                    zigezhengshuchange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvZigeZhengshu);
                                                    zigezhengshuLocalUrl = path;
                                                } else if (saveId_certificate == 4) {
                                                    zhiyechange = true;
                                                    Glide.with(ModifyInfoActivity.this)
                                                            .load("file://" + path)
                                                            .into(mIvZhiYeZhengShu);
                                                    zhiyezhengshuLocalUrl = path;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.d("PictureSelector", "User cancelled");
                                        }
                                    });
                            break;
                        case 2: // already verified, only show the picture
                            // In status 2, opens zhiyeurl in the viewer; an empty url does
                            // nothing.
                            if (!TextUtils.isEmpty(zhiyeurl)) {
                                Intent intent = new Intent();
                                intent.putExtra("netimage_url", zhiyeurl);
                                intent.setClass(this, ImageDetailActivity.class);
                                startActivity(intent);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    OperateDialog.build(this, "温馨提示", "请求相机权限、文件读取权限和手机状态读取权限，便于正常使用功能" , "确定", new OperateDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirm) {
                            ActivityCompat.requestPermissions(
                                    ModifyInfoActivity.this,
                                    new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1);
                        }
                    });
                }
                break;
            case R.id.btn_register_sure:
                // No status check happens here; uploadPics applies the status rules, and
                // processLogic already made the button unclickable for status 2.
                uploadPics();
                break;

            case R.id.v_back:
                // Back delegates to onBackPressed.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling the previous toast first makes rapid calls replace the message instead of
     * queueing behind it.
     */
    private void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(ModifyInfoActivity.this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }


    /**
     * Uploads the changed pictures, then submits the authentication data.
     */
    protected void uploadPics() {
        // Status 4 needs all four pictures. If any is missing, submission stops with a toast and
        // no loading dialog is shown.
        if (status == 4) {
            if (!idchange || !certificatechange || !zhiyechange || !zigezhengshuchange) {
                showToast("请上传照片");
                return;
            } else {
                showWeiXinLoading();
            }
        } else {
            // Outside status 4, if nothing changed, the upload is skipped and reApply runs at
            // once; urlList then holds four empty strings.
            if (!idchange && !certificatechange && !zigezhengshuchange && !zhiyechange) {
                showWeiXinLoading();
                reApply();
                return;
            } else {
                showWeiXinLoading();
            }
        }
        // The queue is rebuilt on each submit, in slot order, from the changed slots only.
        // Example: with only certificatechange and zhiyechange set it becomes
        // [certificateLocalUrl, zhiyezhengshuLocalUrl].
        uploadpics.clear();
        if (idchange) {
            uploadpics.add(idLocalUrl);
        }
        if (certificatechange) {
            uploadpics.add(certificateLocalUrl);
        }
        if (zigezhengshuchange) {
            uploadpics.add(zigezhengshuLocalUrl);
        }
        if (zhiyechange) {
            uploadpics.add(zhiyezhengshuLocalUrl);
        }

        // Tags crash reports with the account id before the upload starts.
        CrashReport.setUserId(MyApplication.getInstance().accountID);
        CommonUtils.upLoadMultiImages(uploadpics, new CommonUtils.MultiPicCallBack() {
            // The weak reference lets both callbacks return early once the activity has been
            // collected.
            private WeakReference<Context> contextWeakReference = new WeakReference<>(ModifyInfoActivity.this);

            @Override
            public void resultCall(Map<Integer, String> map) {
                if (contextWeakReference.get() == null) return;
                // A count mismatch or an empty returned value is only logged to Bugly; submission
                // still goes ahead below.
                if (map != null && map.size() != uploadpics.size()) {
                    BuglyLog.v("crashErrorInfo", "上传的数量" + uploadpics.size() + " 上传成功的数量" + map.size());
                } else {
                    if (map != null && map.size() > 0) {
                        for (Map.Entry<Integer, String> ent : map.entrySet()) {
                            if (TextUtils.isEmpty(ent.getValue())) {
                                BuglyLog.v("crashErrorInfo", "上传结果出现空值");
                            }
                        }
                    }
                }
                // Turns the index-keyed map into a list in uploadpics order. Example: with two
                // queued files, the map {0: A} gives [A, ""], so reApply writes A into the first
                // changed slot and "" into the second.
                List<String> picList = new ArrayList<>();
                // A missing url is passed on as an empty slot.
                for (int i = 0; i < uploadpics.size(); i++) {
                    String url = map != null ? map.get(i) : null;
                    picList.add(url != null ? url : "");
                }
                // The loading dialog stays open here; the handler's result cases close it after
                // the submit.
                uploadpics_url = picList;
                BuglyLog.v("crashErrorInfo", "uploadpics_url.size()=" + uploadpics_url.size());
                reApply();
            }

            @Override
            public void resultError(ClientException e, ServiceException serviceException) {
                // On failure, the loading dialog closes and each non-empty message from the client
                // or service exception is shown. No submit follows, so the change flags and paths
                // stay set and a later tap retries the same files.
                if (contextWeakReference.get() == null) return;
                if (!isFinishing()) {
                    dissWeiXinLoading();
                }
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    CommonUtils.showToast(ModifyInfoActivity.this, e.getMessage());
                }
                if (serviceException != null && !TextUtils.isEmpty(serviceException.getMessage())) {
                    CommonUtils.showToast(ModifyInfoActivity.this, serviceException.getMessage());
                }
            }
        });
    }


    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * Looper and every case runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10: // submit succeeded
                    Log.e("aaaaaaaa", "UPLOAD_OK");
                    // Each result case closes the loading dialog unless the activity is already
                    // finishing.
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // Reads urlList, which reApply filled with four entries before calling
                    // editDoctorInfo.
                    Log.e("aaaaaaa", zigezhengshuchange + "--" + zhiyechange + "---" + urlList.size() + "---低调低调" + urlList.get(2));
                    // Checking length() > 1 skips both an empty slot and a leftover "1"
                    // placeholder, so only a real url replaces the saved preference value.
                    if (idchange && urlList.get(0).length() > 1) {
                        SharedPreferencesUtil.setShareString("idcard", urlList.get(0), ModifyInfoActivity.this);
                    }
                    if (certificatechange && urlList.get(1).length() > 1) {
                        SharedPreferencesUtil.setShareString("certificate", urlList.get(1), ModifyInfoActivity.this);
                    }
                    if (zigezhengshuchange && urlList.get(2).length() > 1) {
                        Log.e("aaaaaaa", urlList.get(2));
                        SharedPreferencesUtil.setShareString("zigezhengurl", urlList.get(2), ModifyInfoActivity.this);
                    }
                    if (zhiyechange && urlList.get(3).length() > 1) {
                        Log.e("aaaaaaa", urlList.get(3));
                        SharedPreferencesUtil.setShareString("zhiyeurl", urlList.get(3), ModifyInfoActivity.this);
                    }
                    // Reports a handled exception to Bugly on every successful submit, alongside
                    // the BuglyLog lines written in uploadPics.
                    CrashReport.postCatchedException(new RuntimeException("上传图片日志"));
                    Intent intent = new Intent();
                    intent.setClass(ModifyInfoActivity.this, SubmmitSuccessActivity.class);
                    // The success screen's RESULT_OK returns through SUBMMIT_TO_SUCCESS in
                    // onActivityResult, which passes RESULT_OK on and finishes this screen.
                    startActivityForResult(intent, SUBMMIT_TO_SUCCESS);
                    break;
                case 11: // submit failed
                    Log.e("aaaaaaaa", "UPLOAD_FAIL");
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // Shows msg.obj as the failure text; the cast expects a String there.
                    Toast.makeText(ModifyInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case UPLOAD_PIC_OK:
                    // Unchecked cast; the list must be in uploadpics order, because reApply
                    // matches urls to changed slots by position.
                    uploadpics_url = (List<String>) msg.obj;
                    reApply();
                    break;
                case 65536: // server data could not be parsed
                    Log.e("aaaaaaaa", "JSONPARSEEXPERTION");
                    // Same dialog guard as the other result cases; the text comes from showToast,
                    // so it replaces any earlier toast from this screen.
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    showToast(getString(R.string.server_data_parse_exception));
                    break;

            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled capture or pick leaves the slots
        // unchanged; the highlight check below still runs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Reads path, which goCamera set to a fresh temp file before launching, and shows
                // it with the universal image loader and its error-drawable options.
                case CAMERA_REQUEST_CODE:
                    if (saveId_certificate == 1) {
                        idchange = true;
                        mImageLoader.displayImage("file://" + path, mIvId, options);
                        idLocalUrl = path;
                    } else if (saveId_certificate == 2) {
                        certificatechange = true;
                        mImageLoader.displayImage("file://" + path, mIvXiongka, options);
                        certificateLocalUrl = path;
                    } else if (saveId_certificate == 3) {
                        zigezhengshuchange = true;
                        mImageLoader.displayImage("file://" + path, mIvZigeZhengshu, options);
                        zigezhengshuLocalUrl = path;
                    } else if (saveId_certificate == 4) {
                        zhiyechange = true;
                        mImageLoader.displayImage("file://" + path, mIvZhiYeZhengShu, options);
                        zhiyezhengshuLocalUrl = path;
                    }
                    break;
                case IMAGE_REQUEST_CODE: {
                    // Takes the first Matisse path; an empty path changes nothing, and the slot is
                    // chosen by saveId_certificate as in the picker callbacks.
                    List<String> selectedPaths = Matisse.obtainPathResult(data);
                    path = selectedPaths.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        if (saveId_certificate == 1) {
                            idchange = true;
                            Glide.with(this).load("file://" + path).into(mIvId);
                            idLocalUrl = path;
                        } else if (saveId_certificate == 2) {
                            certificatechange = true;
                            Glide.with(this).load("file://" + path).into(mIvXiongka);
                            certificateLocalUrl = path;
                        } else if (saveId_certificate == 3) {
                            zigezhengshuchange = true;
                            Glide.with(this).load("file://" + path).into(mIvZigeZhengshu);
                            zigezhengshuLocalUrl = path;
                        } else if (saveId_certificate == 4) {
                            zhiyechange = true;
                            Glide.with(this).load("file://" + path).into(mIvZhiYeZhengShu);
                            zhiyezhengshuLocalUrl = path;
                        }
                    }
                }

                break;
                case SUBMMIT_TO_SUCCESS: {
                    // Passes success back to the caller and closes this screen.
                    setResult(RESULT_OK);
                    finish();
                }
                    break;
                default:
            }
        }

        // all four pictures chosen for a first application: highlight the submit button
        if (status == 4) {
            // Runs after every result, whatever its code. Only the four local paths count, so
            // saved remote urls alone never whiten the text.
            if (!TextUtils.isEmpty(zigezhengshuLocalUrl) && !TextUtils.isEmpty(zhiyezhengshuLocalUrl) && !TextUtils.isEmpty(idLocalUrl) && !TextUtils.isEmpty(certificateLocalUrl)) {
                mRegister.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Launches the system camera into a new temp file, asking for camera permission first when it
     * is missing. After a grant, onRequestPermissionsResult calls this method again, so the
     * capture starts without another tap.
     */
    protected void goCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            OperateDialog.build(this, "温馨提示", getString(R.string.mis_permission_rationale_camera) , "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean confirm) {
                    requestPermission(Manifest.permission.CAMERA, getString(R.string.mis_permission_rationale_camera), REQUEST_CAMERA_PERMISSION);
                }
            });

        } else {
            // Needs storage as reported by CommonUtils.isSDUserd; otherwise only a toast is shown
            // and path is left as it was.
            if (CommonUtils.isSDUserd(mContext)) {
                path = BusinessUtil.createTempPicPath();
                mFileTemp = new File(path);
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(mContext,
                                mContext.getPackageName() + ".mis.fileprovider", mFileTemp)
                                : Uri.fromFile(mFileTemp));
                // With no app able to capture, startActivityForResult throws, and the exception
                // becomes a toast.
                try {
                    startActivityForResult(intentCamera, CAMERA_REQUEST_CODE);
                } catch (Exception e) {
                    showToast(getString(R.string.camera_down));
                }
            } else {
                showToast(getString(R.string.no_sd_card_camera_unavailable));
            }
        }
    }

    /**
     * Shows an explanation dialog first when Android reports that a rationale is due, and requests
     * directly otherwise. Cancelling the dialog requests nothing.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ModifyInfoActivity.this, new String[]{permission},
                                    requestCode);
                        }
                    }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request code restarts goCamera, and only when the first result is
        // granted; the code 1 requests from the tile dialogs go to the base class.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

}
