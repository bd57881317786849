/*
 * Lets a doctor tick one or more MDT groups, optionally narrowed to one hospital through a
 * drop-down filter, and turns the members of the ticked groups into invitees. Each tick updates a
 * member pool in selectedListBeans and records the group id in mdtGroupID, so ticks survive every
 * reload of the list. On the next button the pool is written either as account ids into the static
 * MeetingActivity.selectAccid (long-range mode) or as DoctorInfo records into the static
 * ConsultActivity.selctedDoctors. In the plain consultation flow the user then picks a leading
 * expert and a consultation type, and pushTask publishes the task on a worker thread, which
 * reports back through mHandler. findViewById must run before setListener and processLogic,
 * because both use the views and the dialog it sets up.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Dialog;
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
 * Besides showing the screen, the activity receives pull-to-refresh events, view clicks and the
 * leading-expert row taps that DialogAdapter forwards.
 */
public class SelectSynergismMdtGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DialogAdapter.OnItemSelectListener {
    private RelativeLayout rlTop;
    private PopupWindow popupWindow;
    private AppSessionFilterAdapter appSessionFilterAdapter;
    private ImageView ivDrop;
    /**
     * Entries of the hospital filter pop-up. getHospital fills it with the "All" entry at index 0,
     * and itemListener keeps exactly one entry checked.
     */
    private List<FilterAppBean> filterDatas = new ArrayList<>();
    /**
     * Either "all" or "hospital". refresh sends it together with hospitalid in the group-list
     * request.
     */
    private String searchType = "all";
    /**
     * Display language code. The value -1 means it has not been read yet, so findViewById loads it
     * only once.
     */
    private int lan = -1;
    private ListView splistView;
    private TextView tv_title;
    private TextView submit_tv;
    private AccountInfo user;
    private Intent intent;
    private String hospitalid;
    private String accountID;
    private String appel;
    private TextView cancle_tv;
    private TextView sure_tv;
    /**
     * Copies of the chosen doctors offered in the bottom dialog when more than one doctor is
     * chosen. onSelectClick keeps at most one of them at isSelected 1.
     */
    private ArrayList<DoctorInfo> leaderDoctors;
    private Dialog dialog;
    private View dialogView;
    private ListView dialog_list;
    private DialogAdapter dialogAdapter;
    private LinearLayout no_data_ll;
    /**
     * Account id of the leading expert. It is set by the dialog's confirm button, or taken from
     * the only chosen doctor when there is just one.
     */
    private String expertId;
    /**
     * Chosen doctors other than the leading expert. pushTask serialises them into the task only
     * when the list is non-empty.
     */
    private ArrayList<DoctorInfo> otherDoctors;
    /**
     * Set to "0" or "1" by the type dialog. With "1", the user goes to payment after the task is
     * published.
     */
    private String mConsultationType;
    /**
     * Ids of the ticked groups. loadDataToView applies them to each freshly loaded list, so ticks
     * persist across refreshes and filter changes.
     */
    private Set<Integer> mdtGroupID = new HashSet<>();
    private RecyclerView rv;
    /**
     * Account ids passed in as "selecteddoctors". A non-empty list switches Midway on, and those
     * accounts are stripped from anything added.
     */
    private ArrayList<String> alreadySelectedDoctors;
    private LinearLayout no_group_ll;
    private SwipeRefreshLayout srl;
    private APIService apiService;
    /**
     * Latest group list from refresh. Adapter positions index into it, so it must be the same list
     * last passed to setNewData.
     */
    private List<MdtGroupBean> allmdtGroupBeans;
    /**
     * True when the screen was started with "isFromLongRange". Results then go to
     * MeetingActivity.selectAccid instead of ConsultActivity.selctedDoctors.
     */
    private boolean isFromLongRange;
    /**
     * Pool of members from all ticked groups. Entries are deduplicated by accid once the pool is
     * non-empty.
     */
    private List<MdtGroupBean.MemberListBean> selectedListBeans = new ArrayList<>();
    private String mFrom;
    private SynergismMdtSelectdapter mdtHomeAdapter;
    /**
     * Set by addAllItem when a commit found nothing new to add. In Midway it decides which toast
     * the next button shows.
     */
    private boolean isRepeat = false;
    /**
     * True when doctors were already chosen before this screen opened. The "All" filter then takes
     * hospitalid from the intent's "hospitalid" instead of the user's own hospital.
     */
    private boolean Midway = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_mdt_group);
    }

    @Override
    protected void findViewById() {
        intent = getIntent();
        accountID = MyApplication.getInstance().accountID;
        // Selecting "from" equal to "newconsul" makes the next button return RESULT_OK at once in
        // either mode.
        alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
        mFrom = intent.getStringExtra("from");

        rlTop = (RelativeLayout) findViewById(R.id.rl_action_bar);
        ivDrop = (ImageView) findViewById(R.id.iv_arrow);
        tv_title = (TextView) findViewById(R.id.tv_title);
        no_group_ll = (LinearLayout) findViewById(R.id.no_group_ll);
        // appel is carried unchanged into the published task as its appeal.
        appel = intent.getStringExtra("appel");
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        submit_tv = (TextView) findViewById(R.id.tv_next);
        rv = (RecyclerView) findViewById(R.id.rv);
        srl = findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));
        if (lan == -1) {
            lan = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        }
        // The pop-up content is a ListView inflated straight from R.layout.popupwindow, so the
        // cast requires that layout's root to be a ListView.
        splistView = (ListView) ((LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow, null);
        splistView.setOnItemClickListener(new itemListener());
        // The expert dialog is built here with no data. The next button hands it leaderDoctors
        // through refreshData before showing it.
        initDialog();

    }

    /**
     * Single choice with toggle: the tapped row flips between 1 and 0, and every other row is
     * forced to 0. With three rows where row 1 is selected, tapping row 1 leaves all three at 0,
     * while tapping row 2 leaves only row 2 at 1.
     */
    @Override
    public void onSelectClick(int position) {
        for (int i = 0; i < leaderDoctors.size(); i++) {
            DoctorInfo doctorInfo = leaderDoctors.get(i);
            if (i == position) {
                if (doctorInfo.getIsSelected() == 1) {
                    doctorInfo.setIsSelected(0);
                } else {
                    doctorInfo.setIsSelected(1);
                }
            } else {
                doctorInfo.setIsSelected(0);
            }
        }
        dialogAdapter.refreshData(leaderDoctors);
    }

    /**
     * Handles a tap on a hospital filter entry. It picks the title, search type and hospital id,
     * moves the checked flag, and reloads the groups.
     */
    private class itemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The pop-up closes on every tap. A tap on the entry that is already checked changes
            // nothing else and triggers no reload.
            popupWindow.dismiss();
            boolean isChecked = filterDatas.get(position).isChecked();
            if (!isChecked) {
                int language = LocalManageUtil.getRealdisplayLanguageStr(SelectSynergismMdtGroupActivity.this);
                String appname = filterDatas.get(position).getAppname();
                // 1 is the Chinese display language; other languages show the English name
                if ((language != 1) && !TextUtils.isEmpty(appname)) {
                    // Example: with language 2, appname "X" and appenname "Y", the title becomes
                    // "Y". An empty appname leaves the title blank in any language.
                    appname = filterDatas.get(position).getAppenname();
                }
                if (TextUtils.isEmpty(appname)) {
                    tv_title.setText("");
                } else {
                    tv_title.setText(appname);
                }

                // Index 0 is the "All" entry that getHospital adds first. Every other index maps
                // to one hospital's id.
                if (position == 0) {
                    searchType = "all";
                    if (Midway) {
                        hospitalid = intent.getStringExtra("hospitalid");
                    } else {
                        // Without a stored account, the hospital id becomes null.
                        hospitalid = user != null ? user.getHospitalid() : null;
                    }
                } else {
                    searchType = "hospital";
                    hospitalid = String.valueOf(filterDatas.get(position).getHospitalid());
                }

                // All flags are cleared before the new one is set, so only one entry stays
                // checked.
                for (FilterAppBean appbean : filterDatas) {
                    if (appbean.isChecked())
                        appbean.setChecked(false);
                }
                filterDatas.get(position).setChecked(true);
                // The reload uses the new searchType and hospitalid. Ticks remembered in
                // mdtGroupID are applied again to the result.
                refresh();
            }
        }
    }

    /**
     * Builds the pop-up on first use only; later calls just show it again. Width -1 is
     * match-parent. With more than eight entries the height is capped at 8.5 × 47 dp, rounded: at
     * density 2.0 that is 2 × 47 × 8.5 + 0.5 = 799.5, cast to 799 px. Otherwise -2 gives
     * wrap-content height.
     */
    private void showPopupWindow() {
        if (null == popupWindow) {
            if (filterDatas.size() > 8) {
                popupWindow = new PopupWindow(splistView, -1, (int) (getResources().getDisplayMetrics().density * 47 * 8.5f + 0.5f), true);
            } else {
                popupWindow = new PopupWindow(splistView, -1, -2, true);
            }
            // A background drawable is set so that outside touches, enabled on the next line,
            // dismiss the pop-up.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.spinnerAnimation);
            // The arrow returns to the down image however the pop-up is closed, whether by a pick
            // or an outside touch.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);
                }
            });

            appSessionFilterAdapter = new AppSessionFilterAdapter(SelectSynergismMdtGroupActivity.this, filterDatas);
            splistView.setAdapter(appSessionFilterAdapter);
        }
        ivDrop.setBackgroundResource(R.drawable.dropdown_up);
        popupWindow.showAsDropDown(rlTop, 0, 0);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_filter_container).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        submit_tv.setOnClickListener(this);

        // Item spacing is converted from dp to px and rounded. At density 3.0, 12 dp gives 36 +
        // 0.5 = 36.5, cast to 36 px, and 10 dp gives 30 px. The decoration below reads both
        // fields, so they must be set before the first layout.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, this.getResources().getDisplayMetrics()) + 0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, this.getResources().getDisplayMetrics()) + 0.5f);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
            }
        });
        mdtHomeAdapter = new SynergismMdtSelectdapter();
        rv.setAdapter(mdtHomeAdapter);
        // Only taps on the card view toggle a group. Ticking adds its id to mdtGroupID and its
        // members to the pool; unticking removes both.
        mdtHomeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MdtGroupBean mdtGroupBean = allmdtGroupBeans.get(position);
            int selected = mdtGroupBean.getSelected();
            if (view.getId() == R.id.item_card) {
                if (selected == 0) {
                    mdtGroupID.add(mdtGroupBean.getId());
                    allmdtGroupBeans.get(position).setSelected(1);
                    addItemMembers(mdtGroupBean);
                } else {
                    mdtGroupID.remove(mdtGroupBean.getId());
                    // The flag is cleared before deleteItemMembers runs, so the re-add loop over
                    // ticked groups skips this group.
                    allmdtGroupBeans.get(position).setSelected(0);
                    deleteItemMembers(mdtGroupBean);
                }
                // The whole list is refreshed so the card's ticked look follows the new flag.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Merges a group's members into the pool. Once the pool has entries, a member is added only if
     * no pooled entry has the same accid, its accid is non-empty, and it is not the logged-in
     * account from DemoCache. When the pool is empty, the first group's members are added as they
     * are, without those checks.
     */
    private void addItemMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (memberList != null && memberList.size() > 0) {
            if (selectedListBeans.size() > 0) {
                // Every member is compared against the whole pool, so the work grows as members ×
                // pool size.
                for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                    boolean isContain = false;
                    for (MdtGroupBean.MemberListBean memberListBean1 : selectedListBeans) {
                        if (memberListBean.getAccid().equals(memberListBean1.getAccid())) {
                            isContain = true;
                        }
                    }
                    if (!isContain && !TextUtils.isEmpty(memberListBean.getAccid()) &&
                            !memberListBean.getAccid().equals(DemoCache.getAccount())) {
                        selectedListBeans.add(memberListBean);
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
     * This removes from the pool every entry whose accid matches a member of the unticked group,
     * then adds back the members of groups in the list that are still ticked.
     */
    private void deleteItemMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (selectedListBeans.size() > 0) {
            for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                Iterator<MdtGroupBean.MemberListBean> iterator = selectedListBeans.iterator();
                while (iterator.hasNext()) {
                    MdtGroupBean.MemberListBean memberListBean1 = iterator.next();
                    if (memberListBean.getAccid().equals(memberListBean1.getAccid())) {
                        iterator.remove();
                    }
                }
            }
        }
        // Re-adding is needed because a member shared with another ticked group was removed above
        // as well. Example: with A = {a, b} and B = {b, c} both ticked, the pool is {a, b, c}.
        // Unticking A reduces it to {c}, and re-adding B restores b, giving {c, b}.
        for (MdtGroupBean item : allmdtGroupBeans) {
            if (item.getSelected() == 1) {
                addItemMembers(item);
            }
        }
    }

    private void addMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (memberList != null && memberList.size() > 0) {
            List<DoctorInfo> doctorInfos = new ArrayList<>();
            if (ConsultActivity.selctedDoctors.size() > 0) {
                for (MdtGroupBean.MemberListBean member : memberList) {
                    boolean isContain = false;
                    for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                        if (member.getAccid().equals(doctorInfo.getAccid())) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain && !TextUtils.isEmpty(member.getAccid()) &&
                            !member.getAccid().equals(DemoCache.getAccount())) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setIsSelected(0);
                        doctorInfo.setDoctorid(member.getAccid());
                        doctorInfo.setDepartmentName(member.getDepartmentName());
                        doctorInfo.setDepartmentId(member.getDepartmentid() + "");
                        doctorInfo.setHospitalname_en(member.getHospitalNameEn());
                        doctorInfo.setHospitalName(member.getHospitalName());
                        doctorInfo.setAvatarUrl(member.getHeadimg());
                        doctorInfo.setAccid(member.getAccid());
                        doctorInfo.setTrueName(member.getTruename());
                        doctorInfo.setDepartment_name_en(member.getDepartmentNameEn());
                        doctorInfo.setOfficer(member.getOfficer());
                        doctorInfo.setOfficer_en(member.getOfficerEn());
                        doctorInfos.add(doctorInfo);
                    }
                }

                if (Midway && alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                    for (String accid : alreadySelectedDoctors) {
                        Iterator<DoctorInfo> iterator = doctorInfos.iterator();
                        while (iterator.hasNext()) {
                            DoctorInfo doctorInfo = iterator.next();
                            if (doctorInfo.getAccid().equals(accid)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                if (doctorInfos.size() == 0) {
                    isRepeat = true;
                } else {
                    isRepeat = false;
                }
                ConsultActivity.selctedDoctors.addAll(doctorInfos);
            } else {
                for (MdtGroupBean.MemberListBean member : memberList) {
                    if (!TextUtils.isEmpty(member.getAccid()) && !member.getAccid().equals(DemoCache.getAccount())) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setIsSelected(0);
                        doctorInfo.setDoctorid(member.getAccid());
                        doctorInfo.setDepartmentName(member.getDepartmentName());
                        doctorInfo.setDepartmentId(member.getDepartmentid() + "");
                        doctorInfo.setHospitalname_en(member.getHospitalNameEn());
                        doctorInfo.setHospitalName(member.getHospitalName());
                        doctorInfo.setAvatarUrl(member.getHeadimg());
                        doctorInfo.setAccid(member.getAccid());
                        doctorInfo.setTrueName(member.getTruename());
                        doctorInfo.setDepartment_name_en(member.getDepartmentNameEn());
                        doctorInfo.setOfficer(member.getOfficer());
                        doctorInfo.setOfficer_en(member.getOfficerEn());
                        ConsultActivity.selctedDoctors.add(doctorInfo);
                    }
                }

                if (Midway && alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                    for (String accid : alreadySelectedDoctors) {
                        Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator();
                        while (iterator.hasNext()) {
                            DoctorInfo doctorInfo = iterator.next();
                            if (doctorInfo.getAccid().equals(accid)) {
                                iterator.remove();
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

    private void deleteMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (ConsultActivity.selctedDoctors.size() > 0) {
            for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                    Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator();
                    while (iterator.hasNext()) {
                        DoctorInfo doctorInfo = iterator.next();
                        if (memberListBean.getAccid().equals(doctorInfo.getAccid())) {
                            iterator.remove();
                        }
                    }
                }

            }
        }
    }

    /**
     * Reads the mode flag, loads the stored account, chooses the starting hospital id and starts
     * both requests. The refresh spinner is switched on first so the first load shows as
     * refreshing.
     */
    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        isFromLongRange = intent.getBooleanExtra("isFromLongRange", false);
        apiService = RetrofitManager.getInstance().getService();
        user = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, mContext);

        srl.setRefreshing(true);
        srl.setOnRefreshListener(this);
        // A non-empty "selecteddoctors" extra marks a mid-way addition, so the hospital comes from
        // the intent. Otherwise it comes from the stored account, and if there is none, hospitalid
        // stays null.
        if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
            Midway = true;
            hospitalid = intent.getStringExtra("hospitalid");
        } else {
            if (user != null) {
                hospitalid = user.getHospitalid();
            }
        }

        // Both requests use the hospitalid chosen above. The filter list is fetched only here,
        // once per screen.
        refresh();
        getHospital();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops either pending request from delivering results to the views of a
        // destroyed screen.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (hospitalSubscription != null && !hospitalSubscription.isUnsubscribed()) {
            hospitalSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Handles of the in-flight group-list and hospital requests. Each call to refresh replaces
     * subscription.
     */
    private Subscription subscription;
    private Subscription hospitalSubscription;

    /**
     * Loads the hospitals linked to the current hospitalid for the filter pop-up. The call runs on
     * the io scheduler and results arrive on the main thread. A failure only shows the error
     * message as a toast, and only when the message has text.
     */
    private void getHospital() {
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
                        // A null or empty reply leaves filterDatas empty, so the pop-up has no
                        // entries. Otherwise the entry with English name "All" goes first and
                        // starts checked, followed by one unchecked entry per hospital carrying
                        // its id.
                        if (upAndDownHospitalBeans != null && upAndDownHospitalBeans.size() > 0) {
                            FilterAppBean appBean = new FilterAppBean();
                            appBean.setAppname("全部");
                            appBean.setAppenname("All");
                            appBean.setChecked(true);
                            filterDatas.add(appBean);
                            for (UpAndDownHospitalBean upAndDownHospitalBean : upAndDownHospitalBeans) {
                                FilterAppBean bean = new FilterAppBean();
                                bean.setAppname(upAndDownHospitalBean.getName());
                                bean.setAppenname(upAndDownHospitalBean.getNameEn());
                                bean.setChecked(false);
                                bean.setHospitalid(upAndDownHospitalBean.getHospitalid());
                                filterDatas.add(bean);
                            }
                        }
                    }
                });

    }

    /**
     * Requests the group list for accountID, hospitalid and searchType, with a loading indicator
     * shown until the reply or error arrives. It runs at start, on pull-to-refresh and after a
     * filter change.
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
                        // Both loading indicators are cleared first so an error never leaves the
                        // screen loading. HttpExceptionUtil decides the reaction: its cancel path
                        // toasts the error text when there is any, and sure does nothing here.
                        dissWeiXinLoading();
                        srl.setRefreshing(false);
                        HttpExceptionUtil.retrofitException(e, SelectSynergismMdtGroupActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void sure() {
                            }
                        });
                    }

                    @Override
                    public void onNext(List<MdtGroupBean> mdtGroupBeans) {
                        dissWeiXinLoading();
                        // The list is replaced wholesale. The empty-state view shows when the
                        // reply is null or empty, and hides otherwise.
                        allmdtGroupBeans = mdtGroupBeans;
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
     * Marks every group whose id is in mdtGroupID as selected, then hands the list to the adapter.
     * This keeps ticks from earlier loads, since each reply is a new list.
     */
    private void loadDataToView() {
        if (this.mdtGroupID != null && this.mdtGroupID.size() > 0) {
            for (MdtGroupBean item : allmdtGroupBeans) {
                for (Integer integer : this.mdtGroupID) {
                    if (integer.intValue() == item.getId()) {
                        item.setSelected(1);
                    }
                }
            }
        }
        mdtHomeAdapter.setNewData(allmdtGroupBeans);
    }

    /**
     * Builds the bottom dialog for choosing a leading expert. DialogAdapter gets this activity as
     * its listener, so row taps arrive in onSelectClick. The window gets a transparent background,
     * full width, wrap-content height and centred gravity, and an outside touch closes it.
     */
    private void initDialog() {
        dialogAdapter = new DialogAdapter(this, leaderDoctors, 1);
        dialogAdapter.setOnItemSelectListener(this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.synergism_dialog, null);
        dialog_list = (ListView) dialogView.findViewById(R.id.doctor_list);
        cancle_tv = dialogView.findViewById(R.id.cancle_tv);
        sure_tv = dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        dialog_list.setAdapter(dialogAdapter);
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(mLayoutParams);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Dispatches the clicks wired in setListener and initDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_filter_container:
                showPopupWindow();
                break;
            // Cancel only closes the expert dialog; the choices made so far stay.
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.sure_tv:
                // Splits leaderDoctors into the single selected expert and the rest. With nothing
                // selected, a toast asks for a leading expert and the dialog stays open. Otherwise
                // the dialog closes and the consultation-type dialog follows.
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
                    CommonUtils.showToast(SelectSynergismMdtGroupActivity.this, getString(R.string.select_leading_experts));
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showPushDialog();
                break;

            case R.id.tv_next:
                // Long-range mode needs at least one pooled member. The pooled ids are merged into
                // MeetingActivity.selectAccid before either branch returns.
                if (isFromLongRange) {
                    if (selectedListBeans != null && selectedListBeans.size() > 0) {
                        // For a meeting being created, the caller is asked to finish through
                        // "finish" and "finishFinish". For an existing meeting outside
                        // "newconsul", the added members are sent to the server, and the result is
                        // set when handler gets push_ok.
                        if (MeetingActivity.isCreate) {
                            addLongRange();
                            if (TextUtils.equals(mFrom, "newconsul")) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                intent = new Intent();
                                intent.putExtra("finish", true);
                                intent.putExtra("finishFinish", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            addLongRange();
                            if (TextUtils.equals(mFrom, "newconsul")) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                String members = MeetingActivity.getAddMember();
                                editRemoteMembers(members);
                            }
                        }

                    } else {
                        CommonUtils.showToast(SelectSynergismMdtGroupActivity.this, getString(R.string.add_mdt_team));
                    }
                } else {
                    // The pool is merged into ConsultActivity.selctedDoctors before any branch, so
                    // every path below sees the updated list.
                    addAllItem();

                    if (TextUtils.equals(mFrom, "newconsul")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // In mid-way mode, any doctors in the list end the screen. With none,
                        // isRepeat chooses between the selected_already and add_mdt_team messages.
                        if (Midway) {
                            if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                if (isRepeat) {
                                    CommonUtils.showToast(SelectSynergismMdtGroupActivity.this, getString(R.string.selected_already));
                                } else {
                                    CommonUtils.showToast(SelectSynergismMdtGroupActivity.this, getString(R.string.add_mdt_team));
                                }
                            }
                        } else {
                            // With more than one doctor, fresh copies with isSelected 0 fill the
                            // expert dialog so the user can pick the leader. The flags on the
                            // shared list's own records stay untouched.
                            leaderDoctors = new ArrayList<>();
                            if (ConsultActivity.selctedDoctors.size() > 1) {
                                for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                                    DoctorInfo doctorInfo1 = new DoctorInfo();
                                    doctorInfo1.setIsSelected(0);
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
                                if (dialog != null && !dialog.isShowing()) {
                                    dialogAdapter.refreshData(leaderDoctors);
                                    dialog.show();
                                }
                            } else if (ConsultActivity.selctedDoctors.size() == 1) {
                                // With exactly one doctor, that doctor is the leading expert and
                                // no others are sent. Any otherDoctors left from an earlier dialog
                                // are cleared for that reason.
                                expertId = ConsultActivity.selctedDoctors.get(0).getAccid();
                                if (otherDoctors != null && otherDoctors.size() > 0) {
                                    otherDoctors.clear();
                                }
                                showPushDialog();
                            } else {
                                CommonUtils.showToast(SelectSynergismMdtGroupActivity.this, getString(R.string.add_mdt_team));
                            }

                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the meeting's added members to the server for MeetingActivity.chatroomid. An empty
     * members string or a missing network stops with a toast. Otherwise the request runs on the
     * shared thread pool and its outcome arrives as a message on handler.
     */
    private void editRemoteMembers(final String members) {
        if (members.length() == 0) {
            CommonUtils.showToast(this, this.getString(R.string.no_members_please_choose));
            return;
        }

        if (!NetworkUtil.getNetworkConnectionStatus(this)) {
            CommonUtils.showToast(this, this.getString(R.string.network_unavailability));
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
     * Commits the pool to ConsultActivity.selctedDoctors as new DoctorInfo records. When the list
     * already has doctors, only members with a non-empty accid that is neither the user's own nor
     * already listed are added, and in Midway those in alreadySelectedDoctors are dropped.
     * isRepeat is true when nothing remains. Example: pool {a, b}, list {a} and
     * alreadySelectedDoctors {b} leave nothing new, so isRepeat becomes true.
     */
    private void addAllItem() {
        if (selectedListBeans != null && selectedListBeans.size() > 0) {
            List<DoctorInfo> doctorInfos = new ArrayList<>();
            if (ConsultActivity.selctedDoctors.size() > 0) {
                for (MdtGroupBean.MemberListBean member : selectedListBeans) {
                    boolean isContain = false;
                    for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                        if (member.getAccid().equals(doctorInfo.getAccid())) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain && !TextUtils.isEmpty(member.getAccid()) &&
                            !member.getAccid().equals(DemoCache.getAccount())) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setIsSelected(0);
                        doctorInfo.setDoctorid(member.getAccid());
                        doctorInfo.setDepartmentName(member.getDepartmentName());
                        doctorInfo.setDepartmentId(member.getDepartmentid() + "");
                        doctorInfo.setHospitalname_en(member.getHospitalNameEn());
                        doctorInfo.setHospitalName(member.getHospitalName());
                        doctorInfo.setAvatarUrl(member.getHeadimg());
                        doctorInfo.setAccid(member.getAccid());
                        doctorInfo.setTrueName(member.getTruename());
                        doctorInfo.setDepartment_name_en(member.getDepartmentNameEn());
                        doctorInfo.setOfficer(member.getOfficer());
                        doctorInfo.setOfficer_en(member.getOfficerEn());
                        doctorInfos.add(doctorInfo);
                    }
                }

                if (Midway && alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                    for (String accid : alreadySelectedDoctors) {
                        Iterator<DoctorInfo> iterator = doctorInfos.iterator();
                        while (iterator.hasNext()) {
                            DoctorInfo doctorInfo = iterator.next();
                            if (doctorInfo.getAccid().equals(accid)) {
                                iterator.remove();
                            }
                        }
                    }
                }

                if (doctorInfos.size() == 0) {
                    isRepeat = true;
                } else {
                    isRepeat = false;
                }
                ConsultActivity.selctedDoctors.addAll(doctorInfos);
            } else {
                // With an empty list, every qualifying member is added directly. The Midway
                // exclusions are then removed from the shared list itself, and isRepeat changes
                // here only in Midway.
                for (MdtGroupBean.MemberListBean member : selectedListBeans) {
                    if (!TextUtils.isEmpty(member.getAccid()) && !member.getAccid().equals(DemoCache.getAccount())) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setIsSelected(0);
                        doctorInfo.setDoctorid(member.getAccid());
                        doctorInfo.setDepartmentName(member.getDepartmentName());
                        doctorInfo.setDepartmentId(member.getDepartmentid() + "");
                        doctorInfo.setHospitalname_en(member.getHospitalNameEn());
                        doctorInfo.setHospitalName(member.getHospitalName());
                        doctorInfo.setAvatarUrl(member.getHeadimg());
                        doctorInfo.setAccid(member.getAccid());
                        doctorInfo.setTrueName(member.getTruename());
                        doctorInfo.setDepartment_name_en(member.getDepartmentNameEn());
                        doctorInfo.setOfficer(member.getOfficer());
                        doctorInfo.setOfficer_en(member.getOfficerEn());
                        ConsultActivity.selctedDoctors.add(doctorInfo);
                    }
                }

                if (Midway && alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                    for (String accid : alreadySelectedDoctors) {
                        Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator();
                        while (iterator.hasNext()) {
                            DoctorInfo doctorInfo = iterator.next();
                            if (doctorInfo.getAccid().equals(accid)) {
                                iterator.remove();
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
     * Long-range counterpart of addAllItem: merges pooled accids into MeetingActivity.selectAccid,
     * skipping empty ids and the user's own account. Ids already present are checked only when the
     * list has entries. The list is created when it is null.
     */
    private void addLongRange() {
        if (selectedListBeans != null && selectedListBeans.size() > 0) {
            List<String> selectAccid = new ArrayList<>();
            if (MeetingActivity.selectAccid != null && MeetingActivity.selectAccid.size() > 0) {
                for (MdtGroupBean.MemberListBean member : selectedListBeans) {
                    boolean isContain = false;
                    for (String accid : MeetingActivity.selectAccid) {
                        if (member.getAccid().equals(accid)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain && !TextUtils.isEmpty(member.getAccid()) &&
                            !member.getAccid().equals(DemoCache.getAccount())) {
                        String mAccid = new String();
                        mAccid = member.getAccid();
                        selectAccid.add(mAccid);
                    }
                }
                MeetingActivity.selectAccid.addAll(selectAccid);
            } else {
                for (MdtGroupBean.MemberListBean member : selectedListBeans) {
                    if (!TextUtils.isEmpty(member.getAccid()) && !member.getAccid().equals(DemoCache.getAccount())) {
                        String mAccid = new String();
                        mAccid = member.getAccid();
                        selectAccid.add(mAccid);
                        if (MeetingActivity.selectAccid == null) {
                            MeetingActivity.selectAccid = new ArrayList<String>();
                            MeetingActivity.selectAccid.add(mAccid);
                        } else {
                            MeetingActivity.selectAccid.add(mAccid);
                        }
                    }
                }
            }
        }

    }

    /**
     * Leaving the screen also commits the current pool. In long-range mode it goes to
     * MeetingActivity.selectAccid with "finish" false and "isback" true; otherwise it goes to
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


    private Dialog shenqingDialog;

    /**
     * Shows a two-button dialog whose left and right buttons dismiss it and run leftAction or
     * rightFunction. It is built on the first call only, so texts and actions passed on later
     * calls are not applied; later calls just show it again if hidden. Its width is 0.8613 of the
     * screen width, so 1080 px gives 930 px.
     */
    private void showAlertDialog(String titleStr, String content, final String leftBtnStr, String rightBtnStr, final Runnable leftAction, final Runnable rightFunction) {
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
            shenqingDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView title = (TextView) shenqingDialog.findViewById(R.id.tv_title);
            title.setText(titleStr);
            TextView tip = (TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            tip.setText(content);
            TextView btn0 = (TextView) shenqingDialog.findViewById(R.id.tv_cancel);
            btn0.setBackgroundResource(R.drawable.bg_lan_yuan20);
            btn0.setTextColor(0xffffffff);
            btn0.setOnClickListener(clickListener);
            btn0.setText(leftBtnStr);
            TextView btn1 = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            btn1.setText(rightBtnStr);
            btn1.setOnClickListener(clickListener);
        }
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }

    /**
     * Message codes both handlers switch on for the outcome of a publish or a member edit.
     */
    public static final int push_ok = 12;
    public static final int push_fail = 13;

    /**
     * Asks for the consultation type. The left button sets mConsultationType to "0" and the right
     * one to "1", and both then publish the task.
     */
    private void showPushDialog() {
        showAlertDialog("\u8bf7\u9009\u62e9\u4f1a\u8bca\u7c7b\u578b", null, "\u514d\u8d39\u4e49\u8bca", "\u4ed8\u8d39\u4f1a\u8bca",
                new Runnable() {
                    @Override
                    public void run() {
                        mConsultationType = "0";
                        pushTask();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        mConsultationType = "1";
                        pushTask();
                    }
                });
    }

    private PublishTask mPublishTask;

    private void pushTask() {
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        if (otherDoctors != null && otherDoctors.size() > 0) {
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            String doctorsStr = gson.toJson(otherDoctors);
            mPublishTask.setDoctors(doctorsStr);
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

    public static final int TIME_OUT = 99;

    /**
     * Receives the publish outcome on the main thread. A message that arrives after the screen is
     * destroyed is dropped. Any message other than TIME_OUT cancels a queued TIME_OUT.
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
            switch (msg.what) {
                case push_ok: {
                    Bundle data = msg.getData();
                    String taskid = data.getString("taskid");
                    String tid = data.getString("tid");
                    // Paid consultations ("1") go to PayActivity with a Task holding the new task
                    // id and the leading expert, and TaskListActivity passed as backToClass. Free
                    // ones open the team chat for tid with the task id and type "2". The screen
                    // finishes in both cases.
                    if (TextUtils.equals(mConsultationType, "1")) {
                        data.getString("expertid");
                        Task mTask = new Task();
                        mTask.setTaskid(taskid);
                        mTask.setLeadingExpertId(expertId);
                        Intent intent = new Intent();
                        intent.putExtra(PayActivity.TASK_BEAN, mTask);
                        intent.putExtra("backToClass", TaskListActivity.class);
                        intent.setClass(mContext, PayActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", taskid);
                        bundle.putString("tasktype", "2");
                        TeamMessageActivity.startWithBundle3(SelectSynergismMdtGroupActivity.this, tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                        finish();
                    }
                    break;
                }
                case push_fail:
                    // On failure, msg.obj carries the text that is shown.
                    CommonUtils.showToast(SelectSynergismMdtGroupActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Item spacing in px, computed in setListener and read by the RecyclerView decoration.
     */
    private int leftRight;
    private int top;

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with the current filter and hospital.
        refresh();
    }

    /**
     * Receives the outcome of editRemoteMembers. Success asks the caller to finish through
     * "finish" and "finishFinish". Failure shows msg.obj, and code 14 shows a data-parsing
     * message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                case push_ok: {
                    Intent intent = new Intent();
                    intent.putExtra("finish", true);
                    intent.putExtra("finishFinish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
                case push_fail:
                    CommonUtils.showToast(MyApplication.getInstance(), (String) msg.obj);
                    break;
                case 14:
                    CommonUtils.showToast(MyApplication.getInstance(),
                            getString(R.string.data_parsing_exception));
                    break;
            }

        }
    };

}
