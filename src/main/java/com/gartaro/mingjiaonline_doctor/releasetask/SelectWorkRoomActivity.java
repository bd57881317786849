/*
 * Lets a doctor pick one hospital work room for the task held in ConsultActivity.mPublishTask and
 * then publish that task. processLogic shows the refresh spinner and queues a background fetch
 * through NetTool, keyed on the signed-in account's hospital id. The results come back as Handler
 * messages that fill the room list, show the empty view or show an error toast. Tapping a row
 * marks it as the only chosen room and fills the header card with its details, while the delete
 * control clears that choice. The next button writes the room id into the task, asks about a
 * self-opinion when the current account is a member of the room, and then publishes; on success it
 * opens the team chat and finishes.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SelectWorkRoomAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements several listener interfaces, but onRefresh, onAddSuccess and onLoadMore have empty
 * bodies, so only view clicks and group-item clicks change anything here.
 */
public class SelectWorkRoomActivity extends BaseActivity implements
        AddParticipateExpertAdapter.OnAddSuccessListener,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        SelectWorkRoomAdapter.OnGroupItemClickListener,
        AddParticipateDoctorExpertAdapter.OnLoadMoreListener,
        SelectWorkRoomAdapter.OnLoadMoreListener{

    private Context mContext;
    /**
     * Account row loaded in findViewById; getWorkRoomInfo reads its hospital id, so the lookup has
     * to return an account before processLogic runs.
     */
    private AccountInfo user;
    private CircleImageView civ_doctor_avatar;
    private RelativeLayout ll_back, rl_delete_room;
    private SwipeRefreshLayout srl;
    private TextView tv_room_name, tv_hospital, tv_creater, keshi_tv, zhiwu_tv, create_time;
    private TextView tv_next,workroom_numb;
    private LinearLayout fl_no_expert_indicator,ll_expert,ll_no_room;
    private RecyclerView rv_work_room;
    private View line_view;

    private SelectWorkRoomAdapter groupJobAdapter;
    /**
     * The room currently chosen in the list, or null when nothing is chosen; tv_next refuses to
     * publish while this is null.
     */
    private GroupJobBean groupJobBean;
    /**
     * Backing list shared with groupJobAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same instance.
     */
    private List<GroupJobBean> groupJobBeanList;
    private ConfirmCancelAlertDialog2 mConfirmDialog;

    /**
     * What codes the handler switches on; push_ok carries a data Bundle, push_fail carries an
     * error String in obj.
     */
    public static final int push_ok = 12;
    public static final int push_fail = 13;
    /**
     * Room-query outcomes: GET_ROOM_SUCCESS carries a Bundle whose "roomList" holds the rooms,
     * GET_ROOM_FAIL carries an error String, and GET_NO_DATA carries nothing the code reads.
     */
    public static final int GET_NO_DATA = 10;
    public static final int GET_ROOM_FAIL = 9;
    public static final int GET_ROOM_SUCCESS = 11;

    private Toast mToast;
    /**
     * Cancels the previous toast first, so quick successive messages replace each other instead of
     * queuing up.
     */
    private void showToast(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Left empty because the swipe gesture is disabled in findViewById; refreshing is only started
     * from code in processLogic.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper and results posted from pool threads are applied on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any message that arrives after the activity is destroyed, when its views can
            // no longer be updated.
            if (isDestroyed()) return;
            switch (msg.what) {
                case GET_ROOM_SUCCESS://查询工作室成功
                    Bundle bundle = (Bundle) msg.obj;
                    ll_no_room.setVisibility(View.GONE);
                    workroom_numb.setVisibility(View.VISIBLE);
                    final List<GroupJobBean> roomList = bundle.getParcelableArrayList("roomList");
                    // The count text is set at once, while the list itself is swapped inside the
                    // posted runnable below.
                    initData(roomList);
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (groupJobBeanList == null) {
                                groupJobBeanList = new ArrayList<GroupJobBean>();
                            }
                            // The list is only replaced while the spinner is showing; processLogic
                            // sets refreshing before it fetches, so the first result passes this
                            // check. Otherwise the current list is kept and only made visible.
                            if (srl.isRefreshing()) {
                                srl.setRefreshing(false);
                                // Clears and refills the same list object, so notifyDataSetChanged
                                // on an existing adapter sees the new rooms.
                                if (groupJobBeanList != null) groupJobBeanList.clear();
                                groupJobBeanList.addAll(roomList);
                                // The adapter is built lazily on the first successful result, with
                                // this activity as its load-more and item-click listener.
                                if (groupJobAdapter == null){
                                    groupJobAdapter = new SelectWorkRoomAdapter(mContext,groupJobBeanList,SelectWorkRoomActivity.this,rv_work_room);
                                    groupJobAdapter.setOnGroupItemClickListener(SelectWorkRoomActivity.this);
                                    rv_work_room.setAdapter(groupJobAdapter);
                                }else {
                                    groupJobAdapter.notifyDataSetChanged();
                                }
                            }
                            rv_work_room.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                // No rooms: the count and the list are hidden and the empty layout is shown
                // instead.
                case GET_NO_DATA:
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (srl.isRefreshing()) {
                                srl.setRefreshing(false);
                            }
                            ll_no_room.setVisibility(View.VISIBLE);
                            workroom_numb.setVisibility(View.GONE);
                            rv_work_room.setVisibility(View.GONE);
                        }
                    });
                    break;
                // On failure the current list stays as it is; a toast appears only when the
                // message is non-empty.
                case GET_ROOM_FAIL://查询工作室失败
                    final String errMsg = (String) msg.obj;
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (srl.isRefreshing()) {
                                srl.setRefreshing(false);
                            }
                            if (!TextUtils.isEmpty(errMsg)) {
                                showToast(errMsg);
                            }
                        }
                    });
                    break;
                case push_ok:
                    // Closes the loading view opened in publishTask, unless the activity is
                    // already finishing.
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    Bundle data = msg.getData();
                    final String expertid = data.getString("expertid");
                    final String taskid = data.getString("taskid");
                    final String tid = data.getString("tid");
                    // Keeps the published task's id and leading expert id on the activity.
                    mTask = new Task();
                    mTask.setTaskid(taskid);
                    mTask.setLeadingExpertId(expertid);
                    //发布成功后进入到已选中的群聊界面
                    Handler handler = new Handler();
                    // Waits 1200 ms, then opens the team chat for tid with the task id in its
                    // bundle, and finishes so Back does not return to this picker.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putString("taskid", taskid);
                            TeamMessageActivity.startWithBundle3(SelectWorkRoomActivity.this, tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                            finish();
                        }
                    }, 1200);

                    break;
                case push_fail:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // Re-enables the next button that publishTask disabled, so the user can retry
                    // after a failure.
                    tv_next.setClickable(true);
                    String errorInfo = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorInfo)) {
                        Toast.makeText(SelectWorkRoomActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Count text is the room total followed by the unit string, e.g. 3 rooms gives "3" plus
     * ge_numb.
     */
    private void initData(List<GroupJobBean> roomList) {
        workroom_numb.setText(roomList.size()+getString(R.string.ge_numb));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_workroom);
        mContext = this;
    }

    @Override
    protected void findViewById() {
        // Takes the user name from the application, falling back to the "username" shared
        // preference when it is empty.
        String currentusername = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(currentusername)) {
            currentusername = SharedPreferencesUtil.getShareString("username", mContext);
        }
        user = AccountInfoDbHelper.getInstance().getAccountInfo(currentusername, mContext);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        line_view = findViewById(R.id.line_view);
        ll_no_room = (LinearLayout) findViewById(R.id.ll_no_room);
        rl_delete_room = (RelativeLayout) findViewById(R.id.rl_delete_room);
        civ_doctor_avatar = (CircleImageView) findViewById(R.id.civ_doctor_avatar);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_creater = (TextView) findViewById(R.id.creater_tv);
        keshi_tv = (TextView) findViewById(R.id.keshi_tv);
        zhiwu_tv = (TextView) findViewById(R.id.zhiwu_tv);
        create_time = (TextView) findViewById(R.id.create_time);
        tv_next = (TextView) findViewById(R.id.tv_next);
        fl_no_expert_indicator = (LinearLayout) findViewById(R.id.fl_no_expert_indicator);
        ll_expert = (LinearLayout) findViewById(R.id.ll_expert);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.ui_background);
        srl.setOnRefreshListener(this);
        // Turns off pull-to-refresh; the spinner is driven only by processLogic and the handler.
        srl.setEnabled(false);
        workroom_numb = (TextView) findViewById(R.id.workroom_numb);
        rv_work_room = (RecyclerView) findViewById(R.id.rv_work_room);
        rv_work_room.setLayoutManager(new LinearLayoutManager(mContext));
        rv_work_room.addItemDecoration(new GridItemDecoration(this));
    }

    @Override
    protected void setListener() {
        rl_delete_room.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Posted so the spinner starts once the view is attached; setting refreshing before the
        // fetch is what lets GET_ROOM_SUCCESS fill the list.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                getWorkRoomInfo();
            }
        });
    }

    private void getWorkRoomInfo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; NetTool gets the handler so its reply lands in
                // handleMessage on the main thread.
                NetTool.getInstance().getHospitalWorkRoom_URL(user.getHospitalid(),"", handler);
            }
        };
        ThreadPoolManager.getInstance().addTask(runnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.rl_delete_room:
                // Clears the choice: hides the header card, shows the no-expert indicator and
                // unmarks every room.
                ll_expert.setVisibility(View.GONE);
                line_view.setVisibility(View.GONE);
                fl_no_expert_indicator.setVisibility(View.VISIBLE);
                groupJobBean = null;
                if (groupJobBeanList  != null && groupJobBeanList.size() > 0){
                    for (int i = 0; i < groupJobBeanList.size(); i++) {
                        groupJobBeanList.get(i).setAdd(false);
                    }
                }
                groupJobAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_next:
                // Three outcomes: no room chosen shows select_one_workroom, a room with an empty
                // name shows workgroup_name_must_not_null, and any other room goes on to
                // publishing.
                if (groupJobBean != null){
                    if (!TextUtils.isEmpty(groupJobBean.getGroupName())){
                        ConsultActivity.mPublishTask.setWorkroom(groupJobBean.getRoomId());
                        boolean hasUserCreate = false;
                        // Checks whether the signed-in account is one of the room's members,
                        // stopping at the first match; e.g. members A and B with account B sets
                        // the flag and shows the dialog.
                        for (DoctorInfo doctorInfo:groupJobBean.getMembers()) {
                            if (doctorInfo.getDoctorid().equals(MyApplication.getInstance().accountID)){
                                hasUserCreate = true;
                                break;
                            }
                        }
                        if (hasUserCreate){
                            confirmSelfopinion();
                        }else {
                            publishTask();
                        }
                    }else {
                        showToast(getString(R.string.workgroup_name_must_not_null));
                    }
                }else {
                    showToast(getString(R.string.select_one_workroom));
                }
                break;
        }
    }

    /**
     * The dialog is built once and reused. Both buttons lead to publishTask; only the confirm
     * button sets selfopinion to "1" first.
     */
    private void confirmSelfopinion() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog2(mContext) {
                @Override
                public void clickCallBack() {
                    ConsultActivity.mPublishTask.setSelfopinion("1");
                    publishTask();
                }

                @Override
                public void cancelCallBack() {
                    publishTask();
                }
            };
        }
        // Not cancelable by Back or by an outside tap, so the user has to choose one of the two
        // buttons.
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.setCanceledOnTouchOutside(false);
        mConfirmDialog.show();
        // The texts are set after show(), on the dialog instance that is now displayed.
        mConfirmDialog.setSureText(getString(R.string.project_report));
        mConfirmDialog.setCancelText(getString(R.string.unreport));
        mConfirmDialog.setInfoText(getString(R.string.is_send_op));
    }

    @Override
    public void onAddSuccess(DoctorInfo doctor) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onGroupItemClick(View view, int position) {
        // Only taps on the rel_work_room view of a row are handled; other view ids fall through.
        switch (view.getId()) {
            case R.id.rel_work_room:
                fl_no_expert_indicator.setVisibility(View.GONE);
                ll_expert.setVisibility(View.VISIBLE);
                line_view.setVisibility(View.VISIBLE);
                if (groupJobBeanList != null && groupJobBeanList.size() > 0) {
                    // The position indexes groupJobBeanList, the same list the adapter renders, so
                    // it matches the tapped row.
                    groupJobBean = groupJobBeanList.get(position);
                    Glide.with(mContext).load(groupJobBean.getGroupAvatar()).into(civ_doctor_avatar);
                    // The title shows the name and the member count, e.g. "Cardio  (5" plus the
                    // person string plus ")".
                    tv_room_name.setText(groupJobBean.getGroupName()+"  ("+groupJobBean.getMembers().size()+mContext.getString(R.string.person)+")");
                    tv_creater.setText(groupJobBean.getGroupCreatorName());
                    tv_hospital.setText(groupJobBean.getGroupHospital());
                    create_time.setText(groupJobBean.getGroupCreateDate());
                    zhiwu_tv.setText(groupJobBean.getCreatorDoctorInfo().getDepartmentName());
                    keshi_tv.setText(groupJobBean.getCreatorDoctorInfo().getOfficer());
                }
                // Single selection: the tapped position is marked as added and every other room is
                // unmarked before the adapter redraws.
                for (int i =0;i<groupJobBeanList.size();i++){
                    if (i == position){
                        groupJobBeanList.get(i).setAdd(true);
                    }else {
                        groupJobBeanList.get(i).setAdd(false);
                    }
                }
                groupJobAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Shows loading and disables next so a second tap cannot publish twice; push_fail re-enables
     * it, and push_ok finishes the activity.
     */
    public void publishTask() {
        showWeiXinLoading();
        tv_next.setClickable(false);
        handler.sendEmptyMessageDelayed(3, 15 * 1000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Sends the shared mPublishTask, already holding the chosen room id and any
                // selfopinion flag; the handler's push_ok and push_fail cases deal with the
                // outcome.
                NetTool.getInstance().obtainpublishTask(ConsultActivity.mPublishTask, handler);
            }
        });
    }

    /**
     * Filled in the push_ok case with the published task's id and leading expert id.
     */
    private Task mTask;
}
