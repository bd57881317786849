/*
 * Lets the user pick patients from their own list and add them to one group. On start it reads the
 * target group from the intent and loads the patient list once from the server. It sorts that list
 * by initials and hands the same list to the adapter and the side letter index. Tapping a row
 * marks that patient selected and appends it to notesList, which the flow layout shows as tags;
 * tapping a tag unselects the matching patients and removes the tag. Typing filters names into
 * resultList for display, and confirming sends the selected ids to one of two endpoints chosen by
 * group type.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupPatientBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class AddPatientActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnKeyListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rvPatinet;
    private ImageView imgDelete;
    private EditText et_shuru;
    private AddPatientAdapter patientAdapter;
    private int groupId;
    private String accountID;
    private View emptyView;
    private View headView;
    private String groupname;
    private String grouptype;
    private APIService apiService;
    private SideIndex sideIndex;
    private Subscription netSubscription;
    private PatientItemDecoration patientItemDecoration;
    private View searchEmptyView;
    private TextView tvTips;
    private CusTagAdapter tagAdapter;
    private CusTagFlowLayout autoFlowLayout;
    private List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> notesList; // 已选择的标签列表
    private List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> dataList; // 患者列表数据
    private List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> resultList; // 搜索结果列表数据
    private SideView sideview;

    @Override
    protected void loadViewLayout() {
        // The keyboard stays hidden when the screen opens, and the window pans rather than resizes
        // when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_patient);
        notesList = new ArrayList<>();
        dataList = new ArrayList<>();
        resultList = new ArrayList<>();

        groupname = getIntent().getStringExtra("groupname");
        // -10086 is the value used when the intent has no groupId; addMember refuses to send while
        // groupId still holds it.
        groupId = getIntent().getIntExtra("groupId", -10086);
        grouptype = getIntent().getStringExtra("grouptype");
    }

    @Override
    protected void findViewById() {
        accountID = MyApplication.getInstance().accountID;
        emptyView =  LayoutInflater.from(this).inflate(R.layout.patient_emptyview, null, false);
        searchEmptyView =  LayoutInflater.from(this).inflate(R.layout.search_patient_emptyview, null, false);
        tvTips = searchEmptyView.findViewById(R.id.tvTips);

        ImageView imgHitLetter = findViewById(R.id.img_hit_letter);//背景弹出框
        TextView tvHitLetter = findViewById(R.id.tv_hit_letter);//弹出的字母（A,B,C,D...）

        rvPatinet = findViewById(R.id.rvPatinet);//患者列表
        sideview = findViewById(R.id.sideview);//字母（A,B,C,D...）

        // At this point the adapter holds the same empty dataList instance. prefetchDataFromNet
        // later assigns a new list to the field, so that list has to be pushed again to the
        // adapter and to sideIndex.
        patientAdapter = new AddPatientAdapter(R.layout.item_add_patient, dataList, groupname);
        rvPatinet.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        // Keeps the header visible while the empty view is shown.
        patientAdapter.setHeaderAndEmpty(true);
        rvPatinet.setAdapter(patientAdapter);

        patientItemDecoration = new PatientItemDecoration(this);
        rvPatinet.addItemDecoration(new PatientItemDecoration(this));

        // The RecyclerView is passed as parent only so the header gets matching layout params; the
        // adapter attaches it itself.
        headView = LayoutInflater.from(this).inflate(R.layout.head, rvPatinet, false);
        patientAdapter.addHeaderView(headView);

        autoFlowLayout = (CusTagFlowLayout) findViewById(R.id.id_flowlayout);
        et_shuru = (EditText) findViewById(R.id.et_shuru);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        et_shuru.addTextChangedListener(this);

        // Tags are drawn straight from notesList, so each change to notesList must be followed by
        // notifyDataChanged to redraw them.
        tagAdapter = new CusTagAdapter<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean>(notesList) {
            @Override
            public View getView(FlowLayout parent, int i, GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean s) {
                @SuppressLint("InflateParams")
                View view = LayoutInflater.from(AddPatientActivity.this).inflate(R.layout.item_notes2, null, false);
                TextView textView = view.findViewById(R.id.tvName);
                textView.setText(s.getUserName());

                return view;
            }
        };

        // A tag is matched to patients by both user name and user number. Rows with a null name
        // are never matched. The loop does not stop at the first hit, so every matching entry in
        // dataList is unselected.
        autoFlowLayout.setOnTagClickListener((view, position, parent) -> {

            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getUserName() != null && dataList.get(i).getUserName().equals(notesList.get(position).getUserName())
                        && dataList.get(i).getUserNo().equals(notesList.get(position).getUserNo())) {
                    dataList.get(i).setSelect(false);
                    patientAdapter.notifyDataSetChanged();
                }
            }
            // The removal comes after the loop because the loop still reads
            // notesList.get(position).
            notesList.remove(position);
            tagAdapter.notifyDataChanged();
            return false;
        });
        autoFlowLayout.setAdapter(tagAdapter);

        // SideIndex starts with the empty list and receives the sorted list through setDataList
        // after the fetch.
        sideIndex = new SideIndex(rvPatinet, sideview, tvHitLetter, imgHitLetter, dataList);
        sideIndex.show();

    }

    @Override
    protected void setListener() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.tvSure).setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        et_shuru.setOnKeyListener(this);
        patientAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        apiService = RetrofitManager.getInstance().getService();
        prefetchDataFromNet();
    }

    private void prefetchDataFromNet() {
        // Cancels any request still in flight, so only one fetch can deliver results.
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
        showWeiXinLoading();
        netSubscription = apiService.getMyPatients2(accountID, "ADD_GROUP", "", "")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<GroupPatientBean>>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        // Clearing the data leaves only the header and the no-patients empty view.
                        patientAdapter.setNewData(null);
                        patientAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void onNext(ResponseBase<GroupPatientBean> groupPatientBeanResponseBase) {
                        dissWeiXinLoading();
                        try {
                            patientAdapter.setEmptyView(emptyView);
                            // The field is replaced with the server's list. Any null along
                            // getData().getMyPatients(), or a null initial during sorting, throws
                            // a NullPointerException that the catch below handles by clearing the
                            // list.
                            dataList = groupPatientBeanResponseBase.getData().getMyPatients().getMyPatientVoRespList();
                            Collections.sort(dataList, new Comparator<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean>() {
                                @Override
                                public int compare(GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean o1, GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean o2) {
                                    // Entries are ordered by plain String comparison of initials,
                                    // so "B" sorts before "L", and every uppercase letter sorts
                                    // before any lowercase one.
                                    return o1.getInitials().compareTo(o2.getInitials());
                                }
                            });
                            // Adapter and side index get the new reference before setNewData shows
                            // it, so both index the same sorted list.
                            patientAdapter.setDataList(dataList);
                            sideIndex.setDataList(dataList);
                            patientAdapter.setNewData(dataList);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            patientAdapter.setNewData(null);
                            patientAdapter.setEmptyView(emptyView);
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgDelete:
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the text is cleared. Setting the text to "" fires
                // afterTextChanged with length 0, which restores the full list.
                manager.hideSoftInputFromWindow(et_shuru.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                et_shuru.setText("");
                break;
            case R.id.tvSure:
                addMember();
                break;
        }
    }

    private void addMember() {
        // Nothing is sent when no patient is selected or when the intent gave no groupId.
        if (notesList == null || notesList.size() <= 0 || groupId == -10086) {
            ToastUtils.showText(AddPatientActivity.this, "请添加患者");
            return;
        }
        showWeiXinLoading();
        // Builds a comma-separated id string, e.g. ids 12 and 7 give "12,7,". The substring call
        // then drops the trailing comma. The guard above ensures there is at least one id, so the
        // length is never zero here.
        String updatePatientId = "";
        List<Integer> list = new ArrayList<>();
        for (GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean bean : notesList) {
            updatePatientId = updatePatientId + bean.getId() + ",";
            list.add(Integer.valueOf(bean.getId()));
        }
        updatePatientId = updatePatientId.substring(0, updatePatientId.length() - 1);

        // The "DEFAULT" group type goes to addToDefaultGroup, which takes no groupId. Every other
        // type goes to addMember with groupId.
        if (grouptype.equals("DEFAULT")) {
            apiService.addToDefaultGroup(MyApplication.getInstance().accountID, updatePatientId)
                    .compose(RxSchedulersHelper.applySchedulersImmediately())
                    .subscribe(new Subscriber<ResponseBase>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dissWeiXinLoading();
                            ToastUtils.showText(AddPatientActivity.this, "添加失败，请稍后重试");
                        }

                        @Override
                        public void onNext(ResponseBase responseBase) {
                            dissWeiXinLoading();
                            try {
                                // Code 200 shows success and closes the screen. Any other code
                                // shows the server's message, and the selection is kept so the
                                // user can retry.
                                if (responseBase.getCode() == 200) {
                                    ToastUtils.showText(AddPatientActivity.this, "添加成功");
                                    finish();
                                } else {
                                    ToastUtils.showText(AddPatientActivity.this, responseBase.getMessage());
                                }

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            apiService.addMember(MyApplication.getInstance().accountID, groupId, updatePatientId)
                    .compose(RxSchedulersHelper.applySchedulersImmediately())
                    .subscribe(new Subscriber<ResponseBase>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dissWeiXinLoading();
                            ToastUtils.showText(AddPatientActivity.this, "添加失败，请稍后重试");
                        }

                        @Override
                        public void onNext(ResponseBase responseBase) {
                            dissWeiXinLoading();
                            try {
                                if (responseBase.getCode() == 200) {
                                    ToastUtils.showText(AddPatientActivity.this, "添加成功");
                                    finish();
                                } else {
                                    ToastUtils.showText(AddPatientActivity.this, responseBase.getMessage());
                                }

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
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
        // Empty text restores the full list, hides the clear button and swaps back to the
        // no-patients empty view. It also re-adds the divider decoration that filtering removed.
        if (editable.length() == 0) {
            imgDelete.setVisibility(View.GONE);
            patientAdapter.setShowDivider(false);
            patientAdapter.setNewData(dataList);
            patientAdapter.setEmptyView(emptyView);
            rvPatinet.addItemDecoration(patientItemDecoration);
            resultList.clear();
        } else {
            imgDelete.setVisibility(View.VISIBLE);
            // While filtering, the decoration at index 0 is removed, so the result rows use the
            // adapter's own divider (setShowDivider(true)) instead.
            if (rvPatinet.getItemDecorationCount() > 0) {
                rvPatinet.removeItemDecorationAt(0);
            }
            resultList.clear();
            // Matching is a case-sensitive substring test on the trimmed text; for example "Li"
            // matches "Li Wei" but not "li wei". Patients with a null name never appear in
            // results.
            for (GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean listBean : dataList) {
                String str = et_shuru.getText().toString().trim();
                if (listBean.getUserName() != null && listBean.getUserName().contains(str)) {
                    resultList.add(listBean);
                }
            }

            patientAdapter.setShowDivider(true);
            patientAdapter.setNewData(resultList);
            imgDelete.setVisibility(View.VISIBLE);
            // Sets the message for searchEmptyView, which onKey installs once the user presses a
            // key with text present.
            tvTips.setText(String.format("未找到“%s”的相关患者", editable.toString().trim()));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 只处理抬起事件，避免同一次按键重复执行两次过滤操作
        if ((event.getAction() == KeyEvent.ACTION_UP) && event.hasNoModifiers() && et_shuru.getText().toString().length() > 0) {
            // Any unmodified key release with text present switches the empty view to the search
            // variant. Only Enter and Search go on to rerun the filter and consume the event.
            // Other keys return false so the EditText still handles them.
            patientAdapter.setEmptyView(searchEmptyView);
            //修改回车键功能
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                //搜索患者
                imgDelete.setVisibility(View.VISIBLE);
                if (rvPatinet.getItemDecorationCount() > 0) {
                    rvPatinet.removeItemDecorationAt(0);
                }
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(et_shuru.getWindowToken(), 0);
                resultList.clear();
                for (GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean listBean : dataList) {
                    String str = et_shuru.getText().toString().trim();
                    if (listBean.getUserName() != null && listBean.getUserName().contains(str)) {
                        resultList.add(listBean);
                    }
                }

                patientAdapter.setShowDivider(true);
                patientAdapter.setNewData(resultList);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes resultList whenever it has entries, and dataList otherwise. A search
        // hit is mapped back to dataList by name and user number, because selection state lives on
        // the dataList entries.
        int index = -1;
        if (resultList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (!resultList.get(position).getUserName().equals(dataList.get(i).getUserName()) ||
                        !resultList.get(position).getUserNo().equals(dataList.get(i).getUserNo())) {
                    continue;
                }
                index = i;
                break;
            }

            if (index != -1) {

                // An already selected patient is left alone, so tapping a row never unselects it;
                // that only happens by tapping its tag. After this guard the toggle below always
                // sets the flag to true.
                if (dataList.get(index).isSelect()) {
                    return;
                }

                dataList.get(index).setSelect(!dataList.get(index).isSelect());
                if (dataList.get(index).isSelect()) {
                    notesList.add(dataList.get(index));
                    tagAdapter.notifyDataChanged();
                }
            }

        } else {
            if (dataList.get(position).isSelect()) {
                return;
            }
            dataList.get(position).setSelect(!dataList.get(position).isSelect());
            if (dataList.get(position).isSelect()) {
                notesList.add(dataList.get(position));
                tagAdapter.notifyDataChanged();
            }
        }
        // Rebinds the rows so the check icon reflects the new selection.
        patientAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the patient-list request so its callbacks cannot touch views after the screen is
        // destroyed.
        if(netSubscription != null && !netSubscription.isUnsubscribed()){
            netSubscription.unsubscribe();
        }
    }
}
