/*
 * Shows a letter-indexed contact list in which the user picks who gets a business card, and then
 * either returns the pick to the caller or sends the card as an instant message. The "from" extra
 * chooses the mode. With from 0, the chosen contact's card fields and a note go back through
 * setResult. With from 1, the card built from cardUsrInfo is sent as a custom P2P message to one
 * contact or to several, with the note as an extra text message. Taps lead through onAdd or the
 * multi-select toggle to one of three dialog builders; all three share the view fields and a
 * single Dialog, whose send button calls SendCard. Friend, user-info and login-sync events call
 * reload, which ReloadFrequencyControl throttles so that a request made during a load runs once
 * that load ends.
 */
package com.gartaro.mingjiaonline_doctor.contact.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.ContactsCustomization;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact.core.viewholder.SelectSendCardsHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAvatarAdapter;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;
import com.gartaro.mingjiaonline_doctor.main.adapter.DialogGvAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's OnAddListener, so a single-mode tap lands in onAdd. It also acts as the
 * click listener for the multi-select toggle, the confirm button and every dialog button.
 */
public class SelectFriendForSendCardActivity extends BaseActivity implements ContactDataAdapter.OnAddListener, View.OnClickListener {
    /**
     * Built by initAdapter. Rows of item type 1 are ContactItem entries with a needAdd check flag,
     * type -1 rows are letter labels, and type 0 rows are function items from customization.
     */
    private ContactDataAdapter adapter;
    //集团名片详情对象TextView
    private TextView send_people_card_tv, team_name_tv, receive_name_tv, officer_tv,
            department_tv, hospital_name_tv, cancel_tv;
    //弹窗并发送至集团名片头像，多个名片名片头像
    private HeadImageView team_avatar_img, person_avatar_img;
    //弹窗布局，集团名片布局，个人名片布局及空数据布局
    private LinearLayout multi_ll, team_ll, people_ll, no_linear;
    /**
     * Both fields are rebound each time a dialog is built, so SendCard and the clear button always
     * act on the note field of the latest dialog. et_search_input is the list's search box.
     */
    private EditText leave_et, et_search_input;
    //发送按钮
    private TextView send_tv;
    //清空输入框按钮
    private ImageView clear_img;
    //用于存放选择人的信息
    private List<IContact> Scontacts;
    /**
     * The user whose card is sent. With from 1 it comes from the "cardUsrInfo" extra; with from 0
     * and type 0 it is looked up in NimUserInfoCache by "accountid"; otherwise it stays unset.
     */
    private NimUserInfo cardUsrInfo;

    private Intent intent;
    //从哪里调用的
    private int from = 0;
    //单选多选
    private GridView imageSelectedGridView, dialog_gv;
    private HorizontalScrollView scrollViewSelected;
    private Button btnSelect;
    private TextView choice_tv;
    private RelativeLayout bottomPanel;
    private ContactSelectAvatarAdapter contactSelectedAdapter;
    private DialogGvAdapter dialogGvAdapter;
    private SwipeRefreshLayout srl;
    //定义一个弹窗
    private Dialog dialog;
    /**
     * Account of the card owner, or with from 0 and type 1 the team id passed to TeamDataCache.
     * initAdapter hands it to ContactDataProvider in the person-card modes.
     */
    private String targetAccout;
    /**
     * Contact tapped last in single mode; SendCard reads it for from 0 and for from 1 in single
     * mode.
     */
    private ContactItem selectContactInfo;
    /**
     * While this is null, onNonDataItems yields no function rows and taps on type 0 rows do
     * nothing.
     */
    private ContactsCustomization customization;

    /**
     * Read only when from is 0: 0 shows a personal card, 1 shows a team card.
     */
    private int type;
    /**
     * A value of 1 shows the plain field values. Any other value shows the "_en" variants and
     * falls back to the plain value when a variant is empty.
     */
    private int setLanguageLocaleStr;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_friend_send_cards);
    }

    @Override
    protected void findViewById() {

        // The display language is read once, so a language change takes effect only when the
        // activity is recreated.
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(SelectFriendForSendCardActivity.this);
        intent = getIntent();
        from = intent.getIntExtra("from", 0);


        et_search_input = (EditText) findViewById(R.id.et_search_input);
        choice_tv = (TextView) findViewById(R.id.choice_tv);
        // In this mode a "cardUsrInfo" extra must be present, because getAccount is called on it
        // right away. Only this mode shows the single/multiple toggle.
        if (from == 1) {
            cardUsrInfo = (NimUserInfo) intent.getSerializableExtra("cardUsrInfo");
            targetAccout = cardUsrInfo.getAccount();
            choice_tv.setVisibility(View.VISIBLE);
        } else if (from == 0) {
            type = intent.getIntExtra("type", 0);
            if (type == 0) {
                targetAccout = intent.getStringExtra("accountid");
                choice_tv.setVisibility(View.GONE);
                cardUsrInfo = NimUserInfoCache.getInstance().getUserInfo(targetAccout);

            } else if (type == 1) {
                targetAccout = intent.getStringExtra("accountid");
            }
        }
        // Must run after from, type and targetAccout are set, because it picks the data provider
        // from them, and before the list, the letter index and reload use the adapter.
        initAdapter();
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        // Pull-to-refresh is disabled; the layout is used only as the list container that
        // onPostLoad shows or hides.
        srl.setEnabled(false);
        srl.setColorSchemeColors(Color.parseColor("#027d85"));
        // Assigned here because buildLitterIdx and the list setup below need it.
        contactListView = (ListView) findViewById(R.id.contact_list_view);
        no_linear = (LinearLayout) findViewById(R.id.no_linear);

        //多选
        btnSelect = (Button) findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(this);
        bottomPanel = (RelativeLayout) findViewById(R.id.rlCtrl);
        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);
        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        contactSelectedAdapter = new ContactSelectAvatarAdapter(this);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        // Tapping an avatar in the selection strip drops that contact and unchecks its row in the
        // main list.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//取消添加人员
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A null item is a tap on an empty cell, so the selection is left as it is.
                if (contactSelectedAdapter.getItem(i) == null) {
                    return;
                }
                IContact conactRemoved = contactSelectedAdapter.remove(i);
                //查找adapter中对应的item，切换needAdd状态
                for (int j = 0; j < adapter.getCount(); j++) {
                    AbsContactItem contactItem = (AbsContactItem) adapter.getItem(j);
                    if (contactItem.getItemType() == 1) {
                        ContactItem ml = (ContactItem) contactItem;
                        if (TextUtils.equals(conactRemoved.getContactId(), ml.getContact().getContactId())) {
                            if (ml.isNeedAdd()) {
                                ((ContactItem) contactItem).setNeedAdd(false);
                            } else {
                                ((ContactItem) contactItem).setNeedAdd(true);
                            }
                        }
                    }
                }
                // The confirm button is enabled only for two or more selections. With exactly one
                // left, it turns disabled.
                int count = contactSelectedAdapter.getCount();
                btnSelect.setEnabled(count > 1);
                btnSelect.setText(R.string.queding_ok);
                notifySelectAreaDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });
        // Sizes the strip for the current selection, which is empty at start, so the grid begins
        // with zero width.
        notifySelectAreaDataSetChanged();
        choice_tv.setOnClickListener(this);

        // Pauses image loading while the list scrolls and flings, which keeps avatar decoding off
        // the scroll path.
        contactListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        ContactItemClickListener contactItemClickListener = new ContactItemClickListener();
        contactListView.setOnItemClickListener(contactItemClickListener);
        contactListView.setAdapter(adapter);
        et_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text runs a query with the trimmed text and sets isSearch, so an empty
                // result shows the no-data view. Clearing the box reloads the full list.
                if (editable.length() > 0) {
                    isSearch = true;
                    adapter.query(editable.toString().trim());
                } else {
                    isSearch = false;
                    adapter.load(true);
                }
            }
        });
        // Needs the adapter and contactListView in place, since the index is bound to both.
        buildLitterIdx();
        // Paired with registerObserver(false) in onDestroy.
        registerObserver(true);
        // First load with src false; ReloadFrequencyControl gates it like any later reload.
        reload(false);
    }

    /**
     * Lays the selection strip out as a single row of 46dp cells, one per selected contact. For
     * example, with 3 selected at density 2, a cell is 92px, the grid is 276px wide with 3
     * columns. The scroll to the far end is posted so it runs after the new width is laid out,
     * leaving the newest avatar in view.
     */
    private void notifySelectAreaDataSetChanged() {
        int itemWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, this
                .getResources().getDisplayMetrics()));
        int gvW = itemWidth * contactSelectedAdapter.getCount();
        int gvH = itemWidth;
        ViewGroup.LayoutParams gvLParams = imageSelectedGridView.getLayoutParams();
        gvLParams.width = gvW;
        gvLParams.height = gvH;
        imageSelectedGridView.setLayoutParams(gvLParams);
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        try {
            final int finalGvW = gvW;
            final int finalGvH = gvH;
            // Posts to the main thread's queue, so the scroll happens after this layout pass.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scrollViewSelected.scrollTo(finalGvW, finalGvH);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        contactSelectedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        // The back area closes the activity with no result set here.
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }
    //   右侧导航栏
    private LivIndex litterIdx;

    /**
     * Connects the right-side letter bar to the list through the adapter. tvHitLetter and
     * imgHitLetter are the overlay views passed in with it.
     */
    private void buildLitterIdx() {
        LetterIndexView livIdx = (LetterIndexView) findViewById(R.id.liv_index);
        livIdx.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        ImageView imgHitLetter = (ImageView) findViewById(R.id.img_hit_letter);
        TextView tvHitLetter = (TextView) findViewById(R.id.tv_hit_letter);
        litterIdx = adapter.createLivIndex(contactListView, livIdx, tvHitLetter, imgHitLetter);
        litterIdx.show();
    }

    //通讯录列表
    private ListView contactListView;


    //每次改变数据都调用这个
    private void reloadWhenDataChanged(List<String> accounts, String log, boolean src) {
        reloadWhenDataChanged(accounts, log, src, true);
    }

    /**
     * A null or empty account list is ignored. When immediately is false, a reload happens only if
     * at least one changed account is a friend in FriendDataCache. For example, a user-info change
     * for ["x","y"] where neither is a friend just logs and returns.
     */
    private void reloadWhenDataChanged(List<String> accounts, String log, boolean src, boolean immediately) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        boolean needReload = immediately;
        if (!needReload) {
            for (String account : accounts) {
                if (FriendDataCache.getInstance().isMyFriend(account)) {
                    needReload = true;
                    break;
                }
            }
        }

        if (!needReload) {
            Log.d("CONTACT", "no need to reload contact");
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("ContactFragment received data changed as [" + log + "] : ");
        if (accounts != null && !accounts.isEmpty()) {
            for (String account : accounts) {
                sb.append(account);
                sb.append(" ");
            }
            sb.append(", changed size=" + accounts.size());
        }
        Log.i("CONTACT", sb.toString());

        // Goes through reload so the throttle can merge this with a load already running.
        reload(src);
    }
    /**
     * The same observer objects are passed on register and on unregister, which lets the helpers
     * match them.
     */
    private void registerObserver(boolean register) {
        if (register) {
            UserInfoHelper.registerObserver(userInfoObserver);
        } else {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);

        LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(loginSyncCompletedObserver); // 监听好友同步完成通知，更新好友
    }

    /**
     * User-info changes pass immediately false, so only changes touching friends cause a reload,
     * with src true.
     */
    private UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            reloadWhenDataChanged(accounts, "onUserInfoChanged", true, false);
        }
    };

    /**
     * After login data sync completes, reloads after 50ms on mHandler. Because the call is posted,
     * it goes through the same throttle as the other paths.
     */
    private Observer<Void> loginSyncCompletedObserver = new Observer<Void>() {
        @Override
        public void onEvent(Void aVoid) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reload(false);
                }
            }, 50);
        }
    };
    /**
     * Friend additions, updates, deletions and blacklist changes all reload at once with src true.
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {

        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            reloadWhenDataChanged(accounts, "onAddedOrUpdatedFriends", true);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            reloadWhenDataChanged(accounts, "onDeletedFriends", true);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            reloadWhenDataChanged(account, "onAddUserToBlackList", true);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            reloadWhenDataChanged(account, "onRemoveUserFromBlackList", true);
        }
    };

    /**
     * The person-card modes (from 0 with type 0, or from 1) build the provider with targetAccout
     * and {99}; the team-card mode builds it with {1} only. The same adapter instance is kept for
     * the life of the screen unless reload finds it null.
     */
    private void initAdapter() {
        ContactDataProvider dataProvider;
        if ((from == 0 && type == 0) || from == 1) {
            dataProvider = new ContactDataProvider(targetAccout, new int[]{99});
        } else {
            dataProvider = new ContactDataProvider(new int[]{1});

        }

        // needAdd already holds true here, because field initializers run before findViewById
        // calls this method.
        adapter = new ContactDataAdapter(this, new ContactsGroupStrategy(), dataProvider, needAdd) {
            @Override
            protected List<AbsContactItem> onNonDataItems() {
                // Extra non-contact rows come only from customization; without it the list holds
                // labels and contacts only.
                return customization != null ? customization.onGetFuncItems() : new ArrayList<AbsContactItem>();
            }

            @Override
            protected void onPreReady() {

            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
                if (empty) {
                    if (isSearch) {
                        no_linear.setVisibility(View.VISIBLE);
                    } else {
                        no_linear.setVisibility(View.GONE);
                    }
                    srl.setVisibility(View.GONE);
                    srl.setRefreshing(false);
                } else {
                    no_linear.setVisibility(View.GONE);
                    srl.setVisibility(View.VISIBLE);
                }
                List<IContact> selectedContacts = contactSelectedAdapter.getSelectedContacts();
                if (selectedContacts != null && selectedContacts.size() > 0) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem contactItem = (AbsContactItem) adapter.getItem(i);
                        // Stays null for non-contact rows, so equals below never matches them.
                        String selectedId = null;
                        if (contactItem.getItemType() == 1) {
                            selectedId = ((ContactItem) contactItem).getContact().getContactId();
                        }
                        //判断是否是已选择人，若是，则设置should add为true
                        boolean findFlag = false;
                        for (int j = 0; j < selectedContacts.size(); j++) {
                            if (selectedContacts.get(j).getContactId().equals(selectedId)) {
                                findFlag = true;
                            }
                        }
                        if ((contactItem.getItemType() == 1)) {
                            if (findFlag) {
                                ((ContactItem) contactItem).setNeedAdd(true);
                            } else {
                                ((ContactItem) contactItem).setNeedAdd(false);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem contactItem = (AbsContactItem) adapter.getItem(i);
                        if (contactItem.getItemType() == 1) {
                            ((ContactItem) contactItem).setNeedAdd(false);
                        }
                    }
                }
                // Re-applies the current mode, since the adapter is rebuilt by load.
                adapter.setSingle(isSingle);
                adapter.notifyDataSetChanged();
                // Must run on every load, because it clears the throttle's isReloading flag;
                // without it later reloads would only be queued.
                onReloadCompleted();
            }
        };

        // View holders are keyed by item type: -1 for letter labels, 1 for contact rows with the
        // send-card layout.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1, SelectSendCardsHolder.class);
        // In single mode, the adapter can call onAdd directly from a row.
        adapter.setOnAddListener(this);
    }

    /**
     * isSearch is set by the search watcher and read in onPostLoad. needAdd is given to the
     * adapter constructor. isSingle starts true and is flipped by the toggle.
     */
    private boolean isSearch = false, needAdd = true, isSingle = true;

    /**
     * Throttled entry point. If a load is running, the request is only recorded. If adapter.load
     * returns false, no onPostLoad will follow, so completion is signalled here to release the
     * throttle.
     */
    private void reload(boolean src) {
        if (!reloadControl.canDoReload(src)) {
            return;
        }

        if (adapter == null) {
            initAdapter();
        }

        if (!adapter.load(src)) {
            onReloadCompleted();
        }
    }

    /**
     * Main-thread handler for the 50ms delayed reloads.
     */
    private Handler mHandler = new Handler();

    /**
     * When requests came in during the load, one more reload runs 50ms later with the merged src
     * flag. Status is reset before that call so canDoReload lets it through. For example,
     * reload(false) and then reload(true) arriving mid-load lead to a single reload(true).
     */
    private void onReloadCompleted() {
        if (reloadControl.continueDoReloadWhenCompleted()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean param = reloadControl.getReloadParam();
                    Log.i("CONTACT", "continue reload " + param);
                    reloadControl.resetStatus();
                    reload(param);
                }
            }, 50);
        } else {
            reloadControl.resetStatus();
        }

        LogUtil.i("CONTACT", "contact load completed");
    }

    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();

    /**
     * Merges any number of reload requests made during one load into at most one follow-up load.
     * reloadParam is true if any of those requests asked for src true.
     */
    class ReloadFrequencyControl {
        boolean isReloading = false;
        boolean needReload = false;
        boolean reloadParam = false;

        /**
         * While a load runs, this records the request and returns false, and a true src is
         * remembered. Otherwise it marks a load as started.
         */
        boolean canDoReload(boolean src) {
            if (isReloading) {
                needReload = true;
                if (src) {
                    reloadParam = true;
                }
                LogUtil.i("CONTACT", "pending reload task");
                return false;
            }

            isReloading = true;
            return true;
        }

        boolean continueDoReloadWhenCompleted() {
            return needReload;
        }

        /**
         * Clears all three flags; onReloadCompleted calls it before starting a queued reload.
         */
        void resetStatus() {
            isReloading = false;
            needReload = false;
            reloadParam = false;
        }

        boolean getReloadParam() {
            return reloadParam;
        }
    }

    /**
     * Grouping for the letter index: a "?" group registered with -1 and an empty string, then the
     * alphabet groups from addABC(0).
     */
    private static final class ContactsGroupStrategy extends ContactGroupStrategy {
        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    /**
     * Decides what a tap on a list row does, based on the row's item type.
     */
    private final class ContactItemClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A null item means the position has no row, so the tap is ignored.
            AbsContactItem item = (AbsContactItem) adapter.getItem(position);
            if (item == null) {
                return;
            }
            int itemType = item.getItemType();

            switch (itemType) {
                // Function rows are handed to customization, if one is set.
                case 0:
                    if (customization != null) {
                        customization.onFuncItemClick(item);
                    }

                    break;

                case 1:

                    // Single mode goes straight to the confirm dialog through onAdd.
                    if (isSingle) {
                        onAdd((ContactItem) adapter.getItem(position));
                    } else {
                        // Holds the selection count before this tap. Adding is refused once the
                        // count exceeds 10: with 10 selected an eleventh is added, and with 11
                        // selected the tip dialog appears.
                        int postion = contactSelectedAdapter.getCount();
                        ContactItem contact = (ContactItem) adapter.getItem(position);
                        if (contact.isNeedAdd()) {
                            contact.setNeedAdd(false);
                            // A tap on a checked row unchecks it and removes it from the strip.
                            contactSelectedAdapter.removeContact(contact.getContact());
                        } else {
                            if (postion > 10) {
                                showTipsDialog();
                                return;
                            } else {
                                contact.setNeedAdd(true);
                                contactSelectedAdapter.addContact(contact.getContact());
                            }
                        }
                        // Refreshes the confirm button, the strip size and the list checks after
                        // either change.
                        int count = contactSelectedAdapter.getCount();
                        btnSelect.setEnabled(count > 1);
                        btnSelect.setText(R.string.queding_ok);
                        notifySelectAreaDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        /**
         * Returns true for any existing row, which consumes the long press.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            AbsContactItem item = (AbsContactItem) adapter.getItem(position);
            return item != null;
        }
    }

    /**
     * Stores the tapped contact for SendCard. from 1 opens the dialog that sends a card to this
     * contact; from 0 opens the dialog that shows the target card.
     */
    @Override
    public void onAdd(ContactItem contact) {
        selectContactInfo = contact;
        if (from == 1) {
            showEditDialog(contact);
        } else if (from == 0) {
            showDialog(contact);
        }
    }

    /**
     * Used when from is 0. It shows the target card (a person when type is 0, a team when type is
     * 1). The header combines the msg_constant_card text with the tapped contact's true name.
     */
    private void showDialog(ContactItem contact) {
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        receive_name_tv = (TextView) view.findViewById(R.id.receive_name_tv);
        officer_tv = (TextView) view.findViewById(R.id.officer_tv);
        clear_img = (ImageView) view.findViewById(R.id.clear_img);
        team_avatar_img = (HeadImageView) view.findViewById(R.id.team_avatar_img);
        people_ll = (LinearLayout) view.findViewById(R.id.people_ll);
        team_ll = (LinearLayout) view.findViewById(R.id.team_ll);
        team_name_tv = (TextView) view.findViewById(R.id.team_name_tv);
        multi_ll = (LinearLayout) view.findViewById(R.id.multi_ll);
        person_avatar_img = (HeadImageView) view.findViewById(R.id.person_avatar_img);
        hospital_name_tv = (TextView) view.findViewById(R.id.hospital_name_tv);
        department_tv = (TextView) view.findViewById(R.id.department_tv);
        send_people_card_tv = (TextView) view.findViewById(R.id.send_people_card_tv);

        // In the personal card, the title, department and hospital come from the extension map.
        // When the map is null or empty, these fields keep their layout defaults.
        if (type == 0) {
            people_ll.setVisibility(View.VISIBLE);
            team_ll.setVisibility(View.GONE);
            receive_name_tv.setText(cardUsrInfo.getName());
            person_avatar_img.loadAvatar(cardUsrInfo.getAvatar());
            Map<String, Object> extensionMap = cardUsrInfo.getExtensionMap();
            if (extensionMap != null && extensionMap.size() > 0) {
                String officer = "";
                String departmentname = "";
                String hospitalname = "";
                // With language 1 the plain keys are shown. Otherwise each "_en" key is shown,
                // falling back to its plain key when the "_en" value is empty.
                if (setLanguageLocaleStr == 1) {

                    officer = "" + extensionMap.get("officer");
                    officer_tv.setText(officer);

                    departmentname = "" + extensionMap.get("departmentname");
                    department_tv.setText(departmentname);

                    hospitalname = "" + extensionMap.get("hospitalname");
                    hospital_name_tv.setText(hospitalname);
                } else {
                    String officer_en = "";
                    String departmentname_en = "";
                    String hospitalname_en = "";
                    officer_en = StringUtils.checkEmpty(extensionMap.get("officer_en"));
                    departmentname_en = StringUtils.checkEmpty(extensionMap.get("departmentname_en"));
                    hospitalname_en = StringUtils.checkEmpty(extensionMap.get("hospitalname_en"));
                    if (TextUtils.isEmpty(officer_en)) {
                        officer_en = "" + extensionMap.get("officer");
                    }
                    if (TextUtils.isEmpty(departmentname_en)) {
                        departmentname_en = "" + extensionMap.get("departmentname");
                    }
                    if (TextUtils.isEmpty(hospitalname_en)) {
                        hospitalname_en = "" + extensionMap.get("hospitalname");
                    }
                    officer_tv.setText(officer_en);
                    department_tv.setText(departmentname_en);
                    hospital_name_tv.setText(hospitalname_en);
                }
                receive_name_tv.setText(cardUsrInfo.getName());
            }
            //集团名片
        } else if (type == 1) {
            team_ll.setVisibility(View.VISIBLE);
            people_ll.setVisibility(View.GONE);
            // The team is found by targetAccout. For languages other than 1, the English name is
            // read from the "tname_en" key of the team's server extension JSON.
            Team team = TeamDataCache.getInstance().getTeamById(targetAccout);
            team_avatar_img.loadTeamIconByTeam(team);
            if (setLanguageLocaleStr == 1) {
                team_name_tv.setText(team.getName());
            } else {
                String teamNameCN = "";
                if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                    try {
                        String extServer = team.getExtServer();
                        // A parse failure or a missing key leaves teamNameCN empty, so the plain
                        // team name is shown.
                        JSONObject jsonObject = new JSONObject(extServer);
                        teamNameCN = jsonObject.optString("tname_en");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(teamNameCN)) {
                    team_name_tv.setText(teamNameCN);
                } else {
                    team_name_tv.setText(team.getName());
                }
            }
        }
        send_people_card_tv.setText(getResources().getString(R.string.msg_constant_card) + "  " + contact.getTrueName());
        leave_et = (EditText) view.findViewById(R.id.leave_et);
        cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        send_tv = (TextView) view.findViewById(R.id.send_tv);
        // The clear icon is visible only while the note field holds text.
        leave_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clear_img.setVisibility(View.VISIBLE);
                } else {
                    clear_img.setVisibility(View.GONE);
                }
            }
        });
        clear_img.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        send_tv.setOnClickListener(this);

        // One Dialog is created and reused, and each call swaps in a newly inflated view. Because
        // the fields above now point at that view, onClick and SendCard act on the dialog being
        // shown.
        if (dialog == null) {
            dialog = new Dialog(this);
        }
        multi_ll.setVisibility(View.GONE);
        dialog.setContentView(view);
        // The window background is made transparent so only the inflated layout's own background
        // is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Shows the dialog only if it is not already on screen and the activity is not finishing.
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Used for from 1 in single mode. The header names the card owner from cardUsrInfo, and the
     * body shows the recipient's name, avatar and details.
     */
    private void showEditDialog(ContactItem contact) {
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        receive_name_tv = (TextView) view.findViewById(R.id.receive_name_tv);
        officer_tv = (TextView) view.findViewById(R.id.officer_tv);
        people_ll = (LinearLayout) view.findViewById(R.id.people_ll);
        multi_ll = (LinearLayout) view.findViewById(R.id.multi_ll);
        person_avatar_img = (HeadImageView) view.findViewById(R.id.person_avatar_img);
        hospital_name_tv = (TextView) view.findViewById(R.id.hospital_name_tv);
        department_tv = (TextView) view.findViewById(R.id.department_tv);
        send_people_card_tv = (TextView) view.findViewById(R.id.send_people_card_tv);
        send_people_card_tv.setText(getResources().getString(R.string.msg_constant_BusinessCard) + "  " + cardUsrInfo.getName());

        receive_name_tv.setText(contact.getTrueName());
        person_avatar_img.loadAvatar(contact.getAvatar());

        // Same language rule as in showDialog, but reading the contact's getters instead of an
        // extension map.
        if (setLanguageLocaleStr == 1) {
            officer_tv.setText(contact.getOfficer());
            department_tv.setText(contact.getDepartment());
            hospital_name_tv.setText(contact.getHospital());
        } else {
            String officer_en;
            String department_en;
            String hospital_en;
            officer_en = contact.getOfficer_en();
            department_en = contact.getDepartment_en();
            hospital_en = contact.getHospital_en();
            if (TextUtils.isEmpty(officer_en)) {
                officer_en = contact.getOfficer();
            }
            if (TextUtils.isEmpty(department_en)) {
                department_en = contact.getDepartment();
            }
            if (TextUtils.isEmpty(hospital_en)) {
                hospital_en = contact.getHospital();
            }
            officer_tv.setText(officer_en);
            department_tv.setText(department_en);
            hospital_name_tv.setText(hospital_en);
        }

        leave_et = (EditText) view.findViewById(R.id.leave_et);
        cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        send_tv = (TextView) view.findViewById(R.id.send_tv);
        cancel_tv.setOnClickListener(this);
        send_tv.setOnClickListener(this);
        clear_img = (ImageView) view.findViewById(R.id.clear_img);
        clear_img.setOnClickListener(this);
        leave_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clear_img.setVisibility(View.VISIBLE);
                } else {
                    clear_img.setVisibility(View.GONE);
                }
            }
        });

        // The multi-recipient grid is hidden because this dialog has a single recipient.
        people_ll.setVisibility(View.VISIBLE);
        multi_ll.setVisibility(View.GONE);
        if (dialog == null) {
            dialog = new Dialog(this);
        }
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Opened by the confirm button in multi mode. With more than one selection it shows a grid of
     * recipients. Otherwise it shows the first selected contact the same way showEditDialog does.
     */
    private void showMultiDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        multi_ll = (LinearLayout) view.findViewById(R.id.multi_ll);
        person_avatar_img = (HeadImageView) view.findViewById(R.id.person_avatar_img);
        receive_name_tv = (TextView) view.findViewById(R.id.receive_name_tv);
        officer_tv = (TextView) view.findViewById(R.id.officer_tv);
        hospital_name_tv = (TextView) view.findViewById(R.id.hospital_name_tv);
        department_tv = (TextView) view.findViewById(R.id.department_tv);
        dialog_gv = (GridView) view.findViewById(R.id.dialog_gv);
        send_people_card_tv = (TextView) view.findViewById(R.id.send_people_card_tv);
        send_people_card_tv.setText(getResources().getString(R.string.msg_constant_BusinessCard) + "  " + cardUsrInfo.getName());
        cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        people_ll = (LinearLayout) view.findViewById(R.id.people_ll);
        send_tv = (TextView) view.findViewById(R.id.send_tv);
        leave_et = (EditText) view.findViewById(R.id.leave_et);
        // Captured here and used later by SendCard, so the recipients are those selected when the
        // dialog opened.
        Scontacts = contactSelectedAdapter.getSelectedContacts();
        if (Scontacts.size() > 1) {
            multi_ll.setVisibility(View.VISIBLE);
            people_ll.setVisibility(View.GONE);
            dialogGvAdapter = new DialogGvAdapter(SelectFriendForSendCardActivity.this, Scontacts);
            dialog_gv.setAdapter(dialogGvAdapter);
        } else {
            IContact contact = Scontacts.get(0);
            multi_ll.setVisibility(View.GONE);
            people_ll.setVisibility(View.VISIBLE);
            person_avatar_img.loadAvatar(contact.getAvatar());
            // This path shows the nickname, whereas showEditDialog shows the true name.
            receive_name_tv.setText(contact.getNickName());
            if (setLanguageLocaleStr == 1) {
                officer_tv.setText(contact.getOfficer());
                department_tv.setText(contact.getDepartment());
                hospital_name_tv.setText(contact.getHospital());
            } else {
                String officer_en;
                String department_en;
                String hospital_en;
                officer_en = contact.getOfficer_en();
                department_en = contact.getDepartment_en();
                hospital_en = contact.getHospital_en();
                if (TextUtils.isEmpty(officer_en)) {
                    officer_en = contact.getOfficer();
                }
                if (TextUtils.isEmpty(department_en)) {
                    department_en = contact.getDepartment();
                }
                if (TextUtils.isEmpty(hospital_en)) {
                    hospital_en = contact.getHospital();
                }
                officer_tv.setText(officer_en);
                department_tv.setText(department_en);
                hospital_name_tv.setText(hospital_en);
            }
        }

        cancel_tv.setOnClickListener(this);
        send_tv.setOnClickListener(this);
        clear_img = (ImageView) view.findViewById(R.id.clear_img);
        clear_img.setOnClickListener(this);
        leave_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clear_img.setVisibility(View.VISIBLE);
                } else {
                    clear_img.setVisibility(View.GONE);
                }
            }
        });

        if (dialog == null) {
            dialog = new Dialog(this);
        }
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shared handler for the dialog buttons, the confirm button and the single/multiple toggle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is dismissed first. SendCard then reads the note from leave_et, which
            // still belongs to the dismissed view.
            case R.id.send_tv:
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
                SendCard();
                break;
            case R.id.cancel_tv:
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.clear_img:
                // Empties the note field, which in turn hides the clear icon through the text
                // watcher.
                leave_et.getText().clear();
                break;
            case R.id.btnSelect:
                showMultiDialog();
                break;
            // From single mode, switches to multi and shows the selection panel; the label then
            // reads single_choice. From multi mode, switches back: the panel is hidden, the
            // selection is cleared and every row is unchecked.
            case R.id.choice_tv:
                if (isSingle) {
                    choice_tv.setText(R.string.single_choice);
                    bottomPanel.setVisibility(View.VISIBLE);
                } else {
                    choice_tv.setText(R.string.multiple_selection);
                    bottomPanel.setVisibility(View.GONE);
                    // The selected list is emptied in place, and then the button and the strip are
                    // refreshed to match.
                    contactSelectedAdapter.getSelectedContacts().clear();
                    int count = contactSelectedAdapter.getCount();
                    btnSelect.setEnabled(count > 1);
                    btnSelect.setText(R.string.queding_ok);
                    notifySelectAreaDataSetChanged();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem contactItem = (AbsContactItem) adapter.getItem(i);
                        if (contactItem.getItemType() == 1) {
                            ((ContactItem) contactItem).setNeedAdd(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // The flag is flipped only after the branch above, which read its old value.
                isSingle = !isSingle;
                adapter.setSingle(isSingle);
                adapter.notifyDataSetChanged();
                // Also runs any pending reload and resets the throttle flags.
                onReloadCompleted();
                break;
        }

    }

    /**
     * With from 0, nothing is sent: the selected contact's card fields, account id and note go
     * back to the caller as RESULT_OK. With from 1, a card message built from cardUsrInfo goes to
     * selectContactInfo in single mode, or to each of Scontacts in multi mode, and the activity
     * then finishes.
     */
    private void SendCard() {
        String leaveWord = leave_et.getText().toString();
        if (from == 0) {
            Intent intent = new Intent();
            intent.putExtra("avatar", selectContactInfo.getAvatar());
            intent.putExtra("name", selectContactInfo.getTrueName());
            intent.putExtra("office", selectContactInfo.getOfficer());
            intent.putExtra("department", selectContactInfo.getDepartment());
            intent.putExtra("hospital", selectContactInfo.getHospital());

            intent.putExtra("office_en", selectContactInfo.getOfficer_en());
            intent.putExtra("department_en", selectContactInfo.getDepartment_en());
            intent.putExtra("hospital_en", selectContactInfo.getHospital_en());

            intent.putExtra("accountid", selectContactInfo.getContact().getContactId());
            intent.putExtra("leaveWord", leaveWord);
            setResult(RESULT_OK, intent);
            finish();
        } else if (from == 1 && isSingle) {
            BusinessCardAttachment attachment = new BusinessCardAttachment();
            Map<String, Object> extensionMap = cardUsrInfo.getExtensionMap();
            // A missing extension map becomes an empty one, so the lookups below yield null
            // instead of failing.
            if (extensionMap == null) {
                extensionMap = new HashMap<String, Object>();
            }
            attachment.setDeparment("" + extensionMap.get("departmentname"));
            attachment.setDeparment_en("" + extensionMap.get("departmentname_en"));
            attachment.setName(cardUsrInfo.getName());
            attachment.setHospital("" + extensionMap.get("hospitalname"));
            attachment.setHospital_en("" + extensionMap.get("hospitalname_en"));
            attachment.setAvatar(cardUsrInfo.getAvatar());
            attachment.setOffice("" + extensionMap.get("officer"));
            attachment.setOffice_en("" + extensionMap.get("officer_en"));
            attachment.setAccountid(cardUsrInfo.getAccount());
            // The card goes out as a P2P custom message carrying the attachment, with "名片消息" as
            // its text.
            IMMessage cardMessage = MessageBuilder.createCustomMessage(selectContactInfo.getContact().getContactId(), SessionTypeEnum.P2P, "名片消息", attachment);
            NIMClient.getService(MsgService.class).sendMessage(cardMessage, false);
            // A non-empty note is sent as its own text message after the card.
            if (!TextUtils.isEmpty(leaveWord)) {
                IMMessage msg = MessageBuilder.createTextMessage(selectContactInfo.getContact().getContactId(), SessionTypeEnum.P2P, leaveWord);
                NIMClient.getService(MsgService.class).sendMessage(msg, false);
            }
            CommonUtils.showToast(SelectFriendForSendCardActivity.this, getResources().getString(R.string.has_send));
            setResult(RESULT_OK);
            finish();
        } else if (from == 1 && !isSingle) {
            // Each recipient gets its own attachment and card message, plus the note as a text
            // message when there is one.
            for (int i = 0; i < Scontacts.size(); i++) {
                BusinessCardAttachment attachment = new BusinessCardAttachment();
                Map<String, Object> extensionMap = cardUsrInfo.getExtensionMap();
                if (extensionMap == null) {
                    extensionMap = new HashMap<String, Object>();
                }
                attachment.setDeparment("" + extensionMap.get("departmentname"));
                attachment.setDeparment_en("" + extensionMap.get("departmentname_en"));
                attachment.setName(cardUsrInfo.getName());
                attachment.setHospital("" + extensionMap.get("hospitalname"));
                attachment.setHospital_en("" + extensionMap.get("hospitalname_en"));
                attachment.setAvatar(cardUsrInfo.getAvatar());
                attachment.setOffice("" + extensionMap.get("officer"));
                attachment.setOffice_en("" + extensionMap.get("officer_en"));
                attachment.setAccountid(cardUsrInfo.getAccount());
                IMMessage cardMessage = MessageBuilder.createCustomMessage(Scontacts.get(i).getContactId(), SessionTypeEnum.P2P, "名片消息", attachment);
                NIMClient.getService(MsgService.class).sendMessage(cardMessage, false);
                if (!TextUtils.isEmpty(leaveWord)) {
                    IMMessage msg = MessageBuilder.createTextMessage(Scontacts.get(i).getContactId(), SessionTypeEnum.P2P, leaveWord);
                    NIMClient.getService(MsgService.class).sendMessage(msg, false);
                }
            }
            CommonUtils.showToast(SelectFriendForSendCardActivity.this, getResources().getString(R.string.has_send));
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Shown when a multi-select tap would go over the selection cap; its one button just closes
     * it.
     */
    private void showTipsDialog() {
        UIAlertDialog dialog = (UIAlertDialog) new UIAlertDialog.DividerIOSBuilder(this).setMinHeight(ScreenUtil.dip2px(130))
                .setMessage(R.string.more_choose)
                .setPositiveButton(R.string.i_know, null)
                .setPositiveButtonTextColorResource(R.color.blue_redpacket).create().setDimAmount(0.6f);
        dialog.show();
    }

    /**
     * Unregisters the observers and dismisses any open dialog before the activity goes away, so no
     * window is left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        registerObserver(false);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
