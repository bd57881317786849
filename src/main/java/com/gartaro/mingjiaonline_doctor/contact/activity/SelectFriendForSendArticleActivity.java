/*
 * Screen that lets the user pick one friend from the contact list and send them an article as a
 * custom instant message. Article fields arrive as intent extras in findViewById, which also
 * builds the adapter, confirm dialog and views, registers the friend and user-info observers, and
 * starts the first load. Data-change events and search input go through reload, and
 * ReloadFrequencyControl merges requests that arrive while a load is running. Tapping a friend
 * (single-select mode) stores the contact in selectContactInfo and opens the bottom confirm
 * dialog; confirming builds an ArticleAttachment, sends it peer-to-peer, posts the message on
 * EventBus, returns RESULT_OK and finishes.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectFriendForSendArticleActivity extends BaseActivity implements ContactDataAdapter.OnAddListener , View.OnClickListener {
    private Intent intent;
    private int type;
    private SwipeRefreshLayout srl;
    private EditText et_search_input;
    private TextView cancle_tv, sure_tv;
    private HorizontalScrollView scrollViewSelected;
    private GridView imageSelectedGridView;
    private ContactSelectAvatarAdapter contactSelectedAdapter;
    private ListView contactListView;
    private LinearLayout no_linear;
    private ContactDataAdapter adapter;
    private RelativeLayout bottomPanel;
    private Button btnSelect;
    private LivIndex litterIdx;
    private Dialog dialog;
    /**
     * Contact chosen through onAdd; SendArticleInfo reads its contact id as the message target, so
     * onAdd must run before confirming.
     */
    private ContactItem selectContactInfo;
    private View dialogView;
    private String targetAccout;
    private ContactsCustomization customization;
    private String receiveAccount = "";
    private String title;
    private String id;
    private String thumbnail;
    private String url;
    private String content;
    private int setLanguageLocaleStr;
    /**
     * 用户资料更新
     */
    private UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            // forceReload is false here, so a profile change only reloads the list when at least
            // one changed account is a friend.
            reloadWhenDataChanged(accounts, "onUserInfoChanged", true, false);
        }
    };
    private Observer<Void> loginSyncCompletedObserver = new Observer<Void>() {
        @Override
        public void onEvent(Void v) {
            // Waits 50 ms after login data sync finishes, then reloads without the updated-data
            // flag.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重新加载
                    reload(false);
                }
            }, 50);
        }
    };

    /**
     * 监视好友列表变更观察者
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        // Every friend-list and blacklist change goes through the three-argument overload, which
        // forces a reload whenever the account list is not empty.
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
     * 重新加载框架，只在必要的情况
     */
    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();
    /**
     * Created on the thread that builds the activity, so the delayed reloads posted through it run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True while the search box has text; onPostLoad uses it to decide whether an empty result
     * shows the no-results view.
     */
    private boolean isSearch = false;
    private boolean needAdd = true;
    /**
     * Always true in the code here, so tapping a contact opens the confirm dialog at once instead
     * of toggling it into the multi-select strip.
     */
    private boolean isSingle = true ;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_friend_send_article);
    }

    @Override
    protected void findViewById() {
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(SelectFriendForSendArticleActivity.this);
        intent=getIntent();
        // Defaults to 0 when the extra is missing; SendArticleInfo only sends when type is 0.
        type=intent.getIntExtra("type",0); //0:文章
        receiveAccount=intent.getStringExtra("receiveAccount");
        title=intent.getStringExtra(WebviewActivity.TITLE);
        id=intent.getStringExtra(WebviewActivity.ID);
        thumbnail=intent.getStringExtra(WebviewActivity.THUMBNAIL);
        url=intent.getStringExtra(WebviewActivity.URL);
        content=intent.getStringExtra(WebviewActivity.CONTENT);

        // The adapter and dialog are built before the views because the list, letter index and
        // click listeners below all use the adapter.
        initAdapter();
        initDialog();

        // et_search_input
        et_search_input = (EditText) findViewById(R.id.et_search_input);

        // srl
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        // The pull-to-refresh gesture is off; onPostLoad only changes the layout's visibility and
        // refreshing state.
        srl.setEnabled(false);
        srl.setColorSchemeColors(Color.parseColor("#027d85"));

        // list
        contactListView = (ListView) findViewById(R.id.contact_list_view);
        no_linear = (LinearLayout) findViewById(R.id.no_linear);

        //btnSelect
        btnSelect = (Button) findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(this);

        // contact_select_area
        bottomPanel = (RelativeLayout) findViewById(R.id.rlCtrl);
        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);
        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        contactSelectedAdapter = new ContactSelectAvatarAdapter(this);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // nothing to remove
                if (contactSelectedAdapter.getItem(position) == null) {
                    return;
                }

                // Removes the avatar from the selected strip, then the loop below finds the list
                // row with the same contact id and flips its needAdd flag so the row's checked
                // state matches the strip again.
                IContact contact = contactSelectedAdapter.remove(position);

                for (int i = 0; i < adapter.getCount(); i++) {
                    AbsContactItem item = (AbsContactItem) adapter.getItem(i);
                    // Only type 1 rows are ContactItem instances; label rows (type -1) are skipped
                    // before the cast.
                    if (item.getItemType() == 1) {
                        ContactItem contactItem = (ContactItem) item;
                        if (TextUtils.equals(contact.getContactId(), contactItem.getContact().getContactId())) {
                            if (contactItem.isNeedAdd()) {
                                contactItem.setNeedAdd(false);
                            } else {
                                contactItem.setNeedAdd(true);
                            }
                        }
                    }
                }

                int contactNum = contactSelectedAdapter.getCount();
                // The button is enabled only with two or more selections: for example, after
                // removing one of two selected contacts the count is 1 and it turns disabled.
                btnSelect.setEnabled(contactNum > 1);
                btnSelect.setText(R.string.queding_ok);
                notifySelectAreaDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });
        notifySelectAreaDataSetChanged();

        contactListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        ContactItemClickListener listener = new ContactItemClickListener();
        contactListView.setOnItemClickListener(listener);
        contactListView.setAdapter(adapter);

        // 根据输入内容过滤
        et_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text still counts as a search, but the query string is trimmed,
                // so "  " is queried as an empty string.
                if (s.length() > 0) {
                    isSearch = true;
                    adapter.query(s.toString().trim());
                } else {
                    isSearch = false;
                    // Clearing the box reloads the full list with the updated-data flag set,
                    // outside the reload throttle.
                    adapter.load(true);
                }
            }
        });

        // 绑定索引列表
        buildLitterIdx();

        // 注册监听
        registerObserver(true);

        // First load; it runs last so the views used by onPostLoad (no_linear, srl) are already
        // assigned.
        reload(false);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.rl_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void processLogic() {

    }

    /**
     * 更新"已选择"区域
     */
    private void notifySelectAreaDataSetChanged() {
        // Each selected avatar takes a 46 dp square. For example, at density 2.0 the size is 92
        // px, so three selections make the grid 276 px wide with three columns.
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams layoutParams = imageSelectedGridView.getLayoutParams();
        layoutParams.width = contactSelectedAdapter.getCount() * size;
        layoutParams.height = size;
        imageSelectedGridView.setLayoutParams(layoutParams);
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        try {
            final int scrollX = layoutParams.width;
            final int scrollY = layoutParams.height;
            // The scroll is posted so it runs after the new layout params take effect, moving the
            // horizontal strip to its end where the newest avatar sits.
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

    private void buildLitterIdx() {
        LetterIndexView litterIdxView = (LetterIndexView) findViewById(R.id.liv_index);
        litterIdxView.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        ImageView hitLetter_head = (ImageView) findViewById(R.id.img_hit_letter);
        TextView tvHit = (TextView) findViewById(R.id.tv_hit_letter);
        // The adapter builds the letter index from the list, the side letter bar and the letter
        // hint views, so the adapter must exist before this call.
        litterIdx = adapter.createLivIndex(contactListView, litterIdxView, tvHit, hitLetter_head);
        litterIdx.show();
    }

    private void reloadWhenDataChanged(List<String> accounts, String caller, boolean reload) {
        reloadWhenDataChanged(accounts, caller, reload, true);
    }
    private void reloadWhenDataChanged(List<String> accounts, String caller, boolean reload,
                                       boolean forceReload) {
        // A null or empty account list returns before any checks or logging.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        boolean needReload = false;
        // Without forcing, the reload happens if any one account is a friend; for example, with
        // accounts [a, b] where only b is a friend, the loop stops at b and reloads.
        if (!forceReload) {
            for (String account : accounts) {
                if (FriendDataCache.getInstance().isMyFriend(account)) {
                    needReload = true;
                    break;
                }
            }
        } else {
            needReload = true;
        }

        if (!needReload) {
            Log.d("CONTACT", "no need to reload contact");
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("ContactFragment received data changed as [" + caller + "] : ");
        if (accounts != null && !accounts.isEmpty()) {
            for (String account : accounts) {
                sb.append(account);
                sb.append(" ");
            }
            sb.append(", changed size=" + accounts.size());
        }
        Log.i("CONTACT",sb.toString());
        // Passes the caller's reload flag on as isUpdatedData, which reload hands to the throttle
        // and then to adapter.load.
        reload(reload);
    }
    private void registerObserver(boolean register) {
        // Only the user-info observer has a separate unregister path; the friend-data observer
        // uses the same boolean for both directions.
        if (register) {
            UserInfoHelper.registerObserver(userInfoObserver);
        } else {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }

        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
        LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(loginSyncCompletedObserver);
    }

    private void initAdapter() {
        // Asks the provider for item type 1, the type later cast to ContactItem and shown with
        // SelectSendCardsHolder.
        ContactDataProvider provider = new ContactDataProvider(new int[]{1});
        adapter = new ContactDataAdapter(this, new ContactsGroupStrategy(), provider,needAdd) {
            @Override
            protected List<AbsContactItem> onNonDataItems() {
                // Extra non-contact rows come from customization when it is set; otherwise the
                // list has none.
                return customization != null ? customization.onGetFuncItems() : new ArrayList<AbsContactItem>();
            }

            @Override
            protected void onPreReady() {

            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
                // An empty result hides the list and shows the no-results view only while
                // searching, so an empty contact list without a query shows neither.
                if (empty) {
                    if (isSearch){
                        no_linear.setVisibility(View.VISIBLE);
                    }else {
                        no_linear.setVisibility(View.GONE);
                    }
                    srl.setVisibility(View.GONE);
                    srl.setRefreshing(false);
                } else {
                    no_linear.setVisibility(View.GONE);
                    srl.setVisibility(View.VISIBLE);
                }
                // 状态观察修改
                List<IContact> selectedContacts = contactSelectedAdapter.getSelectedContacts();
                // After each load the rows are rebuilt, so each contact row's needAdd flag is set
                // again from the selected strip: true if its id is among the selected contacts,
                // false if not.
                if (selectedContacts!=null && selectedContacts.size()>0){
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem item = (AbsContactItem) adapter.getItem(i);
                        // Stays null for non-contact rows; equals(null) is false, so such rows
                        // never match a selected contact.
                        String contactId = null;
                        if (item.getItemType() == 1) {
                            contactId = ((ContactItem) item).getContact().getContactId();
                        }
                        boolean needNotificationDataSetChanged = false;
                        for (int j=0; j<selectedContacts.size(); j++){
                            if (selectedContacts.get(j).getContactId().equals(contactId)){
                                needNotificationDataSetChanged = true;
                            }
                        }
                        if (item.getItemType() == 1) {
                            if (needNotificationDataSetChanged) {
                                ((ContactItem) item).setNeedAdd(true);
                            } else {
                                ((ContactItem) item).setNeedAdd(false);
                            }
                        }
                    }
                }else {
                    // With nothing selected, every contact row is reset to unselected.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        AbsContactItem item = (AbsContactItem) adapter.getItem(i);
                        if (item.getItemType() == 1) {
                            ((ContactItem) item).setNeedAdd(false);
                        }
                    }
                }
                adapter.setSingle(isSingle);
                adapter.notifyDataSetChanged();
                // Each completed load reports here so the throttle can clear its state or run a
                // queued reload.
                onReloadCompleted();
            }
        };
        // View type -1 rows are letter headers and type 1 rows are contacts; these match the item
        // types checked in the click and load handlers.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1, SelectSendCardsHolder.class);
        adapter.setOnAddListener(this);
    }

    private void reload(boolean isUpdatedData) {
        // Returns early while another load is in progress; the throttle records the request so it
        // runs once the current load completes.
        if (!reloadControl.canDoReload(isUpdatedData)) {
            return;
        }
        // A fallback in case reload runs before findViewById has built the adapter.
        if (adapter == null) {
            initAdapter();
        }
        // A false result from load is handled as "no load started", so completion runs here to
        // release the reloading state; a true result leaves that to onPostLoad.
        boolean loadDataBase = adapter.load(isUpdatedData);
        if (!loadDataBase) {
            onReloadCompleted();
        }
    }

    private void onReloadCompleted() {
        // Requests that came in during the load are merged into one follow-up reload, run 50 ms
        // later with the updated-data flag set if any of them had it.
        if (reloadControl.continueDoReloadWhenCompleted()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The parameter is read before resetStatus clears it, and the reset happens
                    // before reload so the throttle lets the follow-up through.
                    boolean upDataParam = reloadControl.getReloadParam();
                    Log.i("CONTACT", "continue reload " + upDataParam);
                    reloadControl.resetStatus();
                    reload(upDataParam);
                }
            }, 50);
        } else {
            // Nothing was queued, so the state is cleared and the next reload can start straight
            // away.
            reloadControl.resetStatus();
        }

        LogUtil.i("CONTACT", "contact load completed");
    }

    private void initDialog() {
        // 和用户自己进行分享
        dialogView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        cancle_tv = (TextView) dialogView.findViewById(R.id.cancle_tv);
        sure_tv = (TextView) dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        // Bottom-sheet style dialog reused for every confirmation; its cancel and confirm views
        // route into onClick.
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is full width, content height and centered, with a transparent background so
        // the layout's own shape shows.
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onAdd(ContactItem contact) {
        // Reached both from the adapter's add callback and from a single-select row tap.
        selectContactInfo=contact;
        showShareDialog() ;
    }

    private void showShareDialog() {
        // The isShowing check stops a second tap while the dialog is open from calling show again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_tv: {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            }
            case R.id.sure_tv: {
                // Confirm is made unclickable first so repeated taps cannot send the article twice
                // before the activity finishes.
                sure_tv.setClickable(false);
                SendArticleInfo() ;
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the confirm dialog if it is still open when back is pressed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 和用户进行文章分享
     */
    private void SendArticleInfo() {
        // Type 0 is the article share; any other type sends nothing.
        if (type==0){
            //文章
            ArticleAttachment attachment=new ArticleAttachment();
            attachment.setTitle(title);
            attachment.setId(id);
            attachment.setContent(content);
            attachment.setThumbnail(thumbnail);
            attachment.setUrl(url);
            // A peer-to-peer custom message to the chosen contact, using the localized article
            // text as its content and the attachment for title, id, content, thumbnail and link.
            IMMessage message = MessageBuilder.createCustomMessage(selectContactInfo.getContact().getContactId(), SessionTypeEnum.P2P, getResources().getString(R.string.articleinfo), attachment);
            NIMClient.getService(MsgService.class).sendMessage(message,false);
            // The sent message is also published on the default EventBus so other screens
            // subscribed to IMMessage events can react.
            EventBus.getDefault().post(message) ;
            setResult(RESULT_OK);
            // Clickability is restored before dismissing and finishing, so the view is left in its
            // normal state.
            sure_tv.setClickable(true);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        }
    }


    private void showTipsDialog() {
        // Alert shown in multi-select mode when the selection limit is hit, with a 130 dp minimum
        // height and a 0.6 dim behind it.
        new UIAlertDialog.DividerIOSBuilder(SelectFriendForSendArticleActivity.this)
                .setMinHeight(ScreenUtil.dip2px(130))
                .setMessage(R.string.more_choose)
                .setPositiveButton(R.string.i_know, null).setPositiveButtonTextColorResource(R.color.blue_redpacket)
                .create().setDimAmount(0.6f).show();
    }

    @Override
    protected void onDestroy() {
        // Observers are unregistered before the activity is torn down, so friend and profile
        // changes stop calling reload on this instance.
        registerObserver(false);

        super.onDestroy();
    }

    private final class ContactItemClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item means no data at that position, so the tap is ignored.
            AbsContactItem item = (AbsContactItem) adapter.getItem(position);
            if (item == null) {
                return;
            }
            int viewType = item.getItemType();

            // Type 0 rows are function entries handled by customization; type 1 rows are contacts.
            if (viewType == 0 && customization != null) {
                customization.onFuncItemClick(item);
            } else if (viewType == 1) {
                // Single-select hands the contact straight to onAdd; the else branch toggles the
                // row in and out of the selected strip instead.
                if (isSingle){
                    onAdd((ContactItem) adapter.getItem(position));
                }else {
                    int contactNum = contactSelectedAdapter.getCount();
                    ContactItem contactItem = (ContactItem) adapter.getItem(position);
                    // A selected row is removed from the strip; an unselected one is added unless
                    // the limit applies.
                    if (contactItem.isNeedAdd()) {
                        //已选择
                        contactItem.setNeedAdd(false);
                        contactSelectedAdapter.removeContact(contactItem.getContact());
                    } else {
                        // 未选择
                        if (contactNum > 10) {
                            // Adding is refused once more than 10 contacts are already selected:
                            // with 11 selected the tip shows and the method returns without
                            // refreshing, so up to 11 can be selected.
                            showTipsDialog();
                            return;
                        } else {
                            contactItem.setNeedAdd(true);
                            contactSelectedAdapter.addContact(contactItem.getContact());
                        }
                    }
                    contactNum = contactSelectedAdapter.getCount();
                    // Recounted after the change, so the button reflects the new selection:
                    // enabled only at two or more.
                    btnSelect.setEnabled(contactNum > 1);
                    btnSelect.setText(R.string.queding_ok);

                    notifySelectAreaDataSetChanged();
                    adapter.notifyDataSetChanged();
                }


            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            AbsContactItem contact = (AbsContactItem) adapter.getItem(position);
            // Consumes the long press for any real row without acting on it.
            return contact != null;
        }
    }

    private static final class ContactsGroupStrategy extends ContactGroupStrategy {
        public ContactsGroupStrategy() {
            // Adds a "?" group with order -1 and an empty title, then the alphabetical groups from
            // addABC starting at 0.
            add("?", -1, "");
            addABC(0);
        }
    }

    /**
     * ****************************** Reload Control ************************************
     */

    class ReloadFrequencyControl {
        /**
         * Set by canDoReload and cleared only by resetStatus, so each accepted reload must reach
         * onReloadCompleted or later reloads stay queued.
         */
        boolean isReloading = false;
        boolean needReload = false;
        boolean reloadParam = false;

        /**
         * Accepts a reload only when none is running; otherwise it queues one and keeps the
         * updated-data flag sticky, so a single true request makes the follow-up a full update.
         */
        boolean canDoReload(boolean isUpdatedData) {
            if (isReloading) {
                needReload = true;
                if (isUpdatedData) {
                    reloadParam = true;
                }
                LogUtil.i("CONTACT", "pending reload task");
                return false;
            }
            // Marks the load as started before the caller calls adapter.load.
            isReloading = true;
            return true;
        }

        /**
         * True when at least one request was refused during the current load.
         */
        boolean continueDoReloadWhenCompleted() {
            return needReload;
        }

        /**
         * Clears all three flags together so a finished load leaves no queued request or stale
         * parameter behind.
         */
        void resetStatus() {
            isReloading = false;
            needReload = false;
            reloadParam = false;
        }

        /**
         * Merged updated-data flag of the requests queued during the last load; it must be read
         * before resetStatus clears it.
         */
        boolean getReloadParam() {
            return reloadParam;
        }
    }
}
