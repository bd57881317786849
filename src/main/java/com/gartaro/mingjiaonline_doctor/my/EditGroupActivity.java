/*
 * Screen for managing one patient group: it lists the group's patients, renames the group, removes
 * members and deletes the whole group. Intent extras supply the group type, which picks one of
 * three control layouts, and the group name, which is the key used to find this group in the
 * server's full group list. Each resume refetches that list, and the matching entry sets dataList,
 * the adapter data, both patient counts and groupId, which the rename, member-delete and
 * group-delete requests all reuse. Most controls come in pairs (imgAdd and imgAdd2, and so on)
 * that are always switched together. clEditTop is shown once the scroll view passes clEdit. A
 * successful rename or group deletion is reported to the caller as RESULT_OK.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.EditGroupBean;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupPatientBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class EditGroupActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, TextWatcher, TextView.OnEditorActionListener {


    private ImageView imgBack, imgAdd, imgAdd2, imgDelete, imgDelete2;
    private EditText etGroupName;
    private ConstraintLayout clEdit, clEditTop;
    private TextView tvPatientCounts, tvPatientCounts2, tvComplete, tvComplete2, tvWordNums, tvDeleteGroup,tvTips,tvTips2;
    private NestedScrollView scrollview;
    private RecyclerView rvGroup;
    private PatientGroupAdapter patientGroupAdapter;
    /**
     * groupname starts as the "groupname" extra and is replaced after a successful rename;
     * prefetchDataFromNet matches groups by this exact string, so it must always hold the
     * server-side name.
     */
    private String groupname, grouptype;
    private Subscription netSubscription;
    private Subscription editSubscription;
    /**
     * Holds the same list object that is handed to the adapter, so an adapter position indexes
     * straight into it when a member's delete icon is tapped.
     */
    private List<GroupPatientBean.GroupListBean.MyPatientListBeanX> dataList;
    private APIService apiService;

    /**
     * Stays at this sentinel until a group whose name matches is found in the fetched list;
     * deleteGroup refuses to run while it is unchanged.
     */
    private int groupId=-10086;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_edit_group);
    }

    @Override
    protected void findViewById() {
        dataList = new ArrayList<>();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvTips=(TextView) findViewById(R.id.tvTips);
        tvTips2=(TextView) findViewById(R.id.tvTips2);
        tvPatientCounts2 = (TextView) findViewById(R.id.tvPatientCounts2);
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        imgAdd = (ImageView) findViewById(R.id.imgAdd);
        imgAdd2 = (ImageView) findViewById(R.id.imgAdd2);
        clEdit = (ConstraintLayout) findViewById(R.id.clEdit);
        clEditTop = (ConstraintLayout) findViewById(R.id.clEditTop);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        imgDelete2 = (ImageView) findViewById(R.id.imgDelete2);
        etGroupName = (EditText) findViewById(R.id.etGroupName);
        tvDeleteGroup = (TextView) findViewById(R.id.tvDeleteGroup);
        tvPatientCounts = (TextView) findViewById(R.id.tvPatientCounts);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        tvComplete2 = (TextView) findViewById(R.id.tvComplete2);
        tvWordNums = (TextView) findViewById(R.id.tvWordNums);
        rvGroup = (RecyclerView) findViewById(R.id.rvGroup);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive from prefetchDataFromNet through setNewData.
        patientGroupAdapter = new PatientGroupAdapter(this, R.layout.item_edit_group, null);
        rvGroup.setAdapter(patientGroupAdapter);
        patientGroupAdapter.setOnItemChildClickListener(this);
        // A missing extra leaves grouptype null, so the equals calls below throw and the catch
        // skips all three layouts. Any other unrecognised value also applies none of them.
        grouptype = getIntent().getStringExtra("grouptype");
        try{
            if (grouptype.equals("UN_VALID")) {       //未实名
                weishiming();
            } else if (grouptype.equals("DEFAULT")){
                moren();
            } else if (grouptype.equals("COMMON")){
                otherGroup();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Read-only layout: hides every add, delete, complete and tip control and the delete-group
     * button, and locks the name field.
     */
    private void  weishiming(){
        imgAdd.setVisibility(View.GONE);
        imgAdd2.setVisibility(View.GONE);
        imgDelete.setVisibility(View.GONE);
        imgDelete2.setVisibility(View.GONE);
        tvComplete.setVisibility(View.GONE);
        tvComplete2.setVisibility(View.GONE);
        tvTips.setVisibility(View.GONE);
        tvTips2.setVisibility(View.GONE);
        etGroupName.setEnabled(false);
        tvWordNums.setVisibility(View.GONE);
        tvDeleteGroup.setVisibility(View.GONE);
    }

    /**
     * Allows adding patients only; removing members, renaming and deleting the group are all
     * hidden or disabled.
     */
    private void moren(){
        imgAdd.setVisibility(View.VISIBLE);
        imgAdd2.setVisibility(View.VISIBLE);
        imgDelete.setVisibility(View.GONE);
        imgDelete2.setVisibility(View.GONE);
        tvComplete.setVisibility(View.GONE);
        tvComplete2.setVisibility(View.GONE);
        tvTips.setVisibility(View.GONE);
        tvTips2.setVisibility(View.GONE);
        etGroupName.setEnabled(false);
        tvWordNums.setVisibility(View.GONE);
        tvDeleteGroup.setVisibility(View.GONE);
    }

    /**
     * The only layout that offers member removal, renaming (with the character counter) and the
     * delete-group button.
     */
    private void otherGroup(){
        imgAdd.setVisibility(View.VISIBLE);
        imgAdd2.setVisibility(View.VISIBLE);
        imgDelete.setVisibility(View.VISIBLE);
        imgDelete2.setVisibility(View.VISIBLE);
        tvComplete.setVisibility(View.GONE);
        tvComplete2.setVisibility(View.GONE);
        tvTips.setVisibility(View.GONE);
        tvTips2.setVisibility(View.VISIBLE);
        etGroupName.setEnabled(true);
        tvWordNums.setVisibility(View.VISIBLE);
        tvDeleteGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Vertical offset of clEdit that the scroll listener compares scrollY against to decide when
     * clEditTop appears.
     */
    private int locationY;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getLocation();
    }

    /**
     * getTop gives clEdit's offset inside its parent, not on screen. It is re-read on every window
     * focus change, so it reflects the laid-out position.
     */
    private void getLocation() {
        int location[] = new int[2];
        clEdit.getLocationOnScreen(location);
        locationY = clEdit.getTop();

    }

    @Override
    protected void setListener() {
        imgBack.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        imgDelete2.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        imgAdd2.setOnClickListener(this);
        tvDeleteGroup.setOnClickListener(this);
        etGroupName.setOnEditorActionListener(this);
        etGroupName.addTextChangedListener(this);
        tvComplete.setOnClickListener(this);
        tvComplete2.setOnClickListener(this);

        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Once the scroll has reached clEdit's top, the pinned copy clEditTop is shown;
                // scrolling back above that point hides it again.
                if (scrollY >= locationY) {
                    clEditTop.setVisibility(View.VISIBLE);
                } else {
                    clEditTop.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        groupname = getIntent().getStringExtra("groupname");

        if (groupname != null) {
            etGroupName.setText(groupname);
            // Shows the starting length against the 12-character limit, e.g. a 6-letter name gives
            // "6/12".
            tvWordNums.setText(groupname.length()+"/12");
        }
        // Copies tvTips' current visibility so the two tip labels start out matching.
        tvTips2.setVisibility(tvTips.getVisibility());
        // prefetchDataFromNet and deleteGroup call through this field, so it must be set before
        // onResume triggers the first fetch.
        apiService = RetrofitManager.getInstance().getService();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume picks up patients added in AddPatientActivity when the user
        // comes back to this screen.
        showWeiXinLoading();
        prefetchDataFromNet();
    }
    private void prefetchDataFromNet() {
        // Cancelling the previous request means a slower, older response can no longer overwrite
        // the list after a newer fetch has started.
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
        netSubscription = apiService.getMyPatients2(MyApplication.getInstance().accountID,"GROUP_MANAGE","","")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<GroupPatientBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading indicator is dismissed in both onError and onNext;
                        // onCompleted does nothing.
                        dissWeiXinLoading();
                        ToastUtils.showText(EditGroupActivity.this, "加载失败，请重试");
                    }

                    @Override
                    public void onNext(ResponseBase<GroupPatientBean> groupPatientBean) {
                        dissWeiXinLoading();
                        try {
                            // The server returns every group, so this loop searches for the one
                            // named groupname. If none matches, the list, the counts and groupId
                            // keep their previous values. A null groupname never matches. A null
                            // group name, null data or null list throws, and the catch ends the
                            // search.
                            for (GroupPatientBean.GroupListBean groupListBean : groupPatientBean.getData().getGroupList()) {
                                if (groupListBean.getGroupName().equals(groupname)) {
                                    dataList = groupListBean.getMyPatientList();
                                    patientGroupAdapter.setNewData(groupListBean.getMyPatientList());
                                    // Both count labels get the same text, e.g. three patients
                                    // give "患者（3）".
                                    tvPatientCounts.setText(String.format("患者（%d）", groupListBean.getMyPatientList().size()));
                                    tvPatientCounts2.setText(String.format("患者（%d）", groupListBean.getMyPatientList().size()));
                                    groupId = groupListBean.getId();
                                    break;
                                } else
                                    continue;
                            }
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAdd:
            case R.id.imgAdd2:
                // Without a known group name the add screen is not opened. groupId is passed even
                // if it is still the sentinel because the list has not loaded yet.
                if(groupname!=null){
                    Intent intent = new Intent(this, AddPatientActivity.class);
                    intent.putExtra("groupname", groupname);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("grouptype", grouptype);
                    startActivity(intent);
                }

                break;
            case R.id.imgBack:
                // Routed through onBackPressed so that leaving by this button also reports a
                // successful rename.
                onBackPressed();
                break;
            case R.id.imgDelete:
            case R.id.imgDelete2:
                // Enters delete mode: the adapter shows per-row delete icons, and the add and
                // delete buttons give way to the complete buttons and the tips.
                patientGroupAdapter.setShowDelete(true);
                imgAdd.setVisibility(View.GONE);
                imgAdd2.setVisibility(View.GONE);
                imgDelete.setVisibility(View.GONE);
                imgDelete2.setVisibility(View.GONE);
                tvComplete.setVisibility(View.VISIBLE);
                tvComplete2.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                tvTips2.setVisibility(View.VISIBLE);
                break;
            case R.id.tvComplete:
            case R.id.tvComplete2:
                // Leaves delete mode and restores the add and delete buttons as the COMMON layout
                // shows them; the complete buttons only become visible after entering delete mode.
                patientGroupAdapter.setShowDelete(false);
                imgAdd.setVisibility(View.VISIBLE);
                imgAdd2.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.VISIBLE);
                imgDelete2.setVisibility(View.VISIBLE);
                tvComplete.setVisibility(View.GONE);
                tvComplete2.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
                tvTips2.setVisibility(View.GONE);
                break;
            case R.id.tvDeleteGroup:         //删除分组
                showDeleteGroupDialog();
                break;
        }

    }

    private void showDeleteGroupDialog() {
        View shareView = LayoutInflater.from(EditGroupActivity.this).inflate(R.layout.delete_group_dialog, null);
        TextView tvCancel = (TextView) shareView.findViewById(R.id.tvCancel);
        TextView tvSure = (TextView) shareView.findViewById(R.id.tvSure);
        //弹出对话框
        Dialog dialog = new Dialog(EditGroupActivity.this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(shareView);//自定义的布局
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);   //背景透明
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer division runs before the multiply, so on a 1080-pixel-wide screen the width is
        // 1080 / 12 * 10 = 900, and on a 1000-pixel screen it is 83 * 10 = 830.
        lp.width = (mContext.getResources().getDisplayMetrics().widthPixels / 12 * 10);//宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        //设置点击外部可取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tvCancel.setOnClickListener(v -> dialog.dismiss());
        // The group is deleted only after this confirmation, and the dialog is closed before the
        // request starts.
        tvSure.setOnClickListener(v -> {
            dialog.dismiss();
            deleteGroup();
        });

    }

    private void deleteGroup() {
        // Returns without a request until the group list has loaded and supplied a real id.
        if(groupId==-10086){
            return;
        }
        showWeiXinLoading();
        apiService.deleteGroup(MyApplication.getInstance().accountID,groupId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        try {
                            int code = responseBase.getCode();
                            // Only code 200 counts as success; any other code shows the server's
                            // message and the screen stays open.
                            if (code == 200) {
                                ToastUtils.showText(EditGroupActivity.this, "删除成功");
                                new Intent();
                                // RESULT_OK tells the caller the group no longer exists before
                                // this screen closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showText(EditGroupActivity.this, responseBase.getMessage());
                            }
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Removes one member from groupId on the server and, on success, refetches the whole list
     * instead of removing the row locally, so the counts update too.
     */
    private void deleteMember(String memberId, int position) {
        showWeiXinLoading();
        apiService.deleteMember(MyApplication.getInstance().accountID, groupId, memberId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        try {
                            int code = responseBase.getCode();
                            if (code == 200) {
                                ToastUtils.showText(EditGroupActivity.this, "删除成功");
                                prefetchDataFromNet();
                            } else {
                                ToastUtils.showText(EditGroupActivity.this, responseBase.getMessage());
                            }
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the row's delete icon acts here. The member id is read from dataList at the tapped
        // position, and this works because the adapter shows that same list.
        if (view.getId() == R.id.imgDelete) {
            try {
                String memberId = String.valueOf(dataList.get(position).getId());
                deleteMember(memberId, position);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the list and rename requests so their callbacks no longer update views after the
        // activity is destroyed.
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
        if (editSubscription != null && !editSubscription.isUnsubscribed()) {
            editSubscription.unsubscribe();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }



    @Override
    public void afterTextChanged(Editable editable) {
        // Keeps the counter in step with the typed text, e.g. "Heart clinic" (12 characters) shows
        // "12/12".
        tvWordNums.setText(editable.toString().length()+"/12");
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // IME_ACTION_UNSPECIFIED has the same value, 0, as IME_NULL, which is what a hardware
        // Enter key reports, so either path submits the rename. Returning false leaves the field's
        // default handling in place.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            editGroupName();
        }
        return false;
    }

    private void editGroupName() {
        // Renaming needs the current name, because the refetch after a rename finds the group by
        // that name.
        if(groupname==null){
            return;
        }
        if (etGroupName.getText() == null) {
            return;
        } else if (etGroupName.getText().length() <= 12) {
            showWeiXinLoading();
            final String newName = etGroupName.getText().toString();
            editSubscription = RetrofitManager.getInstance().getService().editGroup(String.valueOf(groupId), MyApplication.getInstance().accountID, newName, 0, "")
                    .compose(RxSchedulersHelper.applySchedulersImmediately())
                    .subscribe(new Subscriber<ResponseBase<EditGroupBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dissWeiXinLoading();
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ResponseBase<EditGroupBean> editGroupBeanResponseBase) {
                            dissWeiXinLoading();
                            if (editGroupBeanResponseBase.getCode() != 200) {
                                ToastUtils.showText(EditGroupActivity.this, editGroupBeanResponseBase.getMessage());
                                return;
                            }
                            // Marks that a rename succeeded, so that leaving the screen reports
                            // RESULT_OK.
                            changeGroupName=true;
                            // groupname must be updated before the refetch below; otherwise the
                            // list search would look for the old name and find nothing.
                            groupname = newName;
                            prefetchDataFromNet();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etGroupName.getWindowToken(), 0); //强制隐藏键盘
                        }

                    });
        }
    }

    private boolean changeGroupName=false;
    /**
     * Sets the result before super.onBackPressed, because the default back handling finishes the
     * activity and the result has to be set first.
     */
    @Override
    public void onBackPressed() {
        if(changeGroupName){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
