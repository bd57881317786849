/*
 * Shows the doctor's expert work groups in a pull-to-refresh list and merges the chosen groups'
 * members into MeetingActivity's static selectAccid list. processLogic sets the account ID and API
 * service, then fetches the groups; each refresh fetches them again. When the meeting is being
 * created, submit merges the members and returns a result at once. Otherwise it sends
 * MeetingActivity.getAddMember() to the server on a thread pool, and the handler finishes the
 * activity when message 12 comes back. Pressing back also merges the selection before returning.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.ExpertGroupAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.ExpertWorkGroupBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.ItemDecoration;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;
import com.gartaro.mingjiaonline_doctor.releasetask.MeetingActivity;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * 专家工作组界面
 */
public class ExpertGroupActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message code that the handler never clears for itself: every other incoming message first
     * removes any TIME_OUT messages still queued.
     */
    public static final int TIME_OUT = 99;
    private TextView right;
    private SwipeRefreshLayout srl;
    private RecyclerView rvGroupJob;
    private APIService mAPIService;
    private String mDoctorId;
    private ExpertGroupAdapter mExpertGroupAdapter;
    private View noGroupJobIndicator, haveData;
    /**
     * Selected groups, created empty in processLogic; submit, addLongRange and onBackPressed read
     * it, and nothing in this class adds to it.
     */
    public ArrayList<ExpertWorkGroupBean> mSelectList;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_expert_group2);
    }

    @Override
    protected void findViewById() {
        haveData = findViewById(R.id.ll_have_data);
        srl = findViewById(R.id.srl);
        // Refresh stays enabled so that a swipe calls onRefresh, which runs the same fetch as the
        // first load.
        srl.setEnabled(true);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));

        rvGroupJob = findViewById(R.id.rv_group_job);
        rvGroupJob.setLayoutManager(new LinearLayoutManager(mContext));
        rvGroupJob.addItemDecoration(new ItemDecoration(mContext, R.drawable.item_devider_decoration));


        noGroupJobIndicator = findViewById(R.id.no_group_job_indicator);
    }

    @Override
    protected void setListener() {
        initTitleView();
        // Starts with the empty-group placeholder showing; only a successful, non-empty fetch
        // switches to the list. This needs the views that findViewById looks up.
        showData(false);
        initRv();
    }


    private void initTitleView() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTvTitleName("专家工作组");
        titleView.setIvBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setTvGongNeng("提交", 0xFF00CECC, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null selection only shows a hint toast and leaves the activity open.
                if (mSelectList != null && mSelectList.size() > 0) {
                    // When the meeting is being created, members are only merged locally and the
                    // activity finishes with both finish flags set.
                    if (MeetingActivity.isCreate) {
                        addLongRange();
                        Intent intent = new Intent();
                        intent.putExtra("finish", true);
                        intent.putExtra("finishFinish", true);
                        setResult(Activity.RESULT_OK, intent);
                        ExpertGroupActivity2.this.finish();
                    } else {
                        //群里添加新成员
                        addLongRange();
                        // For an existing meeting, the server edit is sent, and the activity
                        // finishes only later, when the handler gets message 12.
                        String addMember = MeetingActivity.getAddMember();
                        editRemoteMembers(addMember);
                    }
                } else {
                    CommonUtils.showToast(MyApplication.getInstance(), getString(R.string.add_expertgroup));
                }
            }
        }, true);

        titleView.setBackgroundColor(Color.WHITE);
    }


    /**
     * 是否显示数据
     *
     * @param isVisible
     */
    public void showData(boolean isVisible) {
        if (isVisible) {
            //显示列表
            noGroupJobIndicator.setVisibility(View.GONE);
            haveData.setVisibility(View.VISIBLE);
        } else {
            //显示无工作组
            noGroupJobIndicator.setVisibility(View.VISIBLE);
            haveData.setVisibility(View.GONE);
        }

    }


    private void initRv() {
        mExpertGroupAdapter = new ExpertGroupAdapter();
        rvGroupJob.setAdapter(mExpertGroupAdapter);
    }

    @Override
    protected void processLogic() {
        // obtainGroupJobs reads mDoctorId and mAPIService, so both are set here before the first
        // request.
        mDoctorId = MyApplication.getInstance().accountID;
        mAPIService = RetrofitManager.getInstance().getService();
        mSelectList = new ArrayList<>();
        obtainGroupJobs();
    }


    @Override
    public void onRefresh() {
        obtainGroupJobs();
    }

    /**
     * 查询专家工作组
     */
    private void obtainGroupJobs() {
        // Asks for the workrooms of this doctor with the fixed type argument "2"; every callback
        // stops the refresh spinner if it is running.
        mAPIService.getDoctorWorkroom(mDoctorId, "2")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<ArrayList<ExpertWorkGroupBean>>>() {
                    @Override
                    public void onCompleted() {
                        if (srl != null && srl.isRefreshing()) {
                            srl.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        if (srl != null && srl.isRefreshing()) {
                            srl.setRefreshing(false);
                        }
                        // Errors go to HttpExceptionUtil; cancelling its prompt shows the raw
                        // exception message, and confirming does nothing.
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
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
                    public void onNext(ResponseBase<ArrayList<ExpertWorkGroupBean>> response) {
                        if (srl != null && srl.isRefreshing()) {
                            srl.setRefreshing(false);
                        }
                        // A code of 0 with a null or empty list shows the placeholder. A non-zero
                        // code leaves the view unchanged and only shows the server message.
                        if (response.getCode() == 0) {
                            if (response.getData() != null && response.getData().size() > 0) {
                                //显示rv，隐藏缺省图
                                showData(true);
                                initRvData(response.getData());
                            } else {
                                //隐藏rv，显示缺省图
                                showData(false);

                            }
                        } else {
                            CommonUtils.showToast(mContext.getApplicationContext(), response.getMessage());
                        }
                    }
                });
    }

    private void initRvData(ArrayList<ExpertWorkGroupBean> data) {
        // The adapter gets the new list, and notifyDataSetChanged redraws every row.
        mExpertGroupAdapter.setData(data);
        mExpertGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back also merges the current selection, so leaving keeps the chosen members, and it
        // returns RESULT_OK with isback set and finish false.
        addLongRange();
        Intent intent = new Intent();
        intent.putExtra("finish", false);
        intent.putExtra("isback", true);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * 不可删除
     * 添加到MeetingActivity.selectAccid中
     */
    private void addLongRange() {
        // Flattens the members of every selected group into one list before the duplicate check.
        ArrayList<ExpertWorkGroupBean.DoctorBean> expertWorkGroupBeen = new ArrayList<>();
        if (mSelectList != null && mSelectList.size() > 0) {
            for (ExpertWorkGroupBean mExpertWorkGroupBean : mSelectList) {
                expertWorkGroupBeen.addAll(mExpertWorkGroupBean.members);
            }
            if (expertWorkGroupBeen.size() > 0) {
                int answerLength = 0;
                for (ExpertWorkGroupBean.DoctorBean membersBean : expertWorkGroupBeen) {
                    answerLength = 0;
                    // Looks for the member's accid in selectAccid; answerLength becomes 1 on the
                    // first match.
                    for (String answer : MeetingActivity.selectAccid) {
                        if (membersBean.accid.equals(answer)) {
                            answerLength++;
                            break;
                        }
                    }
                    if (answerLength == 0) {
                        // Adds an accid only when it is not empty and is not the logged-in
                        // account. Because each added accid is found by later checks, repeats
                        // across groups are added once: with selectAccid [a] and members [a, b, b,
                        // self], only b is added.
                        if (!TextUtils.isEmpty(membersBean.accid) && !membersBean.accid.equals(DemoCache.getAccount())) {
                            String add = new String();
                            add = membersBean.accid;
                            MeetingActivity.selectAccid.add(add);
                        }
                    } else {
                        answerLength = 0;
                    }
                }
            }
        }
    }

    private void editRemoteMembers(final String members) {
        // An empty member string or no network only shows a toast and sends nothing.
        if (members.length() == 0) {
            CommonUtils.showToast(this, getString(R.string.no_members_please_choose));
            return;
        }
        if (!NetworkUtil.getNetworkConnectionStatus(this)) {
            CommonUtils.showToast(this, getString(R.string.network_unavailability));
            return;
        }

        //修改远程成员
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().editRemoteMember(
                        MyApplication.getInstance().accountID,
                        MeetingActivity.chatroomid,
                        members,
                        "",
                        handler);
            }
        });
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity and
     * handles replies there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                // Code 12 returns the same result as a create-mode submit and finishes; 13 shows
                // msg.obj as a String toast; 14 shows the parsing-error text. Other codes are
                // ignored.
                case 12:
                    Intent intent = new Intent();
                    intent.putExtra("finish", true);
                    intent.putExtra("finishFinish", true);
                    setResult(Activity.RESULT_OK, intent);
                    ExpertGroupActivity2.this.finish();
                    break;
                case 13:
                    //失败
                    CommonUtils.showToast(MyApplication.getInstance(), (String) msg.obj);
                    break;
                case 14:
                    CommonUtils.showToast(MyApplication.getInstance(), getString(R.string.data_parsing_exception));
                    break;
            }
        }
    };

}
