/*
 * Shows the signed-in doctor's expert groups in a pull-to-refresh list and keeps that list in step
 * with the server and with the screens it opens. A full fetch runs on a thread pool and a
 * single-group fetch runs on a single-thread executor. mHandler acts on their replies: its message
 * code decides whether the shared groupJobBeanList is replaced, patched or trimmed, and then shows
 * either the list or the empty indicator. Broadcasts and activity results change the same list: a
 * status broadcast can reveal the add button, a workroom broadcast triggers a single-group fetch,
 * and results from the edit and create screens update, remove or prepend entries.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.common.framework.NimSingleThreadExecutor;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.MyReceiver;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.GroupJobAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

// 专家组
public class ExpertGroupActivity extends BaseActivity implements View.OnClickListener, GroupJobAdapter.OnGroupItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Container for the list, shown when there is at least one group; it is always toggled
     * opposite to noGroupJobIndicator.
     */
    private View haveData;
    /**
     * Account row for the current user name, loaded in processLogic; the status broadcast writes
     * status 2 into it.
     */
    private AccountInfo user;
    /**
     * Title-bar button that opens the create screen; it is made visible when a status broadcast
     * carries state "2".
     */
    private View right;
    private SwipeRefreshLayout srl;
    private RecyclerView rvGroupJob;
    private View noGroupJobIndicator;
    /**
     * Shared list behind the adapter; it stays null until the first full load, a created group or
     * a single-group reply fills it.
     */
    private List<GroupJobBean> groupJobBeanList;
    /**
     * Built lazily by whichever path first has data; later changes only call notifyDataSetChanged.
     */
    private GroupJobAdapter groupJobAdapter;


    /**
     * 注册观察者与广播
     */
    private void registerObserverAndBroadcast() {
        // The filter holds only these two actions, so any other action never reaches the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_status");
        filter.addAction(MyReceiver.CREATE_WORKROOM);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The else branch can only be MyReceiver.CREATE_WORKROOM, because the filter
                // registers just two actions.
                if (intent.getAction().equals("update_status")) {
                    String state = intent.getStringExtra("state");
                    // Only state "2" is acted on; any other state leaves both the user and the
                    // button unchanged.
                    if ("2".equals(state)) {
                        user.setStatus(2);
                        right.setVisibility(View.VISIBLE);
                    }
                } else {
                    final String roomId = intent.getStringExtra("roomId");
                    // Skipped until a full load has finished and while a refresh runs, because a
                    // completed full load clears and refills the whole list anyway.
                    if (helpHospitalLoaded && !srl.isRefreshing()) {
                        obtainSingleGroup(roomId);
                    }
                }
            }
        };

        // Not exported, so broadcasts from other apps cannot reach this receiver.
        ContextCompat.registerReceiver(mContext, broadcastReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Created in registerObserverAndBroadcast and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Runs the single-group request off the main thread; mHandler's OBTAINSINGLEGROUP cases are
     * the ones that merge one group into the list.
     */
    private void obtainSingleGroup(final String roomId) {
        NimSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainSingleGroup(ExpertGroupActivity.this, MyApplication.getInstance().accountID,
                        roomId, mHandler);
            }
        });
    }

    /**
     * False until a full load reports either a list or a null result; it gates the workroom
     * broadcast.
     */
    private boolean helpHospitalLoaded;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();

        setContentView(R.layout.activity_expert_group);
    }

    @Override
    protected void findViewById() {
        haveData = findViewById(R.id.ll_have_data);

        srl = findViewById(R.id.srl);
        srl.setEnabled(true);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));

        rvGroupJob = findViewById(R.id.rv_group_job);
        rvGroupJob.setLayoutManager(new LinearLayoutManager(mContext));
        rvGroupJob.addItemDecoration(
                new ItemDecoration(mContext, R.drawable.item_devider_decoration));

        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.experts_group);

        right = findViewById(R.id.tv_right);
        ViewGroup.LayoutParams layoutParams = right.getLayoutParams();
        // Converts 40 dp to pixels, rounding to nearest; at density 2.75 this is 110 + 0.5 =
        // 110.5, truncated to 110 px.
        layoutParams.width = (int) (getResources().getDisplayMetrics().density * 40.0f + 0.5f);
        layoutParams.height = (int) (getResources().getDisplayMetrics().density * 40.0f + 0.5f);
        right.setLayoutParams(layoutParams);
        right.setBackgroundResource(R.drawable.sessin_add);
        right.setOnClickListener(this);
    }


    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(ExpertGroupActivity.this);

        // Used by mHandler and onActivityResult to show the empty state opposite haveData.
        noGroupJobIndicator = findViewById(R.id.no_group_job_indicator);
    }

    @Override
    protected void processLogic() {
        // Loaded before the receiver is registered, because the receiver writes the status into
        // this object.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(
                MyApplication.getInstance().userName, mContext);

        registerObserverAndBroadcast();

        // Calling setRefreshing(true) from code does not fire onRefresh, so the spinner is set by
        // hand and obtainGroupJobs is called directly, half a second after posting.
        srl.postDelayed(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                obtainGroupJobs();
            }
        }, 500L);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here because the receiver is held only by this activity and would otherwise
        // outlive it.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;

            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA", TeamHelper.getExpertGroupContactSelectOption(null, null, 1000));
                intent.setClass(ExpertGroupActivity.this, CreateExpertGroupActivity.class);
                // The create screen's result comes back in onActivityResult under LISTTOCREATENEW.
                startActivityForResult(intent, LISTTOCREATENEW);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture reloads the whole list through the same path as the first load.
        obtainGroupJobs();
    }

    private int offset;

    private void obtainGroupJobs() {
        // When offline no request is sent, so the spinner is stopped here; no handler message will
        // arrive to stop it.
        if (NetworkUtil.isNetAvailable(ExpertGroupActivity.this)) {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // The offset is sent as text, so an offset of 0 goes out as "0"; the reply
                    // reaches mHandler.
                    NetTool.getInstance().obtainGroupJobs(MyApplication.getInstance().accountID, offset + "",
                            mHandler, NetConstant.OBTAIN_DOCTOR_GROUP_JOB, Message.obtain(), new Bundle());
                }
            });

        } else {
            CommonUtils.showToast(ExpertGroupActivity.this, getString(R.string.network_unavailability));
            srl.setRefreshing(false);
        }
    }

    @Override
    public void onGroupItemClick(int position) {
        Intent intent = new Intent();
        // The position is used directly as an index into groupJobBeanList.
        GroupJobBean groupJobBean = groupJobBeanList.get(position);

        intent.putExtra("roomId", groupJobBean.getRoomId());
        if (!TextUtils.isEmpty(groupJobBean.getGroupName())) {
            intent.putExtra("name", groupJobBean.getGroupName());
        }
        intent.putExtra("status", groupJobBean.getStatus());
        if (!TextUtils.isEmpty(groupJobBean.getGroupDesc())) {
            intent.putExtra("desc", groupJobBean.getGroupDesc());
        }
        if (!TextUtils.isEmpty(groupJobBean.getGroupCreatorId())) {
            intent.putExtra("creatorId", groupJobBean.getGroupCreatorId());
        }
        // isCreate is added only when the group's creator id equals the signed-in account id;
        // otherwise the extra is absent.
        if (!TextUtils.isEmpty(groupJobBean.getGroupCreatorId())
                && groupJobBean.getGroupCreatorId().equals(MyApplication.getInstance().accountID)) {
            intent.putExtra("isCreate", true);
        }

        // Cast to ArrayList so the members can go into the intent as a single extra.
        ArrayList<DoctorInfo> members = (ArrayList<DoctorInfo>) groupJobBean.getMembers();

        if (members != null && members.size() > 0) {
            // Genders are rewritten on the beans themselves, so "男" and "女" become the localized
            // male and female strings in the list too; any other value is left as it is.
            for (DoctorInfo doctorInfo : members) {
                if (doctorInfo.getGender().equals("男")) {
                    doctorInfo.setGender(getString(R.string.male));
                } else if (doctorInfo.getGender().equals("女")) {
                    doctorInfo.setGender(getString(R.string.female));
                }
            }
        }

        if (members != null && members.size() > 0) {
            intent.putExtra("addedDoctor", members);
        }

        intent.setClass(mContext, CreateGroupOfficeActivity.class);
        // The edit screen's result comes back under LISTTOCREATE and is matched to a list entry by
        // roomId.
        startActivityForResult(intent, LISTTOCREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; with RESULT_OK, data is read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LISTTOCREATE) {
                String roomId = data.getStringExtra("roomId");

                // The edit screen's result is read in one of three ways: isDisMiss marks the
                // group, destroy removes it, and anything else is compared against the stored
                // copy.
                if (data.hasExtra("isDisMiss")) {
                    for (int i = 0; i < groupJobBeanList.size(); i++) {
                        GroupJobBean job = groupJobBeanList.get(i);
                        if (job.getRoomId().equals(roomId)) {
                            // Status is set to "3" locally without asking the server again.
                            job.setStatus("3");

                            groupJobAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else if (data.hasExtra("destroy")) {
                    for (int i = 0; i < groupJobBeanList.size(); i++) {
                        GroupJobBean job = groupJobBeanList.get(i);
                        if (job.getRoomId().equals(roomId)) {
                            groupJobBeanList.remove(i);

                            groupJobAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    String newGroupName = data.getStringExtra("name");
                    String newGroupDesc = data.getStringExtra("desc");
                    ArrayList<String> currentAccids = data.getStringArrayListExtra("currentAccids");

                    //查找对应的专家组，看是否需要重新请求
                    GroupJobBean job = null;
                    for (int i = 0; i < groupJobBeanList.size(); i++) {
                        GroupJobBean clearJob = groupJobBeanList.get(i);
                        if (roomId.equals(clearJob.getRoomId())) {
                            job = clearJob;
                            break;
                        }
                    }

                    if (job != null) {
                        boolean namedUpdated = false;
                        boolean needuest = false;

                        // Names count as changed when exactly one side is empty or both are
                        // non-empty and differ; old "A" with new "" counts as changed, while null
                        // with "" does not.
                        if ((TextUtils.isEmpty(job.getGroupName()) &&
                                !TextUtils.isEmpty(newGroupName)) ||
                                (!TextUtils.isEmpty(job.getGroupName()) && TextUtils.isEmpty(newGroupName)) ||
                                (!TextUtils.isEmpty(job.getGroupName()) && !TextUtils.isEmpty(newGroupName) &&
                                        !job.getGroupName().equals(newGroupName))) {
                            namedUpdated = true;
                        }


                        boolean descUpdated = false;
                        // Same rule as the name check, applied to the description.
                        if ((TextUtils.isEmpty(job.getGroupDesc()) &&
                                !TextUtils.isEmpty(newGroupDesc)) ||
                                (!TextUtils.isEmpty(job.getGroupDesc()) && TextUtils.isEmpty(newGroupDesc)) ||
                                (!TextUtils.isEmpty(job.getGroupDesc()) && !TextUtils.isEmpty(newGroupDesc) &&
                                        !job.getGroupDesc().equals(newGroupDesc))) {
                            descUpdated = true;
                        }


                        boolean currentAccidsIsEmpty = false;
                        boolean jobMembersIsEmpty = false;

                        if (job.getMembers() == null || job.getMembers().size() == 0) {
                            jobMembersIsEmpty = true;
                        }

                        if (currentAccids == null || currentAccids.size() == 0) {
                            currentAccidsIsEmpty = true;
                        }

                        // Members changed when exactly one side has no members; when both sides
                        // are empty, nothing is refetched.
                        if ((!jobMembersIsEmpty && currentAccidsIsEmpty) ||
                                (jobMembersIsEmpty && !currentAccidsIsEmpty)) {
                            needuest = true;
                        } else if (!jobMembersIsEmpty && !currentAccidsIsEmpty) {
                            // A different member count is enough to refetch without comparing ids.
                            if (job.getMembers().size() != currentAccids.size()) {
                                needuest = true;
                            } else {
                                ArrayList<DoctorInfo> doctorInfoList = (ArrayList<DoctorInfo>) job.getMembers();
                                // Each stored member removes one matching accid from
                                // currentAccids, and any accid left over means membership changed.
                                // For members [a, b] and accids [b, c]: a matches nothing, b
                                // removes b, c remains, so the group is refetched. This consumes
                                // the returned list.
                                out:
                                for (int i = 0; i < doctorInfoList.size(); i++) {
                                    ListIterator<String> lt = currentAccids.listIterator();
                                    inner:
                                    while (lt.hasNext()) {
                                        if (lt.next().equals(doctorInfoList.get(i).getAccid())) {
                                            lt.remove();
                                            break inner;
                                        }
                                    }

                                    // Stops early once every returned accid has been matched.
                                    if (currentAccids.size() == 0) {
                                        break out;
                                    }
                                }

                                if (currentAccids.size() > 0) {
                                    needuest = true;
                                }
                            }
                        }

                        // A membership change refetches the group from the server, and the name
                        // and description are not patched here; only name and description edits
                        // are applied locally.
                        if (needuest) {
                            obtainSingleGroup(roomId);
                        } else {
                            if (namedUpdated) {
                                if (TextUtils.isEmpty(newGroupName)) {
                                    // A cleared name is stored as "" rather than null, so later
                                    // checks treat it as empty.
                                    job.setGroupName("");
                                } else {
                                    job.setGroupName(newGroupName);
                                }
                            }

                            if (descUpdated) {
                                if (TextUtils.isEmpty(newGroupDesc)) {
                                    job.setGroupDesc("");
                                } else {
                                    job.setGroupDesc(newGroupDesc);
                                }
                            }

                            if (namedUpdated || descUpdated) {
                                groupJobAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }

                // Runs after any of the three branches; it only shows the empty state and never
                // re-shows the list.
                if (groupJobAdapter.getItemCount() == 0) {
                    haveData.setVisibility(View.GONE);
                    noGroupJobIndicator.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == LISTTOCREATENEW) {
                GroupJobBean groupJobBean = data.getParcelableExtra("groupJobBean");

                // While a refresh runs the new group is not added, because the refresh result
                // clears and refills the list.
                if (!srl.isRefreshing()) {
                    if (groupJobBeanList == null) {
                        groupJobBeanList = new ArrayList<>();
                    }

                    // New groups go to the front, matching the scroll to position 0 below.
                    groupJobBeanList.add(0, groupJobBean);
                    if (groupJobAdapter == null) {
                        groupJobAdapter = new GroupJobAdapter(groupJobBeanList, ExpertGroupActivity.this,
                                ExpertGroupActivity.this, rvGroupJob);
                        rvGroupJob.setAdapter(groupJobAdapter);
                    } else {
                        groupJobAdapter.notifyDataSetChanged();
                    }
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) rvGroupJob.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);

                // The list is shown even when the add was skipped during a refresh.
                noGroupJobIndicator.setVisibility(View.GONE);
                haveData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Message codes that mHandler switches on via msg.what.
     */
    public static final int LONGRANGE = 1;
    public static final int OBTAINGROUPLISTSUCCESS = 3;
    public static final int OBTAINGROUPLISTFAIL = 4;
    public static final int OBTAINGROUPLISTNULL = 7;
    public static final int JSONPARSEEXCEPTION = 16;
    public static final int OBTAINSINGLEGROUPSUCCESS = 18;
    public static final int OBTAINSINGLEGROUPFAIL = 19;
    public static final int OBTAINSINGLEGROUPNULL = 20;
    /**
     * Request codes for startActivityForResult: the edit screen and the create screen.
     */
    public static final int LISTTOCREATE = 32;
    public static final int LISTTOCREATENEW = 33;

    /**
     * A Handler built with no looper binds to the looper of the thread creating the activity, so
     * these cases run there and touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity is destroyed are dropped before any view is
            // touched.
            if (isDestroyed()) {
                return;
            }

            switch (msg.what) {
                case JSONPARSEEXCEPTION:
                    // A parse failure stops the spinner and shows a generic server error; the list
                    // stays as it was.
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                        }
                    });
                    CommonUtils.showToast(ExpertGroupActivity.this, getString(R.string.server_exception));
                    break;

                case OBTAINGROUPLISTSUCCESS:
                    // The full list arrives in a Bundle under "groupBeanList".
                    Bundle success = (Bundle) msg.obj;
                    final ArrayList<GroupJobBean> tmp =
                            success.getParcelableArrayList("groupBeanList");

                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (srl.isRefreshing()) {
                                srl.setRefreshing(false);
                            }

                            // The contents are replaced in place, so the same list object stays
                            // behind the adapter.
                            if (groupJobBeanList == null) {
                                groupJobBeanList = new ArrayList<>();
                            }

                            if (!groupJobBeanList.isEmpty()) {
                                groupJobBeanList.clear();
                            }

                            groupJobBeanList.addAll(tmp);

                            // Opens the gate for workroom broadcasts only now that a full list is
                            // in place.
                            helpHospitalLoaded = true;

                            if (groupJobAdapter == null) {
                                groupJobAdapter = new GroupJobAdapter(groupJobBeanList,
                                        ExpertGroupActivity.this, mContext, rvGroupJob);
                                rvGroupJob.setAdapter(groupJobAdapter);
                            } else {
                                groupJobAdapter.notifyDataSetChanged();
                            }

                            // An empty server list shows the indicator; otherwise the list
                            // container is shown.
                            if (groupJobBeanList.isEmpty()) {
                                haveData.setVisibility(View.GONE);
                                noGroupJobIndicator.setVisibility(View.VISIBLE);
                            } else {
                                noGroupJobIndicator.setVisibility(View.GONE);
                                haveData.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    break;

                case OBTAINGROUPLISTFAIL:
                    // The failure text is shown only when it is non-empty; the current list is
                    // kept.
                    final String errMsg = (String) msg.obj;
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (srl.isRefreshing()) {
                                srl.setRefreshing(false);
                            }

                            if (!TextUtils.isEmpty(errMsg)) {
                                CommonUtils.showToast(ExpertGroupActivity.this, errMsg);
                            }
                        }
                    });
                    break;

                case OBTAINGROUPLISTNULL:
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (srl.isRefreshing()) {
                                srl.setRefreshing(false);
                            }

                            // A null result also counts as loaded, so workroom broadcasts are
                            // handled afterwards.
                            helpHospitalLoaded = true;

                            haveData.setVisibility(View.GONE);
                            noGroupJobIndicator.setVisibility(View.VISIBLE);
                        }
                    });
                    break;

                case OBTAINSINGLEGROUPSUCCESS:
                    Bundle bundle = (Bundle) msg.obj;
                    // The refreshed group arrives in a Bundle under "singleBean".
                    GroupJobBean singleBean = bundle.getParcelable("singleBean");

                    // Statuses "4" and "-1" remove the matching entry, if any; every other status
                    // replaces or inserts it.
                    if (singleBean.getStatus().equals("4")) {
                        if (groupJobBeanList != null && groupJobBeanList.size() > 0) {
                            for (int i = 0; i < groupJobBeanList.size(); i++) {
                                if (singleBean.getRoomId().equals(groupJobBeanList.get(i).getRoomId())) {
                                    groupJobBeanList.remove(i);
                                    break;
                                }
                            }
                        }
                    } else if (singleBean.getStatus().equals("-1")) {
                        if (groupJobBeanList != null && groupJobBeanList.size() > 0) {
                            for (int i = 0; i < groupJobBeanList.size(); i++) {
                                if (singleBean.getRoomId().equals(groupJobBeanList.get(i).getRoomId())) {
                                    groupJobBeanList.remove(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        // With no list yet, the group becomes the first and only entry.
                        if (groupJobBeanList == null) {
                            groupJobBeanList = new ArrayList<>();
                            groupJobBeanList.add(singleBean);
                        } else {
                            if (groupJobBeanList.size() > 0) {
                                for (int i = 0; i < groupJobBeanList.size(); i++) {
                                    if (groupJobBeanList.get(i).getRoomId().equals(singleBean.getRoomId())) {

                                        groupJobBeanList.set(i, singleBean);
                                        break;
                                    } else {
                                        // On reaching the last index without a match the group is
                                        // prepended, so [r1, r2] plus r3 gives [r3, r1, r2]. The
                                        // break is needed because the add grows the list and the
                                        // loop would then meet the new last index again.
                                        if (i == groupJobBeanList.size() - 1) {
                                            groupJobBeanList.add(0, singleBean);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                groupJobBeanList.add(singleBean);
                            }
                        }
                    }

                    // The adapter is built only when there is data; with an empty list, only an
                    // existing adapter is notified.
                    if (groupJobBeanList != null && groupJobBeanList.size() > 0) {
                        if (groupJobAdapter == null) {
                            groupJobAdapter = new GroupJobAdapter(groupJobBeanList, ExpertGroupActivity.this,
                                    mContext, rvGroupJob);
                            rvGroupJob.setAdapter(groupJobAdapter);
                        } else {
                            groupJobAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (groupJobAdapter != null) {
                            groupJobAdapter.notifyDataSetChanged();
                        }
                    }

                    if (groupJobBeanList == null || groupJobBeanList.size() == 0) {
                        noGroupJobIndicator.setVisibility(View.VISIBLE);
                        haveData.setVisibility(View.GONE);
                    } else {
                        noGroupJobIndicator.setVisibility(View.GONE);
                        haveData.setVisibility(View.VISIBLE);
                    }
                    break;

                case OBTAINSINGLEGROUPFAIL:
                    // A failed single fetch only shows the message, when there is one; the list is
                    // untouched.
                    String failMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(failMsg)) {
                        CommonUtils.showToast(ExpertGroupActivity.this, failMsg);
                    }
                    break;

                case OBTAINSINGLEGROUPNULL:
                    // Here msg.obj carries the roomId that the server no longer returns, and its
                    // entry is removed.
                    String roomId = (String) msg.obj;
                    if (!TextUtils.isEmpty(roomId) && groupJobBeanList != null && groupJobBeanList.size() > 0) {
                        boolean removed = false;
                        for (int i = 0; i < groupJobBeanList.size(); i++) {
                            if (groupJobBeanList.get(i).getRoomId().equals(roomId)) {
                                groupJobBeanList.remove(i);
                                removed = true;
                                break;
                            }
                        }

                        if (removed) {
                            // The adapter is notified only when an entry was actually removed.
                            groupJobAdapter.notifyDataSetChanged();
                        }

                        // The empty state appears once the last entry is gone; otherwise the views
                        // stay as they are.
                        if (groupJobBeanList.size() == 0) {
                            noGroupJobIndicator.setVisibility(View.VISIBLE);
                            haveData.setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
