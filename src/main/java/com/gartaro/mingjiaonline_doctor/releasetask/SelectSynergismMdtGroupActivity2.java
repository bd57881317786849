/*
 * Loads MDT work groups for a hospital, lets the user toggle them, and turns the union of their
 * members into a doctor selection for a remote meeting or a consultation task. Group taps update
 * selectedListBeans, deduplicated by accid, and mdtGroupID, against which each refresh() result is
 * re-marked. Submitting or going back merges that union into static lists held by MeetingActivity
 * or ConsultActivity. On the consultation path a leader dialog picks the expert, a second dialog
 * picks the consultation type, and pushTask publishes the task, whose reply arrives on mHandler.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.FilterAppBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.db.bean.UpAndDownHospitalBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.MdtGroupBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.AppSessionFilterAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.SynergismMdtSelectdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DialogAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the swipe-refresh listener, the click listener for the back, next and leader-dialog
 * buttons, and the row-select listener of the leader dialog's adapter.
 */
public class SelectSynergismMdtGroupActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DialogAdapter.OnItemSelectListener {
    private LinearLayout no_data_ll, no_group_ll;
    private TextView submit_tv;
    private RecyclerView rv;
    private AccountInfo user;
    private SynergismMdtSelectdapter mdtHomeAdapter;
    private Intent intent;
    /**
     * Pixel margins for each group card, converted from 12 dp and 10 dp in setListener and read by
     * the item decoration.
     */
    private int leftRight, top;
    /**
     * Read from the launching intent in processLogic; true sends selections to MeetingActivity's
     * accid list, false to ConsultActivity's doctor list.
     */
    private boolean isFromLongRange;
    private PopupWindow popupWindow;
    /**
     * Hospital filter entries for the drop-down list; getHospital appends an "all" entry first and
     * then one entry per hospital, and itemListener treats position 0 as that "all" entry.
     */
    private List<FilterAppBean> filterDatas = new ArrayList<>();
    private ImageView ivDrop;
    /**
     * searchType goes with hospitalid into every refresh() request; it starts as "hospital" and
     * itemListener switches it to "all" for the first filter entry.
     */
    private String hospitalid, accountID, searchType = "hospital";
    private RelativeLayout rlTop;
    private ListView splistView;
    private TextView tv_title;
    /**
     * -1 marks that the display language has not been read yet, so findViewById asks
     * LocalManageUtil for it only once.
     */
    private int lan = -1;
    private SwipeRefreshLayout srl;
    private Subscription subscription;
    private APIService apiService;
    private String appel;
    private PublishTask mPublishTask;
    /**
     * Latest server list; adapter positions index straight into it, and each refresh() replaces
     * it.
     */
    private List<MdtGroupBean> allmdtGroupBeans;
    /**
     * Ids of toggled-on groups, kept across refreshes so loadDataToView can set the selected flag
     * again on the new server objects.
     */
    private Set<Integer> mdtGroupID = new HashSet<>();
    /**
     * Members of all selected groups, deduplicated by accid; addAllItem and addLongRange merge
     * this list into the caller's list on submit and on back.
     */
    private List<MdtGroupBean.MemberListBean> selectedListBeans = new ArrayList<>();
    /**
     * leaderDoctors holds fresh copies of the consult selection shown in the leader dialog;
     * otherDoctors gets every copy not picked as leader and is serialized into the task.
     */
    private ArrayList<DoctorInfo> leaderDoctors,otherDoctors;
    private DialogAdapter dialogAdapter;
    private Dialog dialog,shenqingDialog;
    private TextView cancle_tv, sure_tv;
    private ListView dialog_list;
    private String expertId;
    private View dialogView;
    /**
     * Values of msg.what posted to handler and mHandler; any message other than TIME_OUT removes a
     * pending TIME_OUT from that handler's queue.
     */
    public static final int push_ok = 12;
    public static final int push_fail = 13;
    public static final int TIME_OUT = 99; // 连接超时
    /**
     * Accids passed in by the caller as "selecteddoctors"; a non-empty list turns on Midway, and
     * these doctors are filtered out of what this screen adds.
     */
    private ArrayList<String> alreadySelectedDoctors;
    /**
     * Set by addAllItem and addMembers to true when a merge produced no new doctor, so the submit
     * handler in Midway shows the already-selected toast instead of the ask-for-team toast.
     */
    private boolean isRepeat=false;
    /**
     * True when the caller passed a non-empty doctor list; it changes where hospitalid comes from
     * and makes submit finish the screen instead of opening the leader dialog.
     */
    private boolean Midway = false;
    /**
     * "0" or "1" as picked in the type dialog; pushTask sends it and mHandler opens payment only
     * for "1".
     */
    private String mConsultationType;

    /**
     * Only inflates the layout; the views are looked up in findViewById.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_mdt_group);
    }

    @Override
    protected void findViewById() {
        // Kept in a field because processLogic and itemListener read the "hospitalid" extra from
        // it later.
        intent = getIntent();
        accountID = MyApplication.getInstance().accountID;
        // Null when the caller sent no "selecteddoctors" extra; processLogic and the merge methods
        // check for that before using it.
        alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
        rlTop = (RelativeLayout) findViewById(R.id.rl_action_bar);
        ivDrop = (ImageView) findViewById(R.id.iv_arrow);
        tv_title = (TextView) findViewById(R.id.tv_title);
        no_group_ll = findViewById(R.id.no_group_ll);
        appel = intent.getStringExtra("appel");
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        submit_tv = (TextView) findViewById(R.id.tv_next);
        rv = findViewById(R.id.rv);
        srl = findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));
        if (lan == -1)
            lan = LocalManageUtil.getRealdisplayLanguageStr(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup's list view is inflated once here and reused by every showPopupWindow call, so
        // its item listener is attached only once.
        splistView = (ListView) inflater.inflate(
                R.layout.popupwindow, null);
        splistView.setOnItemClickListener(new itemListener());
        // Built now so the dialog exists before any click; its adapter starts with leaderDoctors
        // unset and receives data through refreshData just before the dialog is shown.
        initDialog();
    }

    /**
     * Single-choice toggle over leaderDoctors: the tapped row flips and every other row is
     * cleared, so at most one row is flagged. With flags [1,0,0], tapping row 2 gives [0,0,1];
     * tapping row 0 instead gives [0,0,0]. The sure button later reads the flagged row as the
     * leading expert.
     */
    @Override
    public void onSelectClick(int position) {
        for (int i = 0; i < leaderDoctors.size(); i++){
            DoctorInfo doctorInfo = leaderDoctors.get(i);
            if (i == position){
                if (doctorInfo.getIsSelected() == 1){
                    doctorInfo.setIsSelected(0);
                }else {
                    doctorInfo.setIsSelected(1);
                }
            }else {
                doctorInfo.setIsSelected(0);
            }
        }

        dialogAdapter.refreshData(leaderDoctors);
    }

    /**
     * Creates the popup lazily on first call and reuses it afterwards, so its height is decided by
     * the number of filter entries present at that first call. With more than 8 entries the height
     * is capped at 47 dp times 8.5; at density 2.0 that is 47*2*8.5 = 799, plus 0.5 and truncated
     * to 799 px. Otherwise the popup wraps its content.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            if (filterDatas.size() > 8) {
                float dpi = getResources().getDisplayMetrics().density;
                int dpValue = (int) ((47 * dpi * 8.5) + 0.5);
                popupWindow = new PopupWindow(splistView,
                        ViewGroup.LayoutParams.MATCH_PARENT, dpValue, true);
            } else {
                popupWindow = new PopupWindow(splistView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }

            // A background drawable is set together with outside-touchable so that taps outside
            // the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.spinnerAnimation);
            // Dismissal by any route puts back the down arrow, undoing the up arrow set just
            // before the popup is shown.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);
                }
            });

            appSessionFilterAdapter = new AppSessionFilterAdapter(SelectSynergismMdtGroupActivity2.this, filterDatas);
            splistView.setAdapter(appSessionFilterAdapter);
        }

        ivDrop.setBackgroundResource(R.drawable.dropdown_up);
        // Anchors the popup directly under the top bar with no offset.
        popupWindow.showAsDropDown(rlTop, 0, 0);
    }

    private AppSessionFilterAdapter appSessionFilterAdapter;


    @Override
    protected void setListener() {
        // The title is fixed here; itemListener replaces it with the chosen hospital's name.
        tv_title.setText("院内MDT工作组");
        findViewById(R.id.ll_back).setOnClickListener(this);
        ivDrop.setVisibility(View.GONE);
        submit_tv.setOnClickListener(this);
        // Rounds dp to the nearest pixel: 12 dp at density 3.0 is 36.0, plus 0.5 gives 36.5, cast
        // to 36.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Gives each card the same left, right and top inset and no bottom inset, so the gap
        // between cards comes from the top offset alone.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
            }
        });
        mdtHomeAdapter = new SynergismMdtSelectdapter();
        rv.setAdapter(mdtHomeAdapter);
        // Only taps on item_card toggle; the group's id goes in or out of mdtGroupID and its
        // members are merged into or removed from selectedListBeans.
        mdtHomeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes allmdtGroupBeans because that same list was handed to setNewData in
            // loadDataToView.
            MdtGroupBean mdtGroupBean = allmdtGroupBeans.get(position);
            int mSelected = mdtGroupBean.getSelected();
            int viewId = view.getId();
            if (viewId == R.id.item_card) {
                if (mSelected == 0) {
                    mdtGroupID.add(mdtGroupBean.getId());
                    allmdtGroupBeans.get(position).setSelected(1);
                    addItemMembers(mdtGroupBean);
                } else {
                    mdtGroupID.remove(mdtGroupBean.getId());
                    // The flag is cleared before deleteItemMembers runs, so its re-add pass over
                    // selected groups skips this group.
                    allmdtGroupBeans.get(position).setSelected(0);
                    deleteItemMembers(mdtGroupBean);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Merges a group's members into selectedListBeans. When the list already has entries, a member
     * is skipped if its accid is already there, is empty, or equals the logged-in account from
     * DemoCache; with A and B present and members B, C and the own account, only C is added. When
     * the list is empty, every member is copied as-is, without those checks.
     */
    private void addItemMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (memberList != null && memberList.size() > 0) {
            if (selectedListBeans.size() > 0) {
                for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                    boolean isRepetition = false;
                    for (MdtGroupBean.MemberListBean memberListBean2 : selectedListBeans) {
                        if (memberListBean.getAccid().equals(memberListBean2.getAccid())) {
                            isRepetition = true;
                            break;
                        }
                    }
                    if (!isRepetition) {
                        if (!TextUtils.isEmpty(memberListBean.getAccid())) {
                            if (!memberListBean.getAccid().equals(DemoCache.getAccount())) {
                                selectedListBeans.add(memberListBean);
                            }
                        }
                    }
                }
            } else {
                for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                    selectedListBeans.add(memberListBean);
                }
            }
        }
    }

    /**
     * Removes every selected member whose accid matches any member of this group, then adds back
     * the members of groups in the list that are still selected.
     */
    private void deleteItemMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        // Removal matches on accid only, so a member also belonging to another still-selected
        // group is removed too, and the loop below puts such members back. With G1{A,B} and
        // G2{B,C} both selected the list is A,B,C; deselecting G1 removes A and B, leaving C, then
        // G2's pass adds B, giving C,B.
        if (memberList != null && selectedListBeans.size() > 0) {
            for (MdtGroupBean.MemberListBean memberListBean2 : memberList) {
                for (Iterator<MdtGroupBean.MemberListBean> iterator = selectedListBeans.iterator(); iterator.hasNext(); ) {
                    MdtGroupBean.MemberListBean memberListBean = iterator.next();
                    if (memberListBean2.getAccid().equals(memberListBean.getAccid())) {
                        iterator.remove();
                    }
                }
            }
        }
        for (MdtGroupBean item : allmdtGroupBeans) {
            if (item.getSelected() == 1) {
                addItemMembers(item);
            }
        }
    }

    /**
     * Converts one group's members into DoctorInfo entries in the static
     * ConsultActivity.selctedDoctors, the same way addAllItem does for selectedListBeans. New
     * entries skip accids already in that list, empty accids and the own account, and in Midway
     * also skip the caller's alreadySelectedDoctors; isRepeat records whether anything new
     * remained.
     */
    private void addMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (memberList != null && memberList.size() > 0) {
            List<DoctorInfo> doctorInfoList = new ArrayList<>();
            if (ConsultActivity.selctedDoctors.size() > 0) {
                for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                    boolean isRepetition = false;
                    for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                        if (memberListBean.getAccid().equals(doctorInfo.getAccid())) {
                            isRepetition = true;
                            break;
                        }
                    }
                    if (!isRepetition) {
                        if (!TextUtils.isEmpty(memberListBean.getAccid())) {
                            if (!memberListBean.getAccid().equals(DemoCache.getAccount())) {
                                // Each new entry copies the member's fields; doctorid is set from
                                // accid, and the numeric department id becomes a string by
                                // concatenation with "".
                                DoctorInfo doctorInfo = new DoctorInfo();
                                doctorInfo.setIsSelected(0);
                                doctorInfo.setDoctorid(memberListBean.getAccid());
                                doctorInfo.setDepartmentName(memberListBean.getDepartmentName());
                                doctorInfo.setDepartmentId(memberListBean.getDepartmentid() + "");
                                doctorInfo.setHospitalname_en(memberListBean.getHospitalNameEn());
                                doctorInfo.setHospitalName(memberListBean.getHospitalName());
                                doctorInfo.setAvatarUrl(memberListBean.getHeadimg());
                                doctorInfo.setAccid(memberListBean.getAccid());
                                doctorInfo.setTrueName(memberListBean.getTruename());
                                doctorInfo.setDepartment_name_en(memberListBean.getDepartmentNameEn());
                                doctorInfo.setOfficer(memberListBean.getOfficer());
                                doctorInfo.setOfficer_en(memberListBean.getOfficerEn());
                                doctorInfoList.add(doctorInfo);
                            }
                        }
                    }
                }
                // Midway filtering runs on the new entries before they are appended, so doctors
                // the caller already has are not added again.
                if (Midway) {
                    if (alreadySelectedDoctors != null) {
                        if (alreadySelectedDoctors.size() > 0) {
                            for (String doctorId : alreadySelectedDoctors) {
                                for (Iterator<DoctorInfo> iterator = doctorInfoList.iterator(); iterator.hasNext(); ) {
                                    DoctorInfo doctorInfo = iterator.next();
                                    if (doctorInfo.getAccid().equals(doctorId)) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
                // isRepeat is true when every member was already present, empty, the own account
                // or already chosen by the caller.
                if (doctorInfoList.size()==0){
                    isRepeat = true;
                }else {
                    isRepeat = false;
                }
                ConsultActivity.selctedDoctors.addAll(doctorInfoList);
            } else {
                for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                    if (!TextUtils.isEmpty(memberListBean.getAccid())) {
                        if (!memberListBean.getAccid().equals(DemoCache.getAccount())) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setIsSelected(0);
                            doctorInfo.setDoctorid(memberListBean.getAccid());
                            doctorInfo.setDepartmentName(memberListBean.getDepartmentName());
                            doctorInfo.setDepartmentId(memberListBean.getDepartmentid() + "");
                            doctorInfo.setHospitalname_en(memberListBean.getHospitalNameEn());
                            doctorInfo.setHospitalName(memberListBean.getHospitalName());
                            doctorInfo.setAvatarUrl(memberListBean.getHeadimg());
                            doctorInfo.setAccid(memberListBean.getAccid());
                            doctorInfo.setTrueName(memberListBean.getTruename());
                            doctorInfo.setDepartment_name_en(memberListBean.getDepartmentNameEn());
                            doctorInfo.setOfficer(memberListBean.getOfficer());
                            doctorInfo.setOfficer_en(memberListBean.getOfficerEn());
                            ConsultActivity.selctedDoctors.add(doctorInfo);
                        }
                    }
                }
                if (Midway) {
                    if (alreadySelectedDoctors != null) {
                        if (alreadySelectedDoctors.size() > 0) {
                            for (String doctorId : alreadySelectedDoctors) {
                                for (Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator(); iterator.hasNext(); ) {
                                    DoctorInfo doctorInfo = iterator.next();
                                    if (doctorInfo.getAccid().equals(doctorId)) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    if (ConsultActivity.selctedDoctors.size()==0){
                        isRepeat = true;
                    }else {
                        isRepeat = false;
                    }
                }
            }
        }
    }

    /**
     * Removes from ConsultActivity.selctedDoctors every doctor whose accid equals any member of
     * the given group; nothing happens when the static list is empty.
     */
    private void deleteMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (ConsultActivity.selctedDoctors.size() > 0) {
            for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                if (ConsultActivity.selctedDoctors != null) {
                    if (ConsultActivity.selctedDoctors.size() > 0) {
                        for (Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator(); iterator.hasNext(); ) {
                            DoctorInfo doctorInfo = iterator.next();
                            if (memberListBean.getAccid().equals(doctorInfo.getAccid())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the launch options, then picks the hospital to query: the "hospitalid" extra when the
     * caller passed already-selected doctors (Midway), otherwise the logged-in account's hospital.
     * The spinner is started before the request so the first load shows it. Without a stored
     * account no request is made.
     */
    @Override
    protected void processLogic() {
        isFromLongRange = getIntent().getBooleanExtra("isFromLongRange", false);
        apiService = RetrofitManager.getInstance().getService();
        // The account is looked up by the application's user name.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, mContext);
        srl.setRefreshing(true);
        srl.setOnRefreshListener(this);
        if (user != null) {
            if (alreadySelectedDoctors!=null){
                if (alreadySelectedDoctors.size()>0){
                    Midway = true;
                    hospitalid = intent.getStringExtra("hospitalid");
                }else {
                    hospitalid = user.getHospitalid();
                }
            }else {
                hospitalid = user.getHospitalid();
            }
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the latest request is cancelled, because each request overwrites subscription; this
        // stops its callbacks from reaching views after destruction.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Fetches the hospitals linked to hospitalid and turns them into filter entries: one checked
     * "all" entry, then one unchecked entry per hospital carrying its hospitalid. Entries are
     * appended to filterDatas without clearing it, and an empty reply adds nothing. Errors show
     * their message as a toast when it is non-empty.
     */
    private void getHospital() {
        subscription = apiService.getUpAndDownHospital(accountID, hospitalid)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<UpAndDownHospitalBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UpAndDownHospitalBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = e.getMessage();
                        if (!TextUtils.isEmpty(error)) {
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(List<UpAndDownHospitalBean> upAndDownHospitalBeans) {
                        Log.e("upAndDownHospitalBeans", "upAndDownHospitalBeans=" + upAndDownHospitalBeans.size());
                        if (upAndDownHospitalBeans != null && upAndDownHospitalBeans.size() > 0) {
                            FilterAppBean filterAppBean = new FilterAppBean();
                            filterAppBean.setAppname("全部");
                            filterAppBean.setAppenname("All");
                            filterAppBean.setChecked(true);
                            filterDatas.add(filterAppBean);
                            for (UpAndDownHospitalBean upAndDownHospitalBean : upAndDownHospitalBeans) {
                                FilterAppBean filterAppBean2 = new FilterAppBean();
                                filterAppBean2.setAppname(upAndDownHospitalBean.getName());
                                filterAppBean2.setAppenname(upAndDownHospitalBean.getNameEn());
                                filterAppBean2.setChecked(false);
                                filterAppBean2.setHospitalid(upAndDownHospitalBean.getHospitalid());
                                filterDatas.add(filterAppBean2);
                            }
                        }
                    }
                });
    }

    /**
     * Requests the group list for accountID, hospitalid and searchType on the IO thread;
     * HttpResultFunc unwraps the reply and the callbacks run on the main thread. Both outcomes
     * hide the loading view and stop the swipe spinner.
     */
    private void refresh() {
        showWeiXinLoading();
        subscription = apiService.getelpMdtWorkList(accountID, hospitalid, searchType)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<MdtGroupBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MdtGroupBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        srl.setRefreshing(false);
                        // HttpExceptionUtil decides how to present the failure; its cancel
                        // callback shows the raw error message and its retry callback does
                        // nothing, so reloading is left to the swipe gesture or the filter list.
                        HttpExceptionUtil.retrofitException(e, SelectSynergismMdtGroupActivity2.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                String error = e.getMessage();
                                if (!TextUtils.isEmpty(error))
                                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(List<MdtGroupBean> mdtGroupBeans) {
                        dissWeiXinLoading();
                        // The new list replaces the old one; selection flags the user set on the
                        // old objects are brought back from mdtGroupID in loadDataToView.
                        allmdtGroupBeans = mdtGroupBeans;
                        srl.setRefreshing(false);
                        // The empty-group view is shown for a null or empty reply and hidden
                        // otherwise.
                        if (allmdtGroupBeans != null && allmdtGroupBeans.size() > 0) {
                            if (no_group_ll.getVisibility() == View.VISIBLE) {
                                no_group_ll.setVisibility(View.GONE);
                            }
                        } else {
                            no_group_ll.setVisibility(View.VISIBLE);
                        }
                        loadDataToView();
                    }
                });
    }

    /**
     * Marks each server group whose id is in mdtGroupID as selected, then hands the list to the
     * adapter. With mdtGroupID {5} and groups with ids 3, 5 and 8, only the group with id 5 gets
     * selected=1; flags of the other groups stay as the server sent them.
     */
    private void loadDataToView() {
        if (mdtGroupID != null) {
            if (mdtGroupID.size() > 0 && allmdtGroupBeans != null) {
                for (MdtGroupBean mdtGroupBean : allmdtGroupBeans) {
                    for (Integer groupId : mdtGroupID) {
                        if (groupId == mdtGroupBean.getId())
                            mdtGroupBean.setSelected(1);
                    }
                }
            }
        }
        mdtHomeAdapter.setNewData(allmdtGroupBeans);
    }

    /**
     * Builds the leader-choice dialog once: a list of doctors backed by dialogAdapter plus cancel
     * and sure buttons routed to onClick. The window is transparent, full width, content height
     * and centred, and tapping outside closes it.
     */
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
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the back button, the next button and the two leader-dialog buttons by view
        // id.
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_next:
                // Meeting path: needs at least one selected member, merges their accids into
                // MeetingActivity.selectAccid, then either returns straight away when
                // MeetingActivity.isCreate is set, or sends the added members to the chat room and
                // leaves finishing to handler.
                if (isFromLongRange) {
                    if (selectedListBeans != null && selectedListBeans.size() > 0) {
                        if (MeetingActivity.isCreate) {
                            addLongRange();
                            intent = new Intent();
                            intent.putExtra("finish", true);
                            intent.putExtra("finishFinish", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            addLongRange();
                            editRemoteMembers(MeetingActivity.getAddMember());
                        }
                    } else {
                        CommonUtils.showToast(this, getString(R.string.add_mdt_team));
                    }
                } else {
                    // Consult path: the group members are merged into
                    // ConsultActivity.selctedDoctors first, and the resulting size decides the
                    // next step.
                    addAllItem();
                    // In Midway the screen sets RESULT_OK and finishes when the static list is
                    // non-empty; an empty list gives the already-selected toast when isRepeat is
                    // set, else the ask-for-team toast.
                    if (Midway){
                        if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else{
                            if (isRepeat){
                                CommonUtils.showToast(this, getString(R.string.selected_already));
                            }else {
                                CommonUtils.showToast(this, getString(R.string.add_mdt_team));
                            }
                        }
                    }else {
                        // Fresh copies are shown in the leader dialog so the selection flags set
                        // there do not change the entries in ConsultActivity.selctedDoctors.
                        leaderDoctors = new ArrayList<>();
                        // Two or more doctors need a leader chosen in the dialog; exactly one
                        // becomes the expert directly; none gives a toast.
                        if (ConsultActivity.selctedDoctors.size() > 1) {
                            for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                                DoctorInfo doctorInfo1 = new DoctorInfo();
                                doctorInfo1.setIsSelected(0);
                                // The copy's doctorid is taken from the original's accid.
                                doctorInfo1.setDoctorid(doctorInfo.getAccid());
                                doctorInfo1.setDepartmentName(doctorInfo.getDepartmentName());
                                doctorInfo1.setDepartmentId(doctorInfo.getDepartmentId());
                                doctorInfo1.setHospitalname_en(doctorInfo.getHospitalname_en());
                                doctorInfo1.setHospitalName(doctorInfo.getHospitalName());
                                doctorInfo1.setAvatarUrl(doctorInfo.getAvatarUrl());
                                doctorInfo1.setAccid(doctorInfo.getAccid());
                                doctorInfo1.setTrueName(doctorInfo.getTrueName());
                                doctorInfo1.setTruename(doctorInfo.getTruename());
                                doctorInfo1.setDepartment_name_en(doctorInfo.getDepartment_name_en());
                                doctorInfo1.setOfficer(doctorInfo.getOfficer());
                                doctorInfo1.setOfficerId(doctorInfo.getOfficerId());
                                doctorInfo1.setOfficer_en(doctorInfo.getOfficer_en());
                                doctorInfo1.setProvinceName(doctorInfo.getProvinceName());
                                leaderDoctors.add(doctorInfo1);
                            }
                            if (dialog != null) {
                                if (!dialog.isShowing()) {
                                    dialogAdapter.refreshData(leaderDoctors);
                                    dialog.show();
                                }
                            }
                        } else if (ConsultActivity.selctedDoctors.size() == 1) {
                            expertId = ConsultActivity.selctedDoctors.get(0).getAccid();
                            // Clears doctors left from an earlier leader choice so pushTask does
                            // not send them as extra doctors for a single-doctor task.
                            if (otherDoctors != null){
                                if (otherDoctors.size()>0){
                                    otherDoctors.clear();
                                }
                            }
                            showPushDialog();
                        } else {
                            CommonUtils.showToast(this, getString(R.string.add_mdt_team));
                        }
                    }
                }
                break;

            // Cancel only closes the leader dialog and leaves the selection flags as they are, so
            // reopening shows the same choice.
            case R.id.cancle_tv:
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
            // Splits leaderDoctors into the flagged leader, whose accid becomes expertId, and
            // otherDoctors for the rest; onSelectClick keeps at most one flag set. With no flag
            // set a toast appears and the dialog stays open.
            case R.id.sure_tv: {
                expertId = "";
                otherDoctors = new ArrayList<>();
                for (int i = 0; i < leaderDoctors.size(); i++) {
                    if (leaderDoctors.get(i).getIsSelected() == 1) {
                        expertId = leaderDoctors.get(i).getAccid();
                    } else {
                        otherDoctors.add(leaderDoctors.get(i));
                    }
                }
                if (TextUtils.isEmpty(expertId)) {
                    CommonUtils.showToast(this, getString(R.string.select_leading_experts));
                    return;
                }
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                showPushDialog();
            }
            break;
        }
    }

    /**
     * Sends the added member list to the current chat room. An empty string or no network stops
     * with a toast; otherwise NetTool runs on the thread pool and reports to handler.
     */
    private void editRemoteMembers(final String members) {
        if (members.length() == 0) {
            CommonUtils.showToast(this, getString(R.string.no_members_please_choose));
            return;
        }
        boolean netActive = NetworkUtil.getNetworkConnectionStatus(this);
        if (!netActive) {
            CommonUtils.showToast(this, getString(R.string.network_unavailability));
            return;
        }
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().editRemoteMember(MyApplication.getInstance().accountID, MeetingActivity.chatroomid, members, "", handler);
            }
        });
    }

    /**
     * Result handler for editRemoteMembers. Any reply other than TIME_OUT removes a queued
     * TIME_OUT. push_ok returns RESULT_OK with both finish flags set to true; push_fail shows the
     * string in msg.obj; what 14 shows the data-parsing message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT){
                handler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                case push_ok: {
                    Intent intent = new Intent();
                    intent.putExtra("finish", true);
                    intent.putExtra("finishFinish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
                case push_fail:
                    String exception = (String) msg.obj;
                    CommonUtils.showToast(MyApplication.getInstance(), exception);
                    break;
                case 14:
                    CommonUtils.showToast(MyApplication.getInstance(), getString(R.string.data_parsing_exception));
                    break;
            }
        }
    };

    /**
     * Converts selectedListBeans into DoctorInfo entries in the static
     * ConsultActivity.selctedDoctors. With the static list holding A, selected members A, B and
     * the own account, and Midway with the caller's list holding B, the only candidate is B,
     * Midway removes it, isRepeat becomes true and nothing is added. Without Midway, B is added
     * and isRepeat becomes false.
     */
    private void addAllItem() {
        if (selectedListBeans != null && selectedListBeans.size() > 0) {
            List<DoctorInfo> doctorInfoList = new ArrayList<>();
            if (ConsultActivity.selctedDoctors.size() > 0) {
                for (MdtGroupBean.MemberListBean memberListBean : selectedListBeans) {
                    boolean isRepetition = false;
                    for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                        if (memberListBean.getAccid().equals(doctorInfo.getAccid())) {
                            isRepetition = true;
                            break;
                        }
                    }
                    // A member becomes a candidate only if its accid is not in the static list, is
                    // non-empty and is not the own account.
                    if (!isRepetition) {
                        if (!TextUtils.isEmpty(memberListBean.getAccid())) {
                            if (!memberListBean.getAccid().equals(DemoCache.getAccount())) {
                                DoctorInfo doctorInfo = new DoctorInfo();
                                doctorInfo.setIsSelected(0);
                                doctorInfo.setDoctorid(memberListBean.getAccid());
                                doctorInfo.setDepartmentName(memberListBean.getDepartmentName());
                                doctorInfo.setDepartmentId(memberListBean.getDepartmentid() + "");
                                doctorInfo.setHospitalname_en(memberListBean.getHospitalNameEn());
                                doctorInfo.setHospitalName(memberListBean.getHospitalName());
                                doctorInfo.setAvatarUrl(memberListBean.getHeadimg());
                                doctorInfo.setAccid(memberListBean.getAccid());
                                doctorInfo.setTrueName(memberListBean.getTruename());
                                doctorInfo.setDepartment_name_en(memberListBean.getDepartmentNameEn());
                                doctorInfo.setOfficer(memberListBean.getOfficer());
                                doctorInfo.setOfficer_en(memberListBean.getOfficerEn());
                                doctorInfoList.add(doctorInfo);
                            }
                        }
                    }
                }
                // The caller's doctors are removed from the candidates before they are appended,
                // so the static list gains only doctors the caller lacks.
                if (Midway) {
                    if (alreadySelectedDoctors != null) {
                        if (alreadySelectedDoctors.size() > 0) {
                            for (String doctorId : alreadySelectedDoctors) {
                                for (Iterator<DoctorInfo> iterator = doctorInfoList.iterator(); iterator.hasNext(); ) {
                                    DoctorInfo doctorInfo = iterator.next();
                                    if (doctorInfo.getAccid().equals(doctorId)) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
                if (doctorInfoList.size()==0){
                    isRepeat = true;
                }else {
                    isRepeat = false;
                }
                ConsultActivity.selctedDoctors.addAll(doctorInfoList);
            } else {
                for (MdtGroupBean.MemberListBean memberListBean : selectedListBeans) {
                    if (!TextUtils.isEmpty(memberListBean.getAccid())) {
                        if (!memberListBean.getAccid().equals(DemoCache.getAccount())) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setIsSelected(0);
                            doctorInfo.setDoctorid(memberListBean.getAccid());
                            doctorInfo.setDepartmentName(memberListBean.getDepartmentName());
                            doctorInfo.setDepartmentId(memberListBean.getDepartmentid() + "");
                            doctorInfo.setHospitalname_en(memberListBean.getHospitalNameEn());
                            doctorInfo.setHospitalName(memberListBean.getHospitalName());
                            doctorInfo.setAvatarUrl(memberListBean.getHeadimg());
                            doctorInfo.setAccid(memberListBean.getAccid());
                            doctorInfo.setTrueName(memberListBean.getTruename());
                            doctorInfo.setDepartment_name_en(memberListBean.getDepartmentNameEn());
                            doctorInfo.setOfficer(memberListBean.getOfficer());
                            doctorInfo.setOfficer_en(memberListBean.getOfficerEn());
                            ConsultActivity.selctedDoctors.add(doctorInfo);
                        }
                    }
                }
                if (Midway) {
                    if (alreadySelectedDoctors != null) {
                        if (alreadySelectedDoctors.size() > 0) {
                            for (String doctorId : alreadySelectedDoctors) {
                                for (Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator(); iterator.hasNext(); ) {
                                    DoctorInfo doctorInfo = iterator.next();
                                    if (doctorInfo.getAccid().equals(doctorId)) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    if (ConsultActivity.selctedDoctors.size()==0){
                        isRepeat = true;
                    }else {
                        isRepeat = false;
                    }
                }
            }
        }
    }

    /**
     * Merges the accids of selectedListBeans into the static MeetingActivity.selectAccid, skipping
     * accids already there, empty ones and the own account. With selectAccid [A] and members A, B,
     * C it becomes [A, B, C]; when selectAccid is null the list is created on the first accid
     * added.
     */
    private void addLongRange() {
        if (selectedListBeans != null && selectedListBeans.size() > 0) {
            List<String> stringList = new ArrayList<>();
            if (MeetingActivity.selectAccid != null && MeetingActivity.selectAccid.size() > 0) {
                for (MdtGroupBean.MemberListBean memberListBean : selectedListBeans) {
                    boolean isRepetition = false;
                    for (String accid : MeetingActivity.selectAccid) {
                        if (memberListBean.getAccid().equals(accid)) {
                            isRepetition = true;
                            break;
                        }
                    }
                    if (!isRepetition) {
                        if (!TextUtils.isEmpty(memberListBean.getAccid())) {
                            if (!memberListBean.getAccid().equals(DemoCache.getAccount())) {
                                String accid = new String();
                                accid = memberListBean.getAccid();
                                stringList.add(accid);
                            }
                        }
                    }
                }
                // New accids are collected first and appended after the scan, so the duplicate
                // check compares against the list as it was before this call.
                MeetingActivity.selectAccid.addAll(stringList);
            } else {
                for (MdtGroupBean.MemberListBean memberListBean : selectedListBeans) {
                    if (!TextUtils.isEmpty(memberListBean.getAccid())) {
                        if (!memberListBean.getAccid().equals(DemoCache.getAccount())) {
                            String accid = new String();
                            accid = memberListBean.getAccid();
                            stringList.add(accid);
                            if (MeetingActivity.selectAccid == null) {
                                MeetingActivity.selectAccid = new ArrayList<>();
                                MeetingActivity.selectAccid.add(accid);
                            } else {
                                MeetingActivity.selectAccid.add(accid);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Going back keeps the selection: the meeting path merges accids and returns RESULT_OK with
     * finish=false and isback=true, while the consult path merges doctors into
     * ConsultActivity.selctedDoctors.
     */
    @Override
    public void onBackPressed() {
        if (isFromLongRange) {
            addLongRange();
            intent = new Intent();
            intent.putExtra("finish", false);
            intent.putExtra("isback", true);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        } else {
            addAllItem();
        }
        super.onBackPressed();

    }

    /**
     * Builds the choice dialog on first call only; the title, message, button labels and the two
     * actions given at that call stay bound, and later calls just show it again. Each button
     * dismisses the dialog before running its action.
     */
    private void showAlertDialog(String title, String messagae, String cancel, String queding, Runnable leftAction, Runnable rightFunction) {
        if (shenqingDialog == null) {
            shenqingDialog = new Dialog(SelectSynergismMdtGroupActivity2.this, R.style.dialog);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            shenqingDialog.dismiss();
                            leftAction.run();
                            break;
                        case R.id.tv_queding:
                            shenqingDialog.dismiss();
                            rightFunction.run();
                            break;
                    }
                }
            };
            shenqingDialog.setContentView(R.layout.zixun_relative_dialog);
            // Outside taps do not close it, so the user picks one of the two buttons.
            shenqingDialog.setCanceledOnTouchOutside(false);
            android.view.WindowManager.LayoutParams layoutParams = shenqingDialog.getWindow().getAttributes();
            // The width value is 0.8613 of the screen width; a 1080 px screen gives 930.
            layoutParams.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613); //设置宽度
            ((TextView) shenqingDialog.findViewById(R.id.tv_title)).setText(title);
            ((TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content)).setText(messagae);

            TextView tv_cancel = ((TextView) shenqingDialog.findViewById(R.id.tv_cancel));
            tv_cancel.setBackgroundResource(R.drawable.bg_lan_yuan20);
            tv_cancel.setTextColor(Color.WHITE);
            tv_cancel.setOnClickListener(onClickListener);
            tv_cancel.setText(cancel);

            TextView tv_queding = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            tv_queding.setText(queding);
            tv_queding.setOnClickListener(onClickListener);
        }
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }

    /**
     * Asks for the consultation type; the left button sets "0" and the right button "1", and both
     * then publish the task.
     */
    private void showPushDialog(){
        showAlertDialog("请选择会诊类型", null, "免费义诊", "付费会诊", new Runnable() {
            @Override
            public void run() {
                mConsultationType = "0";
                pushTask();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mConsultationType = "1";
                pushTask();
            }
        });
    }

    private void pushTask() {
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        if (otherDoctors != null && otherDoctors.size()>0){
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String doctors = gson.toJson(otherDoctors);
            mPublishTask.setDoctors(doctors);
        }
        mPublishTask.setMedicalid(ConsultActivity.medicalid);
        mPublishTask.setMedicalno(ConsultActivity.medicalno);
        mPublishTask.setSex(ConsultActivity.sex);
        mPublishTask.setName(ConsultActivity.name);
        mPublishTask.setAge(ConsultActivity.age);
        mPublishTask.setCreator(accountID);
        mPublishTask.setTasktype("2");
        mPublishTask.setExpert(expertId);
        mPublishTask.setAppeal(appel);
        mPublishTask.setConsultationType(mConsultationType);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, mHandler);
            }
        });
    }

    /**
     * Ignores replies arriving after the activity is destroyed, removes any queued TIME_OUT and
     * hides the loading view before reading the result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()){
                return;
            }
            if (msg.what != TIME_OUT){
                mHandler.removeMessages(TIME_OUT);
            }
            dissWeiXinLoading();
            switch (msg.what) {
                // On success the reply bundle carries the task id and the team session id used
                // below.
                case push_ok:
                    Bundle bundle = msg.getData();
                    String taskid = bundle.getString("taskid");
                    String session = bundle.getString("tid");
                    // Paid consultations ("1") open PayActivity with a Task holding the task id
                    // and expertId, plus TaskListActivity under the "backToClass" key; free ones
                    // open the team chat session with the task id and type "2". Both paths close
                    // this screen.
                    if (TextUtils.equals(mConsultationType, "1")){
                        String expertid = bundle.getString("expertid");
                        Task task = new Task();
                        task.setTaskid(taskid);
                        task.setLeadingExpertId(expertId);
                        Intent intent = new Intent();
                        intent.putExtra(PayActivity.TASK_BEAN, task);
                        intent.putExtra("backToClass", TaskListActivity.class);
                        intent.setClass(mContext,PayActivity.class);
                        startActivity(intent);
                        SelectSynergismMdtGroupActivity2.this.finish();
                    }else {
                        Bundle bundlei = new Bundle();
                        bundlei.putString("taskid", taskid);
                        bundlei.putString("tasktype", "2");
                        TeamMessageActivity.startWithBundle3(SelectSynergismMdtGroupActivity2.this, session, bundlei, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                        finish();
                    }
                    break;
                case push_fail:
                    CommonUtils.showToast(SelectSynergismMdtGroupActivity2.this, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Handles a tap in the hospital filter list: it dismisses the popup and, when the tapped entry
     * is not already checked, retitles the screen, switches the query, moves the check mark and
     * reloads. Tapping the checked entry only closes the popup.
     */
    private class itemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            popupWindow.dismiss();
            if (!filterDatas.get(position).isChecked()) {
                int lan = LocalManageUtil
                        .getRealdisplayLanguageStr(SelectSynergismMdtGroupActivity2.this);
                String appName = filterDatas.get(position).getAppname();
                // appname is shown when the language code is 1; otherwise the English name is
                // used, but only if appname is non-empty.
                if (lan != 1 && !TextUtils.isEmpty(appName)) {
                    appName = filterDatas.get(position)
                            .getAppenname();

                }

                if (TextUtils.isEmpty(appName)) {
                    tv_title.setText("");
                } else {
                    tv_title.setText(appName);
                }
                // Entry 0 is the "all" entry from getHospital, so it restores the starting
                // hospital (the caller's in Midway, else the account's) and searches with "all";
                // other entries query their own hospitalid with "hospital".
                if (position == 0) {
                    searchType = "all";
                    if (Midway) {
                        hospitalid = intent.getStringExtra("hospitalid");
                    } else {
                        hospitalid = user.getHospitalid();
                    }
                } else {
                    searchType = "hospital";
                    hospitalid = filterDatas.get(position).getHospitalid() + "";
                }
                // Clearing every check before setting the new one leaves exactly one entry
                // checked.
                for (FilterAppBean appInfoBean : filterDatas) {
                    if (appInfoBean.isChecked())
                        appInfoBean.setChecked(false);
                }
                filterDatas.get(position).setChecked(true);
                refresh();
            }
        }

    }

    /**
     * A swipe reloads with the current hospitalid and searchType.
     */
    @Override
    public void onRefresh() {
        refresh();
    }
}
