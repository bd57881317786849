/*
 * Shows the work rooms of the current account's hospital and returns the one the user taps to the
 * calling screen. The BaseActivity hooks set up the layout and context, look up the account and
 * views, keep the launching intent, and then show the spinner and queue the network request on a
 * thread pool. The request is handed the handler, and the handler's switch turns each reply code
 * into UI changes, each posted through the SwipeRefreshLayout. mContext is assigned in
 * loadViewLayout and read in findViewById, so that hook has to run first. A row click puts the
 * chosen GroupJobBean on the launching intent and finishes with RESULT_OK.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SelectWorkRoomAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @title: SelectWorkRoomForAareActivity
 * @description: 选择工作室的界面
 */
public class SelectWorkRoomForAareActivity extends BaseActivity implements
        AddParticipateExpertAdapter.OnAddSuccessListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SelectWorkRoomAdapter.OnGroupItemClickListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener, SelectWorkRoomAdapter.OnLoadMoreListener {
    /**
     * 没有获取到工作室
     */
    public static final int GET_ROOM_FAIL = 9;
    /**
     * These constants, together with GET_ROOM_FAIL, are the msg.what values the handler switches
     * on; a message with any other value is ignored.
     */
    public static final int GET_NO_DATA = 10;
    public static final int GET_ROOM_SUCCESS = 11;
    /**
     * The launching intent is reused as the result intent, so any extras the caller sent come back
     * along with "selectedWorkRoom".
     */
    private Intent intent;
    private RelativeLayout ll_back;
    private SwipeRefreshLayout srl;
    private RecyclerView rv_work_room;
    private SelectWorkRoomAdapter groupJobAdapter;
    private AccountInfo user;
    private Context mContext;
    private LinearLayout ll_no_room;
    private GroupJobBean groupJobBean;
    /**
     * Backing list shared with groupJobAdapter. It is created on the first success and then
     * cleared and refilled in place, so the adapter keeps pointing at the same list.
     */
    private List<GroupJobBean> groupJobBeanList;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_workroom2);
        mContext = this;
    }

    @Override
    protected void findViewById() {
        // Falls back to the stored "username" preference when the application field is empty.
        String userName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        }
        // The account is kept so that getWorkRoomInfo can read its hospital id.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        ll_back = (RelativeLayout) findViewById(R.id.ll_back);
        ll_no_room = (LinearLayout) findViewById(R.id.ll_no_room);
        srl = ((SwipeRefreshLayout) findViewById(R.id.srl));
        srl.setColorSchemeResources(R.color.ui_background);
        srl.setOnRefreshListener(this);
        // Pull-to-refresh is disabled and onRefresh is empty, so only processLogic and the handler
        // drive the spinner.
        srl.setEnabled(false);
        rv_work_room = ((RecyclerView) findViewById(R.id.rv_work_room));
        rv_work_room.setLayoutManager(new LinearLayoutManager(mContext));
        rv_work_room.addItemDecoration(new GridItemDecoration(this));
    }

    @Override
    protected void setListener() {
        intent = getIntent();
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Posting runs this after the view is attached and laid out. The spinner must be on before
        // the request, because the success branch only refills the list while isRefreshing() is
        // true.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                getWorkRoomInfo();
            }
        });
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, so handleMessage runs
     * there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_NO_DATA://获取到工作室 数据为空
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (srl.isRefreshing()) {
                                srl.setRefreshing(false);
                            }
                            ll_no_room.setVisibility(View.VISIBLE);
                            rv_work_room.setVisibility(View.GONE);
                        }
                    });
                    break;
                case GET_ROOM_FAIL://获取工作室失败
                    // A null or empty message only stops the spinner, with no toast.
                    final String errMsg = (String) msg.obj;
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (srl.isRefreshing()) {
                                srl.setRefreshing(false);
                            }
                            if (!TextUtils.isEmpty(errMsg)) {
                                CommonUtils.showToast(mContext, errMsg);
                            }
                        }
                    });
                    break;
                case GET_ROOM_SUCCESS://获取到工作室
                    Bundle roomBundle = (Bundle) msg.obj;
                    ll_no_room.setVisibility(View.GONE);
                    // "roomList" is the Bundle key the sender has to use for the parcelable list.
                    final List<GroupJobBean> roomList = roomBundle.getParcelableArrayList("roomList");
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            if (groupJobBeanList == null) {
                                groupJobBeanList = new ArrayList<>();
                            }
                            // The data is replaced only while the spinner is still on. A success
                            // that arrives after it has stopped only makes the list visible and
                            // leaves the old rows in place.
                            if (srl.isRefreshing()) {
                                srl.setRefreshing(false);
                                if (groupJobBeanList != null) {
                                    groupJobBeanList.clear();
                                }
                                groupJobBeanList.addAll(roomList);
                                // The adapter is built once, on the first success, with this
                                // activity as its listener and the RecyclerView. Later successes
                                // only call notifyDataSetChanged.
                                if (groupJobAdapter == null) {
                                    groupJobAdapter = new SelectWorkRoomAdapter(mContext, groupJobBeanList, SelectWorkRoomForAareActivity.this, rv_work_room);
                                    groupJobAdapter.setOnGroupItemClickListener(SelectWorkRoomForAareActivity.this);
                                    rv_work_room.setAdapter(groupJobAdapter);
                                } else {
                                    groupJobAdapter.notifyDataSetChanged();
                                }
                            }
                            rv_work_room.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 获取工作室数据
     */
    private void getWorkRoomInfo() {
        Runnable getRoomTask = new Runnable() {

            @Override
            public void run() {
                // This runs on a pool thread and passes the hospital id, an empty string and the
                // handler, which the reply codes come back through.
                NetTool.getInstance().getHospitalWorkRoom_URL(user.getHospitalid(), "", handler);
            }
        };
        ThreadPoolManager.getInstance().addTask(getRoomTask);
    }


    @Override
    public void onAddSuccess(DoctorInfo doctorInfo) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            onBackPressed();
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onGroupItemClick(View view, int position) {
        // Clicks are ignored until at least one room is loaded; position is used as an index into
        // the same list the adapter shows.
        if (groupJobBeanList != null && groupJobBeanList.size() > 0) {
            groupJobBean = groupJobBeanList.get(position);
            intent.putExtra("selectedWorkRoom", groupJobBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onLoadMore() {

    }
}
