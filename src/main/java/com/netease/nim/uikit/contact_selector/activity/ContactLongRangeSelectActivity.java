/*
 * Lets the user pick accounts, mostly from the friend list, and then either returns them to the
 * caller or sends them to the server as members of the current meeting room. The intent carries an
 * Option that sets the data provider, the row holders, the search box and the bottom bar. A
 * ContactSelectAdapter shows the rows under a select-all header, and a
 * ContactLongRangeSelectAvatarAdapter keeps the chosen ids as a horizontal avatar strip. After
 * each selection change, arrangeSelected refreshes the button and the strip, getSelectAllid copies
 * the strip into the static MeetingActivity.selectAccid, and checkStatus redraws the tri-state
 * select-all icon from MeetingActivity.allMembersid. The confirm button either closes with
 * RESULT_OK when MeetingActivity.isCreate is set, or posts the added members on a pool thread, and
 * the reply arrives as messages to the handler field.
 */
package com.netease.nim.uikit.contact_selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.provider.TeamMemberDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactLongRangeSelectAvatarAdapter;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.contact_selector.viewholder.ContactsMultiSelectHolder;
import com.netease.nim.uikit.contact_selector.viewholder.ContactsSelectHolder;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PhoneContact;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.GroupNameAndDescActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.MeetingActivity;
import com.gartaro.mingjiaonline_doctor.team.TeamCreateHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人选择控件
 * <p/>
 */
public class ContactLongRangeSelectActivity extends UI implements View.OnClickListener, SearchView
        .OnQueryTextListener {

    /**
     * Intent extra key under which both startActivityForResult overloads store the serialized
     * Option; parseIntentData reads it back.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Key for the ArrayList of chosen account ids that onSelected puts into the result intent.
     */
    public static final String RESULT_DATA = "RESULT_DATA";

    /**
     * Launch configuration that travels as a Serializable extra. The activity works on its own
     * deserialized copy: parseIntentData fills empty tips, initAdapter can clear
     * showContactSelectArea, and each load can rewrite searchVisible.
     */
    public static class Option implements Serializable {
        // 基本配置
        public ContactSelectType type = ContactSelectType.BUDDY; // 通讯录联系人选择控件选择类型（群成员、好友、群）
        /**
         * Read only when type is TEAM_MEMBER; if it is empty, initAdapter falls back to the plain
         * friend provider.
         */
        public String teamId = null; // 如果是选择群成员，需要传群id

        /**
         * Shown in the custom title TextView, not the toolbar title, which parseIntentData blanks.
         */
        public String title = "联系人选择器";

        // 选择策略
        public boolean multi = true; // true多选，false单选类型
        /**
         * In this class it is used only to build the default minSelectedTip text.
         */
        public int minSelectNum = 1;
        public String minSelectedTip = null; // 达到最小选择数量的提示文案
        /**
         * The row click handler still allows a selection while the avatar count is less than or
         * equal to this value, so the check uses <= rather than <.
         */
        public int maxSelectNum = 2000;
        public boolean maxSelectNumVisible = false;
        /**
         * Shown as a short toast when a row tap goes past maxSelectNum; if empty, parseIntentData
         * builds it from the number.
         */
        public String maxSelectedTip = null; // 达到最大选择数量的提示文案
        public boolean showContactSelectArea = true; // 多选类型时使用

        // 其他配置
        public ArrayList<String> alreadySelectedAccounts = null; // 已经选中的用户帐号
        //是否是专家组
        public boolean expertGroup;
        /**
         * Used together with expertGroup in onSelected: when it is empty, the picked doctors go to
         * GroupNameAndDescActivity instead of coming back as a result.
         */
        public String roomId;
        /**
         * Passed to the adapter as-is; a null value means no filtering by this screen.
         */
        public ContactItemFilter itemFilter = null;
        /**
         * Rows matched by this filter show as disabled, and the multi-select tap handler ignores
         * them via isEnabled.
         */
        public ContactItemFilter itemDisableFilter = null;
        /**
         * When false, onCreateOptionsMenu hides the search item and returns early without creating
         * the SearchView, so searchView stays null.
         */
        public boolean searchVisible = true; // 默认搜索按钮是否可见
        /**
         * If true, the confirm button stays enabled even when only the base avatar count is
         * present.
         */
        public boolean allowSelectEmpty = false; // 是否允许0人选择，默认不允许
    }

    /**
     * Chooses the data provider in initAdapter: TEAM_MEMBER uses the team-member provider with
     * item type 3, TEAM uses type 2 and hides the avatar strip and letter index, and anything else
     * uses type 1.
     */
    public enum ContactSelectType {
        BUDDY,
        TEAM_MEMBER,
        TEAM
    }

    private HorizontalScrollView scrollViewSelected;
    private GridView imageSelectedGridView;
    private Button btnSelect;
    private RelativeLayout bottomPanel;
    private EditText et_search_input;
    private ListView listView;
    private ImageView back_img, select_img;
    private TextView mtitleTv;
    private LinearLayout head_all_ll;
    private Intent intent;
    /**
     * Friend list taken once in parseIntentData; select-all, checkStatus and checkAllMaxNum
     * iterate this list, not the rows the adapter shows.
     */
    private List<UserInfo> users;
    private Option option;
    private String roomId;

    // adapter
    private ContactSelectAdapter contactAdapter;
    /**
     * Copied from the Option; decides which branch onSelected takes.
     */
    public boolean expertGroup;
    private LetterIndexView idxView;
    private LivIndex livIndex;

    /**
     * Rebuilt as a new list on each sync and then assigned to MeetingActivity.selectAccid, so that
     * static field and this field refer to the same list.
     */
    private ArrayList<String> selectid;

    /**
     * Select-all state as set by checkStatus: 0 means no friend is a member, 2 means some are, and
     * 1 means every friend is.
     */
    private int allStatus;
    private ContactLongRangeSelectAvatarAdapter contactSelectedAdapter;
    private SearchView searchView;
    /**
     * Reply handler for a member-add result: it dismisses the loading view first, then on success
     * copies the avatar ids into a new list and routes them through onSelected; on failure it
     * shows the server text if there is any, and otherwise a parse-error toast.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            DissWeiXinLoading();
            switch (msg.what) {
                case MEMBERADDSUCCESS:
                    List<String> selectedContactsNoHeader = contactSelectedAdapter.getSelectedContacts();
                    ArrayList<String> selectedContacts = new ArrayList<>();
                    for (String s : selectedContactsNoHeader) {
                        selectedContacts.add(s);
                    }
                    onSelected(selectedContacts);
                    break;
                case MEMBERADDFAIL:
                    String obj = (String) msg.obj;
                    if (!TextUtils.isEmpty(obj)) {
                        CommonUtils.showToast(ContactLongRangeSelectActivity.this, obj);
                    }
                    break;
                case JSONEXCEPTION:
                    CommonUtils.showToast(ContactLongRangeSelectActivity.this, getString(R.string.data_parsing_exception));
                    break;
            }
        }

        ;
    };
    /**
     * Launch flag read from the intent; a value of 1 makes onSelected start advanced-team creation
     * instead of returning a result.
     */
    private int chuangjian = 0;
    public static final int MEMBERADDSUCCESS = 1;
    /**
     * Only ever removed here: any other message arriving at handler cancels a pending TIME_OUT, so
     * a late timeout cannot follow a real reply.
     */
    public static final int TIME_OUT = 99;
    public static final int MEMBERADDFAIL = 2;
    public static final int JSONEXCEPTION = 3;
    /**
     * Request code for GroupNameAndDescActivity; onActivityResult forwards that screen's RESULT_OK
     * data as this activity's result and finishes.
     */
    public static final int TONAME = 17;
    /**
     * Receives the reply that NetTool.editRemoteMember posts. What 12 sets RESULT_OK with both
     * finish flags and closes, 13 shows the text carried in msg.obj, and 14 shows a parse-error
     * toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT)
                handler.removeMessages(TIME_OUT);
            // The loading view is only dismissed while the activity is still live, because the
            // reply can arrive after the user has left.
            if (!isFinishing())
                DissWeiXinLoading();
            switch (msg.what) {

                case 12:
                    Intent intent = new Intent();
                    intent.putExtra("finish", true);
                    intent.putExtra("finishFinish", true);
                    setResult(Activity.RESULT_OK, intent);
                    // onBackPressed ends in finish, so the result set just above is the one
                    // delivered to the caller.
                    onBackPressed();
                    break;
                case 13:
                    CommonUtils.showToast(ContactLongRangeSelectActivity.this, (String) msg.obj);
                    break;
                case 14:
                    CommonUtils.showToast(ContactLongRangeSelectActivity.this, getString(R.string.data_parsing_exception));
                    break;

            }
        }
    };


    /**
     * The context is cast to Activity to start for a result, so passing any other kind of Context
     * throws ClassCastException.
     */
    public static void startActivityForResult(Context context, Option option, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, option);
        intent.setClass(context, ContactLongRangeSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The extra key used here is the one parseIntentData() reads into chuangjian.
     */
    public static void startActivityForResult(Context context, Option option, int requestCode, int chuangjian) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, option);
        intent.setClass(context, ContactLongRangeSelectActivity.class);
        intent.putExtra("chuangjian", chuangjian);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Counts the friends whose account is in the refreshed MeetingActivity.allMembersid and maps
     * the count to an icon. For example, with 5 friends and 2 matches the state is partial (2);
     * with 0 friends the count is 0, so the state is unchecked.
     */
    private void checkStatus() {
        // Refreshes the static member list before comparing, so the icon reflects the current
        // membership and not the one from the previous call.
        MeetingActivity.getAllMembersid();
        int haveNum = 0;
        for (int i = 0; i < MeetingActivity.allMembersid.size(); i++) {
            for (int j = 0; j < users.size(); j++) {
                if (MeetingActivity.allMembersid.get(i).equals(users.get(j).getAccount())) {
                    haveNum += 1;
                }
            }
        }

        if (haveNum == 0) {
            allStatus = 0;
            select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        } else if (haveNum > 0 && haveNum < users.size()) {
            allStatus = 2;
            select_img.setBackgroundResource(R.drawable.partial_selection);
        } else if (haveNum == users.size()) {
            allStatus = 1;
            select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        }
    }

    @Override
    public void onBackPressed() {
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.setIconified(true);
        }
        showKeyboard(false);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (!option.searchVisible) {
            searchMenuItem.setVisible(false);
            return true;
        }
        // Collapsing the search action finishes the whole activity; the collapse callback returns
        // false, but finish has already been requested.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }
        });
        // Only reached when searchVisible is true, so the SearchView is created here and receives
        // this activity as its query listener.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // 搜索icon
        ImageView searchButton = (ImageView) searchView.findViewById(razerdp.library.R.id.search_button);
        searchButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable
                .nim_actionbar_search_dark_icon));
        // 搜索框已经关闭的icon
        ImageView closeButton = (ImageView) searchView.findViewById(razerdp.library.R.id.search_close_btn);
        closeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.contact_select_colse));
        // 搜索框
        searchView.setVisibility(!option.searchVisible ? View.GONE : View.VISIBLE);
        searchView.setOnQueryTextListener(this);
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_long_range_contacts_select);
        mtitleTv = (TextView) findViewById(R.id.my_title_tv);
        et_search_input = (EditText) findViewById(R.id.et_search_input);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        findViewById(R.id.add_tv).setOnClickListener(this);
        // This in-layout search box is separate from the menu SearchView; its watcher also hides
        // the select-all header and letter index while text is present.
        et_search_input.addTextChangedListener(new MyTextWatcher());
        // 调整ToolBar
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(R.id.toolbar, options);
        parseIntentData();
        // 初始化UI相关
        initAdapter();
        initListView();
        initContactSelectArea();

        loadData();
        checkStatus();
    }

    /**
     * option is dereferenced without a null check, so every launch must carry EXTRA_DATA. Default
     * tips are built by concatenation; for example, maxSelectNum 2000 gives most_choice + "2000" +
     * person.
     */
    private void parseIntentData() {
        intent = getIntent();
        // Snapshot taken once; friends added while the screen is open are not seen by select-all
        // or checkStatus.
        users = NimUIKit.getContactProvider().getUserInfoOfMyFriends();
        option = (Option) intent.getSerializableExtra(EXTRA_DATA);
        chuangjian = intent.getIntExtra("chuangjian", 0);
        expertGroup = option.expertGroup;
        roomId = option.roomId;
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = getString(R.string.most_choice) + option.maxSelectNum + getString(R.string.person);
        }
        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = getString(R.string.least_choose) + option.minSelectNum + getString(R.string.person);
        }
        // Empties the toolbar title so that only the custom title view shows option.title.
        setTitle("");
        mtitleTv.setText(option.title);
    }

    /**
     * The numbers passed to the providers are item types, and they match the holder registrations
     * below: 1, 2 and 3 for contact rows and -1 for letter labels.
     */
    private void initAdapter() {
        final ContactDataProvider provider;
        if (option.type == ContactSelectType.TEAM_MEMBER && !TextUtils.isEmpty(option.teamId)) {
            // 如果是群成员模式，则采用ContactDataProviderEx
            provider = new ContactDataProviderEx(option.teamId, 3);
        } else if (option.type == ContactSelectType.TEAM) {
            // 如果是群选择模式，则不显示已选择区域
            option.showContactSelectArea = false;
            provider = new ContactDataProvider(2);
        } else {
            provider = new ContactDataProvider(1);
        }

        contactAdapter = new ContactSelectAdapter(this, new ContactsSelectGroupStrategy(), provider) {
            // Set once an unfiltered load comes back empty; after that, updateEmptyView keeps the
            // search hidden even for later empty query results.
            boolean isEmptyContacts = false;

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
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
                if (!isEmptyContacts && !TextUtils.isEmpty(queryText)) {
                    setSearchViewVisible(true);
                } else {
                    setSearchViewVisible(false);
                }
            }

            // 设置搜索框是否可见
            private void setSearchViewVisible(boolean visible) {
                // Written back into option so that onCreateOptionsMenu, which may run after a
                // load, sees the same visibility.
                option.searchVisible = visible;
                if (searchView != null) {
                    searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
                }
            }
        };

        Class holder;
        // Multi mode gets checkbox rows; single mode gets plain rows that end the screen on tap.
        if (option.multi) {
            holder = ContactsMultiSelectHolder.class;
        } else {
            holder = ContactsSelectHolder.class;
        }
        contactAdapter.addViewHolder(-1, LabelHolder.class);
        // All three contact item types share one holder, so the buddy, team and team-member rows
        // render the same way.
        contactAdapter.addViewHolder(1, holder);
        contactAdapter.addViewHolder(3, holder);
        contactAdapter.addViewHolder(2, holder);
        contactAdapter.setFilter(option.itemFilter);
        contactAdapter.setDisableFilter(option.itemDisableFilter);
        // The avatar strip is what the button count, selectAccid and the max check all read, so it
        // holds the selection and the list rows only show it.
        contactSelectedAdapter = new ContactLongRangeSelectAvatarAdapter(this);
    }

    private void initListView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.item_hospital_head, null);
        head_all_ll = (LinearLayout) headView.findViewById(R.id.head_all_ll);
        select_img = (ImageView) headView.findViewById(R.id.select_img);
        head_all_ll.setOnClickListener(this);
        listView = (ListView) findView(R.id.contact_list_view);
        // The header is added before setAdapter, which older platform versions of ListView
        // require.
        listView.addHeaderView(headView);
        listView.setAdapter(contactAdapter);

        // listView滚动隐藏软键盘
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // nothing
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择状态有变化，选择项或取消项
                int index = position - listView.getHeaderViewsCount();
                AbsContactItem item = (AbsContactItem) contactAdapter.getItem(index);
                if (item == null) {
                    return;
                }

                if (option.multi) {
                    if (!contactAdapter.isEnabled(index)) {
                        return;
                    }
                    // Only ContactItem rows have a contact id to mirror into the avatar strip;
                    // other rows toggle only in the list.
                    IContact contact = item instanceof ContactItem ? ((ContactItem) item).getContact() : null;
                    if (contactAdapter.isSelected(index)) {
                        contactAdapter.cancelItem(index);
                        if (contact != null) {
                            contactSelectedAdapter.removeContact(contact.getContactId());
                        }
                    } else {

                        // The global cap is checked against the static selectAccid from the last
                        // sync. When it is reached, the method returns before arrangeSelected and
                        // checkStatus, so nothing changes on screen except the toast.
                        if (MeetingActivity.selectAccid.size() < MeetingActivity.MAX_NUMB) {
                            if (contactSelectedAdapter.getCount() <= option.maxSelectNum) {
                                contactAdapter.selectItem(index);
                                if (contact != null) {
                                    contactSelectedAdapter.addContact(contact.getContactId());
                                }
                            } else {
                                Toast.makeText(ContactLongRangeSelectActivity.this, option.maxSelectedTip, Toast
                                        .LENGTH_SHORT).show();
                            }
                        } else {
                            CommonUtils.showToast(ContactLongRangeSelectActivity.this, getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                            return;
                        }


                    }

                    arrangeSelected();
                } else {
                    // 单选类型直接点击退出
                    if (item instanceof ContactItem) {
                        IContact contact = ((ContactItem) item).getContact();
                        ArrayList<String> selectedAccounts = new ArrayList<>();
                        selectedAccounts.add(contact.getContactId());
                        onSelected(selectedAccounts);
                    }
                    arrangeSelected();
                }
                // Every tap that gets this far syncs the static selectAccid and redraws the
                // select-all icon.
                getSelectAllid();
                checkStatus();
            }
        });
        TextView hitTV = (TextView) findViewById(R.id.tv_hit_letter);
        ImageView hitImg = (ImageView) findViewById(R.id.img_hit_letter);
        idxView = (LetterIndexView) findViewById(R.id.liv_index);
        idxView.setLetters(getResources().getStringArray(R.array.letter_list2));
        // 群选择模式下隐藏此控件
        if (option.type != ContactSelectType.TEAM) {
            livIndex = contactAdapter.createLivIndex(listView, idxView, hitTV, hitImg);
            livIndex.show();
        } else {
            idxView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the avatar strip ids into a new list and replaces MeetingActivity.selectAccid with
     * it; the cap checks and deleteItem read that static list.
     */
    private void getSelectAllid() {

        selectid = new ArrayList<>();
        List<String> selectedContacts = contactSelectedAdapter.getSelectedContacts();
        for (int i = 0; i < selectedContacts.size(); i++) {
            selectid.add(selectedContacts.get(i));
        }
        MeetingActivity.selectAccid = selectid;
    }


    private void initContactSelectArea() {
        // 按钮
        btnSelect = (Button) findViewById(R.id.btnSelect);
        // This is only the initial state; the arrangeSelected call at the end of this method sets
        // it again from the avatar count.
        if (!option.allowSelectEmpty) {
            btnSelect.setEnabled(false);
        } else {
            btnSelect.setEnabled(true);
        }

        btnSelect.setOnClickListener(this);
        // 底栏
        bottomPanel = (RelativeLayout) findViewById(R.id.rlCtrl);
        // scrollview
        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);
        // The bottom bar exists only in multi mode; the strip and button inside it also depend on
        // showContactSelectArea, which team mode clears.
        if (option.multi) {
            // 显示控制条
            bottomPanel.setVisibility(View.VISIBLE);
            // 已选择头像
            if (option.showContactSelectArea) {
                scrollViewSelected.setVisibility(View.VISIBLE);
                btnSelect.setVisibility(View.VISIBLE);
            } else {
                scrollViewSelected.setVisibility(View.GONE);
                btnSelect.setVisibility(View.GONE);
            }
            btnSelect.setText(R.string.queding_ok);
        } else {
            bottomPanel.setVisibility(View.GONE);
        }

        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        notifySelectAreaDataSetChanged();
        // Tapping an avatar removes it, unchecks the matching list row by id, then runs the same
        // refresh and sync as a row tap.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (contactSelectedAdapter.getItem(position) == null) {
                        return;
                    }
                    String id1 = contactSelectedAdapter.remove(position);
                    if (id1 != null) {
                        contactAdapter.cancelItem(id1);
                    }
                    arrangeSelected();
                    getSelectAllid();
                    checkStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 处理初始选中
        List<String> accounts = option.alreadySelectedAccounts;
        // The adapter marks the given accounts first; only the rows it actually holds and returns
        // from getSelectedItem get avatars, so unknown ids are dropped from the strip.
        if (accounts != null && !accounts.isEmpty()) {
            contactAdapter.setAlreadySelectedAccounts(accounts);
            List<ContactItem> selected = contactAdapter.getSelectedItem();
            for (ContactItem item : selected) {
                contactSelectedAdapter.addContact(item.getContact().getContactId());
            }
        }
        arrangeSelected();
    }

    /**
     * Also called from ContactDataProviderEx once team members have loaded, so that the second
     * provide call returns real rows.
     */
    private void loadData() {
        contactAdapter.load(true);
    }

    /**
     * Always redraws the list rows. In multi mode it also recomputes the confirm button and
     * resizes the avatar grid.
     */
    private void arrangeSelected() {
        contactAdapter.notifyDataSetChanged();

        if (option.multi) {
            int count = contactSelectedAdapter.getCount();
            // The avatar count is treated as one more than the number of chosen contacts: the
            // button enables only above 1, unless an empty selection is allowed, and shows count
            // minus one, so a count of 4 reads "(3)".
            btnSelect.setEnabled(count > 1 || option.allowSelectEmpty);

            if (count > 1) {
                btnSelect.setText(getString(R.string.queding_ok) + "（" + (count - 1) + "）");
            } else {
                btnSelect.setText(R.string.queding_ok);
            }
            notifySelectAreaDataSetChanged();
        }
    }

    /**
     * Sizes the grid to one 46dp column per avatar so the avatars do not squeeze when the strip is
     * wider than the screen. For example, 3 avatars at density 2 give 92px columns and a 276px
     * width, and the scroll target is that right end.
     */
    private void notifySelectAreaDataSetChanged() {
        int gridSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources()
                .getDisplayMetrics()));
        ViewGroup.LayoutParams layoutParams = imageSelectedGridView.getLayoutParams();
        final int scrollX = contactSelectedAdapter.getCount() * gridSpacing;
        final int scrollY = layoutParams.height = gridSpacing;

        layoutParams.width = contactSelectedAdapter.getCount() * gridSpacing;
        // width是处理选择头像增多时，gridView的长度超出屏幕宽度，头像变形问题
        imageSelectedGridView.setLayoutParams(layoutParams);
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        try {
            // Posted so that the scroll runs after the new width has been laid out; scrolling
            // straight away would use the old width.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scrollViewSelected.scrollTo(scrollX, scrollY);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        contactSelectedAdapter.notifyDataSetChanged();
    }

    // 对selectaccid，如果其中数据在当前列表中存在，则相同的不加入计算。不存在则加入然后再计算
    private int checkAllMaxNum() {
        int allNum = 0;
        for (int i = 0; i < users.size(); i++) {
            boolean isHave = false;
            for (int j = 0; j < MeetingActivity.selectAccid.size(); j++) {
                if (users.get(i).getAccount().equals(MeetingActivity.selectAccid.get(j))) {
                    isHave = true;
                    break;
                }
            }
            //如果不存在
            if (!isHave) {
                allNum++;
            }
        }
        allNum += MeetingActivity.selectAccid.size();

        return allNum;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSelect) {


            // In create mode the ids stay in the static selectAccid and only a flag result goes
            // back; otherwise members are sent to the server at once.
            if (MeetingActivity.isCreate) {
                getSelectAllid();
                // Re-checks the cap on the freshly synced list, because select-all and
                // preselection can go past it without a per-tap check.
                if (MeetingActivity.selectAccid.size() > MeetingActivity.MAX_NUMB) {
                    CommonUtils.showToast(this, getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                    return;
                }
                Intent intent2 = new Intent();
                intent2.putExtra("finish", true);
                intent2.putExtra("finishFinish", true);
                setResult(Activity.RESULT_OK, intent2);
                onBackPressed();
            } else {
                getSelectAllid();
                // MeetingActivity.getAddMember builds the member string from static state;
                // editRemoteMembers rejects it when it is empty.
                editRemoteMembers(MeetingActivity.getAddMember());
            }

        } else if (v.getId() == R.id.add_tv) {
            onBackPressed();
        } else if (v.getId() == R.id.back_img) {
            // Back saves the current strip into selectAccid and returns finish false with isback
            // true, so the caller can keep the picks without treating them as confirmed.
            selectid = new ArrayList<>();
            List<String> selectedContacts = contactSelectedAdapter.getSelectedContacts();
            for (int i = 0; i < selectedContacts.size(); i++) {
                selectid.add(selectedContacts.get(i));
            }
            MeetingActivity.selectAccid = selectid;
            Intent intent = new Intent();
            intent.putExtra("finish", false);
            intent.putExtra("isback", true);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        } else if (v.getId() == R.id.head_all_ll) {
            // From none or partial, select-all runs only if the projected total fits MAX_NUMB.
            // From all, it clears. The state set here is overwritten by checkStatus at the end.
            if (allStatus == 0 || allStatus == 2) {
                int sum = checkAllMaxNum();
                if (sum <= MeetingActivity.MAX_NUMB) {
                    allStatus = 1;
                    addItem();
                } else {
                    CommonUtils.showToast(this, getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                    return;
                }
            } else if (allStatus == 1) {
                allStatus = 2;
                deleteItem();
            }
            arrangeSelected();
            getSelectAllid();
            checkStatus();
        }

    }

    /**
     * Selects every friend who is not in MeetingActivity.allMembersid, marking the list row and
     * adding an avatar for each one.
     */
    private void addItem() {
        MeetingActivity.getAllMembersid();
        for (int x = 0; x < users.size(); x++) {
            boolean found = false;
            for (int y = 0; y < MeetingActivity.allMembersid.size(); y++) {
                if (users.get(x).getAccount().equals(MeetingActivity.allMembersid.get(y))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                contactAdapter.selectContentItem(users.get(x));
                contactSelectedAdapter.addContact(users.get(x).getAccount());
            }
        }
    }

    /**
     * Unselects every friend whose account is in the static selectAccid; non-friends in that list
     * are left alone.
     */
    private void deleteItem() {
        for (int x = 0; x < users.size(); x++) {
            boolean found = false;
            for (int y = 0; y < MeetingActivity.selectAccid.size(); y++) {
                if (users.get(x).getAccount().equals(MeetingActivity.selectAccid.get(y))) {
                    found = true;
                    break;
                }
            }
            if (found) {
                contactAdapter.cancelContentItem(users.get(x));
                contactSelectedAdapter.removeContact(users.get(x).getAccount());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards GroupNameAndDescActivity's result data unchanged as this activity's result and
        // closes; other request codes fall through to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == TONAME) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes a finished pick. Outside expert mode, chuangjian 1 starts team creation, and anything
     * else returns RESULT_DATA. In expert mode, an empty roomId opens GroupNameAndDescActivity
     * with the ids as doctorIds, and otherwise RESULT_DATA is returned.
     */
    public void onSelected(ArrayList<String> selectedAccounts) {
        if (!expertGroup) {
            if (chuangjian == 1) {
                TeamCreateHelper.createAdvancedTeamBefore(this, selectedAccounts);

            } else {
                Intent data = new Intent();
                data.putStringArrayListExtra(RESULT_DATA, selectedAccounts);
                setResult(RESULT_OK, data);
                finish();
            }

        } else {

            if (TextUtils.isEmpty(roomId)) {
                Intent intent = new Intent();
                intent.setClass(this, GroupNameAndDescActivity.class);
                intent.putExtra("doctorIds", selectedAccounts);
                startActivityForResult(intent, TONAME);
            } else {
                Intent data = new Intent();
                data.putStringArrayListExtra(RESULT_DATA, selectedAccounts);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Team-member source. The first provide call starts an async load and returns an empty list;
     * on success it sets the flag and reloads, and the next provide call returns the members that
     * match the query. After a failed load, nothing triggers a new load, so the list stays empty
     * until another load runs.
     */
    private class ContactDataProviderEx extends ContactDataProvider {
        private String teamId;

        private boolean loadedTeamMember = false;

        public ContactDataProviderEx(String teamId, int... dataType) {
            super(dataType);
            this.teamId = teamId;
        }

        @Override
        public List<AbsContactItem> provide(TextQuery query, List<PhoneContact>... providers) {

            List<AbsContactItem> items = new ArrayList<>();

            if (!loadedTeamMember) {
                TeamMemberDataProvider.loadTeamMemberDataAsync(teamId, new TeamMemberDataProvider
                        .LoadTeamMemberCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            loadedTeamMember = true;
                            loadData();
                        }
                    }
                });
            } else {
                items = TeamMemberDataProvider.provide(query, teamId);
            }

            return items;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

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
    public void finish() {
        showKeyboard(false);
        super.finish();
    }

    /**
     * While text is present, the select-all header and letter index are hidden, and clearing the
     * text restores them with a full reload.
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
            if (TextUtils.isEmpty(s.toString())) {
                head_all_ll.setVisibility(View.VISIBLE);
                idxView.setVisibility(View.VISIBLE);
                contactAdapter.load(true);
            } else {
                head_all_ll.setVisibility(View.GONE);
                idxView.setVisibility(View.GONE);
                contactAdapter.query(s.toString());
            }

        }
    }


    /**
     * Adds a "?" group with -1, plus the groups that addABC(0) creates, for sorting and labeling
     * the rows.
     */
    private static class ContactsSelectGroupStrategy extends ContactGroupStrategy {
        public ContactsSelectGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    // 添加群成员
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
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Uses the current account and the static chat room id from MeetingActivity; no
                // result is returned here, so the UI only changes when the handler receives the
                // reply.
                NetTool.getInstance().editRemoteMember(MyApplication.getInstance().accountID, MeetingActivity.chatroomid, members, "",
                        handler);
            }
        });
    }

}
