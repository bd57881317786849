/*
 * Screen for picking experts to invite. It loads the logged-in user's hospital departments into
 * two linked lists, fetches the doctors of a tapped sub-department, and shows them in a
 * RecyclerView that can mark each one selected. The selection lives in the static
 * CreateExpertGroupActivity.selctedDoctors list. Add and remove callbacks from the doctor adapter,
 * the close icons on the tag row, and the result of the search screen all change that list. After
 * each change the isSelected flags of the visible doctors are matched to it by accid, and the tag
 * row is redrawn from it.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.CreateExpertGroupActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddSynergismExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DepartmentAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description：选择邀请的专家界面
 */

public class CreateExpertChooseDoctor extends BaseActivity implements View.OnClickListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener, AddSynergismExpertAdapter.OnAddSuccessListener{
    private APIService apiService;
    private TextView et_content;
    private TagFlowLayout id_flowlayout;
    private LayoutInflater mInflater;
    private TagAdapter tagAdapter;
    private TextView submit_tv;
    private ImageView back_img;
    private LinearLayout department_ll,all_department_ll;
    private TextView department_tv;
    /**
     * Message id for a timeout. The handler treats it apart from the two result ids when clearing
     * pending messages.
     */
    public static final int TIME_OUT = 6;
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 0x1003; // 获取邀请列表成功结果事件ID
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 0x1015; // 获取邀请列表失败事件ID
    /**
     * Doctors of the last fetched department. It starts empty and is replaced whole on each
     * successful fetch, while clickPosition values from the adapter index into it.
     */
    private ArrayList<DoctorInfo> mSearchdoctorList = new ArrayList<DoctorInfo>();// 搜索列表
    private ListView first_list,second_list;
    private DepartmentAdapter departmentAdapter,secondDepartmentAdapter;
    private List<DepartmentBeanRetrofit> departmentBeanRetrofitList;
    /**
     * Children of the top-level department picked last. Positions in the second list index this
     * list, so it must be replaced whenever the second list is refilled.
     */
    private ArrayList<DepartmentBeanRetrofit> childData;
    /**
     * A value of 1 shows department names from getName; any other value uses getName_en.
     */
    private int setLanguageLocaleStr;//当前语言环境；
    private AddSynergismExpertAdapter mAdapter;
    private String mYiyuan;
    private AccountInfo user;
    private RecyclerView rv;
    private TextView hospital_name_tv;
    private String hospitalid;
    /**
     * Accids passed in through the "selecteddoctors" extra, which the adapter shows as already
     * chosen and not selectable.
     */
    private ArrayList<String> alreadySelectedDoctors;
    /**
     * Receives the result of getDoctor on the main thread. NetTool is handed this handler, and a
     * message with any id dismisses the loading dialog shown by getDoctor.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops late results once the activity is gone, so no views of a destroyed screen are
            // touched.
            if (isDestroyed()) return;
            // A real result cancels any queued TIME_OUT message, so a timeout cannot fire after
            // the data has arrived.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            dissWeiXinLoading();
            switch (msg.what) {
                case OBTAIN_DOCTOR_LIST_SUCCESS:
                    // Replaces the list reference, so later index lookups such as onAddSuccess use
                    // this new list, not the one the adapter was built with.
                    mSearchdoctorList = (ArrayList<DoctorInfo>) msg.obj;
                    // For example, with fetched [A, B, C] and selected [B], only B is set to 1
                    // here; A and C are not touched in this branch.
                    if (CreateExpertGroupActivity.selctedDoctors!=null&&CreateExpertGroupActivity.selctedDoctors.size()>0){
                        for (DoctorInfo info:mSearchdoctorList){
                            for (DoctorInfo doctorInfo:CreateExpertGroupActivity.selctedDoctors){
                                if (info.getAccid().equals(doctorInfo.getAccid())){
                                    info.setIsSelected(1);
                                }
                            }
                        }
                    }else {
                        for (DoctorInfo info:mSearchdoctorList){
                            info.setIsSelected(0);
                        }
                    }
                    // Swaps the department picker for the doctor list once results are shown.
                    mAdapter.refreshData(mSearchdoctorList);
                    all_department_ll.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_fail:
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Request code linking the search screen's result back to onActivityResult.
     */
    private int SEARCH_RESULT = 1001;


    /**
     * Only an OK result from the search screen is handled. It re-derives every visible doctor's
     * flag from the shared selection, because the search screen works on that same static list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==SEARCH_RESULT){
            // For example, with visible [A, B] and selected [B], A becomes 0 and B becomes 1; with
            // an empty selection, both become 0.
            if (CreateExpertGroupActivity.selctedDoctors!=null&&CreateExpertGroupActivity.selctedDoctors.size()>0){
                for (DoctorInfo info:mSearchdoctorList){
                    boolean isexit=false;
                    for (DoctorInfo doctorInfo:CreateExpertGroupActivity.selctedDoctors){
                        if (info.getAccid().equals(doctorInfo.getAccid())){
                            isexit=true;
                            break;
                        }
                    }
                    if (isexit){
                        info.setIsSelected(1);
                    }else {
                        info.setIsSelected(0);
                    }
                }
            }else {
                for (DoctorInfo info:mSearchdoctorList){
                    info.setIsSelected(0);
                }
            }
            // Redraws the tag row, since its adapter reads the shared list directly.
            tagAdapter.notifyDataChanged();
            mAdapter.refreshData(mSearchdoctorList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                onBackPressed();
                break;
            // Tapping the department header switches back from the doctor list to the two
            // department columns. Each view is only changed when it is not already in the target
            // state.
            case R.id.department_ll:
                if (all_department_ll.getVisibility()==View.GONE){
                    all_department_ll.setVisibility(View.VISIBLE);
                }
                if (rv.getVisibility()==View.VISIBLE){
                    rv.setVisibility(View.GONE);
                }
                break;
            case R.id.submit_tv:
                finish();
                break;
            case R.id.search_ll:
                // Reuses this activity's own intent with a new target class, so the extras this
                // screen received are passed on to the search screen.
                Intent intent= getIntent();
                intent.setClass(mContext, SearchExpertGroupDoctorActivity.class);
                // The "selecteddoctors" extra is added only when there is at least one accid.
                if(alreadySelectedDoctors!=null&&alreadySelectedDoctors.size()>0){
                    intent.putExtra("selecteddoctors",alreadySelectedDoctors);
                }
                intent.putExtra("isTaskBefore",true);
                intent.putExtra("comefrom","expert");
                startActivityForResult(intent,SEARCH_RESULT);
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_inhospital_experts);
    }

    /**
     * 获取当前登录人所在的医院的科室
     */
    private void getDepartment() {
        // Without a logged-in account there is no hospital id, so no request is made and both
        // department columns stay empty.
        if(user==null){
            return;
        }
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // onNext and onError may touch views directly.
        apiService.getHospitalDepartment(user.getHospitalid(), MyApplication.getInstance().accountID)
                .map(new HttpResultFunc<List<DepartmentBeanRetrofit>>())
                .subscribeOn(Schedulers.io())//网络请求运行在IO线程
                .observeOn(AndroidSchedulers.mainThread())//主线程处理请求结果
                .subscribe(new Observer<List<DepartmentBeanRetrofit>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                        // Errors without a message end silently, with no toast.
                        if (!TextUtils.isEmpty(message)) {
                            CommonUtils.showToast(CreateExpertChooseDoctor.this, message);
                        }
                    }

                    @Override
                    public void onNext(List<DepartmentBeanRetrofit> departmentBeanRetrofits) {
                        departmentBeanRetrofitList=departmentBeanRetrofits;
                        Log.e("departmentBeanRetrofits", "departmentBeanRetrofits="+departmentBeanRetrofitList.size());
                        //获取到科室数据之后展示第一个的数据
                        if(departmentBeanRetrofitList!=null&&departmentBeanRetrofitList.size()>0){
                            // The first top-level department's children fill the second column at
                            // once, so the user can pick a sub-department without tapping the
                            // first column.
                            childData = departmentBeanRetrofitList.get(0).getChildList();
                            if (childData!=null&&childData.size()>0){
                                // The first entry is highlighted and its name shown only when it
                                // has children. Otherwise the header keeps its current text and
                                // the second column is not filled.
                                departmentAdapter.changeSelect(0);
                                if (setLanguageLocaleStr == 1) {
                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName());
                                } else {
                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName_en());
                                }
                                secondDepartmentAdapter.refreshData(childData);
                            }
                            // The first column is filled whenever the list is non-empty, whether
                            // or not the first entry has children.
                            departmentAdapter.refreshData(departmentBeanRetrofitList);
                        }

                    }
                });

    }

    /**
     * Binds all views and builds the three adapters. getDepartment and the click handlers depend
     * on them, so this must run before processLogic.
     */
    @Override
    protected void findViewById() {
        et_content = (TextView) findViewById(R.id.et_content);
        et_content.setHint(R.string.search_for_doctor);
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        submit_tv.setText(R.string.queding_ok);
        back_img = (ImageView) findViewById(R.id.back_img);
        department_ll = (LinearLayout) findViewById(R.id.department_ll);
        rv = (RecyclerView) findViewById(R.id.rv_add_participate_doctor);
        department_tv = (TextView) findViewById(R.id.department_tv);
        first_list = (ListView) findViewById(R.id.first_list);
        second_list = (ListView) findViewById(R.id.second_list);
        hospital_name_tv = (TextView) findViewById(R.id.hospital_name_tv);
        //获取到登录人信息
        String loginId = MyApplication.getInstance().userName;
        // Reads the account from the local database by login name. hospitalid stays null when no
        // account is found, and that null is passed into every doctor request.
        user  = AccountInfoDbHelper.getInstance().getAccountInfo(loginId, mContext);
        //如果登录账号不为空，则取出所属医院
        if(user!=null){
            hospital_name_tv.setText(user.getHospital().getName());
            hospitalid = user.getHospitalid();
        }
        // The language is read once here and not re-read, so names keep this language until the
        // screen is rebuilt.
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        all_department_ll = (LinearLayout) findViewById(R.id.all_department_ll);
        // The two columns share one adapter class. The boolean is true only for the first column,
        // which is also the only one highlighted through changeSelect.
        secondDepartmentAdapter=new DepartmentAdapter(this,false);
        second_list.setAdapter(secondDepartmentAdapter);
        departmentAdapter=new DepartmentAdapter(this,true);
        first_list.setAdapter(departmentAdapter);
        first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                departmentAdapter.changeSelect(position);
                // Indexes the list set by getDepartment, which lines up with the first column
                // because that column was filled from this same list.
                DepartmentBeanRetrofit departmentBeanRetrofit = departmentBeanRetrofitList.get(position);
                childData = departmentBeanRetrofit.getChildList();
                if (setLanguageLocaleStr == 1) {
                    department_tv.setText(departmentBeanRetrofit.getName());
                } else {
                    department_tv.setText(departmentBeanRetrofit.getName_en());
                }
                // The second column shows the chosen department's children, or is cleared when it has none.
                if (childData!=null&&childData.size()>0){
                    secondDepartmentAdapter.refreshData(childData);
                } else {
                    secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                }

            }
        });
        second_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the department id of the tapped child and starts the doctor fetch. The
                // result arrives later through mHandler.
                String departmentid = childData.get(position).getDepartmentid();
                getDoctor(departmentid);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty list. Later data reaches it only through refreshData.
        mAdapter = new AddSynergismExpertAdapter(this,mSearchdoctorList,rv);
        Intent intent=getIntent();
        //取出已经选择的医生的accid放到adpter中，这些医生是不能再选择的，只起一个展示图标的作用
        if (intent.hasExtra("selecteddoctors")){
            // The accids are stored so the search button can pass them on, and handed to the
            // adapter only when non-empty.
            alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
            if (alreadySelectedDoctors!=null&&alreadySelectedDoctors.size()>0){
                mAdapter.setDisableAccids(alreadySelectedDoctors);
            }
        }
        rv.setAdapter(mAdapter);


        // The tag row is bound to the static selection list itself, so adding to or removing from
        // that list followed by notifyDataChanged is enough to redraw it.
        tagAdapter = new TagAdapter<DoctorInfo>(CreateExpertGroupActivity.selctedDoctors) {
            @Override
            public View getView(FlowLayout parent, final int position, DoctorInfo doctorTypes) {
                View view = mInflater.inflate(R.layout.item_synergism_top, id_flowlayout, false);
                TextView item_name_tv = view.findViewById(R.id.item_name_tv);
                item_name_tv.setText(CreateExpertGroupActivity.selctedDoctors.get(position).getTrueName());
                ImageView item_close_img = view.findViewById(R.id.item_close_img);
                item_close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The accid is read before the entry is removed below, because removal
                        // shifts every later position down by one.
                        String accid = CreateExpertGroupActivity.selctedDoctors.get(position).getAccid();
                        // Visible doctors with that accid are unmarked and redrawn first, so the
                        // doctor list and the tags agree after removal.
                        if (mSearchdoctorList.size()>0){
                            for (DoctorInfo info:mSearchdoctorList){
                                if (accid.equals(info.getAccid())){
                                    info.setIsSelected(0);
                                }
                            }
                            mAdapter.refreshData(mSearchdoctorList);
                        }
                        CreateExpertGroupActivity.selctedDoctors.remove(position);
                        tagAdapter.notifyDataChanged();
                    }
                });
                return view;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);

    }

    /**
     * The search row has no field; its view is looked up here only to attach this activity as its
     * listener.
     */
    @Override
    protected void setListener() {
        back_img.setOnClickListener(this);
        department_ll.setOnClickListener(this);
        submit_tv.setOnClickListener(this);
        findViewById(R.id.search_ll).setOnClickListener(this);
    }

    /**
     * Shows the loading dialog, then runs the fetch on the pool thread, off the main thread.
     * Success or failure comes back as an OBTAIN_DOCTOR_LIST_SUCCESS or
     * OBTAIN_DOCTOR_LIST_DATA_fail message to mHandler, which dismisses the dialog.
     */
    private void getDoctor(final String selectDepartmentId){
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // 请求该科室的医生列表
                NetTool.getInstance()
                        .obtainDoctorList("1", "",
                                null, null, hospitalid,
                                selectDepartmentId, "","", MyApplication.getInstance().accountID, false,
                                mHandler, true,"",mYiyuan);
            }
        });

    }

    @Override
    protected void processLogic() {
        // The service must be assigned before getDepartment, which calls it straight away.
        apiService = RetrofitManager.getInstance().getService();
        getDepartment();
    }


    @Override
    public void onLoadMore() {


    }

    /**
     * clickPosition indexes mSearchdoctorList, so it must come from the adapter showing that same
     * list. The doctor is marked and then appended to the shared selection, and both views are
     * refreshed.
     */
    @Override
    public void onAddSuccess(DoctorInfo doctorInfo, int clickPosition) {
        mSearchdoctorList.get(clickPosition).setIsSelected(1);
        mAdapter.refreshData(mSearchdoctorList);
        CreateExpertGroupActivity.selctedDoctors.add(doctorInfo);
        tagAdapter.notifyDataChanged();

    }

    /**
     * Removes every entry whose accid matches, not just the first. It then unmarks the doctor at
     * clickPosition and refreshes both views.
     */
    @Override
    public void onReduceSuccess(DoctorInfo doctorInfo, int clickPosition) {
        if (CreateExpertGroupActivity.selctedDoctors!=null&&CreateExpertGroupActivity.selctedDoctors.size()>0){
            // The explicit iterator lets entries be removed during the loop; removing through the
            // list inside a for-each loop would throw ConcurrentModificationException.
            for (Iterator iterator = CreateExpertGroupActivity.selctedDoctors.iterator(); iterator.hasNext(); ) {
                DoctorInfo info = (DoctorInfo) iterator.next();
                if (doctorInfo.getAccid().equals(info.getAccid())) {
                    iterator.remove();
                }
            }
        }
        mSearchdoctorList.get(clickPosition).setIsSelected(0);
        mAdapter.refreshData(mSearchdoctorList);
        tagAdapter.notifyDataChanged();
    }

}
