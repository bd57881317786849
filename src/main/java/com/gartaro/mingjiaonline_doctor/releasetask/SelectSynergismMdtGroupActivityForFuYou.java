/*
 * Shows the MDT groups returned by the server, keeps only those whose hospital is among the
 * hospital ids passed in the intent, and lets the user tick groups to gather their members as
 * consultation participants. Ticking a group merges its members into one list, de-duplicated by
 * accid. Unticking removes only members that no other ticked group still holds. Leaving through
 * the next button or back turns that list into DoctorInfo entries appended to
 * ConsultActivity.selctedDoctors, which the calling screen shares. A dropdown built from the
 * hospital request narrows the shown groups to one hospital; a leader-choice dialog and a
 * free/paid choice lead to publishing a task, whose result mHandler routes to payment or to the
 * team chat.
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
import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivityForFuYou;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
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
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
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
 * Serves as its own refresh listener (pull-to-refresh reloads the groups), click listener (filter
 * bar, back, next and the two leader-dialog buttons) and DialogAdapter select listener
 * (single-choice leader ticking via onSelectClick).
 */
public class SelectSynergismMdtGroupActivityForFuYou extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DialogAdapter.OnItemSelectListener {
    private SwipeRefreshLayout srl;
    private LinearLayout no_data_ll;
    private SynergismMdtSelectdapter mdtHomeAdapter;
    /**
     * Groups currently shown, already narrowed to the hospitals in hospitalid; item positions from
     * the adapter index straight into this list.
     */
    private List<MdtGroupBean> allmdtGroupBeans;
    private AccountInfo user;
    private TextView tv_title;
    private Intent intent;
    private String accountID;
    /**
     * Accids passed in as "selecteddoctors"; addAllItem drops any member with one of these accids
     * before adding doctors to the shared list.
     */
    private ArrayList<String> alreadySelectedDoctors;
    private RecyclerView rv;
    private int leftRight;
    private int top;
    private TextView submit_tv;
    private String mFrom;
    /**
     * Hospital ids passed as the "hospitalid" extra; they form the full set used for the "all"
     * filter and decide which hospitals appear in the dropdown.
     */
    private ArrayList<String> selectHospitalList;
    /**
     * Hospital ids the next server response is filtered against: every entry of selectHospitalList
     * for "all", or the single id of the chosen dropdown entry.
     */
    private ArrayList<String> hospitalid = new ArrayList<>();
    /**
     * Dropdown entries; index 0 is the "all" entry added first in getHospital, and exactly one
     * entry is kept checked by the item listener.
     */
    private List<FilterAppBean> filterDatas = new ArrayList<>();
    private APIService apiService;
    /**
     * Sent as the search type of the group request; refresh resets it to "all" before each call,
     * so hospital narrowing is done on the client through hospitalid.
     */
    private String searchType = "all";
    private PopupWindow popupWindow;
    private ListView splistView;
    private RelativeLayout rlTop;
    private ImageView ivDrop;
    private LinearLayout no_group_ll;
    private AppSessionFilterAdapter appSessionFilterAdapter;
    /**
     * Display language code from LocalManageUtil, read once; -1 means not yet read.
     */
    private int lan = -1;
    private Subscription subscription;
    private Subscription hospitalSubscription;
    /**
     * Ids of ticked groups, kept apart from the bean objects so ticks can be put back after a
     * refresh replaces allmdtGroupBeans with new objects.
     */
    private Set<Integer> mdtGroupID = new HashSet<>();
    /**
     * Union of the members of all ticked groups, unique by accid; it is the source addAllItem
     * converts into DoctorInfo entries.
     */
    private List<MdtGroupBean.MemberListBean> selectedListBeans = new ArrayList<>();
    private Dialog dialog;
    private View dialogView;
    private ListView dialog_list;
    private TextView cancle_tv;
    private TextView sure_tv;
    private DialogAdapter dialogAdapter;
    /**
     * Candidates shown in the leader dialog; at most one of them has isSelected == 1, and that one
     * becomes expertId on confirm.
     */
    private ArrayList<DoctorInfo> leaderDoctors;
    private String expertId;
    /**
     * Every leader candidate not chosen as leader; serialized into the published task's doctors
     * field.
     */
    private ArrayList<DoctorInfo> otherDoctors;
    private PublishTask mPublishTask;
    private String appel;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_mdt_group);

    }

    @Override
    protected void findViewById() {
        // The extras read here ("selecteddoctors", "from", "appel") stay fixed for the life of the
        // screen.
        intent = getIntent();
        accountID = MyApplication.getInstance().accountID;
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
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));
        // The language is read only when still unset, so a value already held in lan is kept.
        if (lan==-1){
            lan = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        }

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup layout's root is inflated as a ListView and reused as the PopupWindow content,
        // so the item listener is attached once here, before any popup exists.
        splistView = (ListView) mInflater.inflate(R.layout.popupwindow, null);
        splistView.setOnItemClickListener(new itemListener());
        // Builds the leader dialog now so the sure/cancel buttons are wired before any click can
        // reach onClick.
        initDialog();
    }

    @Override
    public void onSelectClick(int position) {
        for (int i = 0; i < leaderDoctors.size(); i++) {
            DoctorInfo doctorInfo = leaderDoctors.get(i);
            if(i == position){
                if(doctorInfo.getIsSelected() == 1){
                    doctorInfo.setIsSelected(0);
                }else{
                    doctorInfo.setIsSelected(1);
                }
            }else{
                doctorInfo.setIsSelected(0);
            }
        }
        dialogAdapter.refreshData(leaderDoctors);
    }

    /**
     * Applies a dropdown choice: sets the title, resets hospitalid to the matching hospitals,
     * moves the checked mark and reloads the groups.
     */
    private class itemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            popupWindow.dismiss();
            //什么都没改变就不刷新
            if (filterDatas.get(position).isChecked()) {
                return;
            }

            int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(SelectSynergismMdtGroupActivityForFuYou.this);
            String appname = filterDatas.get(position).getAppname();

            // Outside language code 1 the English name is used, but only when a primary name
            // exists; an entry with an empty primary name therefore leaves the title blank.
            if (realdisplayLanguageStr != 1 && !TextUtils.isEmpty(appname)) {
                appname = filterDatas.get(position).getAppenname();
            }

            if (TextUtils.isEmpty(appname)) {
                tv_title.setText("");
            } else {
                tv_title.setText(appname);
            }

            // Position 0 is the "all" entry getHospital adds first, so it restores every hospital
            // from the intent. Any other position narrows to that one hospital; choosing a
            // hospital whose id is 7 leaves hospitalid as ["7"].
            if (position == 0) {
                searchType = "all";
                hospitalid.clear();
                hospitalid.addAll(selectHospitalList);
            } else {
                searchType = "hospital";

                hospitalid.clear();
                hospitalid.add(String.valueOf(filterDatas.get(position).getHospitalid()));
            }

            // Clearing every checked flag before setting the new one keeps exactly one entry
            // checked.
            for (FilterAppBean filterAppBean : filterDatas) {
                if (filterAppBean.isChecked()) {
                    filterAppBean.setChecked(false);
                }
            }

            filterDatas.get(position).setChecked(true);

            refresh();
        }

    }

    /**
     * Creates the popup on the first call only; later calls reuse it and just show it again under
     * the action bar.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {

            // With more than 8 entries the height is capped at 8.5 rows of 47dp, which leaves half
            // a row visible as a hint to scroll. At density 3.0 that is 3 × 47 × 8.5 = 1198.5,
            // plus 0.5 for rounding, giving 1199 px.
            if (filterDatas.size() > 8) {
                popupWindow = new PopupWindow(splistView,
                        LinearLayout.LayoutParams.MATCH_PARENT,//宽度
                        (int) (getResources().getDisplayMetrics().density * 47 * 8.5f + 0.5f), true);//高度

            } else {
                popupWindow = new PopupWindow(splistView, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
            }


            // A background drawable, even a transparent one, is set together with
            // outside-touchable so that touches outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.spinnerAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);


                }
            });

            // The adapter is bound to filterDatas when the popup is first built, so this happens
            // after the dropdown is opened for the first time.
            appSessionFilterAdapter = new AppSessionFilterAdapter(this, filterDatas);
            splistView.setAdapter(appSessionFilterAdapter);
        }

        // The arrow points up while the popup is open; the dismiss listener turns it back down.
        ivDrop.setBackgroundResource(R.drawable.dropdown_up);
        popupWindow.showAsDropDown(rlTop, 0, 0);

    }

    @Override
    protected void setListener() {
        // processLogic copies this list into hospitalid, so this method has to run before
        // processLogic.
        selectHospitalList =(ArrayList<String>) getIntent().getSerializableExtra("hospitalid");
        findViewById(R.id.ll_filter_container).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        submit_tv.setOnClickListener(this);

        // Converts dp to pixels with +0.5 for rounding: 12dp at density 2.0 gives 24.5, truncated
        // to 24 px for each side; 10dp gives 20 px on top.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
            }
        });
        mdtHomeAdapter = new SynergismMdtSelectdapter();
        rv.setAdapter(mdtHomeAdapter);


        // Toggles a group card. The id set and the selected flag change before members are merged
        // or removed, because deleteItemMembers asks isInSelectedGroup about the remaining ticked
        // groups, and the group being unticked must no longer count.
        mdtHomeAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            MdtGroupBean mdtGroupBean = allmdtGroupBeans.get(position);
            int selected = mdtGroupBean.getSelected();
            switch (view.getId()) {
                case R.id.item_card:

                    if (selected == 0) {//如果未被选中，则加入集合
                        mdtGroupID.add(mdtGroupBean.getId());
                        allmdtGroupBeans.get(position).setSelected(1);
                        addItemMembers(mdtGroupBean);

                    } else {//之前被选中的，从集合删掉
                        mdtGroupID.remove(mdtGroupBean.getId());
                        allmdtGroupBeans.get(position).setSelected(0);
                        deleteItemMembers(mdtGroupBean);
                    }
                    // Redraws the whole list so the card reflects the changed selected flag.
                    adapter.notifyDataSetChanged();
                    break;
            }

        });

    }

    //	选中的item的成员加入到查看全员列表集合里
    private void addItemMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (memberList != null && memberList.size() > 0) {
            if (selectedListBeans.size() > 0) {
                for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                    boolean isAlreadyContain = false;
                    for (MdtGroupBean.MemberListBean selectedListBean : selectedListBeans) {
                        if (memberListBean.getAccid().equals(selectedListBean.getAccid())) {
                            isAlreadyContain = true;
                            break;
                        }
                    }

                    if (!isAlreadyContain && !TextUtils.isEmpty(memberListBean.getAccid()) && !memberListBean.getAccid().equals(com.gartaro.mingjiaonline_doctor.DemoCache.getAccount())) {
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

    //	取消选中的item的成员从查看全员列表集合里去掉
    private void deleteItemMembers(MdtGroupBean mdtGroupBean) {
        List<MdtGroupBean.MemberListBean> memberList = mdtGroupBean.getMemberList();
        if (selectedListBeans.size() > 0) {
            for (MdtGroupBean.MemberListBean memberListBean : memberList) {
                for (Iterator<MdtGroupBean.MemberListBean> iterator = selectedListBeans.iterator(); iterator.hasNext(); ) {
                    MdtGroupBean.MemberListBean mlb = iterator.next();
                    if (memberListBean.getAccid().equals(mlb.getAccid()) && !isInSelectedGroup(mlb.getAccid())) {
                        iterator.remove();
                    }
                }
            }


        }

    }

    // True when a group that is still ticked contains the given accid.
    private boolean isInSelectedGroup(String accid) {
        if (allmdtGroupBeans == null) {
            return false;
        }
        for (MdtGroupBean bean : allmdtGroupBeans) {
            if (bean.getSelected() == 1 && bean.getMemberList() != null) {
                for (MdtGroupBean.MemberListBean member : bean.getMemberList()) {
                    if (accid.equals(member.getAccid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void processLogic() {
        apiService = RetrofitManager.getInstance().getService();
        user = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, mContext);


        srl.setRefreshing(true);
        srl.setOnRefreshListener(this);

        // Starts with every hospital from the intent, the same state as the "all" dropdown entry.
        hospitalid.clear();
        hospitalid.addAll(selectHospitalList);

        refresh();
        getHospital();

    }

    @Override
    protected void onDestroy() {
        // Both requests are unsubscribed so their callbacks do not touch views or show toasts
        // after the screen is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (hospitalSubscription != null && !hospitalSubscription.isUnsubscribed()) {
            hospitalSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Fills the dropdown from the user's related hospitals, keeping only hospitals whose id is
     * among those passed in the intent. For a server list with ids 3, 5 and 9 and an intent list
     * ["5","9"], filterDatas becomes [All, 5, 9] with All checked. An empty or null response adds
     * nothing, not even the "all" entry.
     */
    private void getHospital() {

        hospitalSubscription = apiService.getUpAndDownHospital(accountID, user.getHospitalid())
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<UpAndDownHospitalBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UpAndDownHospitalBean>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only show the exception message as a toast, and only when it is
                        // non-empty; the dropdown stays empty.
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onNext(List<UpAndDownHospitalBean> upAndDownHospitalBeans) {
                        Log.e("upAndDownHospitalBeans", "upAndDownHospitalBeans=" + (upAndDownHospitalBeans == null ? 0 : upAndDownHospitalBeans.size()));
                        if (upAndDownHospitalBeans != null && upAndDownHospitalBeans.size() > 0) {
                            FilterAppBean filterAppBean = new FilterAppBean();
                            filterAppBean.setAppname("全部");
                            filterAppBean.setAppenname("All");
                            filterAppBean.setChecked(true);
                            filterDatas.add(filterAppBean);
                            for (UpAndDownHospitalBean hospitalBean : upAndDownHospitalBeans) {
                                for (String s : selectHospitalList) {
                                    if (TextUtils.equals(s, String.valueOf(hospitalBean.getHospitalid()))) {
                                        FilterAppBean filterAppBean1 = new FilterAppBean();
                                        filterAppBean1.setAppname(hospitalBean.getName());
                                        filterAppBean1.setAppenname(hospitalBean.getNameEn());
                                        filterAppBean1.setChecked(false);
                                        filterAppBean1.setHospitalid(hospitalBean.getHospitalid());
                                        filterDatas.add(filterAppBean1);
                                    }
                                }

                            }
                        }

                    }
                });
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Cancels any request still running so that a late response cannot overwrite newer data, then
     * reloads all groups and filters them on the client.
     */
    private void refresh() {
        showWeiXinLoading();

        searchType = "all";
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = apiService.getelpMdtWorkList(accountID, user.getHospitalid(), searchType)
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

                        // Error handling goes to HttpExceptionUtil; the message toast appears only
                        // through its cancel callback, and sure does nothing here.
                        HttpExceptionUtil.retrofitException(e, SelectSynergismMdtGroupActivityForFuYou.this, new HttpExceptionUtil.IReconnect() {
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
                    public void onNext(List<MdtGroupBean> mdtGroupBeans) {
                        dissWeiXinLoading();

                        // Groups are ordered by the order of hospitalid, not by server order. For
                        // hospitalid ["5","7"] and server groups with hospitals 7, 5, 7, the
                        // result is the hospital-5 group followed by both hospital-7 groups. A
                        // group appears more than once only if its hospital id repeats in
                        // hospitalid.
                        if (mdtGroupBeans != null && mdtGroupBeans.size() > 0) {
                            List<MdtGroupBean> list = new ArrayList<>();
                            for (String s : hospitalid) {
                                for (MdtGroupBean mdtGroupBean : mdtGroupBeans) {
                                    if (TextUtils.equals(s, String.valueOf(mdtGroupBean.getHospitalId()))) {
                                        list.add(mdtGroupBean);

                                    }
                                }
                            }

                            // When the server returns null or nothing, this assignment is skipped
                            // and the previous list stays on screen.
                            allmdtGroupBeans = list;

                        }

                        srl.setRefreshing(false);
                        // The empty view shows when no group matched the current hospitals,
                        // including when nothing has ever loaded.
                        if (allmdtGroupBeans == null || allmdtGroupBeans.size() <= 0) {
                            no_group_ll.setVisibility(View.VISIBLE);

                        } else {
                            if (no_group_ll.getVisibility() == View.VISIBLE) {
                                no_group_ll.setVisibility(View.GONE);

                            }

                        }
                        loadDataToView();
                    }
                });
    }

    /**
     * Beans from a fresh response are new objects, so the ticks saved in mdtGroupID are written
     * back by id before the adapter gets the list; ticked groups stay ticked across
     * pull-to-refresh and filter changes.
     */
    private void loadDataToView() {
        if (mdtGroupID != null && mdtGroupID.size() > 0) {
            for (MdtGroupBean mdtGroupListBean : allmdtGroupBeans) {
                for (Integer integer : mdtGroupID) {
                    if (integer == mdtGroupListBean.getId()) {
                        mdtGroupListBean.setSelected(1);
                    }

                }
            }

        }
        mdtHomeAdapter.setNewData(allmdtGroupBeans);

    }



    /**
     * The dialog is built once and kept; only the adapter data changes later through refreshData.
     * It uses the bottom-sheet style theme, but its gravity is set to center, it fills the width
     * and wraps its height, and touching outside closes it.
     */
    private void initDialog() {
        dialogAdapter = new DialogAdapter(SelectSynergismMdtGroupActivityForFuYou.this, leaderDoctors, 1);
        dialogAdapter.setOnItemSelectListener(this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.synergism_dialog, null);
        dialog_list = dialogView.findViewById(R.id.doctor_list);
        cancle_tv = dialogView.findViewById(R.id.cancle_tv);
        sure_tv = dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        dialog_list.setAdapter(dialogAdapter);

        dialog = new Dialog(SelectSynergismMdtGroupActivityForFuYou.this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Message codes compared against msg.what in the handlers; any code other than TIME_OUT also
     * clears a pending TIME_OUT message.
     */
    public static final int push_ok =  12;
    public static final int push_fail =  13;
    public static final int TIME_OUT = 99;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }

            switch (msg.what) {
                case push_ok:
                    Intent intent1=new Intent();
                    intent1.putExtra("finish", true);
                    intent1.putExtra("finishFinish", true);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
                case push_fail:
                    com.gartaro.mingjiaonline_doctor.main.util.CommonUtils.showToast(MyApplication.getInstance(), (String) msg.obj);
                    break;
                case 14://解析异常
                    com.gartaro.mingjiaonline_doctor.main.util.CommonUtils.showToast(MyApplication.getInstance(), getString(R.string.data_parsing_exception));
                    break;
            }
        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_filter_container:
                showPopupWindow();

                break;
            // Confirms the leader: the candidate with isSelected == 1 becomes expertId and all
            // others go to otherDoctors. With no leader chosen the dialog stays open with a
            // prompt, and nothing is published.
            case R.id.sure_tv:
                expertId = "";
                otherDoctors = new ArrayList<>();
                for (int i = 0; i < leaderDoctors.size(); i++) {
                    DoctorInfo doctorInfo = leaderDoctors.get(i);
                    if(doctorInfo.getIsSelected() == 1){
                        expertId = doctorInfo.getAccid();
                    }else{
                        otherDoctors.add(doctorInfo);
                    }
                }
                if (TextUtils.isEmpty(expertId)) {
                    CommonUtils.showToast(this, getString(R.string.select_leading_experts));
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The dialog is closed before the consultation-type choice opens, so only one
                // dialog is visible at a time.
                showPushDialog();
                break;
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            // addAllItem runs first, so the check below already sees the newly added doctors. When
            // coming from "newconsul", the screen stays open with a toast if every doctor in the
            // shared list is already in hasSelectDoctor. For any other value of "from", the
            // selection is stored but the screen stays open.
            case R.id.tv_next:
                addAllItem();
                if (TextUtils.equals(mFrom, "newconsul")) {//从新建页面进来的
                    if (isAllContain(RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor, ConsultActivity.selctedDoctors)) {
                        ToastUtils.showText(this, "该医生已在任务中");
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * True when every accid in arr2 also occurs in arr1; an empty arr2 gives true and a null list
     * gives false. With arr1 {A,B}, arr2 {A} gives true and arr2 {A,C} gives false. Each arr2
     * entry scans arr1, so the cost is the product of the two sizes.
     */
    public static boolean isAllContain(List<DoctorInfo> arr1, List<DoctorInfo> arr2) {
        if (arr2 == null || arr1 == null) {
            return false;
        }
        for (DoctorInfo str2 : arr2) {
            boolean isContains = false;
            for (DoctorInfo str1 : arr1) {
                if (TextUtils.equals(str1.getAccid(), str2.getAccid())) {
                    isContains = true;  //只要在arr1中找到一个与当前str2一个相等的字符串，则说明当前str2符合标准
                    break;
                }
            }
            if (!isContains) {
                return false;
            }//只要前面条件符合就继续往下进行

        }
        return true;



    }

    private void editRemoteMembers(final String members) {
        if (members.length() == 0) {
            CommonUtils.showToast(this, getString(R.string.no_members_please_choose));
            return;
        }

        if (!NetworkUtil.getNetworkConnectionStatus(this)) {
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

    //	新增多参与者，存储进集合
    private void addAllItem() {
        if (selectedListBeans != null && selectedListBeans.size() > 0) {
            List<DoctorInfo> doctorInfoList = new ArrayList<>();
            // Example: union {A,B,C}, shared list {B}, alreadySelectedDoctors {C}. B is skipped as
            // already present, giving {A,C}; removing C leaves {A}; the shared list becomes {B,A}.
            if (ConsultActivity.selctedDoctors.size() > 0) {
                for (MdtGroupBean.MemberListBean memberListBean : selectedListBeans) {
                    boolean isAlreadyContain = false;
                    for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                        if (memberListBean.getAccid().equals(doctorInfo.getAccid())) {
                            isAlreadyContain = true;
                            break;
                        }
                    }

                    if (!isAlreadyContain && !TextUtils.isEmpty(memberListBean.getAccid()) && !memberListBean.getAccid().equals(com.gartaro.mingjiaonline_doctor.DemoCache.getAccount())) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setIsSelected(0);
                        doctorInfo.setDoctorid(memberListBean.getDoctorid());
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

                // Only the newly built entries are filtered here, so doctors already in the shared
                // list stay even if their accid is in alreadySelectedDoctors.
                if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                    for (String allSelectedAccid : alreadySelectedDoctors) {
                        for (Iterator<DoctorInfo> iterator = doctorInfoList.iterator(); iterator.hasNext(); ) {
                            DoctorInfo mlb = iterator.next();
                            if (mlb.getAccid().equals(allSelectedAccid)) {
                                iterator.remove();
                            }
                        }

                    }
                }

                ConsultActivity.selctedDoctors.addAll(doctorInfoList);


            } else {
                // With an empty shared list, members are added straight to it with no duplicate
                // check against it; the union already holds each accid once.
                for (MdtGroupBean.MemberListBean memberListBean : selectedListBeans) {
                    if (!TextUtils.isEmpty(memberListBean.getAccid()) && !memberListBean.getAccid().equals(com.gartaro.mingjiaonline_doctor.DemoCache.getAccount())) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setIsSelected(0);
                        doctorInfo.setDoctorid(memberListBean.getDoctorid());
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

                // In this branch the filter walks the shared list itself, which holds only entries
                // added just above.
                if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
                    for (String allSelectedAccid : alreadySelectedDoctors) {
                        for (Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator(); iterator.hasNext(); ) {
                            DoctorInfo mlb = iterator.next();
                            if (mlb.getAccid().equals(allSelectedAccid)) {
                                iterator.remove();
                            }
                        }

                    }
                }
            }



        }
    }

    private void addLongRange() {
        if (selectedListBeans != null && selectedListBeans.size() > 0) {
            List<String> accidList = new ArrayList<>();
            if (MeetingActivity.selectAccid != null && MeetingActivity.selectAccid.size() > 0) {
                for (MdtGroupBean.MemberListBean memberListBean : selectedListBeans) {
                    boolean isAlreadyContain = false;
                    for (String selectedAccid : MeetingActivity.selectAccid) {
                        if (memberListBean.getAccid().equals(selectedAccid)) {
                            isAlreadyContain = true;
                            break;
                        }
                    }

                    if (!isAlreadyContain && !TextUtils.isEmpty(memberListBean.getAccid()) && !memberListBean.getAccid().equals(com.gartaro.mingjiaonline_doctor.DemoCache.getAccount())) {
                        String accidOne = new String();
                        accidOne = memberListBean.getAccid();
                        accidList.add(accidOne);
                    }
                }

                MeetingActivity.selectAccid.addAll(accidList);

            } else {
                for (MdtGroupBean.MemberListBean memberListBean : selectedListBeans) {


                    if (!TextUtils.isEmpty(memberListBean.getAccid()) && !memberListBean.getAccid().equals(com.gartaro.mingjiaonline_doctor.DemoCache.getAccount())) {
                        String accidOne = new String();
                        accidOne = memberListBean.getAccid();
                        accidList.add(accidOne);
                        if (MeetingActivity.selectAccid == null) {
                            MeetingActivity.selectAccid = new ArrayList<>();
                            MeetingActivity.selectAccid.add(accidOne);
                        } else {
                            MeetingActivity.selectAccid.add(accidOne);
                        }
                    }
                }
            }


        }
    }

    @Override
    public void onBackPressed() {
        addAllItem();
        super.onBackPressed();
    }

    private Dialog shenqingDialog;


    /**
     * The dialog, its texts and its click listener are built on the first call only; later calls
     * just show it again, with the titles and the two Runnables given the first time. Each button
     * dismisses the dialog before running its action, so the action may open other UI. The width
     * is 86.13% of the screen: on a 1080 px wide screen, 1080 × 0.8613 = 930.2, stored as 930.
     */
    private void showAlertDialog(String title, String tip, String leftName, String rightName, Runnable leftAction, Runnable rightFunction) {
        if (shenqingDialog == null) {
            shenqingDialog = new Dialog(SelectSynergismMdtGroupActivityForFuYou.this, R.style.dialog);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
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
            shenqingDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(SelectSynergismMdtGroupActivityForFuYou.this).getWidth() * 0.8613);
            TextView titleTv = shenqingDialog.findViewById(R.id.tv_title);
            titleTv.setText(title);
            TextView contentTV = shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            contentTV.setText(tip);
            TextView leftTV = shenqingDialog.findViewById(R.id.tv_cancel);
            leftTV.setBackgroundResource(R.drawable.bg_lan_yuan20);
            leftTV.setTextColor(Color.WHITE);
            leftTV.setOnClickListener(clickListener);
            leftTV.setText(leftName);
            TextView rightTV = shenqingDialog.findViewById(R.id.tv_queding);
            rightTV.setText(rightName);
            rightTV.setOnClickListener(clickListener);
        }

        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }


    private String consultationType;

    /**
     * The left button sets consultationType "0" (free) and the right one "1" (paid); both then
     * publish, and mHandler later reads the same field to choose where to go.
     */
    private void showPushDialog() {//发布前选择收费会诊还是免费会诊
        showAlertDialog("请选择会诊类型", null, "免费义诊", "付费会诊", new Runnable() {
            @Override
            public void run() {
                consultationType = "0";
                pushTask();
            }
        }, new Runnable() {
            @Override
            public void run() {
                consultationType = "1";
                pushTask();
            }
        });
    }

    /**
     * Collects the patient fields held in ConsultActivity's static fields, the chosen leader, the
     * appeal text and the consultation type, and publishes with task type "2". The request runs on
     * the ThreadPoolManager pool; its outcome comes back through mHandler, which also hides the
     * loading view shown here.
     */
    private void pushTask() {
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        if (otherDoctors != null && otherDoctors.size() > 0) {
            // A Gson built with excludeFieldsWithoutExposeAnnotation writes only DoctorInfo fields
            // marked @Expose. The doctors field is left unset when there are no other doctors.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String gsDoctors = gson.toJson(otherDoctors);
            mPublishTask.setDoctors(gsDoctors);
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
        mPublishTask.setConsultationType(consultationType);//会诊类型   ：0：义诊 1：收费会诊

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, mHandler);
            }
        });
    }
    /**
     * Runs on the main thread and returns early once the activity is destroyed, so a late publish
     * result touches no views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isDestroyed()) {
                return;
            }
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }

            dissWeiXinLoading();

            // On success a paid task ("1") opens payment with a Task holding the task id and the
            // leader's accid, and PayActivity is told to return to TaskListActivity. A free task
            // opens the team chat for the returned tid, with the task id and type "2" in the
            // bundle. Either way this screen finishes. A failure shows the message sent in msg.obj
            // and keeps the screen open.
            switch (msg.what) {
                case push_ok://push成功
                    String tid = null, taskid = null, expertid;
                    Bundle bundle = msg.getData();
                    taskid = bundle.getString("taskid");
                    tid = bundle.getString("tid");
                    if (TextUtils.equals(consultationType, "1")) {
                        expertid = bundle.getString("expertid");
                        Task task = new Task();
                        task.setTaskid(taskid);
                        task.setLeadingExpertId(expertId);//领衔医生id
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
                        TeamMessageActivity.startWithBundle3(SelectSynergismMdtGroupActivityForFuYou.this, tid, bundle2, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                        finish();
                    }



                    break;
                case push_fail:
                    CommonUtils.showToast(SelectSynergismMdtGroupActivityForFuYou.this, (String) msg.obj);
                    break;
            }

        }
    };


}
