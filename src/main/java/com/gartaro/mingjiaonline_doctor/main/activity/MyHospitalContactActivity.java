/*
 * Shows a letter-indexed contact list for one hospital and department and sends a tapped contact
 * to a chat or a profile page. onCreate reads the ids, names and mode flags from the launching
 * intent and fills the header views. It then builds the ContactDataAdapter in initAdapter, wires
 * the list and letter index in initView, and starts the first load with reload(false).
 * ReloadFrequencyControl keeps loads from overlapping by recording a request that arrives mid-load
 * and replaying it from onReloadCompleted. Header taps close the screen, and two of them first
 * return a "top" extra of "0" or "1" to the caller.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.viewholder.HelpHospitalContactViewHolder;
import com.gartaro.mingjiaonline_doctor.main.viewholder.MyHospitalContactViewHolder;
import com.gartaro.mingjiaonline_doctor.main.viewholder.RecommendContactHolder;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

/**
 * Also serves as the click listener for its own header views and as the add-button listener for
 * the adapter's rows.
 */
public class MyHospitalContactActivity extends UI implements RecommendContactHolder.OnClickAddListener,
        View.OnClickListener {

    private SwipeRefreshLayout srl;
    private ListView lvRecommendContact;

    /**
     * Set only in initView; reload uses a null value to tell that the views are not built yet.
     */
    private MyHospitalContactActivity activity;

    private ContactDataAdapter adapter;
    private LivIndex litterIdx;    // 字母首字母触摸指示
    private Intent intent;
    /**
     * Replaced in onCreate by the logged-in account id from MyApplication before the adapter is
     * built.
     */
    private String doctorid = "";
    private String pid;
    private String departmentid;

    /**
     * Shared by reload and onReloadCompleted; it holds the in-progress and pending flags between
     * calls.
     */
    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();
    private TextView contact_tv, title_tv, item_name_tv, item_second_name_tv, hospital_tv;
    private LinearLayout search_linear;
    private HorizontalScrollView middle_hz;

    private String from;
    private String type;
    private String hospitalName;
    private String firstName, secondName;
    /**
     * Overwritten in onCreate with the intent extra, which can be null when the caller omits it.
     */
    private String hospitalid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhospital_content);
        CommonUtils.setLightStatusIcon(this);

        intent = getIntent();
        from = intent.getStringExtra("from");
        hospitalid = intent.getStringExtra("hospitalid");
        contact_tv = findViewById(R.id.contact_tv);
        middle_hz = findViewById(R.id.middle_hz);
        search_linear = findViewById(R.id.search_linear);
        hospital_tv = findViewById(R.id.hospital_tv);
        doctorid = MyApplication.getInstance().accountID;
        // Header text and hospital name are set only when from is "1"; in that mode the intent
        // must also carry a "type" extra, because type.equals is called on it directly.
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("1")) {
                type = intent.getStringExtra("type");
                if (type.equals("0")) {
                    contact_tv.setText(R.string.primary_hospital);
                } else if (type.equals("1")) {
                    contact_tv.setText(R.string.primary_hospital);
                }
                hospitalName = intent.getStringExtra("hospitalName");
                hospital_tv.setText(hospitalName);
            }
        }

        pid = intent.getStringExtra("pid");
        departmentid = intent.getStringExtra("departmentid");
        // Posted so fullScroll runs after layout, when the scroll view has a measured width,
        // leaving its rightmost content in view.
        middle_hz.post(new Runnable() {
            @Override
            public void run() {
                middle_hz.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        // Order matters: initView hands the adapter to the list and to createLivIndex, so
        // initAdapter must run first, and reload needs both.
        initAdapter();
        initView();
        reload(false);
    }

    private void reload(boolean reloadAllContact) {
        // A refused request is not lost: canDoReload records it so it can be replayed once the
        // running load ends.
        if (!reloadControl.canDoReload(reloadAllContact)) {
            return;
        }

        if (adapter == null) {
            if (activity == null) {
                return;
            }
            initAdapter();
        }

        // A false result from load is handled as an immediate completion, which clears or replays
        // the reload state.
        if (!adapter.load(reloadAllContact)) {
            onReloadCompleted();
        }
    }

    private void onReloadCompleted() {
        // The pending flag is read before resetStatus clears it; in the reverse order every replay
        // would run with false. Example: a load is running, reload(true) arrives, and here
        // reload(true) runs 50 ms later.
        if (reloadControl.continueDoReloadWhenCompleted()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean reloadAllContact = reloadControl.getReloadParam();
                    Log.i("CONTACT", "continue reload " + reloadAllContact);
                    reloadControl.resetStatus();
                    reload(reloadAllContact);
                }
            }, 50);
        } else {
            reloadControl.resetStatus();
        }

        LogUtil.i("CONTACT", "contact load completed");
    }

    private void initAdapter() {
        // All four ids come from onCreate before this call, so the provider is built with the
        // values from the launching intent.
        ContactDataProvider provider = new ContactDataProvider(doctorid, hospitalid, pid, departmentid, new int[]{6});

        adapter = new ContactDataAdapter(this, new ContactsGroupStrategy(), provider, false);
        adapter.addViewHolder(-1, LabelHolder.class);
        // "1".equals is null-safe: from "1" uses the help-hospital row holder, and any other
        // value, null included, uses the my-hospital holder.
        if ("1".equals(from)) {
            adapter.addViewHolder(1, HelpHospitalContactViewHolder.class);
        } else {
            adapter.addViewHolder(1, MyHospitalContactViewHolder.class);
        }
        // onAddClick has an empty body, so add taps on rows have no effect.
        adapter.setOnClickAddListener(this);
    }

    @Override
    public void onAddClick(ContactItem item) {

    }

    /**
     * Registers a "?" group ahead of the alphabet groups that addABC(0) adds, giving the sections
     * the letter index jumps between.
     */
    private static final class ContactsGroupStrategy extends ContactGroupStrategy {

        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    private void initView() {
        // Assigned here rather than in onCreate, so reload can rebuild the adapter only after the
        // views exist.
        activity = this;

        srl = findViewById(R.id.srl_recommend);
        // Pull-to-refresh is switched off; the layout is still used as the parent in which
        // buildLitterIdx finds the index views.
        srl.setEnabled(false);
        srl.setColorSchemeColors(Color.parseColor("#027d85"));

        title_tv = findViewById(R.id.title_tv);
        lvRecommendContact = findViewById(R.id.contact_list_view);
        item_name_tv = findViewById(R.id.item_name_tv);
        item_second_name_tv = findViewById(R.id.item_second_name_tv);
        findView(R.id.back_img).setOnClickListener(this);

        firstName = intent.getStringExtra("firstName");
        secondName = intent.getStringExtra("secondName");
        item_name_tv.setText(firstName);
        hospital_tv.setOnClickListener(this);
        item_name_tv.setOnClickListener(this);
        search_linear.setOnClickListener(this);
        contact_tv.setOnClickListener(this);

        title_tv.setText(secondName);
        item_second_name_tv.setText(secondName);

        // Pauses Universal Image Loader while the list scrolls and while it flings, then resumes
        // when it stops.
        lvRecommendContact.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        lvRecommendContact.setAdapter(adapter);
        lvRecommendContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                // Only type-1 ContactItem rows respond, and only while NimUIKit has a contact
                // event listener set; label rows and other items are ignored.
                if (item.getItemType() == 1 && item instanceof ContactItem &&
                        NimUIKit.getContactEventListener() != null) {
                    // 判断是否在好友内，在的话打开会话，不在的话打开个人资料页
                    FriendService friendService = NIMClient.getService(FriendService.class);
                    ContactItem contactItem = (ContactItem) item;
                    if (friendService.isMyFriend(contactItem.getContact().getContactId())) {
                        SessionHelper.startP2PSession(MyHospitalContactActivity.this, contactItem.getContact().getContactId());
                    } else {
                        UserProfileActivity.start(MyHospitalContactActivity.this, contactItem.getContact().getContactId());
                    }
                }
            }
        });

        // The letter index, hint image and hint text must sit inside the refresh layout, since
        // they are looked up under it.
        buildLitterIdx(srl);
    }

    /**
     * 构建字母首字母触摸指示
     */
    private void buildLitterIdx(View parent) {
        LetterIndexView liv = (LetterIndexView) parent.findViewById(R.id.liv_index);
        liv.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        ImageView imgHintLetter = (ImageView) parent.findViewById(R.id.img_hit_letter);
        TextView txtvHintLetter = (TextView) parent.findViewById(R.id.tv_hit_letter);
        // createLivIndex ties the index strip and the hint views to the list so that touching a
        // letter moves the list to that group.
        litterIdx = adapter.createLivIndex(lvRecommendContact, liv, txtvHintLetter, imgHintLetter);
        litterIdx.show();
    }

    @Override
    public void onClick(View v) {
        // back_img and item_name_tv just close the screen; contact_tv and hospital_tv call
        // setResult before onBackPressed so the caller receives "top" as "0" or "1".
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.contact_tv:
                Intent in = new Intent();
                in.putExtra("top", "0");
                setResult(RESULT_OK, in);
                onBackPressed();
                break;
            case R.id.hospital_tv:
                Intent in1 = new Intent();
                in1.putExtra("top", "1");
                setResult(RESULT_OK, in1);
                onBackPressed();
                break;
            case R.id.item_name_tv:

                onBackPressed();
                break;
            case R.id.search_linear:

                // Search opens with mode 5 when from is "1" and 4 when from is "0"; any other
                // value, null included, does nothing.
                if ("1".equals(from)) {
                    SearchAllActivity.start(this, 5);
                } else if ("0".equals(from)) {
                    SearchAllActivity.start(this, 4);
                }

                break;
        }
    }

    /**
     * Lets one load run at a time and folds every request that arrives meanwhile into a single
     * pending replay.
     */
    class ReloadFrequencyControl {
        boolean isReloading = false;
        boolean needReload = false;
        boolean reloadParam = false;

        /**
         * Returns true and marks a load as running when idle; otherwise records a pending request
         * and returns false.
         */
        boolean canDoReload(boolean reloadAllContact) {
            if (isReloading) {
                needReload = true;
                // reloadParam only ever switches to true here, so one pending request for all
                // contacts wins. Example: reload(false) then reload(true) arrive mid-load, and a
                // single reload(true) is replayed.
                if (reloadAllContact) {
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

        /**
         * Clears all three flags, so it must follow getReloadParam when a replay is about to run.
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
}
