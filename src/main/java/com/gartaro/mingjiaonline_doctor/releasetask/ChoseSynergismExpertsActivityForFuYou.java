/*
 * Lets a doctor pick collaborating experts by drilling down from hospital to department to a
 * doctor list, and then publishes a consultation task with one lead expert. The hospital request,
 * filtered to the ids passed in the intent, fills the hospital list. A hospital tap loads its
 * two-level departments, and a second-level tap loads up to 100 doctors. Add and remove callbacks
 * from the doctor adapter keep each row's isSelected flag and the selection in step: the static
 * ConsultActivity.selctedDoctors list (shown as removable tags) in multi-select mode, or the
 * static singleDoctorInfo when from is 1. The confirm button of the bottom dialog picks the lead
 * and hands a PublishTask to NetTool on a pool thread, which reports back through the handler.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorPageData;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.db.bean.UpAndDownHospitalBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.SynergismHosptailAdapter;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddSynergismExpertAdapterForFuYou;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DepartmentAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DialogAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.view.MyScrollView;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the doctor adapter's add/remove callbacks, an empty load-more callback, and the
 * bottom dialog's row-select callback.
 */
@SuppressWarnings("deprecation")
public class ChoseSynergismExpertsActivityForFuYou extends BaseActivity implements View.OnClickListener, AddSynergismExpertAdapterForFuYou.OnAddSuccessListener,
        AddParticipateDoctorExpertAdapter.OnLoadMoreListener, DialogAdapter.OnItemSelectListener {
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 4117;
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 4099;
    /**
     * TIME_OUT is the one message code the handler leaves queued; any other incoming message
     * clears pending TIME_OUT messages first.
     */
    public static final int TIME_OUT = 6;
    public static final int get_help_hosptail_error = 22;
    public static final int get_help_hosptail_null = 21;
    public static final int get_help_hosptail_ok = 20;
    public static final int push_fail = 13;
    /**
     * push_ok and push_fail are the codes the handler acts on: push_ok carries a Bundle with
     * taskid and tid, and push_fail carries its error text in msg.obj.
     */
    public static final int push_ok = 12;
    private ImageView back_img;
    private LinearLayout hospital_ll, department_ll;
    private TextView hospital_name_tv;
    private ListView hospital_list;
    /**
     * Backing list of the hospital adapter, so it is appended to in place rather than reassigned;
     * only getHospital fills it, with hospitals whose ids appear in hospitalList.
     */
    private List<UpAndDownHospitalBean> upHelpHospitals = new ArrayList<>();//所有医院
    private ListView first_list;
    private ListView second_list;
    private AddSynergismExpertAdapterForFuYou mAdapter;
    private DepartmentAdapter departmentAdapter;
    private DepartmentAdapter secondDepartmentAdapter;
    private TextView department_tv;
    private LinearLayout all_department_ll;
    private RecyclerView rv;
    private View mSubmit;
    /**
     * Current doctor search result. getDoctor replaces it wholesale, and each entry's isSelected
     * flag (1 or 0) mirrors whether that doctor is currently chosen.
     */
    private ArrayList<DoctorInfo> mSearchdoctorList = new ArrayList<>();
    private Intent intent;
    /**
     * Hospital whose departments getDepartment requests; it is set together with searchHospitalid
     * when a hospital row is tapped.
     */
    private String hospitalId;
    /**
     * Children of the chosen first-level department. second_list taps index straight into it, so
     * it must always match the rows given to secondDepartmentAdapter.
     */
    private ArrayList<DepartmentBeanRetrofit> childData; //二级科室列表
    /**
     * A value of 1 shows department names from getName; any other value uses getName_en.
     */
    private int setLanguageLocaleStr;
    private APIService apiService;
    private AccountInfo user;
    private SynergismHosptailAdapter adapter;
    private UpAndDownHospitalBean infoDataBean;
    /**
     * 1 means single-select mode (singleDoctorInfo); any other value means multi-select through
     * ConsultActivity.selctedDoctors.
     */
    private int from;
    /**
     * Set to true when the intent carries already-selected doctors.
     */
    private boolean Midway = false;//是否中途添加专家
    private List<DepartmentBeanRetrofit> departmentBeanRetrofitList;
    private String mComefrom;
    private String mAppel;
    /**
     * Passed to the doctor adapter through setDisableAccids when non-empty.
     */
    private ArrayList<String> alreadySelectedDoctors;
    private String tasktype;
    private LayoutInflater mInflater;
    private TagFlowLayout id_flowlayout;
    private TagAdapter tagAdapter;
    /**
     * Hospital filter for doctor requests. When it is empty, getHospital falls back to the user's
     * own hospital and the department button refuses to open.
     */
    private String searchHospitalid;
    private TextView cancle_tv;
    private TextView sure_tv;
    private View dialogView;
    private DialogAdapter dialogAdapter;
    /**
     * Candidates shown in the bottom dialog; the entry with isSelected 1 becomes the lead expert
     * on confirm.
     */
    private ArrayList<DoctorInfo> leaderDoctors;
    private ArrayList<DoctorInfo> otherDoctors;
    /**
     * Static, so the single-select choice outlives this instance; refreshList and the add/remove
     * callbacks read and write it.
     */
    public static DoctorInfo singleDoctorInfo;
    /**
     * Accid of the lead expert chosen on confirm; pushTask sends it as the task's expert.
     */
    private String expertId;
    private Dialog shenqingDialog;
    /**
     * Hospital ids from the intent. They decide which hospitals are listed and in what order, and
     * they are forwarded to the search screen.
     */
    private ArrayList<String> hospitalList;
    private int SEARCH_RESULT = 1001;
    private String editDoctorId;


    @Override
    protected void onDestroy() {
        // Only the hospital request is kept in subscription, so only it is cut off here; this
        // stops its callback from touching a destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private Subscription subscription;
    private Dialog dialog;
    private MyScrollView top_ll;
    private ListView dialog_list;

    /**
     * Loads linked hospitals once and keeps only those named in hospitalList. It returns silently
     * when no account row was found for the logged-in user name.
     */
    private void getHospital() {
        if (user == null) {
            return;
        }
        // An empty searchHospitalid means no filter yet, so the query is anchored on the user's
        // own hospital id.
        subscription = apiService.getUpAndDownHospital(MyApplication.getInstance().accountID,
                TextUtils.isEmpty(searchHospitalid) ? user.getHospitalid() : searchHospitalid)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<UpAndDownHospitalBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UpAndDownHospitalBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = e.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }

                    }


                    @Override
                    public void onNext(List<UpAndDownHospitalBean> allHospitalBeans) {
                        if (allHospitalBeans != null && allHospitalBeans.size() > 0) {
                            //去掉本医院
                            if (TextUtils.equals(mComefrom, "28")) {
                                // An explicit iterator is used so that rows can be removed during
                                // the walk without a ConcurrentModificationException.
                                Iterator<UpAndDownHospitalBean> iterator = allHospitalBeans.iterator();
                                while (iterator.hasNext()) {
                                    UpAndDownHospitalBean hospitalBean = iterator.next();
                                    if (hospitalBean.getHospitalid() == Integer.valueOf(MyApplication.getInstance().hospitalId)) {
                                        iterator.remove();
                                    }
                                }
                            }

                            //只保留传入的医院
                            if (allHospitalBeans != null && allHospitalBeans.size() > 0) {
                                // Output order follows hospitalList, not the response, and break
                                // keeps the first match. For example, hospitalList ["7","3"]
                                // against a response of 3, 5 and 7 gives rows 7 then 3; ids
                                // missing from the response are skipped.
                                List<UpAndDownHospitalBean> selctHospitalBeans = new ArrayList<>();
                                for (String hospitalid : hospitalList) {
                                    for (UpAndDownHospitalBean hospitalBean : allHospitalBeans) {
                                        if (TextUtils.equals(hospitalid, String.valueOf(hospitalBean.getHospitalid()))) {
                                            selctHospitalBeans.add(hospitalBean);
                                            break;
                                        }
                                    }
                                }


                                // The rows are appended to the list the adapter already holds, so
                                // notifyDataSetChanged alone is enough to redraw.
                                upHelpHospitals.addAll(selctHospitalBeans);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_synergism_experts);
    }


    @Override
    protected void findViewById() {
        // All intent extras are read here, before the views that depend on them (adapters, submit
        // visibility) are configured.
        intent = getIntent();
        from = intent.getIntExtra("from", 0);
        mComefrom = intent.getStringExtra("comefrom");
        mAppel = intent.getStringExtra("appel");
        top_ll = (MyScrollView) findViewById(R.id.top_ll);
        alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
        tasktype = intent.getStringExtra("tasktype");
        searchHospitalid = intent.getStringExtra("searchHospitalid");
        hospitalList = intent.getStringArrayListExtra("hospitalid");
        // ConsultActivity.selctedDoctors must already be non-null here, since its size is read and
        // the tag adapter below wraps the same list.
        Log.e("selctedDoctors", "selctedDoctors=" + ConsultActivity.selctedDoctors.size());
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);

        department_tv = (TextView) findViewById(R.id.department_tv);
        rv = (RecyclerView) findViewById(R.id.rv_add_participate_doctor);

        hospital_name_tv = (TextView) findViewById(R.id.hospital_name_tv);
        first_list = (ListView) findViewById(R.id.first_list);
        second_list = (ListView) findViewById(R.id.second_list);
        all_department_ll = (LinearLayout) findViewById(R.id.all_department_ll);
        String userName = MyApplication.getInstance().userName;
        // If this lookup returns null, getHospital does nothing and the hospital list stays empty.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);

        hospital_ll = (LinearLayout) findViewById(R.id.hospital_ll);
        department_ll = (LinearLayout) findViewById(R.id.department_ll);
        back_img = (ImageView) findViewById(R.id.back_img);

        hospital_list = (ListView) findViewById(R.id.hospital_list);
        // The adapter is built over upHelpHospitals itself, which is why getHospital mutates that
        // list instead of replacing it.
        adapter = new SynergismHosptailAdapter(mContext, upHelpHospitals, null);
        hospital_list.setAdapter(adapter);
        // Choosing a hospital hides the list, stores its id as both hospitalId and
        // searchHospitalid (for example, 15 becomes "15"), fetches its departments and shows the
        // department panel.
        hospital_list.setOnItemClickListener((adapterView, view, i, l) -> {
            infoDataBean = upHelpHospitals.get(i);
            hospital_list.setVisibility(View.GONE);
            hospital_name_tv.setText(infoDataBean.getName());
            hospitalId = searchHospitalid = infoDataBean.getHospitalid() + "";
            getDepartment();
            all_department_ll.setVisibility(View.VISIBLE);
        });
        secondDepartmentAdapter = new DepartmentAdapter(this, false);
        second_list.setAdapter(secondDepartmentAdapter);
        departmentAdapter = new DepartmentAdapter(this, true);
        first_list.setAdapter(departmentAdapter);
        first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                departmentAdapter.changeSelect(i);
                // Index i maps into departmentBeanRetrofitList because getDepartment refreshed
                // departmentAdapter with that same list.
                DepartmentBeanRetrofit departmentBeanRetrofit = departmentBeanRetrofitList.get(i);
                childData = departmentBeanRetrofit.getChildList();
                //切换语言
                if (setLanguageLocaleStr == 1) {
                    department_tv.setText(departmentBeanRetrofit.getName());
                } else {
                    department_tv.setText(departmentBeanRetrofit.getName_en());
                }
                // The second list shows the chosen department's children, or no rows when it has
                // none, so it always matches childData.
                if (childData != null && childData.size() > 0) {
                    secondDepartmentAdapter.refreshData(childData);
                } else {
                    secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                }
            }
        });
        // Tapping a second-level department loads its doctors. childData here must be the list
        // last shown in second_list.
        second_list.setOnItemClickListener((adapterView, view, i, l) ->
                getDoctor(childData.get(i).getDepartmentid())
        );
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The doctor adapter shows mSearchdoctorList; later updates go through refreshData with
        // the current list.
        mAdapter = new AddSynergismExpertAdapterForFuYou(this, mSearchdoctorList, rv);
        //接收出已经选择的医生之外需要显示置灰的医生
        if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
            // Doctors passed in by the caller are handed to the adapter as disabled entries, and
            // Midway records that experts are being added to an existing selection.
            Midway = true;
            mAdapter.setDisableAccids(alreadySelectedDoctors);
        }
        mAdapter.setComefrom(mComefrom);
        mAdapter.setAppel(mAppel);
        rv.setAdapter(mAdapter);
        // The tags render the shared ConsultActivity.selctedDoctors list, so any change to that
        // list needs tagAdapter.notifyDataChanged to show up.
        tagAdapter = new TagAdapter<DoctorInfo>(ConsultActivity.selctedDoctors) {
            @Override
            public View getView(FlowLayout parent, int position, DoctorInfo doctorInfo) {
                View flowLayout = mInflater.inflate(R.layout.item_synergism_top, id_flowlayout, false);
                TextView item_name_tv = (TextView) flowLayout.findViewById(R.id.item_name_tv);
                item_name_tv.setText(ConsultActivity.selctedDoctors.get(position).getTrueName());
                ImageView item_close_img = (ImageView) flowLayout.findViewById(R.id.item_close_img);
                item_close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured when the tag is inflated. After a removal,
                        // notifyDataChanged rebuilds every tag, so the positions stay aligned with
                        // the list.
                        String accid = ConsultActivity.selctedDoctors.get(position).getAccid();

                        // Clears the flag on any matching row in the current result before the
                        // doctor leaves the shared list, so the doctor list and the tags agree.
                        if (mSearchdoctorList.size() > 0) {
                            for (DoctorInfo doctorInfo1 : mSearchdoctorList) {
                                if (accid.equals(doctorInfo1.getAccid())) {
                                    doctorInfo1.setIsSelected(0);
                                }
                            }
                            mAdapter.refreshData(mSearchdoctorList);
                        }

                        ConsultActivity.selctedDoctors.remove(position);
                        tagAdapter.notifyDataChanged();
                    }
                });
                return flowLayout;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);

        // The dialog is built once here with whatever leaderDoctors holds at this moment; later
        // selection changes go through dialogAdapter.refreshData.
        initDialog();


    }

    private void initDialog() {
        dialogAdapter = new DialogAdapter(this, leaderDoctors, 1);
        dialogAdapter.setOnItemSelectListener(this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.synergism_dialog, null);
        dialog_list = dialogView.findViewById(R.id.doctor_list);
        cancle_tv = dialogView.findViewById(R.id.cancle_tv);
        sure_tv = dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        dialog_list.setAdapter(dialogAdapter);
        // Bottom-sheet style dialog stretched to full width and wrapped to its content height, on
        // a transparent background.
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(true); //点击外围可消失
    }

    @Override
    protected void setListener() {
        hospital_ll.setOnClickListener(this);
        department_ll.setOnClickListener(this);
        back_img.setOnClickListener(this);
        findViewById(R.id.search_ll).setOnClickListener(this);
        mSubmit = findViewById(R.id.submit_tv);
        // For comefrom "28" the submit button is hidden but still takes up its layout space
        // (INVISIBLE, not GONE), and its click listener is still attached.
        if (TextUtils.equals("28", mComefrom)) {
            mSubmit.setVisibility(View.INVISIBLE);
        } else {
            mSubmit.setVisibility(View.VISIBLE);
        }
        mSubmit.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // apiService must exist before getHospital runs, and getDepartment later uses the same
        // instance.
        apiService = RetrofitManager.getInstance().getService();
        getHospital();

    }


    //获取科室
    private void getDepartment() {
        // Each result path below dismisses this loading indicator, so it never stays up after the
        // request ends.
        showWeiXinLoading();
        apiService.getHospitalDepartment(hospitalId, MyApplication.getInstance().accountID)
                .map(new HttpResultFunc<List<DepartmentBeanRetrofit>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DepartmentBeanRetrofit>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        dissWeiXinLoading();
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            CommonUtils.showToast(ChoseSynergismExpertsActivityForFuYou.this, message);
                        }
                    }

                    @Override
                    public void onNext(List<DepartmentBeanRetrofit> departmentBeanRetrofits) {
                        dissWeiXinLoading();
                        // The list is kept so that first_list taps can index into it.
                        departmentBeanRetrofitList = departmentBeanRetrofits;
                        Log.e("departmentBeanRetrofits", "departmentBeanRetrofits=" + departmentBeanRetrofits.size());
                        if (departmentBeanRetrofitList != null && departmentBeanRetrofitList.size() > 0) {
                            // The first department is auto-highlighted and its children shown only
                            // when it has children; otherwise the second list is emptied and
                            // nothing is highlighted.
                            childData = departmentBeanRetrofitList.get(0).getChildList();
                            if (childData != null && childData.size() > 0) {
                                departmentAdapter.changeSelect(0);
                                if (setLanguageLocaleStr == 1) {

                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName());
                                } else {
                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName_en());
                                }
                                secondDepartmentAdapter.refreshData(childData);
                            } else {
                                secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                            }
                            // The first-level rows are refreshed last, after the second list
                            // already matches the highlighted department.
                            departmentAdapter.refreshData(departmentBeanRetrofitList);
                        } else {
                            // A hospital without departments shows no rows, not the previous one's.
                            departmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                            secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                        }
                    }
                });
    }


    //获取专家
    private void getDoctor(final String departmentid) {
        // Fetches one page of doctors for a department within searchHospitalid and merges in the
        // current selection flags.
        showWeiXinLoading();
        HashMap data = new HashMap();
        data.put("authType", 1); //认证类型
        data.put("departmentId", departmentid);//科室id
        data.put("hospitalId", searchHospitalid);//医院id

        // pageIndex 1 with pageSize 100 means only the first 100 doctors are ever fetched, and
        // onLoadMore does nothing to request more.
        data.put("needSelf", 0); //是否需要本人
        data.put("pageIndex", 1); //起始页
        data.put("pageSize", 100); //每页条数
        JSONObject jsonObject = new JSONObject(data);
        // The map becomes a JSON body, for example
        // {"authType":1,"departmentId":"12","hospitalId":"15","needSelf":0,"pageIndex":1,"pageSize":100}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // This uses the separate RetrofitManagerForFuYou service, not apiService, and
        // RxSchedulersHelper supplies the threading.
        RetrofitManagerForFuYou.getInstance().getService().getTaskSearchDoctor(requestBody)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<DoctorPageData>>() {
                    @Override
                    public void onCompleted() {
                        // The loading indicator is dismissed in onNext, onError and onCompleted,
                        // so a dismiss call may come when it is already hidden.
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        CommonUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase<DoctorPageData> pageData) {
                        dissWeiXinLoading();
                        // Code 0 means success; any other code, or a success without data, only
                        // shows the server message.
                        if (pageData.getCode() == 0) {
                            if (pageData.getData() != null) {

                                // Converts each response row into the app's DoctorInfo, turning
                                // numeric ids into strings with String.valueOf; for example,
                                // hospitalId 15 becomes "15".
                                ArrayList<DoctorInfo> doctorInfoList = new ArrayList<>();
                                List<DoctorPageData.DoctorInfo> list = pageData.getData().getList();
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        DoctorInfo doctorInfo = new DoctorInfo();
                                        DoctorPageData.DoctorInfo bean = list.get(i);
                                        doctorInfo.setDoctorid(bean.getDoctorId());
                                        doctorInfo.setSpecialty(bean.getSpecialty());
                                        doctorInfo.setAreaId(String.valueOf(bean.getAreaId()));
                                        doctorInfo.setHospitalId(String.valueOf(bean.getHospitalId()));
                                        doctorInfo.setDepartmentId(String.valueOf(bean.getDepartmentId()));
                                        doctorInfo.setDesc(bean.getIntroduce());
                                        doctorInfo.setTrueName(bean.getName());
                                        doctorInfo.setAvatarUrl(bean.getHeadImg());
                                        doctorInfo.setAccid(bean.getAccId());
                                        doctorInfo.setOfficer(bean.getOfficer());
                                        doctorInfo.setHospitalName(bean.getHospitalName());
                                        doctorInfo.setDepartmentName(bean.getDepartmentName());
                                        doctorInfoList.add(doctorInfo);
                                    }
                                }

                                // The reference is replaced, so the adapter only sees the new rows
                                // through the refreshData call below.
                                mSearchdoctorList = doctorInfoList;
                                //标记已选中的专家
                                if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                                    for (DoctorInfo doctorInfo1 : mSearchdoctorList) {
                                        for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                                            if (doctorInfo1.getAccid().equals(doctorInfo.getAccid())) {
                                                doctorInfo1.setIsSelected(1);
                                            }
                                        }
                                    }
                                } else {
                                    for (DoctorInfo doctorInfo1 : mSearchdoctorList) {
                                        doctorInfo1.setIsSelected(0);
                                    }
                                }

                                mAdapter.refreshData(mSearchdoctorList);
                                // Showing results hides the department panel, so reopening it
                                // takes a tap on the department button.
                                all_department_ll.setVisibility(View.GONE);
                                rv.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.showText(ChoseSynergismExpertsActivityForFuYou.this, pageData.getMsg());
                            }
                        } else {
                            CommonUtils.showToast(mContext, pageData.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the search screen triggers a re-sync of the flags from the
        // shared selection state.
        if (resultCode == RESULT_OK && requestCode == SEARCH_RESULT) {
            refreshList();
        }
    }

    /**
     * Recomputes every row's isSelected flag from singleDoctorInfo (when from is 1) or
     * ConsultActivity.selctedDoctors, then redraws both the tags and the doctor list.
     */
    private void refreshList() {
        //from为1时单选，其余多选
        if (from == 1) {
            // In single-select mode exactly the row whose accid equals singleDoctorInfo's gets 1
            // and all others get 0; with no single choice, every row is cleared.
            if (singleDoctorInfo != null) {
                if (mSearchdoctorList != null && mSearchdoctorList.size() > 0) {
                    for (DoctorInfo doctorInfo1 : mSearchdoctorList) {
                        if (singleDoctorInfo.getAccid().equals(doctorInfo1.getAccid())) {
                            doctorInfo1.setIsSelected(1);
                        } else {
                            doctorInfo1.setIsSelected(0);
                        }
                    }
                }
            } else {
                for (DoctorInfo doctorInfo1 : mSearchdoctorList) {
                    doctorInfo1.setIsSelected(0);
                }
            }
        } else {
            // In multi-select mode each row is checked for membership by accid, stopping at the
            // first match; for example, rows A, B and C with shared list [C] end up as 0, 0 and 1.
            if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                for (DoctorInfo doctorInfo1 : mSearchdoctorList) {
                    boolean isSelect = false;
                    for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                        if (doctorInfo1.getAccid().equals(doctorInfo.getAccid())) {
                            isSelect = true;
                            break;
                        }
                    }
                    if (isSelect) {
                        doctorInfo1.setIsSelected(1);
                    } else {
                        doctorInfo1.setIsSelected(0);
                    }
                }
            } else {
                for (DoctorInfo doctorInfo1 : mSearchdoctorList) {
                    doctorInfo1.setIsSelected(0);
                }
            }
        }

        tagAdapter.notifyDataChanged();
        mAdapter.refreshData(mSearchdoctorList);
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the page buttons and from the bottom dialog's confirm and cancel
        // buttons.
        switch (view.getId()) {
            case R.id.sure_tv:
                // Confirm scans the candidates. A selected one supplies expertId (the last one
                // wins, though onSelectClick allows at most one), and every other candidate goes
                // into otherDoctors, to be sent as the task's doctors.
                expertId = "";
                otherDoctors = new ArrayList<>();
                for (int i = 0; i < leaderDoctors.size(); i++) {
                    if (leaderDoctors.get(i).getIsSelected() == 1) {
                        expertId = leaderDoctors.get(i).getAccid();
                    } else {
                        otherDoctors.add(leaderDoctors.get(i));
                    }
                }
                // Without a chosen lead the dialog stays open and a hint is shown.
                if (TextUtils.isEmpty(expertId)) {
                    CommonUtils.showToast(this, getString(R.string.select_leading_experts));
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }


                showPushDialog();
                break;
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.search_ll:
                //跳转到搜索页面
                Intent searchIntent = new Intent();
                // The search screen receives the same hospital filter, and its result comes back
                // through onActivityResult with SEARCH_RESULT.
                searchIntent.setClass(mContext, SearchSynergismDoctorForFuYouActivity.class);
                searchIntent.putStringArrayListExtra("hospitalList", hospitalList);
                startActivityForResult(searchIntent, SEARCH_RESULT);
                break;
            case R.id.hospital_ll:
                // Resetting to all hospitals clears searchHospitalid, so the department button
                // refuses to open until a hospital is chosen again.
                searchHospitalid = "";
                hospital_name_tv.setText(R.string.all_hospitals);
                department_tv.setText(R.string.all_departments);
                if (hospital_list.getVisibility() == View.GONE) {
                    hospital_list.setVisibility(View.VISIBLE);
                }
                if (all_department_ll.getVisibility() == View.VISIBLE) {
                    all_department_ll.setVisibility(View.GONE);
                }
                if (rv.getVisibility() == View.VISIBLE) {
                    rv.setVisibility(View.GONE);
                }
                break;
            case R.id.department_ll:
                // The department panel needs a chosen hospital, because departments are loaded per
                // hospital.
                if (TextUtils.isEmpty(searchHospitalid)) {
                    CommonUtils.showToast(this, getString(R.string.please_choose_hospital));
                    return;
                }
                if (hospital_list.getVisibility() == View.VISIBLE) {
                    hospital_list.setVisibility(View.GONE);
                }
                if (all_department_ll.getVisibility() == View.GONE) {
                    all_department_ll.setVisibility(View.VISIBLE);
                }
                if (rv.getVisibility() == View.VISIBLE) {
                    rv.setVisibility(View.GONE);
                }
                break;
            case R.id.submit_tv:
                // Submit only closes with RESULT_OK when comefrom is "35"; for any other value the
                // tap has no effect.
                if (TextUtils.equals(mComefrom, "35")) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows a two-button dialog where the left button runs leftAction and the right button runs
     * rightFunction, each after the dialog is dismissed.
     */
    private void showAlertDialog(String title, String tipContent, String btnLeft, String btnRight, Runnable leftAction, Runnable rightFunction) {

        // The dialog is built only on the first call, so the title, text, labels and actions given
        // then stay in use; later calls just show the same dialog again.
        if (shenqingDialog == null) {
            shenqingDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int id = v.getId();
                    if (id == R.id.tv_cancel) {//取消
                        shenqingDialog.dismiss();
                        leftAction.run();
                    } else if (id == R.id.tv_queding) {//确定
                        shenqingDialog.dismiss();
                        rightFunction.run();
                    }

                }
            };
            shenqingDialog.setContentView(R.layout.zixun_relative_dialog);
            shenqingDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = shenqingDialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_title = shenqingDialog.findViewById(R.id.tv_title);
            tv_title.setText(title);
            TextView tv_zixun_tip_content = shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_zixun_tip_content.setText(tipContent);
            TextView tv_cancel = shenqingDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setBackgroundResource(R.drawable.bg_lan_yuan20);
            tv_cancel.setTextColor(Color.WHITE);
            tv_cancel.setOnClickListener(listener);
            tv_cancel.setText(btnLeft);

            TextView tv_queding = shenqingDialog.findViewById(R.id.tv_queding);
            tv_queding.setText(btnRight);
            tv_queding.setOnClickListener(listener);
        }
        // Guards against showing an already visible dialog a second time.
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }

    private String mConsultationType;
    private PublishTask mPublishTask;

    /**
     * The consultation type is set to "0" before pushing, which sends the handler down the
     * team-chat branch rather than the payment branch.
     */
    private void showPushDialog() {
        mConsultationType = "0";
        pushTask();
    }

    //推送任务
    private void pushTask() {
        showWeiXinLoading();
        // A fresh PublishTask is built on each push from expertId, otherDoctors and the static
        // values held in ConsultActivity and SynergismExpertActivity.
        mPublishTask = new PublishTask();
        //doctors以json字符串提交
        if (otherDoctors != null && otherDoctors.size() > 0) {
            // This Gson only serialises fields marked with @Expose, so only those DoctorInfo
            // fields reach the doctors JSON.
            Gson gsson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String json = gsson.toJson(otherDoctors);
            // When there are no other doctors, the doctors field is left unset rather than set to
            // an empty array.
            mPublishTask.setDoctors(json);
        }
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        // Task type "2" matches the tasktype the handler puts into the chat bundle on success.
        mPublishTask.setTasktype("2");
        mPublishTask.setMedicalid(ConsultActivity.medicalid);
        mPublishTask.setMedicalno(ConsultActivity.medicalno);
        mPublishTask.setExpert(expertId);
        mPublishTask.setAppeal(SynergismExpertActivity.appel);
        mPublishTask.setConsultationType(mConsultationType);
        //请求接口调用
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, handler);
            }
        });


    }

    /**
     * Created in a field initialiser, so the no-argument Handler binds to the looper of the thread
     * that builds the activity, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any real result cancels a pending TIME_OUT message so that it cannot fire after the
            // outcome is known.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // The loading indicator is dismissed only while the activity is still alive.
            if (!isFinishing()) {
                //关闭进度条
                dissWeiXinLoading();
            }

            switch (msg.what) {
                case push_ok://任务推送成功

                    Bundle successBundle = msg.getData();
                    String taskid = successBundle.getString("taskid");
                    String tid = successBundle.getString("tid");

                    // Type "1" opens the payment screen with a Task carrying taskid and the lead
                    // expert, returning to TaskListActivity afterwards; any other type opens the
                    // team chat for tid.
                    if (TextUtils.equals(mConsultationType, "1")) {
                        String expertid = successBundle.getString("expertid");
                        Task bean = new Task();
                        bean.setTaskid(taskid);
                        bean.setLeadingExpertId(expertId);
                        Intent intent = new Intent();
                        intent.putExtra(PayActivity.TASK_BEAN, bean);
                        intent.putExtra("backToClass", TaskListActivity.class);
                        intent.setClass(mContext, PayActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", taskid);

                        bundle.putString("tasktype", "2");
                        // Opens the team session with the new taskid and task type in the bundle,
                        // then closes this picker.
                        TeamMessageActivity.startWithBundle3(ChoseSynergismExpertsActivityForFuYou.this, tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                        finish();
                    }
                    break;
                case push_fail:
                    // For push_fail, msg.obj must be the error String.
                    CommonUtils.showToast(ChoseSynergismExpertsActivityForFuYou.this, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onAddSuccess(DoctorInfo doctorInfo, int position) {
        if (from == 1) {
            for (DoctorInfo doctorInfo1 : mSearchdoctorList) {
                doctorInfo1.setIsSelected(0);
            }
            singleDoctorInfo = doctorInfo;
            mSearchdoctorList.get(position).setIsSelected(1);
            mAdapter.refreshData(mSearchdoctorList);
        } else {
            mSearchdoctorList.get(position).setIsSelected(1);
            mAdapter.refreshData(mSearchdoctorList);
            ConsultActivity.selctedDoctors.add(doctorInfo);
            tagAdapter.notifyDataChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both adapters are created in findViewById, so the refresh is skipped if onResume arrives
        // before they exist.
        if (tagAdapter != null && mAdapter != null) {
            refreshList();
        }
    }

    @Override
    public void onReduceSuccess(DoctorInfo doctorInfo, int position) {
        if (from == 1) {
            singleDoctorInfo = null;
            mSearchdoctorList.get(position).setIsSelected(0);
            mAdapter.refreshData(mSearchdoctorList);
        } else {
            if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator();
                while (iterator.hasNext()) {
                    DoctorInfo doctorInfo0 = iterator.next();
                    if (doctorInfo.getAccid().equals(doctorInfo0.getAccid())) {
                        iterator.remove();
                    }
                }
            }
            mSearchdoctorList.get(position).setIsSelected(0);
            mAdapter.refreshData(mSearchdoctorList);
            tagAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onSelectClick(int position) {
        for (int i = 0; i < leaderDoctors.size(); i++) {
            DoctorInfo doctorInfo0 = leaderDoctors.get(i);
            if (i == position) {
                if (doctorInfo0.getIsSelected() == 1) {
                    doctorInfo0.setIsSelected(0);
                } else {
                    doctorInfo0.setIsSelected(1);
                }
            } else {
                doctorInfo0.setIsSelected(0);
            }

        }
        dialogAdapter.refreshData(leaderDoctors);
    }

    @Override
    public void onLoadMore() {

    }
}
