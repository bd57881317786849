/*
 * Shows the hospitals linked to the current account's hospital in two collapsible lists, and lets
 * the user search doctors and pick them as meeting members. After a 500 ms delay the account's
 * hospital id drives a background request whose result arrives in handler h. Element 0 of that
 * result fills the upper list and later elements fill the lower one. Typed text runs an Rx doctor
 * search, and each hit gets a 0/1/2 selection flag derived from the static selection lists in
 * MeetingActivity. Picks are mirrored in an avatar strip and written back to
 * MeetingActivity.selectAccid, and the confirm button either returns a result or, when editing,
 * sends the added members through a second handler before closing.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact_selector.adapter.ContactLongRangeSelectAvatarAdapter;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.HelpHospital;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDoctorForMyOrHelpBean;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDotoctorBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.HelpHospitalSearchMemberAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.MeetingActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Opened with request code 2 through start(), and it returns results through the extras finish,
 * finishFinish and isback.
 */
public class LongRangeHelpHospitalAcivity extends UI implements View.OnClickListener {

    private Context mContext;
    private LinearLayout topLevelContainer;
    private LinearLayout downLevelContainer;
    /**
     * True while the upper list is shown, and onClick toggles on it; it is set true even when the
     * upper list is empty, so the next tap takes the collapse branch.
     */
    private boolean expand;//是否展开
    /**
     * Same toggle for the lower list, but it stays false when that list is empty.
     */
    private boolean isDownLevelExpand;//是否展开
    private RelativeLayout rlCtrl;
    private LinearLayout fl_shenheweitongguo_hint;
    /**
     * Both lists are assigned only in serverHelpHospitalDataBack and stay null until the request
     * succeeds, which is why the expand branches check for null before building rows.
     */
    private List<HelpHospital> topLevelHelpHospitalList;//上一级帮扶医院
    private List<HelpHospital> downLevelHelpHospitalList;//下级帮扶医院
    /**
     * 帮扶医院
     */
    public static final int OBTAINHELPHOSPITALSUCCESS = 1;
    /**
     * These are the what values h switches on: success carries the hospital lists, failure carries
     * a String code, and the parse error case reads no payload.
     */
    public static final int OBTAINHELPHOSPITALFAIL = 2;
    public static final int JSONPARSEERROR = 3;
    /**
     * Pending TIME_OUT messages are removed from handler when any other reply arrives; a TIME_OUT
     * that is delivered itself does nothing beyond dismissing the loading dialog.
     */
    public static final int TIME_OUT = 99;
    private NestedScrollView topBaseHospitalContainer;
    private ImageView topLevelExpand;
    private ImageView downLevelExpand;
    private SwipeRefreshLayout srl;

    /**
     * Tag spacing that separates lower-list rows from upper-list rows: lower row i is tagged
     * 10000*(i+1), and upper row j is tagged j, so onClick treats any tag of 10000 or more as a
     * lower row. Example: lower row 2 gets 30000, and 30000/10000 - 1 gives index 2 back.
     */
    private int diffNumb =  10000;//数据
    private Button btnSelect;
    private EditText et_search_input;
    private HelpHospitalSearchMemberAdapter searchAdapter;
    /**
     * searchMember and searchSelectData are parallel lists: accids of the search hits, and a flag
     * at the same index (0 not picked, 1 picked, 2 already a member when editing). They must keep
     * equal length, because changeSearchStatus updates flags with set().
     */
    private List<String> searchMember;
    private List<Integer> searchSelectData;
    private ListView search_list;
    private APIService service;
    /**
     * Current search hits, replaced by each matching response and passed to the search adapter
     * together with the two lists above.
     */
    private List<SearchDoctorForMyOrHelpBean> helpHospital;
    private ContactLongRangeSelectAvatarAdapter selectAvatarAdapter;
    private GridView imageSelectedGridView;
    private HorizontalScrollView scrollViewSelected;
    /**
     * Rebuilt by getSelectAllid and then assigned to MeetingActivity.selectAccid. After that both
     * names refer to the same list object, so clearing it here also empties the static selection
     * until it is refilled.
     */
    private ArrayList<String> itemselectAccid;

    /**
     * Receives the hospital-list outcomes from NetTool. It is constructed with the activity on the
     * main thread, so handleMessage runs on the main thread.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OBTAINHELPHOSPITALSUCCESS:
                    // Stopping the spinner and showing the container is posted to srl, while the
                    // rows below are built at once.
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            topBaseHospitalContainer.setVisibility(View.VISIBLE);
                        }
                    });
                    // The payload is a list of lists: element 0 is the upper list and later
                    // elements are the lower list.
                    List<List<HelpHospital>> obj1 = (List<List<HelpHospital>>) msg.obj;
                    serverHelpHospitalDataBack(obj1);
                    break;
                case OBTAINHELPHOSPITALFAIL:
                    String obj = (String) msg.obj;
                    // Only the code "3011" shows fl_shenheweitongguo_hint, and any other code
                    // hides it. msg.obj must be a non-null String here.
                    if (obj.equals("3011")) {
                        fl_shenheweitongguo_hint.setVisibility(View.VISIBLE);
                    } else {
                        fl_shenheweitongguo_hint.setVisibility(View.GONE);
                    }
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                        }
                    });
                    break;
                // A parse failure only stops the spinner and shows a toast; no rows are built.
                case JSONPARSEERROR:
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            CommonUtils.showToast(LongRangeHelpHospitalAcivity.this, getString(R.string.failure_help_hospitals));
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Runs the doctor search on an io thread and handles the reply on the main thread. The first
     * three arguments are fixed strings and the fourth is the current account id. Errors go to
     * HttpExceptionUtil with empty reconnect callbacks, so a failed search is not retried here.
     */
    private void searchMember(String content) {

        service.getCommonSearchDoctor("0","1", "0", MyApplication.getInstance().accountID,content).map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchDotoctorBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, LongRangeHelpHospitalAcivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(SearchDotoctorBean searchDotoctorBean) {
                        // Drops replies for text the user has since changed. Example: typing "ab"
                        // then "abc" sends two searches; if the "ab" reply arrives, it is ignored
                        // because the field now reads "abc".
                        if (!content.equals(et_search_input.getText().toString().trim())) {
                            return;
                        }
                        // A matching reply swaps the hospital view for the result list. A reply
                        // with no hits hides the list again, and srl stays hidden until the field
                        // is cleared.
                        search_list.setVisibility(View.VISIBLE);
                        srl.setVisibility(View.GONE);
                        // The previous hit list is emptied before the field is pointed at the new
                        // response list.
                        if(helpHospital != null && helpHospital.size()>0){
                            helpHospital.clear();
                        }
                        helpHospital = searchDotoctorBean.getHelpHospital();
                        if (helpHospital != null && helpHospital.size() > 0) {
                            initSearchStatus(content);
                        } else {
                            search_list.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 搜索信息同步
     */
    private void changeSearchStatus() {
        // Recomputes every flag in place after the avatar strip changes. A flag becomes 1 when the
        // accid is in MeetingActivity.selectAccid and 0 otherwise, and then 2 when editing and the
        // accid is in editExistMembers. Flag 2 wins over 1 because it is applied last.
        for (int i = 0; i < searchMember.size(); i++) {
            boolean selectStatus = false;
            for (int k = 0; k < MeetingActivity.selectAccid.size(); k++) {
                if (searchMember.get(i).equals(MeetingActivity.selectAccid.get(k))) {
                    selectStatus = true;
                    break;
                } else {
                    selectStatus = false;
                }
            }
            if (selectStatus) {
                searchSelectData.set(i, 1);
            } else {
                searchSelectData.set(i, 0);
            }
        }
        // editExistMembers is consulted only when MeetingActivity.isCreate is false.
        if (!MeetingActivity.isCreate) {
            for (int i = 0; i < searchMember.size(); i++) {
                boolean selected = false;
                for (int j = 0; j < MeetingActivity.editExistMembers.size(); j++) {
                    if (searchMember.get(i).equals(MeetingActivity.editExistMembers.get(j))) {
                        selected = true;
                        break;
                    }
                }
                if (selected) {
                    searchSelectData.set(i, 2);
                }
            }
        }
        searchAdapter.refreshData(searchMember, searchSelectData,helpHospital);
    }

    /**
     * Rebuilds both parallel lists from helpHospital with the same rules as changeSearchStatus,
     * appending instead of setting so their lengths match. Example: hits A, B and C, with
     * selectAccid [B] and editExistMembers [C] while editing, give the flags [0, 1, 2].
     */
    private void initSearchStatus(String content) {
        if (searchMember != null && searchMember.size() > 0) {
            searchMember.clear();
        }
        if (searchSelectData != null && searchSelectData.size() > 0) {
            searchSelectData.clear();
        }
        for (int i = 0; i < helpHospital.size(); i++) {
            searchMember.add(helpHospital.get(i).getAccid());
        }
        for (int i = 0; i < searchMember.size(); i++) {
            boolean selectStatus = false;
            for (int k = 0; k < MeetingActivity.selectAccid.size(); k++) {
                if (searchMember.get(i).equals(MeetingActivity.selectAccid.get(k))) {
                    selectStatus = true;
                    break;
                } else {
                    selectStatus = false;
                }
            }
            if (selectStatus) {
                searchSelectData.add(1);
            } else {
                searchSelectData.add(0);
            }
        }
        if (!MeetingActivity.isCreate) {
            for (int i = 0; i < searchMember.size(); i++) {
                boolean selected = false;
                for (int j = 0; j < MeetingActivity.editExistMembers.size(); j++) {
                    if (searchMember.get(i).equals(MeetingActivity.editExistMembers.get(j))) {
                        selected = true;
                        break;
                    }
                }
                if (selected) {
                    searchSelectData.set(i, 2);
                }
            }
        }
        // The query is passed to the adapter before the refresh, so the rows are drawn with it.
        searchAdapter.setContent(content);
        searchAdapter.refreshData(searchMember, searchSelectData,helpHospital);
    }

    /**
     * Uses request code 2, the same code that onActivityResult checks for.
     */
    public static final void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, LongRangeHelpHospitalAcivity.class);
        context.startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById() looks up views. Listeners and the delayed
        // load follow only once the views exist.
        super.onCreate(savedInstanceState);
        mContext = this;
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected void loadViewLayout() {
        setContentView(R.layout.layout_long_range_help_hospital);
        CommonUtils.setLightStatusIcon(this);

    }

    /**
     * Builds the lists and adapters and wires the views. This no-argument method is separate from
     * the Activity.findViewById(int) calls made inside it.
     */
    protected void findViewById() {
        itemselectAccid = new ArrayList<>();
        service = RetrofitManager.getInstance().getService();
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        // Pull-to-refresh is disabled, so srl only shows a spinner while the hospital list loads.
        srl.setEnabled(false);
        srl.setColorSchemeColors(Color.parseColor("#027d85"));
        et_search_input = (EditText) findViewById(R.id.et_search_input);
        rlCtrl = (RelativeLayout) findViewById(R.id.rlCtrl);
        rlCtrl.setVisibility(View.VISIBLE);
        fl_shenheweitongguo_hint = (LinearLayout) findViewById(R.id.fl_shenheweitongguo_hint);
        topBaseHospitalContainer = (NestedScrollView) findViewById(R.id.nsv_help_hospital_container);
        topLevelExpand = (ImageView) findViewById(R.id.iv_top_level_hospital_expand);
        downLevelExpand = (ImageView) findViewById(R.id.iv_down_level_hospital_expand);
        topLevelContainer = (LinearLayout) findViewById(R.id.ll_top_level_hospital_container);
        downLevelContainer = (LinearLayout) findViewById(R.id.ll_down_level_hospital_container);
        search_list = (ListView) findViewById(R.id.search_list);
        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);

        et_search_input.addTextChangedListener(new MyTextWatcher());

        btnSelect = (Button) findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(this);
        selectAvatarAdapter = new ContactLongRangeSelectAvatarAdapter(this);
        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        imageSelectedGridView.setAdapter(selectAvatarAdapter);
        // Tapping an avatar removes that pick, pushes the new selection to MeetingActivity,
        // re-flags the search hits and resizes the strip. Positions whose item is null are
        // ignored.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectAvatarAdapter.getItem(position) == null) {
                    return;
                }
                selectAvatarAdapter.remove(position);
                getSelectAllid();
                MeetingActivity.selectAccid = itemselectAccid;
                // 同步搜索item数据
                changeSearchStatus();
                arrangeSelected();
            }
        });
        // initSearch creates the lists that changeSearchStatus uses, and it runs before any avatar
        // tap can reach that method.
        initStatus();
        initSearch();
    }

    /**
     * Rebuilds the avatar strip from MeetingActivity.selectAccid, clearing it first so repeated
     * calls do not add duplicate avatars.
     */
    private void initStatus() {
        if (MeetingActivity.selectAccid != null && MeetingActivity.selectAccid.size() > 0) {
            selectAvatarAdapter.clearAll();
            for (int i = 0; i < MeetingActivity.selectAccid.size(); i++) {
                selectAvatarAdapter.addContact(MeetingActivity.selectAccid.get(i));
            }
        } else {
            selectAvatarAdapter.clearAll();
        }
        arrangeSelected();

    }

    /**
     * 选中操作
     */
    private void arrangeSelected() {
        // The confirm button shows one less than the adapter count and is enabled only when the
        // count is above one. Example: a count of 4 shows the label with (3); a count of 1
        // disables the button and shows the plain label.
        final int count = selectAvatarAdapter.getCount();
        if (count > 1) {
            btnSelect.setEnabled(true);
        } else {
            btnSelect.setEnabled(false);
        }
        if (count > 1) {
            btnSelect.setText(getString(R.string.queding_ok) + "（" + (count - 1) + "）");
        } else {
            btnSelect.setText(R.string.queding_ok);
        }
        notifySelectAreaDataSetChanged();
    }

    /**
     * 更新选中区域的形象
     */
    private void notifySelectAreaDataSetChanged() {
        // Each avatar cell is 46 dp. The grid gets one column per item and a width of count times
        // the cell size; for example, 3 items at density 2.0 give 92 px cells and a 276 px wide
        // grid.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()));
        final ViewGroup.LayoutParams params = imageSelectedGridView.getLayoutParams();
        params.width = selectAvatarAdapter.getCount() * px;
        params.height = px;
        imageSelectedGridView.setLayoutParams(params);
        imageSelectedGridView.setNumColumns(selectAvatarAdapter.getCount());
        try {
            final int x = params.width;
            final int y = params.height;
            // The scroll is posted so it runs after the new width is laid out, which keeps the
            // newest avatar in view.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scrollViewSelected.scrollTo(x, y);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectAvatarAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化搜索
     */
    private void initSearch() {
        // The three lists are created once here and handed to the adapter; later code mutates or
        // replaces them and then calls refreshData.
        searchMember = new ArrayList<>();
        searchSelectData = new ArrayList<>();
        helpHospital = new ArrayList<>();
        searchAdapter = new HelpHospitalSearchMemberAdapter(this, searchMember, searchSelectData,helpHospital);
        search_list.setAdapter(searchAdapter);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flag 0 adds the hit if the member limit allows it, flag 1 removes it, and flag 2
                // changes nothing but still runs the resync below.
                int flag = searchSelectData.get(position);
                if (flag == 0) {
                    // 选中
                    int countWithNew = checkItemMaxNum();
                    // Example: with 9 members counted and MAX_NUMB at 9, checkItemMaxNum returns
                    // 10, so the pick is refused with a toast.
                    if (countWithNew > MeetingActivity.MAX_NUMB) {
                        CommonUtils.showToast(LongRangeHelpHospitalAcivity.this, getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                        return;
                    }
                    searchSelectData.set(position, 1);
                    addSearchItem(searchMember.get(position));
                } else if (flag == 1) {
                    // 取消选择
                    searchSelectData.set(position, 0);
                    removeSearchItem(searchMember.get(position));
                }
                // After any change the avatar adapter is the source for the selection: its
                // contacts are copied into MeetingActivity.selectAccid, and the strip is then
                // rebuilt from that list.
                getSelectAllid();
                MeetingActivity.selectAccid = itemselectAccid;
                //同步selectAvatarAdapter中的状态
                initStatus();
                // 同步搜索item数据
                searchAdapter.refreshData(searchMember, searchSelectData, helpHospital);
            }
        });
    }

    /**
     * 获取当前成员人数（含本次新增的一人），用于和MAX_NUMB比较
     *
     * @return 成员人数加一
     */
    private int checkItemMaxNum() {
        // MeetingActivity.getAllMembersid() is called first, and allMembersid is read right after
        // it; the extra one counts the hit being added.
        MeetingActivity.getAllMembersid();

        return MeetingActivity.allMembersid.size() + 1;
    }

    /**
     * Copies the avatar adapter's selected contacts into itemselectAccid after emptying it,
     * keeping the same list object.
     */
    private void getSelectAllid() {
        List<String> selectedContacts = selectAvatarAdapter.getSelectedContacts();
        if (itemselectAccid != null && itemselectAccid.size() > 0) {
            itemselectAccid.clear();
        }
        for (int i = 0; i < selectedContacts.size(); i++) {
            itemselectAccid.add(selectedContacts.get(i));
        }
    }


    /**
     * 添加搜索item
     */
    private void addSearchItem(String account) {
        selectAvatarAdapter.addContact(account);
    }

    /**
     * 删除搜索item
     */
    private void removeSearchItem(String account) {
        selectAvatarAdapter.removeContact(account);
    }

    /**
     * Both expand rows, the back image and all_member_tv are handled in onClick; btnSelect was
     * wired in findViewById().
     */
    protected void setListener() {
        findViewById(R.id.rl_top_level_hospital_expand).setOnClickListener(this);
        findViewById(R.id.rl_down_level_hospital_expand).setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.all_member_tv).setOnClickListener(this);

    }

    /**
     * Waits 500 ms, then takes the user name from MyApplication or, if that is empty, from the
     * saved "username" preference. When no AccountInfo matches, no request is sent and the spinner
     * never starts.
     */
    protected void processLogic() {
        srl.postDelayed(new Runnable() {
            @Override
            public void run() {
                String userName = MyApplication.getInstance().userName;
                if (TextUtils.isEmpty(userName)) {
                    userName = SharedPreferencesUtil.getShareString("username", mContext);
                }

                AccountInfo accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(userName, LongRangeHelpHospitalAcivity.this);
                if (accountInfo != null) {
                    srl.setRefreshing(true);
                    obtainHelpHospital(accountInfo.getHospitalid());
                }
            }
        }, 500);
    }

    /**
     * 获取直接帮扶医院及下级医院
     */
    private void obtainHelpHospital(final String hospitalId) {
        // The network call runs on the shared thread pool and receives handler h, so results reach
        // the UI only through h.handleMessage.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainHelpHospital(LongRangeHelpHospitalAcivity.this, h, hospitalId, "ViewHelpHospitalActivity", MyApplication.getInstance().accountID);
            }
        });
    }

    /**
     * Element 0 is drawn straight into the upper container and marked expanded. Any later element
     * is only stored as the lower list, so with three elements the third one is kept, and the
     * lower list is drawn only when its header is tapped. A null payload does nothing.
     */
    private void serverHelpHospitalDataBack(List<List<HelpHospital>> obj) {
        if (obj != null) {
            for (int i = 0; i < obj.size(); i++) {
                if (i == 0) {
                    topLevelHelpHospitalList = obj.get(i);
                    if (topLevelHelpHospitalList != null && topLevelHelpHospitalList.size() > 0) {
                        for (int j = 0; j < topLevelHelpHospitalList.size(); j++) {
                            // Inflating against a throwaway RelativeLayout without attaching gives
                            // the row its layout params. The last child of ll_level is then
                            // removed, and the tag j lets onClick look up the hospital.
                            View topLevelView = LayoutInflater.from(mContext).inflate(R.layout.item_hospital, new RelativeLayout(mContext), false);
                            ViewGroup inflate = (ViewGroup) topLevelView.findViewById(R.id.ll_level);
                            TextView tv_hospital_name = inflate.findViewById(R.id.tv_hospital_name);
                            tv_hospital_name.setText(topLevelHelpHospitalList.get(j).getHospitalName());
                            TextView tv_register_doctor_count = inflate.findViewById(R.id.tv_register_doctor_count);
                            tv_register_doctor_count.setText(topLevelHelpHospitalList.get(j).getDesc());
                            inflate.removeViewAt(inflate.getChildCount() - 1);
                            topLevelView.setTag(j);
                            topLevelView.setOnClickListener(this);
                            topLevelContainer.addView(topLevelView);
                        }
                        topLevelExpand.setImageResource(R.drawable.hospital_collapse);
                        expand = true;
                    }


                } else {
                    downLevelHelpHospitalList = obj.get(i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with request code 2 are handled, and data is
        // then expected to be non-null.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                boolean item = data.getBooleanExtra("finish", false);
                int from = data.getIntExtra("from", 0);
                // A from value of 6 only resyncs the avatar strip. Otherwise a true finish flag
                // forwards finish and finishFinish to this screen's caller and closes the screen,
                // and a false flag resyncs the strip.
                if (from == 6) {
                    //选择完成
                    initStatus();
                } else {
                    if (item) {
                        boolean finishFinish = data.getBooleanExtra("finishFinish", false);
                        Intent intent = new Intent();
                        intent.putExtra("finish", true);
                        intent.putExtra("finishFinish", finishFinish);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        initStatus();
                    }
                }
            }
        }
    }

    /**
     * An empty member string or a lack of network is refused with a toast before the loading
     * dialog appears. Otherwise the chatroom edit is sent on the thread pool, with an empty fourth
     * argument and replies going to handler.
     */
    private void editRemoteMembers(final String addMember) {
        if (addMember.length() == 0) {
            CommonUtils.showToast(this, getString(R.string.no_members_please_choose));
            return;
        }
        boolean networkConnectionStatus = NetworkUtil.getNetworkConnectionStatus(this);
        if (!networkConnectionStatus) {
            CommonUtils.showToast(this, getString(R.string.network_unavailability));
            return;
        }
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().editRemoteMember(MyApplication.getInstance().accountID, MeetingActivity.chatroomid, addMember, "", handler);
            }
        });
    }

    /**
     * Every message dismisses the loading dialog. A what of 12 returns finish and finishFinish as
     * true and closes the screen, 13 shows the String in msg.obj, and 14 shows a data-parsing
     * error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            DissWeiXinLoading();
            switch (msg.what) {
                case 12:
                    Intent intent = new Intent();
                    intent.putExtra("finish", true);
                    intent.putExtra("finishFinish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 13:
                    String data = (String) msg.obj;
                    CommonUtils.showToast(LongRangeHelpHospitalAcivity.this, data);
                    break;
                case 14:
                    CommonUtils.showToast(LongRangeHelpHospitalAcivity.this, getString(R.string.data_parsing_exception));
                    break;
                case TIME_OUT:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Hospital rows carry an Integer tag and the header views carry none, so the tag decides
        // between opening a hospital and handling a button. Lower rows open
        // LongRangeMyHopitalActivity with "1","0", and upper rows with "1","1".
        Object tag = v.getTag();
        if (tag != null) {
            int position = (int) tag;
            if(position >= diffNumb){
                // Example: tag 20000 gives i = 2, so index 1 of downLevelHelpHospitalList is
                // opened.
                int i = position/diffNumb;
                String childHospitalId = downLevelHelpHospitalList.get(i-1).getHospitalid();
                LongRangeMyHopitalActivity.start(this, "1", "0", childHospitalId,  downLevelHelpHospitalList.get(i-1).getHospitalName());
            }else{
                String childHospitalId = topLevelHelpHospitalList.get(position).getHospitalid();
                LongRangeMyHopitalActivity.start(this, "1", "1", childHospitalId, topLevelHelpHospitalList.get(position).getHospitalName());
            }

        } else {
            switch (v.getId()) {
                case R.id.back_img:
                // Back and all_member_tv both return finish false with isback true before going
                // back.
                case R.id.all_member_tv:
                    Intent intent = new Intent();
                    intent.putExtra("finish", false);
                    intent.putExtra("isback", true);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                    break;
                case R.id.btnSelect:
                    // When creating, confirm returns at once with both finish flags true. When
                    // editing, the current picks are synced, and the added members are sent to the
                    // server; the screen closes later when handler receives what 12.
                    if (MeetingActivity.isCreate) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("finish", true);
                        intent1.putExtra("finishFinish", true);
                        setResult(RESULT_OK, intent1);
                        onBackPressed();
                    } else {
                        getSelectAllid();
                        MeetingActivity.selectAccid = itemselectAccid;
                        final String addMember = MeetingActivity.getAddMember();
                        editRemoteMembers(addMember);
                    }
                    break;
                case R.id.rl_top_level_hospital_expand:
                    // Collapsing removes the rows, and expanding rebuilds them with the same tags
                    // as serverHelpHospitalDataBack. With no upper hospitals a toast appears, yet
                    // the state still flips to expanded.
                    if (expand) {
                        topLevelExpand.setImageResource(R.drawable.expand_hospital);
                        topLevelContainer.removeAllViews();
                        expand = false;
                    } else {
                        if (topLevelHelpHospitalList != null && topLevelHelpHospitalList.size() != 0) {
                            for (int i = 0; i < topLevelHelpHospitalList.size(); i++) {
                                View topLevelView = LayoutInflater.from(mContext).inflate(R.layout.item_hospital, new RelativeLayout(mContext), false);
                                ViewGroup inflate = (ViewGroup) topLevelView.findViewById(R.id.ll_level);
                                TextView tv_hospital_name = inflate.findViewById(R.id.tv_hospital_name);
                                tv_hospital_name.setText(topLevelHelpHospitalList.get(i).getHospitalName());
                                TextView tv_register_doctor_count = inflate.findViewById(R.id.tv_register_doctor_count);
                                tv_register_doctor_count.setText(topLevelHelpHospitalList.get(i).getDesc());
                                inflate.removeViewAt(inflate.getChildCount() - 1);
                                topLevelView.setTag(i);
                                topLevelView.setOnClickListener(this);
                                topLevelContainer.addView(topLevelView);
                            }
                            topLevelExpand.setImageResource(R.drawable.hospital_collapse);
                            expand = true;
                        } else {
                            CommonUtils.showToast(this, getString(R.string.no_superior_help_hospital));
                            topLevelExpand.setImageResource(R.drawable.hospital_collapse);
                            expand = true;
                        }
                    }
                    break;
                case R.id.rl_down_level_hospital_expand:
                    // Lower rows get the tags 10000, 20000 and so on from diffNumb. With no lower
                    // hospitals a toast is shown and the state stays collapsed.
                    if (isDownLevelExpand) {
                        downLevelExpand.setImageResource(R.drawable.expand_hospital);
                        downLevelContainer.removeAllViews();
                        isDownLevelExpand = false;
                    } else {
                        if (downLevelHelpHospitalList != null && downLevelHelpHospitalList.size() != 0) {
                            for (int i = 0; i < downLevelHelpHospitalList.size(); i++) {
                                View downLevelView = LayoutInflater.from(mContext).inflate(R.layout.item_hospital, new RelativeLayout(mContext), false);
                                ViewGroup mLine = (ViewGroup) downLevelView.findViewById(R.id.ll_level);
                                TextView tv_hospital_name = mLine.findViewById(R.id.tv_hospital_name);
                                tv_hospital_name.setText(downLevelHelpHospitalList.get(i).getHospitalName());
                                TextView tv_register_doctor_count = mLine.findViewById(R.id.tv_register_doctor_count);
                                tv_register_doctor_count.setText(downLevelHelpHospitalList.get(i).getDesc());
                                mLine.removeViewAt(mLine.getChildCount() - 1);
                                downLevelView.setTag(diffNumb*(i+1));
                                downLevelView.setOnClickListener(this);
                                downLevelContainer.addView(downLevelView);
                            }
                            downLevelExpand.setImageResource(R.drawable.hospital_collapse);
                            isDownLevelExpand = true;
                        } else {
                            CommonUtils.showToast(this, getString(R.string.no_primary_hospital));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * EditText监听器
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any non-empty raw text searches with its trimmed form, so a field of only spaces
            // searches with an empty string. Clearing the field hides the results and brings back
            // the hospital view.
            if (editable.toString().length() > 0) {
                searchMember(editable.toString().trim());
            } else {
                search_list.setVisibility(View.GONE);
                srl.setVisibility(View.VISIBLE);
            }
        }
    }
}
