/*
 * Lets a doctor pick collaborating experts from their friend contacts, choose one of them as the
 * leader, and publish the resulting task. Selections live in the static
 * NanJingSynergismExpertActivity.selctedDoctors list, so they survive between visits. The contact
 * list, the tag strip of chosen names and that list are kept in step by each click and tag-close
 * handler. The "next" button copies the selection into leaderDoctors and opens a bottom dialog
 * where at most one leader can be ticked. Confirming builds a PublishTask and sends it on a pool
 * thread, and the Handler receives the push_ok, push_fail or TIME_OUT outcome.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DialogAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择协同专家
 */

public class SelectNanJingSynergismFriendExpertActivity extends UI implements View.OnClickListener, SearchView.OnQueryTextListener, DialogAdapter.OnItemSelectListener {

    /**
     * EXTRA_DATA is the intent key that carries the serialized Option from both
     * startActivityForResult helpers into parseIntentData.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";
    private Intent intent;
    private TextView cancle_tv; // 取消
    private TextView sure_tv; // 完成
    private ListView dialog_list; // dialog分类List
    private View dialogView;
    private DialogAdapter dialogAdapter;
    private Dialog dialog;

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under it is passed straight back
     * to this activity's caller.
     */
    public static final int TONAME = 0x0011;
    /**
     * The message codes below are the "what" values the Handler switches on; TIME_OUT has no case
     * of its own and only clears the loading state.
     */
    public static final int TIME_OUT = 99;
    public static final int push_ok = 12;
    public static final int push_fail = 13;


    private PublishTask mPublishTask;//发布任务
    private ArrayList<DoctorInfo> leaderDoctors;//协同专家可以被选择的领导医生列表
    private ArrayList<DoctorInfo> otherPushDoctors; // 除了领导专家其他所有协同专家
    /**
     * Shows one tag per entry of the shared selctedDoctors list, through tagAdapter.
     */
    private TagFlowLayout id_flowlayout;
    private LayoutInflater mInflater;
    private TagAdapter tagAdapter;
    private ImageView back_img;
    private TextView mtitleTv;

    /**
     * Dialog callback that keeps at most one leader ticked: the tapped row toggles and every other
     * row is cleared. Example: rows A(1), B(0); tapping B leaves A(0), B(1); tapping B again
     * leaves both 0. It only runs while the dialog is open, so leaderDoctors is already built by
     * getSelectAllid.
     */
    @Override
    public void onSelectClick(int position) {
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
        // Pushes the changed flags back into the dialog list so the tick marks are redrawn.
        dialogAdapter.refreshData(leaderDoctors);

    }

    /**
     * Serializable so it can travel as an intent extra; this activity reads only searchVisible
     * from it, and that flag is also rewritten at runtime by the adapter's load callbacks.
     */
    public static class Option implements Serializable {
        public ContactSelectType type = ContactSelectType.BUDDY;
        public String teamId = null;            // 讨论组/群ID
        public String title = "联系人选择器";     // 标题
        public boolean multi = true;            // 是否是多选，默认true
        public int maxSelectNum = 2000;           // 最多选择的人数
        public String maxSelectedTip = null;    // 最多选择人数提示文案
        public ArrayList<String> alreadySelectedAccounts = null;    // 指定的已经选择了的帐号集合
        public ContactItemFilter itemDisableFilter = null;          // 禁用联系人的过滤器
        public boolean searchVisible = true;//是否显示右上角的搜索按钮
        public boolean allowSelectEmpty = false; //是否支持选0个
        public String roomId;
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity or the cast throws
     * ClassCastException.
     */
    public static void startActivityForResult(Context context, Option option, int requestCode) {
        Intent selector = new Intent();
        selector.putExtra(EXTRA_DATA, option);
        selector.setClass(context, SelectNanJingSynergismFriendExpertActivity.class);
        ((Activity) context).startActivityForResult(selector, requestCode);
    }

    public static void startActivityForResult(Context context, Option option, int requestCode, int syne) {
        Intent selector = new Intent();
        selector.putExtra(EXTRA_DATA, option);
        selector.setClass(context, SelectNanJingSynergismFriendExpertActivity.class);
        // Same launch as above plus an int "from" extra; nothing in this class reads it back.
        selector.putExtra("from", syne);
        ((Activity) context).startActivityForResult(selector, requestCode);
    }

    public enum ContactSelectType {
        BUDDY,
        TEAM_MEMBER,
        TEAM       // 群/讨论组
    }

    /**
     * Read from the launching intent in parseIntentData; may be null if the caller sent no
     * EXTRA_DATA.
     */
    private Option option;

    private List<UserInfo> users; // 朋友列表

    // model
    private ContactSelectAdapter contactAdapter;

    // view
    private ListView listView;
    /**
     * Stays null until onCreateOptionsMenu builds it, and stays null when search is hidden there,
     * hence the null checks wherever it is used.
     */
    private SearchView searchView;

    /**
     * Resets the search query and collapses the view before leaving, then hides the keyboard and
     * finishes without setting a result.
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
     * When the option hides search, the item is hidden and the method returns early, so the
     * listeners and icon changes below are never set up.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // inflate
        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        if (option != null && !option.searchVisible) {
            searchMenuItem.setVisible(false);
            return true;
        }

        // Collapsing the search action finishes the whole screen, not just the search field.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // 搜索图标按钮点击事件响应
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false; // false=collapse the view
            }
        });

        // get the SearchView and replace its button icons
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        // Swaps the SearchView's default search and close icons for the app's drawables.
        ImageView ivSearchButton = searchView.findViewById(R.id.search_button);
        ivSearchButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nim_actionbar_search_dark_icon));

        ImageView mCloseButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        mCloseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.contact_select_colse));

        // Applies the current searchVisible flag, which the adapter's onPostLoad may already have
        // changed.
        searchView.setVisibility(option.searchVisible ? android.view.View.VISIBLE : android.view.View.GONE);
        searchView.setOnQueryTextListener(this);

        return true;
    }

    /**
     * Order matters: parseIntentData fills users and option before the adapter uses them,
     * initDialog makes dialogAdapter before any click can reach getSelectAllid, and loadData runs
     * last because it marks rows in the adapter built by initAdapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nanjing_synergism_contacts_select);
        mtitleTv = (TextView)findViewById(R.id.my_title_tv);
        back_img =(ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        findViewById(R.id.tv_next).setOnClickListener(this);
        setToolBar(R.id.toolbar, new ToolBarOptions());
        parseIntentData();
        initAdapter();
        initDialog();
        initListView();
        loadData();
    }

    /**
     * Besides the intent data, fetches the friend list and wires the tag strip to the shared
     * selection list.
     */
    private void parseIntentData() {
        // 获取联系人列表
        users = NimUIKit.getContactProvider().getUserInfoOfMyFriends();
        intent = getIntent();
        option = (SelectNanJingSynergismFriendExpertActivity.Option) intent.getSerializableExtra(EXTRA_DATA);
        mInflater = LayoutInflater.from(this);
        // The tag adapter is built over the shared static list itself, so every add or remove
        // elsewhere appears here after notifyDataChanged.
        tagAdapter = new TagAdapter(NanJingSynergismExpertActivity.selctedDoctors) {
            @Override
            public View getView(FlowLayout parent, final int position, Object o) {
                View view = mInflater.inflate(R.layout.item_synergism_top, id_flowlayout, false);
                TextView item_name_tv = view.findViewById(R.id.item_name_tv);
                item_name_tv.setText(NanJingSynergismExpertActivity.selctedDoctors.get(position).getTrueName());
                ImageView item_close_img = view.findViewById(R.id.item_close_img);
                item_close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing a tag also unticks the matching friend row by comparing account
                        // with accid, then drops the entry at the position captured when the view
                        // was built and rebuilds the tags.
                        String accid = NanJingSynergismExpertActivity.selctedDoctors.get(position).getAccid();
                        for (int i = 0; i < users.size(); i++) {
                            if (users.get(i).getAccount().equals(accid)) {
                                contactAdapter.cancelContentItem(users.get(i));
                                break;
                            }
                        }
                        NanJingSynergismExpertActivity.selctedDoctors.remove(position);
                        tagAdapter.notifyDataChanged();
                    }
                });
                return view;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);
    }

    /**
     * Builds the contact adapter with a callback that shows or hides the search view depending on
     * whether a load returned results.
     */
    private void initAdapter() {
        ContactDataProvider provider = new ContactDataProvider("1", "1", new int[]{1});
        contactAdapter = new ContactSelectAdapter(this, new ContactsSelectGroupStrategy(), provider) {
            // Set once an unfiltered load comes back empty and never cleared, so after that any
            // empty result hides search.
            boolean isEmptyContacts = false;

            @Override
            protected void onPostLoad(boolean empty, String query, boolean init) {
                if (empty) {
                    if (TextUtils.isEmpty(query)) {
                        isEmptyContacts = true;
                    }
                    updateEmptyView(query);
                } else {
                    setSearchViewVisible(true);
                }
            }

            // Keeps search visible for an empty filtered result, so the user can edit the query,
            // unless the unfiltered list was already found empty.
            private void updateEmptyView(String query) {
                if (!isEmptyContacts && !TextUtils.isEmpty(query)) {
                    setSearchViewVisible(true);
                } else {
                    setSearchViewVisible(false);
                }
            }

            // Writes the flag into option too, so onCreateOptionsMenu applies the same visibility
            // if the menu is built later.
            private void setSearchViewVisible(boolean visible) {
                if (option != null) {
                    option.searchVisible = visible;
                }
                if (searchView != null) {
                    searchView.setVisibility(option.searchVisible ? android.view.View.VISIBLE : android.view.View.GONE);
                }
            }

            // No extra non-contact rows are added to the list.
            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return null;
            }
        };
        // Row type -1 is drawn as a label and row type 1 as a selectable contact; item clicks act
        // only on type 1.
        contactAdapter.addViewHolder(-1, SynergismLabelHolder.class);
        contactAdapter.addViewHolder(1, SynergismContactsSelectHolder.class);
    }

    private void initListView() {
        listView = findView(R.id.contact_list_view);
        listView.setAdapter(contactAdapter);
        // Any scroll state change hides the soft keyboard.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position into an adapter position by removing header rows.
                position = position - listView.getHeaderViewsCount();
                AbsContactItem item = (AbsContactItem) contactAdapter.getItem(position);
                // Labels and other non-contact rows are ignored, as are null or disabled items
                // below.
                if (item.getItemType() != 1 || !(item instanceof ContactItem)) {
                    return;
                }
                final ContactItem contactItem = (ContactItem) contactAdapter.getItem(position);
                if (contactItem == null) {
                    return;
                }
                if (!contactAdapter.isEnabled(position)) {
                    return;
                }
                // Deselecting removes every entry with this contact's accid from the shared list;
                // the Iterator removal avoids a ConcurrentModificationException from changing the
                // list inside a for-each.
                if (contactAdapter.isSelected(position)) {
                    //取消选择
                    if(NanJingSynergismExpertActivity.selctedDoctors != null && NanJingSynergismExpertActivity.selctedDoctors.size() > 0) {
                        for(Iterator<DoctorInfo> iterator = NanJingSynergismExpertActivity.selctedDoctors.iterator();iterator.hasNext();){
                            DoctorInfo doctorInfo = iterator.next();
                            if(contactItem.getContact().getContactId().equals(doctorInfo.getAccid())) {
                                iterator.remove();
                            }
                        }
                    }
                    contactAdapter.cancelItem(position);


                } else {
                    //选择
                    DoctorInfo doctorInfo = new DoctorInfo();
                    // Selecting copies the contact's fields into a new DoctorInfo with isSelected
                    // 0 and appends it. Because this branch runs only for unselected rows, a
                    // contact is added once per selection.
                    doctorInfo.setOfficer(contactItem.getOfficer());
                    doctorInfo.setDoctorid(contactItem.getDoctorId());
                    doctorInfo.setIsSelected(0);
                    doctorInfo.setTrueName(contactItem.getTrueName());
                    doctorInfo.setAccid(contactItem.getContact().getContactId());
                    doctorInfo.setDepartmentName(contactItem.getDepartment());
                    doctorInfo.setDepartment_name_en(contactItem.getDepartment_en());
                    doctorInfo.setHospitalName(contactItem.getHospital());
                    doctorInfo.setHospitalname_en(contactItem.getHospital_en());
                    doctorInfo.setAvatarUrl(contactItem.getAvatar());
                    NanJingSynergismExpertActivity.selctedDoctors.add(doctorInfo);

                    contactAdapter.selectItem(position);
                }

                // Rebuilds the tag strip, then refreshes the list rows.
                tagAdapter.notifyDataChanged();

                // 角标更新
                arrangeSelected();
            }
        });
    }

    private String expertId;//专家id
    //根据已选医生构建领导专家候选列表并显示对话框
    private void getSelectAllid() {
        // A new list on every call, so ticks from an earlier dialog session are dropped.
        leaderDoctors = new ArrayList<>();
        if(NanJingSynergismExpertActivity.selctedDoctors.size() > 0) {
            for(DoctorInfo doctorInfo:NanJingSynergismExpertActivity.selctedDoctors){
                // Copies each selected doctor rather than reusing it, so ticking a leader never
                // changes isSelected on the shared list; doctorid is filled from accid here.
                DoctorInfo info = new DoctorInfo();
                info.setIsSelected(0);
                info.setDoctorid(doctorInfo.getAccid());
                info.setDepartmentName(doctorInfo.getDepartmentName());
                info.setDepartmentId(doctorInfo.getDepartmentId());
                info.setHospitalname_en(doctorInfo.getHospitalname_en());
                info.setHospitalName(doctorInfo.getHospitalName());
                info.setAvatarUrl(doctorInfo.getAvatarUrl());

                info.setAccid(doctorInfo.getAccid());
                info.setTrueName(doctorInfo.getTrueName());
                info.setTruename(doctorInfo.getTruename());
                info.setDepartment_name_en(doctorInfo.getDepartment_name_en());
                info.setOfficer(doctorInfo.getOfficer());
                info.setOfficerId(doctorInfo.getOfficerId());
                info.setOfficer_en(doctorInfo.getOfficer_en());
                info.setProvinceName(doctorInfo.getProvinceName());
                leaderDoctors.add(info);
            }
            // The dialog opens only when at least one doctor is selected; otherwise a hint toast
            // is shown and nothing opens.
            dialogAdapter.refreshData(leaderDoctors);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else {
            CommonUtils.showToast(SelectNanJingSynergismFriendExpertActivity.this, getString(R.string.select_expert_hint));
        }
    }
    /**
     * Runs on the main thread and handles the outcome of pushTask.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any real reply cancels a pending TIME_OUT message, so the timeout path cannot fire
            // after a result has arrived.
            if (msg.what != TIME_OUT) {

                handler.removeMessages(TIME_OUT);// 移除任务
            }

            // Calls DissWeiXinLoading, the counterpart of showWeiXinLoading in pushTask, unless
            // the screen is already finishing.
            if (!SelectNanJingSynergismFriendExpertActivity.this.isFinishing()) {
                DissWeiXinLoading();
            }
            switch (msg.what) {

                case push_fail:
                    String errormsg = (String) msg.obj;
                    CommonUtils.showToast(SelectNanJingSynergismFriendExpertActivity.this, errormsg);
                    break;
                // On success the reply bundle's taskid and tid open the team chat with task type
                // "12", then this screen returns RESULT_OK and closes.
                case push_ok:
                    Bundle data = msg.getData();
                    String taskid =  data.getString("taskid");
                    String tid =  data.getString("tid");
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("taskid", taskid);
                    bundle2.putString("tasktype", "12");
                    TeamMessageActivity.startWithBundle3(SelectNanJingSynergismFriendExpertActivity.this, tid, bundle2, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                    setResult(Activity.RESULT_OK);
                    SelectNanJingSynergismFriendExpertActivity.this.finish();
                    break;

            }
        }


    };

    /**
     * 发布任务到服务器
     */
    private void pushTask() {
        // Starts showWeiXinLoading, which the Handler ends through DissWeiXinLoading.
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        // Non-leader doctors go out as a JSON array holding only @Expose fields. Example: A, B, C
        // selected with B as leader gives expert = B's accid and doctors = [A, C]. With a single
        // selected doctor, that doctor is the leader and doctors is left unset.
        if(otherPushDoctors != null && otherPushDoctors.size() > 0){
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            String psonstr = gson.toJson(otherPushDoctors);
            mPublishTask.setDoctors(psonstr);
        }
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        mPublishTask.setTasktype("12");
        mPublishTask.setExpert(expertId);
        // Patient appeal, ID number and name come from static fields of
        // NanJingSynergismExpertActivity, so that screen must have filled them first.
        mPublishTask.setAppeal(NanJingSynergismExpertActivity.appel);
        mPublishTask.setCarNumber(NanJingSynergismExpertActivity.idCardNumb);
        mPublishTask.setName(NanJingSynergismExpertActivity.patientName);
        // The network call runs on a pool thread and is given the handler, whose cases above deal
        // with push_ok, push_fail and TIME_OUT.
        ThreadPoolManager.getInstance().addTask(new  Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainNanJingpublishTask(mPublishTask, handler);
            }
        });
    }

    /**
     * Loads all contacts and then re-ticks every friend whose account matches an accid in the
     * shared list, which restores earlier choices on re-entry. Example: selected accids {a2},
     * friends a1, a2, a3 gives only a2 ticked.
     */
    private void loadData() {
        contactAdapter.load(true);
        boolean isFind = false;
        for(int i = 0; i < users.size();i++){
            for(int j = 0;j < NanJingSynergismExpertActivity.selctedDoctors.size();j++){
                if(users.get(i).getAccount().equals(NanJingSynergismExpertActivity.selctedDoctors.get(j).getAccid())){
                    isFind = true;
                    break;
                } else {
                    isFind = false;
                }
            }
            if(isFind){
                contactAdapter.selectContentItem(users.get(i));
            }
            // Cleared after each friend so a match for one user is not carried over to the next.
            isFind = false;
        }
        arrangeSelected();
    }

    /**
     * Redraws the list so the selection marks match the adapter state.
     */
    private void arrangeSelected() {
        contactAdapter.notifyDataSetChanged();
    }

    private void initDialog() {

        //dialog列表Adapter
        dialogAdapter = new DialogAdapter(this, leaderDoctors, 0);
        // leaderDoctors is still null when the adapter is built here; getSelectAllid later
        // supplies the real list through refreshData.
        dialogAdapter.setOnItemSelectListener(this);

        // 获取dialog布局
        dialogView = LayoutInflater.from(this).inflate(R.layout.synergism_dialog, null);
        //获取医生列表listview
        dialog_list = dialogView.findViewById(R.id.doctor_list);
        dialog_list.setAdapter(dialogAdapter);

        cancle_tv = (TextView) dialogView.findViewById(R.id.cancle_tv);
        sure_tv = (TextView) dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        // Builds the leader-choice dialog once, at full width and content height, with a
        // transparent window background so the layout's own shape shows.
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Tapping outside only closes the dialog; no task is sent.
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Also handles clicks from the dialog's cancel and confirm buttons, since both are registered
     * with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;

            case R.id.tv_next:
                getSelectAllid();
                break;
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.sure_tv:
                // Reset on every confirm; the loop takes the ticked row's accid as leader and puts
                // every other row into otherPushDoctors. Since onSelectClick allows at most one
                // tick, there is at most one leader.
                expertId = "";
                 otherPushDoctors = new ArrayList<DoctorInfo>();
                for (int i = 0; i < leaderDoctors.size(); i++) {
                    if (leaderDoctors.get(i).getIsSelected() == 1) {
                        expertId = leaderDoctors.get(i).getAccid();
                    } else {
                        otherPushDoctors.add(leaderDoctors.get(i));
                    }
                }

                // 选择领导专家
                if (TextUtils.isEmpty(expertId)) {
                    // With no leader ticked, a hint is shown and the dialog stays open, so nothing
                    // is sent.
                    CommonUtils.showToast(this, getString(R.string.select_leading_experts));
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                pushTask();
                break;
            default:
                break;
        }
    }

    /**
     * Only a RESULT_OK under TONAME is forwarded, with its data, before this screen closes; other
     * results just reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == TONAME) {
                setResult(RESULT_OK,data);
                this.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty query reloads the full contact list, and any other text filters it through the
     * adapter.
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

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Every way of closing, including back, the back image and the search collapse, passes through
     * here, so the keyboard is always hidden first.
     */
    @Override
    public void finish() {
        showKeyboard(false);
        super.finish();
    }

    /**
     * Puts a "?" group at order -1 ahead of alphabetical groups numbered from 0 onward.
     */
    private static class ContactsSelectGroupStrategy extends ContactGroupStrategy {

        public ContactsSelectGroupStrategy() {
            add("?", -1, "");
            //ABC...分组
            addABC(0);
        }
    }
}
