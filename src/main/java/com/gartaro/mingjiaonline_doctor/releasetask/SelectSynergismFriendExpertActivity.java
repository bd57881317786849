/*
 * Lets a doctor pick colleagues from their friend contacts and then either returns to the caller
 * or publishes a consultation task to the chosen doctors. The chosen doctors live in the shared
 * static list ConsultActivity.selctedDoctors: the contact list, the removable tags in the top flow
 * layout and the publishing steps all read and change that same list. With more than one doctor
 * chosen, a bottom dialog picks a single leading expert. A free-or-paid dialog then sets the
 * consultation type, and pushTask sends the task off the main thread. The Handler receives the
 * outcome and opens either the payment screen or the team chat. When the "comefrom" extra is "28",
 * tapping a contact opens an appointment screen instead of toggling the selection.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.SynergismLabelHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.contact_selector.viewholder.SynergismContactsSelectHolder;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.YuYueHuiZhenActivity2;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DialogAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.view.MyScrollView;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectSynergismFriendExpertActivity extends UI implements
        View.OnClickListener, SearchView.OnQueryTextListener, DialogAdapter.OnItemSelectListener {
    // config key
    public static final String EXTRA_DATA = "EXTRA_DATA";
    // result key
    public static final String RESULT_DATA = "RESULT_DATA";
    private MyScrollView myScrollView;
    private TextView mtitleTv;
    private ImageView back_img;// 返回标签
    // views
    private ListView listView;
    // data
    private ContactSelectAdapter contactAdapter;
    private SearchView searchView;
    private Option option;
    private EditText search_et;
    private TagFlowLayout id_flowlayout;
    private TagAdapter tagAdapter;
    private LayoutInflater mInflater;
    private View mTvNext;
    private SelectSynergismFriendExpertActivity mActivity;
    private Intent intent;
    private String mComefrom;
    private String mAppel;
    private List<UserInfo> users;

    private TextView cancle_tv;
    private TextView sure_tv;

    private Dialog shenqingDialog;
    private Dialog dialog;
    private View dialogView;
    private ListView dialog_list;
    private ArrayList<DoctorInfo> leaderDoctors;
    private DialogAdapter dialogAdapter;
    private ArrayList<String> alreadySelectedDoctors;
    private boolean Midway = false;//是不是中途新增的医生
    private String expertId;
    private PublishTask mPublishTask;
    private ArrayList<DoctorInfo> otherPushDoctors;

    private String mConsultationType;
    public static final int TIME_OUT = 99;
    public static final int push_ok = 12;
    public static final int push_fail = 13;
    public static final int TONAME = 17;
    /**
     * Receives the publish result; push_ok carries "taskid" and "tid" in its data bundle, and
     * push_fail carries an error text in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message other than TIME_OUT cancels a queued TIME_OUT, so the timeout branch
            // cannot fire after a real answer has arrived.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // The loading indicator from pushTask is dismissed for every message, but only while
            // the activity is still alive.
            if (!isFinishing()) {
                DissWeiXinLoading();
            }
            switch (msg.what) {
                case push_ok:
                    Bundle b = msg.getData();
                    String taskid = b.getString("taskid");
                    String tid = b.getString("tid");
                    // Type "1" is the paid choice from showPushDialog, so it goes to PayActivity
                    // with a Task holding the task id and the leading expert, then finishes.
                    if (!TextUtils.isEmpty(mConsultationType) && TextUtils.equals(mConsultationType, "1")) {
                        b.getString("expertid");
                        Task task = new Task();
                        task.setTaskid(taskid);
                        task.setLeadingExpertId(expertId);
                        Intent intent = new Intent();
                        intent.putExtra(PayActivity.TASK_BEAN, task);
                        intent.putExtra("backToClass", TaskListActivity.class);
                        intent.setClass(mActivity, PayActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", taskid);
                        bundle.putString("tasktype", "2");
                        // Free consultations open the team chat for the returned tid, with the
                        // task id and task type "2" in the bundle; this screen is then finished.
                        TeamMessageActivity.startWithBundle3(SelectSynergismFriendExpertActivity.this, tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null,4);
                        finish();
                    }
                    break;
                case push_fail:
                    // The error text is expected as a String in msg.obj; it is shown as a toast
                    // and the user stays on this screen.
                    String errorStr = (String) msg.obj;
                    CommonUtils.showToast(SelectSynergismFriendExpertActivity.this, errorStr);
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * Makes the leader dialog single-select: tapping a row flips that row and clears all others,
     * so at most one doctor has isSelected 1. With rows A, B, C and B already selected, tapping B
     * leaves none selected and tapping C selects only C.
     */
    @Override
    public void onSelectClick(int position) {
        for (int i = 0; i < leaderDoctors.size(); i++) {
            DoctorInfo bean = leaderDoctors.get(i);
            if (i == position) {
                if (bean.getIsSelected() == 1) {
                    bean.setIsSelected(0);
                } else {
                    bean.setIsSelected(1);
                }
            } else {
                bean.setIsSelected(0);
            }
        }
        dialogAdapter.refreshData(leaderDoctors);
    }

    /**
     * Serializable picker settings, passed in under EXTRA_DATA and read back in parseIntentData;
     * of its fields, this class reads only searchVisible.
     */
    public static class Option implements Serializable {
        public ContactSelectType type = ContactSelectType.BUDDY;//默认是联系人形式

        // 群组ID，若对群组进行操作，请务必填写此值
        public String teamId = null;

        // 讨论组ID，若对讨论组进行操作，请务必填写此值
        public String roomId;

        // 联系人选择器标题
        public String title = "\u8054\u7cfb\u4eba\u9009\u62e9\u5668";

        // 是否多选
        public boolean multi = true;

        // 联系人选择数量上限，不在范围内值无效
        public int maxSelectNum = 2000;

        public String maxSelectedTip = null;
        // 返回页面默认选中联系人，也作为禁止反选的联系人
        public ArrayList<String> alreadySelectedAccounts = null;

        // 设置后，被此filter过滤的联系人不能点击
        public ContactItemFilter itemDisableFilter = null;

        // 搜索框是否可见
        public boolean searchVisible = true;

        // 允许选择空集
        public boolean allowSelectEmpty = false;
    }

    /**
     * Kinds of selection target an Option can describe; BUDDY is the default.
     */
    public enum ContactSelectType { //其实就是联系人或者群组的区别
        BUDDY,
        TEAM_MEMBER,
        TEAM;
    }

    /**
     * 某些业务场景下启动此选择器选择联系人
     *
     * @param activity 上下文
     * @param option   选择器配置项
     * @param reqCode  请求码
     */
    public static void startActivityForResult(Context activity, Option option, int reqCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, option);
        intent.setClass(activity, SelectSynergismFriendExpertActivity.class);
        ((Activity) activity).startActivityForResult(intent, reqCode);
    }

    /**
     * Same as the overload above, but it also puts the int extra "from" on the intent.
     */
    public static void startActivityForResult(Context activity, Option option, int reqCode,int from) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, option);
        intent.setClass(activity, SelectSynergismFriendExpertActivity.class);
        intent.putExtra("from",from);
        ((Activity) activity).startActivityForResult(intent, reqCode);
    }

    /**
     * Clears and collapses the search view before leaving, so no query text is left in it, then
     * hides the keyboard.
     */
    @Override
    public void onBackPressed() {
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.setIconified(true);
        }
        showKeyboard(false);
        finish();
    }


    /**
     * Shows the search action only when option.searchVisible is true, and styles and wires the
     * SearchView when it is; option must already be set by parseIntentData.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu
        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // When search is turned off, the item is hidden and the listener and icons below are never
        // set up.
        if (!option.searchVisible) {
            searchItem.setVisible(option.searchVisible);
            return true;
        }
        // Collapsing the expanded search action finishes the whole activity, not just the search.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        // Swaps the search and close icons for the app's own drawables and routes query changes to
        // onQueryTextChange.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
        searchButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nim_actionbar_search_dark_icon));
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.contact_select_colse));
        searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    /**
     * The order matters: the views are found first because parseIntentData uses mTvNext,
     * id_flowlayout and search_et, the adapter exists before the list and dialog are set up, and
     * loadData runs last because it needs both the friend list and the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.synergism_contacts_select);
        search_et = (EditText) findViewById(R.id.search_et);
        myScrollView = (MyScrollView) findViewById(R.id.top_ll);
        mtitleTv = (TextView) findViewById(R.id.my_title_tv);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mTvNext = findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(this);

        setToolBar(R.id.toolbar, new ToolBarOptions());
        // Sets up the tag adapter and the text watcher; these refer to contactAdapter, which is
        // only created in initAdapter, so their callbacks must not run before then.
        parseIntentData();
        initAdapter();
        initDialog();
        initListView();
        loadData();
    }

    private void parseIntentData() {
        // The friend list is kept so tags and contacts can be matched by account id, both when a
        // tag is removed and in loadData.
        users = NimUIKit.getContactProvider().getUserInfoOfMyFriends();
        intent = getIntent();
        mComefrom = intent.getStringExtra("comefrom");

        mAppel = intent.getStringExtra("appel");
        // With comefrom "28" the next button is hidden, because list taps then open an appointment
        // screen instead of building a selection.
        if (TextUtils.equals("28", mComefrom)) {
            mTvNext.setVisibility(View.INVISIBLE);
        } else {
            mTvNext.setVisibility(View.VISIBLE);
        }
        // A non-empty "selecteddoctors" list means doctors are being added to an existing task:
        // those contacts are disabled in the list, and the next button only returns RESULT_OK.
        alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
        if(alreadySelectedDoctors!=null&&alreadySelectedDoctors.size()>0){
            Midway = true;
        }
        option = (Option) intent.getSerializableExtra(EXTRA_DATA);
        mInflater = LayoutInflater.from(this);
        // Shows each doctor in the shared selection as a tag with a close icon; the adapter reads
        // ConsultActivity.selctedDoctors directly, so every change to that list must be followed
        // by notifyDataChanged.
        tagAdapter = new TagAdapter<DoctorInfo>(ConsultActivity.selctedDoctors) {

            @Override
            public View getView(FlowLayout parent, final int position, DoctorInfo o) {
                View view = mInflater.inflate(R.layout.item_synergism_top,
                        id_flowlayout, false);
                TextView item_name_tv = (TextView) view.findViewById(R.id.item_name_tv);
                item_name_tv.setText(ConsultActivity.selctedDoctors.get(position).getTrueName());
                ImageView item_close_img = (ImageView) view.findViewById(R.id.item_close_img);
                item_close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unticks the matching friend in the contact list by account id; if no
                        // friend has that id, only the tag is removed.
                        String accid = ConsultActivity.selctedDoctors.get(position).getAccid();
                        for (int i = 0; i < users.size(); i++) {
                            if (users.get(i).getAccount().equals(accid)) {
                                contactAdapter.cancelContentItem(users.get(i));//取消选中
                                break;
                            }
                        }
                        // Removing by position relies on the tags being drawn from this same list,
                        // so the tag position and the list index match.
                        ConsultActivity.selctedDoctors.remove(position);
                        if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                            myScrollView.setVisibility(View.VISIBLE);
                        } else {
                            myScrollView.setVisibility(View.GONE);
                        }
                        tagAdapter.notifyDataChanged();
                    }
                });
                return view;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);

        // The inline search box filters the contacts on every edit: empty text reloads all of
        // them, and other text is trimmed and queried.
        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    contactAdapter.load(true);
                } else {
                    contactAdapter.query(s.toString().trim());
                }
            }
        });
    }


    /**
     * Builds the contact adapter over friend-type contacts only, and ties the search view's
     * visibility to whether the contact list is empty.
     */
    private void initAdapter() {
        // 只加载好友类型(1)
        ContactDataProvider contactProvider = new ContactDataProvider(true, false, new int[]{1});

        contactAdapter = new ContactSelectAdapter(this, new ContactsSelectGroupStrategy(), contactProvider) {
            // Set once a load with no query text comes back empty; nothing in this class resets
            // it, so after that the search view stays hidden.
            boolean isEmptyContacts = false;

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return null;
            }

            // A non-empty result always shows the search view. An empty result shows it only while
            // there are contacts and a query is active, for example a search that matched nothing.
            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean addNonDataItems) {
                if (empty) {
                    if (TextUtils.isEmpty(queryText)) {
                        isEmptyContacts = true;
                    }

                    updateEmptyView(queryText);
                } else {
                    setSearchViewVisible(true);
                }
            }

            private void updateEmptyView(String queryText) {
                // 更新UI
                if (!isEmptyContacts && !TextUtils.isEmpty(queryText)) {
                    setSearchViewVisible(true);
                } else {
                    setSearchViewVisible(false);
                }
            }

            private void setSearchViewVisible(boolean visible) {
                // Writes into the shared Option, so onCreateOptionsMenu uses the same flag if the
                // menu is built later.
                option.searchVisible = visible;
                if (searchView != null) {
                    searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
                }
            }
        };
        contactAdapter.setComefrom(mComefrom);
        // Item type -1 is drawn as a group label and type 1 as a selectable contact; the click
        // handler acts only on type 1.
        contactAdapter.addViewHolder(-1, SynergismLabelHolder.class);
        contactAdapter.addViewHolder(1, SynergismContactsSelectHolder.class);
    }

    /**
     * Attaches the adapter, hides the keyboard when scrolling, and decides what a tap on a contact
     * does.
     */
    private void initListView() {
        listView = (ListView) findView(R.id.contact_list_view);
        // Doctors already in the task are filtered as disabled, so isEnabled fails for them and
        // the tap handler ignores them.
        if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
            ContactIdFilter itemFilter = new ContactIdFilter(alreadySelectedDoctors);
            contactAdapter.setDisableFilter(itemFilter);
        }

        listView.setAdapter(contactAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Both branches turn the tapped position into an adapter index and act only on enabled
        // contacts of type 1.
        listView.setOnItemClickListener((parent, view, position, id) -> {
                    if (TextUtils.equals("28", mComefrom)) {
                        // List positions include header views, so the header count is subtracted
                        // to get the adapter index; with one header, position 3 is adapter item 2.
                        int realPosition = position - listView.getHeaderViewsCount();
                        AbsContactItem item = (AbsContactItem) contactAdapter.getItem(realPosition);
                        // Label rows are type -1 and are ignored.
                        if (item.getItemType() == 1) {
                            if (item instanceof ContactItem) {
                                ContactItem contactItem = (ContactItem) contactAdapter.getItem(realPosition);
                                if (contactItem == null) {
                                    return;
                                }
                                if (!contactAdapter.isEnabled(realPosition)) { // 点击无效项
                                    return;
                                }
                                // Copies the contact's profile into a DoctorInfo for the
                                // appointment screen, with accid and doctorid both set to the
                                // contact id.
                                DoctorInfo doctorInfo = new DoctorInfo();
                                doctorInfo.setOfficer(contactItem.getOfficer());
                                doctorInfo.setDoctorid(contactItem.getContact().getContactId());
                                doctorInfo.setIsSelected(0);
                                doctorInfo.setTrueName(contactItem.getTrueName());
                                doctorInfo.setAccid(contactItem.getContact().getContactId());
                                doctorInfo.setDepartmentName(contactItem.getDepartment());
                                doctorInfo.setDepartment_name_en(contactItem.getDepartment_en());
                                doctorInfo.setHospitalName(contactItem.getHospital());
                                doctorInfo.setHospitalname_en(contactItem.getHospital_en());
                                doctorInfo.setAvatarUrl(contactItem.getAvatar());
                                Intent intent = new Intent(this, YuYueHuiZhenActivity2.class);
                                intent.putExtra("bean", doctorInfo);
                                intent.putExtra("appel", mAppel);
                                startActivity(intent);
                            }
                        }


                    } else {
                        int realPosition = position - listView.getHeaderViewsCount();
                        AbsContactItem item = (AbsContactItem) contactAdapter.getItem(realPosition);
                        if (item.getItemType() == 1) {
                            if (item instanceof ContactItem) {
                                ContactItem contactItem = (ContactItem) contactAdapter.getItem(realPosition);
                                if (contactItem == null) {
                                    return;
                                }
                                if (!contactAdapter.isEnabled(realPosition)) { // 点击无效项
                                    return;
                                }

                                // Toggles the contact: a selected one is removed from the shared
                                // list, and an unselected one is appended to it.
                                if (contactAdapter.isSelected(realPosition)) {
                                    //从已选择医生信息中移除
                                    if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                                        // Removes every entry whose accid matches, so duplicates
                                        // of one contact are cleared together.
                                        Iterator<DoctorInfo> iter = ConsultActivity.selctedDoctors.iterator();
                                        while (iter.hasNext()) {
                                            DoctorInfo doctorinfo = iter.next();
                                            if (contactItem.getContact().getContactId().equals(doctorinfo.getAccid())) {
                                                iter.remove();//取消选中后根据对应的成员从数组中删除
                                            }

                                        }
                                    }

                                    contactAdapter.cancelItem(realPosition);
                                } else {
                                    DoctorInfo doctorInfo = new DoctorInfo();
                                    doctorInfo.setOfficer(contactItem.getOfficer());
                                    doctorInfo.setDoctorid(contactItem.getContact().getContactId());
                                    doctorInfo.setIsSelected(0);
                                    doctorInfo.setTrueName(contactItem.getTrueName());
                                    doctorInfo.setAccid(contactItem.getContact().getContactId());
                                    doctorInfo.setDepartmentName(contactItem.getDepartment());
                                    doctorInfo.setDepartment_name_en(contactItem.getDepartment_en());
                                    doctorInfo.setHospitalName(contactItem.getHospital());
                                    doctorInfo.setHospitalname_en(contactItem.getHospital_en());
                                    doctorInfo.setAvatarUrl(contactItem.getAvatar());
                                    // Added with isSelected 0, because that flag is used later
                                    // only for the leader choice in the dialog.
                                    ConsultActivity.selctedDoctors.add(doctorInfo);
                                    contactAdapter.selectItem(realPosition);
                                }
                                // Both the tag strip and the contact list are refreshed, because
                                // both draw from the shared selection.
                                tagAdapter.notifyDataChanged();
                                arrangeSelected();
                            }
                        }
                    }
                }
        );

    }

    /**
     * 多位医生时弹框选择主导专家，只有一位时直接选择会诊类型
     */
    private void getSelectAllid() {
        // Builds fresh copies every time, with isSelected 0, so the dialog never starts with a
        // leader already ticked from an earlier attempt.
        leaderDoctors = new ArrayList<>();
        if (ConsultActivity.selctedDoctors.size() > 1) {
            for (DoctorInfo bean : ConsultActivity.selctedDoctors) {
                DoctorInfo b = new DoctorInfo();
                b.setIsSelected(0);
                b.setDoctorid(bean.getAccid());
                b.setDepartmentName(bean.getDepartmentName());
                b.setDepartmentId(bean.getDepartmentId());
                b.setHospitalname_en(bean.getHospitalname_en());
                b.setHospitalName(bean.getHospitalName());
                b.setAvatarUrl(bean.getAvatarUrl());
                b.setAccid(bean.getAccid());
                b.setTrueName(bean.getTrueName());
                b.setTruename(bean.getTruename());
                b.setDepartment_name_en(bean.getDepartment_name_en());
                b.setOfficer(bean.getOfficer());
                b.setOfficerId(bean.getOfficerId());
                b.setOfficer_en(bean.getOfficer_en());
                b.setProvinceName(bean.getProvinceName());
                leaderDoctors.add(b);
            }
            dialogAdapter.refreshData(leaderDoctors);
            // The dialog's sure button handles the leader choice; see onClick.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else if (ConsultActivity.selctedDoctors.size() == 1){
            // A single doctor is the leading expert by default, so the dialog is skipped.
            expertId = ConsultActivity.selctedDoctors.get(0).getAccid();
            // Clears the extra doctors left from an earlier multi-doctor attempt, so pushTask does
            // not send them along with this one.
            if (otherPushDoctors != null && otherPushDoctors.size() > 0) {
                otherPushDoctors.clear();
            }
            showPushDialog();
        }else {
            CommonUtils.showToast(this,getString(R.string.add_participating_doctors));
        }
    }

    /**
     * 弹出推送医生的dialog
     *
     * @param title    标题
     * @param content  内容
     * @param leftStr  左边的文字
     * @param rightStr 右边的文字
     */
    private void showAlertDialog(String title, String content, String leftStr, String rightStr, final Runnable left, final Runnable right) {
        // The dialog and its click listener are built only on the first call, so the texts and the
        // two Runnables passed then stay in use; later calls only show it again.
        if (shenqingDialog == null) {
            shenqingDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener queding_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            shenqingDialog.dismiss();
                            left.run();
                            break;
                        case R.id.tv_queding:
                            shenqingDialog.dismiss();
                            right.run();
                            break;
                    }
                }
            };
            shenqingDialog.setContentView(R.layout.zixun_relative_dialog);
            shenqingDialog.setCanceledOnTouchOutside(false);
            // Sets the dialog width to 0.8613 of the screen width; on a 1080 px screen that is
            // (int) 930.2, or 930 px.
            shenqingDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_title = (TextView) shenqingDialog.findViewById(R.id.tv_title);
            tv_title.setText(title);
            TextView tv_content = (TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_content.setText(content);
            TextView tv_cancel = (TextView) shenqingDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setBackgroundResource(R.drawable.bg_lan_yuan20);
            tv_cancel.setTextColor(Color.WHITE);
            tv_cancel.setOnClickListener(queding_listener);
            tv_cancel.setText(leftStr);
            TextView tv_queding = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            tv_queding.setText(rightStr);
            tv_queding.setOnClickListener(queding_listener);
        }
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }

    /**
     * 推送医生任务时 选择免费或者付费
     */
    private void showPushDialog() {
        // The left button stores consultation type "0" (free) and the right button stores "1"
        // (paid); both then publish the task.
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

    /**
     * 推送任务
     */
    private void pushTask() {
        // Builds the PublishTask from the shared case data, the leading expert and the chosen
        // type, then sends it on a worker thread.
        showWeiXinLoading();
        mPublishTask = new PublishTask();

        // The other doctors are added as JSON only when there are any. Only fields marked with
        // Gson's @Expose annotation are written, because of excludeFieldsWithoutExposeAnnotation.
        if (otherPushDoctors != null && otherPushDoctors.size() > 0) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .create();
            String doctors = gson.toJson(otherPushDoctors);
            mPublishTask.setDoctors(doctors);
        }
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        mPublishTask.setTasktype("2");
        mPublishTask.setMedicalid(ConsultActivity.medicalid);
        mPublishTask.setMedicalno(ConsultActivity.medicalno);
        mPublishTask.setExpert(expertId);
        mPublishTask.setAppeal(SynergismExpertActivity.appel);
        if (!TextUtils.isEmpty(mConsultationType)) {
            mPublishTask.setConsultationType(mConsultationType);
        }
        // The network call runs off the UI thread and is given the handler; handleMessage above
        // deals with push_ok and push_fail.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, handler);
            }
        });

    }

    /**
     * Loads all contacts, then ticks each friend whose account matches a doctor already in the
     * shared selection. With three friends and one of them in the selection, exactly one contact
     * is ticked.
     */
    private void loadData() {
        contactAdapter.load(true);
        for (int i = 0; i < users.size(); i++) {
            boolean flag = false;
            for (int j = 0; j < ConsultActivity.selctedDoctors.size(); j++) {
                if (users.get(i).getAccount().equals(ConsultActivity.selctedDoctors.get(j).getAccid())) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                contactAdapter.selectContentItem(users.get(i));//选中对应的联系人或者群
            }

        }
        arrangeSelected();
    }

    /**
     * Shows the tag area only while at least one doctor is selected, then redraws the contact
     * list.
     */
    private void arrangeSelected() {
        if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
            myScrollView.setVisibility(View.VISIBLE);
        } else {
            myScrollView.setVisibility(View.GONE);
        }
        contactAdapter.notifyDataSetChanged();
    }


    /**
     * Builds the bottom dialog for choosing the leading expert; its rows come later from
     * refreshData in getSelectAllid, and taps on rows come back to onSelectClick.
     */
    private void initDialog() {
        dialogAdapter = new DialogAdapter(this, leaderDoctors, 0);
        dialogAdapter.setOnItemSelectListener(this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.synergism_dialog, null);
        dialog_list = (ListView) dialogView.findViewById(R.id.doctor_list);
        dialog_list.setAdapter(dialogAdapter);
        cancle_tv = (TextView) dialogView.findViewById(R.id.cancle_tv);
        sure_tv = (TextView) dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        // Full width, content height and centred, with a transparent window background; tapping
        // outside closes it.
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window mWindow = dialog.getWindow();
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        mWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Handles the back icon, the next button, and the cancel and confirm buttons in the leader
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_next:
                // When adding doctors to an existing task, only RESULT_OK is returned; the
                // selection itself stays in ConsultActivity.selctedDoctors.
                if (Midway) {
                    if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.showToast(this, getString(R.string.add_participating_doctors));
                    }
                } else {
                    getSelectAllid();
                }
                break;
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.sure_tv://将没有选择的专家加入到otherPushDoctors
                expertId = "";
                otherPushDoctors = new ArrayList<>();
                for (int i = 0; i < leaderDoctors.size(); i++) {
                    if (leaderDoctors.get(i).getIsSelected() == 1) {
                        expertId = leaderDoctors.get(i).getAccid();
                    } else {
                        otherPushDoctors.add(leaderDoctors.get(i));
                    }
                }

                // With no leader ticked, a toast is shown and the dialog stays open so the user
                // can choose.
                if (TextUtils.isEmpty(expertId)) {
                    CommonUtils.showToast(this, getString(R.string.select_leading_experts));
                    return;
                }

                // The ticked doctor is the leading expert and every other doctor is sent along in
                // otherPushDoctors; for three doctors with B ticked, expertId is B's accid and A
                // and C are the others.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showPushDialog();
                break;
        }
    }

    @Override  //将TONAME请求返回的结果继续回传
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from request TONAME (17) is passed straight up to this screen's caller, which
        // then closes this screen.
        if (resultCode == RESULT_OK && requestCode == TONAME) {
            setResult(RESULT_OK, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Same filtering as the inline search box, except that the query text is not trimmed here.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            contactAdapter.load(true);
        } else {
            contactAdapter.query(newText);
        }
        return true;
    }

    /**
     * Hides the keyboard on every way of leaving, because the back icon, the search collapse and
     * onBackPressed all go through finish.
     */
    @Override
    public void finish() {
        showKeyboard(false);
        super.finish();
    }

    /**
     * Grouping for the contact list: a "?" group is added with order -1 and an empty title, ahead
     * of the alphabetical groups from addABC(0).
     */
    private static class ContactsSelectGroupStrategy extends ContactGroupStrategy {
        public ContactsSelectGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }

    }
}
