/*
 * Shows the signed-in doctor's stored profile, lets each field be changed through separate picker
 * and editor screens, and saves the changes to the server and the local account database.
 * refreshUiData loads the account into the user field and fills every row; processLogic then
 * builds the area, department and job lists on a pool thread. Free-text fields come back through
 * onActivityResult and are only saved locally. Hospital, department and job picks come back as new
 * intents, are sent to the server on a pool thread, and are applied when mHandler gets UPLOAD_OK.
 * The avatar goes from the image picker to an OSS upload and then the same server call. The fields
 * user, cickProvince, urlpath and mLocalDatas are shared between pool threads and the main thread,
 * and mContext must be set in findViewById before processLogic runs.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.oss.app.service.OssManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.contact.helper.UserUpdateHelper;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MyInfoActivity extends BaseActivity {

    /**
     * Name of the scratch image file; processLogic puts it on external storage when that is
     * mounted, otherwise in the app's files directory.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * When a result arrives under this code, onActivityResult uploads mFileTemp as the avatar.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 3;
    private static final int REQUEST_CODE_TAKE_PICTURE = 136;

    /**
     * Edit-type tags. Each is passed to editDoctorInfo and comes back in the reply Bundle under
     * "editType" to choose a handler branch, and the last three are also the intent actions
     * onNewIntent reacts to.
     */
    public static final String edittype_avatar = "editType_avatar";
    public static final String editType_hosptail = "editType_hosptail";
    public static final String editType_department = "editType_department";
    public static final String editType_offer = "editType_offer";
    public static final String editType_id_number = "editType_id_number";


    /**
     * Request code whose result onActivityResult reads as a Matisse path list.
     */
    private int IMAGE_REQUEST_CODE = 2;

    /**
     * TIME_OUT is posted 15 seconds after an avatar upload starts, and any other message to
     * mHandler cancels it.
     */
    public static final int TIME_OUT = 99;
    public static final int UPLOAD_OK = 10;
    public static final int UPLOAD_FAIL = 11;
    public static final int GET_HOSPITAL_OK = 14;
    public static final int UPLOAD_SINGLE_IMAGE_FAIL = 100000;

    private RelativeLayout rl_truename;
    private RelativeLayout rl_area;
    private RelativeLayout rl_department;
    private RelativeLayout rl_offer;
    private RelativeLayout rl_dianzi;
    private RelativeLayout rl_zhiye;
    private RelativeLayout rl_zhuanchang;
    private RelativeLayout my_info;

    private TextView tv_my_truename;
    private TextView tv_my_phone;
    private TextView tv_area;
    private TextView tv_hospital;
    private TextView tv_department;
    private TextView tv_offer;
    private TextView tv_dianzi;
    private TextView tv_zhiyefanwei;
    private TextView tv_zhuanchang;
    private TextView tvIdNo;

    private ImageView iv_pic;
    private AccountInfo user;
    private TextView tv_titile;
    private Button btn_next;
    private Context mContext;
    private String comefrom;
    /**
     * Volatile because the pool task in processLogic writes it while the area and offer clicks
     * read it on the main thread.
     */
    private volatile localDatas mLocalDatas;
    private String provinceName;
    private String cityName;
    /**
     * The item last chosen in onNewIntent. The handler reads it again when the server reply
     * arrives, so it must still hold the item the request was sent for.
     */
    private InfoDataBean cickProvince;
    private String areaid;
    private String hospitalid;
    /**
     * Created during field setup on the main thread, so handleMessage runs on the main looper and
     * may touch views directly.
     */
    private Handler mHandler = new Handler() {
        private String editType;

        public void handleMessage(Message msg) {
            // A real reply makes the pending timeout obsolete. A TIME_OUT message only dismisses
            // the loading view and matches no case below.
            if (msg.what != TIME_OUT)
                mHandler.removeMessages(TIME_OUT);
            if (!isFinishing())
                dissWeiXinLoading();

            switch (msg.what) {
                case UPLOAD_OK:
                    Bundle data = msg.getData();
                    editType = data.getString("editType");
                    // The reply Bundle is expected to always carry "editType". It selects which
                    // local fields are updated from the values that were sent.
                    if (editType.equals(edittype_avatar)) {
                        Toast.makeText(mContext, R.string.upload_avtar_success, Toast.LENGTH_SHORT).show();
                        // urlpath, set by the upload task in uploadmyAvatar, becomes the head
                        // image, and the string in msg.obj is stored as the QR-code image.
                        String download_url = (String) msg.obj;
                        if (!isFinishing())
                            Glide.with(mContext).load(urlpath).transform(new CenterCrop()).error(R.drawable.default_avatar).into(iv_pic);
                        user.setHeadimg(urlpath);
                        user.setQrcodeimg(download_url);
                        AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                        // Pushes the new avatar to the chat user profile. The result is ignored,
                        // so a failure there does not change the local update.
                        UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, urlpath, new RequestCallbackWrapper<Void>() {
                            @Override
                            public void onResult(int code, Void aVoid, Throwable throwable) {

                            }
                        });
                        // Downloading the picture does network and file work, so it runs on the
                        // pool rather than the main thread.
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.downloadPicAndSave(urlpath,mContext);
                            }
                        });
                    } else if (editType.equals(editType_hosptail)) {
                        // Hospital branch: it rebuilds the area and hospital from the values
                        // onNewIntent stored before sending the request.
                        user.setAreaid(areaid);
                        AccountInfo.AreaBean areaBean = new AccountInfo.AreaBean();
                        areaBean.setProvincename(provinceName);
                        areaBean.setCityname(cityName);
                        user.setArea(areaBean);

                        AccountInfo.HospitalBean hospitalBean = new AccountInfo.HospitalBean();
                        hospitalBean.setName(cickProvince.getItemName());
                        user.setHospital(hospitalBean);

                        user.setHospitalid(cickProvince.getItemId());
                        MyApplication.getInstance().hospitalId = cickProvince.getItemId();
                        AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);

                        tv_area.setText(provinceName + " " + cityName);
                        tv_hospital.setText(cickProvince.getItemName());
                        String departmentname = "";
                        // When the display-language code is 1 the "departmentname" extra is used,
                        // otherwise "departmentname_en".
                        if (LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext()) ==1 ){
                            departmentname =data.getString("departmentname");
                        }else{
                            departmentname = data.getString("departmentname_en");
                        }

                        // the hospital change may also reset the department
                        String backdepartmentid = data.getString("backdepartmentid");
                        // An empty name or id in the reply leaves the current department as it is.
                        if (!TextUtils.isEmpty(departmentname)) {
                            user.setDepartmentname(departmentname);
                            tv_department.setText(departmentname);
                        }
                        if (!TextUtils.isEmpty(backdepartmentid)) {
                            user.setDepartmentid(backdepartmentid);
                        }
                        AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);

                    } else if (editType.equals(editType_department)) {
                        user.setDepartmentname(cickProvince.getItemName());
                        user.setDepartmentid(cickProvince.getItemId());
                        AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                        tv_department.setText(cickProvince.getItemName());
                    } else if (editType.equals(editType_offer)) {
                        user.setOfficer(cickProvince.getItemName());
                        AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                        tv_offer.setText(cickProvince.getItemName());
                    }
                    break;
                case UPLOAD_FAIL:
                    // msg.obj holds the server's description; an empty or null one shows no toast.
                    String desc = (String) msg.obj;
                    if (!TextUtils.isEmpty(desc))
                        CommonUtils.showToast(MyInfoActivity.this, desc);
                    break;
                case GET_HOSPITAL_OK:
                    // Hospital list delivered in msg.obj; it is passed to ProvinceActivity as the
                    // "hospitals" parcelable list.
                    ArrayList<InfoDataBean> hospitals = (ArrayList<InfoDataBean>) msg.obj;

                    Intent intent = new Intent();
                    intent.putExtra("type", "hospitals");
                    intent.putParcelableArrayListExtra("hospitals", hospitals);
                    intent.setClass(mContext, ProvinceActivity.class);
                    // Coming back with RESULT_OK reloads the whole screen from the database.
                    startActivityForResult(intent, REQUEST_MODIFY_USER);
                    break;
            }
        }


    };
    private Dialog tipsDialog;
    private File mFileTemp;

    @Override
    protected void loadViewLayout() {
        // The layout must be set here, before findViewById looks up its views.
        setSystemUIVisibility();
        setContentView(R.layout.activity_edit_my_info);
        // comefrom may be absent. processLogic compares it null-safely, so a null value shows the
        // supplement title.
        comefrom = getIntent().getStringExtra("comefrom");
    }

    @Override
    protected void findViewById() {
        // mContext is assigned here, and processLogic, the click handlers and the handler all use
        // it.
        mContext = this;
        btn_next = (Button) this.findViewById(R.id.btn_activity_next);

        iv_pic = (ImageView) this.findViewById(R.id.img_userpic);
        tv_my_truename = (TextView) this.findViewById(R.id.tv_my_truename);
        tv_my_phone = (TextView) this.findViewById(R.id.tv_my_phone);
        tv_area = (TextView) this.findViewById(R.id.tv_area);
        tv_hospital = (TextView) this.findViewById(R.id.tv_hospital);
        tv_department = (TextView) this.findViewById(R.id.tv_department);
        tv_offer = (TextView) this.findViewById(R.id.tv_offer);
        tv_dianzi = (TextView) this.findViewById(R.id.tv_dianzi);
        tv_zhiyefanwei = (TextView) this.findViewById(R.id.tv_zhiye);
        tv_zhuanchang = (TextView) this.findViewById(R.id.tv_zhuanchang);
        tvIdNo = findViewById(R.id.tvIdNo);


        tv_titile = (TextView) this.findViewById(R.id.tv_title);


        rl_truename = (RelativeLayout) this.findViewById(R.id.rl_truename);
        rl_area = (RelativeLayout) this.findViewById(R.id.rl_area);
        rl_department = (RelativeLayout) this.findViewById(R.id.rl_department);
        rl_offer = (RelativeLayout) this.findViewById(R.id.rl_offer);
        rl_dianzi = (RelativeLayout) this.findViewById(R.id.rl_dianzi);
        rl_zhiye = (RelativeLayout) this.findViewById(R.id.rl_zhiye);
        rl_zhuanchang = (RelativeLayout) this.findViewById(R.id.rl_zhuanchang);
        my_info = (RelativeLayout) this.findViewById(R.id.my_info);
    }

    @Override
    protected void setListener() {

        // One listener serves every row and button and switches on the view id.
        this.findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        btn_next.setOnClickListener(mOnClickListener);
        rl_truename.setOnClickListener(mOnClickListener);
        rl_area.setOnClickListener(mOnClickListener);
        rl_department.setOnClickListener(mOnClickListener);
        rl_offer.setOnClickListener(mOnClickListener);
        rl_dianzi.setOnClickListener(mOnClickListener);
        rl_zhiye.setOnClickListener(mOnClickListener);
        rl_zhuanchang.setOnClickListener(mOnClickListener);
        my_info.setOnClickListener(mOnClickListener);
        iv_pic.setOnClickListener(mOnClickListener);
        findViewById(R.id.rl_id).setOnClickListener(mOnClickListener);
    }

    private OssManager mOssManager;

    @Override
    protected void processLogic() {

        try {
            // Opened as "my_info" the screen is a plain profile view and the next button is
            // hidden. Any other value, including none, is the supplement flow that ends with that
            // button.
            if ("my_info".equals(comefrom)) {
                tv_titile.setText(R.string.user_information);
                btn_next.setVisibility(View.GONE);
            } else
                tv_titile.setText(R.string.doc_supplement);
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            } else {
                mFileTemp = new File(mContext.getFilesDir(), TEMP_PHOTO_FILE_NAME);
            }
            // user is set here on the main thread before the task below is queued, and the task
            // reads it for the department id.
            refreshUiData();

            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if (user == null) return;
                    // mLocalDatas is filled on a pool thread. The area and offer click handlers
                    // read it and do nothing until this task has finished.
                    mLocalDatas = CommonUtils.getLocalDatasWithOUtAllDepartment(mContext, user.getDepartmentid());
                    ArrayList<InfoDataBean> departments = mLocalDatas.getDepartments();
                    if (departments != null && departments.size() > 0) {
                        findId(departments, user.getDepartmentid());
                    }
                }
            });
            mOssManager = OssManager.getInstance();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ancestor ids of the department last found by findId, nearest parent first; cleared on each
     * new match.
     */
    private ArrayList<String> ids = new ArrayList<>();

    /**
     * Searches the tree depth-first for the item whose id equals parentId. A match at this level
     * stops the loop, and a match in a subtree fills ids from inside the recursive call. For a
     * department D under C under B, ids ends as [C, B] and the log prints B then C.
     */
    public void findId(List<InfoDataBean> parents, String parentId) {
        InfoDataBean tempParent = null;
        for (InfoDataBean item : parents) {
            if (item.getItemId().equals(parentId)) {
                tempParent = item;
                break;
            } else if (item.getChilds() != null && item.getChilds().size() > 0) {
                findId(item.getChilds(), parentId);
            }
        }
        if (tempParent != null) {
            ids.clear();
            InfoDataBean amount = tempParent;
            // Follows parent links up to the root, which is the item whose getParent returns null.
            while ((amount = amount.getParent()) != null) {
                ids.add(amount.getItemId());
            }
            // Logs in reverse so the root comes first.
            for (int i = ids.size() - 1; i >= 0; i--) {
                Log.e("parentId____zhai", ids.get(i));
            }
        }
    }

    /**
     * Reads the account for the current user name, falling back to the "username" preference when
     * the in-memory name is empty. If no account is found, user becomes null and the views keep
     * their previous text.
     */
    private void refreshUiData() {

        String username = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(username))
            username = SharedPreferencesUtil.getShareString("username", mContext);
        user = AccountInfoDbHelper.getInstance().getAccountInfo(username, mContext);

        if (user != null) {
            // Status 2 locks the real-name row: it is made unclickable, its arrow is hidden, and
            // the name gets a 20dp right margin in pixels. At density 3 that is 20*3+0.5 = 60.5,
            // cast to 60.
            if (user.getStatus() == 2) {
                rl_truename.setClickable(false);
                ImageView imageView = findViewById(R.id.iv_arrow0);
                imageView.setVisibility(View.INVISIBLE);
                ((ViewGroup.MarginLayoutParams) tv_my_truename.getLayoutParams()).setMargins(0, 0, (int) (20 * this
                        .getResources().getDisplayMetrics().density + 0.5f), 0);
            }
            Glide.with(this).load(user.getHeadimg()).transform(new CenterCrop()).error(R.drawable.default_avatar).into(iv_pic);
            if (!TextUtils.isEmpty(user.getTruename()))
                tv_my_truename.setText(user.getTruename());
            else {
                tv_my_truename.setText(R.string.unset);
            }

            tv_my_phone.setText(user.getMobile());

            // Trimming first makes an area string of only spaces count as unset.
            if (TextUtils.isEmpty(user.getAreaStr().trim())) {
                tv_area.setText(R.string.please_choose_area);
            } else
                tv_area.setText(user.getAreaStr());

            if (TextUtils.isEmpty(user.getHospital().getName())) {
                tv_hospital.setText(R.string.please_choose_hospital);
            } else
                tv_hospital.setText(user.getHospital().getName());

            // The placeholder texts set here are what the next button compares against to spot
            // unfilled fields.
            if (TextUtils.isEmpty(user.getDepartmentname())) {
                tv_department.setText(R.string.please_choose_department);
            } else
                tv_department.setText(user.getDepartmentname());

            if (TextUtils.isEmpty(user.getOfficer())) {
                tv_offer.setText(R.string.please_choose_job);
            } else
                tv_offer.setText(user.getOfficer());
            // Certificates, practice scope and specialty show blank when empty, not a placeholder,
            // so the next button does not check them.
            if (TextUtils.isEmpty(user.getCertificates())) {
                tv_dianzi.setText("");
            } else
                tv_dianzi.setText(user.getCertificates());
            if (TextUtils.isEmpty(user.getPractice())) {
                tv_zhiyefanwei.setText("");
            } else
                tv_zhiyefanwei.setText(user.getPractice());

            if (TextUtils.isEmpty(user.getSpecialty())) {
                tv_zhuanchang.setText("");
            } else
                tv_zhuanchang.setText(user.getSpecialty());
        }
    }

    /**
     * Without the camera and storage permissions it shows a tip dialog, and confirming it starts
     * the permission request, whose granted callback opens this same picker. With them, it opens
     * the gallery with a camera entry, limited to one image.
     */
    protected void goCamera() {
        if (!EasyPermissions.hasPermissions(this, BASIC_PERMISSIONS)) {
            OperateDialog.build(this, "温馨提示", "请求相机和文件读取权限，用于上传头像", "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean isCheck) {
                    requestBasicPermission();
                }
            });
        } else {
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine2.createGlideEngine())
                    .setSelectorUIStyle(new PictureSelectorStyle())
                    .isDisplayCamera(true)
                    .setMaxSelectNum(1)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // onResult Callback
                            List<String> mSelectedFiles = new ArrayList<>();
                            // Collects every chosen path, but only the first one is uploaded.
                            for (LocalMedia localMedia : result) {
                                mSelectedFiles.add(localMedia.getRealPath());
                            }
                            if (mSelectedFiles.size() > 0)
                                uploadmyAvatar(mSelectedFiles.get(0));
                        }

                        @Override
                        public void onCancel() {
                            // onCancel Callback
                            Log.d("PictureSelector", "User cancelled");
                        }
                    });
        }
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_info:
                    goCamera();
                    break;
                case R.id.btn_activity_next:
                    // Checks in order name, area, department and job by comparing the shown text
                    // with its placeholder string; the first one still unset shows a toast and
                    // stops. Hospital is not checked here.
                    if (tv_my_truename.getText().equals(getString(R.string.unset)))
                        Toast.makeText(mContext, R.string.please_input_name, Toast.LENGTH_SHORT).show();
                    else if (tv_area.getText().equals(getString(R.string.please_choose_area)))
                        Toast.makeText(mContext, R.string.please_choose_area, Toast.LENGTH_SHORT).show();
                    else if (tv_department.getText().equals(getString(R.string.please_choose_department)))
                        Toast.makeText(mContext, R.string.please_choose_department, Toast.LENGTH_SHORT).show();
                    else if (tv_offer.getText().equals(getString(R.string.please_choose_job)))
                        Toast.makeText(mContext, R.string.please_choose_job, Toast.LENGTH_SHORT).show();
                    else {
                        Intent intent = new Intent();
                        // Passes the account status to the next screen.
                        intent.putExtra("status", user.getStatus());
                        intent.setClass(mContext, ModifyInfoActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                    break;
                case R.id.rl_truename:
                    Intent newIntent = new Intent();
                    newIntent.setClass(mContext, ModifyTrueNameActvity.class);
                    startActivityForResult(newIntent, REQUEST_MODIFY_USER);
                    break;
                case R.id.rl_area:
                    // mLocalDatas is still null until the background load in processLogic ends,
                    // and a click before then does nothing.
                    if (mLocalDatas == null)
                        break;
                    ArrayList<InfoDataBean> provinces = mLocalDatas.getProvinces();
                    ArrayList<InfoDataBean> citys = mLocalDatas.getCitys();
                    Intent intent1 = new Intent();
                    intent1.putExtra("type", "area");
                    intent1.putExtra("comefrom", comefrom);
                    intent1.putParcelableArrayListExtra("provincess", provinces);
                    intent1.putParcelableArrayListExtra("citys", citys);
                    intent1.setClass(mContext, ProvinceActivity.class);
                    startActivityForResult(intent1, REQUEST_MODIFY_USER);
                    break;
                case R.id.rl_department:
                    // A hospital id of "0" is treated as no hospital chosen, which the toast asks
                    // the user to fix first.
                    if (user != null && user.getHospitalid().equals("0")) {
                        CommonUtils.showToast(MyInfoActivity.this, getString(R.string.please_choose_hospital));
                    } else {
                        Intent intent2 = new Intent();
                        intent2.putExtra("comefrom", comefrom);
                        intent2.setClass(mContext, ProvinceFromNetActivity.class);
                        startActivityForResult(intent2, REQUEST_MODIFY_USER);
                    }
                    break;
                case R.id.rl_offer:
                    if (mLocalDatas == null)
                        break;
                    ArrayList<InfoDataBean> offers = mLocalDatas.getOffers();
                    Intent intent3 = new Intent();
                    intent3.putExtra("type", "offer");
                    intent3.putExtra("comefrom", comefrom);
                    intent3.putParcelableArrayListExtra("offers", offers);
                    intent3.setClass(mContext, ProvinceActivity.class);
                    startActivityForResult(intent3, REQUEST_MODIFY_USER);
                    break;
                case R.id.v_back:
                    finish();
                    break;
                case R.id.img_userpic:
                    // Opens the photo viewer on a one-item list holding the current head image
                    // URL, at index 0.
                    Intent intent = new Intent();
                    intent.putExtra("from", "info");
                    String headimg = user.getHeadimg();
                    ArrayList<String> images = new ArrayList<>();
                    images.add(headimg);
                    intent.putStringArrayListExtra("image_urls", images);
                    intent.putExtra("image_index", 0);
                    intent.setClass(mContext, PhotoViewAcitiviy.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.rl_dianzi:
                    // Each text editor gets the row's current text as "stringdata" and returns its
                    // result under its own request code as "resultdata".
                    Intent dinazi = new Intent();
                    dinazi.putExtra("type", "dianzi");
                    dinazi.putExtra("comefrom", comefrom);
                    dinazi.putExtra("stringdata", tv_dianzi.getText().toString());
                    dinazi.setClass(mContext, DianZiActivity.class);
                    startActivityForResult(dinazi, REQUEST_DIANZI_USER);
                    break;
                case R.id.rl_zhiye:
                    Intent zhiye = new Intent();
                    zhiye.putExtra("type", "dianzi");
                    zhiye.putExtra("comefrom", comefrom);
                    zhiye.putExtra("stringdata", tv_zhiyefanwei.getText().toString());
                    zhiye.setClass(mContext, ZhiYeFanWeiActivity.class);
                    startActivityForResult(zhiye, REQUEST_ZHIYEFANWEI_USER);
                    break;
                case R.id.rl_zhuanchang:
                    Intent zhuanchang = new Intent();
                    zhuanchang.putExtra("type", "dianzi");
                    zhuanchang.putExtra("comefrom", comefrom);
                    zhuanchang.putExtra("stringdata", tv_zhuanchang.getText().toString());
                    zhuanchang.setClass(mContext, ZhuanChangActivity.class);
                    startActivityForResult(zhuanchang, REQUEST_ZHUANCHANG_USER);
                    break;

                case R.id.rl_id:
                    // The verification screen opens only while no ID number is shown; once one is
                    // stored the row does nothing.
                    if (TextUtils.isEmpty(tvIdNo.getText().toString())) {
                        startActivity(new Intent(MyInfoActivity.this, IDNumberVerificationActivity.class));
                    }
                    break;
            }
        }
    };
    protected static final int REQUEST_DIANZI_USER = 100;
    /**
     * Shared by the name, area, department and hospital pickers; any OK result from them reloads
     * the whole screen.
     */
    protected static final int REQUEST_MODIFY_USER = 4;
    protected static final int REQUEST_ZHIYEFANWEI_USER = 101;
    protected static final int REQUEST_ZHUANCHANG_USER = 102;
    private String urlpath;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the row shows a number stored while another screen was on
        // top.
        tvIdNo.setText(SharedPreferencesUtil.getShareString("idNumber", MyInfoActivity.this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled; cancelled ones go straight to the superclass.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_DIANZI_USER) {
                // Each text result is set on user, saved to the account database, and then shown
                // in its row.
                String resultdata = data.getStringExtra("resultdata");
                user.setCertificates(resultdata);
                AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                tv_dianzi.setText(resultdata);
            }
            if (requestCode == REQUEST_ZHIYEFANWEI_USER) {
                String resultdata = data.getStringExtra("resultdata");
                user.setPractice(resultdata);
                AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                tv_zhiyefanwei.setText(resultdata);
            }
            if (requestCode == REQUEST_ZHUANCHANG_USER) {
                String resultdata = data.getStringExtra("resultdata");
                user.setSpecialty(resultdata);
                AccountInfoDbHelper.getInstance().updateAccountInfo(user, mContext);
                tv_zhuanchang.setText(resultdata);
            }

            // Shared by several pickers. Each one that returns OK triggers a full reload
            // and a fresh department lookup.
            if (requestCode == REQUEST_MODIFY_USER) {
                refreshUiData();
                if (mLocalDatas != null && mLocalDatas.getDepartments() != null && mLocalDatas.getDepartments().size() > 0) {
                    findId(mLocalDatas.getDepartments(), user.getDepartmentid());
                }
            }
            // Null data ends handling before the image branches, which read from it.
            if (data == null) {
                return;
            }
            if (requestCode == IMAGE_REQUEST_CODE) {
                // Uploads the first path from the Matisse result; a null or empty list uploads
                // nothing.
                List<String> result = Matisse.obtainPathResult(data);

                if (result == null) {
                    return;
                }
                if (result.size() > 0)
                    uploadmyAvatar(result.get(0));

            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                // The "image-path" extra only decides whether to upload; the file actually
                // uploaded is mFileTemp.
                String filepath = data.getStringExtra("image-path");
                if (filepath == null) {
                    return;
                }
                uploadmyAvatar(mFileTemp.getPath());
            }

        }
        // The superclass is called on every path except the early returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    //上传头像
    private void uploadmyAvatar(String filePach) {
        // The loading view stays until a reply or the TIME_OUT posted 15000 ms later dismisses it
        // in the handler.
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // syncUpload blocks, which is why it runs on the pool. Its URL goes into the
                    // urlpath field, and the handler reads it again on UPLOAD_OK.
                    urlpath = mOssManager.syncUpload(mContext, filePach);

                    if (!TextUtils.isEmpty(urlpath)) {
                        // Only the avatar argument is filled and the rest are empty strings; the
                        // reply comes back to mHandler tagged edittype_avatar.
                        NetTool.getInstance().editDoctorInfo(user.getDoctorid(), "", "", "", "", "", "", "", "", urlpath, "", edittype_avatar, mHandler, "", "", "");
                    } else {
                        // toasts must be shown from the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.upload_avatar_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Picker screens return hospital, department and job choices as new intents whose action
        // is an edit-type tag. Each branch stores the choice in fields, then sends it on a pool
        // thread. The handler applies it locally only after the server replies.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (action.equals(editType_hosptail)) {
                provinceName = intent.getStringExtra("provinceName");
                cityName = intent.getStringExtra("cityName");
                areaid = intent.getStringExtra("areaid");
                cickProvince = intent.getParcelableExtra("cickProvince");
                // The hospital id sent to the server is the id of the chosen item.
                hospitalid = cickProvince.getItemId();
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        NetTool.getInstance().editDoctorInfo(user.getDoctorid(), "", areaid, hospitalid, "", "", "", "", "", "", "", editType_hosptail, mHandler, "", "", "");
                    }
                });
            } else if (action.equals(editType_department)) {
                cickProvince = intent.getParcelableExtra("cickProvince");
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Only the department id is sent; its name is taken from cickProvince when
                        // the reply arrives.
                        NetTool.getInstance().editDoctorInfo(user.getDoctorid(), "", "", "", cickProvince.getItemId(), "", "", "", "", "", "", editType_department, mHandler, "", "", "");
                    }
                });
            } else if (action.equals(editType_offer)) {
                cickProvince = intent.getParcelableExtra("cickProvince");
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // The job is sent as both the item name and its id.
                        NetTool.getInstance().editDoctorInfo(user.getDoctorid(), "", "", "", "", cickProvince.getItemName(), cickProvince.getItemId(), "", "", "", "", editType_offer, mHandler, "", "", "");
                    }
                });
            } else if (action.equals(editType_id_number)) {

            }

        }
        // The superclass is called for every intent, including ones with no action.
        super.onNewIntent(intent);
    }

    /**
     * Code the MPermission annotations below are bound to.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;
    /**
     * Camera and storage permissions, used both for the check in goCamera and for the request.
     */
    private final String[] BASIC_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * The printMPermissionResult call with true comes before the request. The outcome reaches the
     * annotated methods below through onRequestPermissionsResult.
     */
    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to MPermission is what dispatches to the @OnMPermission methods; without it
        // neither callback would run.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Once granted, it opens the same one-image picker as goCamera and uploads the first chosen
     * path.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true)
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // onResult Callback
                        List<String> mSelectedFiles = new ArrayList<>();
                        for (LocalMedia localMedia : result) {
                            mSelectedFiles.add(localMedia.getRealPath());
                        }
                        if (mSelectedFiles.size() > 0)
                            uploadmyAvatar(mSelectedFiles.get(0));
                    }

                    @Override
                    public void onCancel() {
                        // onCancel Callback
                        Log.d("PictureSelector", "User cancelled");
                    }
                });
    }

    /**
     * A denial and a never-ask-again answer both end here with a toast, and no picker opens.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, R.string.onBasicPermissionFailed_str, Toast.LENGTH_SHORT).show();
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }
}
