/*
 * Lets the user pick recipients for the business card of the user passed in as "cardUsrInfo" and
 * sends it to them, optionally followed by a typed note. Recipients come from recent sessions or
 * from a text search over friends and teams. Recent sessions load asynchronously into
 * loadedRecents, with selectData holding one 0/1 flag per row; search results are grouped into
 * Type sections in typeList and carry their own isSelect flag. In multi-select mode both lists add
 * to and remove from newContactBusinessCardAdapter, the shared selection drawn in both chip grids
 * and read at send time. A confirmation dialog built from card_dialog shows the recipients, and
 * its send button returns to onClick, where isSearchSure, isSingle and isSearchSingle choose the
 * sending path.
 */
package com.gartaro.mingjiaonline_doctor.contact.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nim.uikit.contact.core.provider.TeamDataProvider;
import com.netease.nim.uikit.contact.core.provider.UserDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact_selector.adapter.ContactBusinessSelectCardAdapter;
import com.netease.nim.uikit.contact_selector.adapter.NewContactBusinessCardAdapter;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;
import com.gartaro.mingjiaonline_doctor.main.adapter.Data;
import com.gartaro.mingjiaonline_doctor.main.adapter.DialogSearchGvAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.DialogSendCardAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.MyAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.SendCardAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.Type;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click, item-click and MyAdapter select listener at once. onClick handles both this
 * screen's controls and the dialog buttons, because every dialog builder registers this activity
 * as the listener for cancel_tv, send_tv and clear_img.
 */
public class SendCardToPeopleActivity extends UI implements View.OnClickListener, AdapterView.OnItemClickListener, MyAdapter.OnItemSelectListener {
    private ImageView back_img;
    private RelativeLayout rlCtrl;
    private LinearLayout my_friends_ll;
    private LinearLayout my_team_ll;
    private TextView choice_tv;
    private ListView content_list;
    private ListView search_list;
    private ImageView clear_img;
    private SendCardAdapter adapter;
    /**
     * Starts as an empty list handed to SendCardAdapter in initView. initData replaces it with the
     * SDK's list and passes the new instance through refreshDataforSendCard, so later code always
     * reads the filtered session list here.
     */
    private List<RecentContact> loadedRecents;
    /**
     * One Integer flag per loadedRecents row at the same index, 1 when the row is in the
     * multi-select set and 0 otherwise. Every loop indexes it by loadedRecents positions, so the
     * two lists must keep the same length and order.
     */
    private List<Integer> selectData;
    /**
     * Size of the shared selection, recomputed after each change. It drives the send button, which
     * is enabled from two picks, and the limit check made before a contact is added.
     */
    private int count;
    /**
     * Points at the note field of whichever dialog was built last, because every dialog builder
     * rebinds it; the send path and the clear icon read it from here.
     */
    private EditText leave_et;
    /**
     * True while the recent list is in single-pick mode: tapping a row opens the confirmation
     * dialog at once instead of toggling its flag.
     */
    private boolean isSingle = true;
    private TextView choice_search_tv;
    /**
     * Single or multi mode for the search list. It is copied from isSingle whenever non-empty
     * search text is typed and then flipped by choice_search_tv.
     */
    private boolean isSearchSingle = true;
    private Button btnSelect;
    /**
     * Both grids show the same selection adapter; only imageSelectedGridView is resized by
     * notifySelectAreaDataSetChanged.
     */
    private GridView imageSelectedGridView, search_contact_select_area_grid;
    private NewContactBusinessCardAdapter newContactBusinessCardAdapter;
    private ContactBusinessSelectCardAdapter contactBusinessSelectCardAdapter;
    /**
     * Cleared at the start of every search and not filled anywhere in this class.
     */
    private List<Object> allDataList;
    private EditText et_search_input;
    private LinearLayout search_none_ll, middle_ll;
    private MyAdapter myAdapter;
    /**
     * Sections of the search list, rebuilt on every change of the search text. MyAdapter is built
     * with this same list, so it is cleared and refilled in place rather than replaced.
     */
    private List<Type> typeList;
    /**
     * Teams from the current search whose cached Team has a non-empty server extension.
     */
    private List<TeamContact> teamWorkDatas;
    /**
     * Teams from the current search whose cached Team has an empty server extension.
     */
    private List<TeamContact> teamUsualDatas;
    /**
     * Search row last passed to onItemSelect. The single-pick search send path uses it as the
     * recipient.
     */
    private Data selectSearchData;
    /**
     * Shared dialog. showMultiDialog and showEditDialog reuse an existing instance, while the two
     * search builders always create a new one; cancel and send dismiss whatever it holds at that
     * moment.
     */
    private Dialog dialog;
    private GridView dialog_gv;
    private LinearLayout multi_ll, team_ll;
    private TextView send_people_card_tv;
    private TextView cancel_tv;
    private TextView send_tv;
    private LinearLayout people_ll;
    private HeadImageView team_avatar_img, person_avatar_img;
    private TextView receive_name_tv;
    private TextView officer_tv, department_tv, hospital_name_tv, team_name_tv;
    /**
     * Snapshots of the shared selection taken when the multi dialogs open; both are the list
     * returned by getSelectedContacts.
     */
    private List<Data> Scontacts, searchScontacts;
    private DialogSendCardAdapter dialogSendCardAdapter;
    private DialogSearchGvAdapter dialogGvAdapter;
    /**
     * Selection read again at send time for the multi-recipient paths.
     */
    private List<Data> selectSearchDataList;
    /**
     * True while the search text is non-empty. At send time it decides whether the search paths or
     * the recent-list paths run.
     */
    private boolean isSearchSure = false;
    /**
     * Display-language code read once in initView; the dialogs only compare it with 1.
     */
    private int setLanguageLocaleStr;
    /**
     * Recent row last tapped in the list; the single-pick list send path sends to its contact id
     * and session type.
     */
    private RecentContact selectRecentContact;
    /**
     * Request code for the friend picker; onActivityResult closes this screen only when that
     * request returns RESULT_OK.
     */
    private int SEND_RESULT = 0x0501;
    /**
     * Owner of the card being sent, read from the "cardUsrInfo" extra. Its name, avatar, account
     * and extension map fill every attachment, and its account is removed from both the recent
     * list and the friend search results.
     */
    private NimUserInfo cardUsrInfo;
    private Intent intent;

    /**
     * initView must run before initData because the query callback writes into selectData and
     * adapter, both of which initView creates.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_send_card_to_people);
        this.initView();
        this.initData();
    }

    /**
     * Queries recent sessions from the message service. The callback removes unwanted rows, then
     * adds one 0 flag per remaining row and refreshes the list. When the result is null or empty
     * nothing is changed and the screen keeps the empty list from initView.
     */
    private void initData() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // The result code and throwable are not checked; the returned list is used as is.
                SendCardToPeopleActivity.this.loadedRecents = recents;
                if (SendCardToPeopleActivity.this.loadedRecents != null && SendCardToPeopleActivity.this.loadedRecents.size() > 0) {
                    // An explicit iterator is used so rows can be removed while the list is
                    // scanned.
                    Iterator iterator = SendCardToPeopleActivity.this.loadedRecents.iterator();

                    while (iterator.hasNext()) {
                        RecentContact contact = (RecentContact) iterator.next();
                        // Two fixed system account ids are dropped from the list.
                        if (contact.getContactId().equals("yunxin_release_system") || contact.getContactId().equals("yunxin_release_application")) {
                            iterator.remove();
                        }

                        // The P2P session with the card's own owner is dropped, so the card cannot
                        // be sent back to that person.
                        if (contact.getSessionType() == SessionTypeEnum.P2P && SendCardToPeopleActivity.this.cardUsrInfo.getAccount().equals(contact.getContactId())) {
                            iterator.remove();
                        }

                        // A team session is dropped only when the team is in the local cache and
                        // its server extension parses as JSON whose "type" is "famousDoctor".
                        // Teams missing from the cache, with an empty extension or with invalid
                        // JSON are kept; a parse failure only prints its stack trace.
                        if (contact.getSessionType() == SessionTypeEnum.Team) {
                            Team team = TeamDataCache.getInstance().getTeamById(contact.getContactId());
                            if (team != null) {
                                String serverStr = team.getExtServer();
                                if (!TextUtils.isEmpty(serverStr)) {
                                    try {
                                        JSONObject jb_extsertver = new JSONObject(serverStr);
                                        if (jb_extsertver.optString("type").equals("famousDoctor")) {
                                            iterator.remove();
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // Flags are added only after filtering so index i of selectData matches row i
                    // of loadedRecents. For example, 5 sessions with 1 removed give 4 rows and 4
                    // zero flags.
                    for (int i = 0; i < SendCardToPeopleActivity.this.loadedRecents.size(); ++i) {
                        SendCardToPeopleActivity.this.selectData.add(0);
                    }

                    // Pushes the filtered list, the current mode and the flags to the list adapter
                    // so the rows redraw.
                    SendCardToPeopleActivity.this.adapter.refreshDataforSendCard(SendCardToPeopleActivity.this.loadedRecents, SendCardToPeopleActivity.this.isSingle, SendCardToPeopleActivity.this.selectData);
                }

            }
        });
    }

    /**
     * Binds the screen's views, creates empty lists and adapters, wires listeners, reads the card
     * owner from the intent and installs the grid tap handlers and the search watcher. A single
     * selection adapter feeds both chip grids.
     */
    private void initView() {
        // Read once here; a language change while the screen is open is not picked up.
        this.setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        this.intent = this.getIntent();
        this.allDataList = new ArrayList();
        this.typeList = new ArrayList();
        this.search_none_ll = (LinearLayout) this.findViewById(R.id.search_none_ll_new);
        this.choice_search_tv = (TextView) this.findViewById(R.id.choice_search_tv);
        this.middle_ll = (LinearLayout) this.findViewById(R.id.middle_ll);
        // The recent-session section is visible at start; the search watcher hides and restores
        // it.
        this.middle_ll.setVisibility(View.VISIBLE);
        this.search_list = (ListView) this.findViewById(R.id.search_list_new);
        this.et_search_input = (EditText) this.findViewById(R.id.et_search_input);
        this.back_img = (ImageView) this.findViewById(R.id.back_img);
        this.rlCtrl = (RelativeLayout) this.findViewById(R.id.rlCtrl);
        this.my_friends_ll = (LinearLayout) this.findViewById(R.id.my_friends_ll);
        this.my_team_ll = (LinearLayout) this.findViewById(R.id.my_team_ll);
        this.choice_tv = (TextView) this.findViewById(R.id.choice_tv);
        this.content_list = (ListView) this.findViewById(R.id.content_list);
        this.loadedRecents = new ArrayList();
        this.selectData = new ArrayList();
        // The list adapter receives the list, mode and flags now; all later updates go through
        // refreshDataforSendCard with the same three values.
        this.adapter = new SendCardAdapter(this, this.loadedRecents, this.isSingle, this.selectData);
        this.content_list.setAdapter(this.adapter);
        this.back_img = (ImageView) this.findViewById(R.id.back_img);
        this.back_img.setOnClickListener(this);
        this.choice_tv.setOnClickListener(this);
        this.choice_search_tv.setOnClickListener(this);
        this.btnSelect = (Button) this.findViewById(R.id.btnSelect);
        this.btnSelect.setOnClickListener(this);
        this.my_friends_ll.setOnClickListener(this);
        this.my_team_ll.setOnClickListener(this);
        this.content_list.setOnItemClickListener(this);
        // Must be a serialized NimUserInfo; the dialog headers and every send path read it.
        this.cardUsrInfo = (NimUserInfo) this.intent.getSerializableExtra("cardUsrInfo");
        // The search adapter starts with the empty typeList and reports taps to onItemSelect.
        this.myAdapter = new MyAdapter(this, this.typeList, this.isSearchSingle);
        this.myAdapter.setOnItemSelectListener(this);
        this.search_list.setAdapter(this.myAdapter);
        this.newContactBusinessCardAdapter = new NewContactBusinessCardAdapter(this);
        this.contactBusinessSelectCardAdapter = new ContactBusinessSelectCardAdapter(this);
        // Grid shown under the recent list; tapping a chip removes that pick.
        this.imageSelectedGridView = (GridView) this.findViewById(R.id.contact_select_area_grid);
        this.search_contact_select_area_grid = (GridView) this.findViewById(R.id.search_contact_select_area_grid);
        this.imageSelectedGridView.setAdapter(this.newContactBusinessCardAdapter);
        // Tapping a chip in the recent-mode grid deselects that contact everywhere: in the
        // selection adapter, in the recent flags and in the search rows.
        this.imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int selectPos, long id) {
                // A tap on a position with no item is ignored.
                if (SendCardToPeopleActivity.this.newContactBusinessCardAdapter.getItem(selectPos) == null)
                    return;
                Log.e("pos", "+++++++++++pos=" + selectPos);
                // remove returns the Data it took out, which supplies the id to match below.
                Data selectData = SendCardToPeopleActivity.this.newContactBusinessCardAdapter.remove(selectPos);

                // The id is taken from whichever of RecentContact, UserInfo or TeamContact the
                // removed Data wraps, then matched against each recent row. For example, removing
                // the chip for account "a" whose row sits at index 2 flips selectData[2] from 1 to
                // 0.
                for (int i = 0; i < SendCardToPeopleActivity.this.loadedRecents.size(); ++i) {
                    String id1 = SendCardToPeopleActivity.this.loadedRecents.get(i).getContactId();
                    String id2 = "";
                    if (selectData.getData() instanceof RecentContact) {
                        id2 = ((RecentContact) selectData.getData()).getContactId();
                    } else if (selectData.getData() instanceof UserInfo) {
                        id2 = ((UserInfo) selectData.getData()).getAccount();
                    } else if (selectData.getData() instanceof TeamContact) {
                        id2 = ((TeamContact) selectData.getData()).getContactId();
                    }

                    if (id1.equals(id2)) {
                        int type = SendCardToPeopleActivity.this.selectData.get(i);
                        if (type == 0) {
                            SendCardToPeopleActivity.this.selectData.set(i, 1);
                        } else if (type == 1) {
                            SendCardToPeopleActivity.this.selectData.set(i, 0);
                        }
                    }
                }

                // Only rows of view type 1 hold Data and are checked; a row whose id matches the
                // removed contact has its isSelect flipped, so the search list mirrors the
                // removal.
                for (int i = 0; i < SendCardToPeopleActivity.this.myAdapter.getCount(); ++i) {
                    if (SendCardToPeopleActivity.this.myAdapter.getItemViewType(i) == 1) {
                        Data contact1 = (Data) SendCardToPeopleActivity.this.myAdapter.getItem(i);
                        String id1 = "";
                        if (contact1.getData() instanceof UserInfo) {
                            id1 = ((UserInfo) contact1.getData()).getAccount();
                        } else if (contact1.getData() instanceof TeamContact) {
                            id1 = ((TeamContact) contact1.getData()).getContactId();
                        }

                        String id2 = "";
                        if (selectData.getData() instanceof RecentContact) {
                            id2 = ((RecentContact) selectData.getData()).getContactId();
                        } else if (selectData.getData() instanceof UserInfo) {
                            id2 = ((UserInfo) selectData.getData()).getAccount();
                        } else if (selectData.getData() instanceof TeamContact) {
                            id2 = ((TeamContact) selectData.getData()).getContactId();
                        }

                        if (id1.equals(id2)) {
                            if (contact1.getIsSelect() == 0) {
                                contact1.setIsSelect(1);
                            } else {
                                contact1.setIsSelect(0);
                            }
                        }
                    }
                }

                // After both lists are updated, the search list is redrawn, the grid resized, the
                // count recomputed and the recent list redrawn with the new flags.
                SendCardToPeopleActivity.this.myAdapter.refreshData(SendCardToPeopleActivity.this.typeList, SendCardToPeopleActivity.this.isSearchSingle);
                SendCardToPeopleActivity.this.notifySelectAreaDataSetChanged();
                SendCardToPeopleActivity.this.count = SendCardToPeopleActivity.this.newContactBusinessCardAdapter.getCount();
                // The button needs at least two picks: with one chip left it is disabled, with two
                // it is enabled.
                SendCardToPeopleActivity.this.btnSelect.setEnabled(SendCardToPeopleActivity.this.count <= 1 ? false : true);
                SendCardToPeopleActivity.this.btnSelect.setText(R.string.queding_ok);
                SendCardToPeopleActivity.this.adapter.refreshDataforSendCard(SendCardToPeopleActivity.this.loadedRecents, SendCardToPeopleActivity.this.isSingle, SendCardToPeopleActivity.this.selectData);
            }
        });
        this.search_contact_select_area_grid.setAdapter(this.newContactBusinessCardAdapter);
        // Tapping a chip in the search-mode grid removes that pick and flips isSelect on search
        // rows equal to the removed Data. It compares with equals rather than by id and does not
        // touch selectData; those flags are rebuilt from the selection when the search text is
        // cleared.
        this.search_contact_select_area_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int selectPos, long id) {
                Data selectData = SendCardToPeopleActivity.this.newContactBusinessCardAdapter.remove(selectPos);

                for (int i = 0; i < SendCardToPeopleActivity.this.myAdapter.getCount(); ++i) {
                    if (SendCardToPeopleActivity.this.myAdapter.getItemViewType(i) == 1) {
                        Data contact1 = (Data) SendCardToPeopleActivity.this.myAdapter.getItem(i);
                        if (contact1.equals(selectData)) {
                            if (contact1.getIsSelect() == 0) {
                                contact1.setIsSelect(1);
                            } else {
                                contact1.setIsSelect(0);
                            }
                        }
                    }
                }

                SendCardToPeopleActivity.this.count = SendCardToPeopleActivity.this.newContactBusinessCardAdapter.getCount();
                SendCardToPeopleActivity.this.btnSelect.setEnabled(SendCardToPeopleActivity.this.count <= 1 ? false : true);
                SendCardToPeopleActivity.this.btnSelect.setText(R.string.queding_ok);
                SendCardToPeopleActivity.this.notifySelectAreaDataSetChanged();
                SendCardToPeopleActivity.this.myAdapter.refreshData(SendCardToPeopleActivity.this.typeList, SendCardToPeopleActivity.this.isSearchSingle);
            }
        });
        // Sizes the grid for the initial empty selection, giving it zero width and zero columns.
        this.notifySelectAreaDataSetChanged();
        // Watches the search field and switches the screen between the recent list and the search
        // list, carrying the selection across both.
        this.et_search_input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                List<Data> contactBusinessCardDatas;
                // Any non-empty text enters search mode; an empty field restores the recent list.
                if (editable.length() > 0) {
                    Log.e("search", "isSearchSingle=" + SendCardToPeopleActivity.this.isSearchSingle);
                    SendCardToPeopleActivity.this.isSearchSure = true;
                    // The search list starts in the same mode as the recent list; rlCtrl is shown
                    // only in multi mode.
                    SendCardToPeopleActivity.this.isSearchSingle = SendCardToPeopleActivity.this.isSingle;
                    if (SendCardToPeopleActivity.this.isSearchSingle) {
                        SendCardToPeopleActivity.this.rlCtrl.setVisibility(View.GONE);
                    } else {
                        SendCardToPeopleActivity.this.rlCtrl.setVisibility(View.VISIBLE);
                    }

                    SendCardToPeopleActivity.this.search_list.setVisibility(View.VISIBLE);
                    SendCardToPeopleActivity.this.middle_ll.setVisibility(View.GONE);
                    SendCardToPeopleActivity.this.choice_tv.setVisibility(View.GONE);
                    // The label names the mode a tap would switch to: multiple_selection while
                    // single, single_choice while multi.
                    SendCardToPeopleActivity.this.choice_search_tv.setText(SendCardToPeopleActivity.this.isSearchSingle ? R.string.multiple_selection : R.string.single_choice);
                    SendCardToPeopleActivity.this.choice_search_tv.setVisibility(View.VISIBLE);
                    if (SendCardToPeopleActivity.this.allDataList.size() > 0) {
                        SendCardToPeopleActivity.this.allDataList.clear();
                    }

                    // The text is trimmed before both queries; friends come from UserDataProvider
                    // and teams from TeamDataProvider.queryTeam with its second argument 2.
                    List<UserInfo> friends = UserDataProvider.query(new TextQuery(editable.toString().trim()));
                    List<TeamContact> dataAll = TeamDataProvider.queryTeam(new TextQuery(editable.toString().trim()), 2);
                    SendCardToPeopleActivity.this.teamUsualDatas = new ArrayList();
                    SendCardToPeopleActivity.this.teamWorkDatas = new ArrayList();

                    // Each found team is looked up in the team cache and sorted by whether its
                    // server extension is empty.
                    for (int i = 0; i < dataAll.size(); ++i) {
                        Team team = TeamDataCache.getInstance().getTeamById(dataAll.get(i).getContactId());
                        if (TextUtils.isEmpty(team.getExtServer())) {
                            SendCardToPeopleActivity.this.teamUsualDatas.add(dataAll.get(i));
                        } else {
                            SendCardToPeopleActivity.this.teamWorkDatas.add(dataAll.get(i));
                        }
                    }

                    // Cleared in place so the instance MyAdapter holds stays the one being filled.
                    if (SendCardToPeopleActivity.this.typeList != null && SendCardToPeopleActivity.this.typeList.size() > 0) {
                        SendCardToPeopleActivity.this.typeList.clear();
                    }

                    Iterator<UserInfo> friendIterator;
                    UserInfo friend;
                    // When the card owner is known, the owner's own account is removed from the
                    // friend results.
                    if (friends.size() > 0) {
                        friendIterator = friends.iterator();

                        while (friendIterator.hasNext()) {
                            friend = friendIterator.next();
                            if (SendCardToPeopleActivity.this.cardUsrInfo != null && SendCardToPeopleActivity.this.cardUsrInfo.getAccount().equals(friend.getAccount())) {
                                friendIterator.remove();
                            }
                        }
                    }

                    // A section is added only when it has rows, in the order friends, teams with
                    // an empty extension, teams with an extension; every Data starts with isSelect
                    // 0.
                    if (friends.size() > 0) {
                        Type friendType = new Type("好友");

                        for (int i = 0; i < friends.size(); ++i) {
                            friendType.addItem(new Data(friends.get(i), 0));
                        }

                        SendCardToPeopleActivity.this.typeList.add(friendType);
                    }

                    Type teamType;
                    if (SendCardToPeopleActivity.this.teamUsualDatas.size() > 0) {
                        teamType = new Type("群组");

                        for (int i = 0; i < SendCardToPeopleActivity.this.teamUsualDatas.size(); ++i) {
                            teamType.addItem(new Data(SendCardToPeopleActivity.this.teamUsualDatas.get(i), 0));
                        }

                        SendCardToPeopleActivity.this.typeList.add(teamType);
                    }

                    if (SendCardToPeopleActivity.this.teamWorkDatas.size() > 0) {
                        teamType = new Type("工作组");

                        for (int i = 0; i < SendCardToPeopleActivity.this.teamWorkDatas.size(); ++i) {
                            teamType.addItem(new Data(SendCardToPeopleActivity.this.teamWorkDatas.get(i), 0));
                        }

                        SendCardToPeopleActivity.this.typeList.add(teamType);
                    }

                    // With at least one section, rows already in the selection are marked and the
                    // list shown; with none, the no-result view replaces the list.
                    if (SendCardToPeopleActivity.this.typeList.size() > 0) {
                        contactBusinessCardDatas = SendCardToPeopleActivity.this.newContactBusinessCardAdapter.getSelectedContacts();

                        // mark search results that are already selected
                        for (int i2 = 0; i2 < contactBusinessCardDatas.size(); ++i2) {
                            // Ids are taken by type on both sides. A selected RecentContact
                            // therefore matches a friend or team row with the same id, so a recent
                            // session "b" picked earlier shows as selected when friend "b" appears
                            // in the results.
                            Data selected = contactBusinessCardDatas.get(i2);

                            for (int i = 0; i < SendCardToPeopleActivity.this.myAdapter.getCount(); ++i) {
                                if (SendCardToPeopleActivity.this.myAdapter.getItemViewType(i) == 1) {
                                    String selectId = "";
                                    if (selected.getData() instanceof UserInfo) {
                                        selectId = ((UserInfo) selected.getData()).getAccount();
                                    } else if (selected.getData() instanceof TeamContact) {
                                        selectId = ((TeamContact) selected.getData()).getContactId();
                                    } else if (selected.getData() instanceof RecentContact) {
                                        selectId = ((RecentContact) selected.getData()).getContactId();
                                    }

                                    Data item = (Data) SendCardToPeopleActivity.this.myAdapter.getItem(i);
                                    String dataId = "";
                                    if (item.getData() instanceof UserInfo) {
                                        dataId = ((UserInfo) item.getData()).getAccount();
                                    } else if (item.getData() instanceof TeamContact) {
                                        dataId = ((TeamContact) item.getData()).getContactId();
                                    } else if (item.getData() instanceof RecentContact) {
                                        dataId = ((RecentContact) item.getData()).getContactId();
                                    }

                                    if (selectId.equals(dataId)) {
                                        item.setIsSelect(1);
                                    }
                                }
                            }
                        }

                        // Count and button state are refreshed so the button reflects picks
                        // carried over from the recent list.
                        SendCardToPeopleActivity.this.count = SendCardToPeopleActivity.this.newContactBusinessCardAdapter.getCount();
                        SendCardToPeopleActivity.this.btnSelect.setEnabled(SendCardToPeopleActivity.this.count <= 1 ? false : true);
                        SendCardToPeopleActivity.this.btnSelect.setText(R.string.queding_ok);
                        SendCardToPeopleActivity.this.search_list.setVisibility(View.VISIBLE);
                        SendCardToPeopleActivity.this.search_none_ll.setVisibility(View.GONE);
                        SendCardToPeopleActivity.this.myAdapter.refreshData(SendCardToPeopleActivity.this.typeList, SendCardToPeopleActivity.this.isSearchSingle);
                    } else {
                        SendCardToPeopleActivity.this.search_none_ll.setVisibility(View.VISIBLE);
                        SendCardToPeopleActivity.this.search_list.setVisibility(View.GONE);
                    }
                } else {
                    // With empty text, the recent flags are rebuilt from the current selection so
                    // picks added or removed during search show in the list. For example,
                    // selection {x, y} and recent rows x, z give flags [1, 0].
                    contactBusinessCardDatas = SendCardToPeopleActivity.this.newContactBusinessCardAdapter.getSelectedContacts();
                    // When nothing is selected, every flag is reset to 0.
                    if (contactBusinessCardDatas == null || contactBusinessCardDatas.size() <= 0) {
                        for (int i = 0; i < SendCardToPeopleActivity.this.loadedRecents.size(); ++i) {
                            SendCardToPeopleActivity.this.selectData.set(i, 0);
                        }
                    } else {
                        Data selected;
                        // Each recent row is checked against every selected contact by id; the
                        // inner loop keeps going after a match, and any match sets the flag to 1.
                        for (int i2 = 0; i2 < SendCardToPeopleActivity.this.loadedRecents.size(); ++i2) {
                            String contactId = SendCardToPeopleActivity.this.loadedRecents.get(i2).getContactId();
                            boolean contains = false;

                            for (int i = 0; i < contactBusinessCardDatas.size(); ++i) {
                                selected = contactBusinessCardDatas.get(i);
                                String selectedId = "";
                                if (selected.getData() instanceof UserInfo) {
                                    selectedId = ((UserInfo) selected.getData()).getAccount();
                                } else if (selected.getData() instanceof TeamContact) {
                                    selectedId = ((TeamContact) selected.getData()).getContactId();
                                } else if (selected.getData() instanceof RecentContact) {
                                    selectedId = ((RecentContact) selected.getData()).getContactId();
                                }

                                if (contactId.equals(selectedId)) {
                                    contains = true;
                                }
                            }

                            if (contains) {
                                SendCardToPeopleActivity.this.selectData.set(i2, 1);
                            } else {
                                SendCardToPeopleActivity.this.selectData.set(i2, 0);
                            }
                        }
                    }

                    Log.e("search", "isSingle=" + SendCardToPeopleActivity.this.isSingle);
                    // rlCtrl follows the recent list's own mode again, not the search mode.
                    if (SendCardToPeopleActivity.this.isSingle) {
                        SendCardToPeopleActivity.this.rlCtrl.setVisibility(View.GONE);
                    } else {
                        SendCardToPeopleActivity.this.rlCtrl.setVisibility(View.VISIBLE);
                    }

                    SendCardToPeopleActivity.this.count = SendCardToPeopleActivity.this.newContactBusinessCardAdapter.getCount();
                    SendCardToPeopleActivity.this.btnSelect.setEnabled(SendCardToPeopleActivity.this.count <= 1 ? false : true);
                    SendCardToPeopleActivity.this.btnSelect.setText(R.string.queding_ok);
                    // Redraws the recent list with the rebuilt flags before the views are swapped
                    // back.
                    SendCardToPeopleActivity.this.adapter.refreshDataforSendCard(SendCardToPeopleActivity.this.loadedRecents, SendCardToPeopleActivity.this.isSingle, SendCardToPeopleActivity.this.selectData);
                    // Leaving search mode makes the send button use the recent-list paths.
                    SendCardToPeopleActivity.this.isSearchSure = false;
                    SendCardToPeopleActivity.this.choice_search_tv.setVisibility(View.GONE);
                    SendCardToPeopleActivity.this.choice_tv.setVisibility(View.VISIBLE);
                    SendCardToPeopleActivity.this.search_list.setVisibility(View.GONE);
                    SendCardToPeopleActivity.this.search_none_ll.setVisibility(View.GONE);
                    SendCardToPeopleActivity.this.middle_ll.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Resizes the recent-mode grid so each chip is a 46dp square in one row: width is 46dp in
     * pixels times the number of picks, height is one chip, and the column count equals the number
     * of picks. At density 3, 46dp is 138 px, so 4 picks give a 552 px wide grid with 4 columns.
     * The adapter is then told to redraw.
     */
    private void notifySelectAreaDataSetChanged() {
        int itemWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F, this.getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams layoutParams = this.imageSelectedGridView.getLayoutParams();
        layoutParams.width = itemWidth * this.newContactBusinessCardAdapter.getCount();
        layoutParams.height = itemWidth;
        this.imageSelectedGridView.setLayoutParams(layoutParams);
        this.imageSelectedGridView.setNumColumns(this.newContactBusinessCardAdapter.getCount());
        this.newContactBusinessCardAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the screen's own controls and the buttons inside whichever card dialog is open,
     * dispatching on the view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                this.onBackPressed();
                break;
            // Opens the confirmation dialog for the whole selection; the button is only enabled
            // with two or more picks.
            case R.id.btnSelect:
                this.showMultiDialog();
                break;
            // Toggles the search list's mode. Going from multi to single empties the shared
            // selection, resets the count and button, and clears isSelect on every search row;
            // going from single to multi only shows rlCtrl. The mode flips and the list redraws
            // after either branch.
            case R.id.choice_search_tv:
                if (this.isSearchSingle) {
                    this.choice_search_tv.setText(R.string.single_choice);
                    this.rlCtrl.setVisibility(View.VISIBLE);
                } else {
                    this.choice_search_tv.setText(R.string.multiple_selection);
                    this.rlCtrl.setVisibility(View.GONE);
                    this.newContactBusinessCardAdapter.getSelectedContacts().clear();
                    this.notifySelectAreaDataSetChanged();
                    this.count = this.newContactBusinessCardAdapter.getCount();
                    this.btnSelect.setEnabled(this.count <= 1 ? false : true);
                    this.btnSelect.setText(R.string.queding_ok);
                    if (this.myAdapter.getCount() > 0) {
                        for (int i = 0; i < this.myAdapter.getCount(); ++i) {
                            if (this.myAdapter.getItemViewType(i) == 1) {
                                Data searchData = (Data) this.myAdapter.getItem(i);
                                searchData.setIsSelect(0);
                            }
                        }
                    }
                }

                this.isSearchSingle = !this.isSearchSingle;
                this.myAdapter.refreshData(this.typeList, this.isSearchSingle);
                break;
            // Toggles the recent list's mode. Going from multi to single empties the shared
            // selection and resets every recent flag to 0, so no stale picks survive into single
            // mode.
            case R.id.choice_tv:
                if (this.isSingle) {
                    this.choice_tv.setText(R.string.single_choice);
                    this.rlCtrl.setVisibility(View.VISIBLE);
                } else {
                    this.choice_tv.setText(R.string.multiple_selection);
                    this.rlCtrl.setVisibility(View.GONE);
                    this.newContactBusinessCardAdapter.getSelectedContacts().clear();
                    this.notifySelectAreaDataSetChanged();
                    this.count = this.newContactBusinessCardAdapter.getCount();
                    this.btnSelect.setEnabled(this.count <= 1 ? false : true);
                    this.btnSelect.setText(R.string.queding_ok);

                    for (int i = 0; i < this.loadedRecents.size(); ++i) {
                        this.selectData.set(i, 0);
                    }
                }

                // The flip happens after the branch above, which therefore tests the old mode.
                this.isSingle = !this.isSingle;
                this.adapter.refreshDataforSendCard(this.loadedRecents, this.isSingle, this.selectData);
                break;
            // Clears the note in the open dialog.
            case R.id.clear_img:
                this.leave_et.getText().clear();
                break;
            case R.id.my_friends_ll:
                // The friend picker gets the card owner and "from" set to 1; its result comes back
                // to onActivityResult under SEND_RESULT.
                Intent my_firends = new Intent(this, SelectFriendForSendCardActivity.class);
                my_firends.putExtra("cardUsrInfo", this.cardUsrInfo);
                my_firends.putExtra("from", 1);
                this.startActivityForResult(my_firends, this.SEND_RESULT);
                break;
            case R.id.my_team_ll:
                // The team picker is started with the card owner and a fixed request code.
                SelectTeamListForCardsActivity.start(this, 131074, this.cardUsrInfo);
                break;
            case R.id.search_btnSelect:
                this.showMultiSearchDialog();
                break;
            // Cancel only closes the dialog; the selection and flags stay as they were.
            case R.id.cancel_tv:
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                break;
            case R.id.send_tv:
                // The note is read before the dialog is dismissed, from the leave_et bound by the
                // dialog that is currently open.
                String send_tv1 = this.leave_et.getText().toString();
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }

                // Four paths: not searching and single with a tapped recent row sends to that row;
                // otherwise not searching sends to the whole selection; searching and single with
                // a tapped result sends to that result; otherwise the whole selection.
                if (!this.isSearchSure) {
                    if (this.isSingle && this.selectRecentContact != null) {
                        // Each attachment is filled from the card owner. String concatenation
                        // turns a missing extension key into the text "null" in the department,
                        // hospital and office fields.
                        BusinessCardAttachment attachment = new BusinessCardAttachment();
                        Map extensionMap = this.cardUsrInfo.getExtensionMap();
                        attachment.setDeparment("" + extensionMap.get("departmentname"));
                        attachment.setDeparment_en("" + extensionMap.get("departmentname_en"));
                        attachment.setName(this.cardUsrInfo.getName());
                        attachment.setHospital("" + extensionMap.get("hospitalname"));
                        attachment.setHospital_en("" + extensionMap.get("hospitalname_en"));
                        attachment.setAvatar(this.cardUsrInfo.getAvatar());
                        attachment.setOffice("" + extensionMap.get("officer"));
                        attachment.setOffice_en("" + extensionMap.get("officer_en"));
                        attachment.setAccountid(this.cardUsrInfo.getAccount());
                        // The card goes out as a custom message with a fixed content string to the
                        // session's own id and type; the note follows as a separate text message
                        // only when it is not empty.
                        IMMessage imMessage = MessageBuilder.createCustomMessage(this.selectRecentContact.getContactId(), this.selectRecentContact.getSessionType(), "名片消息", attachment);
                        NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
                        if (!TextUtils.isEmpty(send_tv1)) {
                            IMMessage textMessage = MessageBuilder.createTextMessage(this.selectRecentContact.getContactId(), this.selectRecentContact.getSessionType(), send_tv1);
                            NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
                        }

                        // The toast and finish come right after sendMessage; the returned call is
                        // not observed, so the screen closes whatever the send outcome.
                        CommonUtils.showToast(this, this.getResources().getString(R.string.has_send));
                        this.finish();
                    } else {
                        // Each selected Data is mapped to an id and session type: UserInfo gives
                        // P2P, TeamContact gives Team, and a RecentContact keeps its own type. A
                        // new attachment is built per recipient. The screen finishes even when the
                        // selection is empty.
                        this.selectSearchDataList = this.newContactBusinessCardAdapter.getSelectedContacts();
                        if (this.selectSearchDataList != null && this.selectSearchDataList.size() > 0) {
                            for (int i = 0; i < this.selectSearchDataList.size(); ++i) {
                                BusinessCardAttachment attachment = new BusinessCardAttachment();
                                Map extensionMap = this.cardUsrInfo.getExtensionMap();
                                attachment.setDeparment("" + extensionMap.get("departmentname"));
                                attachment.setDeparment_en("" + extensionMap.get("departmentname_en"));
                                attachment.setName(this.cardUsrInfo.getName());
                                attachment.setHospital("" + extensionMap.get("hospitalname"));
                                attachment.setHospital_en("" + extensionMap.get("hospitalname_en"));
                                attachment.setAvatar(this.cardUsrInfo.getAvatar());
                                attachment.setAccountid(this.cardUsrInfo.getAccount());
                                attachment.setOffice("" + extensionMap.get("officer"));
                                attachment.setOffice_en("" + extensionMap.get("officer_en"));
                                Data searchData = this.selectSearchDataList.get(i);
                                String contactId = "";
                                SessionTypeEnum sessionType = null;
                                if (searchData.getData() instanceof UserInfo) {
                                    UserInfo userInfo = (UserInfo) searchData.getData();
                                    contactId = userInfo.getAccount();
                                    sessionType = SessionTypeEnum.P2P;
                                } else if (searchData.getData() instanceof TeamContact) {
                                    contactId = ((TeamContact) searchData.getData()).getContactId();
                                    sessionType = SessionTypeEnum.Team;
                                } else if (searchData.getData() instanceof RecentContact) {
                                    RecentContact recentContact = (RecentContact) searchData.getData();
                                    contactId = recentContact.getContactId();
                                    sessionType = recentContact.getSessionType();
                                }

                                IMMessage customMessage = MessageBuilder.createCustomMessage(contactId, sessionType, "名片消息", attachment);
                                NIMClient.getService(MsgService.class).sendMessage(customMessage, false);
                                if (!TextUtils.isEmpty(send_tv1)) {
                                    IMMessage textMessage = MessageBuilder.createTextMessage(contactId, sessionType, send_tv1);
                                    NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
                                }
                            }
                        }

                        CommonUtils.showToast(this, this.getResources().getString(R.string.has_send));
                        this.finish();
                    }
                } else if (this.isSearchSingle && this.selectSearchData != null) {
                    BusinessCardAttachment attachment = new BusinessCardAttachment();
                    Map extensionMap = this.cardUsrInfo.getExtensionMap();
                    attachment.setDeparment("" + extensionMap.get("departmentname"));
                    attachment.setDeparment_en("" + extensionMap.get("departmentname_en"));
                    attachment.setName(this.cardUsrInfo.getName());
                    attachment.setHospital("" + extensionMap.get("hospitalname"));
                    attachment.setHospital_en("" + extensionMap.get("hospitalname_en"));
                    attachment.setAvatar(this.cardUsrInfo.getAvatar());
                    attachment.setOffice("" + extensionMap.get("officer"));
                    attachment.setOffice_en("" + extensionMap.get("officer_en"));
                    attachment.setAccountid(this.cardUsrInfo.getAccount());
                    IMMessage customMessage;
                    if (this.selectSearchData.getData() instanceof UserInfo) {
                        UserInfo userInfo = (UserInfo) this.selectSearchData.getData();
                        customMessage = MessageBuilder.createCustomMessage(userInfo.getAccount(), SessionTypeEnum.P2P, "名片消息", attachment);
                        NIMClient.getService(MsgService.class).sendMessage(customMessage, false);
                        if (!TextUtils.isEmpty(send_tv1)) {
                            IMMessage textMessage = MessageBuilder.createTextMessage(userInfo.getAccount(), SessionTypeEnum.P2P, send_tv1);
                            NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
                        }
                    } else if (this.selectSearchData.getData() instanceof TeamContact) {
                        TeamContact teamContact = (TeamContact) this.selectSearchData.getData();
                        customMessage = MessageBuilder.createCustomMessage(teamContact.getContactId(), SessionTypeEnum.Team, "名片消息", attachment);
                        NIMClient.getService(MsgService.class).sendMessage(customMessage, false);
                        if (!TextUtils.isEmpty(send_tv1)) {
                            IMMessage textMessage = MessageBuilder.createTextMessage(teamContact.getContactId(), SessionTypeEnum.Team, send_tv1);
                            NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
                        }
                    }

                    CommonUtils.showToast(this, this.getResources().getString(R.string.has_send));
                    this.finish();
                } else {
                    // Same id and type mapping as the list-mode multi path. The toast, result and
                    // finish happen only when the selection is non-empty.
                    this.selectSearchDataList = this.newContactBusinessCardAdapter.getSelectedContacts();
                    if (this.selectSearchDataList != null && this.selectSearchDataList.size() > 0) {
                        for (int i = 0; i < this.selectSearchDataList.size(); ++i) {
                            BusinessCardAttachment attachment = new BusinessCardAttachment();
                            Map extensionMap = this.cardUsrInfo.getExtensionMap();
                            attachment.setDeparment("" + extensionMap.get("departmentname"));
                            attachment.setDeparment_en("" + extensionMap.get("departmentname_en"));
                            attachment.setName(this.cardUsrInfo.getName());
                            attachment.setHospital("" + extensionMap.get("hospitalname"));
                            attachment.setHospital_en("" + extensionMap.get("hospitalname_en"));
                            attachment.setAvatar(this.cardUsrInfo.getAvatar());
                            attachment.setOffice("" + extensionMap.get("officer"));
                            attachment.setOffice_en("" + extensionMap.get("officer_en"));
                            attachment.setAccountid(this.cardUsrInfo.getAccount());
                            Data searchData = this.selectSearchDataList.get(i);
                            String contactId = "";
                            SessionTypeEnum sessionType = null;
                            // The UserInfo check stands alone and the TeamContact and
                            // RecentContact checks follow as one chain; since a wrapped object is
                            // one of these, exactly one assignment applies.
                            if (searchData.getData() instanceof UserInfo) {
                                UserInfo userInfo = (UserInfo) searchData.getData();
                                contactId = userInfo.getAccount();
                                sessionType = SessionTypeEnum.P2P;
                            }

                            IMMessage customMessage;
                            if (searchData.getData() instanceof TeamContact) {
                                contactId = ((TeamContact) searchData.getData()).getContactId();
                                sessionType = SessionTypeEnum.Team;
                            } else if (searchData.getData() instanceof RecentContact) {
                                RecentContact recentContact = (RecentContact) searchData.getData();
                                contactId = recentContact.getContactId();
                                sessionType = recentContact.getSessionType();
                            }

                            customMessage = MessageBuilder.createCustomMessage(contactId, sessionType, "名片消息", attachment);
                            NIMClient.getService(MsgService.class).sendMessage(customMessage, false);
                            if (!TextUtils.isEmpty(send_tv1)) {
                                IMMessage textMessage = MessageBuilder.createTextMessage(contactId, sessionType, send_tv1);
                                NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
                            }
                        }

                        CommonUtils.showToast(this, this.getResources().getString(R.string.has_send));
                        // Only this branch reports RESULT_OK to the caller before finishing.
                        this.setResult(RESULT_OK);
                        this.finish();
                    }
                }
                break;
        }

    }

    /**
     * Builds the confirmation dialog for the shared selection. The views are bound to fields so
     * the send path in onClick reads this dialog's note. With more than one pick it shows a grid
     * of recipients; otherwise it shows the details of the only pick, taken from index 0.
     */
    private void showMultiDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.card_dialog, (ViewGroup) null);
        this.multi_ll = (LinearLayout) inflate.findViewById(R.id.multi_ll);
        this.team_ll = (LinearLayout) inflate.findViewById(R.id.team_ll);
        this.dialog_gv = (GridView) inflate.findViewById(R.id.dialog_gv);
        this.leave_et = (EditText) inflate.findViewById(R.id.leave_et);
        this.send_people_card_tv = (TextView) inflate.findViewById(R.id.send_people_card_tv);
        // Header shows the business-card label followed by the card owner's name.
        this.send_people_card_tv.setText(this.getResources().getString(R.string.msg_constant_BusinessCard) + "  " + this.cardUsrInfo.getName());
        this.receive_name_tv = (TextView) inflate.findViewById(R.id.receive_name_tv);
        this.officer_tv = (TextView) inflate.findViewById(R.id.officer_tv);
        this.hospital_name_tv = (TextView) inflate.findViewById(R.id.hospital_name_tv);
        this.person_avatar_img = (HeadImageView) inflate.findViewById(R.id.person_avatar_img);
        this.department_tv = (TextView) inflate.findViewById(R.id.department_tv);
        this.cancel_tv = (TextView) inflate.findViewById(R.id.cancel_tv);
        this.people_ll = (LinearLayout) inflate.findViewById(R.id.people_ll);
        this.send_tv = (TextView) inflate.findViewById(R.id.send_tv);
        this.team_avatar_img = (HeadImageView) inflate.findViewById(R.id.team_avatar_img);
        this.team_name_tv = (TextView) inflate.findViewById(R.id.team_name_tv);
        this.cancel_tv.setOnClickListener(this);
        this.send_tv.setOnClickListener(this);
        this.clear_img = (ImageView) inflate.findViewById(R.id.clear_img);
        this.clear_img.setOnClickListener(this);
        // The clear icon is visible only while the note has text.
        this.leave_et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    SendCardToPeopleActivity.this.clear_img.setVisibility(View.VISIBLE);
                } else {
                    SendCardToPeopleActivity.this.clear_img.setVisibility(View.GONE);
                }

            }
        });
        this.Scontacts = this.newContactBusinessCardAdapter.getSelectedContacts();
        // With two or more picks, the recipient grid is shown and both single-recipient sections
        // hidden.
        if (this.Scontacts.size() > 1) {
            this.multi_ll.setVisibility(View.VISIBLE);
            this.team_ll.setVisibility(View.GONE);
            this.people_ll.setVisibility(View.GONE);
            this.dialogSendCardAdapter = new DialogSendCardAdapter(this, this.Scontacts);
            this.dialog_gv.setAdapter(this.dialogSendCardAdapter);
        } else {
            this.multi_ll.setVisibility(View.GONE);
            // With one pick, the wrapped type decides whether a person or a team section is shown.
            Data cardData = this.Scontacts.get(0);
            if (cardData.getData() instanceof RecentContact) {
                RecentContact recentContact = (RecentContact) cardData.getData();
                // P2P and None sessions use the person section: avatar by account, title name from
                // UserInfoHelper and the cached user's extension fields.
                if (recentContact.getSessionType() == SessionTypeEnum.P2P || recentContact.getSessionType() == SessionTypeEnum.None) {
                    this.people_ll.setVisibility(View.VISIBLE);
                    this.team_ll.setVisibility(View.GONE);
                    NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(recentContact.getContactId());
                    Map extensionMap = userInfo.getExtensionMap();
                    this.person_avatar_img.loadBuddyAvatar(recentContact.getContactId());
                    this.receive_name_tv.setText(UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType()));
                    // When setLanguageLocaleStr is 1, the plain fields are shown. Any other value
                    // prefers the _en fields and falls back to the plain field only when the _en
                    // value is empty or missing.
                    if (extensionMap != null) {
                        if (this.setLanguageLocaleStr == 1) {
                            this.officer_tv.setText("" + extensionMap.get("officer"));
                            this.department_tv.setText("" + extensionMap.get("departmentname"));
                            this.hospital_name_tv.setText("" + extensionMap.get("hospitalname"));
                        } else {
                            String officerEn = StringUtils.checkEmpty(extensionMap.get("officer_en"));
                            String departmentEn = StringUtils.checkEmpty(extensionMap.get("departmentname_en"));
                            String hospitalEn = StringUtils.checkEmpty(extensionMap.get("hospitalname_en"));
                            if (TextUtils.isEmpty(officerEn)) {
                                officerEn = "" + extensionMap.get("officer");
                            }

                            if (TextUtils.isEmpty(departmentEn)) {
                                departmentEn = "" + extensionMap.get("departmentname");
                            }

                            if (TextUtils.isEmpty(hospitalEn)) {
                                hospitalEn = "" + extensionMap.get("hospitalname");
                            }

                            this.officer_tv.setText(officerEn);
                            this.department_tv.setText(departmentEn);
                            this.hospital_name_tv.setText(hospitalEn);
                        }
                    }
                } else if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                    this.team_ll.setVisibility(View.VISIBLE);
                    this.people_ll.setVisibility(View.GONE);
                    Team team = TeamDataCache.getInstance().getTeamById(recentContact.getContactId());
                    this.team_avatar_img.loadTeamIconByTeam(team);
                    if (this.setLanguageLocaleStr == 1) {
                        this.team_name_tv.setText(UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType()));
                    } else {
                        String teamNameEn;
                        if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                            try {
                                teamNameEn = team.getExtServer();
                                JSONObject jsonObject = new JSONObject(teamNameEn);
                                // optString yields an empty string when "tname_en" is absent,
                                // which sends the code to the fallback below;
                                // {"tname_en":"Cardiology"} would show "Cardiology".
                                teamNameEn = jsonObject.optString("tname_en");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                teamNameEn = "";
                            }
                        } else {
                            teamNameEn = "";
                        }

                        if (!TextUtils.isEmpty(teamNameEn)) {
                            this.team_name_tv.setText(teamNameEn);
                        } else {
                            this.team_name_tv.setText(team != null ? team.getName() : UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType()));
                        }
                    }
                }
            } else if (cardData.getData() instanceof UserInfo) {
                this.people_ll.setVisibility(View.VISIBLE);
                this.team_ll.setVisibility(View.GONE);
                UserInfo cardUser = (UserInfo) cardData.getData();
                NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(cardUser.getAccount());
                Map extensionMap = nimUserInfo.getExtensionMap();
                this.person_avatar_img.loadBuddyAvatar(cardUser.getAccount());
                this.receive_name_tv.setText(UserInfoHelper.getUserTitleName(cardUser.getAccount(), SessionTypeEnum.P2P));
                if (extensionMap != null) {
                    if (this.setLanguageLocaleStr == 1) {
                        this.officer_tv.setText("" + extensionMap.get("officer"));
                        this.department_tv.setText("" + extensionMap.get("departmentname"));
                        this.hospital_name_tv.setText("" + extensionMap.get("hospitalname"));
                    } else {
                        String officerEn = StringUtils.checkEmpty(extensionMap.get("officer_en"));
                        String departmentEn = StringUtils.checkEmpty(extensionMap.get("departmentname_en"));
                        String hospitalEn = StringUtils.checkEmpty(extensionMap.get("hospitalname_en"));
                        if (TextUtils.isEmpty(officerEn)) {
                            officerEn = "" + extensionMap.get("officer");
                        }

                        if (TextUtils.isEmpty(departmentEn)) {
                            departmentEn = "" + extensionMap.get("departmentname");
                        }

                        if (TextUtils.isEmpty(hospitalEn)) {
                            hospitalEn = "" + extensionMap.get("hospitalname");
                        }

                        this.officer_tv.setText(officerEn);
                        this.department_tv.setText(departmentEn);
                        this.hospital_name_tv.setText(hospitalEn);
                    }
                }
            } else if (cardData.getData() instanceof TeamContact) {
                this.team_ll.setVisibility(View.VISIBLE);
                this.people_ll.setVisibility(View.GONE);
                TeamContact teamContact = (TeamContact) cardData.getData();
                Team team = TeamDataCache.getInstance().getTeamById(teamContact.getContactId());
                this.team_avatar_img.loadTeamIconByTeam(team);
                if (this.setLanguageLocaleStr == 1) {
                    this.team_name_tv.setText(UserInfoHelper.getUserTitleName(teamContact.getContactId(), SessionTypeEnum.Team));
                } else {
                    String teamNameEn;
                    if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                        try {
                            teamNameEn = team.getExtServer();
                            JSONObject jsonObject = new JSONObject(teamNameEn);
                            teamNameEn = jsonObject.optString("tname_en");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            teamNameEn = "";
                        }
                    } else {
                        teamNameEn = "";
                    }

                    if (!TextUtils.isEmpty(teamNameEn)) {
                        this.team_name_tv.setText(teamNameEn);
                    } else {
                        this.team_name_tv.setText(team.getName());
                    }
                }
            }
        }

        // An existing dialog is reused; setContentView replaces whatever layout it showed before.
        if (this.dialog == null) {
            this.dialog = new Dialog(this);
        }

        this.dialog.setContentView(inflate);
        // The window background is made transparent so only the inflated layout's own background
        // shows.
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown only when it is not already showing and the activity is not
        // finishing, so no window is attached to a closing screen.
        if (this.dialog != null && !this.dialog.isShowing() && !this.isFinishing()) {
            this.dialog.show();
        }

    }

    /**
     * Builds the confirmation dialog for the search selection, always with the recipient grid and
     * never the single-recipient sections. A new Dialog replaces the shared field each time.
     */
    private void showMultiSearchDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.card_dialog, (ViewGroup) null);
        this.multi_ll = (LinearLayout) inflate.findViewById(R.id.multi_ll);
        this.team_ll = (LinearLayout) inflate.findViewById(R.id.team_ll);
        this.leave_et = (EditText) inflate.findViewById(R.id.leave_et);
        this.people_ll = (LinearLayout) inflate.findViewById(R.id.people_ll);
        this.dialog_gv = (GridView) inflate.findViewById(R.id.dialog_gv);
        this.send_people_card_tv = (TextView) inflate.findViewById(R.id.send_people_card_tv);
        // Same header as the other dialogs: business-card label plus the owner's name.
        this.send_people_card_tv.setText(this.getResources().getString(R.string.msg_constant_BusinessCard) + "  " + this.cardUsrInfo.getName());
        this.cancel_tv = (TextView) inflate.findViewById(R.id.cancel_tv);
        this.people_ll = (LinearLayout) inflate.findViewById(R.id.people_ll);
        this.send_tv = (TextView) inflate.findViewById(R.id.send_tv);
        this.multi_ll.setVisibility(View.VISIBLE);
        this.people_ll.setVisibility(View.GONE);
        this.team_ll.setVisibility(View.GONE);
        this.cancel_tv.setOnClickListener(this);
        this.send_tv.setOnClickListener(this);
        this.clear_img = (ImageView) inflate.findViewById(R.id.clear_img);
        this.clear_img.setOnClickListener(this);
        this.leave_et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    SendCardToPeopleActivity.this.clear_img.setVisibility(View.VISIBLE);
                } else {
                    SendCardToPeopleActivity.this.clear_img.setVisibility(View.GONE);
                }

            }
        });
        // The grid shows the shared selection list itself, as returned by getSelectedContacts.
        this.searchScontacts = this.newContactBusinessCardAdapter.getSelectedContacts();
        this.dialogGvAdapter = new DialogSearchGvAdapter(this, this.searchScontacts);
        this.dialog_gv.setAdapter(this.dialogGvAdapter);
        this.dialog = new Dialog(this);
        this.dialog.setContentView(inflate);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (this.dialog != null && !this.dialog.isShowing() && !this.isFinishing()) {
            this.dialog.show();
        }

    }

    /**
     * Builds the confirmation dialog for one recent row tapped in single mode. P2P and None
     * sessions fill the person section, team sessions the team section; any other session type
     * leaves both sections as inflated.
     */
    private void showEditDialog(RecentContact recentContact) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.card_dialog, (ViewGroup) null);
        this.receive_name_tv = (TextView) inflate.findViewById(R.id.receive_name_tv);
        this.officer_tv = (TextView) inflate.findViewById(R.id.officer_tv);
        this.team_ll = (LinearLayout) inflate.findViewById(R.id.team_ll);
        this.people_ll = (LinearLayout) inflate.findViewById(R.id.people_ll);
        this.multi_ll = (LinearLayout) inflate.findViewById(R.id.multi_ll);
        this.multi_ll.setVisibility(View.GONE);
        this.team_avatar_img = (HeadImageView) inflate.findViewById(R.id.team_avatar_img);
        this.person_avatar_img = (HeadImageView) inflate.findViewById(R.id.person_avatar_img);
        this.team_name_tv = (TextView) inflate.findViewById(R.id.team_name_tv);
        this.hospital_name_tv = (TextView) inflate.findViewById(R.id.hospital_name_tv);
        this.department_tv = (TextView) inflate.findViewById(R.id.department_tv);
        this.send_people_card_tv = (TextView) inflate.findViewById(R.id.send_people_card_tv);
        this.send_people_card_tv.setText(this.getResources().getString(R.string.msg_constant_BusinessCard) + "  " + this.cardUsrInfo.getName());
        this.leave_et = (EditText) inflate.findViewById(R.id.leave_et);
        this.cancel_tv = (TextView) inflate.findViewById(R.id.cancel_tv);
        this.send_tv = (TextView) inflate.findViewById(R.id.send_tv);
        this.cancel_tv.setOnClickListener(this);
        this.send_tv.setOnClickListener(this);
        this.clear_img = (ImageView) inflate.findViewById(R.id.clear_img);
        this.clear_img.setOnClickListener(this);
        this.leave_et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    SendCardToPeopleActivity.this.clear_img.setVisibility(View.VISIBLE);
                } else {
                    SendCardToPeopleActivity.this.clear_img.setVisibility(View.GONE);
                }

            }
        });
        // Reuses the shared dialog when one exists, like showMultiDialog.
        if (this.dialog == null) {
            this.dialog = new Dialog(this);
        }

        if (recentContact.getSessionType() != SessionTypeEnum.P2P && recentContact.getSessionType() != SessionTypeEnum.None) {
            if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                this.team_ll.setVisibility(View.VISIBLE);
                this.people_ll.setVisibility(View.GONE);
                Team team = TeamDataCache.getInstance().getTeamById(recentContact.getContactId());
                this.team_avatar_img.loadTeamIconByTeam(team);
                // At code 1 the team title comes from UserInfoHelper; otherwise the English name
                // from the extension JSON is tried first.
                if (this.setLanguageLocaleStr == 1) {
                    this.team_name_tv.setText(UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType()));
                } else {
                    String teamNameEn;
                    if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                        try {
                            teamNameEn = team.getExtServer();
                            JSONObject jsonObject = new JSONObject(teamNameEn);
                            teamNameEn = jsonObject.optString("tname_en");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            teamNameEn = "";
                        }
                    } else {
                        teamNameEn = "";
                    }

                    if (!TextUtils.isEmpty(teamNameEn)) {
                        this.team_name_tv.setText(teamNameEn);
                    } else {
                        this.team_name_tv.setText(team != null ? team.getName() : UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType()));
                    }
                }
            }
        } else {
            this.team_ll.setVisibility(View.GONE);
            this.people_ll.setVisibility(View.VISIBLE);
            // The person section reads the cached user's extension map by contact id; each English
            // field falls back to its plain field when empty.
            NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(recentContact.getContactId());
            Map extensionMap = userInfo.getExtensionMap();
            this.person_avatar_img.loadBuddyAvatar(recentContact.getContactId());
            this.receive_name_tv.setText(UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType()));
            if (extensionMap != null) {
                if (this.setLanguageLocaleStr == 1) {
                    this.officer_tv.setText("" + extensionMap.get("officer"));
                    this.department_tv.setText("" + extensionMap.get("departmentname"));
                    this.hospital_name_tv.setText("" + extensionMap.get("hospitalname"));
                } else {
                    String officer_en = StringUtils.checkEmpty(extensionMap.get("officer_en"));
                    String departmentname_en = StringUtils.checkEmpty(extensionMap.get("departmentname_en"));
                    String hospitalname_en = StringUtils.checkEmpty(extensionMap.get("hospitalname_en"));
                    if (TextUtils.isEmpty(officer_en)) {
                        officer_en = "" + extensionMap.get("officer");
                    }

                    if (TextUtils.isEmpty(departmentname_en)) {
                        departmentname_en = "" + extensionMap.get("departmentname");
                    }

                    if (TextUtils.isEmpty(hospitalname_en)) {
                        hospitalname_en = "" + extensionMap.get("hospitalname");
                    }

                    this.officer_tv.setText(officer_en);
                    this.department_tv.setText(departmentname_en);
                    this.hospital_name_tv.setText(hospitalname_en);
                }
            }
        }

        this.dialog.setContentView(inflate);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (this.dialog != null && !this.dialog.isShowing() && !this.isFinishing()) {
            Log.e("click", "show--------------");
            this.dialog.show();
        }

    }

    /**
     * Only RESULT_OK, for the SEND_RESULT request, closes this screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == this.SEND_RESULT) {
            this.finish();
        }

    }

    /**
     * Handles a tap on a recent row. In single mode it records the row and opens its dialog; in
     * multi mode it toggles the row in or out of the shared selection.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.isSingle) {
            this.selectRecentContact = this.loadedRecents.get(position);
            this.showEditDialog(this.selectRecentContact);
        } else {
            // The count is read before adding, and a pick is refused only when it is above 10.
            // With 10 picks an 11th is accepted; with 11 the tip dialog appears and nothing
            // changes.
            this.count = this.newContactBusinessCardAdapter.getCount();
            this.selectRecentContact = this.loadedRecents.get(position);
            int count = this.selectData.get(position).intValue();
            if (count == 0) {
                if (this.count > 10) {
                    this.showTipsDialog();
                } else {
                    this.selectData.set(position, 1);
                    // The new Data wraps the session with flag 1, and the row's flag is set to
                    // match.
                    Data selectData = new Data(this.selectRecentContact, 1);
                    this.newContactBusinessCardAdapter.addContact(selectData);
                }
            } else if (count == 1) {
                // A selected row is cleared and the adapter is asked to remove the entry for this
                // session.
                this.selectData.set(position, 0);
                Data selectData = new Data(this.selectRecentContact, 0);
                this.newContactBusinessCardAdapter.removeContact(selectData);
            }

            // After either change the grid is resized, the count and button refreshed and the list
            // redrawn with the new flags.
            this.notifySelectAreaDataSetChanged();
            this.count = this.newContactBusinessCardAdapter.getCount();
            this.btnSelect.setEnabled(this.count <= 1 ? false : true);
            this.btnSelect.setText(R.string.queding_ok);
            this.adapter.refreshDataforSendCard(this.loadedRecents, this.isSingle, this.selectData);
        }

    }

    /**
     * Shows the over-limit tip: an alert with the more_choose message, one positive button with no
     * listener, a minimum height of 130dp and the background dimmed to 0.6.
     */
    private void showTipsDialog() {
        UIAlertDialog.DividerIOSBuilder builder = new UIAlertDialog.DividerIOSBuilder(this);
        builder.setMinHeight(ScreenUtil.dip2px(130.0F)).setMessage(R.string.more_choose).setPositiveButton(R.string.i_know, null).setPositiveButtonTextColorResource(R.color.blue_redpacket).create().setDimAmount(0.6F).show();
    }

    /**
     * Handles a tap on a search row. The row is always stored in selectSearchData; single mode
     * opens its dialog, multi mode toggles it in the shared selection.
     */
    public void onItemSelect(int position) {
        Data contact = (Data) this.myAdapter.getItem(position);
        this.selectSearchData = contact;
        Log.e("item", "        pos=" + position);
        if (this.isSearchSingle) {
            this.showSearchEditDialog(contact);
        } else {
            // Membership is checked by id: UserInfo against UserInfo by account, TeamContact
            // against TeamContact by contact id, and a selected RecentContact against the row's
            // account or team id. For example, a recent session "c" picked in the list matches
            // friend row "c".
            List contacts = this.newContactBusinessCardAdapter.getSelectedContacts();
            boolean contains = false;
            if (contacts != null && contacts.size() > 0) {
                for (int i = 0; i < contacts.size(); ++i) {
                    Data data = (Data) contacts.get(i);
                    if (data.getData() instanceof UserInfo) {
                        if (contact.getData() instanceof UserInfo && ((UserInfo) contact.getData()).getAccount().equals(((UserInfo) data.getData()).getAccount())) {
                            contains = true;
                        }
                    } else if (data.getData() instanceof TeamContact) {
                        if (contact.getData() instanceof TeamContact && ((TeamContact) contact.getData()).getContactId().equals(((TeamContact) data.getData()).getContactId())) {
                            contains = true;
                        }
                    } else if (data.getData() instanceof RecentContact && ((RecentContact) data.getData()).getContactId().equals(contact.getData() instanceof UserInfo ? ((UserInfo) contact.getData()).getAccount() : (contact.getData() instanceof TeamContact ? ((TeamContact) contact.getData()).getContactId() : ""))) {
                        contains = true;
                    }
                }
            }

            // A match is removed; otherwise the same limit as the recent list applies, and the
            // early return leaves isSelect unchanged when the tip is shown.
            this.count = this.newContactBusinessCardAdapter.getCount();
            if (contains) {
                this.newContactBusinessCardAdapter.removeContact(contact);
            } else {
                if (this.count > 10) {
                    this.showTipsDialog();
                    return;
                }

                this.newContactBusinessCardAdapter.addContact(contact);
            }

            // The row's own flag is flipped after the selection changes, so the redrawn list
            // matches the grid.
            if (contact.getIsSelect() == 0) {
                contact.setIsSelect(1);
            } else {
                contact.setIsSelect(0);
            }

            this.count = this.newContactBusinessCardAdapter.getCount();
            this.btnSelect.setEnabled(this.count <= 1 ? false : true);
            this.btnSelect.setText(R.string.queding_ok);
            this.notifySelectAreaDataSetChanged();
            this.myAdapter.refreshData(this.typeList, this.isSearchSingle);
        }

    }

    /**
     * Builds the confirmation dialog for one search row in single mode, always with a new Dialog.
     * A UserInfo fills the person section with its own name and cached extension fields; a
     * TeamContact fills the team section with the cached team's icon and name.
     */
    private void showSearchEditDialog(Data contact) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.card_dialog, (ViewGroup) null);
        this.receive_name_tv = (TextView) inflate.findViewById(R.id.receive_name_tv);
        this.officer_tv = (TextView) inflate.findViewById(R.id.officer_tv);
        this.multi_ll = (LinearLayout) inflate.findViewById(R.id.multi_ll);
        this.multi_ll.setVisibility(View.GONE);
        this.team_ll = (LinearLayout) inflate.findViewById(R.id.team_ll);
        this.people_ll = (LinearLayout) inflate.findViewById(R.id.people_ll);
        this.team_avatar_img = (HeadImageView) inflate.findViewById(R.id.team_avatar_img);
        this.person_avatar_img = (HeadImageView) inflate.findViewById(R.id.person_avatar_img);
        this.team_name_tv = (TextView) inflate.findViewById(R.id.team_name_tv);
        this.hospital_name_tv = (TextView) inflate.findViewById(R.id.hospital_name_tv);
        this.department_tv = (TextView) inflate.findViewById(R.id.department_tv);
        this.send_people_card_tv = (TextView) inflate.findViewById(R.id.send_people_card_tv);
        this.send_people_card_tv.setText(this.getResources().getString(R.string.msg_constant_BusinessCard) + "  " + this.cardUsrInfo.getName());
        this.leave_et = (EditText) inflate.findViewById(R.id.leave_et);
        this.cancel_tv = (TextView) inflate.findViewById(R.id.cancel_tv);
        this.send_tv = (TextView) inflate.findViewById(R.id.send_tv);
        this.cancel_tv.setOnClickListener(this);
        this.send_tv.setOnClickListener(this);
        this.clear_img = (ImageView) inflate.findViewById(R.id.clear_img);
        this.clear_img.setOnClickListener(this);
        this.leave_et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    SendCardToPeopleActivity.this.clear_img.setVisibility(View.VISIBLE);
                } else {
                    SendCardToPeopleActivity.this.clear_img.setVisibility(View.GONE);
                }

            }
        });
        this.dialog = new Dialog(this);
        Team team;
        String teamNameEn;
        if (contact.getData() instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) contact.getData();
            this.team_ll.setVisibility(View.GONE);
            this.people_ll.setVisibility(View.VISIBLE);
            NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(userInfo.getAccount());
            Map extensionMap = nimUserInfo.getExtensionMap();
            this.person_avatar_img.loadBuddyAvatar(userInfo.getAccount());
            // The receiver name comes from the UserInfo itself rather than from UserInfoHelper as
            // in the recent-row dialogs.
            this.receive_name_tv.setText(userInfo.getName());
            if (extensionMap != null) {
                if (this.setLanguageLocaleStr == 1) {
                    this.officer_tv.setText("" + extensionMap.get("officer"));
                    this.department_tv.setText("" + extensionMap.get("departmentname"));
                    this.hospital_name_tv.setText("" + extensionMap.get("hospitalname"));
                } else {
                    String officerEn = StringUtils.checkEmpty(extensionMap.get("officer_en"));
                    String departmentEn = StringUtils.checkEmpty(extensionMap.get("departmentname_en"));
                    String hospitalEn = StringUtils.checkEmpty(extensionMap.get("hospitalname_en"));
                    if (TextUtils.isEmpty(officerEn)) {
                        officerEn = "" + extensionMap.get("officer");
                    }

                    if (TextUtils.isEmpty(departmentEn)) {
                        departmentEn = "" + extensionMap.get("departmentname");
                    }

                    if (TextUtils.isEmpty(hospitalEn)) {
                        hospitalEn = "" + extensionMap.get("hospitalname");
                    }

                    this.officer_tv.setText(officerEn);
                    this.department_tv.setText(departmentEn);
                    this.hospital_name_tv.setText(hospitalEn);
                }
            }
        } else if (contact.getData() instanceof TeamContact) {
            TeamContact teamContact = (TeamContact) contact.getData();
            this.team_ll.setVisibility(View.VISIBLE);
            this.people_ll.setVisibility(View.GONE);
            team = TeamDataCache.getInstance().getTeamById(teamContact.getContactId());
            this.team_avatar_img.loadTeamIconByTeam(team);
            // At code 1 the cached team's name is shown directly; otherwise "tname_en" from the
            // extension JSON is preferred, falling back to the same team name.
            if (this.setLanguageLocaleStr == 1) {
                this.team_name_tv.setText(team.getName());
            } else {
                if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                    try {
                        teamNameEn = team.getExtServer();
                        JSONObject jsonObject = new JSONObject(teamNameEn);
                        teamNameEn = jsonObject.optString("tname_en");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        teamNameEn = "";
                    }
                } else {
                    teamNameEn = "";
                }

                if (!TextUtils.isEmpty(teamNameEn)) {
                    this.team_name_tv.setText(teamNameEn);
                } else {
                    this.team_name_tv.setText(team.getName());
                }
            }
        }

        this.dialog.setContentView(inflate);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (this.dialog != null && !this.dialog.isShowing() && !this.isFinishing()) {
            this.dialog.show();
        }

    }
}
