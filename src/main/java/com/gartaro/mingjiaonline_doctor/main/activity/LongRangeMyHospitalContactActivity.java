/*
 * Lets the user pick doctors of one hospital, passed in the intent as doctorsBeans, for a meeting,
 * using an A–Z list with a select-all header row, a name search that swaps in a second list, and a
 * strip of chosen avatars with a confirm button. The avatar strip's adapter holds the working
 * selection. After each change it is copied into the static MeetingActivity.selectAccid, and the
 * list check marks, header checkbox and search states are recomputed from that and from
 * MeetingActivity.allMembersid. Leaving returns RESULT_OK with a "top" code. In edit mode,
 * confirming sends the additions on a pool thread and the reply comes back through handler.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.listview.ListViewForScrollView;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact_selector.activity.ContactLongRangeSelectActivity;
import com.netease.nim.uikit.contact_selector.adapter.ContactLongRangeSelectAvatarAdapter;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.contact_selector.viewholder.ContactsMultiSelectHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.LongRangeHospitalDoctorBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.SearchMemberAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.viewholder.RecommendContactHolder;
import com.gartaro.mingjiaonline_doctor.releasetask.MeetingActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as click listener for the header row, back image, hospital, contact and name texts, the
 * add-member text and the confirm button, all dispatched in onClick.
 */
public class LongRangeMyHospitalContactActivity extends UI implements RecommendContactHolder.OnClickAddListener, View.OnClickListener {
    /**
     * Message code for a timeout reply. Any other reply removes TIME_OUT messages still queued on
     * handler.
     */
    public static final int TIME_OUT = 99;
    public static final String EXTRA_DATA = "EXTRA_DATA";
    private LongRangeMyHospitalContactActivity activity;
    private ListView lvRecommendContact;
    private LetterIndexView livIndex;
    private LivIndex litterIdx;
    /**
     * Collapses reload requests that arrive while a load is still running; see
     * ReloadFrequencyControl.
     */
    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();
    private Option option;
    private ContactSelectAdapter adapter;
    private RelativeLayout middle_rl;
    private TextView contact_tv, title_tv;
    private LinearLayout head_all_ll;
    private ImageView select_img, add_member_img;
    private TextView item_name_tv, item_second_name_tv, hospital_tv, add_member_tv;
    private EditText et_search_input;
    private HorizontalScrollView middle_hz;
    private ListViewForScrollView search_list;
    /**
     * Created during activity construction on the main thread, so replies posted by the network
     * call are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A real reply cancels a TIME_OUT message still waiting in the queue, so the timeout
            // does not also fire afterwards.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // The loading dialog is dismissed for every message, TIME_OUT included, before the
            // switch picks the outcome.
            DissWeiXinLoading();
            switch (msg.what) {
                case 12://邀请成员
                    Intent intent = new Intent();
                    // "998" is the same result code the confirm button returns in create mode.
                    intent.putExtra("top", "998");
                    setResult(Activity.RESULT_OK, intent);
                    onBackPressed();
                    break;
                case 13:
                    // msg.obj is cast to String, so a code-13 message must carry a String or the
                    // cast throws.
                    CommonUtils.showToast(LongRangeMyHospitalContactActivity.this, (String) msg.obj);
                    break;
                case 14:
                    CommonUtils.showToast(LongRangeMyHospitalContactActivity.this, getString(R.string.data_parsing_exception));
                    break;
            }
        }
    };
    private Intent intent;
    private String from, hospitalName;
    private String type, firstName, secondName;
    private SearchMemberAdapter searchAdapter;
    private List<String> searchMember;
    private List<String> itemSelectId;
    private ArrayList<String> searchList;
    /**
     * The hospital's doctors from the intent. Every whole-hospital count and select-all loop walks
     * this list, and initSearchAdapter calls addAll on it, so it must not be null.
     */
    private List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctorsBeans;
    /**
     * Index-aligned with searchMember and searchSelectData. Entry i of each describes the same
     * search hit.
     */
    private List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> searchSelectMembers;
    private List<Integer> searchSelectData;// 0代表未选中   1代表已选中   2代表已是会议成员

    /**
     * Search source, filled once from doctorsBeans in initSearchAdapter. searchMember filters this
     * list rather than the adapter's data.
     */
    List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> allSearchMembers = new ArrayList<>();
    /**
     * 联系人选择
     */
    private HorizontalScrollView scrollViewSelected;
    private GridView imageSelectedGridView;
    private ContactLongRangeSelectAvatarAdapter contactSelectedAdapter; // 已选联系人
    private Button btnSelect;
    private RelativeLayout rlCtrl;

    /**
     * Adds a "?" group with index -1 and an empty title, then the alphabetical groups through
     * addABC(0), for the lettered list and side index.
     */
    private static final class ContactsGroupStrategy extends ContactGroupStrategy {
        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_range_myhospital_content);

        CommonUtils.setLightStatusIcon(this);

        // option must carry the itemFilter and itemDisableFilter that initAdapter reads. If the
        // extra is missing, that read throws and initAdapter catches it.
        intent = getIntent();
        from = intent.getStringExtra("from");
        option = (Option) intent.getSerializableExtra(EXTRA_DATA);
        contact_tv = (TextView) findViewById(R.id.contact_tv);
        middle_rl = (RelativeLayout) findViewById(R.id.middle_rl);
        et_search_input = (EditText) findViewById(R.id.et_search_input);
        middle_hz = (HorizontalScrollView) findViewById(R.id.middle_hz);
        hospital_tv = (TextView) findViewById(R.id.hospital_tv);
        search_list = (ListViewForScrollView) findViewById(R.id.search_list);

        /**
         * 添加联系人的时候使用的
         */
        rlCtrl = (RelativeLayout) findViewById(R.id.rlCtrl);
        // The confirm bar is shown unconditionally here, whatever the value of from.
        rlCtrl.setVisibility(View.VISIBLE);
        btnSelect = (Button) findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(this);
        scrollViewSelected = (HorizontalScrollView) findViewById(R.id.contact_select_area);
        itemSelectId = new ArrayList<>();
        // Unchecked cast of the serialized extra. Its elements are assumed to be DoctorsBean,
        // since getAccid and getTruename are called on them.
        doctorsBeans = (List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean>) intent.getSerializableExtra("doctorsBeans");
        imageSelectedGridView = (GridView) findViewById(R.id.contact_select_area_grid);
        contactSelectedAdapter = new ContactLongRangeSelectAvatarAdapter(this);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        // Tapping an avatar in the strip deselects that person. The list, selectAccid, header
        // checkbox and search states are then all brought back in step.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions with no item are ignored, so such a tap changes nothing.
                if (contactSelectedAdapter.getItem(position) == null) {
                    return;
                }
                String rmAccount = contactSelectedAdapter.remove(position);
                // remove returns the removed account, or null. Only a real account is unchecked in
                // the main list.
                if (rmAccount != null) {
                    adapter.cancelItem(rmAccount);
                }
                // selectAccid must be refreshed before checkStatus and initSearchStatus, because
                // initSearchStatus reads it to mark search hits.
                MeetingActivity.selectAccid = getSelectAllid();
                arrangeSelected();
                checkStatus();
                initSearchStatus();
            }
        });
        // Sizes the strip before any adapter exists. It only needs contactSelectedAdapter and the
        // grid views found above.
        notifySelectAreaDataSetChanged();

        // Only when from is "1" does the add-member text appear and the contact text take its
        // label from type ("0" or "1"). Any other type keeps the layout's text.
        if(!TextUtils.isEmpty(from)&&from.equals("1")) {
            add_member_tv = (TextView) findViewById(R.id.add_member_tv);
            add_member_img = (ImageView) findViewById(R.id.add_member_img);
            add_member_tv.setVisibility(View.VISIBLE);
            add_member_img.setVisibility(View.VISIBLE);
            add_member_tv.setOnClickListener(this);
            type = intent.getStringExtra("type");
            if (type.equals("0")) {//初级
                contact_tv.setText(R.string.primary_hospital);
            } else if (type.equals("1")) {//上级
                contact_tv.setText(R.string.superior_hospital);
            }
            hospitalName = intent.getStringExtra("hospitalName");
            hospital_tv.setText(hospitalName);
        }
        // Posted so fullScroll runs after middle_hz has been laid out and its content width is
        // known.
        middle_hz.post(new Runnable() {
            @Override
            public void run() {
                middle_hz.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        et_search_input.addTextChangedListener(new MyTextWatcher());
        // Order matters: initView sets the list adapter and finds select_img,
        // initContactSelectArea calls checkStatus, which draws on select_img, and the search lists
        // built last are first read only when a click arrives.
        initAdapter();//显示列表所需的数据
        initView();
        reload(false);
        initContactSelectArea();

        initSearchAdapter();
    }

    /**
     * Builds a new ArrayList with the strip's selected accounts in strip order. Every caller
     * stores the result in MeetingActivity.selectAccid.
     */
    private ArrayList<String> getSelectAllid() {
        List<String> allSelectAccid = contactSelectedAdapter.getSelectedContacts();
        ArrayList<String> longRangeHospitalMembers = new ArrayList<>();
        if (longRangeHospitalMembers.size() > 0) {
            longRangeHospitalMembers.clear();
        }
        for (int i = 0; i < allSelectAccid.size(); i++) {
            longRangeHospitalMembers.add(allSelectAccid.get(i));
        }
        return longRangeHospitalMembers;
    }

    /**
     * Sets up the search result list. searchMember, searchSelectData and searchSelectMembers start
     * empty and are filled by searchMember() as the user types.
     */
    private void initSearchAdapter() {
        allSearchMembers.addAll(doctorsBeans);
        searchMember = new ArrayList<>();
        searchSelectMembers = new ArrayList<>();
        searchSelectData = new ArrayList<>();
        searchAdapter = new SearchMemberAdapter(this, searchMember, searchSelectData, searchSelectMembers);
        search_list.setAdapter(searchAdapter);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // States follow the field comment. A tap on 0 selects after the limit check, a tap
                // on 1 deselects, and a tap on 2 changes nothing but still triggers the refresh
                // below.
                int selectId = searchSelectData.get(position);
                if (selectId == 0) {
                    // The limit here is checkItemMaxNum, the same check a single pick in the list uses.
                    int maxNum = checkItemMaxNum();
                    if (maxNum > MeetingActivity.MAX_NUMB) {
                        CommonUtils.showToast(LongRangeMyHospitalContactActivity.this, getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                        return;
                    }
                    searchSelectData.set(position, 1);
                    addSearchItem(searchMember.get(position));
                } else if (selectId == 1) {
                    searchSelectData.set(position, 0);
                    removeSearchItem(searchMember.get(position));
                }
                MeetingActivity.selectAccid = getSelectAllid();
                // The search list edits only the strip, so refreshMiddleData rebuilds the main
                // list's check marks from the strip afterwards.
                refreshMiddleData();
                checkStatus();
                searchAdapter.refreshData(searchMember, searchSelectData, searchSelectMembers);
            }
        });
    }

    /**
     * Clears every check mark in the main list and re-marks exactly the accounts now in the strip,
     * then redraws the counts. For example, if the strip holds A and B, only A and B stay checked.
     */
    private void refreshMiddleData() {
        searchList = new ArrayList<>();
        for (int i = 0; i < contactSelectedAdapter.getSelectedContacts().size(); i++) {
            searchList.add(contactSelectedAdapter.getSelectedContacts().get(i));
        }
        adapter.clearAll();
        adapter.setAlreadySelectedAccounts(searchList);
        arrangeSelected();
    }

    /**
     * Search picks go straight into the strip. The main list picks them up later through
     * refreshMiddleData.
     */
    private void addSearchItem(String id) {
        contactSelectedAdapter.addContact(id);
    }

    private void removeSearchItem(String id) {
        contactSelectedAdapter.removeContact(id);
    }

    private int allStatus;// 0都未选中   1都选中  2半选中

    /**
     * Refreshes MeetingActivity.allMembersid, then counts this hospital's doctors found in it. A
     * doctor matching several entries is counted once per match. The count sets allStatus and the
     * header checkbox icon.
     */
    private void checkStatus() {
        MeetingActivity.getAllMembersid();
        List<String> allSelectItemId = MeetingActivity.allMembersid;
        int count = 0;
        for (int i = 0; i < doctorsBeans.size(); i++) {
            for (int j = 0; j < allSelectItemId.size(); j++) {//判断当前所选
                if (doctorsBeans.get(i).getAccid().equals(allSelectItemId.get(j))) {
                    count++;
                }
            }
        }
        // With 4 doctors, a count of 0 gives unchecked, 1–3 gives partial and 4 gives checked. An
        // empty doctor list gives 0 == 0, which is unchecked. A count above the doctor count
        // matches no branch and leaves the state as it was.
        if (count == 0) {
            allStatus = 0;
            select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        } else if (count > 0 && count < doctorsBeans.size()) {
            allStatus = 2;
            select_img.setBackgroundResource(R.drawable.partial_selection);//半选
        } else if (count == doctorsBeans.size()) {//全部选中
            allStatus = 1;
            select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        }
    }

    /**
     * Seeds both the main list's check marks and the avatar strip from the selection saved in
     * MeetingActivity.selectAccid. A null or empty selection adds nothing.
     */
    private void initContactSelectArea() {
        List<String> selectedAccounts = MeetingActivity.selectAccid;
        if (selectedAccounts != null && !selectedAccounts.isEmpty()) {
            adapter.setAlreadySelectedAccounts(selectedAccounts);
            for (int i = 0; i < selectedAccounts.size(); i++) {
                contactSelectedAdapter.addContact(selectedAccounts.get(i));
            }
        }
        arrangeSelected();
        checkStatus();
    }

    /**
     * A request made while a load is running is recorded and replayed in onReloadCompleted. A
     * force request seen in the meantime makes the replay forced.
     */
    private void reload(boolean forceReload) {
        if (!reloadControl.canDoReload(forceReload)) {
            return;
        }
        // In onCreate, initAdapter has already run and activity has been set by initView, so this
        // branch only runs if adapter is still null. It gives up while activity is null.
        if (adapter == null) {
            if (activity == null) {
                return;
            }
            initAdapter();
        }
        // When load returns false, completion is handled immediately here.
        if (!adapter.load(forceReload)) {
            onReloadCompleted();
        }
    }

    /**
     * Builds the sectioned list adapter over doctorsBeans. Any NullPointerException during setup
     * is printed and swallowed, leaving adapter configured only up to the failing step.
     */
    private void initAdapter() {
        try {
            // 110 is the item type the provider is asked for. The holder registered for 110 below
            // is what draws each doctor row.
            ContactDataProvider provider = new ContactDataProvider(doctorsBeans, new int[]{110});
            adapter = new ContactSelectAdapter(this, new ContactsGroupStrategy(), provider);

            // holders
            adapter.addViewHolder(-1, LabelHolder.class);

            // The type-110 holder is registered only when from is non-empty, and it is the same
            // multi-select holder for every value of from.
            if (!TextUtils.isEmpty(from)) {
                if (from.equals("1")) {
                    adapter.addViewHolder(110, ContactsMultiSelectHolder.class);
                } else {
                    adapter.addViewHolder(110, ContactsMultiSelectHolder.class);
                }
            }

            adapter.setFilter(option.itemFilter);
            adapter.setDisableFilter(option.itemDisableFilter);

            // 回调
            adapter.setOnClickAddListener(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * When requests came in during the load, one more reload runs 50 ms later with the accumulated
     * force flag. Otherwise the control is simply reset.
     */
    private void onReloadCompleted() {
        if (reloadControl.continueDoReloadWhenCompleted()) {
            // 如果重新加载的请求过来了，延迟50ms
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag must be read before resetStatus, which clears it.
                    boolean forceReload = reloadControl.getReloadParam();
                    Log.i("CONTACT", "continue reload " + forceReload);
                    reloadControl.resetStatus();
                    reload(forceReload);
                }
            }, 50);
        } else {
            reloadControl.resetStatus();
        }
        LogUtil.i("CONTACT", "contact load completed");
    }

    /**
     * Also sets activity, which reload checks before building a missing adapter.
     */
    private void initView() {
        activity = this;
        title_tv = (TextView) findViewById(R.id.title_tv);
        // The header row is inflated without a parent. It holds the select-all box whose icon
        // checkStatus sets.
        View headView = LayoutInflater.from(LongRangeMyHospitalContactActivity.this).inflate(R.layout.item_hospital_head, null);
        head_all_ll = (LinearLayout) headView.findViewById(R.id.head_all_ll);
        select_img = (ImageView) headView.findViewById(R.id.select_img);
        head_all_ll.setOnClickListener(this);

        lvRecommendContact = (ListView) findViewById(R.id.contact_list_view);

        item_name_tv = (TextView) findViewById(R.id.item_name_tv);
        item_second_name_tv = (TextView) findViewById(R.id.item_second_name_tv);
        findView(R.id.back_img).setOnClickListener(this);

        firstName = intent.getStringExtra("firstName");
        secondName = intent.getStringExtra("secondName");
        item_name_tv.setText(firstName);

        hospital_tv.setOnClickListener(this);
        item_name_tv.setOnClickListener(this);
        contact_tv.setOnClickListener(this);

        title_tv.setText(secondName);
        item_second_name_tv.setText(secondName);

        lvRecommendContact.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The header is added before setAdapter, which ListView required on platform versions
        // before API 19.
        lvRecommendContact.addHeaderView(headView);
        lvRecommendContact.setAdapter(adapter);
        lvRecommendContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header. With one header, a tap at position 3 maps to
                // adapter item 2.
                position = position - lvRecommendContact.getHeaderViewsCount();
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Items refused by the disable filter are shown but cannot be toggled.
                if(!adapter.isEnabled(position)){
                    return;
                }
                IContact contact = null;
                if (item instanceof ContactItem) {
                    ContactItem ci = (ContactItem) item;
                    contact = ci.getContact();
                }
                // Toggles the row. Deselecting always goes through, while selecting first checks
                // the meeting size limit. The strip follows the list only when the item is a
                // ContactItem with a contact.
                if (adapter.isSelected(position)) {
                    adapter.cancelItem(position);
                    if (contact != null) {
                        contactSelectedAdapter.removeContact(contact.getContactId());
                        removeItem(contact);
                    }
                } else {
                    // checkItemMaxNum returns the meeting size after one more pick, and the pick
                    // is refused when that exceeds MAX_NUMB.
                    int maxNum = checkItemMaxNum();
                    if (maxNum > MeetingActivity.MAX_NUMB) {
                        CommonUtils.showToast(LongRangeMyHospitalContactActivity.this, getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                        return;
                    }
                    adapter.selectItem(position);
                    if (contact != null) {
                        itemSelectId.add(contact.getContactId());
                        contactSelectedAdapter.addContact(contact.getContactId());
                    }
                }
                // After any toggle, selectAccid, the button label, the strip width and the header
                // checkbox are recomputed from the strip.
                MeetingActivity.selectAccid = getSelectAllid();
                arrangeSelected();
                checkStatus();
            }
        });

        buildLitterIdx();// 悬浮A-Z
    }

    /**
     * Refreshes allMembersid and returns its size plus one. With MAX_NUMB 10 and 10 current
     * members, this returns 11 and the pick is blocked. With 9 members it returns 10 and the pick
     * is allowed.
     */
    private int checkItemMaxNum() {
        MeetingActivity.getAllMembersid();
        return MeetingActivity.allMembersid.size() + 1;
    }

    /**
     * Re-marks the current search hits after a strip change without re-running the search: 1 if
     * the hit is in selectAccid, else 0.
     */
    private void initSearchStatus() {
        for (int i = 0; i < searchMember.size(); i++) {
            boolean isSelect = false;
            for (int j = 0; j < MeetingActivity.selectAccid.size(); j++) {
                if (searchMember.get(i).equals(MeetingActivity.selectAccid.get(j))) {
                    isSelect = true;
                    break;
                }
            }
            if (isSelect) {
                searchSelectData.set(i, 1);
            } else {
                searchSelectData.set(i, 0);
            }
        }
        // In edit mode, hits that are already meeting members become 2 and override a 1 or 0. For
        // example, a hit found in both lists ends as 2.
        if (!MeetingActivity.isCreate) {
            for (int i = 0; i < searchSelectData.size(); i++) {
                boolean isSelect = false;
                for (int j = 0; j < MeetingActivity.editExistMembers.size(); j++) {
                    if (searchMember.get(i).equals(MeetingActivity.editExistMembers.get(j))) {
                        isSelect = true;
                        break;
                    }
                }
                if (isSelect) {
                    searchSelectData.set(i, 2);
                }
            }
        }
        searchAdapter.refreshData(searchMember, searchSelectData, searchSelectMembers);
    }

    /**
     * Rebuilds the three index-aligned search lists from scratch for the given text, then marks
     * each hit as 0, 1 or 2 in the same way as initSearchStatus.
     */
    private void searchMember(String editable) {
        if (searchSelectMembers != null && searchSelectMembers.size() > 0) {
            searchSelectMembers.clear();
        }
        if (searchMember != null && searchMember.size() > 0) {
            searchMember.clear();
        }
        for (int i = 0; i < allSearchMembers.size(); i++) {
            // Matching is a case-sensitive substring test on the true name. Input made only of
            // spaces trims to "", which every name contains, so all doctors are listed.
            if (allSearchMembers.get(i).getTruename().contains(editable)) {
                searchMember.add(allSearchMembers.get(i).getAccid());
                searchSelectMembers.add(allSearchMembers.get(i));
            }
        }
        if (searchSelectData != null && searchSelectData.size() > 0) {
            searchSelectData.clear();
        }
        for (int i = 0; i < searchMember.size(); i++) {
            boolean isSelect = false;
            for (int j = 0; j < MeetingActivity.selectAccid.size(); j++) {
                if (searchMember.get(i).equals(MeetingActivity.selectAccid.get(j))) {
                    isSelect = true;
                    break;
                }
            }
            if (isSelect) {
                searchSelectData.add(1);
            } else {
                searchSelectData.add(0);
            }
        }
        // This edit-mode pass runs after the 0/1 pass, so "already a member" wins over "selected".
        if (!MeetingActivity.isCreate) {
            for (int i = 0; i < searchSelectData.size(); i++) {
                boolean isSelect = false;
                for (int j = 0; j < MeetingActivity.editExistMembers.size(); j++) {
                    if (searchMember.get(i).equals(MeetingActivity.editExistMembers.get(j))) {
                        isSelect = true;
                        break;
                    }
                }
                if (isSelect) {
                    searchSelectData.set(i, 2);
                }
            }
        }
        // The adapter receives the search text along with the rebuilt lists.
        searchAdapter.setContent(editable);
        searchAdapter.refreshData(searchMember, searchSelectData, searchSelectMembers);
    }

    /**
     * Removes every stored id that ends with the contact's id, not just an exact match.
     */
    private void removeItem(IContact contact) {
        Iterator<String> iterator = itemSelectId.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.endsWith(contact.getContactId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds the floating A–Z side index, which scrolls lvRecommendContact and shows the touched
     * letter in the hit views. The adapter must exist first.
     */
    private void buildLitterIdx() {
        livIndex = (LetterIndexView) findViewById(R.id.liv_index);
        livIndex.setNormalColor(this.getResources().getColor(R.color.contacts_letters_color));
        ImageView img_hit = (ImageView) findViewById(R.id.img_hit_letter);
        TextView tv_hit = (TextView) findViewById(R.id.tv_hit_letter);
        litterIdx = adapter.createLivIndex(lvRecommendContact, livIndex, tv_hit, img_hit);
        litterIdx.show();
    }

    // 本院尚未选中的医生数加上会议全部已选成员数
    private int checkAllMaxNum() {
        MeetingActivity.getAllMembersid();
        int count = 0;
        for (int i = 0; i < doctorsBeans.size(); i++) {
            boolean isSel = false;
            for (int j = 0; j < MeetingActivity.selectAccid.size(); j++) {
                if (doctorsBeans.get(i).getAccid().equals(MeetingActivity.selectAccid.get(j))) {
                    isSel = true;
                    break;
                }
            }
            if (!isSel) {
                count++;
            }
        }
        int allListCount = MeetingActivity.allMembersid.size();
        count += allListCount;
        return count;
    }

    /**
     * Adds to the strip each doctor of this hospital not yet in allMembersid. Doctors already
     * counted as meeting members are skipped, so none is added twice.
     */
    private void addItem() {
        MeetingActivity.getAllMembersid();// 本次会议全部已选择成员
        for (int i = 0; i < doctorsBeans.size(); i++) {
            boolean isSel = false;
            for (int j = 0; j < MeetingActivity.allMembersid.size(); j++) {
                if (doctorsBeans.get(i).getAccid().equals(MeetingActivity.allMembersid.get(j))) {//判断所选
                    isSel = true;
                    break;
                }
            }
            if (!isSel) {
                addSearchItem(doctorsBeans.get(i).getAccid());
            }
        }
    }

    /**
     * Removes from the strip each doctor of this hospital that appears in selectAccid. The inner
     * loop stops at the first match.
     */
    private void deleteItem() {
        for (int i = 0; i < doctorsBeans.size(); i++) {
            for (int j = 0; j < MeetingActivity.selectAccid.size(); j++) {
                if (doctorsBeans.get(i).getAccid().equals(MeetingActivity.selectAccid.get(j))) {
                    removeSearchItem(doctorsBeans.get(i).getAccid());
                    break;
                }
            }
        }
    }

    /**
     * Both branches clear all marks first. When selectAccid holds accounts, those are then
     * re-marked, so the main list ends up mirroring selectAccid exactly.
     */
    private void initSelectArea() {
        // init selected
        List<String> selectedAccounts = MeetingActivity.selectAccid;
        if (selectedAccounts == null || selectedAccounts.isEmpty()) {
            adapter.clearAll();
        } else {
            adapter.clearAll();
            adapter.setAlreadySelectedAccounts(selectedAccounts);//adapter已选
        }
    }

    // 邀请成员
    private void editRemoteMembers(final String invite) {
        if (invite.length() == 0) {
            CommonUtils.showToast(this, getString(R.string.no_members_please_choose));
            return;
        }
        if (!NetworkUtil.getNetworkConnectionStatus(this)) {
            CommonUtils.showToast(this, getString(R.string.network_unavailability));
            return;
        } else {
            showWeiXinLoading();
            Runnable runable = new Runnable() {
                @Override
                public void run() {

                    // Runs on a pool thread. The outcome comes back only as a message to handler,
                    // codes 12–14 above or TIME_OUT.
                    NetTool.getInstance().editRemoteMember(MyApplication.getInstance().accountID, MeetingActivity.chatroomid, invite, "", handler);
                }
            };
            ThreadPoolManager.getInstance().addTask(runable);
        }
    }

    @Override
    public void onClick(View v) {
        // Most navigation cases copy the strip into selectAccid before finishing with RESULT_OK
        // and a "top" code. The hospital text returns "1" without saving the selection first.
        switch (v.getId()) {
            case R.id.head_all_ll:
                // From "none" or "partial", the select-all is refused when this hospital's
                // unselected doctors plus current members exceed MAX_NUMB. Otherwise they are
                // added to the strip.
                if (allStatus == 0 || allStatus == 2) {
                    int maxNum = checkAllMaxNum();
                    if (maxNum > MeetingActivity.MAX_NUMB) {
                        CommonUtils.showToast(LongRangeMyHospitalContactActivity.this, getString(R.string.not_exceeding) + MeetingActivity.MAX_NUMB + getString(R.string.person));
                        return;
                    }
                    allStatus = 1;
                    addItem();
                } else if (allStatus == 1) {
                    // From "all", the hospital's selected doctors are removed. allStatus is then
                    // recomputed by checkStatus below, so the 2 set here is provisional.
                    allStatus = 2;
                    deleteItem();
                }
                // selectAccid must be updated before initSelectArea, which rebuilds the list marks
                // from it.
                MeetingActivity.selectAccid = getSelectAllid();
                checkStatus();
                arrangeSelected();//已选联系人
                initSelectArea();
                break;
            case R.id.back_img:
                MeetingActivity.selectAccid = getSelectAllid();
                Intent intent = new Intent();
                intent.putExtra("top", "999");
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
                break;
            case R.id.hospital_tv:
                Intent intent1 = new Intent();
                intent1.putExtra("top", "1");
                setResult(Activity.RESULT_OK, intent1);
                onBackPressed();
                break;
            case R.id.contact_tv:
                // Only from values "0" and "1" return a code ("0" and "6"). Any other value does
                // nothing.
                if (from.equals("0")) {
                    MeetingActivity.selectAccid = getSelectAllid();
                    Intent intent3 = new Intent();
                    intent3.putExtra("top", "0");
                    setResult(Activity.RESULT_OK, intent3);
                    onBackPressed();
                } else if (from.equals("1")) {
                    MeetingActivity.selectAccid = getSelectAllid();
                    Intent intent3 = new Intent();
                    intent3.putExtra("top", "6");
                    setResult(Activity.RESULT_OK, intent3);
                    onBackPressed();
                }
                break;
            case R.id.add_member_tv:
                MeetingActivity.selectAccid = getSelectAllid();
                Intent intent2 = new Intent();
                intent2.putExtra("top", "0");
                setResult(Activity.RESULT_OK, intent2);
                onBackPressed();
                break;
            case R.id.btnSelect:
                // In create mode the selection is only handed back. In edit mode the additions
                // computed by MeetingActivity.getAddMember are sent to the server instead.
                if (MeetingActivity.isCreate) {
                    MeetingActivity.selectAccid = getSelectAllid();
                    Intent _intent = new Intent();
                    _intent.putExtra("top", "998");
                    setResult(Activity.RESULT_OK, _intent);
                    onBackPressed();
                } else {
                    MeetingActivity.selectAccid = getSelectAllid();
                    editRemoteMembers(MeetingActivity.getAddMember());
                }
                break;
            case R.id.item_name_tv:
                MeetingActivity.selectAccid = getSelectAllid();
                Intent intent4 = new Intent();
                intent4.putExtra("top", "999");
                setResult(Activity.RESULT_OK, intent4);
                onBackPressed();
                // onBackPressed is called twice here.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onAddClick(ContactItem item) {

    }

    /**
     * The strip count is treated as one more than the number of picks. getCount() of 4 enables the
     * button with the label suffix "（3）", while 1 or less disables it and shows the plain label.
     */
    private void arrangeSelected() {
        adapter.notifyDataSetChanged();
        int size = contactSelectedAdapter.getCount();
        btnSelect.setEnabled(size > 1);
        if (size > 1) {
            btnSelect.setText(getString(R.string.queding_ok) + "（" + (size - 1) + "）");
        } else {
            btnSelect.setText(R.string.queding_ok);
        }
        notifySelectAreaDataSetChanged();
    }

    /**
     * Sizes the grid to one 46 dp cell per strip item in a single row. For example, 3 items at
     * density 2.0 give 92 px cells and a 276 px wide grid. It then scrolls the strip to its right
     * end.
     */
    private void notifySelectAreaDataSetChanged() {
        // 调整选择区域宽度
        final int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams params = imageSelectedGridView.getLayoutParams();
        params.width = contactSelectedAdapter.getCount() * size;
        params.height = size;
        imageSelectedGridView.setLayoutParams(params);
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        // 选择区域滚动到最右边
        try {
            // The target is captured before posting, so the scroll uses the width just set.
            // Posting lets the new layout params apply first.
            final int x = params.width;
            final int y = params.height;
            (new Handler()).post(new Runnable() {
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
     * reload频控类
     */
    class ReloadFrequencyControl {
        /**
         * isReloading marks a load in flight, needReload records that another request arrived
         * meanwhile, and reloadParam remembers whether any of those requests asked for a forced
         * load.
         */
        boolean isReloading = false;
        boolean needReload = false;
        boolean reloadParam = false;

        /**
         * Returns true and marks a load as started when none is running. Otherwise it records a
         * pending request, ORs in the force flag and returns false.
         */
        boolean canDoReload(boolean param) {
            if (isReloading) {
                needReload = true;
                if (param) {
                    reloadParam = true;
                }
                LogUtil.i("CONTACT", "pending reload task");
                return false;
            } else {
                isReloading = true;
                return true;
            }
        }

        boolean continueDoReloadWhenCompleted() {
            return needReload;
        }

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
     * Serialized options passed under EXTRA_DATA. This activity reads only itemFilter and
     * itemDisableFilter, which initAdapter hands to the list adapter.
     */
    public static class Option implements Serializable {
        public ContactLongRangeSelectActivity.ContactSelectType type = ContactLongRangeSelectActivity.ContactSelectType.BUDDY;
        public String teamId = null;
        public String title = "联系人选择器";
        public boolean multi = true;
        public boolean expertGroup;
        public String roomId;
        public int minSelectNum = 1;
        public String minSelectedTip = null;
        public int maxSelectNum = 2000;
        public String maxSelectedTip = null;
        public boolean showContactSelectArea = true;
        public ArrayList<String> alreadySelectedAccounts = null;
        public ContactItemFilter itemFilter = null;
        public ContactItemFilter itemDisableFilter = null;
        public boolean searchVisible = true;
        public boolean allowSelectEmpty = false;
        public boolean maxSelectNumVisible = false;
    }

    /**
     * Switches between the lettered list and the search list according to whether the box holds
     * any text.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The length is tested before trimming, so text made only of spaces still opens the
            // search list.
            if (editable.toString().length() > 0) {
                middle_rl.setVisibility(View.GONE);
                livIndex.setVisibility(View.GONE);
                search_list.setVisibility(View.VISIBLE);
                // selectAccid is refreshed first because searchMember marks each hit by looking it
                // up there.
                MeetingActivity.selectAccid = getSelectAllid();
                searchMember(editable.toString().trim());
            } else {
                middle_rl.setVisibility(View.VISIBLE);
                search_list.setVisibility(View.GONE);
                livIndex.setVisibility(View.VISIBLE);
            }
        }
    }
}
