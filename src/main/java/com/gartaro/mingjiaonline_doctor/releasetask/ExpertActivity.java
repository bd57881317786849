/*
 * Lets the user pick one expert, or for task types 6 and 9 a workroom instead, for the task held
 * in the static mPublishTask imported from ConsultActivity, and then submits that task.
 * Recommended experts are fetched page by page on ThreadPoolManager through NetTool, and the
 * outcome of each background call comes back as a Message to handler. The handler grows the
 * recycler list, clears the pick, or moves on to payment or the team chat. Picks made in other
 * screens arrive in onActivityResult, whose cases clear whichever of mSelectExpert and
 * selectedWorkRoom was not just chosen. The next button writes the choice into mPublishTask and
 * then either adds an appeal, asks for a patient first, or publishes.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.view.githup.ExpertChooseDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateExpertAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import static com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity.mPublishTask;

/**
 * Listens to its own adapter for picks and load-more requests and to its own views for clicks.
 */
public class ExpertActivity extends BaseActivity implements AddParticipateExpertAdapter.OnAddSuccessListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener {

    /**
     * END, ERROR, TIME_OUT and the push_, addTaskAppeal_ and get_recommend_ constants are
     * Message.what codes for handler; they must stay distinct from each other and from 1, which
     * handler treats as clearing the pick.
     */
    public static final int END = 2;
    public static final int ERROR = 3;
    public static final int TIME_OUT = 6;
    public static final int push_ok = 12;
    public static final int push_fail = 13;
    public static final int addTaskAppeal_ok = 14;
    public static final int addTaskAppeal_fail = 15;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; PATIENT_RESULT
     * below is one too.
     */
    public static final int SELECT_EXPERT_FROM_FRIEND = 4096;
    public static final int ADD_EXPERT_RESULTCODE = 4097;
    public static final int get_recommend_ok = 4098;
    public static final int get_recommend_fail = 4099;
    public static final int get_recommend_null = 4100;
    public static final int SELECT_EXPERT_FROM_WORKROOM = 4101;
    public static final int PATIENT_RESULT = 0x449;

    private SwipeRefreshLayout srl;
    private LinearLayout noRecommendExperts;
    private ImageView avatar;
    private TextView doctorDepartment;
    private TextView hospital;
    private LinearLayout recommendExpertContainer;
    private TextView begootat;
    private TextView workRoomCreatorName;
    private TextView nextPage;
    private ImageView remove;
    private RelativeLayout back;
    private View indicator;
    private RelativeLayout expertSelected;
    private ProgressBar progressBar;
    private RecyclerView rv;
    /**
     * Backing list owned by mAdapter; besides doctors it may end with one placeholder of item type
     * 1, appended by onLoadMore and removed when a page result arrives.
     */
    private List<DoctorInfo> mDatas;
    private AddParticipateExpertAdapter mAdapter;
    /**
     * Current expert pick; null while none is chosen or while a workroom is chosen instead.
     */
    private DoctorInfo mSelectExpert;
    /**
     * Offset of the next recommendation page, sent as a string with every fetch and advanced by
     * the raw size of each received page.
     */
    int start;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Doctors passed in as addedDoctors; for task types outside 2, 6 and 9 they go to
     * ChoseExpertsActivity together with the current pick.
     */
    private ArrayList<DoctorInfo> incomingDoctors = new ArrayList<>();
    private ArrayList<DoctorInfo> copyDoctors;
    private TextView mfab_add;
    /**
     * When true, the next button calls addAppealToTask instead of publishing.
     */
    private boolean ispay;
    /**
     * Workroom picked for types 6 or 9; never set together with mSelectExpert.
     */
    private GroupJobBean selectedWorkRoom;
    /**
     * Created on the first add click and reused afterwards.
     */
    private ExpertChooseDialog expertChooseDialog;//下拉框

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_participate_expert);
        // The extra is optional; without it incomingDoctors stays empty and copyDoctors stays
        // null.
        if (getIntent().hasExtra("addedDoctors")){
            copyDoctors = getIntent().getParcelableArrayListExtra("addedDoctors");
            incomingDoctors.addAll(copyDoctors);
        }
        ispay = getIntent().getBooleanExtra("ispay",false);
    }

    @Override
    protected void findViewById() {
        back = findViewById(R.id.ll_back);
        srl = findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.ui_background);
        srl.setOnRefreshListener(this);
        // Swiping is disabled, so the layout only shows the spinner driven by setRefreshing around
        // fetches.
        srl.setEnabled(false);
        noRecommendExperts = findViewById(R.id.ll_no_recommend_expert);
        recommendExpertContainer = findViewById(R.id.ll_recommend_expert_list);
        indicator = findViewById(R.id.fl_no_expert_indicator);
        expertSelected = findViewById(R.id.ll_expert);
        avatar = findViewById(R.id.civ_doctor_avatar);
        doctorDepartment = findViewById(R.id.tv_doctor_department);
        hospital = findViewById(R.id.tv_hospital);
        begootat = findViewById(R.id.tv_be_goot_at);
        workRoomCreatorName = findViewById(R.id.workroom_name_department_officer);
        remove = findViewById(R.id.iv_remove_doctor);
        progressBar = findViewById(R.id.progressbar);
        nextPage = findViewById(R.id.tv_next);
        recommendExpertContainer.setVisibility(View.VISIBLE);
        rv = findViewById(R.id.rv_add_participate_doctor);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mDatas = new ArrayList<>();
        mAdapter = new AddParticipateExpertAdapter(this, mDatas, rv);
        rv.setAdapter(mAdapter);
        imageLoader = ImageLoader.getInstance();
        // Initialised here with the default configuration, before any displayImage call in
        // onAddSuccess or the workroom result.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // An empty or failing avatar URL falls back to the default avatar; images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    protected void setListener() {
        mfab_add = (TextView) findViewById(R.id.fab_add);
        // Task types 6 and 9 relabel the add button; getTasktype must be non-null, since equals is
        // called on it here and in every later branch.
        if (mPublishTask.getTasktype().equals("6") || mPublishTask.getTasktype().equals("9")){
            mfab_add.setText(R.string.add_expert);
        }
        mfab_add.setOnClickListener(this);
        findViewById(R.id.end).setOnClickListener(this);
        back.setOnClickListener(this);
        nextPage.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // A preset expert on the task means the choice already exists; this method reads views
        // assigned in findViewById, so it relies on running after it.
        DoctorInfo expert = mPublishTask.getExpertInfo();
        if (null == expert){
            // Posting defers the spinner and the first page fetch until the view's message queue
            // runs them on the UI thread.
            srl.post(new Runnable() {
                @Override
                public void run() {
                    srl.setRefreshing(true);
                    getRecommendExpertWithClickType(mPublishTask.getTasktype());
                }
            });
        } else {
            // Preset expert on a normal task: show it, hide the list, the remove icon and the end
            // button, and fetch nothing.
            recommendExpertContainer.setVisibility(View.GONE);
            onAddSuccess(expert);
            remove.setVisibility(View.GONE);
            // Tasks from the web keep the preset expert but allow replacing it, so the list,
            // remove icon and end button come back and recommendations load.
            if (mPublishTask != null && mPublishTask.isFromWeb()){
                findViewById(R.id.end).setVisibility(View.VISIBLE);
                remove.setVisibility(View.VISIBLE);
                recommendExpertContainer.setVisibility(View.VISIBLE);
                srl.post(new Runnable() {
                    @Override
                    public void run() {
                        srl.setRefreshing(true);
                        getRecommendExpertWithClickType(mPublishTask.getTasktype());
                    }
                });
            } else {
                findViewById(R.id.end).setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onAddSuccess(DoctorInfo doctorInfo) {
        // A second call with the same doctorid as the current pick does nothing; selectedWorkRoom
        // is not touched here, so callers switching away from a workroom clear it first.
        if (mSelectExpert != null && mSelectExpert.getDoctorid().equals(doctorInfo.getDoctorid())){
            return;
        }
        mSelectExpert = doctorInfo;
        indicator.setVisibility(View.GONE);
        imageLoader.displayImage(mSelectExpert.getAvatarUrl(), avatar, options);
        doctorDepartment.setText(mSelectExpert.getTrueName() + "-" + mSelectExpert.getDepartmentName());
        hospital.setText(mSelectExpert.getHospitalName());
        begootat.setText(mSelectExpert.getDesc());
        begootat.setVisibility(View.VISIBLE);
        expertSelected.setVisibility(View.VISIBLE);
        // Hides the creator line left over from a workroom pick.
        workRoomCreatorName.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            // The add button and the end button share one path.
            case R.id.fab_add:
            case R.id.end:
                Intent intent = new Intent();
                // Types 2, 6 and 9 offer a dialog with several sources; other types go straight to
                // ChoseExpertsActivity.
                if (mPublishTask.getTasktype().equals("2") ||mPublishTask.getTasktype().equals("6")
                        || mPublishTask.getTasktype().equals("9")) {
                    // The listener is built once and captures the Intent from the first click, so
                    // each case removes its extras before putting current ones; otherwise a pick
                    // from an earlier opening would be sent again.
                    if (expertChooseDialog==null){
                        expertChooseDialog = new ExpertChooseDialog(this);//创建加号下拉框
                        expertChooseDialog.setmListener(new ExpertChooseDialog.OnInteractionListener() {
                            @Override
                            public void onInteractionListener(View v) {
                                switch (v.getId()){
                                    case R.id.tv_choose_friend://从我的专家中邀请
                                        intent.removeExtra("selectedExpertAccid");
                                        // The current pick's accid is sent only while a pick
                                        // exists.
                                        if (mSelectExpert != null) {
                                            intent.putExtra("selectedExpertAccid", mSelectExpert.getAccid());
                                        }
                                        // addedDoctors is forwarded as received from the incoming
                                        // Intent.
                                        if (getIntent().hasExtra("addedDoctors")) {
                                            intent.putParcelableArrayListExtra("addedDoctors", getIntent().getParcelableArrayListExtra("addedDoctors"));
                                        }
                                        intent.setClass(ExpertActivity.this, SelectFriendExpertActivity.class);
                                        startActivityForResult(intent, SELECT_EXPERT_FROM_FRIEND);
                                        break;
                                    case R.id.tv_choose_help:
                                        // Merges the current pick and the added doctors, e.g. one
                                        // pick plus two added doctors gives three entries; nothing
                                        // is attached when both are empty.
                                        List<DoctorInfo> doctorInfos = new ArrayList<>();
                                        if (mSelectExpert != null) {
                                            doctorInfos.add(mSelectExpert);
                                        }
                                        if (getIntent().hasExtra("addedDoctors")) {
                                            doctorInfos.addAll(getIntent().getParcelableArrayListExtra("addedDoctors"));
                                        }
                                        intent.removeExtra("addedDoctor");
                                        if (doctorInfos.size() > 0) {
                                            intent.putParcelableArrayListExtra("addedDoctor", (ArrayList<? extends Parcelable>) doctorInfos);
                                        }
                                        intent.setClass(ExpertActivity.this, ChoseExpertsActivity.class);
                                        startActivityForResult(intent, ADD_EXPERT_RESULTCODE);
                                        break;
                                    case R.id.tv_choose_workroom://从工作室邀请
                                        // A fresh Intent, so no expert extras from the shared one
                                        // go with the workroom request.
                                        Intent intent2 = new Intent();
                                        intent2.setClass(mContext, SelectWorkRoomForAareActivity.class);
                                        startActivityForResult(intent2, SELECT_EXPERT_FROM_WORKROOM);
                                        break;
                                }
                                // Any tap on the listener closes the dialog, including taps on
                                // none of the three options.
                                expertChooseDialog.dismiss();
                            }
                        });
                    }
                    expertChooseDialog.show();
                    // Runs after every show, since the same dialog instance is shown again on each
                    // click.
                    if (mPublishTask.getTasktype().equals("2")){//在线会诊没有从工作室邀请
                        expertChooseDialog.hideWorkGroupView();
                    }
                } else {
                    // Same merge as the dialog's help option, but from incomingDoctors, copied
                    // once in loadViewLayout.
                    List<DoctorInfo> doctorInfos = new ArrayList<DoctorInfo>();
                    if (mSelectExpert != null) {
                        doctorInfos.add(mSelectExpert);
                    }
                    if (null != incomingDoctors && incomingDoctors.size() > 0) {
                        doctorInfos.addAll(incomingDoctors);
                    }
                    if (doctorInfos.size() > 0) {
                        intent.putParcelableArrayListExtra("addedDoctor", (ArrayList<? extends Parcelable>) doctorInfos);
                    }
                    intent.setClass(ExpertActivity.this, ChoseExpertsActivity.class);
                    startActivityForResult(intent, ADD_EXPERT_RESULTCODE);
                }

                break;
            case R.id.tv_next:
                // An expert pick takes precedence over a workroom pick.
                if (mSelectExpert != null){
                    // Types 2, 6 and 9 identify the expert by accid, other types by doctorid.
                    mPublishTask.setExpert(mPublishTask.getTasktype().equals("2") ||mPublishTask.getTasktype().equals("6")
                            || mPublishTask.getTasktype().equals("9")?mSelectExpert.getAccid():mSelectExpert.getDoctorid());
                    // The pay flag skips everything below, including the patient step.
                    if (ispay){
                        addAppealToTask();
                        return;
                    }
                    // Type 3 does not publish here; it opens PatientInfoActivity, and a RESULT_OK
                    // from it closes this screen with RESULT_OK.
                    if (mPublishTask.getTasktype().equals("3")){//选择就诊人
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, PatientInfoActivity.class);
                        intent1.putExtra("hospitalid", mPublishTask.getHospitalid());
                        intent1.putExtra("comefrom_status", "ceateExpertTask");
                        startActivityForResult(intent1, PATIENT_RESULT);
                        return;
                    }
                    publishTask();
                } else {
                    // Without an expert, types 6 and 9 can publish with a workroom, writing its
                    // room id into the task; every other case only shows a toast.
                    if ((mPublishTask.getTasktype().equals("6") || mPublishTask.getTasktype().equals("9")) && selectedWorkRoom == null){
                        CommonUtils.showToast(this, getString(R.string.select_at_least_one_expert));
                    } else if((mPublishTask.getTasktype().equals("6") || mPublishTask.getTasktype().equals("9")) && selectedWorkRoom != null){
                        mPublishTask.setWorkroom(selectedWorkRoom.getRoomId());
                        publishTask();
                    } else {
                        CommonUtils.showToast(this, getString(R.string.choose_one_expert));
                    }
                }
                break;
        }
    }

    /**
     * Created on the UI thread during field initialisation, so every result posted from the
     * background calls is applied there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Kept on the handler so the delayed runnables read them 1200 ms later; they hold whatever
        // the latest push_ok or addTaskAppeal_ok message wrote.
        private String taskid;
        private Task mTask;
        private String tid;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Clears the pick and shows the empty indicator again; selectedWorkRoom is
                    // left as it is.
                    expertSelected.setVisibility(View.GONE);
                    indicator.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    remove.setVisibility(View.VISIBLE);
                    mSelectExpert = null;
                    break;
                case get_recommend_ok:
                    srl.setRefreshing(false);
                    // msg.obj must be a Bundle carrying pageSize and doctorList.
                    final Bundle bundle = (Bundle) msg.obj;
                    int pageSize = bundle.getInt("pageSize");
                    List<DoctorInfo> list = bundle.getParcelableArrayList("doctorList");
                    // The offset counts the page as received, before filtering, so it tracks the
                    // server's rows: with pageSize 10, 10 received and 2 already added, start
                    // grows by 10, 8 are shown and more pages remain.
                    start += list.size();

                    // A short page is the last; a full page keeps loading enabled even if the next
                    // one comes back empty.
                    boolean isLastPage = list.size()<pageSize;
                    if (isLastPage) {
                        mAdapter.setCanLoadMore(false);
                    }
                    if (getIntent().hasExtra("addedDoctors")){
                        //如果推荐的列表中包含已经添加进带参与方列表的中专家 则将其移除
                        ArrayList<DoctorInfo> addedDoctors = getIntent().getParcelableArrayListExtra("addedDoctors");
                        // Removes each recommended doctor whose doctorid matches any added doctor;
                        // after a removal the labeled continue moves straight to the next
                        // recommendation, since the iterator allows one remove per next.
                        final ListIterator<DoctorInfo> listIterator = list.listIterator();
                        exit: while (listIterator.hasNext()){
                            DoctorInfo next = listIterator.next();
                            for (DoctorInfo doctor : addedDoctors){
                                if (next.getDoctorid().equals(doctor.getDoctorid())){
                                    listIterator.remove();
                                    continue exit;
                                }
                            }
                        }
                    }
                    // Drops the placeholder appended by onLoadMore; after the removal
                    // mDatas.size() equals the placeholder's former index.
                    if (mDatas.size() > 0) {
                        DoctorInfo item = mDatas.get(mDatas.size() - 1);
                        if (item.getItemType() == 1) {
                            mDatas.remove(mDatas.size() - 1);
                            mAdapter.notifyItemRemoved(mDatas.size());
                        }
                    }
                    // New rows start at the old end, e.g. 5 rows plus 3 new gives an insert range
                    // starting at 5 of length 3.
                    if (list.size() > 0){
                        mDatas.addAll(list);
                        mAdapter.notifyItemRangeInserted(mDatas.size() - list.size(), list.size());
                    }
                    // Loading stays on only after a full page.
                    if (isLastPage) {
                        mAdapter.setCanLoadMore(false);
                    } else {
                        mAdapter.setCanLoadMore(true);
                    }
                    break;
                case get_recommend_fail:
                    srl.setRefreshing(false);
                    // Removing the placeholder re-enables loading so scrolling can retry; a failed
                    // first page has no placeholder and leaves loading as it was.
                    if (mDatas.size() > 0) {
                        DoctorInfo item = mDatas.get(mDatas.size() - 1);
                        if (item.getItemType() == 1) {
                            mDatas.remove(mDatas.size() - 1);
                            mAdapter.notifyItemRemoved(mDatas.size());
                            mAdapter.setCanLoadMore(true);
                        }
                    }
                    // Toasts only while the activity is alive and the message carries text.
                    if (!isFinishing()) {
                        String event = (String) msg.obj;
                        if (!TextUtils.isEmpty(event)) {
                            Toast.makeText(mContext, event, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case push_ok:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    //创建任务成功-支付
                    Bundle bundle2 = msg.getData();
                    String expertid = bundle2.getString("expertid");
                    taskid = bundle2.getString("taskid");
                    tid = bundle2.getString("tid");
                    mTask = new Task();
                    mTask.setTaskid(taskid);
                    mTask.setLeadingExpertId(expertid);
                    // After 1200 ms, type 3 opens payment for the new task and closes this screen
                    // with RESULT_OK; other types open the team chat for tid with taskid and
                    // tasktype, then finish.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPublishTask.getTasktype().equals("3")) {
                                Intent intent = new Intent();
                                intent.putExtra(PayActivity.TASK_BEAN, mTask);
                                intent.putExtra("backToClass", ExpertActivity.class);
                                intent.setClass(mContext, PayActivity.class);
                                startActivity(intent);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("taskid", taskid);
                                bundle1.putString("tasktype", mPublishTask.getTasktype());
                                TeamMessageActivity.startWithBundle3(ExpertActivity.this, tid, bundle1, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                                finish();
                            }
                        }
                    }, 1200);
                    break;
                case addTaskAppeal_ok:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // Same delayed hop to the team chat, with taskid only and no payment step.
                    Bundle bundle3 = msg.getData();
                    taskid = bundle3.getString("taskid");
                    tid = bundle3.getString("tid");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putString("taskid", taskid);
                            TeamMessageActivity.startWithBundle3(ExpertActivity.this, tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                            finish();
                        }
                    }, 1200);
                    break;
                case push_fail:
                // Both failures re-enable the next button disabled by publishTask or
                // addAppealToTask, so the user can try again.
                case addTaskAppeal_fail:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    nextPage.setClickable(true);
                    String s = (String) msg.obj;
                    if (!TextUtils.isEmpty(s)){
                        Toast.makeText(ExpertActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case TIME_OUT:
                    // Same re-enable as a failure, with a fixed busy text.
                    nextPage.setClickable(true);
                    Toast.makeText(mContext, R.string.net_is_busy, Toast.LENGTH_SHORT).show();
                    break;
                case get_recommend_null:
                    srl.setRefreshing(false);
                    // With a placeholder at the end only it is removed and loading stops;
                    // otherwise, if the list is still empty, the swipe area gives way to the
                    // no-recommendation view.
                    if (mDatas.size() > 0) {
                        DoctorInfo item = mDatas.get(mDatas.size() - 1);
                        if (item.getItemType() == 1) {
                            mDatas.remove(mDatas.size() - 1);
                            mAdapter.notifyItemRemoved(mDatas.size());
                            mAdapter.setCanLoadMore(false);
                            break;
                        }
                    }
                    if (mDatas.size() == 0) {
                        srl.setVisibility(View.GONE);
                        noRecommendExperts.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled screen leaves the current pick
        // unchanged.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case SELECT_EXPERT_FROM_FRIEND://从我的专家中邀请
                    // An expert pick replaces a workroom pick, clearing both the field and the
                    // task's workroom.
                    if (null != selectedWorkRoom){
                        selectedWorkRoom = null;
                        mPublishTask.setWorkroom("");//工作室置为null
                    }
                    // The friend screen must return selectedExpert; onAddSuccess ignores it if it
                    // matches the current pick.
                    DoctorInfo doctorInfo = data.getParcelableExtra("selectedExpert");
                    onAddSuccess(doctorInfo);
                    break;
                case PATIENT_RESULT://选择就诊人
                    setResult(RESULT_OK);
                    finish();
                    break;
                case ADD_EXPERT_RESULTCODE:
                    // ChoseExpertsActivity returns its pick as addDoctor, then the same workroom
                    // clearing applies.
                    DoctorInfo expert = data.getParcelableExtra("addDoctor");
                    if (null != selectedWorkRoom){
                        selectedWorkRoom = null;
                        mPublishTask.setWorkroom("");//工作室置为null
                    }
                    onAddSuccess(expert);
                    break;
                case SELECT_EXPERT_FROM_WORKROOM:
                    // A workroom pick reuses the expert card: name with member count, hospital,
                    // and a creator line shown in place of the expertise text.
                    begootat.setVisibility(View.GONE);
                    workRoomCreatorName.setVisibility(View.VISIBLE);
                    selectedWorkRoom = data.getParcelableExtra("selectedWorkRoom");
                    // Clearing the pick also means a later pick of the same expert is not ignored
                    // by onAddSuccess's same-id check.
                    mSelectExpert = null;//切换到工作室，专家置为null
                    indicator.setVisibility(View.GONE);
                    expertSelected.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(selectedWorkRoom.getGroupAvatar(), avatar, options);
                    doctorDepartment.setText(selectedWorkRoom.getGroupName()+"  ("+selectedWorkRoom.getGroupDoctorNumb()+mContext.getString(R.string.person)+")");
                    hospital.setText(selectedWorkRoom.getGroupHospital());
                    workRoomCreatorName.setText(selectedWorkRoom.getGroupCreatorName() +" "+selectedWorkRoom.getCreatorDoctorInfo().getOfficer()+" "+selectedWorkRoom.getCreatorDoctorInfo().getDepartmentName());
                    break;
            }
        }
    }

    /**
     * Never triggered by swiping, since the layout is disabled in findViewById.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Skipped while the first page is loading; start only moves when a result arrives, so a
        // second fetch would ask for the same offset.
        if (!srl.isRefreshing()) {
            DoctorInfo item = new DoctorInfo();
            // Appends a placeholder of item type 1 and turns loading off until a handler result
            // decides again.
            item.setItemType(1);
            mDatas.add(item);
            mAdapter.notifyItemInserted(mDatas.size() - 1);
            mAdapter.setCanLoadMore(false);
            loadMore();
        }
    }

    private void loadMore() {
        getRecommendExpertWithClickType(mPublishTask.getTasktype());

    }

    private void getRecommendExpertWithClickType(String tasktype) {
        Runnable getRecommendExpertsTask;
        // Types 2, 6 and 9 use the XieTong clinic query, which also sends the hospital id; other
        // types use the expert clinic query.
        if (tasktype.equals("2") || tasktype.equals("6")
                || tasktype.equals("9")) {
            getRecommendExpertsTask = new Runnable() {
                @Override
                public void run() {
                    // start is read when the runnable runs, not when it is created, and handler is
                    // passed for its get_recommend_ cases.
                    NetTool.getInstance().getXieTongClinicRecommendExperts(ExpertActivity.this, MyApplication.getInstance().accountID, MyApplication.getInstance().hospitalId,mPublishTask.getDepartmentid(), String.valueOf(start), handler);
                }
            };
        } else {
            getRecommendExpertsTask = new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getExpertClinicRecommendExperts(ExpertActivity.this, MyApplication.getInstance().accountID, mPublishTask.getDepartmentid(), String.valueOf(start), handler);
                }
            };
        }
        // Runs off the UI thread on the pool; views are only touched later in handler.
        ThreadPoolManager.getInstance().addTask(getRecommendExpertsTask);
    }

    public void publishTask() {
        // Shows loading and disables the next button until a failure or timeout message re-enables
        // it.
        showWeiXinLoading();
        nextPage.setClickable(false);
        handler.sendEmptyMessageDelayed(ERROR, 15000);
        // Chooses the call by task type: 6 and 9 have their own regional calls, every other type
        // uses the general publish, each given mPublishTask and handler.
        if (mPublishTask.getTasktype().equals("6")){//区域会诊图文
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().addRegionalImageTask(mPublishTask,
                            handler);
                }
            });
        } else if (mPublishTask.getTasktype().equals("9")){//区域心电
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().addRegionalECG(mPublishTask,
                            handler);
                }
            });
        } else {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().obtainpublishTask(mPublishTask,
                            handler);
                }
            });
        }

    }

    /*
     * 追加呼叫
     * */
    private void addAppealToTask() {
        // Same loading and button guard as publishTask; handler's addTaskAppeal_ok and
        // addTaskAppeal_fail cases are the ones that react to an appeal.
        showWeiXinLoading();
        nextPage.setClickable(false);
        handler.sendEmptyMessageDelayed(ERROR, 15000);
        ThreadPoolManager.getInstance().addTask(
                new Runnable() {
                    @Override
                    public void run() {
                        NetTool.getInstance().addTaskAppeal(mPublishTask, handler);
                    }
                });
    }
}
