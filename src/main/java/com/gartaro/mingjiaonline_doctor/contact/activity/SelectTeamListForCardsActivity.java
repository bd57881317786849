/*
 * Lets the user pick one or more teams from the IM SDK's team contacts and send each a business
 * card for the user passed in, optionally followed by a text note. start puts the team kind code
 * and the card owner's NimUserInfo in the intent. onCreate reads them, builds a ContactDataAdapter
 * over a ContactDataProvider for that kind, and wires the list, the search box and the horizontal
 * strip of selected avatars. In single mode a tap on a row opens the card dialog for that team. In
 * multiple mode taps toggle teams in contactSelectedAdapter, and btnSelect opens the dialog for
 * the whole selection. The dialog's send button calls SendCard, which branches on isSingle, posts
 * the messages and finishes, while a TeamDataCache observer registered in onCreate and dropped in
 * onDestroy reloads the list when teams change.
 */
package com.gartaro.mingjiaonline_doctor.contact.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

import com.aries.ui.widget.alert.UIAlertDialog;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact.core.viewholder.TeamContactForBunissCardHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAvatarAdapter;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.adapter.DialogGvAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群列表
 */
public class SelectTeamListForCardsActivity extends UI implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra key shared by start and onCreate for the team kind code.
     */
    private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";
    private ImageView back_img;
    private EditText search_et;
    private EditText leave_et;
    private ContactDataAdapter adapter;
    private ListView lvContacts;
    /**
     * Team kind code from the intent; it picks the toolbar title, the provider's data set and the
     * team type that is counted.
     */
    private int itemType;
    /**
     * Owner of the card being sent, read once in onCreate; both dialogs show its name and SendCard
     * copies its name, avatar, account and extension map into every attachment.
     */
    private NimUserInfo cardUsrInfo;
    /**
     * Row tapped most recently, set on every tap in onItemClick; in single mode SendCard sends to
     * this row's contact id.
     */
    private ContactItem selectContactInfo;
    /**
     * This field and the view fields below it up to team_avatar_img, plus leave_et, cancel_tv,
     * send_tv and clear_img, point at views of the card_dialog layout inflated most recently. Each
     * dialog call finds them again, so SendCard and clear_img act on the dialog that is open.
     */
    private LinearLayout team_ll;
    private LinearLayout multi_ll;
    private RelativeLayout bottomPanel;
    private LinearLayout no_team_linear;
    private TextView team_name_tv;
    private HeadImageView team_avatar_img;
    /**
     * Created on first use and then reused; each show call replaces its content view with a newly
     * inflated layout.
     */
    private Dialog dialog;
    private TextView cancel_tv;
    private TextView send_tv;
    private ImageView clear_img;
    private HorizontalScrollView scrollViewSelected;
    private GridView imageSelectedGridView;
    /**
     * Holds the teams picked in multiple mode; its count sets the strip's width and columns and
     * decides whether btnSelect is enabled.
     */
    private ContactSelectAvatarAdapter contactSelectedAdapter;
    /**
     * List of selected contacts taken in showMultiDialog; the multiple-mode branch of SendCard
     * iterates it.
     */
    private List<IContact> Scontacts;
    private Button btnSelect;
    private DialogGvAdapter dialogGvAdapter;
    private GridView dialog_gv;
    private TextView choice_tv;
    private TextView send_people_card_tv;
    /**
     * True while a tap opens the dialog straight away, false while taps build a selection; only
     * the choice_tv click flips it.
     */
    private boolean isSingle = true;
    /**
     * Display-language code; showMultiDialog shows the plain display name only when this equals 1
     * and otherwise tries the team's English name.
     */
    private int setLanguageLocaleStr;  //获取当前语言
    private Intent intent;

    /**
     * Opens the activity with the team kind code and the card owner; the NimUserInfo travels as a
     * Serializable extra, which matches the getSerializableExtra read in onCreate.
     */
    public static final void start(Context context, int itemType, NimUserInfo cardUsrInfo) {
        Intent intent = new Intent();
        intent.setClass(context, SelectTeamListForCardsActivity.class);
        intent.putExtra(EXTRA_DATA_ITEM_TYPES, itemType);
        intent.putExtra("cardUsrInfo", cardUsrInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        // 131074: advanced teams, 131073: normal teams
        itemType = intent.getIntExtra(EXTRA_DATA_ITEM_TYPES, 131074);
        // Read only here; every dialog and SendCard use this object later.
        cardUsrInfo = (NimUserInfo) intent.getSerializableExtra("cardUsrInfo");
        setContentView(R.layout.group_list_activity_send_cards);
        CommonUtils.setLightStatusIcon(SelectTeamListForCardsActivity.this);
        choice_tv = (TextView) findViewById(R.id.choice_tv);
        ToolBarOptions options = new ToolBarOptions();
        // The advanced-team title is used only when the code equals 131074; any other value,
        // 131073 included, gets the normal-team title.
        options.titleId = itemType == 131074 ? R.string.advanced_team : R.string.normal_team;
        setToolBar(R.id.toolbar, options);
        no_team_linear = (LinearLayout) findViewById(R.id.no_team_linear);
        lvContacts = (ListView) findViewById(R.id.group_list);
        back_img = (ImageView) findViewById(R.id.back_img);
        search_et = (EditText) findViewById(R.id.et_search_input);
        btnSelect = (Button) findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(this);
        bottomPanel = (RelativeLayout) findViewById(R.id.rlCtrl);
        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);
        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        contactSelectedAdapter = new ContactSelectAvatarAdapter(this);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        // Sizes the selection strip to the empty selection, which gives zero width, before any
        // tap.
        this.notifySelectAreaDataSetChanged();
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on positions that hold no contact do nothing.
                if (contactSelectedAdapter.getItem(position) == null) {
                    return;
                }
                // Tapping an avatar in the strip takes that team out of the selection. The loop
                // then finds list rows with the same contact id and flips their needAdd flag, so
                // the row's mark follows the removal.
                IContact sContactItem = contactSelectedAdapter.remove(position);
                for (int i = 0; i < adapter.getCount(); i++) {
                    ContactItem item = (ContactItem) adapter.getItem(i);
                    if (TextUtils.equals(sContactItem.getContactId(), item.getContact().getContactId())) {
                        if (item.isNeedAdd()) {
                            item.setNeedAdd(false);
                        } else {
                            item.setNeedAdd(true);
                        }
                    }
                }
                int contactSelectedAdapterCount = contactSelectedAdapter.getCount();
                // Enabled only when more than one team is selected: with 1 it stays disabled, with
                // 2 it is enabled.
                btnSelect.setEnabled(contactSelectedAdapterCount > 1 ? true : false);
                btnSelect.setText(R.string.queding_ok);
                notifySelectAreaDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });
        back_img.setOnClickListener(this);
        choice_tv.setOnClickListener(this);
        // Puts every team row under the single "?" group defined in GroupStrategy.
        ContactGroupStrategy groupStrategy = new GroupStrategy();

        ContactDataProvider contactsDataProvider = new ContactDataProvider(itemType);

        // Anonymous adapter: onNonDataItems adds no extra rows, and onPostLoad runs after each
        // load or query to swap the empty placeholder and restore the row marks.
        adapter = new ContactDataAdapter(this, groupStrategy, contactsDataProvider, false) {
            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPreReady() {
            }

            @Override
            protected void onPostLoad(boolean empty, String query, boolean all) {
                // When a load or query returns nothing, the placeholder replaces the list.
                if (empty) {
                    no_team_linear.setVisibility(View.VISIBLE);
                    lvContacts.setVisibility(View.GONE);
                } else {
                    no_team_linear.setVisibility(View.GONE);
                    lvContacts.setVisibility(View.VISIBLE);
                }
                // A reload rebuilds the rows, so marks are set again from the selection: each team
                // row (type 2) is compared by contact id with every selected contact. Rows of
                // other types keep a null id and are skipped by the type checks.
                List<IContact> sContactItems = contactSelectedAdapter.getSelectedContacts();
                if (sContactItems != null && sContactItems.size() > 0) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem item = (AbsContactItem) adapter.getItem(i);
                        String contactItem = null;
                        if (item.getItemType() == 2) {
                            contactItem = ((ContactItem) item).getContact().getContactId();
                        }
                        boolean has = false;
                        for (int j = 0; j < sContactItems.size(); j++) {
                            // The selected id is the receiver of equals, so a null contactItem
                            // from a label row just compares false.
                            if (sContactItems.get(j).getContactId().equals(contactItem)) {
                                has = true;
                            }
                        }

                        if (item.getItemType() == 2) {
                            if (has) {
                                ((ContactItem) item).setNeedAdd(true);
                            } else {
                                ((ContactItem) item).setNeedAdd(false);
                            }
                        }
                    }
                } else {
                    // With nothing selected, every team row is unmarked.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem item = (AbsContactItem) adapter.getItem(i);

                        if (item.getItemType() == 2) {
                            ((ContactItem) item).setNeedAdd(false);
                        }
                    }
                }
                // Passes the current mode to the adapter so the rows are drawn in single or
                // multiple style after each load.
                adapter.setSingle(isSingle);
                adapter.notifyDataSetChanged();
            }

        };

        // required
        adapter.addViewHolder(-1, LabelHolder.class);
        // Type 2 is the team row type that the getItemType checks elsewhere test for; -1 is the
        // label row type.
        adapter.addViewHolder(2, TeamContactForBunissCardHolder.class);

        lvContacts.setAdapter(adapter);
        lvContacts.setOnItemClickListener(this);
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change in scroll state hides the soft keyboard.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // The count is used only for the toast below; only an empty normal-team list gets a toast,
        // and an empty advanced-team list shows just the placeholder from onPostLoad.
        final int teamCount = NIMClient.getService(TeamService.class).queryTeamCountByTypeBlock(itemType == 131074 ? TeamTypeEnum.Advanced : TeamTypeEnum.Normal);
        if (teamCount == 0 && itemType == 131073) {
            CommonUtils.showToast(this, getString(R.string.no_normal_team));
        }

        // Starts the first load; the rows arrive through onPostLoad.
        adapter.load(true);
        // search box
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text passes a null TextQuery so all teams are listed again; any other text
                // filters by that string.
                if (TextUtils.isEmpty(s)) {
                    adapter.query((TextQuery) null);
                } else {
                    adapter.query(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Paired with the unregister call in onDestroy, so the observer's reloads are tied to this
        // activity's lifetime.
        registerTeamUpdateObserver(true);
    }

    private void notifySelectAreaDataSetChanged() {
        // Each cell is 46 dp in pixels. The grid gets width cell × count, height one cell and one
        // column per contact, so it stays in a single row; at density 2.0 with 3 selected, a cell
        // is 92 px and the width 276 px.
        int gridViewCellSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, this.getResources().getDisplayMetrics()));
        android.view.ViewGroup.LayoutParams selectVideoIntoGrailLayoutParams = imageSelectedGridView.getLayoutParams();
        selectVideoIntoGrailLayoutParams.width = gridViewCellSize * contactSelectedAdapter.getCount();
        selectVideoIntoGrailLayoutParams.height = gridViewCellSize;
        imageSelectedGridView.setLayoutParams(selectVideoIntoGrailLayoutParams);
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        try {
            final int x = selectVideoIntoGrailLayoutParams.width;
            final int y = selectVideoIntoGrailLayoutParams.height;
            // The scroll is posted so it runs after the new layout params are applied; x is the
            // full grid width, so the scroll view stops at its right end and the newest avatar is
            // in view.
            new Handler().post(new Runnable() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops team change callbacks from reloading the adapter of a destroyed activity.
        registerTeamUpdateObserver(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectContactInfo is set before the type check, so any tapped row becomes the target for
        // a single-mode send.
        ContactItem item = (ContactItem) adapter.getItem(position);
        selectContactInfo = item;
        if (item.getItemType() == 2) {
            // Single mode sends to one team, so the dialog opens at once for the tapped row.
            if (isSingle) {
                showEditDialog(item);
            } else {
                int contactSelectedAdapterCount = contactSelectedAdapter.getCount();
                // Multiple mode: a tap on a marked row removes that team, and a tap on an unmarked
                // row adds it.
                if (item.isNeedAdd()) {
                    item.setNeedAdd(false);
                    contactSelectedAdapter.removeContact(item.getContact());
                } else {
                    // The check uses the count taken before adding, so a tap with 10 selected
                    // still adds an eleventh, and only a tap with 11 or more selected shows the
                    // tip and changes nothing.
                    if (contactSelectedAdapterCount > 10) {//长度超过10
                        showTipsDialog();
                        return;
                    }
                    item.setNeedAdd(true);
                    contactSelectedAdapter.addContact(item.getContact());
                }
                // The count is read again after the change so the button state matches the new
                // selection.
                contactSelectedAdapterCount = contactSelectedAdapter.getCount();
                btnSelect.setEnabled(contactSelectedAdapterCount > 1 ? true : false);
                btnSelect.setText(R.string.queding_ok);
                notifySelectAreaDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The tip dialog has one button whose null listener only closes it.
     */
    private void showTipsDialog() {
        new UIAlertDialog.DividerIOSBuilder(this)
                .setMinHeight(ScreenUtil.dip2px(130))
                .setMessage(getResources().getString(R.string.more_choose))
                .setPositiveButton(getResources().getString(R.string.i_know), null)
                .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                .create()
                .setDimAmount(0.6f)
                .show();
    }

    /**
     * Single-mode dialog: inflates a fresh card_dialog, shows the one-team panel with the tapped
     * team's icon and display name, hides the multi grid and routes cancel, send and clear back to
     * onClick.
     */
    private void showEditDialog(ContactItem item) {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        team_ll = (LinearLayout) dialog_view.findViewById(R.id.team_ll);
        multi_ll = (LinearLayout) dialog_view.findViewById(R.id.multi_ll);
        send_people_card_tv = (TextView) dialog_view.findViewById(R.id.send_people_card_tv);
        send_people_card_tv.setText(getResources().getString(R.string.msg_constant_BusinessCard) + "  " + cardUsrInfo.getName());
        team_name_tv = (TextView) dialog_view.findViewById(R.id.team_name_tv);
        team_avatar_img = (HeadImageView) dialog_view.findViewById(R.id.team_avatar_img);
        IContact sContactItems = item.getContact();
        // Looks up the team in TeamDataCache by the row's contact id and hands the result as is to
        // the icon loader.
        Team team = TeamDataCache.getInstance().getTeamById(item.getContact().getContactId());
        team_avatar_img.loadTeamIconByTeam(team);
        team_name_tv.setText(sContactItems.getDisplayName());
        multi_ll.setVisibility(View.GONE);
        team_ll.setVisibility(View.VISIBLE);
        leave_et = (EditText) dialog_view.findViewById(R.id.leave_et);
        cancel_tv = (TextView) dialog_view.findViewById(R.id.cancel_tv);
        send_tv = (TextView) dialog_view.findViewById(R.id.send_tv);
        cancel_tv.setOnClickListener(this);
        send_tv.setOnClickListener(this);
        clear_img = (ImageView) dialog_view.findViewById(R.id.clear_img);
        clear_img.setOnClickListener(this);
        // The clear button is visible only while the note has text.
        leave_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clear_img.setVisibility(View.VISIBLE);
                } else {
                    clear_img.setVisibility(View.GONE);
                }
            }
        });
        // Only the first call creates the Dialog; later calls reuse it and replace its content.
        if (dialog == null) {
            dialog = new Dialog(this);
        }
        dialog.setContentView(dialog_view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Shows only when not already showing and while the activity is not finishing.
        if (dialog != null && !dialog.isShowing() && !this.isFinishing())
            dialog.show();
    }

    /**
     * Any team update or removal reloads the whole list, and onPostLoad then marks again the rows
     * that are still selected.
     */
    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {

        @Override
        public void onUpdateTeams(List<Team> teams) {
            adapter.load(true);
        }

        @Override
        public void onRemoveTeam(Team team) {
            adapter.load(true);
        }
    };

    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
        }
    }

    /**
     * One group keyed "?" with order 0 and an empty label; belongs returns null for rows that are
     * not teams, so only team rows join it.
     */
    private static class GroupStrategy extends ContactGroupStrategy {
        GroupStrategy() {
            add("?", 0, "");// first letter
        }

        @Override
        public String belongs(AbsContactItem item) {
            if (item.getItemType() != 2) {
                return null;
            }
            return "?";
        }
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the activity's own views and from the buttons of whichever dialog is
        // open.
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.cancel_tv:
                if (dialog != null && dialog.isShowing() && !this.isFinishing()) {
                    dialog.dismiss();
                    break;
                }
                break;
            // Closes the dialog before sending, because SendCard finishes the activity.
            case R.id.send_tv:
                if (dialog != null && dialog.isShowing() && !this.isFinishing()) {
                    dialog.dismiss();
                }
                // SendCard runs whether or not the dialog was showing.
                SendCard();
                break;
            case R.id.btnSelect:
                showMultiDialog();
                break;
            case R.id.clear_img:
                // Clearing the note fires the watcher, which hides clear_img again.
                leave_et.getText().clear();
                break;
            case R.id.choice_tv://单选改为多选 多选改为单选 清空原数据
                // Going to multiple mode only shows the bottom panel. Going back to single mode
                // clears the selection, sets the button state, shrinks the strip, unmarks every
                // team row and hides the panel.
                if (isSingle) {
                    choice_tv.setText(R.string.single_choice);
                    bottomPanel.setVisibility(View.VISIBLE);
                } else {
                    choice_tv.setText(R.string.multiple_selection);
                    // The list returned by the selection adapter is cleared in place, and the next
                    // count is read from that adapter.
                    contactSelectedAdapter.getSelectedContacts().clear();
                    int contactSelectedAdapterCount = contactSelectedAdapter.getCount();
                    btnSelect.setEnabled(contactSelectedAdapterCount > 1);
                    btnSelect.setText(R.string.queding_ok);
                    notifySelectAreaDataSetChanged();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem item = (AbsContactItem) adapter.getItem(i);

                        if (item.getItemType() == 2) {
                            ((ContactItem) item).setNeedAdd(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    bottomPanel.setVisibility(View.GONE);
                }
                // Flipped after the branch, so the branch above tests the mode being left.
                isSingle = !isSingle;
                adapter.setSingle(isSingle);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Multiple-mode dialog from the same layout. With more than one team selected it fills the
     * dialog grid through DialogGvAdapter; otherwise it shows the first selected team's icon and
     * name. Scontacts keeps the selection for SendCard.
     */
    private void showMultiDialog() {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        multi_ll = (LinearLayout) dialog_view.findViewById(R.id.multi_ll);
        dialog_gv = (GridView) dialog_view.findViewById(R.id.dialog_gv);
        team_avatar_img = (HeadImageView) dialog_view.findViewById(R.id.team_avatar_img);
        team_name_tv = (TextView) dialog_view.findViewById(R.id.team_name_tv);
        team_ll = (LinearLayout) dialog_view.findViewById(R.id.team_ll);
        leave_et = (EditText) dialog_view.findViewById(R.id.leave_et);
        send_people_card_tv = (TextView) dialog_view.findViewById(R.id.send_people_card_tv);
        send_people_card_tv.setText(getResources().getString(R.string.msg_constant_BusinessCard) + "  " + cardUsrInfo.getName());
        cancel_tv = (TextView) dialog_view.findViewById(R.id.cancel_tv);
        send_tv = (TextView) dialog_view.findViewById(R.id.send_tv);
        multi_ll.setVisibility(View.VISIBLE);
        team_ll.setVisibility(View.GONE);
        // 设置取消或发送点击监听
        cancel_tv.setOnClickListener(this);
        send_tv.setOnClickListener(this);
        clear_img = (ImageView) dialog_view.findViewById(R.id.clear_img);
        clear_img.setOnClickListener(this);
        leave_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clear_img.setVisibility(View.VISIBLE);
                } else {
                    clear_img.setVisibility(View.GONE);
                }
            }
        });
        // Scontacts is assigned only here, so the multiple-mode branch of SendCard depends on this
        // method having run first.
        Scontacts = contactSelectedAdapter.getSelectedContacts();
        if (Scontacts.size() > 1) {//多个item
            multi_ll.setVisibility(View.VISIBLE);
            team_ll.setVisibility(View.GONE);
            dialogGvAdapter = new DialogGvAdapter(this, Scontacts);
            dialog_gv.setAdapter(dialogGvAdapter);
        } else {
            multi_ll.setVisibility(View.GONE);
            team_ll.setVisibility(View.VISIBLE);
            IContact sContactItems = Scontacts.get(0);
            Team team = TeamDataCache.getInstance().getTeamById(sContactItems.getContactId());
            team_avatar_img.loadTeamIconByTeam(team);
            // Language 1 shows the contact's display name. Other languages read tname_en from the
            // team's server extension JSON. For example, an extension {"tname_en":"Cardiology"}
            // shows Cardiology, while a missing extension or key leaves the text empty and the
            // team's own name is shown.
            if (setLanguageLocaleStr == 1) {
                team_name_tv.setText(sContactItems.getDisplayName());
            } else {
                String extension_tname_en = "";
                if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                    String findDoctor_kftt = null;
                    findDoctor_kftt = team.getExtServer();
                    try {
                        JSONObject jsonObject_kfzt = new JSONObject(findDoctor_kftt);
                        // optString returns an empty string when the key is absent, which sends
                        // the code to the fallback below.
                        extension_tname_en = jsonObject_kfzt.optString("tname_en");
                    } catch (JSONException e) {
                        // Unparsable JSON also leaves extension_tname_en empty, so the team's own
                        // name is shown.
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(extension_tname_en)) {
                    team_name_tv.setText(extension_tname_en);
                } else {
                    team_name_tv.setText(team.getName());
                }
            }
        }
        if (dialog == null) {
            dialog = new Dialog(this);
        }
        dialog.setContentView(dialog_view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (dialog != null && !dialog.isShowing() && !this.isFinishing())
            dialog.show();
    }

    /**
     * Reads the note from the dialog's leave_et and picks the targets by mode. Attachment fields
     * come from the card owner's extension map, and string concatenation turns any missing key
     * into the text "null".
     */
    private void SendCard() {
        String leave = leave_et.getText().toString();
        if (isSingle) {
            BusinessCardAttachment attachment = new BusinessCardAttachment();
            Map map = cardUsrInfo.getExtensionMap();
            attachment.setDeparment("" + map.get("departmentname"));
            attachment.setDeparment_en("" + map.get("departmentname_en"));
            attachment.setName(cardUsrInfo.getName());
            attachment.setHospital("" + map.get("hospitalname"));
            attachment.setHospital_en("" + map.get("hospitalname_en"));
            attachment.setAvatar(cardUsrInfo.getAvatar());
            attachment.setOffice("" + map.get("officer"));
            attachment.setOffice_en("" + map.get("officer_en"));
            attachment.setAccountid(cardUsrInfo.getAccount());
            // The card goes out as a custom team message with a fixed text body. The note, if any,
            // follows as a separate text message to the same team.
            IMMessage msg = MessageBuilder.createCustomMessage(selectContactInfo.getContact().getContactId(), SessionTypeEnum.Team, "名片消息", attachment);
            NIMClient.getService(MsgService.class).sendMessage(msg, false);
            if (!TextUtils.isEmpty(leave)) {
                IMMessage msg2 = MessageBuilder.createTextMessage(selectContactInfo.getContact().getContactId(), SessionTypeEnum.Team, leave);
                NIMClient.getService(MsgService.class).sendMessage(msg2, false);
            }
            // The toast appears as soon as the messages are handed to the SDK.
            CommonUtils.showToast(this, getResources().getString(R.string.has_send));
            // The activity closes right after queuing the messages,
            // without waiting for a send result.
            setResult(RESULT_OK);
            finish();
        } else {
            // Multiple mode sends one card, plus the note when it has text, to each selected team
            // in list order; 3 teams with a note give 6 messages.
            for (int i = 0; i < Scontacts.size(); i++) {
                BusinessCardAttachment attachment = new BusinessCardAttachment();
                Map map = cardUsrInfo.getExtensionMap();
                attachment.setDeparment("" + map.get("departmentname"));
                attachment.setDeparment_en("" + map.get("departmentname_en"));
                attachment.setName(cardUsrInfo.getName());
                attachment.setHospital("" + map.get("hospitalname"));
                attachment.setHospital_en("" + map.get("hospitalname_en"));
                attachment.setAvatar(cardUsrInfo.getAvatar());
                attachment.setOffice("" + map.get("officer"));
                attachment.setOffice_en("" + map.get("officer_en"));
                attachment.setAccountid(cardUsrInfo.getAccount());
                IMMessage msg = MessageBuilder.createCustomMessage(Scontacts.get(i).getContactId(), SessionTypeEnum.Team, "名片消息", attachment);
                NIMClient.getService(MsgService.class).sendMessage(msg, false);
                if (!TextUtils.isEmpty(leave)) {
                    IMMessage msg2 = MessageBuilder.createTextMessage(Scontacts.get(i).getContactId(), SessionTypeEnum.Team, leave);
                    NIMClient.getService(MsgService.class).sendMessage(msg2, false);
                }
            }
            // Same toast, result and finish as in single mode, after the loop has queued every
            // message.
            CommonUtils.showToast(this, getResources().getString(R.string.has_send));
            setResult(RESULT_OK);
            finish();
        }
    }
}
