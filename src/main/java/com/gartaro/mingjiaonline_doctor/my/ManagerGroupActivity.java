/*
 * Shows the current account's patient groups from the server, in one of two modes chosen by the
 * "isYiDongFenZu" extra. In manage mode, tapping a group opens EditGroupActivity for a result, and
 * the build button opens a dialog that creates a group; a successful create or a RESULT_OK return
 * reloads the list. In move mode the build button is hidden and the first group is dropped.
 * Tapping a group marks it and stores its id in groupid, and pressing back sends the patient in
 * patientId to that group through addMember. The list reloads on every onResume, and
 * netSubscription holds the load request so that a new load or onDestroy cancels the one still
 * running.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.EditGroupBean;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupPatientBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.message.MyPatientUpdata;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;

/**
 * The activity is its own click, text and list-item listener, so the dialog's tvSure and
 * tvWordNums must be held in fields for afterTextChanged to reach them.
 */
public class ManagerGroupActivity extends BaseActivity implements View.OnClickListener, TextWatcher, BaseQuickAdapter.OnItemClickListener {

    private ImageView imgBack;
    private TextView tvBuild;
    private RecyclerView rvGroup;
    private GroupAdapter groupAdapter;
    private TextView tvSure;
    private TextView tvWordNums;
    /**
     * Holds only the list-load request; the create and move requests are not stored here, so
     * onDestroy does not cancel them.
     */
    private Subscription netSubscription;
    /**
     * Replaced by the server list on each successful load; onItemClick indexes it with adapter
     * positions, so it has to match what the adapter shows.
     */
    private List<GroupPatientBean.GroupListBean> dataList;
    private View emptyView;
    private APIService apiService;

    //是否是移动分组
    private boolean isYiDongFenZu = false;
    /**
     * Stays -1 when the extra is absent, and addMember then sends no request.
     */
    private int patientId;
    private TextView tvTitle;
    /**
     * Matches the result of EditGroupActivity in onActivityResult.
     */
    private final int REQUEST_CODE = 1;
    /**
     * -10086 means no group has been picked; onBackPressed compares against it to choose between
     * moving the patient and leaving.
     */
    private int groupid = -10086;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_manager_group);
        isYiDongFenZu = getIntent().getBooleanExtra("isYiDongFenZu", false);
        patientId = getIntent().getIntExtra("patientId", -1);
    }

    @Override
    protected void findViewById() {
        // Inflated without a parent and handed to the adapter whenever a load fails.
        emptyView = LayoutInflater.from(this).inflate(R.layout.patient_emptyview, null, false);

        // Created empty before the adapter, so the adapter starts with a non-null list before the
        // first load returns.
        dataList = new ArrayList<>();

        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvBuild = (TextView) findViewById(R.id.tvBuild);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rvGroup = (RecyclerView) findViewById(R.id.rvGroup);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GroupAdapter(R.layout.item_group, dataList,isYiDongFenZu);
        rvGroup.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(this);

        // Move mode only picks an existing group, so the create button is hidden.
        if (isYiDongFenZu) {
            tvBuild.setVisibility(View.GONE);
            tvTitle.setText("选择分组");
        }
    }

    @Override
    protected void setListener() {
        tvBuild.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // prefetchDataFromNet, called from onResume, uses this field, so it depends on
        // processLogic having run before the first onResume.
        apiService = RetrofitManager.getInstance().getService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back. After EditGroupActivity returns RESULT_OK,
        // onActivityResult also reloads before onResume, and the second load cancels the first
        // through netSubscription.
        prefetchDataFromNet();
    }

    private void prefetchDataFromNet() {
        // Cancels a load still in flight so that an older response cannot overwrite a newer list.
        if (null != netSubscription && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
        showWeiXinLoading();
        netSubscription = apiService.getMyPatients2(MyApplication.getInstance().accountID, "GROUP_MANAGE", "", "")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<GroupPatientBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        // Clears the list and shows the empty view. The sure callback below is
                        // empty, so no retry is started here.
                        groupAdapter.setNewData(null);
                        groupAdapter.setEmptyView(emptyView);
                        HttpExceptionUtil.retrofitException(e, ManagerGroupActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<GroupPatientBean> groupPatientBeanResponseBase) {
                        dissWeiXinLoading();
                        try {
                            // A null data body throws here and lands in the catch, which shows the
                            // empty view. A null group list reaches the catch only in move mode,
                            // where size() is called on it.
                            dataList = groupPatientBeanResponseBase.getData().getGroupList();
                            //移动分组列表过滤掉未分组
                            if (isYiDongFenZu&&dataList.size()>0){
                                // Removes from the server list itself. Example: a response of
                                // three groups shows two in move mode, and position 0 then refers
                                // to the server's second group.
                                dataList.remove(0);
                            }
                            groupAdapter.setNewData(dataList);
                        } catch (Exception e) {
                            CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                            groupAdapter.setNewData(null);
                            groupAdapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvBuild:
                showDialog();
                break;
        }
    }

    /**
     * Each call inflates a fresh dialog and reassigns tvSure and tvWordNums, so the text watcher
     * always updates the most recently opened dialog.
     */
    private void showDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.build_group_dialog, null);
        TextView tvCancle = inflate.findViewById(R.id.tvCancel);
        tvSure = inflate.findViewById(R.id.tvSure);

        EditText etGroupName = (EditText) inflate.findViewById(R.id.etGroupName);
        tvWordNums = inflate.findViewById(R.id.tvWordNums);
        etGroupName.addTextChangedListener(this);

        Dialog dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Divides before multiplying in int arithmetic. A 1000 px wide screen gives 1000/12 = 83,
        // then 830 px, not 833.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels / 12 * 10;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Cancel only dismisses the dialog; no request is sent.
        tvCancle.setOnClickListener(l -> dialog.dismiss());
        tvSure.setOnClickListener(v -> {
            // A name made only of spaces is rejected here even though tvSure is enabled for it;
            // the trimmed name is what gets sent.
            if (etGroupName.getText().toString().trim().length()==0){
                ToastUtils.showText(ManagerGroupActivity.this,"请输入分组名称");
            }else {
                dialog.dismiss();
                // The loading indicator shown here is hidden by createGroup's onNext or onError.
                showWeiXinLoading();
                createGroup(etGroupName.getText().toString().trim());
            }
        });
    }

    //执行创建分组操作
    private void createGroup(String trim) {
        // Gets its own service instance instead of using the apiService field.
        APIService apiService = RetrofitManager.getInstance().getService();
        // Only the trimmed name varies between calls; the other arguments are fixed.
        apiService.editGroup("",MyApplication.getInstance().accountID,trim,0,"")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<EditGroupBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        e.printStackTrace();
                        HttpExceptionUtil.retrofitException(e, ManagerGroupActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<EditGroupBean> editGroupBeanResponseBase) {
                        dissWeiXinLoading();
                        // Only code 200 counts as success; any other code leaves the list as it is
                        // and shows the server message.
                        if (editGroupBeanResponseBase.getCode()==200){
                            ToastUtils.showText(ManagerGroupActivity.this,"创建成功");
                            //编辑分组成功，刷新页面
                            prefetchDataFromNet();
                        }else {
                            ToastUtils.showText(ManagerGroupActivity.this,editGroupBeanResponseBase.getMessage());
                        }
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter counts untrimmed characters and stops updating past 12; typing a 13th
        // character leaves it showing 12.
        if (!(s.toString().length() > 12)) {
            tvWordNums.setText(String.valueOf(s.toString().length()));
        }
        // Any non-empty text enables the button, since a length over 12 is also non-empty; only an
        // empty field disables it.
        tvSure.setEnabled((s.length() != 0) || (s.length() > 12));

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every item is cleared first, so the toggle on the next line always ends with the tapped
        // group selected and exactly one group marked.
        if (isYiDongFenZu){
            for (GroupPatientBean.GroupListBean groupListBean : dataList) {
                groupListBean.setSelect(false);
            }
            dataList.get(position).setSelect(!dataList.get(position).isSelect());
            adapter.notifyDataSetChanged();
            // Recorded here but sent only when the user presses back.
            groupid = dataList.get(position).getId();
        }else {
            Intent intent = new Intent(this,EditGroupActivity.class);
            // Passes the group's name and type rather than its id.
            intent.putExtra("groupname",dataList.get(position).getGroupName());
            intent.putExtra("grouptype",dataList.get(position).getGroupType());
            startActivityForResult(intent,REQUEST_CODE);
        }
    }

    //点击返回时，执行移动当前患者操作
    private void addMember(int groupId) {
        // With no patient id the method does nothing; groupid has already been reset by
        // onBackPressed, so the user stays on the screen and the next back press leaves it.
        if (patientId!=-1){
            showWeiXinLoading();
            // Group id 0 goes through the separate default-group call; every other id goes through
            // addMember.
            if (groupId==0) {
                apiService.addToDefaultGroup(MyApplication.getInstance().accountID,String.valueOf(patientId))
                        .compose(RxSchedulersHelper.applySchedulersImmediately())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                dissWeiXinLoading();
                                HttpExceptionUtil.retrofitException(e, ManagerGroupActivity.this, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void sure() {

                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase responseBase) {
                                dissWeiXinLoading();
                                try {
                                    // On success the patient list is told to refresh and the
                                    // screen closes. On failure the screen stays open so the user
                                    // can pick again.
                                    if (responseBase.getCode()==200){
                                        ToastUtils.showText(ManagerGroupActivity.this,"添加成功");
                                        EventBus.getDefault().post(new MyPatientUpdata(200, "刷新页面"));
                                        finish();
                                    }else {
                                        ToastUtils.showText(ManagerGroupActivity.this,responseBase.getMessage());
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }


                            }
                        });
            }else {
                apiService.addMember(MyApplication.getInstance().accountID,groupId,String.valueOf(patientId))
                        .compose(RxSchedulersHelper.applySchedulersImmediately())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                dissWeiXinLoading();
                                HttpExceptionUtil.retrofitException(e, ManagerGroupActivity.this, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void sure() {

                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase responseBase) {
                                dissWeiXinLoading();
                                try{
                                    if (responseBase.getCode()==200){
                                        ToastUtils.showText(ManagerGroupActivity.this,"添加成功");
                                        EventBus.getDefault().post(new MyPatientUpdata(200, "刷新页面"));
                                        finish();
                                    }else {
                                        ToastUtils.showText(ManagerGroupActivity.this,responseBase.getMessage());
                                    }
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }


                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from EditGroupActivity reloads; onResume reloads anyway.
        if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
            prefetchDataFromNet();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the list load; a create or move response can still arrive after this.
        if (null != netSubscription && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
    }

    /**
     * There are three paths. In manage mode, and in move mode with nothing picked, the default
     * back handling runs, then finish and a refresh event. In move mode with a group picked, the
     * default handling is skipped and the screen closes only after addMember succeeds.
     */
    @Override
    public void onBackPressed() {
        if (!isYiDongFenZu || groupid == -10086) {
            super.onBackPressed();
        }
        if (isYiDongFenZu){
            if (groupid!=-10086){
                // Cleared first, so that after a failed move the next back leaves the screen.
                int picked = groupid;
                groupid = -10086;
                addMember(picked);
            }else {
                finish();
                // Every path that leaves the screen without a move posts the same refresh event,
                // so listeners reload even when nothing changed.
                EventBus.getDefault().post(new MyPatientUpdata(200, "刷新页面"));
            }

        }else {
            finish();
            EventBus.getDefault().post(new MyPatientUpdata(200, "刷新页面"));
        }

    }
}
