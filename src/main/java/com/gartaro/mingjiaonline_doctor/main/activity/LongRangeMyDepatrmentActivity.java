/*
 * Lets the user pick doctors department by department, or by searching names, for a meeting member
 * list held in static fields of MeetingActivity. Departments arrive in the intent, and the
 * selection shows in three synced views: the department list with a status per department (0 none,
 * 1 all, 2 some), a select-all header and a horizontal avatar strip. A selection change edits
 * selectAvatarAdapter first. getSelectAllid then copies its contacts into itemselectAccid, which
 * becomes MeetingActivity.selectAccid, and initStatus rebuilds the department and header statuses
 * from it. Leaving reports back through setResult extras, and confirming outside create mode sends
 * the added members to the server.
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

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.listview.ListViewForScrollView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact_selector.adapter.ContactLongRangeSelectAvatarAdapter;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.LongRangeHospitalDoctorBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.SearchMemberAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.LongRangeMyHospitalDepartmentAdapter;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.MeetingActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 长程世界列表当中的科室
 * */
public class LongRangeMyDepatrmentActivity extends UI implements View.OnClickListener, LongRangeMyHospitalDepartmentAdapter.OnDepartmentItemSelectListener {
	private ListViewForScrollView classify_list;
	/**
	 * Department list read from the intent; departmentSelectData holds the status of each
	 * department at the same index.
	 */
	private List<LongRangeHospitalDoctorBean.DepartmentsBean> departmentsBeans;
	/**
	 * Shared scratch list, overwritten by checkAllMaxNum and onDepartmentItemSelect; the default
	 * branch of onDepartmentItemSelect passes it on to the child screen.
	 */
	private List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctorsBeans;
	private LongRangeMyHospitalDepartmentAdapter departmentAdapter;
	/**
	 * One status per department, in departmentsBeans order: 0 none, 1 all, 2 some. initStatus
	 * rebuilds it after every change.
	 */
	private List<Integer>departmentSelectData;
	private LinearLayout department_all_ll;// 横向排列的一栏
	private Button btnSelect;
	private List<String>selectData;
	private ContactLongRangeSelectAvatarAdapter selectAvatarAdapter;// 右边布局的gridview头像适配器
	private GridView imageSelectedGridView;// 整个右边的gridview区域
	private TextView title_tv;
	private TextView item_name_tv;
	private ImageView department_select_img;//全选按钮
	private boolean allSelect=false;
	private int allStatus=0;//0未选中，1全部选中，2部分选中
	private HorizontalScrollView scrollViewSelected;// 右边gridview装载的最外区域
	private HorizontalScrollView middle_hz;
	private ArrayList memberAccounts;
	private int itemCount;
	private TextView my_contact_tv;//我的联系人文字
	private TextView add_member_tv;//添加一个或者多个文字
	private ImageView add_member_img;//添加一个或者多个箭头
	private LinearLayout first_department;//初始时整个科室布局
	private TextView my_hospital_tv;
	private Intent intent;
	public String from;
	/**
	 * Request code for the doctor-list screen; onActivityResult handles only results carrying this
	 * code.
	 */
	private int BACK_RESULT=7;
	private String name;
	public String type;
	public static final int TIME_OUT = 99;
	private int setLanguageLocaleStr;
	/**
	 * Filled by getSelectAllid and then assigned as MeetingActivity.selectAccid itself, not a
	 * copy, so both names refer to one list afterwards.
	 */
	private ArrayList<String>itemselectAccid;
	private EditText et_search_input;
    private ListViewForScrollView search_list;
	/**
	 * searchMember (accids), searchSelectData (statuses) and searchSelectMembers (beans) are
	 * parallel lists that share each index.
	 */
	private List<String> searchMember;
    private List<Integer> searchSelectData;
    private List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> searchSelectMembers;
    private SearchMemberAdapter searchAdapter;

    private RelativeLayout rlCtrl;
	private String hospitalName;
	/**
	 * Every doctor of every department, refilled by initStatus; searchMember looks only in this
	 * list.
	 */
	private List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean>allSearchMembers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_range_mydepatrmentl);
		CommonUtils.setLightStatusIcon(this);
		initView();
	}
	/**
	 * Order matters here: initStatus runs before the department adapter is built, so
	 * departmentSelectData already holds one status per department when the list first draws.
	 */
	private void initView() {
		intent=getIntent();
		itemselectAccid = new ArrayList<>();
		setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
		allSearchMembers=new ArrayList<>();
		from=intent.getStringExtra("from");
		middle_hz=(HorizontalScrollView)findViewById(R.id.middle_hz);
		first_department=(LinearLayout)findViewById(R.id.first_department);
		et_search_input=(EditText)findViewById(R.id.et_search_input);
        search_list=(ListViewForScrollView)findViewById(R.id.search_list);
        memberAccounts=new ArrayList();

        name = intent.getStringExtra("name");
		department_all_ll=(LinearLayout)findViewById(R.id.department_all_ll);
        btnSelect=(Button)findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(this);
        department_select_img=(ImageView)findViewById(R.id.department_select_img);
        rlCtrl= (RelativeLayout) findViewById(R.id.rlCtrl);
        rlCtrl.setVisibility(View.VISIBLE);
        item_name_tv=(TextView)findViewById(R.id.item_name_tv);
        title_tv=(TextView)findViewById(R.id.title_tv);
        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);
        my_contact_tv=(TextView)findViewById(R.id.my_contact_tv);
        my_hospital_tv=(TextView)findViewById(R.id.my_hospital_tv);
		classify_list=(ListViewForScrollView)findViewById(R.id.department_classify_list);
		selectAvatarAdapter = new ContactLongRangeSelectAvatarAdapter(this);
		imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        imageSelectedGridView.setAdapter(selectAvatarAdapter);
        //布局完成后滑动至最右边
        middle_hz.post(new Runnable() {
			
			@Override
			public void run() {
				middle_hz.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A cell with no item is ignored, so tapping it changes nothing.
				if (selectAvatarAdapter.getItem(position) == null) {
					return;
				}
				// After an avatar is removed, the same sync runs as elsewhere: copy into
				// MeetingActivity.selectAccid, recompute department statuses, recompute search
				// statuses, then redraw departments.
				selectAvatarAdapter.remove(position);
					getSelectAllid();
					MeetingActivity.selectAccid=itemselectAccid;
					initStatus();
                initSearchStatus();
					departmentAdapter.refreshData(departmentsBeans,departmentSelectData);
			}
		});
		// initStatus calls size() on this list, so the extra has to be present before initStatus
		// runs below.
		departmentsBeans=(List<LongRangeHospitalDoctorBean.DepartmentsBean>) intent.getSerializableExtra("departmentsBeans");
		changeUI();
		title_tv.setText(name);
		item_name_tv.setText(name);
		my_contact_tv.setOnClickListener(this);
		department_all_ll.setOnClickListener(this);
		my_hospital_tv.setOnClickListener(this);
		findViewById(R.id.back_img).setOnClickListener(this);
		departmentSelectData=new ArrayList<Integer>();//科室未点击前默认0位未选中状态
		initStatus();
		departmentAdapter=new LongRangeMyHospitalDepartmentAdapter(LongRangeMyDepatrmentActivity.this, departmentsBeans,departmentSelectData);
		departmentAdapter.setOnDepartmentItemSelectListener(this);
		classify_list.setAdapter(departmentAdapter);
        et_search_input.addTextChangedListener(new MyTextWatcher());
        initSearchAdapter();
	}

	/**
	 * With from "0" only two labels change. With "1" the add-member link is shown, the label is
	 * chosen from the "type" extra ("0" or "1"; other values keep the layout text) and the
	 * hospital name is shown. An empty or other from leaves the layout defaults.
	 */
	public void changeUI(){
		if(!TextUtils.isEmpty(from)) {
			if (from.equals("0")) {
				my_hospital_tv.setText(R.string.my_hospital);
				my_contact_tv.setText(R.string.add_member);
			} else if (from.equals("1")) {
				add_member_tv = (TextView) findViewById(R.id.add_member_tv);
				add_member_img = (ImageView) findViewById(R.id.add_member_img);
				add_member_tv.setVisibility(View.VISIBLE);
				add_member_img.setVisibility(View.VISIBLE);
				add_member_tv.setOnClickListener(this);
				type=intent.getStringExtra("type");
				if (type.equals("0")) {
					my_contact_tv.setText(R.string.primary_hospital);
				} else if (type.equals("1")) {
					my_contact_tv.setText(R.string.superior_hospital);
				}
				hospitalName = intent.getStringExtra("hospitalName");
				my_hospital_tv.setText(hospitalName);
			}
		}
	}

    /**
     * The three search lists start empty here; searchMember later refills them in place and hands
     * them to the adapter with refreshData.
     */
    private void initSearchAdapter() {
        searchMember=new ArrayList<String>();
        searchSelectData=new ArrayList<>();
        searchSelectMembers = new ArrayList<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean>();
        searchAdapter = new SearchMemberAdapter(LongRangeMyDepatrmentActivity.this, searchMember,searchSelectData,searchSelectMembers);
        search_list.setAdapter(searchAdapter);
        //点击item，如果是未选中状态则选中并将选中项添加到右边布局，已选中则把选中状态去除，同时移除右边布局选中项
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A status of 2 (an existing member in edit mode) matches neither branch, so
                // tapping such a row only refreshes and never toggles it.
                int currented = searchSelectData.get(position);
                if (currented == 0) {// 未选中
                    // The cap is tested with checkItemMaxNum() for this one doctor, the total if
                    // this doctor were added.
                    if (checkItemMaxNum(Collections.singletonList(searchSelectMembers.get(position))) > MeetingActivity.MAX_NUMB) {
                        CommonUtils.showToast(LongRangeMyDepatrmentActivity.this,getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                        return;
                    } else {
                        searchSelectData.set(position, 1);
                        addSearchItem(searchMember.get(position));
                    }
                } else if (currented == 1) {// 选中
                    searchSelectData.set(position, 0);
                    removeSearchItem(searchMember.get(position));
                }
                // The avatar strip now holds the change, so it is copied into
                // MeetingActivity.selectAccid before initStatus recomputes the department statuses
                // from it.
                getSelectAllid();
                MeetingActivity.selectAccid=itemselectAccid;
                initStatus();
                searchAdapter.refreshData(searchMember, searchSelectData,searchSelectMembers);
                departmentAdapter.refreshData(departmentsBeans, departmentSelectData);
            }
        });
    }

    private void addSearchItem(String item) {
        selectAvatarAdapter.addContact(item);
    }

    private void removeSearchItem(String item) {
        selectAvatarAdapter.removeContact(item);
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // The untrimmed length decides which panel shows, but the trimmed text is searched. A
            // query of only spaces therefore searches "", which every name contains, and lists all
            // doctors.
            if (editable.toString().length() > 0) {
                first_department.setVisibility(View.GONE);
                search_list.setVisibility(View.VISIBLE);
                String content = editable.toString().trim();
                searchMember(content);
            } else {
                // Clearing the field only swaps the panels back; the old search lists stay as they
                // were until the next query.
                first_department.setVisibility(View.VISIBLE);
                search_list.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Matching is a case-sensitive substring test on getTruename. Hits are appended in
     * allSearchMembers order to searchMember and searchSelectMembers at the same index, and the
     * old contents are cleared first.
     */
    private void searchMember(String content) {
        if (searchMember != null && searchMember.size() > 0) {
            searchMember.clear();
        }
        if (searchSelectMembers != null && searchSelectMembers.size() > 0) {
            searchSelectMembers.clear();
        }
        for (int i = 0; i < allSearchMembers.size(); i++) {
            if (allSearchMembers.get(i).getTruename().contains(content)) {
                searchMember.add(allSearchMembers.get(i).getAccid());
                searchSelectMembers.add(allSearchMembers.get(i));
            }
        }
        if (searchSelectData != null && searchSelectData.size() > 0) {
            searchSelectData.clear();
        }
        // Each hit gets status 1 if its accid is in MeetingActivity.selectAccid and 0 otherwise,
        // so searchSelectData ends up the same size as searchMember.
        for (int i = 0; i < searchMember.size(); i++) {
            boolean currentAdd=false;
            for (int j=0;j<MeetingActivity.selectAccid.size();j++){
                if (searchMember.get(i).equals(MeetingActivity.selectAccid.get(j))){
                    currentAdd=true;
                    break;
                }
            }
            if (currentAdd) {
                searchSelectData.add(1);
            } else {
                searchSelectData.add(0);
            }
        }
        // In edit mode, accids found in editExistMembers are set to 2, which overrides a 1 set
        // above.
        if(MeetingActivity.isCreate==false){
            for (int i=0;i<searchSelectData.size();i++){
                boolean currentAdd=false;
                for (int j=0;j<MeetingActivity.editExistMembers.size();j++){
                    if (searchMember.get(i).equals(MeetingActivity.editExistMembers.get(j))){
                        currentAdd=true;
                        break;
                    }
                }
                if (currentAdd) {
                    searchSelectData.set(i, 2);
                }
            }
        }
        searchAdapter.setContent(content);
        searchAdapter.refreshData(searchMember, searchSelectData,searchSelectMembers);
    }
	//根据已选成员恢复搜索列表的选中状态
    private void initSearchStatus() {
        // Recomputes the statuses of the current hits in place, without searching again. It uses
        // set(i, ...), so it relies on searchSelectData already having one entry per hit, which
        // searchMember guarantees.
        for (int i = 0; i < searchMember.size(); i++) {
            boolean currentAdd=false;
            for (int j=0;j<MeetingActivity.selectAccid.size();j++){
                if (searchMember.get(i).equals(MeetingActivity.selectAccid.get(j))){
                    currentAdd=true;
                    break;
                }
            }
            if (currentAdd) {
                searchSelectData.set(i, 1);
            } else {
                searchSelectData.set(i, 0);
            }
        }
        if(MeetingActivity.isCreate==false){
            for (int i=0;i<searchSelectData.size();i++){
                boolean currentAdd=false;
                for (int j=0;j<MeetingActivity.editExistMembers.size();j++){
                    if (searchMember.get(i).equals(MeetingActivity.editExistMembers.get(j))){
                        currentAdd=true;
                        break;
                    }
                }
                if (currentAdd) {
                    searchSelectData.set(i, 2);
                }
            }
        }

        searchAdapter.refreshData(searchMember, searchSelectData,searchSelectMembers);
    }
	/**
	 * 选中状态
	 * */
	private void initStatus() {
		//所有的搜索成员添加收集
		if (allSearchMembers!=null&&allSearchMembers.size()>0){
			// allSearchMembers is refilled only in the department loop below, so search results
			// reflect the departments as of the last initStatus call.
			allSearchMembers.clear();
		}
        //右边选中的岗位成员恢复状态
       if(MeetingActivity.selectAccid!=null&&MeetingActivity.selectAccid.size()>0){
           // The avatar strip is rebuilt from MeetingActivity.selectAccid, which makes that static
           // list the source of truth. Both branches clear the strip first.
           selectAvatarAdapter.clearAll();
           for (int i=0;i<MeetingActivity.selectAccid.size();i++){
               selectAvatarAdapter.addContact(MeetingActivity.selectAccid.get(i));
           }
       }else {
           selectAvatarAdapter.clearAll();
       }
		// Runs after the strip is rebuilt, so the button count and the grid width match the new
		// contacts.
		arrangeSelected();
		//左边科室恢复状态
		if(departmentSelectData!=null&&departmentSelectData.size()>0){
			departmentSelectData.clear();
		}
		// getAllMembersid is called before allMembersid is read below.
		MeetingActivity.getAllMembersid();
		for (int i=0;i<departmentsBeans.size();i++){
			//默认未选中
			int status=0;
			// The match count is compared with getDoctorcounts(), not with doctors.size(). For
			// example, with doctorcounts 5: 3 matches give 2, 5 give 1, and 0 keep 0. Each
			// occurrence in allMembersid is counted.
			int doctorCounts=departmentsBeans.get(i).getDoctorcounts();
			List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean>doctors=departmentsBeans.get(i).getDoctors();
            int currentCount = 0;
			for (int j=0;j<doctors.size();j++){
				allSearchMembers.add(doctors.get(j));
				for (int k=0;k<MeetingActivity.allMembersid.size();k++){
					if (doctors.get(j).getAccid().equals(MeetingActivity.allMembersid.get(k))){
                        currentCount++;
                    }
				}
			}
			if (currentCount!=0) {
				if (currentCount > 0 &&currentCount<doctorCounts) {
					status = 2;
				} else {
					if (currentCount == doctorCounts) {
						status = 1;// 全部选中的状态
					}
				}
			}
			departmentSelectData.add(status);
		}
		// Header example with three departments: [1,1,1] gives checked, [0,0,0] unchecked, and
		// [1,0,2] partial. With no departments both counts equal 0 and the size, so the first
		// branch wins and the header shows checked.
		int selectCount=Collections.frequency(departmentSelectData, 1);
		int unSelectCount=Collections.frequency(departmentSelectData, 0);
		if (selectCount==departmentsBeans.size()){
			allSelect=true;
			allStatus=1;
			department_select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
		}else if (unSelectCount==departmentsBeans.size()){
			allSelect=false;
			allStatus=0;
			department_select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
		}else {
			allSelect=false;
			allStatus=2;
			department_select_img.setBackgroundResource(R.drawable.partial_selection);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for BACK_RESULT is handled. The "top" extra picks the reaction, and
		// values not listed here are ignored.
		if (resultCode == RESULT_OK && requestCode == BACK_RESULT) {
			String top = data.getStringExtra("top");
			if (top.equals("0")) {
				Intent i = new Intent();
				i.putExtra("finish", true);
				i.putExtra("finishFinish", false);
				setResult(Activity.RESULT_OK, i);
				finish();
			} else if (top.equals("999")) {
				// Here this screen stays open and only recomputes statuses from
				// MeetingActivity.selectAccid and redraws; the other branches pass a result on and
				// finish.
				initStatus();
				departmentAdapter.refreshData(departmentsBeans, departmentSelectData);
			} else if (top.equals("998")) {
				Intent i = new Intent();
				i.putExtra("finish", true);
				i.putExtra("finishFinish", true);
				setResult(Activity.RESULT_OK, i);
				finish();
			} else if (top.equals("1")) {
				Intent i = new Intent();
				i.putExtra("finish", false);
				setResult(Activity.RESULT_OK, i);
				finish();
			}else if(top.equals("6")){
				Intent i = new Intent();
				i.putExtra("from", 6);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}
	}
	// 全部科室成员加入后的总人数
	private int checkAllMaxNum() {
		// Counts doctors in all departments whose accid is not in MeetingActivity.selectAccid and
		// adds the size of allMembersid. For example, with 3 + 4 doctors, 2 of them already
		// selected and 10 entries in allMembersid, it returns 5 + 10 = 15, which is then compared
		// with MAX_NUMB.
		int currentCount = 0;
		MeetingActivity.getAllMembersid();
		for (int i = 0; i < departmentsBeans.size(); i++) {
			doctorsBeans = departmentsBeans.get(i).getDoctors();
			for (int j = 0; j < doctorsBeans.size(); j++) {
				boolean currentAdd = false;
				for (int k = 0; k < MeetingActivity.selectAccid.size(); k++) {
					if (doctorsBeans.get(j).getAccid().equals(MeetingActivity.selectAccid.get(k))) {
						currentAdd = true;
						break;
					}
				}
				if (!currentAdd) {
					currentCount++;
				}
			}
		}
		return currentCount + MeetingActivity.allMembersid.size();
	}
	//服务器更改群成员
	private void editRemoteMembers(final String member) {
		// An empty member string shows a toast and sends no request.
		if (member.length() == 0) {
			CommonUtils.showToast(this, getString(R.string.no_members_please_choose));
			return;
		}
		if (!NetworkUtil.getNetworkConnectionStatus(this)) {
			CommonUtils.showToast(this, getString(R.string.network_unavailability));
			return;
		}
		// The loading dialog is dismissed in handleMessage, which runs for every reply message.
		showWeiXinLoading();
		// The request runs on a pool thread and posts its outcome to handler, which runs on the
		// thread that created it.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				NetTool.getInstance().editRemoteMember(MyApplication.getInstance().accountID,
						MeetingActivity.chatroomid, member, "", handler);
			}
		});
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A real reply removes any TIME_OUT message still queued, so a timeout is not reported
			// after an answer has arrived.
			if (msg.what != TIME_OUT) {
				handler.removeMessages(TIME_OUT);
			}
			DissWeiXinLoading();
			switch (msg.what) {

				case 12:// 增加群成员成功
					Intent i = new Intent();
					i.putExtra("finish", true);
					i.putExtra("finishFinish", true);
					setResult(Activity.RESULT_OK, i);
					LongRangeMyDepatrmentActivity.this.onBackPressed();
					break;
				// The error text comes from msg.obj, which must be a String.
				case 13:
					CommonUtils.showToast(LongRangeMyDepatrmentActivity.this, (String) msg.obj);
					break;

				case 14:
					CommonUtils.showToast(LongRangeMyDepatrmentActivity.this, getString(R.string.data_parsing_exception));
					break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and the hospital label behave the same: the selection is saved to
		// MeetingActivity.selectAccid and finish=false plus isback=true are returned.
		case R.id.back_img:
		case R.id.my_hospital_tv:
			getSelectAllid();
			MeetingActivity.selectAccid=itemselectAccid;
			Intent in = new Intent();
			in.putExtra("finish", false);
			in.putExtra("isback", true);
			setResult(Activity.RESULT_OK, in);
			LongRangeMyDepatrmentActivity.this.onBackPressed();
			break;
		case R.id.btnSelect:
			// In create mode the selection only goes back to the caller. In edit mode the members
			// from getAddMember are sent to the server, and the result arrives in handler.
			if (MeetingActivity.isCreate) {
				getSelectAllid();
				MeetingActivity.selectAccid=itemselectAccid;
				Intent i = new Intent();
				i.putExtra("finish", true);
				i.putExtra("finishFinish", true);
				setResult(Activity.RESULT_OK, i);
				this.finish();
			}else{
				getSelectAllid();
				MeetingActivity.selectAccid=itemselectAccid;
				editRemoteMembers(MeetingActivity.getAddMember());
			}
			break;
		// Returns finish=true and finishFinish=false, the same extras as add_member_tv below.
		case R.id.my_contact_tv:
			Intent intent = new Intent();
			intent.putExtra("finish", true);
			intent.putExtra("finishFinish", false);
			setResult(Activity.RESULT_OK, intent);
			LongRangeMyDepatrmentActivity.this.onBackPressed();
			break;
		case R.id.department_all_ll:
			// This flip is not read here; initStatus later sets allSelect again from the
			// department statuses.
			allSelect = !allSelect;
			// The cap is checked only when adding (status 0 or 2); clearing from status 1 never
			// checks it. Returning on the cap skips the sync below, so nothing changes.
			if (allStatus == 0) {
				if (checkAllMaxNum() > MeetingActivity.MAX_NUMB) {
					CommonUtils.showToast(LongRangeMyDepatrmentActivity.this,
							getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB
									+ getString(R.string.person));
					return;
				} else {
					allStatus = 1;
					department_select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
					for (int i=0;i<departmentsBeans.size();i++){
						List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctorsBeans=departmentsBeans.get(i).getDoctors();
						// addItem skips doctors whose accid is already in allMembersid.
						addItem(doctorsBeans);
					}
				}
			} else if (allStatus == 1) {// 选中
				allStatus = 0;
				department_select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
				for (int i=0;i<departmentsBeans.size();i++){
					List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctorsBeans=departmentsBeans.get(i).getDoctors();
					for (int j=0;j<doctorsBeans.size();j++){
						selectAvatarAdapter.removeContact(doctorsBeans.get(j).getAccid());
					}
				}
			}else if (allStatus == 2) {// 部分选中状态
				if (checkAllMaxNum() > MeetingActivity.MAX_NUMB) {
					CommonUtils.showToast(LongRangeMyDepatrmentActivity.this,
							getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB
									+ getString(R.string.person));
					return;
				} else {
					allStatus = 1;
					department_select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
					for (int i=0;i<departmentsBeans.size();i++){
						List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctorsBeans=departmentsBeans.get(i).getDoctors();
						addItem(doctorsBeans);
					}
				}
			}
			// The same sync as the other selection paths, so the header and department statuses
			// come from the strip rather than from allStatus.
			getSelectAllid();
			MeetingActivity.selectAccid=itemselectAccid;
			initStatus();
			departmentAdapter.refreshData(departmentsBeans, departmentSelectData);
			break;
		case R.id.add_member_tv:
			Intent i = new Intent();
			i.putExtra("finish", true);
			i.putExtra("finishFinish", false);
			setResult(Activity.RESULT_OK, i);
			LongRangeMyDepatrmentActivity.this.onBackPressed();
			break;
		}
	}
	/**
	 * Adds a doctor only if its accid is not in allMembersid; duplicates are judged against that
	 * list, and getAllMembersid runs first.
	 */
	private void addItem(List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean>selects) {
		MeetingActivity.getAllMembersid();
		for (int k = 0; k < selects.size(); k++) {
			boolean currentExist = false;
			for (int j = 0; j < MeetingActivity.allMembersid.size(); j++) {
				if (selects.get(k).getAccid().equals(MeetingActivity.allMembersid.get(j))) {
					currentExist = true;
					break;
				}
			}
			if (!currentExist) {
				selectAvatarAdapter.addContact(selects.get(k).getAccid());
			}

		}
	}
	// 选中科室下面的成员加入后的总人数，用于判断是否超过上限
		private int checkItemMaxNum(List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean>selects) {
		// For example, 4 doctors with 1 already in MeetingActivity.selectAccid and 8 entries in
		// allMembersid gives 3 + 8 = 11.
		int currentCount = 0;
		MeetingActivity.getAllMembersid();
		for (int k = 0; k < selects.size(); k++) {
			boolean currentExist = false;
			for (int j = 0; j < MeetingActivity.selectAccid.size(); j++) {
				if (selects.get(k).getAccid().equals(MeetingActivity.selectAccid.get(j))) {
					currentExist = true;
					break;
				}
			}
			if (!currentExist) {
				currentCount++;
			}
		}
		return currentCount+MeetingActivity.allMembersid.size();
	}
	@Override
	public void onDepartmentItemSelect(final int position, View v) {
		// Both branches below use the tapped department's doctors through the doctorsBeans field.
		doctorsBeans=departmentsBeans.get(position).getDoctors();
		switch (v.getId()) {

			// A tap on the select control toggles the whole department; a tap on any other view
			// opens its doctor list.
			case R.id.select_item_department:
				int currentStatus=departmentSelectData.get(position);
                if (currentStatus == 0) {// 未选中状态 全选
                    itemCount = checkItemMaxNum(doctorsBeans);
                    if (itemCount > MeetingActivity.MAX_NUMB) {
                        CommonUtils.showToast(LongRangeMyDepatrmentActivity.this,
                                getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB
                                        + getString(R.string.person));
                        return;
                    } else {
                        // This status is set for the moment; initStatus below recomputes every
                        // status from the strip anyway.
                        departmentSelectData.set(position, 1);
                        addItem(doctorsBeans);
                    }
                } else if (currentStatus == 1) {// 全部选中状态 取消全选
                    departmentSelectData.set(position, 0);
                    for (int i=0;i<doctorsBeans.size();i++){
                        selectAvatarAdapter.removeContact(doctorsBeans.get(i).getAccid());
                    }
                }else if (currentStatus == 2) {// 部分选中状态
                    itemCount = checkItemMaxNum(doctorsBeans);
                    if (itemCount > MeetingActivity.MAX_NUMB) {
                        CommonUtils.showToast(LongRangeMyDepatrmentActivity.this,
                                getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB
                                        + getString(R.string.person));
                        return;
                    } else {
                        departmentSelectData.set(position, 1);
                        addItem(doctorsBeans);
                    }
                }
                getSelectAllid();
                MeetingActivity.selectAccid=itemselectAccid;
                initStatus();
				departmentAdapter.refreshData(departmentsBeans, departmentSelectData);
				break;
			default:
				// The current strip contents and the department's status go to the child screen,
				// so it can open with the same selection.
				int doctorStatus=departmentSelectData.get(position);
				selectData = selectAvatarAdapter.getSelectedContacts();
				if (memberAccounts!=null&&memberAccounts.size()>0){
                    memberAccounts.clear();
                }
				for (int i = 0; i < selectData.size(); i++) {
					memberAccounts.add(selectData.get(i));
				}
				// memberAccounts is refilled from the strip just above, so the option reflects the
				// current selection.
				LongRangeMyHospitalContactActivity.Option option = TeamHelper.getLongHospitalContactSelectOption(
                        memberAccounts, MeetingActivity.editExistMembers,
                        1000);
				Intent intent = new Intent(this,LongRangeMyHospitalContactActivity.class);
				intent.putExtra("firstName", name);
				intent.putExtra("EXTRA_DATA", option);
				intent.putExtra("from", from);
				String secondName = "";
                // With language 1 the plain name is used. Otherwise name_en is used, falling back
                // to the plain name when it is empty.
                if (setLanguageLocaleStr == 1) {
					secondName=departmentsBeans.get(position).getName();
                } else {
                    secondName=departmentsBeans.get(position).getName_en();
					if(TextUtils.isEmpty(secondName)){
						secondName=departmentsBeans.get(position).getName();
					}
                }
				intent.putExtra("secondName", secondName);
				intent.putExtra("doctorsBeans", (Serializable)doctorsBeans);
				intent.putExtra("departmentSelectStatus",doctorStatus);
				if (from.equals("1")) {
					intent.putExtra("hospitalName", hospitalName);
					intent.putExtra("type", type);
				}
				// The child's answer comes back to onActivityResult under BACK_RESULT.
				startActivityForResult(intent,BACK_RESULT);
				break;
		}
	}

	/**
	 * The button is enabled only when the strip has more than one item, and the label shows the
	 * count minus one. For example, 3 items show the OK text with "（2）", while 1 item shows it
	 * disabled and without a count.
	 */
	private void arrangeSelected() {
		int selectSize = selectAvatarAdapter.getCount();
		btnSelect.setEnabled(selectSize > 1);
		if (selectSize > 1) {
			btnSelect.setText(getString(R.string.queding_ok) + "（" + (selectSize-1) + "）");
		} else {
			btnSelect.setText(R.string.queding_ok);
		}

		notifySelectAreaDataSetChanged();
	}

	/**
	 * Refills itemselectAccid in place, keeping the same list object, so
	 * MeetingActivity.selectAccid changes too once it has been assigned this list.
	 */
	private void getSelectAllid (){
		List<String> selectedContacts = selectAvatarAdapter.getSelectedContacts();
		if (itemselectAccid!=null&&itemselectAccid.size()>0){
			itemselectAccid.clear();
		}
		for (int i=0;i<selectedContacts.size();i++){
			itemselectAccid.add(selectedContacts.get(i));
		}

	}
	private void notifySelectAreaDataSetChanged() {
		int screenWidth = TypedValue.COMPLEX_UNIT_DIP;
		final int scrollX;
		final int scrollY;
		// Each avatar cell is 46 dp converted to pixels. At density 2 that is 92 px, so 3 avatars
		// make the grid 276 px wide and 92 px high.
		int width = Math.round(TypedValue.applyDimension(screenWidth, 46, getResources().getDisplayMetrics()));

		ViewGroup.LayoutParams params = imageSelectedGridView.getLayoutParams();
		params.width = selectAvatarAdapter.getCount() * width;
		params.height = width;
		imageSelectedGridView.setLayoutParams(params);

		scrollX = params.width;
		scrollY = params.height;

		// Setting the column count to the item count keeps all avatars on one row inside the
		// horizontal scroll view.
		imageSelectedGridView.setNumColumns(selectAvatarAdapter.getCount());//GridView列数为x

		try {

			Handler handler = new Handler();
			// Posting delays the scroll until after the new layout parameters take effect.
			// Scrolling to the full grid width then brings the newest avatars into view on the
			// right.
			handler.post(new Runnable() {

				@Override
				public void run() {
					scrollViewSelected.scrollTo(scrollX, scrollY);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		selectAvatarAdapter.notifyDataSetChanged();//数据更新
	}
}
