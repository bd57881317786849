/*
 * Shows a doctor's business card built from the DoctorInfo parcelable passed under "doctorInfo",
 * and lets the viewer open a chat or send a friend request through the NIM FriendService.
 * loadViewLayout reads the extra, findViewById binds the views, and processLogic fills the avatar,
 * name, gender icon, phone and the job, department, hospital and region rows, choosing base or
 * English values by LocalManageUtil's language type. onResume decides which of the two action
 * buttons is visible from the friend list and the logged-in account, and a successful add request
 * repeats that decision. When the extra is missing, processLogic fills nothing and hides both
 * buttons.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

public class ExpertGroupActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headImage;
    private ImageView gender;
    private TextView team_member_name;
    private TextView phone, tv_title, tv_job, tv_department, tv_hospital, tv_region;
    private Button begin_chat, add_buddy;
    /**
     * May be null when the intent carries no "doctorInfo"; onResume and processLogic check for
     * this, while onChat and doAddFriend dereference it directly and are reached only through the
     * two buttons.
     */
    private DoctorInfo doctorInfo;


    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.expert_group_member_profile);
        doctorInfo = getIntent().getParcelableExtra("doctorInfo");
    }

    @Override
    protected void findViewById() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.business_card);
        headImage = findViewById(R.id.team_member_head_view);
        team_member_name = findViewById(R.id.team_member_name);
        gender = findViewById(R.id.sex_img);
        phone = findViewById(R.id.tv_phone);
        tv_job = findViewById(R.id.tv_job);
        tv_department = findViewById(R.id.tv_department);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_region = findViewById(R.id.tv_region);
        begin_chat = findViewById(R.id.begin_chat);
        add_buddy = findViewById(R.id.add_buddy);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        begin_chat.setOnClickListener(this);
        add_buddy.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check is needed because updateUserOperatorView reads doctorInfo.getAccid() with no
        // null check of its own.
        if (doctorInfo != null) {
            updateUserOperatorView();
        }
    }

    /**
     * Shows at most one button: a friend gets only chat, a stranger gets only add, and the
     * viewer's own card (accid equal to DemoCache.getAccount()) gets neither. It is run from
     * onResume, so returning to this screen picks up friend-list changes made elsewhere.
     */
    private void updateUserOperatorView() {
        if (NIMClient.getService(FriendService.class).isMyFriend(doctorInfo.getAccid())) {
            add_buddy.setVisibility(View.GONE);
            begin_chat.setVisibility(View.VISIBLE);
        } else {
            if (doctorInfo.getAccid().equals(DemoCache.getAccount())) {
                add_buddy.setVisibility(View.GONE);
            } else {
                add_buddy.setVisibility(View.VISIBLE);
            }
            begin_chat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processLogic() {
        if (doctorInfo != null) {
            Glide.with(this).load(doctorInfo.getAvatarUrl()).into(headImage);
            // A null or empty name becomes "", so the name row is cleared rather than kept at the
            // layout's text.
            team_member_name.setText(TextUtils.isEmpty(doctorInfo.getTrueName()) ? "" : doctorInfo.getTrueName());
            // The gender value is matched against the localized male and female strings, so a
            // value stored in another language or spelling falls to the last branch and hides the
            // icon, just as an empty value does.
            if (TextUtils.isEmpty(doctorInfo.getGender())) {
                gender.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(doctorInfo.getGender())
                    && doctorInfo.getGender().equals(getString(R.string.male))) {
                gender.setVisibility(View.VISIBLE);
                gender.setBackgroundResource(R.drawable.man);
            } else if (!TextUtils.isEmpty(doctorInfo.getGender())
                    && doctorInfo.getGender().equals(getString(R.string.female))) {
                gender.setVisibility(View.VISIBLE);
                gender.setBackgroundResource(R.drawable.weman);
            } else {
                gender.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(doctorInfo.getPhoneNumber())) {
                // Set only when a number exists; otherwise the row keeps whatever text the layout
                // gives it.
                phone.setText(getString(R.string.mobile_number) + ":" + doctorInfo.getPhoneNumber());
            }

            // A type of 1 shows the base fields as they are; every other value goes to the else
            // branch, which prefers each *_en field and falls back to the base field when the
            // English one is empty.
            int type = LocalManageUtil.getRealdisplayLanguageStr(this);


            String officer = doctorInfo.getOfficer();//职称
            String departmentName = doctorInfo.getDepartmentName();//科室
            String hospitalName = doctorInfo.getHospitalName();//医院
            String provinceName = doctorInfo.getProvinceName();//省份
            String cityName = doctorInfo.getCityName();//城市

            if (type == 1) {
                setText(tv_job, officer);
                setText(tv_department, departmentName);
                setText(tv_hospital, hospitalName);
                setProvinceAndCity(tv_region, provinceName, cityName);
            } else {
                //省份英文
                String province_en = doctorInfo.getProvince_en();
                //城市英文
                String city_en = doctorInfo.getCity_en();
                //职务
                String officer_en = doctorInfo.getOfficer_en();
                // With the extra argument, setText shows officer_en when it is non-empty and
                // officer otherwise.
                setText(tv_job, officer, officer_en);

                //科室名称
                String department_name_en = doctorInfo.getDepartment_name_en();
                setText(tv_department, departmentName, department_name_en);

                //医院名称
                String hospitalname_en = doctorInfo.getHospitalname_en();
                setText(tv_hospital, hospitalName, hospitalname_en);
                //地区
                setProvinceAndCity(tv_region, provinceName, cityName, province_en, city_en);
            }

        } else {
            add_buddy.setVisibility(View.GONE);
            begin_chat.setVisibility(View.GONE);
        }

    }


    /**
     * With no extra argument it shows text, or "" when text is null or empty. With extras it shows
     * only text2[0] if that is non-empty, else recurses into the single-argument form with text.
     * Any later extras are ignored. For example, setText(tv, "Chief", "") shows "Chief", and
     * setText(tv, "Chief", "Director") shows "Director".
     */
    public void setText(TextView textView, String text, String... text2) {

        if (text2.length == 0) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(text2[0])) {
                textView.setText(text2[0]);
            } else {
                setText(textView, text);
            }
        }
    }

    /**
     * First joins the base province and city with one space, dropping an empty side, so ("P", "")
     * gives "P" and ("", "C") gives "C". Without extras that string is shown. With extras, text2
     * must hold two entries, an English province and an English city. Both English parts present
     * shows them joined; both empty shows the base string. One missing mixes the English part that
     * exists with the base part of the other side, so province_en "P", city_en "", cityName "C"
     * gives "P C".
     */
    public void setProvinceAndCity(TextView textView, String text, String cityName, String... text2) {
        String message = "";
        if (TextUtils.isEmpty(text)) {
            // When both base parts are empty, message may be null. setText treats null like empty
            // and shows "".
            message = cityName;
        } else {
            if (!TextUtils.isEmpty(cityName)) {
                message = text + " " + cityName;
            } else {
                message = text;
            }
        }
        if (text2.length == 0) {
            setText(textView, message);
        } else {
            // Index 1 is read unconditionally, so a single extra argument would throw
            // ArrayIndexOutOfBoundsException; the only caller passes both.
            String province_en = text2[0];//省份英文
            String city_en = text2[1];//城市英文
            String region = "";

            if (TextUtils.isEmpty(province_en)) {
                region = city_en;
            } else {
                if (!TextUtils.isEmpty(city_en)) {
                    region = province_en + " " + city_en;
                } else {
                    region = province_en;
                }
            }
            if (TextUtils.isEmpty(region)) {
                setText(textView, message);
            } else {
                // Reached only when exactly one English part is present, because the case where
                // both are empty went to the branch above.
                if (TextUtils.isEmpty(province_en) || TextUtils.isEmpty(city_en)) {
                    if (!TextUtils.isEmpty(province_en)) {
                        if (TextUtils.isEmpty(cityName)) {
                            setText(textView, province_en);
                        } else {
                            setText(textView, province_en + " " + cityName);
                        }
                    } else if (TextUtils.isEmpty(text)) {
                        setText(textView, city_en);
                    } else {
                        setText(textView, text + " " + city_en);
                    }
                } else {
                    setText(textView, region);
                }
            }
        }
    }


    /**
     * 发送好友验证请求
     */
    private void onAddFriendByVerify() {
        // Opens an editable dialog prefilled with an introduction built from the user's true name,
        // or the "unset" string when it is empty. Input is limited to 32 characters. Send
        // dismisses the dialog and passes the edited text to doAddFriend as a verification
        // request. Cancel and back only close it.
        final EasyEditDialog requestDialog = new EasyEditDialog(this);
        requestDialog.setEditTextMaxLength(32);
        if (TextUtils.isEmpty(MyApplication.getInstance().trueName)) {
            requestDialog.setSendMessage(getString(R.string.iam) + "  " + getString(R.string.unset));
        } else {
            requestDialog.setSendMessage(getString(R.string.iam) + "  " + MyApplication.getInstance().trueName);
        }
        requestDialog.setTitle(getString(R.string.add_friend_verify_tip));
        requestDialog.addNegativeButtonListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
            }
        });
        requestDialog.addPositiveButtonListener(R.string.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                String msg = requestDialog.getEditMessage();
                doAddFriend(msg, false);
            }
        });
        requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        requestDialog.show();
    }

    /**
     * 添加好友
     */
    private void doAddFriend(String msg, boolean addDirectly) {
        // Fails fast with a toast when there is no network or the target is the viewer's own
        // account, and in both cases sends no request. Otherwise it shows a progress dialog that
        // every callback path dismisses. Success refreshes the buttons and shows a toast chosen by
        // the verify type. Code 408 shows the network message, any other code shows the raw
        // number, and an exception closes the dialog silently.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(doctorInfo.getAccid()) && doctorInfo.getAccid().equals(DemoCache.getAccount())) {
            Toast.makeText(this, R.string.no_add_myself, Toast.LENGTH_SHORT).show();
            return;
        }
        // The only caller in this class passes false, so the request sent from here is always
        // VERIFY_REQUEST and the success toast is the "request sent" one.
        final VerifyType verifyType = addDirectly ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        DialogMaker.showProgressDialog(this, "", true);
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(doctorInfo.getAccid(), verifyType, msg))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        DialogMaker.dismissProgressDialog();
                        updateUserOperatorView();
                        if (VerifyType.DIRECT_ADD == verifyType) {
                            Toast.makeText(ExpertGroupActivity.this, R.string.add_friends_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ExpertGroupActivity.this, R.string.added_friend_send_success, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        if (code == 408) {
                            Toast.makeText(ExpertGroupActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ExpertGroupActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }


    private void onChat() {
        // Opens a one-to-one chat with the doctor's account using the shared P2P session
        // customization, with no anchor message.
        P2PMessageActivity.start(this, doctorInfo.getAccid(), NimUIKit.getCommonP2pSessionCustomization(), null);
    }

    @Override
    public void onClick(View v) {
        // The back view, the add button and the chat button share this listener, and they are told
        // apart by view id.
        switch (v.getId()) {
            case R.id.add_buddy:
                onAddFriendByVerify();
                break;
            case R.id.begin_chat:
                onChat();
                break;
            case R.id.v_back:
                onBackPressed();
                break;
        }
    }


}
