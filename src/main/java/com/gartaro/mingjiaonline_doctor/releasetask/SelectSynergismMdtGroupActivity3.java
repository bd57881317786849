/*
 * Lets a doctor pick MDT groups from a server list, optionally narrowed to one hospital from a
 * list fetched for the current hospitalid, and turns the chosen groups' members into participants
 * for another screen. Toggling a card records the group id in NewConsultationActivity.mdtGroupID
 * and merges or removes its members in selectedListBeans; loadDataToView reapplies those ids
 * whenever refresh reloads the list. On Next or Back the selection is written into static lists
 * owned by other activities, either ConsultActivity.selctedDoctors or MeetingActivity.selectAccid,
 * depending on the "from", "isFromLongRange" and "selecteddoctors" extras. In the plain
 * consultation flow it then asks for a leading expert and a consultation type and publishes the
 * task on a pool thread, with mHandler and handler turning the replies into navigation or toasts.
 * findViewById must run before setListener and processLogic, because they use the views and the
 * intent it stores.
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
import com.gartaro.mingjiaonline_doctor.remoteconsultation.NewConsultationActivity;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One object serves as the pull-to-refresh listener, the click listener for the toolbar, the Next
 * button and the leader dialog buttons, and the row-select callback of the leader dialog's
 * adapter, so onClick and onSelectClick share all the fields below.
 */
public class SelectSynergismMdtGroupActivity3 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DialogAdapter.OnItemSelectListener {
    /**
     * Copies of the doctors in ConsultActivity.selctedDoctors, built on Next when there is more
     * than one; the leader dialog toggles their isSelected flags and sure_tv reads them to split
     * the leading expert from the rest.
     */
    private ArrayList<DoctorInfo> leaderDoctors;
    private ImageView ivDrop;
    private RelativeLayout rlTop;
    private TextView tv_title;
    private PopupWindow popupWindow;
    /**
     * Filled by getHospital: an "all" entry at index 0 followed by one entry per hospital;
     * itemListener treats index 0 as "search everything" and any other index as a single hospital.
     */
    private List<FilterAppBean> filterDatas = new ArrayList<>();
    private AppSessionFilterAdapter appSessionFilterAdapter;
    private ListView splistView;
    /**
     * Sent with each group-list request; itemListener switches it between "all" and "hospital".
     */
    private String searchType = "all";//查询类型
    /**
     * -1 means the display language has not been read yet; findViewById fills it once.
     */
    private int lan = -1;
    private AccountInfo user;
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private APIService apiService;
    /**
     * The running group-list request; refresh cancels it before starting a new one, so only the
     * latest filter's response reaches the list.
     */
    private Subscription subscription;
    private Subscription hospitalSubscription;
    private TextView submit_tv;
    private SynergismMdtSelectdapter mdtHomeAdapter;
    /**
     * dialog is the leader picker built once by initDialog; shenqingDialog is the
     * consultation-type prompt built lazily by showAlertDialog.
     */
    private Dialog dialog, shenqingDialog;
    private ListView dialog_list;
    private TextView cancle_tv, sure_tv;
    private View dialogView;
    private DialogAdapter dialogAdapter;
    /**
     * Doctors other than the leading expert; pushTask serialises them into the task, and they are
     * emptied when only one doctor was chosen.
     */
    private ArrayList<DoctorInfo> otherDoctors;
    private String appel;
    private LinearLayout no_data_ll, no_group_ll;
    /**
     * Held in a field because pushTask fills it on the UI thread and the pool-thread runnable
     * reads it afterwards.
     */
    private PublishTask mPublishTask;
    private String accountID;
    /**
     * "0" or "1", set by the consultation-type buttons before pushTask; mHandler sends the user to
     * payment only for "1".
     */
    private String mConsultationType;
    private String mFrom;
    private Intent intent;
    /**
     * The latest list from refresh; the card click listener indexes it by adapter position, so it
     * has to be the same list, in the same order, that loadDataToView hands to the adapter.
     */
    private List<MdtGroupBean> allmdtGroupBeans;
    /**
     * Members of every toggled-on group, kept free of duplicate accids by addItemMembers; Next and
     * Back convert it into doctors or account ids.
     */
    private List<MdtGroupBean.MemberListBean> selectedListBeans = new ArrayList<>();//选中的所有成员
    /**
     * Sent with both the hospital and the group-list requests; chosen from the intent, the user
     * record or the filter entry.
     */
    private String hospitalid;
    /**
     * Account id of the leading expert: the single chosen doctor, or the row marked in the leader
     * dialog.
     */
    private String expertId;
    /**
     * Set by addAllItem in Midway mode; true when nothing new was left to add, which picks the
     * "already selected" toast instead of the "add a team" toast on Next.
     */
    private boolean isRepeat = false;
    /**
     * Message codes mHandler expects from NetTool.obtainpublishTask; handler uses the same values
     * 12 and 13 as literal cases.
     */
    public static final int push_ok = 12;
    public static final int push_fail = 13;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_mdt_group);
    }

    @Override
    protected void findViewById() {
        // Kept in a field because itemListener reads "hospitalid" from it again when the "all"
        // entry is picked in Midway mode.
        intent = getIntent();
        accountID = MyApplication.getInstance().accountID;
        // A non-empty list here makes processLogic switch on Midway mode; the ids it holds are
        // later filtered out of the doctors being added.
        alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
        mFrom = intent.getStringExtra("from");
        rlTop = findViewById(R.id.rl_action_bar);
        ivDrop = findViewById(R.id.iv_arrow);
        tv_title = findViewById(R.id.tv_title);
        no_group_ll = findViewById(R.id.no_group_ll);
        appel = intent.getStringExtra("appel");
        no_data_ll = findViewById(R.id.no_data_ll);
        submit_tv = findViewById(R.id.tv_next);
        rv = findViewById(R.id.rv);
        srl = findViewById(R.id.srl);
        // Colour of the pull-to-refresh spinner.
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));
        // Only the -1 sentinel triggers the lookup, so a value already set is kept.
        if ((lan == -1)) {
            lan = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        }
        // The dropdown list is inflated once and reused for every popup; its click listener is
        // attached here, while its adapter is only set when the popup is first built.
        splistView = (ListView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow, null);
        splistView.setOnItemClickListener(new itemListener());
        // leaderDoctors is still null at this point, so the dialog adapter starts without data and
        // receives its list through refreshData just before the dialog shows.
        initDialog();
    }

    @Override
    public void onSelectClick(int position) {
        // Radio-style toggle: the tapped row flips and every other row is cleared, so at most one
        // doctor is marked. With flags [1,0,0], tapping row 0 gives [0,0,0]; tapping row 2 then
        // gives [0,0,1].
        for (int i = 0; i < leaderDoctors.size(); i++) {
            DoctorInfo info = leaderDoctors.get(i);
            if (i == position) {
                if (info.getIsSelected() == 1) {
                    info.setIsSelected(0);
                } else {
                    info.setIsSelected(1);
                }
            } else {
                info.setIsSelected(0);
            }
        }
        // The adapter is handed the same list again so the new flags are redrawn.
        dialogAdapter.refreshData(leaderDoctors);
    }

    /**
     * 弹出PopupWindow
     */
    private void showPopupWindow() {
        // The popup is built once, on the first open. Its height depends on how many entries
        // filterDatas holds at that moment. Entries added later cap it once there are more than eight.
        if (popupWindow == null) {
            if (filterDatas.size() > 8) {
                // Caps the height at eight and a half rows of 47dp, rounded to pixels: at density
                // 2 this is 47 * 2 * 8.5 + 0.5 = 799.5, stored as 799.
                popupWindow = new PopupWindow(splistView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (47 * getResources().getDisplayMetrics().density * 8.5f + 0.5f), true);
            } else {
                popupWindow = new PopupWindow(splistView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            // A transparent background together with outside-touchable and the focusable flag
            // passed above lets a touch outside the list dismiss the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.spinnerAnimation);
            //设置事件监听
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Puts the arrow back to "down" however the popup closes, by an item click or
                    // an outside touch.
                    ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);
                }
            });
            appSessionFilterAdapter = new AppSessionFilterAdapter(this, filterDatas);
            splistView.setAdapter(appSessionFilterAdapter);
        }
        // The arrow points up only while the list is open; onDismiss flips it back.
        ivDrop.setBackgroundResource(R.drawable.dropdown_up);
        popupWindow.showAsDropDown(rlTop, 0, 0);
    }

    private class itemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup closes on every click, but the rest runs only when the tapped entry is not
            // the one already checked.
            popupWindow.dismiss();
            if (!filterDatas.get(position).isChecked()) {
                int lan = LocalManageUtil.getRealdisplayLanguageStr(SelectSynergismMdtGroupActivity3.this);
                String appname = filterDatas.get(position).getAppname();
                // Language code 1 keeps the name from getAppname; any other code switches to
                // getAppenname, but only when getAppname was non-empty; an empty result clears the
                // title.
                if (lan != 1) {
                    if (!TextUtils.isEmpty(appname)) {
                        appname = filterDatas.get(position).getAppenname();
                    }
                }
                if (TextUtils.isEmpty(appname)) {
                    tv_title.setText("");
                } else {
                    tv_title.setText(appname);
                }
                // Index 0 is the "all" entry that getHospital always puts first; it restores the
                // starting hospital, which comes from the intent in Midway mode and from the user
                // record otherwise.
                if (position == 0) {
                    searchType = "all";
                    if (Midway) {
                        hospitalid = intent.getStringExtra("hospitalid");
                    }else {
                        hospitalid = user != null ? user.getHospitalid() : null;
                    }
                } else {
                    searchType = "hospital";
                    // Hospital entries carry their id as set by getHospital, turned into the
                    // String form the requests take.
                    hospitalid = String.valueOf(filterDatas.get(position).getHospitalid());
                }
                // Clears every check before setting the tapped one, so exactly one entry stays
                // checked and a later tap on it is ignored above.
                for (FilterAppBean filterAppBean : filterDatas) {
                    if (filterAppBean.isChecked()) {
                        filterAppBean.setChecked(false);
                    }
                }
                filterDatas.get(position).setChecked(true);
                // Reloads the groups with the new searchType and hospitalid; earlier group
                // selections come back through mdtGroupID in loadDataToView.
                refresh();
            }
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_filter_container).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        submit_tv.setOnClickListener(this);
        // 12dp and 10dp converted to pixels and rounded by adding 0.5 before truncating: at
        // density 3, 12dp gives 36.5, stored as 36.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Every card gets the same side margins and top gap; no bottom offset is added.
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
        // Tapping a card toggles its group: the id goes into or out of the static
        // NewConsultationActivity.mdtGroupID, the selected flag flips, and the members are merged
        // or removed. The flag is set before deleteItemMembers runs, which matters because that
        // method re-adds members of groups still flagged as selected.
        mdtHomeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MdtGroupBean mdtGroupBean = allmdtGroupBeans.get(position);
            int selected = mdtGroupBean.getSelected();
            switch (view.getId()) {
                case R.id.item_card:
                    if (selected == 0) {
                        NewConsultationActivity.mdtGroupID.add(mdtGroupBean.getId());
                        allmdtGroupBeans.get(position).setSelected(1);
                        addItemMembers(mdtGroupBean);
                    } else {
                        NewConsultationActivity.mdtGroupID.remove(mdtGroupBean.getId());
                        allmdtGroupBeans.get(position).setSelected(0);
                        deleteItemMembers(mdtGroupBean);
                    }
                    // Redraws every card because the click changes the flag on the bean itself,
                    // not a copy.
                    adapter.notifyDataSetChanged();
                    break;
            }
        });
    }

    /**
     * Merges a group's members into selectedListBeans by accid. When the list already has entries,
     * members whose accid is present, empty or the logged-in account are skipped: selected [A,B]
     * plus group [B,C,own] adds only C. When the list is empty, every member is copied as is.
     */
    private void addItemMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (memberList != null && memberList.size() > 0) {
            if (selectedListBeans.size() > 0) {
                for (MdtGroupBean.MemberListBean listBean : memberList) {
                    boolean isExists = false;
                    for (MdtGroupBean.MemberListBean selectedBean : selectedListBeans) {
                        if (listBean.getAccid().equals(selectedBean.getAccid())) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        if (!TextUtils.isEmpty(listBean.getAccid()) && !listBean.getAccid().equals(DemoCache.getAccount())) {
                            selectedListBeans.add(listBean);
                        }
                    }
                }
            } else {
                for (MdtGroupBean.MemberListBean listBean : memberList) {
                    selectedListBeans.add(listBean);
                }
            }
        }
    }

    /**
     * Removes every selected entry whose accid matches any member of the group, then rebuilds from
     * the groups still flagged selected. With G1 {A,B} and G2 {B,C} both on, turning G1 off first
     * leaves [C], then re-adding G2 restores B, giving [C,B]; without the second loop, B would
     * vanish although G2 still holds it.
     */
    private void deleteItemMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (selectedListBeans.size() > 0) {
            for (MdtGroupBean.MemberListBean listBean : memberList) {
                Iterator<MdtGroupBean.MemberListBean> it = selectedListBeans.iterator();
                while (it.hasNext()) {
                    MdtGroupBean.MemberListBean selectedBean = it.next();
                    if (listBean.getAccid().equals(selectedBean.getAccid())) {
                        it.remove();
                    }
                }
            }
        }
        for (MdtGroupBean groupBean : allmdtGroupBeans) {
            if (groupBean.getSelected() == 1) {
                addItemMembers(groupBean);
            }
        }
    }

    /**
     * Converts a group's members straight into DoctorInfo entries in
     * ConsultActivity.selctedDoctors, following the same skip and Midway-filter rules as
     * addAllItem, and sets isRepeat when nothing new remains.
     */
    private void addMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (memberList != null && memberList.size() > 0) {
            List<DoctorInfo> doctorInfoList = new ArrayList<>();
            if (ConsultActivity.selctedDoctors.size() > 0) {
                for (MdtGroupBean.MemberListBean listBean : memberList) {
                    boolean isExists = false;
                    for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                        if (listBean.getAccid().equals(doctorInfo.getAccid())) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        if (!TextUtils.isEmpty(listBean.getAccid()) && !listBean.getAccid().equals(DemoCache.getAccount())) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setIsSelected(0);
                            doctorInfo.setDoctorid(listBean.getAccid());
                            doctorInfo.setDepartmentName(listBean.getDepartmentName());
                            doctorInfo.setDepartmentId(listBean.getDepartmentid() + "");
                            doctorInfo.setHospitalname_en(listBean.getHospitalNameEn());
                            doctorInfo.setHospitalName(listBean.getHospitalName());
                            doctorInfo.setAvatarUrl(listBean.getHeadimg());
                            doctorInfo.setAccid(listBean.getAccid());
                            doctorInfo.setTrueName(listBean.getTruename());
                            doctorInfo.setDepartment_name_en(listBean.getDepartmentNameEn());
                            doctorInfo.setOfficer(listBean.getOfficer());
                            doctorInfo.setOfficer_en(listBean.getOfficerEn());
                            doctorInfoList.add(doctorInfo);
                        }
                    }
                }
                if (Midway) {
                    if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                        for (String docId : alreadySelectedDoctors) {
                            Iterator<DoctorInfo> it = doctorInfoList.iterator();
                            while (it.hasNext()) {
                                DoctorInfo doctorInfo = it.next();
                                if (doctorInfo.getAccid().equals(docId)) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }
                if (doctorInfoList.size() == 0) {
                    isRepeat = true;
                } else {
                    isRepeat = false;
                }
                ConsultActivity.selctedDoctors.addAll(doctorInfoList);
            } else {
                for (MdtGroupBean.MemberListBean listBean : memberList) {
                    if (!TextUtils.isEmpty(listBean.getAccid()) && !listBean.getAccid().equals(DemoCache.getAccount())) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setIsSelected(0);
                        doctorInfo.setDoctorid(listBean.getAccid());
                        doctorInfo.setDepartmentName(listBean.getDepartmentName());
                        doctorInfo.setDepartmentId(listBean.getDepartmentid() + "");
                        doctorInfo.setHospitalname_en(listBean.getHospitalNameEn());
                        doctorInfo.setHospitalName(listBean.getHospitalName());
                        doctorInfo.setAvatarUrl(listBean.getHeadimg());
                        doctorInfo.setAccid(listBean.getAccid());
                        doctorInfo.setTrueName(listBean.getTruename());
                        doctorInfo.setDepartment_name_en(listBean.getDepartmentNameEn());
                        doctorInfo.setOfficer(listBean.getOfficer());
                        doctorInfo.setOfficer_en(listBean.getOfficerEn());
                        ConsultActivity.selctedDoctors.add(doctorInfo);
                    }
                }
                if (Midway) {
                    if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                        for (String docId : alreadySelectedDoctors) {
                            Iterator<DoctorInfo> it = ConsultActivity.selctedDoctors.iterator();
                            while (it.hasNext()) {
                                DoctorInfo doctorInfo = it.next();
                                if (doctorInfo.getAccid().equals(docId)) {
                                    it.remove();
                                }
                            }
                        }
                    }
                    if (ConsultActivity.selctedDoctors.size() == 0) {
                        isRepeat = true;
                    } else {
                        isRepeat = false;
                    }
                }
            }
        }
    }

    /**
     * Removes from ConsultActivity.selctedDoctors every doctor whose accid matches a member of the
     * group, comparing each member against the whole list.
     */
    private void deleteMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (ConsultActivity.selctedDoctors.size() > 0) {
            for (MdtGroupBean.MemberListBean listBean : memberList) {
                if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                    Iterator<DoctorInfo> it = ConsultActivity.selctedDoctors.iterator();
                    while (it.hasNext()) {
                        DoctorInfo doctorInfo = it.next();
                        if (listBean.getAccid().equals(doctorInfo.getAccid())) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void processLogic() {
        // Read here rather than in findViewById; onClick and onBackPressed use it to choose
        // between the meeting path and the consultation path.
        isFromLongRange = getIntent().getBooleanExtra("isFromLongRange", false);
        apiService = RetrofitManager.getInstance().getService();
        // The account record comes from the local database for the current user name and can be
        // null, in which case hospitalid stays null outside Midway mode.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, mContext);
        // The spinner starts before the first load; onNext and onError of refresh stop it.
        srl.setRefreshing(true);
        srl.setOnRefreshListener(this);
        // Midway mode starts when the caller passed already-selected doctors; the hospital then
        // comes from the intent instead of the user's own record.
        if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
            Midway = true;
            hospitalid = intent.getStringExtra("hospitalid");
        } else {
            if (user != null) {
                hospitalid = user.getHospitalid();
            }
        }
        // The group list loads before the hospital filter. Each call keeps its own subscription.
        refresh();
        getHospital();
    }

    @Override
    protected void onDestroy() {
        // The stored subscriptions are released so a late response does not reach views of a
        // destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (hospitalSubscription != null && !hospitalSubscription.isUnsubscribed()) {
            hospitalSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void getHospital() {
        // Fetches the hospitals offered by the filter for the current account and hospitalid;
        // failures only show a toast of the message when it is non-empty.
        hospitalSubscription = apiService.getUpAndDownHospital(accountID, hospitalid)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<UpAndDownHospitalBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UpAndDownHospitalBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(List<UpAndDownHospitalBean> upAndDownHospitalBeans) {
                        Log.e("upAndDownHospitalBeans", "upAndDownHospitalBeans=" + (upAndDownHospitalBeans == null ? 0 : upAndDownHospitalBeans.size()));
                        // The filter is built only from a non-empty answer; otherwise filterDatas
                        // stays empty and the dropdown opens with no entries.
                        if (upAndDownHospitalBeans != null && upAndDownHospitalBeans.size() > 0) {
                            // The "all" entry is created checked, which matches the "all"
                            // searchType the screen starts with.
                            FilterAppBean bean0 = new FilterAppBean();
                            bean0.setAppname("全部");
                            bean0.setAppenname("All");
                            bean0.setChecked(true);
                            filterDatas.add(bean0);
                            for (UpAndDownHospitalBean hospitalBean : upAndDownHospitalBeans) {
                                FilterAppBean bean = new FilterAppBean();
                                bean.setAppname(hospitalBean.getName());
                                bean.setAppenname(hospitalBean.getNameEn());
                                bean.setChecked(false);
                                bean.setHospitalid(hospitalBean.getHospitalid());
                                filterDatas.add(bean);
                            }
                            // Covers the case where the user opened the dropdown before this
                            // response came: the existing adapter is notified and the popup height
                            // is capped once there are more than eight entries.
                            if (appSessionFilterAdapter != null) {
                                appSessionFilterAdapter.notifyDataSetChanged();
                            }
                            if (popupWindow != null && filterDatas.size() > 8) {
                                popupWindow.setHeight((int) (47 * getResources().getDisplayMetrics().density * 8.5f + 0.5f));
                            }
                        }
                    }
                });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // A loading overlay goes up with each request; onNext and onError take it down.
        showWeiXinLoading();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = apiService.getelpMdtWorkList(accountID, hospitalid, searchType)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<MdtGroupBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MdtGroupBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        dissWeiXinLoading();
                        srl.setRefreshing(false);
                        // Errors go to HttpExceptionUtil with a reconnect callback; confirming
                        // does nothing and cancelling shows the error message as a toast when it
                        // has one.
                        HttpExceptionUtil.retrofitException(e, SelectSynergismMdtGroupActivity3.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(List<MdtGroupBean> mdtHomeBeans) {
                        dissWeiXinLoading();
                        // The whole list is replaced; an empty or null answer shows no_group_ll,
                        // and any other answer hides it.
                        allmdtGroupBeans = mdtHomeBeans;
                        srl.setRefreshing(false);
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
     * 加载数据到View
     */
    private void loadDataToView() {
        // Marks each downloaded group whose id is in the static mdtGroupID, so selections survive
        // a refresh, a filter change or a return to this screen. With ids {5,9} and groups 3, 5,
        // 7, only group 5 is marked. Flags are only set to 1 here, never cleared.
        if (allmdtGroupBeans != null && NewConsultationActivity.mdtGroupID != null && NewConsultationActivity.mdtGroupID.size() > 0) {
            for (MdtGroupBean groupBean : allmdtGroupBeans) {
                for (Integer integer:NewConsultationActivity.mdtGroupID){
                    if (integer.intValue()==groupBean.getId()){
                        groupBean.setSelected(1);
                    }
                }
            }
        }
        mdtHomeAdapter.setNewData(allmdtGroupBeans);
    }

    /**
     * Builds the leader picker once: a bottom-themed dialog, full width, centred, with a
     * transparent window background, that closes on an outside touch. Its two buttons route to
     * onClick as sure_tv and cancle_tv.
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
        WindowManager.LayoutParams mParams = window.getAttributes();
        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.gravity = Gravity.CENTER;
        window.setAttributes(mParams);
        dialog.setCanceledOnTouchOutside(true);
    }

    private ArrayList<String> alreadySelectedDoctors;
    private int leftRight;
    private int top;
    private boolean Midway = false;
    private boolean isFromLongRange;
    /**
     * Receives the replies to editRemoteMembers. Any code other than TIME_OUT drops a pending
     * TIME_OUT message; 12 returns RESULT_OK with both finish flags set, 13 shows the String in
     * msg.obj, and 14 shows the parse-error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                case 12:
                    Intent intent1 = new Intent();
                    intent1.putExtra("finish", true);
                    intent1.putExtra("finishFinish", true);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
                case 13:
                    CommonUtils.showToast(MyApplication.getInstance(), (String) msg.obj);
                    break;
                case 14:
                    CommonUtils.showToast(MyApplication.getInstance(), getString(R.string.data_parsing_exception));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // In the "newconsul" flow ConsultActivity.selctedDoctors is rebuilt from scratch:
                // selectedListBeans plus the members of every group flagged selected,
                // de-duplicated by accid through quchong and turned into DoctorInfo, then the
                // screen returns RESULT_OK.
                if (mFrom.equals("newconsul")) {
                    ArrayList<MdtGroupBean.MemberListBean> allSelectedLists = new ArrayList<>();//选中的所有成员
                    ConsultActivity.selctedDoctors.clear();
                    allSelectedLists.addAll(selectedListBeans);
                    if (allmdtGroupBeans != null) {
                        for (MdtGroupBean mdtGroupBean : allmdtGroupBeans) {
                            if (mdtGroupBean.getSelected() == 1) {
                                allSelectedLists.addAll(mdtGroupBean.getMemberList());
                            }
                        }
                    }
                    HashMap<String, MdtGroupBean.MemberListBean> maps = quchong(allSelectedLists);
                    for (MdtGroupBean.MemberListBean listBean : maps.values()) {
                        DoctorInfo doctor = new DoctorInfo();
                        doctor.setDoctorid(listBean.getAccid());
                        doctor.setDepartmentName(listBean.getDepartmentName());
                        doctor.setDepartmentId(listBean.getDepartmentid() + "");
                        doctor.setHospitalname_en(listBean.getHospitalNameEn());
                        doctor.setHospitalName(listBean.getHospitalName());
                        doctor.setAvatarUrl(listBean.getHeadimg());
                        doctor.setAccid(listBean.getAccid());
                        doctor.setTrueName(listBean.getTruename());
                        doctor.setDepartment_name_en(listBean.getDepartmentNameEn());
                        doctor.setOfficer(listBean.getOfficer());
                        doctor.setOfficer_en(listBean.getOfficerEn());
                        ConsultActivity.selctedDoctors.add(doctor);
                    }
                    if (TextUtils.equals(mFrom, "newconsul")) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                }
                // Meeting flow: at least one member must be selected. addLongRange writes the
                // accids into MeetingActivity.selectAccid; when MeetingActivity.isCreate is true
                // the screen returns with both finish flags, otherwise the added members are sent
                // to the server and handler finishes once the reply arrives.
                if (isFromLongRange) {
                    if (selectedListBeans != null && selectedListBeans.size() > 0) {
                        if (MeetingActivity.isCreate) {//创建屈发起者
                            addLongRange();
                            if (TextUtils.equals(mFrom, "newconsul")) {
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                            intent = new Intent();
                            intent.putExtra("finish", true);
                            intent.putExtra("finishFinish", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {//成员邀请
                            addLongRange();
                            if (TextUtils.equals(mFrom, "newconsul")) {
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                            editRemoteMembers(MeetingActivity.getAddMember());
                        }
                    } else {
                        CommonUtils.showToast(SelectSynergismMdtGroupActivity3.this, getString(R.string.add_mdt_team));
                    }
                } else {
                    // Consultation flow: selected members are merged into
                    // ConsultActivity.selctedDoctors first, and the resulting list decides what
                    // happens next.
                    addAllItem();
                    if (TextUtils.equals(mFrom, "newconsul")) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    // In Midway mode any doctors in the list are enough to return; with none,
                    // isRepeat tells whether everything was already selected or nothing was
                    // picked.
                    if (Midway) {
                        if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (isRepeat) {
                                CommonUtils.showToast(SelectSynergismMdtGroupActivity3.this, getString(R.string.selected_already));
                            } else {
                                CommonUtils.showToast(SelectSynergismMdtGroupActivity3.this, getString(R.string.add_mdt_team));
                            }
                        }
                    } else {
                        // Outside Midway mode, more than one doctor opens the leader picker with
                        // fresh copies whose isSelected starts at 0, so marking a leader never
                        // changes the entries in ConsultActivity.selctedDoctors.
                        leaderDoctors = new ArrayList<>();
                        if (ConsultActivity.selctedDoctors.size() > 1) {
                            for (DoctorInfo info : ConsultActivity.selctedDoctors) {
                                DoctorInfo info1 = new DoctorInfo();
                                info1.setIsSelected(0);
                                info1.setDoctorid(info.getAccid());
                                info1.setDepartmentName(info.getDepartmentName());
                                info1.setDepartmentId(info.getDepartmentId());
                                info1.setHospitalname_en(info.getHospitalname_en());
                                info1.setHospitalName(info.getHospitalName());
                                info1.setAvatarUrl(info.getAvatarUrl());
                                info1.setAccid(info.getAccid());
                                info1.setTrueName(info.getTrueName());
                                info1.setTruename(info.getTruename());
                                info1.setDepartment_name_en(info.getDepartment_name_en());
                                info1.setOfficer(info.getOfficer());
                                info1.setOfficerId(info.getOfficerId());
                                info1.setOfficer_en(info.getOfficer_en());
                                info1.setProvinceName(info.getProvinceName());
                                leaderDoctors.add(info1);
                            }
                            // The adapter is given the new list before the dialog shows; a dialog
                            // already showing is left as it is.
                            if (dialog != null && !dialog.isShowing()) {
                                dialogAdapter.refreshData(leaderDoctors);
                                dialog.show();
                            }
                        } else {
                            // Exactly one doctor becomes the leading expert directly; otherDoctors
                            // is emptied so pushTask sends no extra doctors. An empty list only
                            // shows a toast.
                            if (ConsultActivity.selctedDoctors.size() == 1) {
                                expertId = ConsultActivity.selctedDoctors.get(0).getAccid();
                                if (otherDoctors != null && otherDoctors.size() > 0) {
                                    otherDoctors.clear();
                                }
                                showPushDialog();
                            } else {
                                CommonUtils.showToast(SelectSynergismMdtGroupActivity3.this, getString(R.string.add_mdt_team));
                            }
                        }
                    }
                }
                break;
            // Splits leaderDoctors into the marked leader and the rest: with three doctors and the
            // second one marked, expertId is the second and otherDoctors holds the first and
            // third. With none marked a toast appears and the dialog stays open.
            case R.id.sure_tv:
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
                    CommonUtils.showToast(SelectSynergismMdtGroupActivity3.this, getString(R.string.select_leading_experts));
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showPushDialog();
                break;
            // Closing the picker keeps leaderDoctors and their flags; a later Next rebuilds them
            // anyway.
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.ll_filter_container:
                showPopupWindow();
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }

    /**
     * De-duplicates by accid: a later entry with the same accid overwrites an earlier one, so [A1,
     * B, A2] gives {A: A2, B: B}. Callers iterate values(), whose order follows the HashMap, not
     * the input list.
     */
    private HashMap<String, MdtGroupBean.MemberListBean> quchong(ArrayList<MdtGroupBean.MemberListBean> allSelectedLists) {
        HashMap<String, MdtGroupBean.MemberListBean> maps = new HashMap<>();
        for (MdtGroupBean.MemberListBean listBean : allSelectedLists) {
            maps.put(listBean.getAccid(), listBean);
        }
        return maps;
    }

    /**
     * An empty member string or no network connection ends with a toast; otherwise the NetTool
     * call runs on a pool thread and reports back through handler.
     */
    private void editRemoteMembers(final String members) {
        if (members.length() == 0) {
            CommonUtils.showToast(SelectSynergismMdtGroupActivity3.this, getString(R.string.no_members_please_choose));
            return;
        }
        if (!NetworkUtil.getNetworkConnectionStatus(SelectSynergismMdtGroupActivity3.this)) {
            CommonUtils.showToast(SelectSynergismMdtGroupActivity3.this, getString(R.string.network_unavailability));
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
     * Turns selectedListBeans into DoctorInfo entries in ConsultActivity.selctedDoctors. When that
     * list already has doctors, members whose accid is present, empty or the logged-in account are
     * skipped; with [A] present, selected [A,B,C] and C in alreadySelectedDoctors under Midway
     * mode, only B is added and isRepeat becomes false.
     */
    private void addAllItem() {
        if (selectedListBeans != null && selectedListBeans.size() > 0) {
            List<DoctorInfo> doctorInfoList = new ArrayList<>();
            if (ConsultActivity.selctedDoctors.size() > 0) {
                for (MdtGroupBean.MemberListBean listBean : selectedListBeans) {
                    boolean isExists = false;
                    for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                        if (listBean.getAccid().equals(doctorInfo.getAccid())) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        if (!TextUtils.isEmpty(listBean.getAccid()) && !listBean.getAccid().equals(DemoCache.getAccount())) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setIsSelected(0);
                            doctorInfo.setDoctorid(listBean.getAccid());
                            doctorInfo.setDepartmentName(listBean.getDepartmentName());
                            doctorInfo.setDepartmentId(listBean.getDepartmentid() + "");
                            doctorInfo.setHospitalname_en(listBean.getHospitalNameEn());
                            doctorInfo.setHospitalName(listBean.getHospitalName());
                            doctorInfo.setAvatarUrl(listBean.getHeadimg());
                            doctorInfo.setAccid(listBean.getAccid());
                            doctorInfo.setTrueName(listBean.getTruename());
                            doctorInfo.setDepartment_name_en(listBean.getDepartmentNameEn());
                            doctorInfo.setOfficer(listBean.getOfficer());
                            doctorInfo.setOfficer_en(listBean.getOfficerEn());
                            doctorInfoList.add(doctorInfo);
                        }
                    }
                }
                // In Midway mode the doctors the caller already had are dropped from the new
                // batch, so isRepeat is true when the batch ends up empty.
                if (Midway) {
                    if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                        for (String docId : alreadySelectedDoctors) {
                            Iterator<DoctorInfo> it = doctorInfoList.iterator();
                            while (it.hasNext()) {
                                DoctorInfo doctorInfo = it.next();
                                if (doctorInfo.getAccid().equals(docId)) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }
                if (doctorInfoList.size() == 0) {
                    isRepeat = true;
                } else {
                    isRepeat = false;
                }
                ConsultActivity.selctedDoctors.addAll(doctorInfoList);
            } else {
                // When the shared list starts empty, every valid member is added; Midway mode then
                // removes the caller's doctors from the whole list and sets isRepeat from what is
                // left. Outside Midway mode, isRepeat is left unchanged in this branch.
                for (MdtGroupBean.MemberListBean listBean : selectedListBeans) {
                    if (!TextUtils.isEmpty(listBean.getAccid()) && !listBean.getAccid().equals(DemoCache.getAccount())) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setIsSelected(0);
                        doctorInfo.setDoctorid(listBean.getAccid());
                        doctorInfo.setDepartmentName(listBean.getDepartmentName());
                        doctorInfo.setDepartmentId(listBean.getDepartmentid() + "");
                        doctorInfo.setHospitalname_en(listBean.getHospitalNameEn());
                        doctorInfo.setHospitalName(listBean.getHospitalName());
                        doctorInfo.setAvatarUrl(listBean.getHeadimg());
                        doctorInfo.setAccid(listBean.getAccid());
                        doctorInfo.setTrueName(listBean.getTruename());
                        doctorInfo.setDepartment_name_en(listBean.getDepartmentNameEn());
                        doctorInfo.setOfficer(listBean.getOfficer());
                        doctorInfo.setOfficer_en(listBean.getOfficerEn());
                        ConsultActivity.selctedDoctors.add(doctorInfo);
                    }
                }
                if (Midway) {
                    if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                        for (String docId : alreadySelectedDoctors) {
                            Iterator<DoctorInfo> it = ConsultActivity.selctedDoctors.iterator();
                            while (it.hasNext()) {
                                DoctorInfo doctorInfo = it.next();
                                if (doctorInfo.getAccid().equals(docId)) {
                                    it.remove();
                                }
                            }
                        }
                    }
                    if (ConsultActivity.selctedDoctors.size() == 0) {
                        isRepeat = true;
                    } else {
                        isRepeat = false;
                    }
                }
            }
        }
    }

    /**
     * Adds the selected members' accids to MeetingActivity.selectAccid, skipping ones already
     * there, empty ones and the logged-in account; with [A] present, selected [A,B] adds B. A null
     * list is created on the first valid accid.
     */
    private void addLongRange() {//邀请人列表
        if (selectedListBeans != null && selectedListBeans.size() > 0) {
            List<String> list = new ArrayList<>();
            if (MeetingActivity.selectAccid != null && MeetingActivity.selectAccid.size() > 0) {
                for (MdtGroupBean.MemberListBean listBean : selectedListBeans) {
                    boolean isExists = false;
                    for (String accid : MeetingActivity.selectAccid) {
                        if (listBean.getAccid().equals(accid)) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        if (!TextUtils.isEmpty(listBean.getAccid()) && !listBean.getAccid().equals(DemoCache.getAccount())) {
                            String accId = new String();
                            accId = listBean.getAccid();
                            list.add(accId);
                        }
                    }
                }
                MeetingActivity.selectAccid.addAll(list);
            } else {
                for (MdtGroupBean.MemberListBean listBean : selectedListBeans) {
                    if (!TextUtils.isEmpty(listBean.getAccid()) && !listBean.getAccid().equals(DemoCache.getAccount())) {
                        String accId = listBean.getAccid();
                        list.add(accId);
                        if (MeetingActivity.selectAccid == null) {
                            MeetingActivity.selectAccid = new ArrayList<>();
                            MeetingActivity.selectAccid.add(accId);
                        } else {
                            MeetingActivity.selectAccid.add(accId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Both handlers drop a pending message with this code as soon as a message with any other code
     * arrives.
     */
    public static final int TIME_OUT = 99;
    /**
     * Receives the result of pushTask. It ignores messages after the activity is destroyed and
     * removes the loading overlay that pushTask showed before handling the code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) {
                return;
            }
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            dissWeiXinLoading();
            int what = msg.what;
            switch (what) {
                case push_ok:
                    Bundle bundle = msg.getData();
                    String taskid = bundle.getString("taskid");
                    String tid = bundle.getString("tid");
                    // Consultation type "1" opens PayActivity with a Task holding the new task id
                    // and the leading expert, asking it to return to TaskListActivity; any other
                    // type opens the team chat for tid with the task id and task type "2". Both
                    // paths finish this screen.
                    if (TextUtils.equals(mConsultationType, "1")) {
                        bundle.getString("expertid");
                        Task task = new Task();
                        task.setTaskid(taskid);
                        task.setLeadingExpertId(expertId);
                        Intent intent = new Intent();
                        intent.putExtra(PayActivity.TASK_BEAN, task);
                        intent.putExtra("backToClass", TaskListActivity.class);
                        intent.setClass(mContext, PayActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("taskid", taskid);
                        bundle2.putString("tasktype", "2");
                        TeamMessageActivity.startWithBundle3(SelectSynergismMdtGroupActivity3.this, tid, bundle2,
                                SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                        finish();
                    }
                    break;
                // A failed publish keeps the screen open and shows the message NetTool put in
                // msg.obj.
                case push_fail:
                    CommonUtils.showToast(SelectSynergismMdtGroupActivity3.this, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back in the "newconsul" flow commits the selection exactly like Next, rebuilding
        // ConsultActivity.selctedDoctors and returning RESULT_OK.
        if (mFrom.equals("newconsul")) {
            ArrayList<MdtGroupBean.MemberListBean> allSelectedLists = new ArrayList<>();//选中的所有成员
            ConsultActivity.selctedDoctors.clear();
            allSelectedLists.addAll(selectedListBeans);
            if (allmdtGroupBeans != null) {
                for (MdtGroupBean mdtGroupBean : allmdtGroupBeans) {
                    if (mdtGroupBean.getSelected() == 1) {
                        allSelectedLists.addAll(mdtGroupBean.getMemberList());
                    }
                }
            }
            HashMap<String, MdtGroupBean.MemberListBean> maps = quchong(allSelectedLists);
            for (MdtGroupBean.MemberListBean listBean : maps.values()) {
                DoctorInfo doctor = new DoctorInfo();
                doctor.setDoctorid(listBean.getAccid());
                doctor.setDepartmentName(listBean.getDepartmentName());
                doctor.setDepartmentId(listBean.getDepartmentid() + "");
                doctor.setHospitalname_en(listBean.getHospitalNameEn());
                doctor.setHospitalName(listBean.getHospitalName());
                doctor.setAvatarUrl(listBean.getHeadimg());
                doctor.setAccid(listBean.getAccid());
                doctor.setTrueName(listBean.getTruename());
                doctor.setDepartment_name_en(listBean.getDepartmentNameEn());
                doctor.setOfficer(listBean.getOfficer());
                doctor.setOfficer_en(listBean.getOfficerEn());
                ConsultActivity.selctedDoctors.add(doctor);
            }
            if (TextUtils.equals(mFrom, "newconsul")) {
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
        // In the meeting flow Back still adds the selected accids, but returns with finish false
        // and isback true so the caller can tell it apart from Next.
        if (isFromLongRange) {
            addLongRange();
            intent = new Intent();
            intent.putExtra("finish", false);
            intent.putExtra("isback", true);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
            return;
        } else {
            // The consultation flow merges the selection into ConsultActivity.selctedDoctors and
            // then leaves without setting a result here.
            addAllItem();
        }
        super.onBackPressed();
    }

    /**
     * The dialog, its texts and both Runnables are set up only on the first call; later calls only
     * show it again, so the actions passed the first time are the ones that run. Each button
     * closes the dialog before running its action.
     */
    private void showAlertDialog(String rowText, String rowTip, String secBtnText, String thirdBtnText, Runnable leftAction, Runnable rightFunction) {
        if (shenqingDialog == null) {
            shenqingDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener clickListener = new View.OnClickListener() {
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
            shenqingDialog.setCanceledOnTouchOutside(false);
            // Width is 86.13% of the screen: on a 1080-pixel-wide screen this is 930.2, stored as
            // 930.
            shenqingDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView titletv = (TextView) shenqingDialog.findViewById(R.id.tv_title);
            titletv.setText(rowText);
            TextView tv_zixun_tip_content = (TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_zixun_tip_content.setText(rowTip);
            TextView canceltv = (TextView) shenqingDialog.findViewById(R.id.tv_cancel);
            canceltv.setBackgroundResource(R.drawable.bg_lan_yuan20);
            canceltv.setTextColor(Color.WHITE);
            canceltv.setOnClickListener(clickListener);
            canceltv.setText(secBtnText);
            TextView suretv = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            suretv.setText(thirdBtnText);
            suretv.setOnClickListener(clickListener);
        }
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }

    /**
     * The left button sets consultation type "0" and the right one type "1"; both then publish the
     * task.
     */
    private void showPushDialog() {
        showAlertDialog("请选择会诊类型", null, "免费义诊",
                "付费会诊", new Runnable() {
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

    /**
     * @description 发布任务
     */
    private void pushTask() {
        // The overlay shown here is removed by mHandler when NetTool replies.
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        // Only fields marked with Gson's Expose annotation are written; with no other doctors the
        // doctor list is left unset on the task.
        if (otherDoctors != null && otherDoctors.size() > 0) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String doctors = gson.toJson(otherDoctors);
            mPublishTask.setDoctors(doctors);
        }
        // Patient details come from static fields of ConsultActivity, so that screen must have
        // filled them before the task is published.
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
        // The network call runs on a pool thread and replies through mHandler with push_ok or
        // push_fail.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, mHandler);
            }
        });
    }

    /**
     * Pull-to-refresh reloads with the current filter and hospital; the swipe spinner is stopped
     * in refresh's callbacks.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

}
