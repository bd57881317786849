/*
 * Lets a doctor select meeting members from a hospital's departments and doctors, loaded from the
 * server, either by whole entry or one by one through a name search, and keeps the shared
 * selection in MeetingActivity's static fields. A selection change follows one order: the bottom
 * avatar adapter is edited, getSelectAllid copies its contacts into itemselectAccid, that list is
 * assigned to MeetingActivity.selectAccid, checkStatus recomputes each entry's state and the
 * select-all state, and the list adapters are refreshed. The search keeps three index-aligned
 * lists with their own states. Results go back to the caller through the extras "finish",
 * "finishFinish" and "isback"; when editing, a background request is started and its replies reach
 * the handler.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.listview.ListViewForScrollView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact_selector.adapter.ContactLongRangeSelectAvatarAdapter;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.LongRangeHospitalDoctorBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.SearchMemberAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.LongRangeMyHospitalAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.MeetingActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Gets row taps from LongRangeMyHospitalAdapter through onItemSelect and view clicks through
 * onClick.
 */
public class LongRangeMyHopitalActivity extends UI implements View.OnClickListener,LongRangeMyHospitalAdapter.OnItemSelectListener {
    /**
     * Message code that the handler drops from its queue whenever any other code arrives; this
     * class never posts it itself.
     */
    public static final int TIME_OUT = 99;
    private TextView title_tv,my_hospital_tv,my_contact_tv,add_member_tv;
    private LinearLayout all_ll,first_department;
    private HorizontalScrollView middle_hz;
    private APIService service;
    private ImageView select_img,add_member_img;
    /**
     * hospitalid starts empty and is set in initView only when from is "0" or "1"; otherwise
     * initData sends the empty string.
     */
    private String doctorid,hospitalid = "",from,type,hospitalName;
private EditText et_search_input;
    private Intent intent;
    private RelativeLayout rlCtrl;
    private ListViewForScrollView classify_list,search_list;
    private Button btnSelect;
    private LongRangeMyHospitalAdapter adapter;
    /**
     * Entries from the server; index i here matches index i in selectData and the row order the
     * list adapter gets.
     */
    private List<LongRangeHospitalDoctorBean> doctorBeanList;
    /**
     * Request code for the department screen; onActivityResult acts only on results that carry it.
     */
    private int BACK_RESULT = 7;
    /**
     * Per-entry state rebuilt by checkStatus: 0 no doctor selected, 1 every doctor selected, 2
     * some.
     */
    private List<Integer> selectData;
    private List<LongRangeHospitalDoctorBean.DepartmentsBean> departmentsBeans;
    /**
     * allSearchMembers holds every doctor of every entry and is refilled by checkStatus for
     * searching; doctorsBeans is scratch space overwritten by the per-entry helpers.
     */
    private List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctorsBeans,allSearchMembers;
    /**
     * Filled by getSelectAllid and then assigned, as the list object itself, to
     * MeetingActivity.selectAccid, so both names refer to one list and later refills change what
     * MeetingActivity sees.
     */
    private ArrayList<String> itemselectAccid;
    private int itemCount;
    /**
     * Select-all state with the same codes as selectData, set by checkStatus and by the all_ll
     * click.
     */
    private int allStatus;
    /**
     * Accids of the current search hits; searchSelectMembers holds the matching beans and
     * searchSelectData their states, all aligned by index.
     */
    private List<String> searchMember;
    private SearchMemberAdapter searchAdapter;
    private List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> searchSelectMembers;
    /**
     * Per search row: 0 unselected, 1 selected, 2 already in the meeting being edited and not
     * toggleable.
     */
    private List<Integer> searchSelectData;


    //gridview适配器
    private ContactLongRangeSelectAvatarAdapter selectAvatarAdapter;

    //显示用户选中的gridview
    private GridView imageSelectedGridView;

    private HorizontalScrollView scrollViewSelected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_range_myhospital);
        CommonUtils.setLightStatusIcon(this);
        // initView must run first, because it creates the lists, adapters and service that
        // initData uses.
        initView();
        initData();
    }

    private boolean allSelect=false;
    /**
     * Requests the entries for doctorid and hospitalid on an io thread and delivers them on the
     * main thread. On success the response replaces doctorBeanList, and checkStatus rebuilds
     * selectData and the search pool before the adapter refresh, so rows and states stay aligned
     * by index. A null response leaves the screen unchanged.
     */
    private void initData() {
      service.getLongRangeHospitalDoctor("0",doctorid,hospitalid).map(new HttpResultFunc<List<LongRangeHospitalDoctorBean>>()).
              subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
              observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<LongRangeHospitalDoctorBean>>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(final Throwable e) {
              // The reconnect callback's sure branch does nothing; cancel shows the exception
              // message.
              HttpExceptionUtil.retrofitException(e, LongRangeMyHopitalActivity.this, new HttpExceptionUtil.IReconnect() {
                  @Override
                  public void sure() {

                  }

                  @Override
                  public void cancel() {
                      Toast.makeText(LongRangeMyHopitalActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                  }
              });

          }

          @Override
          public void onStart() {
          }

          @Override
          public void onNext(List<LongRangeHospitalDoctorBean> longRangeHospitalDoctorBeanBaseBean) {
              if (longRangeHospitalDoctorBeanBaseBean != null) {

                  doctorBeanList = longRangeHospitalDoctorBeanBaseBean;
                  checkStatus();
                  adapter.refreshData(doctorBeanList,selectData);
              }
          }
      });
    }


    /**
     * Rebuilds allSearchMembers and selectData from doctorBeanList against
     * MeetingActivity.allMembersid. For each entry it counts the doctors whose accid matches an id
     * and compares that count with the entry's doctorcounts. For example, with doctorcounts 5,
     * zero matches gives 0, three matches give 2, and five matches give 1. A count above
     * doctorcounts falls through to 0. Finally it sets allStatus and the box image from all the
     * entry states.
     */
    private void checkStatus() {
        if (allSearchMembers!=null&&allSearchMembers.size()>0){
            allSearchMembers.clear();
        }
        if (selectData!=null&&selectData.size()>0){
            selectData.clear();
        }
        // Refreshes MeetingActivity.allMembersid before the loops read it.
        MeetingActivity.getAllMembersid();

        for (int i=0;i<doctorBeanList.size();i++){

            List<LongRangeHospitalDoctorBean.DepartmentsBean> departmentsBeans = doctorBeanList.get(i).getDepartments();
            int doctorcounts = doctorBeanList.get(i).getDoctorcounts();
            int count=0;

            for (int k=0;k<departmentsBeans.size();k++) {

                    List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctors = departmentsBeans.get(k).getDoctors();
                    for (int j=0;j<doctors.size();j++){
                        //把所有查找搜索的成员加进去方便搜索
                        allSearchMembers.add(doctors.get(j));


                        // Each match adds one, so an accid listed twice in allMembersid counts
                        // twice.
                        for (int p=0;p<MeetingActivity.allMembersid.size();p++){
                            if (doctors.get(j).getAccid().equals(MeetingActivity.allMembersid.get(p))){
                                count++;
                            }
                        }
                    }

            }
            // Zero is tested first, so an entry whose doctorcounts is 0 gets state 0, not 1.
            if (count==0){
                selectData.add(0);
            }else if (count>0&&count<doctorcounts){
                selectData.add(2);
            }else if (count==doctorcounts){
                selectData.add(1);
            }else {
                selectData.add(0);
            }

        }
        // Counting 1s and 0s picks the overall state. For example, states [1,1,2] give two 1s out
        // of three entries and no 0s, so the partial image and allStatus 2 are used.
        int selectedCount = Collections.frequency(selectData, 1);
        int unselectedCount = Collections.frequency(selectData, 0);
        if (selectedCount==doctorBeanList.size()){
            allSelect = true;
            allStatus=1;
            //全选 绿色
            select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        }else if (unselectedCount==doctorBeanList.size()){
            allSelect = false;
            allStatus=0;
            //未选
            select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);

        }else {
            allSelect = false;
            allStatus=2;
            //半选
            select_img.setBackgroundResource(R.drawable.partial_selection);

        }


    }
    /**
     * Recomputes the states of rows already in the search results after a selection change,
     * without filtering again: 1 if the accid is in MeetingActivity.selectAccid, else 0. It writes
     * by index, so searchSelectData must already be as long as searchMember; searchMember(String)
     * builds both together.
     */
    private void initSearchStatus() {
        for (int i=0;i<searchMember.size();i++){
            boolean present=false;
            for (int j=0;j<MeetingActivity.selectAccid.size();j++){
                if (searchMember.get(i).equals(MeetingActivity.selectAccid.get(j))){
                    present=true;
                    break;
                }else {
                 present = false;
                }
            }
            if (present){
                searchSelectData.set(i,1);
            }else {
                searchSelectData.set(i,0);
            }
        }

        // While editing rather than creating, accids in editExistMembers are set to 2, whatever
        // the first pass gave them.
        if (!MeetingActivity.isCreate) {
            //编辑群聊状态下 里面的成员设置不能选中
            for (int m=0;m<searchSelectData.size();m++) {
                boolean present=false;
                for (int n=0;n<MeetingActivity.editExistMembers.size();n++){
                    if (searchMember.get(m).equals(MeetingActivity.editExistMembers.get(n))){
                        present=true;
                        break;
                    }else {
                        present = false;
                    }
                }
                if (present){
                    searchSelectData.set(m,2);
                }

            }

        }
        searchAdapter.refreshData(searchMember,searchSelectData,searchSelectMembers);
    }

    /**
     * Filters allSearchMembers by a case-sensitive substring match on truename and fills the accid
     * and bean lists together. It then builds the state list in the same order, with the same
     * 0/1/2 rules as initSearchStatus. The pool comes from checkStatus, so before the first load
     * nothing matches.
     */
    private void searchMember(String s) {
        if (searchSelectMembers != null && searchSelectMembers.size() > 0) {
            searchSelectMembers.clear();
        }
        if (searchMember!=null&&searchMember.size()>0){
            searchMember.clear();
        }
        for (int i=0;i<allSearchMembers.size();i++){
            if (allSearchMembers.get(i).getTruename().contains(s)){
                searchMember.add(allSearchMembers.get(i).getAccid());
                searchSelectMembers.add(allSearchMembers.get(i));
            }
        }
        if (searchSelectData!=null&&searchSelectData.size()>0){
            searchSelectData.clear();
        }
        for (int i=0;i<searchMember.size();i++){
            boolean present=false;
            for (int j=0;j<MeetingActivity.selectAccid.size();j++){
                if (searchMember.get(i).equals(MeetingActivity.selectAccid.get(j))){
                    present=true;
                    break;
                }else {
                    present = false;
                }
            }
            if (present){
                searchSelectData.add(1);
            }else {
                searchSelectData.add(0);
            }
        }

        if (!MeetingActivity.isCreate) {
            //编辑群聊状态下 里面的成员设置不能选中
            for (int m=0;m<searchSelectData.size();m++) {
                boolean present=false;
                for (int n=0;n<MeetingActivity.editExistMembers.size();n++){
                    if (searchMember.get(m).equals(MeetingActivity.editExistMembers.get(n))){
                        present=true;
                        break;
                    }else {
                        present = false;
                    }
                }
                if (present){
                    searchSelectData.set(m,2);
                }

            }

        }
        searchAdapter.setContent(s);

        searchAdapter.refreshData(searchMember,searchSelectData,searchSelectMembers);
    }

    /**
     * Removes every loaded doctor's accid from the avatar adapter when select-all goes from all to
     * none; selected accids from outside this list stay.
     */
    private void removeItem() {
        for (int i=0;i<doctorBeanList.size();i++){
            List<LongRangeHospitalDoctorBean.DepartmentsBean> departmentsBeans = doctorBeanList.get(i).getDepartments();
            for (int k=0;k<departmentsBeans.size();k++) {
                List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctors = departmentsBeans.get(k).getDoctors();
                for (int j=0;j<doctors.size();j++){
                    selectAvatarAdapter.removeContact(doctors.get(j).getAccid());

                }

            }

        }




    }
    /**
     * Size the selection would reach after one more person: allMembersid size plus one. For
     * example, 9 ids give 10, which the search click compares with MeetingActivity.MAX_NUMB.
     */
    private int checkItemMax() {
        int count=0;
        MeetingActivity.getAllMembersid();
        count = MeetingActivity.allMembersid.size();
        count = count + 1;
        return count;


    }

    /**
     * Estimates the total if every loaded doctor were selected: doctors whose accid is not in
     * selectAccid, plus the allMembersid size. For example, 12 doctors with 4 already selected and
     * 6 ids give 8 + 6 = 14.
     */
    private int checkAllMaxNum() {
        int allcount=0;
        MeetingActivity.getAllMembersid();
        for (int j=0;j<doctorBeanList.size();j++){
            List<LongRangeHospitalDoctorBean.DepartmentsBean> departmentsBeans = doctorBeanList.get(j).getDepartments();
            for (int i=0;i<departmentsBeans.size();i++) {
                List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctors = departmentsBeans.get(i).getDoctors();
                for (int l=0;l<doctors.size();l++){
                    boolean present=false;
                    for (int k=0;k<MeetingActivity.selectAccid.size();k++){
                        if (doctors.get(l).getAccid().equals(MeetingActivity.selectAccid.get(k))){
                            present = true;
                            break;
                        }else {
                            present = false;
                        }
                    }
                    if (!present){
                        allcount++;
                    }
                }

            }

        }


        allcount=allcount+MeetingActivity.allMembersid.size();
        return allcount;
    }

    /**
     * Adds to the avatar adapter only the loaded doctors whose accid is not already in
     * allMembersid, so existing selections are not added twice.
     */
    private void addItem() {
        MeetingActivity.getAllMembersid();
        for (int j=0;j<doctorBeanList.size();j++){
            List<LongRangeHospitalDoctorBean.DepartmentsBean> departmentsBeans = doctorBeanList.get(j).getDepartments();
            for (int i=0;i<departmentsBeans.size();i++) {
                List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctors = departmentsBeans.get(i).getDoctors();
                for (int l=0;l<doctors.size();l++){
                    boolean present=false;
                    for (int k=0;k<MeetingActivity.allMembersid.size();k++){
                        if (doctors.get(l).getAccid().equals(MeetingActivity.allMembersid.get(k))){
                            present = true;
                            break;
                        }else {
                            present = false;
                        }
                    }
                    if (!present){
                        selectAvatarAdapter.addContact(doctors.get(l).getAccid());
                    }
                }

            }

        }


    }

    /**
     * Opens this screen with request code 2 and the extras initView reads. With from "1", type,
     * hospitalid and hospitalName are needed; with from "0", the hospital comes from
     * MyApplication.
     */
    public final static void start(Activity activity, String from, String type,String hospitalid, String hospitalName){
        Intent intent = new Intent();
        intent.setClass(activity,LongRangeMyHopitalActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("hospitalName", hospitalName);
        intent.putExtra("hospitalid", hospitalid);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent,2);
    }

    /**
     * Handles the department screen's result. An int "from" of 6 is checked first and passed
     * upward, and this screen closes. A true "finish" is passed upward together with
     * "finishFinish". Otherwise MeetingActivity.selectAccid is taken as current: the avatars are
     * rebuilt from it and the states recomputed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK&&requestCode==BACK_RESULT){
            boolean finish = data.getBooleanExtra("finish", false);
            int num = data.getIntExtra("from", 0);
            if (num==6){
                Intent intent = new Intent();
                intent.putExtra("from", num);
                setResult(Activity.RESULT_OK,intent);
                finish();
                return;
            }
            if (finish){
                boolean finishFinish = data.getBooleanExtra("finishFinish", false);
                Intent intent = new Intent();
                intent.putExtra("finish", true);
                intent.putExtra("finishFinish",finishFinish);
                setResult(Activity.RESULT_OK,intent);
                finish();
                return;
            }
            addBottomAvatar();
            checkStatus();
            adapter.refreshData(doctorBeanList,selectData);

        }

    }

    /**
     * Order matters here. The lists, the avatar adapter, btnSelect and the grid must exist before
     * addBottomAvatar, which calls arrangeSelected. selectData must exist before the list adapter
     * is built. from decides which hospitalid initData later sends.
     */
    private void initView() {
        intent = getIntent();
        selectData = new ArrayList<>();
        allSearchMembers = new ArrayList<>();
        itemselectAccid = new ArrayList<>();
        from = intent.getStringExtra("from");
        first_department = (LinearLayout) findViewById(R.id.first_department);
        middle_hz = (HorizontalScrollView) findViewById(R.id.middle_hz);
        // Posted so the scroll runs after layout, once the content width is known, leaving
        // middle_hz scrolled to its right end.
        middle_hz.post(new Runnable() {
            @Override
            public void run() {
                middle_hz.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        search_list = (ListViewForScrollView) findViewById(R.id.search_list);
        et_search_input = (EditText) findViewById(R.id.et_search_input);
        et_search_input.addTextChangedListener(new MyTextWatcher());
        title_tv = (TextView) findViewById(R.id.title_tv);
        btnSelect = (Button) findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(this);
        //已选择的用户
        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);

        selectAvatarAdapter = new ContactLongRangeSelectAvatarAdapter(this);

        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        imageSelectedGridView.setAdapter(selectAvatarAdapter);
        // Tapping an avatar removes it, and a null item is ignored. The shared refresh order then
        // runs, and initSearchStatus clears the removed person's check in the visible search rows.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectAvatarAdapter.getItem(position) == null) {
                    return;
                }
                selectAvatarAdapter.remove(position);
                //刷新所有界面选择了的头像
                getSelectAllid();
                MeetingActivity.selectAccid = itemselectAccid;
                checkStatus();
                //排列下方gridview
                arrangeSelected();

                adapter.refreshData(doctorBeanList,selectData);
                //删除时回溯搜索界面
                initSearchStatus();

            }
        });
        // Shows whatever selection MeetingActivity already holds when the screen opens.
        addBottomAvatar();

        all_ll = (LinearLayout) findViewById(R.id.all_ll);
        select_img = (ImageView) findViewById(R.id.select_img);
        my_hospital_tv = (TextView) findViewById(R.id.my_hospital_tv);//第二级
        my_contact_tv = (TextView) findViewById(R.id.my_contact_tv);//第一级
        classify_list = (ListViewForScrollView) findViewById(R.id.classify_list);
        rlCtrl = (RelativeLayout) findViewById(R.id.rlCtrl);

        doctorid = MyApplication.getInstance().accountID;
        all_ll.setOnClickListener(this);
        my_hospital_tv.setOnClickListener(this);
        rlCtrl.setVisibility(View.VISIBLE);
        // An empty from skips both branches, leaving hospitalid empty and the layout's default
        // texts.
        if (!TextUtils.isEmpty(from)) {

            if (from.equals("0")) {
                my_contact_tv.setText(R.string.add_member);
                title_tv.setText(R.string.my_hospital);
                my_hospital_tv.setText(R.string.my_hospital);
                hospitalid = MyApplication.getInstance().hospitalId;
            } else if (from.equals("1")) {
                add_member_tv = (TextView) findViewById(R.id.add_member_tv);
                add_member_img = (ImageView) findViewById(R.id.add_member_img);

                add_member_tv.setVisibility(View.VISIBLE);
                add_member_img.setVisibility(View.VISIBLE);

                add_member_tv.setOnClickListener(this);

                type = intent.getStringExtra("type");
                // type only picks the label; any other value leaves it as it was.
                if (type.equals("0")) {
                    my_contact_tv.setText(R.string.primary_hospital);

                } else if (type.equals("1")) {
                    my_contact_tv.setText(R.string.superior_hospital);

                }
                hospitalName = intent.getStringExtra("hospitalName");
                hospitalid = intent.getStringExtra("hospitalid");
                title_tv.setText(hospitalName);
                my_hospital_tv.setText(hospitalName);
            }


        }

        service = RetrofitManager.getInstance().getService();
        findViewById(R.id.back_img).setOnClickListener(this);
        my_contact_tv.setOnClickListener(this);
        // The adapter starts with this empty list; initData later passes the loaded list through
        // refreshData.
        doctorBeanList = new ArrayList<>();

        adapter = new LongRangeMyHospitalAdapter(this, doctorBeanList, selectData);
        adapter.setOnItemSelectListener(this);
        classify_list.setAdapter(adapter);
        initSearchAdapter();

    }

    /**
     * Creates the three search lists once and gives them to the adapter; later code clears and
     * refills these same objects and never replaces them.
     */
    private void initSearchAdapter() {
        searchMember = new ArrayList<>();
        searchSelectMembers = new ArrayList<>();
        searchSelectData = new ArrayList<>();
        searchAdapter = new SearchMemberAdapter(this,searchMember,searchSelectData,searchSelectMembers);
        search_list.setAdapter(searchAdapter);
        // State 0 is refused if checkItemMax exceeds MAX_NUMB; otherwise it becomes 1 and the
        // avatar is added. State 1 becomes 0 and the avatar is removed. Rows in state 2 change
        // nothing but still trigger the refresh.
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int param = searchSelectData.get(position);
                if (param==0){
                    int count = checkItemMax();
                    if (count>MeetingActivity.MAX_NUMB){
                        CommonUtils.showToast(LongRangeMyHopitalActivity.this,getString(R.string.not_exceeding)+MeetingActivity.MAX_NUMB+getString(R.string.person));
                        return;
                    }
                    searchSelectData.set(position,1);
                    addSearchItem(searchMember.get(position));
                }else if (param==1){
                    searchSelectData.set(position,0);
                    removeSearchItem(searchMember.get(position));
                }

                //刷新所有界面选择了的头像
                getSelectAllid();
                MeetingActivity.selectAccid = itemselectAccid;
                checkStatus();
                //排列下方gridview
                arrangeSelected();
                adapter.refreshData(doctorBeanList,selectData);
                searchAdapter.refreshData(searchMember,searchSelectData,searchSelectMembers);

            }
        });
    }

    private void addSearchItem(String s) {
        selectAvatarAdapter.addContact(s);
    }
    private void removeSearchItem(String s) {
        selectAvatarAdapter.removeContact(s);
    }

    /**
     * Rebuilds the avatar adapter from MeetingActivity.selectAccid by clearing it and re-adding
     * every id in order, then re-lays out the grid and the button. With a null or empty list it
     * only clears and resizes, leaving the button's text and enabled state unchanged.
     */
    private void addBottomAvatar() {
        if (MeetingActivity.selectAccid!=null&&MeetingActivity.selectAccid.size()>0){
            selectAvatarAdapter.clearAll();
            for (int i=0;i<MeetingActivity.selectAccid.size();i++){
                selectAvatarAdapter.addContact(MeetingActivity.selectAccid.get(i));
            }
            arrangeSelected();
        }else {

            selectAvatarAdapter.clearAll();
            notifySelectAreaDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Publishes the selection and returns with finish true and finishFinish false; this
            // view gets its listener only when from is "1".
            case R.id.add_member_tv:{
                getSelectAllid();
                MeetingActivity.selectAccid = itemselectAccid;
                intent = new Intent();
                intent.putExtra("finish", true);
                intent.putExtra("finishFinish", false);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            }
            // Does nothing until data has loaded and selectData has entries. From none or partial,
            // it selects every loaded doctor unless checkAllMaxNum exceeds MAX_NUMB; from all, it
            // removes them. The refresh then rebuilds the avatars through addBottomAvatar.
            case R.id.all_ll://选择本院所有成员
            {
                if (selectData!=null&&selectData.size()>0){
                    allSelect = !allSelect;
                    if (allStatus==0){
                        //0,未选  -》全选
                        int count = checkAllMaxNum();
                        if (count>MeetingActivity.MAX_NUMB){
                            CommonUtils.showToast(LongRangeMyHopitalActivity.this,getString(R.string.not_exceeding)+MeetingActivity.MAX_NUMB+getString(R.string.person));
                            return;
                        }
                        allStatus=1;
                        addItem();
                    }else if (allStatus==1){ //全选-》未选
                        allStatus=0;
                        removeItem();
                    }else if (allStatus==2){ //半选-》全选
                        int count = checkAllMaxNum();
                        if (count>MeetingActivity.MAX_NUMB){
                            CommonUtils.showToast(LongRangeMyHopitalActivity.this,getString(R.string.not_exceeding)+MeetingActivity.MAX_NUMB+getString(R.string.person));
                            return;
                        }
                        allStatus=1;
                        addItem();
                    }
                    //刷新所有界面选择了的头像
                    getSelectAllid();
                    MeetingActivity.selectAccid = itemselectAccid;
                    checkStatus();
                    //排列下方gridview
                    addBottomAvatar();
                    adapter.refreshData(doctorBeanList,selectData);

                }
                break;
            }
            // The back arrow and the first-level label both go through onBackPressed, which
            // publishes the selection.
            case R.id.back_img:
            case R.id.my_contact_tv: {
                onBackPressed();
                break;
            }
            // When creating, the selection is published and returned with both finish flags true.
            // When editing, the ids from MeetingActivity.getAddMember are sent to the server, and
            // the screen stays open until the handler receives 12.
            case R.id.btnSelect: {
                if (MeetingActivity.isCreate){

                    getSelectAllid();
                    MeetingActivity.selectAccid = itemselectAccid;
                    intent = new Intent();
                    intent.putExtra("finish", true);
                    intent.putExtra("finishFinish", true);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else {
                    getSelectAllid();
                    MeetingActivity.selectAccid = itemselectAccid;
                    String addMember = MeetingActivity.getAddMember();
                    editRemoteMembers(addMember);
                }
                break;
            }
        }
    }

    /**
     * Publishes the current selection and sets a result with finish false and isback true before
     * the default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
       getSelectAllid();
        MeetingActivity.selectAccid = itemselectAccid;
        intent = new Intent();
        intent.putExtra("finish", false);
        intent.putExtra("isback", true);
        setResult(Activity.RESULT_OK,intent);
        super.onBackPressed();
    }


    /**
     * The same estimate as checkAllMaxNum for one entry: allMembersid size plus that entry's
     * doctors not in selectAccid. For example, 7 ids and 3 unselected doctors give 10. It also
     * overwrites the doctorsBeans field.
     */
    private int checkItemMaxNum(List<LongRangeHospitalDoctorBean.DepartmentsBean> departmentsBeans) {
        int count=0;
        MeetingActivity.getAllMembersid();
        count = MeetingActivity.allMembersid.size();
        for (int i = 0; i < departmentsBeans.size(); i++) {
            doctorsBeans = departmentsBeans.get(i).getDoctors();
            for (int l=0;l<doctorsBeans.size();l++){
                boolean present=false;
                for (int k=0;k<MeetingActivity.selectAccid.size();k++){
                    if (doctorsBeans.get(l).getAccid().equals(MeetingActivity.selectAccid.get(k))){
                        present = true;
                        break;
                    }else {
                        present = false;
                    }
                }
                if (!present){
                    count++;
                }
            }

        }
        return count;


    }

    /**
     * A tap on the row's select_people_img toggles the whole entry. States 0 and 2 become 1 after
     * the limit check, 1 becomes 0, and then the shared refresh runs. A tap on any other view
     * opens the department screen with the entry's departments, which must be Serializable at
     * runtime for the cast, and its current state. That screen's result arrives in
     * onActivityResult under BACK_RESULT.
     */
    @Override
    public void onItemSelect(int position, View view, String departmentName) {
        departmentsBeans = doctorBeanList.get(position).getDepartments();
        if (view.getId() == R.id.select_people_img) {
            int i = selectData.get(position);
            if (i == 0) {
                //未选，改为全选
                itemCount = checkItemMaxNum(departmentsBeans);
                // On this early return the row keeps its state, as nothing was added.
                if (itemCount>MeetingActivity.MAX_NUMB){
                    CommonUtils.showToast(LongRangeMyHopitalActivity.this,getString(R.string.not_exceeding)+MeetingActivity.MAX_NUMB+getString(R.string.person));
                    return;
                }
                // checkStatus below rebuilds selectData from allMembersid, so this value only
                // lasts until then.
                selectData.set(position, 1);
                addItem(departmentsBeans);
            } else if (i == 1) {
                removeItem(departmentsBeans, position);
                selectData.set(position, 0);
            } else if (i == 2) {
                //半选，改为全选
                checkItemMaxNum(departmentsBeans);
                itemCount = checkItemMaxNum(departmentsBeans);
                if (itemCount>MeetingActivity.MAX_NUMB){
                    CommonUtils.showToast(LongRangeMyHopitalActivity.this,getString(R.string.not_exceeding)+MeetingActivity.MAX_NUMB+getString(R.string.person));
                    return;
                }
                selectData.set(position, 1);
                addItem(departmentsBeans);
            }
            //刷新所有界面选择了的头像
            getSelectAllid();
            MeetingActivity.selectAccid = itemselectAccid;
            checkStatus();
            //排列下方gridview
            arrangeSelected();
            adapter.refreshData(doctorBeanList,selectData);


        } else {
            int i = selectData.get(position);
            getSelectAllid();
            Intent intent = new Intent(this, LongRangeMyDepatrmentActivity.class);
            intent.putExtra("departmentsBeans", (Serializable) departmentsBeans);
            intent.putExtra("from", from);
            intent.putExtra("name", departmentName);
            intent.putExtra("selectStatus", i);
            if (from.equals("1")) {//为1时需要hospitalName和type
                intent.putExtra("hospitalName", hospitalName);
                intent.putExtra("type", type);
            }
            startActivityForResult(intent, BACK_RESULT);

        }

    }

    /**
     * 获取所有用户的id，保存起来，用于获取列表的人员选中状态以及在邀请界面的排序
     */
    private void getSelectAllid( ) {
        // Clears and refills itemselectAccid in place in the adapter's order; the list object is
        // never replaced, so any holder of it sees the new contents.
        List<String> selectedContacts = selectAvatarAdapter.getSelectedContacts();
        if (itemselectAccid!=null&&itemselectAccid.size()>0){
            itemselectAccid.clear();
        }
        for (int i=0;i<selectedContacts.size();i++){
            itemselectAccid.add(selectedContacts.get(i));
        }
    }

    /**
     * Adds each doctor of one entry that is not already in allMembersid to the avatar adapter,
     * writing the doctorsBeans field as it goes.
     */
    private void addItem(List<LongRangeHospitalDoctorBean.DepartmentsBean> departmentsBeans) {
        MeetingActivity.getAllMembersid();
        for (int i = 0; i < departmentsBeans.size(); i++) {
            doctorsBeans = departmentsBeans.get(i).getDoctors();
            for (int k = 0; k < doctorsBeans.size(); k++) {
                boolean present = false;
                for (int j = 0; j < MeetingActivity.allMembersid.size(); j++) {
                    if (doctorsBeans.get(k).getAccid().equals(MeetingActivity.allMembersid.get(j))) {
                        present = true;
                        break;
                    } else {
                        present = false;
                    }
                }
                if (!present) {
                    selectAvatarAdapter.addContact(doctorsBeans.get(k).getAccid());
                }

            }

        }

    }

    /**
     * Removes every doctor of the entry at position from the avatar adapter. departmentsBeans
     * supplies only the loop bound; doctors are read through doctorBeanList at the same position,
     * which is where onItemSelect got that list. Null or empty doctor lists are skipped.
     */
    private void removeItem(List<LongRangeHospitalDoctorBean.DepartmentsBean> departmentsBeans, int position) {
        for (int i = 0; i < departmentsBeans.size(); i++) {
            doctorsBeans = doctorBeanList.get(position).getDepartments().get(i).getDoctors();
            if (doctorsBeans != null && doctorsBeans.size() > 0) {
                for (int k = 0; k < doctorsBeans.size(); k++) {
                    selectAvatarAdapter.removeContact(doctorsBeans.get(k).getAccid());
                }
            }
        }
    }

    /**
     * update select button text & enable or not
     */
    private void arrangeSelected() {
        // The label shows count minus one, and the button is enabled only above one. For example,
        // a count of 4 shows "(3)", while a count of 1 shows the plain label with the button
        // disabled.
        int count = selectAvatarAdapter.getCount();
        btnSelect.setEnabled(count > 1);
        if (count > 1) {
            btnSelect.setText(getString(R.string.queding_ok) + "（" + (count - 1) + "）");
        } else {
            btnSelect.setText(R.string.queding_ok);
        }

        notifySelectAreaDataSetChanged();
    }

    private void notifySelectAreaDataSetChanged() {
        // Each cell is 46dp square, and the grid is a single row with one column per item. For
        // example, 3 items at density 2.0 give 92px cells and a 276px-wide grid. The scroll is
        // posted so it runs after the new size is applied, moving the view to the newest avatar.
        int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46,
                getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams params = imageSelectedGridView.getLayoutParams();
        params.width = width * selectAvatarAdapter.getCount();
        params.height = width;
        imageSelectedGridView.setLayoutParams(params);
        imageSelectedGridView.setNumColumns(selectAvatarAdapter.getCount());
        try {
            final int x = params.width;
            final int y = params.height;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scrollViewSelected.scrollTo(x, y);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // refresh data
        selectAvatarAdapter.notifyDataSetChanged();
    }

    /**
     * Only afterTextChanged acts. Non-empty text swaps the department list for the search list and
     * searches the trimmed text; empty text swaps back without clearing the old results. Text of
     * only spaces passes the length test but trims to an empty query, which every name contains.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length()>0){
                //隐藏科室列表，显示搜索列表
                first_department.setVisibility(View.GONE);
                search_list.setVisibility(View.VISIBLE);
                searchMember(s.toString().trim());
            }else {
                first_department.setVisibility(View.VISIBLE);
                search_list.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Created with the activity on the main thread, so messages are handled there. Code 12 returns
     * with both finish flags true and closes the screen, 13 shows msg.obj as a String, and 14
     * shows a parsing error. This handler is passed to NetTool in editRemoteMembers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                //把超时消息移除
                removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                case 12: {

                    Intent intent = new Intent();
                    intent.putExtra("finish", true);
                    intent.putExtra("finishFinish", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                    break;
                }

                case 13: {

                    CommonUtils.showToast(LongRangeMyHopitalActivity.this,(String)msg.obj);
                    break;
                }
                case 14: {

                    CommonUtils.showToast(LongRangeMyHopitalActivity.this, getString(R.string.data_parsing_exception));
                    break;
                }
            }
        }
    };

    /**
     * 编辑远程多方会议成员
     */
    private void editRemoteMembers(final String addMember) {
        // An empty addMember stops with a prompt, and so does a missing network connection.
        if (addMember.length() == 0) {
            CommonUtils.showToast(LongRangeMyHopitalActivity.this,getString(R.string.no_members_please_choose));
            return;
        }


        if (!NetworkUtil.getNetworkConnectionStatus(this)) {

            CommonUtils.showToast(LongRangeMyHopitalActivity.this,getString(R.string.network_unavailability));
            return;
        }
        // The request runs on a pool thread with the account id, MeetingActivity.chatroomid,
        // addMember and an empty fourth argument; handler is passed along for the reply.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().editRemoteMember(MyApplication.getInstance().accountID, MeetingActivity.chatroomid,
                        addMember, "", handler);
            }
        });

    }

}
