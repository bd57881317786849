/*
 * Lets the doctor choose one of the groups they have joined and submit a multidisciplinary
 * consultation task to it. refresh() fetches the group list with RxJava and hands it to the
 * adapter. Tapping a row's add image copies that group into the summary card and marks it as the
 * only selected row. The submit button builds a PublishTask from the group's members, the appeal
 * text from the launching intent and the patient fields held statically on ConsultActivity. It
 * then runs the upload on a pool thread, and the result comes back to mHandler as push_ok or
 * push_fail, or as TIME_OUT after 15 seconds.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.GlideCircleCrop;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.MdtGroupBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.MdtSelectdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发起会诊时选择已加入的工作室
 *
 */
public class SelectMdtGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    private APIService apiService;
    /**
     * Subscription of the latest list request; onDestroy unsubscribes it so callbacks don't reach
     * views after destruction.
     */
    private Subscription subscription;
    /**
     * Taken from the stored account in processLogic and sent as the only parameter of the group
     * list request.
     */
    private String hospitalid;
    private AccountInfo user;
    private CardView card_view;
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private HeadImageView group_avatar;
    private TextView time_tv, doctor_name_tv, hospital_name_tv, work_name_tv, number_tv, submit_tv,numb_tv;
    private ImageView delete_img;
    /**
     * Pixel sizes of the 12dp side gap and 10dp top gap used by the item decoration.
     */
    private int leftRight, top;
    private MdtSelectdapter mdtHomeAdapter;
    /**
     * Result of the last fetch, possibly null; the adapter gets this same list, so row positions
     * index it directly.
     */
    private List<MdtGroupBean> allmdtGroupBeans;
    /**
     * Group shown in the summary card; null means nothing is chosen, which blocks submission.
     */
    private MdtGroupBean mdtGroupBeanSelected;
    private LinearLayout no_data_ll, no_group_ll;
    private String appel;
    /**
     * -1 until findViewById reads the display language; the value 1 makes rows show the Chinese
     * hospital name instead of the English one.
     */
    private int lan = -1;
    /**
     * Built on submit and read again in the push_ok branch for its task type.
     */
    private PublishTask mPublishTask;
    /**
     * Message codes for mHandler: TIME_OUT is posted by publishTask itself; push_ok and push_fail
     * are handled as the upload's outcome.
     */
    public static final int TIME_OUT = 6;
    public static final int push_ok = 12;
    public static final int push_fail = 13;
    /**
     * Created on the main thread, so messages sent from the pool thread are handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result can arrive after the screen is gone; touching views or starting activities
            // then is skipped.
            if (isDestroyed()) {
                return;
            }
            // Any real result cancels the pending 15-second timeout, so it cannot fire later
            // during another upload.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            // Every message, TIME_OUT included, hides the loading dialog; the switch has no
            // TIME_OUT case, so a timeout does only this.
            dissWeiXinLoading();
            switch (msg.what) {
                case push_fail://推送失败
                    String result_msg = (String) msg.obj;
                    CommonUtils.showToast(SelectMdtGroupActivity.this,result_msg);
                    // Lets the user press submit again after a failure.
                    submit_tv.setClickable(true);
                    break;
                case push_ok://推送成功
                    // The task id and team id are read from the message's data Bundle under the
                    // keys "taskid" and "tid".
                    Bundle b_msg = msg.getData();
                    String taskid = b_msg.getString("taskid");
                    String tid = b_msg.getString("tid");
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", taskid);
                    bundle.putString("tasktype", mPublishTask.getTasktype());
                    // Opens the team chat for tid, carrying the task id and type, then closes this
                    // screen so Back does not return to it.
                    TeamMessageActivity.startWithBundle3(SelectMdtGroupActivity.this, tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                    SelectMdtGroupActivity.this.finish();
                    break;

            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_selectmdt_group);
    }

    @Override
    protected void findViewById() {
        no_group_ll = (LinearLayout) findViewById(R.id.no_group_ll);
        numb_tv = (TextView) findViewById(R.id.numb_tv);
        // Appeal text passed in by the caller; it becomes the task's appeal on submit.
        appel = getIntent().getStringExtra("appel");
        delete_img = (ImageView) findViewById(R.id.delete_img);
        time_tv = (TextView) findViewById(R.id.time_tv);
        doctor_name_tv = (TextView) findViewById(R.id.doctor_name_tv);
        hospital_name_tv = (TextView) findViewById(R.id.hospital_name_tv);
        work_name_tv = (TextView) findViewById(R.id.work_name_tv);
        group_avatar = (HeadImageView) findViewById(R.id.group_avatar);
        number_tv = (TextView) findViewById(R.id.number_tv);
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        card_view = (CardView) findViewById(R.id.card_view);
        submit_tv = (TextView) findViewById(R.id.tv_next);//发起MDT

        rv = (RecyclerView) findViewById(R.id.rv);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));

        // The language is read only while lan still holds its -1 default.
        if (lan == -1) {
            lan = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        submit_tv.setOnClickListener(this);//提交
        delete_img.setOnClickListener(this);

        // Converts dp to px and rounds to nearest; e.g. at density 2.625, 12dp is 31.5, plus 0.5
        // gives 32.
        leftRight = (int)
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        top = (int)
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Every row gets the side gaps and a top gap, with no bottom gap, so rows are spaced from
        // the edges and from each other.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
            }
        });
        mdtHomeAdapter = new MdtSelectdapter();
        rv.setAdapter(mdtHomeAdapter);
        mdtHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Assigned before the view id is checked, so any child click on a row changes the
                // current selection.
                mdtGroupBeanSelected = allmdtGroupBeans.get(position);
                int selected;
                selected = mdtGroupBeanSelected.getSelected();
                switch (view.getId()) {
                    case R.id.item_add_img:
                        // Empty or null name, hospital, creator and date values are shown as blank
                        // text.
                        String name = mdtGroupBeanSelected.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        }
                        String hospitalName = mdtGroupBeanSelected.getHospitalName();
                        if (lan != 1) {//不是简体中文
                            if (!TextUtils.isEmpty(mdtGroupBeanSelected.getHospitalNameEn())) {
                                hospitalName = mdtGroupBeanSelected.getHospitalNameEn();
                            }
                        }
                        if (TextUtils.isEmpty(hospitalName)) {
                            hospitalName = "";
                        }
                        String creatorName = mdtGroupBeanSelected.getCreatorName();
                        if (TextUtils.isEmpty(creatorName)) {
                            creatorName = "";
                        }
                        String addTimeDate = mdtGroupBeanSelected.getAddTimeDate();
                        if (TextUtils.isEmpty(addTimeDate)) {
                            addTimeDate = "";
                        }
                        // Loads the group avatar cropped to a circle, showing the group
                        // placeholder while loading and the default avatar on error.
                        Glide.with(mContext)
                                .load(mdtGroupBeanSelected.getHeadImg())
                                .transform(new CenterCrop(), new GlideCircleCrop())
                                .placeholder(R.drawable.expertgroupheader)
                                .error(R.drawable.default_avatar)
                                .into(group_avatar);
                        doctor_name_tv.setText(creatorName);
                        time_tv.setText(addTimeDate);
                        hospital_name_tv.setText(hospitalName);
                        work_name_tv.setText(name);
                        // Shows the member count in brackets; e.g. a memberNumber of 5 gives "(5"
                        // followed by the person string and ")".
                        numb_tv.setText("("+mdtGroupBeanSelected.getMemberNumber()+getString(R.string.person)+")");
                        // Only an unselected row changes the flags: it becomes the single selected
                        // row, the card is shown and the empty hint hidden. Clicking the
                        // already-selected row only refills the card.
                        if (selected == 0) {
                            for (int i = 0; i < allmdtGroupBeans.size(); i++) {
                                if (i == position) {
                                    allmdtGroupBeans.get(i).setSelected(1);
                                } else {
                                    allmdtGroupBeans.get(i).setSelected(0);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            if (card_view.getVisibility() == View.GONE) {
                                card_view.setVisibility(View.VISIBLE);
                            }
                            no_data_ll.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });

    }

    @Override
    protected void processLogic() {
        // The refresh spinner starts before the account lookup; the list is requested only when an
        // account for the current user name exists.
        apiService = RetrofitManager.getInstance().getService();
        srl.setRefreshing(true);
        srl.setOnRefreshListener(this);
        user = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, mContext);
        if (user != null) {
            hospitalid = user.getHospitalid();
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * The request runs on the io scheduler. HttpResultFunc unwraps the response into the list, and
     * the callbacks run on the main thread.
     */
    private void refresh() {
        //获取所有自己已加入的工作室
        subscription = apiService.getDoctorMdtHospitalList(hospitalid)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<MdtGroupBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MdtGroupBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // The spinner stops before the error is handed to HttpExceptionUtil. Its
                        // cancel callback toasts the exception message when it is non-empty, and
                        // sure does nothing.
                        srl.setRefreshing(false);
                        HttpExceptionUtil.retrofitException(e, SelectMdtGroupActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                String mError;
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    mError = e.getMessage();
                                    Toast.makeText(mContext, mError, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void sure() {
                            }
                        });
                    }

                    @Override
                    public void onNext(List<MdtGroupBean> mdtGroupBeans) {
                        // The list is replaced wholesale; mdtGroupBeanSelected and the card are
                        // not reset here, so they keep the earlier bean.
                        allmdtGroupBeans = mdtGroupBeans;
                        srl.setRefreshing(false);
                        // On a null or empty result the no-group view is shown and the adapter's
                        // rows are cleared.
                        if (allmdtGroupBeans != null && allmdtGroupBeans.size() > 0) {
                            if (no_group_ll.getVisibility() == View.VISIBLE) {
                                no_group_ll.setVisibility(View.GONE);
                            }
                            // Shows the count followed by the group string, e.g. 3 groups gives
                            // "3" plus that string.
                            number_tv.setText(allmdtGroupBeans.size() + getString(R.string.group));
                            loadDataToView();
                        } else {
                            no_group_ll.setVisibility(View.VISIBLE);
                            loadDataToView();
                        }

                    }

                });

    }

    private void loadDataToView() {
        // The adapter receives the same list object, so flag changes made on allmdtGroupBeans show
        // once the adapter is notified or rebound.
        mdtHomeAdapter.setNewData(allmdtGroupBeans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.tv_next:
                // Submission needs a selected group.
                if (mdtGroupBeanSelected == null) {
                    CommonUtils.showToast(SelectMdtGroupActivity.this,getString(R.string.select_one_workroom));
                    return;
                }
                List<MdtGroupBean.MemberListBean> memberList = mdtGroupBeanSelected.getMemberList();

                // A group whose only member is the current account is refused with a message.
                if (memberList.size() == 1) {
                    if (memberList.get(0).getAccid().equals(DemoCache.getAccount())) {
                        CommonUtils.showToast(SelectMdtGroupActivity.this,getString(R.string.member_is_current));
                        return;
                    }
                }
                mPublishTask = new PublishTask();
                // Only fields marked with @Expose are serialized, so the doctors value carries
                // just those member fields as a JSON array.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                //用gson转换成json串
                String doctors = gson.toJson(memberList);//[{}]
                mPublishTask.setDoctors(doctors);//这里上传JSON数组格式字符串
                mPublishTask.setCreator(MyApplication.getInstance().accountID);
                mPublishTask.setTasktype("1");//1多科会诊
                mPublishTask.setAppeal(appel);//求助主题
                // Patient details come from ConsultActivity's static fields, which must already
                // hold the case being consulted.
                mPublishTask.setMedicalid(ConsultActivity.medicalid);
                mPublishTask.setMedicalno(ConsultActivity.medicalno);
                mPublishTask.setSex(ConsultActivity.sex);
                mPublishTask.setName(ConsultActivity.name);
                mPublishTask.setAge(ConsultActivity.age);
                publishTask();//推送
                break;
            case R.id.delete_img:
                // Clears the choice: the card is hidden, the empty hint shown, every row's flag
                // reset to 0, and the adapter rebound to redraw them.
                if (mdtGroupBeanSelected != null) {
                    mdtGroupBeanSelected = null;
                }
                if (no_data_ll.getVisibility() == View.GONE) {
                    no_data_ll.setVisibility(View.VISIBLE);
                }
                card_view.setVisibility(View.GONE);
                for (MdtGroupBean mdtGroupBean : allmdtGroupBeans) {
                    mdtGroupBean.setSelected(0);
                }
                loadDataToView();
                break;
        }
    }

    /**
     * 推送病例
     */
    public void publishTask() {
        // Shows the loading dialog and arms a 15-second TIME_OUT before starting the upload.
        // NetTool gets mHandler, which receives the push_ok or push_fail message, and any result
        // cancels the timeout.
        showWeiXinLoading();
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, mHandler);
            }
        });
    }

}
