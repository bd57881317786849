/*
 * Shows an expert group's name, description and member list, and lets the group's creator add or
 * remove members, rename the group, edit its description and ask to dismiss it or cancel that
 * request. processLogic reads the launch intent extras, which decide the mode and what is first
 * shown. Network work runs on background executors and is handed the shared handler. The handler's
 * message cases then update contactItemList and the views on the main thread. Screens started for
 * a result come back through onActivityResult, and onBackPressed hands the current name,
 * description and member accids back to the caller once a roomId exists.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.framework.NimSingleThreadExecutor;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.MemberListAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupOfficeActivity extends BaseActivity implements View.OnClickListener, MemberListAdapter.OnMemberItemClickListener {

    /**
     * 群信息
     */
    private boolean isWasCreator;
    private TextView tvApplyDismiss, doctorNumb, groupName, groupDesc;
    private TextView editOrDelete;
    private TextView tvRight;
    private RecyclerView recyclerView;
    private MemberListAdapter memberListAdapter;
    /**
     * Backing list for memberListAdapter; the same instance is given to the adapter, so it is
     * changed in place and followed by notifyDataSetChanged rather than replaced after
     * processLogic.
     */
    private List<DoctorInfo> contactItemList;
    /**
     * Null or empty means the group is still being created; this picks the branch taken in
     * onActivityResult for TOADD and in onBackPressed.
     */
    private String roomId;
    /**
     * 请求码和回调码
     */
    public static final String FORADD = "foradd";
    public static final String SELECTEDDOCTOR = "selecteddoctors";
    public static final int TODELETE = 4;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they share numbers
     * with the message codes below but are compared only against requestCode, never against
     * msg.what.
     */
    public static final int CREATEGROUPTOCONTACTSELECT = 1;
    public static final int CREATEGROUPTOGROUPNAMEMODIFY = 2;
    public static final int CREATEGROUPTOGROUPDESCMODIFY = 3;
    public static final int TOADD = 5;
    private ConfirmCancelAlertDialog mConfirmDialog;
    /**
     * Values of msg.what handled by handler; it also matches the literal codes 18 and 19 for
     * reloading one group.
     */
    public static final int DELETEMEMBERSUCCESS = 1;
    public static final int DELETEMEMBERFAIL = 2;
    public static final int DISMISSGROUPSUCCESS = 3;
    public static final int DISMISSGROUPFAIL = 4;
    public static final int JSONPARSEEXCEPTION = 5;
    public static final int CANCELGROUPSUCCESS = 6;
    public static final int CANCELGROUPFAIL = 7;
    /**
     * Created during construction on the main thread with no explicit looper, so handleMessage
     * runs on the main thread even though the handler is passed to NetTool calls made on worker
     * threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the screen has been destroyed; returning early avoids
            // touching its views or calling setResult and finish.
            if (CreateGroupOfficeActivity.this.isDestroyed()) {
                return;
            }
            // Runs before the switch, so every reply, including codes with no case, hides the
            // loading indicator.
            dissWeiXinLoading();
            switch (msg.what) {
                case DELETEMEMBERSUCCESS:
                    String delete = (String) msg.obj;
                    // obj holds the comma-joined accids that clickCallBack built, e.g. "a,c"
                    // removes the entry whose accid is a and then the one whose accid is c; the
                    // break stops at the first match, so each id removes at most one entry and no
                    // index is skipped.
                    String[] deleteAccids = delete.split(",");
                    for (String aDelete : deleteAccids) {
                        for (int i = 0; i < contactItemList.size(); i++) {
                            if (aDelete.equals(contactItemList.get(i).getAccid())) {
                                contactItemList.remove(i);
                                break;
                            }
                        }
                    }
                    memberListAdapter.notifyDataSetChanged();
                    // Re-enables the button that deleteMember disabled before sending the request.
                    editOrDelete.setClickable(true);
                    doctorNumb.setText(getString(R.string.group_members) + "(" + contactItemList.size() + ")");
                    break;
                case DELETEMEMBERFAIL:
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        CommonUtils.showToast(CreateGroupOfficeActivity.this, message);
                    }
                    editOrDelete.setClickable(true);
                    break;
                case DISMISSGROUPSUCCESS:
                    // The caller gets isDisMiss=true plus the roomId, so it can tell which group
                    // to drop.
                    Intent intent = new Intent();
                    intent.putExtra("isDisMiss", true);
                    intent.putExtra("roomId", roomId);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case DISMISSGROUPFAIL:
                    String disMissMessage = (String) msg.obj;
                    if (!TextUtils.isEmpty(disMissMessage)) {
                        CommonUtils.showToast(CreateGroupOfficeActivity.this, disMissMessage);
                    }
                    break;
                case CANCELGROUPSUCCESS:
                    // Reuses the launching intent, so the caller gets back all the extras it sent
                    // plus destroy=true.
                    getIntent().putExtra("destroy", true);
                    setResult(RESULT_OK, getIntent());
                    finish();
                    break;
                case CANCELGROUPFAIL:
                    String cancelMessage = (String) msg.obj;
                    if (!TextUtils.isEmpty(cancelMessage)) {
                        CommonUtils.showToast(CreateGroupOfficeActivity.this, cancelMessage);
                    }
                    break;
                case JSONPARSEEXCEPTION:
                    CommonUtils.showToast(CreateGroupOfficeActivity.this, getString(R.string.data_parsing_exception));
                    editOrDelete.setClickable(true);
                    break;
                // single group loaded
                case 18:
                    Bundle bundle = (Bundle) msg.obj;
                    // obj is a Bundle holding the reloaded GroupJobBean under "singleBean"; its
                    // members replace the whole local list, which is how members added in
                    // CreateExpertGroupActivity appear here.
                    GroupJobBean groupJobBean = bundle.getParcelable("singleBean");
                    contactItemList.clear();
                    contactItemList.addAll(groupJobBean.getMembers());
                    memberListAdapter.notifyDataSetChanged();
                    doctorNumb.setText(getString(R.string.group_members) + "("
                            + contactItemList.size() + getString(R.string.person) + ")");
                    dissWeiXinLoading();
                    break;
                // single group load failed
                case 19:
                    String failMessage = (String) msg.obj;
                    if (!TextUtils.isEmpty(failMessage)) {
                        CommonUtils.showToast(CreateGroupOfficeActivity.this, failMessage);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        // 加载要显示的布局
        setContentView(R.layout.activity_create_group_office);
    }

    @Override
    protected void findViewById() {
        tvApplyDismiss = (TextView) findViewById(R.id.tv_apply_dismiss);
        doctorNumb = (TextView) findViewById(R.id.tv_members);
        groupName = (TextView) findViewById(R.id.tv_group_name);
        groupDesc = (TextView) findViewById(R.id.tv_group_desc);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        editOrDelete = (TextView) findViewById(R.id.tv_edit);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(R.string.add_member);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.group_information);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvApplyDismiss.setOnClickListener(this);
        findViewById(R.id.ll_set_group_office_name).setOnClickListener(this);
        findViewById(R.id.ll_set_group_office_desc).setOnClickListener(this);
        editOrDelete.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Without this extra roomId stays null and the screen runs in group creation mode.
        if (getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
        }
        // Only the presence of isCreate counts, not its value.
        if (getIntent().hasExtra("isCreate")) {
            isWasCreator = true;
        }
        if (isWasCreator) {
            tvApplyDismiss.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
            // When isCreate is present a "status" extra must be present too, since equals is
            // called on it directly; "1" and "2" leave the button active, while "3" and "-1" make
            // it unclickable.
            if (getIntent().getStringExtra("status").equals("1")) {
                tvApplyDismiss.setText(R.string.discharge_petition);
            } else if (getIntent().getStringExtra("status").equals("2")) {
                tvApplyDismiss.setText(R.string.apply_dissolution);
            } else if (getIntent().getStringExtra("status").equals("3")) {
                tvApplyDismiss.setText(R.string.disbandment_audit);
                tvApplyDismiss.setClickable(false);
            } else if (getIntent().getStringExtra("status").equals("-1")) {
                tvApplyDismiss.setText(R.string.refuse_application);
                tvApplyDismiss.setClickable(false);
            }
        } else {
            // Non-creators see no dismiss, add or edit controls, so the onClick branches behind
            // them can't be reached.
            tvApplyDismiss.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            editOrDelete.setVisibility(View.GONE);
        }
        contactItemList = new ArrayList<>();
        if (getIntent().hasExtra("addedDoctor")) {
            // Members passed in by the launcher fill the first list; with no such extra the list
            // starts empty and the count shows 0.
            ArrayList<DoctorInfo> lAccounts = getIntent().getParcelableArrayListExtra("addedDoctor");
            contactItemList.addAll(lAccounts);
        }
        doctorNumb.setText(getString(R.string.group_members) + "(" + contactItemList.size() + getString(R.string.person) + ")");
        if (getIntent().hasExtra("name")) {
            groupName.setText(getIntent().getStringExtra("name"));
        }
        if (getIntent().hasExtra("desc")) {
            groupDesc.setText(getIntent().getStringExtra("desc"));
        }
        // The creator flag is passed to the adapter as well as to the controls above.
        memberListAdapter = new MemberListAdapter(contactItemList, this, isWasCreator);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(memberListAdapter);
    }

    /**
     * 解散群
     */
    private void dismissGroup() {
        // The request runs on a ThreadPoolManager worker; the handler's DISMISSGROUPSUCCESS and
        // DISMISSGROUPFAIL cases are the ones that react to a dismissal.
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().dismissGroup(MyApplication.getInstance().accountID, roomId, handler);
            }
        });
    }

    private void cancelApply() {
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Used when status is "1"; CANCELGROUPSUCCESS and CANCELGROUPFAIL are the handler
                // cases for this request.
                NetTool.getInstance().cancelGroup(MyApplication.getInstance().accountID, roomId, handler);
            }
        });
    }

    /**
     * 删除群成员
     */
    private void deleteMember(final String deletemembers) {
        // An empty string means no member was selected; both checks return before the button is
        // disabled, so it stays clickable on these early exits.
        if (deletemembers.length() == 0) {
            CommonUtils.showToast(this, getString(R.string.no_members_please_choose));
            return;
        }
        if (!NetworkUtil.getNetworkConnectionStatus(this)) {
            CommonUtils.showToast(this, getString(R.string.network_unavailability));
            return;
        }
        // Stays unclickable until a DELETEMEMBERSUCCESS, DELETEMEMBERFAIL or JSONPARSEEXCEPTION
        // reply re-enables it, so a second delete can't be sent while one is pending.
        editOrDelete.setClickable(false);
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Passes null followed by the comma-joined accids of the members to remove.
                NetTool.getInstance().modifyMember(MyApplication.getInstance().accountID, roomId, null, deletemembers, handler);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens change nothing here; only RESULT_OK results are read.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TOADD:
                    // 完成添加按钮的点击事件后，会到此处
                    if (TextUtils.isEmpty(roomId)) {
                        //创建群时
                        ArrayList<String> doctorIds = data.getStringArrayListExtra("RESULT_DATA");
                        // Creation flow: the accids picked in CreateExpertGroupActivity go on to
                        // the name screen, which is itself started for
                        // CREATEGROUPTOGROUPNAMEMODIFY, so its result lands in the case below.
                        Intent intent = new Intent();
                        intent.putExtra("currentName", true);
                        intent.putExtra("editName", true);
                        intent.putExtra("doctorIds", doctorIds);
                        intent.setClass(CreateGroupOfficeActivity.this, GroupNameAndDescActivity.class);
                        startActivityForResult(intent, CREATEGROUPTOGROUPNAMEMODIFY);
                    } else {
                        //群添加成员时 - 群id不为空
                        showWeiXinLoading();
                        // For an existing group the member list is fetched again from the server
                        // instead of merging the picker's result; handler cases 18 and 19 take the
                        // reply.
                        obtainSingleGroup(roomId);
                    }
                    break;
                case CREATEGROUPTOGROUPNAMEMODIFY:
                    // 完成选择群名称后，会到此处
                    if (data.hasExtra("text"))
                        groupName.setText(data.getStringExtra("text"));
                    break;
                case CREATEGROUPTOGROUPDESCMODIFY:
                    // 完成编辑群详情后，会到此处
                    groupDesc.setText(data.getStringExtra("text"));
                    break;
            }
        }
    }

    private void obtainSingleGroup(final String roomId) {
        // This fetch runs on NimSingleThreadExecutor, whereas the other requests use
        // ThreadPoolManager.
        NimSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainSingleGroup(CreateGroupOfficeActivity.this, MyApplication.getInstance().accountID, roomId, handler);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In creation mode no result is set here, so the caller gets whatever result was set
        // before, if any.
        if (!TextUtils.isEmpty(roomId)) {
            //群id不为空
            Intent data = new Intent();
            data.putExtra("name", groupName.getText().toString());
            data.putExtra("desc", groupDesc.getText().toString());
            data.putExtra("roomId", roomId);
            ArrayList<String> currentAccids = new ArrayList<>();
            // Accids are sent in the list's current order, after any deletions or reload.
            for (int i = 0; i < contactItemList.size(); i++) {
                currentAccids.add(contactItemList.get(i).getAccid());
            }
            data.putExtra("currentAccids", currentAccids);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // These extras are read by GroupNameAndDescActivity; the tv_right branch builds its own
        // intent1 and does not use them.
        Intent intent = new Intent();
        intent.putExtra("roomId", roomId);
        intent.putExtra("iWasCreator", isWasCreator);
        intent.putExtra("name", groupName.getText().toString());
        intent.putExtra("desc", groupDesc.getText().toString());
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.ll_set_group_office_name:
                intent.setClass(this, GroupNameAndDescActivity.class);
                intent.putExtra("currentName", true);
                startActivityForResult(intent, CREATEGROUPTOGROUPNAMEMODIFY);
                break;
            case R.id.ll_set_group_office_desc:
                intent.setClass(this, GroupNameAndDescActivity.class);
                startActivityForResult(intent, CREATEGROUPTOGROUPDESCMODIFY);
                break;
            case R.id.tv_right:
                Intent intent1 = new Intent();
                // Caps the picker at 1000 members in total, e.g. with 12 members now at most 988
                // more can be picked.
                CreateExpertGroupActivity.Option option = TeamHelper.getExpertGroupContactSelectOption(null, null, 1000 - contactItemList.size());
                if (contactItemList != null && contactItemList.size() > 0) {
                    ArrayList<String> currentIds = new ArrayList<>();
                    for (int i = 0; i < contactItemList.size(); i++) {
                        currentIds.add(contactItemList.get(i).getAccid());
                    }
                    // Existing members are shown disabled in the picker and also sent as
                    // SELECTEDDOCTOR, so they can't be picked again.
                    option.itemDisableFilter = new ContactIdFilter(currentIds);
                    intent1.putExtra(SELECTEDDOCTOR, new ArrayList<>(currentIds));
                }
                option.roomId = roomId;
                intent1.putExtra("EXTRA_DATA", option);
                intent1.putExtra(FORADD, true);
                intent1.setClass(this, CreateExpertGroupActivity.class);
                startActivityForResult(intent1, TOADD);
                break;
            case R.id.tv_apply_dismiss:
                // Status "2" sends a dismissal request and "1" cancels a pending one; any other
                // status does nothing here.
                if (getIntent().getStringExtra("status").equals("2")) {
                    dismissGroup();
                } else if (getIntent().getStringExtra("status").equals("1")) {
                    cancelApply();
                }
                break;
            case R.id.tv_edit:
                // Works as a two-step button: the first tap switches the adapter into delete mode
                // and relabels the button in red, and a tap while it reads "delete" asks for
                // confirmation.
                if (editOrDelete.getText().equals(getString(R.string.edit))) {
                    editOrDelete.setText(getString(R.string.delete));
                    editOrDelete.setTextColor(Color.RED);
                    memberListAdapter.setCurrentDeleteStatus(true);
                    memberListAdapter.notifyDataSetChanged();
                } else {
                    mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {
                        @Override
                        public void clickCallBack() {
                            String tempDelete = "";
                            // Builds the comma-joined accids of the selected members, e.g. with a
                            // and c selected it gives "a,c"; with none selected it stays empty and
                            // deleteMember shows a toast.
                            for (int i = 0; i < contactItemList.size(); i++) {
                                DoctorInfo model = contactItemList.get(i);
                                if (model.isDeleteSelected()) {
                                    tempDelete = tempDelete + (tempDelete.length() == 0 ? model.getAccid() : "," + model.getAccid());
                                }
                            }
                            deleteMember(tempDelete);
                        }
                    };
                    mConfirmDialog.show();
                    mConfirmDialog.setSureText(getString(R.string.queding_ok));
                    mConfirmDialog.setInfoText(getString(R.string.sure_delete) + "?");
                }
                break;
        }
    }

    @Override
    public void onMemberItemClick(int position) {
        DoctorInfo doctorInfo = contactItemList.get(position);
        // Tapping your own entry opens nothing; any other member's profile opens by accid.
        if (!doctorInfo.getAccid().equals(DemoCache.getAccount())) {
            UserProfileActivity.start(this, doctorInfo.getAccid());
        }
    }
}
