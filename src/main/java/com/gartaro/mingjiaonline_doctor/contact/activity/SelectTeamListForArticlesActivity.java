/*
 * Lists the user's teams of one kind (advanced or normal, chosen by an int item type from the
 * launching intent) and shares an article with a team the user picks. The list comes from a
 * ContactDataAdapter fed by a ContactDataProvider and is filtered live from the search box.
 * Tapping a team row stores it in selectContactInfo and opens a reusable confirm dialog;
 * confirming builds an ArticleAttachment from intent extras, sends it as a custom team message,
 * posts it on EventBus, sets RESULT_OK and finishes. A team-cache observer, registered in onCreate
 * and unregistered in onDestroy, reloads the list whenever teams change.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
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
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享文章
 */
public class SelectTeamListForArticlesActivity extends UI implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent key for the team item type; start() writes the same literal string, so the two must
     * stay equal.
     */
    private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";

    /**
     * Created in onCreate and reused for the whole lifetime: load(true) fills it at start and
     * after every team-cache change, and query() filters it from the search box.
     */
    private ContactDataAdapter adapter;
    private EditText search_et;
    private ListView lvContacts;

    /**
     * Built once in initDialog and only shown or dismissed afterwards, so its two buttons keep the
     * listeners set there.
     */
    private Dialog dialog;
    private View dialogView;
    private TextView cancle_tv, sure_tv;
    private Intent intent;
    private String title;
    private String content;
    private String id;
    private String thumbnail;
    private String url;
    private RelativeLayout bottomPanel;
    private ImageView back_img;
    private HorizontalScrollView scrollViewSelected;
    /**
     * 选中的图片list
     */
    private GridView imageSelectedGridView;
    private ContactSelectAvatarAdapter contactSelectedAdapter;
    private Button btnSelect;
    // 数据
    private int itemType;
    private TextView no_data_tv;
    private LinearLayout no_team_linear;
    /**
     * Last row tapped in the team list; SendCard uses its contact id as the team session id, and
     * btnSelect does nothing while it is still null.
     */
    private ContactItem selectContactInfo;
    private String receiveAccount;
    private TextView send_tv;

    /**
     * Puts only the item type and the user info into the intent; the article extras read in
     * onCreate are not set here, so getStringExtra returns null for each of them when launched
     * through this method.
     */
    public static final void start(Context context, int dataType, NimUserInfo contactInfo) {
        Intent intent = new Intent();
        intent.setClass(context, SelectTeamListForArticlesActivity.class);
        intent.putExtra("EXTRA_DATA_ITEM_TYPES", dataType);
        intent.putExtra("cardUsrInfo", contactInfo);
        context.startActivity(intent);
    }

    /**
     * ***************************************** 生命周期 **********************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extras become the attachment fields in SendCard; any extra missing from the intent
        // is stored as null and sent as-is.
        this.intent = getIntent();
        this.title = intent.getStringExtra(WebviewActivity.TITLE);
        this.id = intent.getStringExtra(WebviewActivity.ID);
        this.thumbnail = intent.getStringExtra(WebviewActivity.THUMBNAIL);
        this.url = intent.getStringExtra(WebviewActivity.URL);
        this.content = intent.getStringExtra(WebviewActivity.CONTENT);
        this.receiveAccount = intent.getStringExtra("receiveAccount");

        // 131074: 高级群, 131073: 普通群
        itemType = intent.getIntExtra(EXTRA_DATA_ITEM_TYPES,
                131074);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.group_list_activity_send_article);
        CommonUtils.setLightStatusIcon(this);

        ToolBarOptions options = new ToolBarOptions();
        // Only 131074 selects the advanced title; any other value, including 131073, gets the
        // normal-team title.
        options.titleId = itemType == 131074
                ? R.string.advanced_team : R.string.normal_team;
        setToolBar(R.id.toolbar, options);

        // 列表控件
        no_data_tv = findViewById(R.id.no_data_tv);
        no_team_linear = findViewById(R.id.no_team_linear);
        lvContacts = findViewById(R.id.group_list);
        back_img = findViewById(R.id.back_img);

        // 收索栏
        search_et = (EditText) findViewById(R.id.et_search_input);
        // Builds the dialog and wires its cancel and confirm buttons to this activity's onClick
        // before any list row can be tapped.
        initDialog();
        btnSelect = findViewById(R.id.btnSelect);

        btnSelect.setOnClickListener(this);
        bottomPanel = (RelativeLayout) findViewById(R.id.rlCtrl);
        scrollViewSelected = findViewById(R.id.contact_select_area);
        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        contactSelectedAdapter = new ContactSelectAvatarAdapter(this);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        // Sizes the avatar grid to the adapter's current count, which is zero at this point,
        // giving a zero-width grid.
        notifySelectAreaDataSetChanged();
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions with no avatar behind them are ignored.
                if (contactSelectedAdapter.getItem(position) == null) {
                    return;
                }

                // Removing an avatar flips needAdd on every list row whose contact id matches it;
                // this is a toggle, so a row that was unmarked becomes marked.
                IContact contact = contactSelectedAdapter.remove(position);
                for (int i = 0; i < adapter.getCount(); i++) {
                    ContactItem item = (ContactItem) adapter.getItem(i);
                    if (TextUtils.equals(contact.getContactId(), item.getContact().getContactId())) {
                        if (item.isNeedAdd()) {
                            item.setNeedAdd(false);
                        } else {
                            item.setNeedAdd(true);
                        }
                    }
                }
                int count = contactSelectedAdapter.getCount();
                // The button is enabled only while more than one avatar remains, e.g. after
                // removing down to one it becomes disabled.
                btnSelect.setEnabled(count > 1);
                btnSelect.setText(R.string.queding_ok);

                notifySelectAreaDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });

        this.back_img.setOnClickListener(this);

        // 构建适配器
        ContactGroupStrategy strategy = new GroupStrategy();
        // The provider is asked for only the one item type taken from the intent.
        ContactDataProvider provider = new ContactDataProvider(new int[]{itemType});
        adapter = new ContactDataAdapter(this, strategy, provider, false) {
            @Override
            protected void onPreReady() {
            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
                // An empty result hides the list and shows the placeholder, whose text depends on
                // whether a search is active: no query gives the no-data text, a query gives the
                // not-found text.
                if (empty) {
                    if (TextUtils.isEmpty(queryText)) {
                        no_data_tv.setText(R.string.no_data_tmp);
                    } else {
                        no_data_tv.setText(R.string.no_find_group);
                    }
                    no_team_linear.setVisibility(View.VISIBLE);
                    lvContacts.setVisibility(View.GONE);
                } else {
                    no_team_linear.setVisibility(View.GONE);
                    lvContacts.setVisibility(View.VISIBLE);
                }

                // After each load the row marks are rebuilt from the selected avatars: a type-2
                // row is marked when its contact id equals any selected contact's id; other rows
                // keep a null id and never match.
                List<IContact> data = contactSelectedAdapter.getSelectedContacts();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem item = (AbsContactItem) adapter.getItem(i);
                        String picUrl = null;
                        if (item.getItemType() == 2) {
                            picUrl = ((ContactItem) item).getContact().getContactId();
                        }
                        boolean isGone = false;
                        for (int j = 0; j < data.size(); j++) {
                            if (data.get(j).getContactId().equals(picUrl)) {
                                isGone = true;
                            }
                        }
                        if (item.getItemType() == 2) {
                            if (isGone) {
                                ((ContactItem) item).setNeedAdd(true);
                            } else {
                                ((ContactItem) item).setNeedAdd(false);
                            }

                        }
                    }
                } else {
                    // With nothing selected, every type-2 row is unmarked.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem item = (AbsContactItem) adapter.getItem(i);
                        if (item.getItemType() == 2) {
                            ((ContactItem) item).setNeedAdd(false);
                        }
                    }
                }
                // isSingle starts true and nothing in this class changes it, so the same value is
                // passed after every load.
                adapter.setSingle(SelectTeamListForArticlesActivity.this.isSingle);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                // Returning null adds no extra rows beyond the loaded data.
                return null;
            }
        };

        // Row types map to holders here: -1 for group label rows, 2 for team rows; item types 2
        // used elsewhere in this class refer to these team rows.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(2, TeamContactForBunissCardHolder.class);

        lvContacts.setAdapter(adapter);
        lvContacts.setOnItemClickListener(this);
        // Any change of scroll state hides the soft keyboard.
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Same rule as the toolbar title: only 131074 maps to advanced teams.
        TeamTypeEnum teamType = itemType == 131074
                ? TeamTypeEnum.Advanced : TeamTypeEnum.Normal;
        // Synchronous count query; the toast appears only for the normal-team type when that count
        // is zero, and the list still loads afterwards.
        int countTeam = NIMClient.getService(TeamService.class).queryTeamCountByTypeBlock(teamType);
        if (countTeam == 0 && itemType == 131073) {
            CommonUtils.showToast(this, getString(R.string.no_normal_team));
        }
        adapter.load(true);

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared text passes a null TextQuery, with the cast picking that overload, to
                // drop the filter; any other text filters by that string.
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

        // Paired with the unregister call in onDestroy so the cache stops calling back into this
        // activity.
        registerTeamUpdateObserver(true);
    }

    /**
     * 改变已选择区域
     */
    private void notifySelectAreaDataSetChanged() {
        // 调整GridView布局
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                46.0f, getResources().getDisplayMetrics()));
        // Width is the avatar count times 46dp in pixels, e.g. three avatars at density 2.0 give
        // 92px each, so 276px wide and 92px high.
        ViewGroup.LayoutParams layoutParams = imageSelectedGridView.getLayoutParams();
        layoutParams.width = contactSelectedAdapter.getCount() * size;
        layoutParams.height = size;
        imageSelectedGridView.setLayoutParams(layoutParams);
        // One column per avatar keeps all of them in a single horizontal row.
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        try {
            final int width = layoutParams.width;
            final int height = layoutParams.height;
            // Posted so the scroll runs after the new layout is applied; scrolling to the full
            // width moves the strip to its right end, since HorizontalScrollView clamps to its
            // range.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    scrollViewSelected.scrollTo(width, height);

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
        // Stops team-cache callbacks registered in onCreate.
        registerTeamUpdateObserver(false);
    }

    /**
     * ************************************* 生命周期 *****************************************
     */

    /**
     * item点击响应
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every tapped row is stored, but the dialog opens only for type-2 rows.
        AbsContactItem item = (AbsContactItem) adapter.getItem(position);
        selectContactInfo = (ContactItem) item;
        if (item.getItemType() == 2) {
            showMultiDialog();
        }
    }

    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
        }
    }

    /**
     * Any team update or removal reloads the whole list rather than patching single rows.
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

    private boolean isSingle = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismisses the dialog only if it is still showing and the activity is not already
        // finishing.
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        // One handler serves the back image, the select button and both dialog buttons, since
        // initDialog registers this activity on them.
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.btnSelect:
                if (selectContactInfo != null) {
                    showMultiDialog();
                }
                break;
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.sure_tv:
                // Confirm is made unclickable before sending so repeated taps cannot send twice;
                // SendCard makes it clickable again.
                sure_tv.setClickable(false);
                SendCard();
                break;
            default:
                break;
        }

    }

    private void initDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        cancle_tv = dialogView.findViewById(R.id.cancle_tv);
        sure_tv = dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        // Bottom-sheet style dialog with a transparent window, full width, content height and
        // centered; touching outside cancels it.
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Does nothing if the dialog is already showing or the activity is finishing.
     */
    private void showMultiDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            } else {
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    private void SendCard() {

        // Copies the five article fields read in onCreate into the custom attachment.
        ArticleAttachment attachment = new ArticleAttachment();
        attachment.setTitle(title);
        attachment.setContent(content);
        attachment.setId(id);
        attachment.setThumbnail(thumbnail);
        attachment.setUrl(url);

        IMMessage message;
        // 创建一个自定义消息
        message = MessageBuilder.createCustomMessage(selectContactInfo.getContact().getContactId(), SessionTypeEnum.Team, getResources().getString(R.string.articleinfo), attachment);

        // Sends to the team of the tapped row without waiting for a send result; the same message
        // is then posted on EventBus for any subscriber before the activity reports RESULT_OK.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        EventBus.getDefault().post(message);
        setResult(RESULT_OK);
        sure_tv.setClickable(true);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Closes the picker after one send; the dialog is dismissed first if still open.
        finish();
    }

    /**
     * 分组策略
     */
    private static class GroupStrategy extends ContactGroupStrategy {
        /**
         * Defines a single group keyed "?" at index 0; belongs puts every type-2 team row in it
         * and returns null for all other rows.
         */
        GroupStrategy() {
            add("?", 0, "");
        }

        @Override
        public String belongs(AbsContactItem item) {
            int type = item.getItemType();
            if (type != 2) {
                return null;
            }
            return "?";
        }
    }

}
