/*
 * Lets the user pick accounts for a chat room's member list from three sources: recent one-to-one
 * sessions, a searchable contact list, and several picker screens opened for a result. Every
 * source writes into one shared selection, MeetingActivity.selectAccid, which the bottom avatar
 * strip mirrors. The per-row states in selectData are rebuilt from that selection. When from is
 * 199, the room's current members are fetched first; handler message 18 then builds the lists, so
 * those members can be shown as fixed and blocked in search. Confirming either returns RESULT_OK
 * to the caller (when MeetingActivity.isCreate is set) or sends the added members to the server on
 * a pool thread, whose reply reaches handleMessage.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact_selector.activity.ContactLongRangeSelectActivity;
import com.netease.nim.uikit.contact_selector.adapter.ContactLongRangeSelectAvatarAdapter;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.contact_selector.viewholder.ContactsMultiSelectHolder;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.RangeChatRoomInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.ExpertGroupActivity2;
import com.gartaro.mingjiaonline_doctor.main.activity.LongRangeHelpHospitalAcivity;
import com.gartaro.mingjiaonline_doctor.main.activity.LongRangeMyHopitalActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.TeamListActivity2;
import com.gartaro.mingjiaonline_doctor.main.adapter.AddRecentMemberAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LongRangeAddMemberActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message code that is not handled in the switch. Any other message arriving first cancels a
     * pending message with this code.
     */
    public static final int TIME_OUT = 99;
    /**
     * Shows memberRecents through adapter; row positions index memberRecents, contactItems and
     * selectData alike.
     */
    private ListView content_list;
    /**
     * 搜索结果列表view
     */
    private ListView search_list;
    private EditText et_search_input;
    /**
     * Recent sessions as returned by the SDK, after initData removes system and excluded ids; it
     * may still hold non-P2P sessions, which every status rebuild skips.
     */
    private List<RecentContact> loadedRecents;
    /**
     * P2P entries of loadedRecents in the same order, so index i here matches index i of
     * selectData and contactItems.
     */
    private List<RecentContact> memberRecents;
    /**
     * Per-row state for the recent list: 0 not chosen, 1 chosen, 2 already a room member (set only
     * when not creating). Clicks on state 2 change nothing.
     */
    private List<Integer> selectData;
    /**
     * Rebuilt by getSureAccid and then assigned as MeetingActivity.selectAccid itself, so clearing
     * it also clears the shared selection.
     */
    private ArrayList<String> memberAccounts;
    private AddRecentMemberAdapter adapter;
    private Button btnSelect;

    /**
     * ContactItem wrappers built in setItemStatus alongside memberRecents; onItemClick reads the
     * contact id from here by row position.
     */
    private List<AbsContactItem> contactItems;

    /**
     * Second buffer used by onItemClick; like memberAccounts, it becomes the shared selection list
     * by reference.
     */
    private ArrayList<String> itemselectAccid;
    private GridView imageSelectedGridView;
    private ContactSelectAdapter contactDataAdapter;

    private ContactLongRangeSelectAvatarAdapter contactSelectedAdapter;

    private RelativeLayout rlCtrl;
    private HorizontalScrollView scrollViewSelected;
    private LinearLayout normal_ll;

    /**
     * Launch mode read from the "from" extra; 199 selects the fetch-existing-members path in
     * processLogic.
     */
    private int from;
    private Intent intent;
    private APIService service;
    private ArrayList<RangeChatRoomInfo.MembersBean> membersBeanList;

    /**
     * Runs on the main thread and receives code 18 from getChatRoomInfo; it is also passed to
     * NetTool.editRemoteMember. Every message hides the loading dialog unless the activity is
     * finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            if (!isFinishing()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {
                // Success: report RESULT_OK to the caller and leave.
                case 12:
                    setResult(Activity.RESULT_OK);
                    onBackPressed();
                    break;
                case 14:
                    CommonUtils.showToast(mContext, getString(R.string.data_parsing_exception));
                    break;
                case 13:
                    // Code 13 carries its toast text as a String in msg.obj.
                    CommonUtils.showToast(mContext, (String) msg.obj);
                    break;
                case 18:
                    // Room members are now in editExistMembers, so the lists and the disable
                    // filter can be built.
                    initOrdinaryData();
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_longrange_addmember);
        // Kept in a field because processLogic and initRoomInfo read extras from it later.
        intent = getIntent();
        from = intent.getIntExtra("from", 0);
    }

    @Override
    protected void findViewById() {
        content_list = (ListView) findViewById(R.id.content_list);
        rlCtrl = ((RelativeLayout) findViewById(R.id.rlCtrl));
        scrollViewSelected = ((HorizontalScrollView) findViewById(R.id.contact_select_area));
        normal_ll = ((LinearLayout) findViewById(R.id.normal_ll));
        btnSelect = ((Button) findViewById(R.id.btnSelect));
        imageSelectedGridView = ((GridView) findViewById(R.id.contact_select_area_grid));
        search_list = ((ListView) findViewById(R.id.search_list));
        et_search_input = (EditText) findViewById(R.id.et_search_input);

        // The bottom confirm area is always shown here.
        rlCtrl.setVisibility(View.VISIBLE);

        contactSelectedAdapter = new ContactLongRangeSelectAvatarAdapter(this);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        // Tapping an avatar in the bottom strip deselects it. The selection, recent-row states,
        // button label and search marks are then rebuilt, in that order, from the adapter.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries whose getItem returns null are ignored.
                if (contactSelectedAdapter.getItem(position) == null) {
                    return;
                }
                // The adapter is the source of truth, so it changes before getSureAccid copies it
                // into the shared list.
                contactSelectedAdapter.remove(position);
                getSureAccid();
                checkStatus();
                arrangeSelected();
                refreshSearchStatus();
            }
        });
    }

    /**
     * Rebuilds the avatar strip from the shared selection, for example after a picker screen has
     * changed it. A null or empty selection clears the strip.
     */
    private void addBottomAvatar() {
        if (MeetingActivity.selectAccid != null && MeetingActivity.selectAccid.size() > 0) {
            contactSelectedAdapter.clearAll();
            for (int i = 0; i < MeetingActivity.selectAccid.size(); i++) {
                contactSelectedAdapter.addContact(MeetingActivity.selectAccid.get(i));
            }
        } else {
            contactSelectedAdapter.clearAll();
        }
        arrangeSelected();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.back_img).setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        findViewById(R.id.my_friends_ll).setOnClickListener(this);
        findViewById(R.id.my_hospital_ll).setOnClickListener(this);
        findViewById(R.id.help_hospital_ll).setOnClickListener(this);
        findViewById(R.id.my_groups_ll).setOnClickListener(this);
        findViewById(R.id.experts_group_ll).setOnClickListener(this);
        findViewById(R.id.mdt_teamwork_ll).setOnClickListener(this);
        et_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // contactDataAdapter is null until initOrdinaryData runs; in the 199 mode that is
            // after the room fetch, so typing earlier has no effect.
            @Override
            public void afterTextChanged(Editable s) {
                if (contactDataAdapter == null) {
                    return;
                }
                if (s.length() > 0) {
                    search_list.setVisibility(View.VISIBLE);
                    normal_ll.setVisibility(View.GONE);
                    // Trailing and leading spaces are trimmed for the query, but any non-empty
                    // text, even only spaces, switches to the search list.
                    contactDataAdapter.query(s.toString().trim());
                    initSearchHas();
                } else {
                    // Leaving search re-syncs the recent-list marks with selections that may have
                    // been made in the search list.
                    getSureAccid();
                    checkStatus();
                    normal_ll.setVisibility(View.VISIBLE);
                    search_list.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // Editing an existing room: the shared MeetingActivity lists are replaced with new empty
        // ones and isCreate is cleared, before the member fetch fills editExistMembers.
        if (from == 199) {
            service = RetrofitManager.getInstance().getService();
            MeetingActivity.editExistMembers = new ArrayList<String>();
            MeetingActivity.selectAccid = new ArrayList<String>();
            MeetingActivity.allMembersid = new ArrayList<String>();
            MeetingActivity.isCreate = false;
            initRoomInfo();
        } else {
            initOrdinaryData();
        }
        // In the 199 mode selectAccid was just reset to an empty list, so this clears the strip.
        addBottomAvatar();
    }

    private void initRoomInfo() {
        MeetingActivity.chatroomid = intent.getStringExtra("chatroomid");
        membersBeanList = new ArrayList<RangeChatRoomInfo.MembersBean>();
        getChatRoomInfo();
    }

    /**
     * Builds the recent list and the search adapter. It must run after editExistMembers is known,
     * because the disable filter wraps that list and the row-state passes read it.
     */
    private void initOrdinaryData() {
        memberAccounts = new ArrayList<String>();
        memberRecents = new ArrayList<>();
        contactItems = new ArrayList<>();
        selectData = new ArrayList<>();
        itemselectAccid = new ArrayList<String>();
        adapter = new AddRecentMemberAdapter(this, memberRecents, selectData);
        content_list.setAdapter(adapter);
        content_list.setOnItemClickListener(this);
        // initData is asynchronous; the recent rows appear when its callback runs setItemStatus.
        initData();
        SearchMemberStrategy searchMemberStrategy = new SearchMemberStrategy();
        ContactDataProvider provider = new ContactDataProvider(
                true,
                false,
                new int[]{1, 7});
        contactDataAdapter = new ContactSelectAdapter(this, searchMemberStrategy, provider);
        contactDataAdapter.addViewHolder(-1, LabelHolder.class);
        contactDataAdapter.addViewHolder(1, ContactsMultiSelectHolder.class);
        contactDataAdapter.addViewHolder(7, ContactsMultiSelectHolder.class);
        contactDataAdapter.addViewHolder(9, ContactsMultiSelectHolder.class);
        // When editing, accounts already in the room are shown but cannot be picked in search.
        if (!MeetingActivity.isCreate) {
            itemDisableFilter = new ContactIdFilter(MeetingActivity.editExistMembers);
            contactDataAdapter.setDisableFilter((ContactIdFilter) itemDisableFilter);
        }
        search_list.setAdapter(contactDataAdapter);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AbsContactItem item = (AbsContactItem) contactDataAdapter.getItem(i);
                if (item == null) {
                    return;
                }

                // Disabled rows, such as existing members under the filter, are not toggled.
                if (!contactDataAdapter.isEnabled(i)) {
                    return;
                }
                IContact contact = null;
                if (item instanceof ContactItem) {
                    contact = ((ContactItem) item).getContact();
                }
                if (contactDataAdapter.isSelected(i)) {
                    contactDataAdapter.cancelItem(i);
                    if (contact != null) {
                        contactSelectedAdapter.removeContact(contact.getContactId());
                    }
                } else {
                    // checkItemMaxNum counts the current members plus the one being added. For
                    // example, with MAX_NUMB at 10 and ten ids in allMembersid, 11 > 10 blocks the
                    // pick.
                    if (checkItemMaxNum() > MeetingActivity.MAX_NUMB) {
                        CommonUtils.showToast(LongRangeAddMemberActivity.this, getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                        return;
                    }
                    contactDataAdapter.selectItem(i);
                    if (contact != null) {
                        contactSelectedAdapter.addContact(contact.getContactId());
                    }
                }
                // Only the avatar strip and button are refreshed here; the recent-list marks
                // resync when the search text is cleared.
                arrangeSelected();
            }
        });
    }

    private void getChatRoomInfo() {
        service.getChatRoomInfo(MeetingActivity.chatroomid, MyApplication.getInstance().accountID)
                .map(new HttpResultFunc<RangeChatRoomInfo>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RangeChatRoomInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, LongRangeAddMemberActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(LongRangeAddMemberActivity.this, e.getMessage());
                            }

                            @Override
                            public void sure() {
                            }
                        });
                    }

                    @Override
                    public void onNext(RangeChatRoomInfo chatRoomInfo) {
                        if (chatRoomInfo != null) {
                            membersBeanList = chatRoomInfo.getMembers();
                            // Clearing in place keeps the same list object that MeetingActivity
                            // and any existing filter refer to.
                            if (MeetingActivity.editExistMembers != null && MeetingActivity.editExistMembers.size() > 0) {
                                MeetingActivity.editExistMembers.clear();
                            }
                            for (int i = 0; i < membersBeanList.size(); i++) {
                                MeetingActivity.editExistMembers.add(membersBeanList.get(i).getAccid());
                            }
                            // Hand-off to the main thread's handler, which then calls
                            // initOrdinaryData.
                            handler.sendEmptyMessage(18);
                        }
                    }
                });
    }

    /**
     * Refreshes MeetingActivity.allMembersid, then returns its size plus one, the count if one
     * more member were added.
     */
    private int checkItemMaxNum() {
        MeetingActivity.getAllMembersid();
        return MeetingActivity.allMembersid.size() + 1;
    }

    /**
     * Resets the search adapter's marks and re-applies the shared selection, so an avatar removed
     * from the strip also loses its mark in search.
     */
    private void refreshSearchStatus() {
        contactDataAdapter.clearAll();
        List<String> selectedContacts = MeetingActivity.selectAccid;
        contactDataAdapter.setAlreadySelectedAccounts(selectedContacts);
        contactDataAdapter.notifyDataSetChanged();
    }

    private void initSearchHas() {
        List<String> selectedContacts = MeetingActivity.selectAccid;
        if (selectedContacts != null && !selectedContacts.isEmpty()) {
            contactDataAdapter.setAlreadySelectedAccounts(selectedContacts);
        }
        contactDataAdapter.setAlreadySelectedAccounts(selectedContacts);
    }

    /**
     * Copies the avatar strip's ids into memberAccounts and publishes that list as the shared
     * selection. memberAccounts exists only after initOrdinaryData has run.
     */
    private void getSureAccid() {
        List<String> selectedContacts = contactSelectedAdapter.getSelectedContacts();
        if (memberAccounts != null && memberAccounts.size() > 0) {
            memberAccounts.clear();
        }
        for (String selectAccid : selectedContacts) {
            memberAccounts.add(selectAccid);
        }
        MeetingActivity.selectAccid = memberAccounts;
    }

    /**
     * An empty member string or no network stops with a toast before the loading dialog is shown;
     * otherwise handleMessage hides it when a reply arrives.
     */
    private void editRemoteMembers(final String members) {
        if (members.length() == 0) {
            CommonUtils.showToast(this, getString(R.string.no_members_please_choose));
            return;
        }
        if (!NetworkUtil.getNetworkConnectionStatus(this)) {
            CommonUtils.showToast(this, getString(R.string.network_unavailability));
            return;
        }
        showWeiXinLoading();
        // The network call runs on the pool thread, not the UI thread; results come back only
        // through handler.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().editRemoteMember(MyApplication.getInstance().accountID, MeetingActivity.chatroomid, members, "", handler);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String userName;
        AccountInfo accountInfo;
        switch (v.getId()) {
            case R.id.back_img:
                getSureAccid();
                // The selection is published before leaving, so the caller sees the current picks
                // even on back.
                onBackPressed();
                break;
            case R.id.btnSelect:
                // Creating: the caller receives the picks via the shared list. Editing: the added
                // accounts are sent to the server, and code 12 finishes the screen.
                if (MeetingActivity.isCreate) {
                    getSureAccid();
                    setResult(Activity.RESULT_OK);
                    onBackPressed();
                } else {
                    getSureAccid();
                    editRemoteMembers(MeetingActivity.getAddMember());
                }
                break;
            case R.id.my_friends_ll:
                getSureAccid();
                // The picker receives the current picks and the existing members; each picker
                // started with request code 2 is handled in onActivityResult.
                ContactLongRangeSelectActivity.Option multiOption = TeamHelper.getLongCreateContactSelectOption(MeetingActivity.selectAccid, MeetingActivity.editExistMembers, 1000);
                intent = new Intent();
                intent.putExtra("EXTRA_DATA", multiOption);
                intent.setClass(LongRangeAddMemberActivity.this, ContactLongRangeSelectActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.my_hospital_ll:
                // The cached user name falls back to the stored "username" preference when empty.
                if (TextUtils.isEmpty(MyApplication.getInstance().userName))
                    userName = SharedPreferencesUtil.getShareString("username", this);
                else
                    userName = MyApplication.getInstance().userName;
                accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(userName, this);
                if (accountInfo != null) {
                    // Any status other than 2 blocks the screen with a toast; a missing account
                    // record lets the user through.
                    if (accountInfo.getStatus() != 2) {
                        CommonUtils.showToast(this, getString(R.string.unaudited));
                        return;
                    }
                }
                // Started without a result request, so returning from it does not run
                // onActivityResult here.
                LongRangeMyHopitalActivity.start(this, "0", "", "", "");
                break;
            case R.id.help_hospital_ll:
                if (TextUtils.isEmpty(MyApplication.getInstance().userName))
                    userName = SharedPreferencesUtil.getShareString("username", this);
                else
                    userName = MyApplication.getInstance().userName;
                accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(userName, this);
                if (accountInfo != null) {
                    if (accountInfo.getStatus() != 2) {
                        CommonUtils.showToast(this, getString(R.string.unaudited));
                        return;
                    }
                }
                LongRangeHelpHospitalAcivity.start(this);
                break;
            case R.id.my_groups_ll:
                if (TextUtils.isEmpty(MyApplication.getInstance().userName))
                    userName = SharedPreferencesUtil.getShareString("username", this);
                else
                    userName = MyApplication.getInstance().userName;
                accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(userName, this);
                if (accountInfo != null) {
                    if (accountInfo.getStatus() != 2) {
                        CommonUtils.showToast(this, getString(R.string.unaudited));
                        return;
                    }
                }
                intent = new Intent();
                intent.setClass(LongRangeAddMemberActivity.this, TeamListActivity2.class);
                intent.putExtra("EXTRA_DATA_ITEM_TYPES", 131074);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 2);
                break;
            case R.id.experts_group_ll:
                if (TextUtils.isEmpty(MyApplication.getInstance().userName))
                    userName = SharedPreferencesUtil.getShareString("username", this);
                else
                    userName = MyApplication.getInstance().userName;
                accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(userName, this);
                if (accountInfo != null) {
                    if (accountInfo.getStatus() != 2) {
                        CommonUtils.showToast(this, getString(R.string.unaudited));
                        return;
                    }
                }
                intent = new Intent();
                intent.setClass(LongRangeAddMemberActivity.this, ExpertGroupActivity2.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.mdt_teamwork_ll://跳转到mdt协作列表
                if (TextUtils.isEmpty(MyApplication.getInstance().userName))
                    userName = SharedPreferencesUtil.getShareString("username", this);
                else
                    userName = MyApplication.getInstance().userName;
                accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(userName, this);
                if (accountInfo != null) {
                    if (accountInfo.getStatus() != 2) {
                        CommonUtils.showToast(this, getString(R.string.unaudited));
                        return;
                    }
                }
                intent = new Intent();
                intent.setClass(LongRangeAddMemberActivity.this, SelectSynergismMdtGroupActivity2.class);
                intent.putExtra("selecteddoctors", "");
                intent.putExtra("hospitalid", "");
                intent.putExtra("appel", "");
                intent.putExtra("isFromLongRange", true);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 2 are handled; other codes and cancelled results leave the
        // screen unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // The picker may have changed the shared selection, so the strip is rebuilt from it
            // first.
            addBottomAvatar();
            boolean isback = data.getBooleanExtra("isback", false);
            // The caller is told RESULT_OK unless the picker set "isback".
            if (!isback) {
                setResult(Activity.RESULT_OK);
            }
            // "finish" alone skips the refresh; this screen closes only when "finishFinish" is
            // also set.
            if (data.getBooleanExtra("finish", false)) {
                if (data.getBooleanExtra("finishFinish", false)) {
                    finish();
                }
            } else {
                refreshStatus();
            }
        }
    }

    private void initData() {
        // Loads recent sessions from the SDK; the callback fills the recent list and its states.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                loadedRecents = recents;
                // The non-empty check runs before filtering, so setItemStatus still runs if
                // filtering removes every entry.
                if (loadedRecents != null && loadedRecents.size() > 0) {
                    for (Iterator<RecentContact> iterator = loadedRecents.iterator(); iterator.hasNext(); ) {
                        RecentContact recentContact = iterator.next();
                        // Drops the two named system accounts and any id containing "@" or
                        // "patient_". The iterator's remove is used because the list is changed
                        // while looping.
                        if (recentContact.getContactId().equals("yunxin_release_system")
                                || recentContact.getContactId().equals("yunxin_release_application")
                                || recentContact.getContactId().contains("@")
                                || recentContact.getContactId().contains("patient_")) {
                            iterator.remove();
                        }
                    }
                    setItemStatus();
                }
            }
        });
    }

    /**
     * Rebuilds selectData from the shared selection after a picker returns. Rows whose id is in
     * editExistMembers are overwritten with 2, which relies on selectData and memberRecents having
     * equal length and order.
     */
    private void refreshStatus() {
        if (selectData != null && selectData.size() > 0) {
            selectData.clear();
        }
        if (loadedRecents != null) {
            for (int i = 0; i < loadedRecents.size(); i++) {
                RecentContact oldRecentContact = loadedRecents.get(i);
                if (oldRecentContact.getSessionType() == SessionTypeEnum.P2P) {
                    boolean flag = false;
                    for (int j = 0; j < MeetingActivity.selectAccid.size(); j++) {
                        if (oldRecentContact.getContactId().equals(MeetingActivity.selectAccid.get(j))) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        selectData.add(1);
                    } else {
                        selectData.add(0);
                    }
                }
            }
        }
        if (!MeetingActivity.isCreate) {
            for (int i = 0; i < memberRecents.size(); i++) {
                boolean flag = false;
                for (int n = 0; n < MeetingActivity.editExistMembers.size(); n++) {
                    if (memberRecents.get(i).getContactId().equals(MeetingActivity.editExistMembers.get(n))) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    selectData.set(i, 2);
                }
            }
        }
        adapter.refreshData(memberRecents, selectData);
    }

    /**
     * Same rebuild as refreshStatus, but when there are no loaded recents it returns right after
     * clearing, without refreshing the adapter.
     */
    private void checkStatus() {
        if (selectData != null && selectData.size() > 0) {
            selectData.clear();
        }
        if (loadedRecents == null || loadedRecents.size() == 0) {
            return;
        }
        for (Iterator<RecentContact> iterator = loadedRecents.iterator(); iterator.hasNext(); ) {
            RecentContact oldRecentContact = iterator.next();
            if (oldRecentContact.getSessionType() == SessionTypeEnum.P2P) {
                boolean flag = false;
                for (int j = 0; j < MeetingActivity.selectAccid.size(); j++) {
                    if (oldRecentContact.getContactId().equals(MeetingActivity.selectAccid.get(j))) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    selectData.add(1);
                } else {
                    selectData.add(0);
                }
            }
        }
        if (!MeetingActivity.isCreate) {
            for (int i = 0; i < memberRecents.size(); i++) {
                boolean flag = false;
                for (int n = 0; n < MeetingActivity.editExistMembers.size(); n++) {
                    if (memberRecents.get(i).getContactId().equals(MeetingActivity.editExistMembers.get(n))) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    selectData.set(i, 2);
                }
            }
        }
        adapter.refreshData(memberRecents, selectData);
    }

    /**
     * First fill of the recent list: each P2P session adds one ContactItem, one memberRecents
     * entry and one state, keeping the three lists aligned by index. The lists are not cleared
     * here, so each call appends.
     */
    private void setItemStatus() {
        if (selectData != null && selectData.size() > 0) {
            selectData.clear();
        }
        for (Iterator<RecentContact> iterator = loadedRecents.iterator(); iterator.hasNext(); ) {
            RecentContact oldRecentContact = iterator.next();
            if (oldRecentContact.getSessionType() == SessionTypeEnum.P2P) {
                contactItems.add(new ContactItem(ContactHelper.makeRecentContact(oldRecentContact), 1));
                memberRecents.add(oldRecentContact);

                boolean flag = false;
                for (int j = 0; j < MeetingActivity.selectAccid.size(); j++) {
                    if (oldRecentContact.getContactId().equals(MeetingActivity.selectAccid.get(j))) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    selectData.add(1);
                } else {
                    selectData.add(0);
                }
            }
        }
        if (!MeetingActivity.isCreate) {
            for (int i = 0; i < memberRecents.size(); i++) {
                // An existing room member gets state 2 even if it is also in the selection.
                boolean flag = false;
                for (int n = 0; n < MeetingActivity.editExistMembers.size(); n++) {
                    if (memberRecents.get(i).getContactId().equals(MeetingActivity.editExistMembers.get(n))) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    selectData.set(i, 2);
                }
            }
        }
        adapter.refreshData(memberRecents, selectData);
    }

    /**
     * Same count as checkItemMaxNum: current member ids plus one.
     */
    private int checkMaxNum() {
        MeetingActivity.getAllMembersid();
        return MeetingActivity.allMembersid.size() + 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // States 0 and 1 toggle the row; state 2 falls through to the refresh only, so existing
        // members cannot be changed here.
        int  i = selectData.get(position);
        IContact contact = null;
        AbsContactItem item = contactItems.get(position);
        if (item instanceof ContactItem) {
            contact = ((ContactItem) item).getContact();
        }
        if (i == 0) {//加入被选
            // The limit is checked only when adding; removing is always allowed.
            if (checkMaxNum() > MeetingActivity.MAX_NUMB) {
                CommonUtils.showToast(this, getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                return;
            }
            contactSelectedAdapter.addContact(contact.getContactId());
            selectData.set(position, 1);
        } else if (i == 1) {
            contactSelectedAdapter.removeContact(contact.getContactId());
            selectData.set(position, 0);
        }
        // The shared selection is replaced by itemselectAccid, a copy of the strip's ids.
        getSelectAllid();
        MeetingActivity.selectAccid = itemselectAccid;
        arrangeSelected();
        adapter.refreshData(memberRecents, selectData);
    }

    private void getSelectAllid() {
        List<String> selectuserids = contactSelectedAdapter.getSelectedContacts();
        if (itemselectAccid != null && itemselectAccid.size() > 0) {
            itemselectAccid.clear();
        }
        for (int i = 0; i < selectuserids.size(); i++) {
            itemselectAccid.add(selectuserids.get(i));
        }
    }

    /**
     * The button is enabled only with more than one strip entry, and its count shows entries minus
     * one. For example, 3 entries give the confirm text followed by "（2）".
     */
    private void arrangeSelected() {
        int count = contactSelectedAdapter.getCount();
        btnSelect.setEnabled(count > 1);
        if (count > 1) {
            btnSelect.setText(getString(R.string.queding_ok) + "（" + (count - 1) + "）");
        } else {
            btnSelect.setText(R.string.queding_ok);
        }
        notifySelectAreaDataSetChanged();
    }

    private void notifySelectAreaDataSetChanged() {
        // One cell is 46dp converted to pixels and rounded; at density 2.0 that is 92.5, which
        // becomes 92.
        int width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()) + 0.5);
        ViewGroup.LayoutParams layoutParams = imageSelectedGridView.getLayoutParams();
        // The grid is one row with one column per entry and as wide as all its cells, so the
        // horizontal scroll view can scroll across it.
        layoutParams.width = contactSelectedAdapter.getCount() * width;
        layoutParams.height = width;
        imageSelectedGridView.setLayoutParams(layoutParams);
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        try {
            final int x = layoutParams.width;
            final int y = layoutParams.height;
            Handler handler = new Handler();
            // Posted so the scroll runs after the new layout size is applied, moving to the right
            // end where the newest avatar is.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollViewSelected.scrollTo(x, y);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        contactSelectedAdapter.notifyDataSetChanged();
    }

    /**
     * Grouping for the search list: belongs maps item type 1, 7 and 9 to their group keys and
     * returns null for any other type.
     */
    private static class SearchMemberStrategy extends ContactGroupStrategy {
        public static final String GROUP_FRIEND = "FRIEND";
        public static final String GROUP_MY_HOSPITAL_FRIENDS = "MY_HOSPITAL_FRIENDS";
        public static final String GROUP_HELP_HOSPITAL_FRIENDS = "HELP_HOSPITAL_FRIENDS";

        SearchMemberStrategy() {
            // Registered with index 0 and an empty title, apart from the three named groups.
            add("?", 0, "");
            add(GROUP_FRIEND, 1, DemoCache.getContext().getString(R.string.friends));
            add(GROUP_MY_HOSPITAL_FRIENDS, 4, DemoCache.getContext().getString(R.string.my_hospital));
            add(GROUP_HELP_HOSPITAL_FRIENDS, 5, DemoCache.getContext().getString(R.string.helping_hospitals));
        }

        @Override
        public String belongs(AbsContactItem item) {
            switch (item.getItemType()) {
                case 1:
                    return GROUP_FRIEND;
                case 7:
                    return GROUP_MY_HOSPITAL_FRIENDS;
                case 9:
                    return GROUP_HELP_HOSPITAL_FRIENDS;
                default:
                    return null;
            }
        }
    }

    /**
     * Set from editExistMembers in initOrdinaryData when not creating; otherwise it stays null and
     * nothing is disabled.
     */
    public ContactItemFilter itemDisableFilter = null;
}
