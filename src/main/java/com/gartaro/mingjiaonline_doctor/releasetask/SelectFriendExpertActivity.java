/*
 * Lets the user pick one contact from the friend list as a task's expert, while greying out
 * accounts that were already chosen. processLogic reads the already-chosen accids from the
 * launching intent and gives them to the adapter as a disable filter, so it needs the adapter that
 * findViewById creates. A row tap stores the pick in selectInfo. The next button turns that pick
 * into a DoctorInfo and either returns it at once or first sends it to the server on a pool
 * thread, which answers through handler h. List reloads from observers, search and login sync all
 * pass through ReloadFrequencyControl, so only one load runs at a time.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.ContactsCustomization;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.contact_selector.viewholder.SynergismContactsSelectHolder;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity that also takes the adapter's add callback. The current pick lives in selectInfo, the
 * excluded accids in alreadySelectedDoctors, and the result goes back in the launching intent
 * object.
 */
public class SelectFriendExpertActivity extends BaseActivity implements ContactDataAdapter.OnAddListener{

    /**
     * When null, type-0 function items get no click handling and onNonDataItems returns an empty
     * list.
     */
    private ContactsCustomization customization;

    // data
    private ContactSelectAdapter adapter;
    /**
     * Letter index that buildLitterIdx creates from the adapter, the list view and the hit-letter
     * views.
     */
    private LivIndex litterIdx;

    // view
    private SwipeRefreshLayout srl;
    private ListView contactListView;
    private LinearLayout no_linear;
    private EditText search_et;
    private ImageView mIvClear;
    /**
     * The single contact currently picked, or null when nothing is picked. List taps set and clear
     * it, and the next button reads it.
     */
    private ContactItem selectInfo;
    /**
     * The launching intent, reused as the result intent, so any extras it arrived with go back
     * along with selectedExpert and addDoctor.
     */
    private Intent intent;

    private String selectedExpertAccId;//已被选择的专家accid
    private List<DoctorInfo> addedDoctors;//已被选择的协同医生集合
    /**
     * Accids gathered in processLogic from the selected expert and the added doctors. They feed
     * the ContactIdFilter that disables those rows.
     */
    private ArrayList<String> alreadySelectedDoctors;
    private Toast mToast;
    /**
     * Cancels the previous toast before showing a new one, so quick repeated taps replace the
     * message instead of queuing several.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }


    /**
     * Receives the result posted by the NetTool calls that changeExpert starts on a pool thread.
     * It is built with the no-argument constructor while the activity is created, so it runs on
     * that creating thread and may touch the UI. On success it returns the result; on failure it
     * stays on this screen and shows msg.obj as text.
     */
    private Handler h=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:   // 更换专家成功
                    dissWeiXinLoading();
                    // The expert extras were put on intent before changeExpert started, so this
                    // result already carries the new expert.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 17:    // 更换专家失败
                    dissWeiXinLoading();
                    CommonUtils.showToast(SelectFriendExpertActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_friend_expert);
    }

    @Override
    protected void findViewById() {
        initAdapter();

        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        // Pull-to-refresh stays off. onPostLoad only uses this layout to show or hide the list.
        srl.setEnabled(false);//禁用下拉刷新
        srl.setColorSchemeColors(Color.parseColor("#027d85"));

        contactListView = (ListView) findViewById(R.id.contact_list_view);
        no_linear = (LinearLayout) findViewById(R.id.no_linear);
        search_et = (EditText) findViewById(R.id.search_et);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);

        // Stops avatar image loading while the list scrolls or flings, so image work does not slow
        // scrolling.
        contactListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Rows of type 0 go to customization. Rows of type 1 toggle the single pick, and rows the
        // disable filter marks as not enabled are ignored.
        contactListView.setOnItemClickListener((parent, view, position, id) -> {
            AbsContactItem item = (AbsContactItem)adapter.getItem(position);
            if (item == null) {
                return;
            }
            int type = item.getItemType();
            if (type == 0 && customization != null) {
                customization.onFuncItemClick(item);
            } else if (type == 1) {
                if (!adapter.isEnabled(position)) {
                    return;
                }
                // Tapping the picked row clears both the adapter's selection and selectInfo.
                // Tapping another row selects it, and selectInfo follows the last row selected.
                if (adapter.isSelected(position)) {
                    selectInfo=null;
                    adapter.cancelItem(position);
                } else {
                    adapter.selectOneItem(position);
                    selectInfo=(ContactItem)adapter.getItem(position);
                }
                // Redraws the rows so their check state matches the new selection.
                adapter.notifyDataSetChanged();
            }
        } );

        contactListView.setAdapter(adapter);

        // These observer instances are the same ones onDestroy unregisters.
        registerObserver(true);
        // First load without reset. It goes through reloadControl like every other reload.
        reload(false);

    }

    @Override
    protected void setListener() {
            findViewById(R.id.tv_next).setOnClickListener(view -> {
                // Nothing happens without a pick except a toast. The DoctorInfo is built the same
                // way onAdd builds it.
                if(selectInfo!=null){

                    // Avatar and name come from the cached user info. Accid, desc, doctor id,
                    // hospital and department come from the list item.
                    NimUserInfo info2 = NimUserInfoCache.getInstance().getUserInfo(selectInfo.getContact().getContactId());
                    DoctorInfo info = new DoctorInfo();
                    info.setAccid(selectInfo.getContact().getContactId());
                    // A null desc is stored as an empty string.
                    info.setDesc(selectInfo.getContact().getDesc()==null?"":selectInfo.getContact().getDesc());
                    info.setAvatarUrl(info2.getAvatar());
                    info.setDoctorid(selectInfo.getDoctorId());
                    info.setTrueName(info2.getName());
                    // A language value of 1 uses the item's own hospital and department. Any other
                    // value prefers the English extension fields and falls back field by field:
                    // with hospitalname_en set to "X" and no departmentname_en, the hospital is
                    // "X" and the department comes from the item.
                    if (LocalManageUtil.getRealdisplayLanguageStr(mContext)==1){
                        info.setHospitalName(selectInfo.getHospital());
                        info.setDepartmentName(selectInfo.getDepartment());
                    }else {
                        //其他语言优先使用扩展字段中的英文医院和科室名称
                        Map<String, Object> map = info2.getExtensionMap();
                        String hospitalname_en="";
                        String departmentname_en="";
                        if(map!=null){
                            // A missing key gives "" and so triggers the fallback below. Any
                            // non-null value is turned into its string form by the + ""
                            // concatenation.
                            hospitalname_en = map.get("hospitalname_en")==null?"":map.get("hospitalname_en")+"";
                            departmentname_en = map.get("departmentname_en")==null?"":map.get("departmentname_en")+"";
                        }
                        if(!TextUtils.isEmpty(hospitalname_en)){
                            info.setHospitalName(hospitalname_en);
                        }else {
                            info.setHospitalName(selectInfo.getHospital());
                        }
                        if(!TextUtils.isEmpty(departmentname_en)){
                            info.setDepartmentName(departmentname_en);
                        }else {
                            info.setDepartmentName(selectInfo.getDepartment());
                        }
                    }

                    // The same DoctorInfo is put under both keys, so a caller reading either key
                    // gets the pick.
                    intent.putExtra("selectedExpert", info);
                    intent.putExtra("addDoctor", info);
                    //带有changeExpert标记时，调用更换专家的接口
                    if (getIntent().getBooleanExtra("changeExpert", false)) {
                        showWeiXinLoading();
                        changeExpert(info.getAccid());
                    }else {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else {
                    showToast(getString(R.string.add_participating_doctors));
                }
            } );

        findViewById(R.id.rl_back).setOnClickListener(view -> {
            finish();
        } );
        // Clearing the text fires afterTextChanged with empty text, which hides this icon and
        // reloads the full list.
        mIvClear.setOnClickListener(view -> {
            search_et.setText("");
        } );
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text hides the clear icon and reloads the full list with reset. Any other
                // text shows the icon and runs a query. The visibility checks skip redundant
                // setVisibility calls.
                if (TextUtils.isEmpty(editable.toString())) {
                    if(mIvClear.getVisibility() != View.GONE){
                        mIvClear.setVisibility(View.GONE);
                    }
                    adapter.load(true);
                } else {
                    if(mIvClear.getVisibility() != View.VISIBLE){
                        mIvClear.setVisibility(View.VISIBLE);
                    }
                    // 搜索
                    adapter.query(editable.toString().trim());
                }
            }
        });

    }

    @Override
    protected void processLogic() {
        // Runs against the adapter built in findViewById. It also sets the intent field that the
        // next button and onAdd write their extras into.
        intent = getIntent();
        alreadySelectedDoctors = new ArrayList<>();
        // The expert's accid is added first, then each added doctor's accid. A repeated accid is
        // simply listed twice.
        if (intent.hasExtra("selectedExpertAccid")) {
            selectedExpertAccId=intent.getStringExtra("selectedExpertAccid");
            alreadySelectedDoctors.add(selectedExpertAccId);
        }
        if (intent.hasExtra("addedDoctors")) {
            ArrayList<DoctorInfo> data = intent.getParcelableArrayListExtra("addedDoctors");
            if(data!=null&&data.size()>0){
                for (DoctorInfo item : data) {
                    alreadySelectedDoctors.add(item.getAccid());
                }
            }
        }
        // Passed to the adapter as its disable filter. Rows whose accid is on the list can then
        // fail adapter.isEnabled, which the tap handler checks.
        ContactIdFilter filter=new ContactIdFilter(alreadySelectedDoctors);
        adapter.setDisableFilter(filter);

    }

    /**
     * Connects the LetterIndexView and the hit-letter image and text to the list through the
     * adapter, then shows the index.
     */
    private void buildLitterIdx() {
        LetterIndexView view = (LetterIndexView) findViewById(R.id.liv_index);
        view.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        ImageView imgHitletter = (ImageView) findViewById(R.id.img_hit_letter);
        TextView tvHitletter = (TextView) findViewById(R.id.tv_hit_letter);

        litterIdx = adapter.createLivIndex(contactListView, view, tvHitletter, imgHitletter);
        litterIdx.show();
    }


    /**
     * Convenience overload that always reloads, without checking friend status.
     */
    private void reloadWhenDataChanged(List<String> accounts, String event, boolean refresh) {
        reloadWhenDataChanged(accounts, event, refresh, true);
    }

    /**
     * Ignores a null or empty account list. When forceReload is false, it reloads only if at least
     * one account is a friend. For example, a change for [a, b] where only b is a friend still
     * leads to reload(refresh), but a change where neither is a friend only logs.
     */
    private void reloadWhenDataChanged(List<String> accounts, String event, boolean refresh, boolean forceReload) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        boolean needReload = forceReload;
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
        // Builds a log line listing every changed account and the count. The accounts are known to
        // be non-empty here because of the check at the top.
        StringBuilder sb = new StringBuilder();
        sb.append("ContactFragment received data changed as [" + event + "] : ");
        if (accounts != null && !accounts.isEmpty()) {
            for (String account : accounts) {
                sb.append(account);
                sb.append(" ");
            }
            sb.append(", changed size=" + accounts.size());
        }
        Log.i("CONTACT", sb.toString());

        // Goes through reloadControl, so a load already running makes this a pending request
        // rather than a second load.
        reload(refresh);
    }

    /**
     * The flag picks register or unregister for user info, and is passed straight to the friend
     * data cache. observeSyncDataCompletedEvent is called with the same observer in both cases.
     */
    private void registerObserver(boolean register) {
        if (register) {
            UserInfoHelper.registerObserver(userInfoObserver);
        } else {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }

        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
        LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(loginSyncCompletedObserver);
    }

    /**
     * Reloads with reset only when a changed account is a friend, because forceReload is false
     * here.
     */
    private UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            reloadWhenDataChanged(accounts, "onUserInfoChanged", true, false);
        }
    };

    /**
     * When login sync completes, reload(false) runs 50 ms later on mHandler. mHandler is declared
     * further down, but it is only used inside the callback, after all fields are set.
     */
    private Observer<Void> loginSyncCompletedObserver = new Observer<Void>() {
        @Override
        public void onEvent(Void v) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reload(false);
                }
            }, 50);
        }
    };

    /**
     * Each friend or blacklist event forces a reload with reset, as long as the account list is
     * not empty.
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


    // 带有ABC列表索引的通讯录分组策略
    private static final class ContactsGroupStrategy extends ContactGroupStrategy {

        /**
         * Adds a "?" group with -1 before the letter groups that addABC(0) creates.
         */
        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    /**
     * The provider asks for item type 1, the same type the tap handler treats as a selectable
     * contact.
     */
    private void initAdapter() {
        ContactDataProvider provider = new ContactDataProvider(
                new int[]{1});

        adapter = new ContactSelectAdapter(this, new ContactsGroupStrategy(), provider) {
            @Override
            protected void onPreReady() {
            }

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                if (customization != null) {
                    return customization.onGetFuncItems();
                } else {
                    return new ArrayList<>();
                }
            }
            @Override
            protected void onPostLoad(boolean empty, String query, boolean all) {
                if(empty){
                    no_linear.setVisibility(View.VISIBLE);
                    srl.setVisibility(View.GONE);
                    srl.setRefreshing(false);
                }else {
                    no_linear.setVisibility(View.GONE);
                    srl.setVisibility(View.VISIBLE);
                }
                // 加载完一次数据后，处理等待中的刷新请求
                onReloadCompleted();
            }
        };
        // Type -1 rows are drawn as labels. Type 1 rows are drawn with the selectable contact
        // holder.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1,SynergismContactsSelectHolder.class);

    }

    /**
     * Unlike the tap lambda in findViewById, this listener sends a type 1 tap straight to onAdd
     * instead of toggling a pick. A long click returns true for any non-null item.
     */
    private final class ContactItemClickListener
            implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AbsContactItem item = (AbsContactItem) adapter.getItem(position);
            if (item == null) {
                return;
            }

            int type = item.getItemType();
            if (type == 0 && customization != null) {
                customization.onFuncItemClick(item);
            } else if (type == 1) {
                onAdd((ContactItem) adapter.getItem(position));
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            AbsContactItem item = (AbsContactItem) adapter.getItem(position);
            return item != null;
        }
    }

    /**
     * Returns early while another load is running; canDoReload records the request so it can run
     * later.
     */
    private void reload(boolean reset) {
        if (!reloadControl.canDoReload(reset)) {
            return;
        }

        // Creates the adapter if it does not exist yet, so a reload that comes before findViewById
        // still has one.
        if (adapter == null) {
            initAdapter();
        }
        // When load reports not ready, no onPostLoad is relied on, so completion is signalled here
        // to release reloadControl.
        boolean isReady = adapter.load(reset);

        if (!isReady) {
            // just show no results
            onReloadCompleted();
        }
    }

    /**
     * If requests came in during the load, one merged reload runs 50 ms later. For example,
     * reload(false) and then reload(true) arriving mid-load leave reloadParam true, so a single
     * reload(true) follows. resetStatus runs before that reload so canDoReload lets it through.
     */
    private void onReloadCompleted() {
        if (reloadControl.continueDoReloadWhenCompleted()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean reset = reloadControl.getReloadParam();
                    Log.i("CONTACT", "continue reload " + reset);
                    reloadControl.resetStatus();
                    reload(reset);
                }
            }, 50);
        } else {
            reloadControl.resetStatus();
        }

        LogUtil.i("CONTACT", "contact load completed");
    }

    /**
     * Shared by reload and onReloadCompleted. mHandler posts the delayed follow-up reloads.
     */
    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();
    private Handler mHandler = new Handler();

    /**
     * Allows one load at a time. Requests made during a load are merged into one pending request,
     * and a reset is kept if any of them asked for it.
     */
    class ReloadFrequencyControl {
        boolean isReloading = false; // 方法 reload 是否执行中
        boolean needReload = false; // 在执行中时，是否有reload请求在等待
        boolean reloadParam = false; // 在执行中时，等待的reload参数

        /**
         * While a load runs, this marks a pending request, keeps reset once it has been requested,
         * and returns false. Otherwise it claims the running state and returns true.
         */
        boolean canDoReload(boolean reset) {
            if (isReloading) {
                needReload = true;
                if (reset) {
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
         * Clears all three flags together. It must run after each load, or the gate stays closed.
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

    // 添加
    @Override
    public void onAdd(ContactItem item) {
        // Builds the DoctorInfo the same way the next button does, then rejects the current expert
        // and any added doctor before returning or changing the expert.
        NimUserInfo info2 = NimUserInfoCache.getInstance().getUserInfo(item.getContact().getContactId());
        DoctorInfo info = new DoctorInfo();
        info.setAccid(item.getContact().getContactId());
        // A null desc becomes an empty string, as in the next button.
        info.setDesc(item.getContact().getDesc()==null?"":item.getContact().getDesc());
        info.setAvatarUrl(info2.getAvatar());
        info.setDoctorid(item.getDoctorId());
        info.setTrueName(info2.getName());
        // Same language rule as the next button: the value 1 uses the item's names, and any other
        // value prefers the English extension fields, falling back field by field.
        if (LocalManageUtil.getRealdisplayLanguageStr(this)==1){
            info.setHospitalName(item.getHospital());
            info.setDepartmentName(item.getDepartment());
        }else {
            //其他语言优先使用扩展字段中的英文医院和科室名称
            Map<String, Object> map = info2.getExtensionMap();
            String hospitalname_en="";
            String departmentname_en="";
            if(map!=null){
                hospitalname_en = map.get("hospitalname_en")==null?"":map.get("hospitalname_en")+"";
                departmentname_en = map.get("departmentname_en")==null?"":map.get("departmentname_en")+"";
            }
            if(!TextUtils.isEmpty(hospitalname_en)){
                info.setHospitalName(hospitalname_en);
            }else {
                info.setHospitalName(item.getHospital());
            }
            if(!TextUtils.isEmpty(departmentname_en)){
                info.setDepartmentName(departmentname_en);
            }else {
                info.setDepartmentName(item.getDepartment());
            }
        }
        // Both branches check the same two things, each only when its value is non-null. Picking
        // the selected expert shows selected_the_expert; picking an added doctor shows
        // no_choose_same_person. Either case returns before any extra is set. For example, if the
        // expert accid is "a", tapping "a" only shows the toast.
        if(selectedExpertAccId!=null&&addedDoctors!=null){
            if(selectedExpertAccId.equals(item.getContact().getContactId())){
                showToast(getString(R.string.selected_the_expert));
                return;
            }else {
                for(DoctorInfo selectedInfo:addedDoctors){
                    if(selectedInfo.getAccid().equals(item.getContact().getContactId())){
                        showToast(getString(R.string.no_choose_same_person));
                        return;
                    }
                }
            }
        }else {
            if(selectedExpertAccId!=null){
                if(selectedExpertAccId.equals(item.getContact().getContactId())){
                    showToast(getString(R.string.selected_the_expert));
                    return;
                }
            }else {
                if(addedDoctors!=null){
                    for(DoctorInfo selectedInfo:addedDoctors){
                        if(selectedInfo.getAccid().equals(item.getContact().getContactId())){
                            showToast(getString(R.string.no_choose_same_person));
                            return;
                        }
                    }
                }
            }
        }

        // The pick is stored under both result keys before either path below uses intent.
        intent.putExtra("selectedExpert", info);
        intent.putExtra("addDoctor", info);

        //带有changeExpert标记时，调用更换专家的接口
        if (getIntent().getBooleanExtra("changeExpert", false)) {
            showWeiXinLoading();
            changeExpert(info.getAccid());
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * taskId and tasktype are read from the launching intent. The NetTool call runs on a pool
     * thread and reports to handler h, which ends the loading state.
     */
    private void changeExpert(String accid) {
        String taskId = getIntent().getStringExtra("taskId");
        String taskIssueType = getIntent().getStringExtra("tasktype");
        if ((!TextUtils.isEmpty(taskIssueType)) && (taskIssueType.equals("8"))) { //内镜任务
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().changeEndoscopyTaskExpert(SelectFriendExpertActivity.this,
                            taskId, accid, h);
                }
            });
        } else if ((!TextUtils.isEmpty(taskIssueType)) && (taskIssueType.equals("12"))) {
            // A tasktype of "12" uses the changeTaskExpertFornanjing call.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().changeTaskExpertFornanjing(taskId, accid, h);
                }
            });
        } else {
            // Any other tasktype, including a missing or empty one, uses the general
            // changeTaskExpert call.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().changeTaskExpert(taskId, accid, h);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observers added in findViewById before the base class tears the activity
        // down.
        registerObserver(false);
        super.onDestroy();
    }
}
