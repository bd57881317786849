/*
 * Shows the user's teams from the NIM team service as a searchable list and lets a multi-selection
 * of teams be turned into meeting participants. The back arrow, the submit button and the invite
 * step all go through addLongRange. It queries the members of every team in mSelectList
 * asynchronously and merges their accounts into the shared MeetingActivity.selectAccid list. Once
 * every query has answered, it returns a result, finishes, or starts an invite request. The
 * outcome of that request comes back as message codes through handler.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact.core.viewholder.TeamContactHolder2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.GroupAdapter2;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;
import com.gartaro.mingjiaonline_doctor.releasetask.MeetingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组界面
 */
public class TeamListActivity2 extends BaseActivity {

    /**
     * Intent extra key for itemType, read in processLogic. When it is absent, 131074 is used.
     */
    public static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";
    /**
     * Message code that handler treats specially: any other incoming code removes pending TIME_OUT
     * messages, while TIME_OUT itself matches no case.
     */
    public static final int TIME_OUT = 99;

    private TitleView mTitleView;
    private ListView lvContacts;
    private ContactDataAdapter adapter;
    private int itemType;
    private String mDoctorId;
    private APIService mAPIService;
    private View mNoTeam;
    private RecyclerView mRv;
    private GroupAdapter2 mGroupAdapter2;
    private EditText mEt;
    /**
     * Teams picked in the list. It is created empty in processLogic. While it is empty, submit
     * only shows a toast and back returns without querying members.
     */
    public ArrayList<Team> mSelectList; // 多选结果

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.group_list_activity2);
    }

    @Override
    protected void findViewById() {
        mTitleView = (TitleView)findViewById(R.id.title_view);
        lvContacts = (ListView) findViewById(R.id.group_list);
        mNoTeam = findViewById(R.id.no_team_linear);
        mEt = (EditText) findViewById(R.id.search_et);
    }

    /**
     * 初始化标题的方法
     */
    private void initTitleView() {
        mTitleView.setTvTitleName("我的群组");
        mTitleView.setIvBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIvBack();
            }
        });
        // Submit needs at least one selected team. MeetingActivity.isCreate then chooses mode 2
        // (finish with a result) or mode 3 (invite into the existing chat room).
        mTitleView.setTvGongNeng("提交", 0xFF00CECC, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectList != null && mSelectList.size() > 0) {
                    if (MeetingActivity.isCreate) {
                        addLongRange(2);
                    } else {
                        addLongRange(3);
                    }
                } else {
                    CommonUtils.showToast(MyApplication.getInstance(), getString(R.string.add_group));
                }

            }
        }, true);
        mTitleView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Mode 3 does not finish here; the activity closes only when handler later receives code 12.
     */
    private void addLongRangeNext3() {
        editRemoteMembers(MeetingActivity.getAddMember()); // 添加传过来的成员
    }

    /**
     * Mode 2 result: finish and finishFinish are both true, matching what handler sends for code
     * 12.
     */
    private void addLongRangeNext2() {
        Intent intent = new Intent();
        intent.putExtra("finish", true);
        intent.putExtra("finishFinish", true); // 用于结束跳转界面
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back also runs the member merge (mode 1), so accounts from selected teams reach
     * MeetingActivity.selectAccid before leaving.
     */
    public void onIvBack() {
        addLongRange(1);
    }

    /**
     * Mode 1 result reports finish false and isback true, then closes through the base back
     * handling.
     */
    private void addLongRangeNext1() {
        Intent intent = new Intent();
        intent.putExtra("finish", false);
        intent.putExtra("isback", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * num picks the final step: 1 back, 2 submit while creating, 3 invite; other values merge but
     * then do nothing. One queryMemberList call is made per selected team. Each callback adds a
     * marker to objects, and only the callback that brings the marker count up to
     * mSelectList.size() runs the merge and the final step, so that step runs once, after all
     * replies.
     */
    private void addLongRange(final int num) {
        final ArrayList selectedListBeans = new ArrayList();
        if (mSelectList != null && mSelectList.size() > 0) {
            final ArrayList objects = new ArrayList();
            for (Team team: mSelectList) {
                //查询群成员
                NIMClient.getService(TeamService.class)
                        .queryMemberList(team.getId())
                        .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                            @Override
                            public void onResult(int i, List<TeamMember> team2, Throwable throwable) {
                                // Locking on objects keeps each marker count, member addition and
                                // completion check together as one step per callback.
                                synchronized (objects) {
                                    objects.add(1);
                                    // A failed query gives a null list, but it still adds its
                                    // marker. Example: with 3 teams where one query fails, the
                                    // third callback still triggers completion with the members of
                                    // the other two.
                                    if (team2 != null) {
                                        selectedListBeans.addAll(team2);
                                    }
                                    if (objects.size() >= mSelectList.size()) {
                                        // The step runs even if no query returned any member, so
                                        // back, submit and invite still act.
                                        if (selectedListBeans != null && selectedListBeans.size() > 0) {
                                            for (Object o:selectedListBeans) {
                                                TeamMember member = (TeamMember) o;
                                                //判断之前是否被选中添加了
                                                boolean isExist = false;
                                                // Linear scan of the shared list. An account that is
                                                // in two selected teams is added once, because the
                                                // second copy finds the first.
                                                for (String accid:MeetingActivity.selectAccid) {
                                                    if (member.getAccount().equals(accid)) {
                                                        isExist = true;
                                                        break;
                                                    }
                                                }
                                                if (!isExist) {
                                                    // Blank accounts and the logged-in user's own
                                                    // account (DemoCache.getAccount()) are never added.
                                                    if (TextUtils.isEmpty(member.getAccount()) || member.getAccount().equals(DemoCache.getAccount())) {
                                                        continue;
                                                    } else {
                                                        String toThreeAcc = new String();
                                                        toThreeAcc = member.getAccount();
                                                        MeetingActivity.selectAccid.add(toThreeAcc);
                                                    }
                                                }
                                            }
                                        }
                                        switch (num) {
                                            case 1:
                                                addLongRangeNext1();
                                                break;
                                            case 2:
                                                addLongRangeNext2();
                                                break;
                                            case 3:
                                                addLongRangeNext3();
                                                break;
                                        }
                                    }
                                }
                            }
                        });
            }

        } else {
            // Nothing selected: the final step runs at once, with no member queries.
            switch (num) {
                case 1:
                    addLongRangeNext1();
                    break;
                case 2:
                    addLongRangeNext2();
                    break;
                case 3:
                    addLongRangeNext3();
                    break;
            }
        }

    }
    // 邀请已有讨论组成员加入
    private void editRemoteMembers(final String members) {
        // An empty member string stops here with a toast, and no request is sent.
        if (members.length() == 0) {
            CommonUtils.showToast(this, getString(R.string.no_members_please_choose));
            return;
        }
        if (!NetworkUtil.getNetworkConnectionStatus(this)) {
            CommonUtils.showToast(this, getString(R.string.network_unavailability));
            return;

        }
        //单开线程执行
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().editRemoteMember(MyApplication.getInstance().accountID,MeetingActivity.chatroomid,members,"",handler);
            }
        });

    }



    @Override
    protected void setListener() {
        initTitleView();
        initEt();
        // Starts with the empty-state view shown and the list hidden. onPostLoad switches them
        // once data has loaded.
        showData(false);
    }

    /**
     * 搜索框
     */
    private void initEt() {
        mEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text passes a null query, which restores the unfiltered list. Any other
                // text filters by that string.
                if (TextUtils.isEmpty(s)) {
                    adapter.query((TextQuery) null);
                } else {
                    adapter.query(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void processLogic() {
        itemType = getIntent().getIntExtra(EXTRA_DATA_ITEM_TYPES, 131074);
        mDoctorId = MyApplication.getInstance().accountID;
        mAPIService = RetrofitManager.getInstance().getService();
        mSelectList = new ArrayList<Team>();
        obtainGroupJobs();
    }

    private void obtainGroupJobs() {
        ContactGroupStrategy strategy = new GroupStrategy();
        // The provider is built for item type 131074 whatever itemType holds. itemType only steers
        // the team count check below.
        ContactDataProvider provider = new ContactDataProvider(new int[]{131074});
        adapter = new ContactDataAdapter(this, strategy, provider, false) {
            @Override
            protected void onPostLoad(final boolean empty, final String query, final boolean localResult) {
                // Runs after each load or query. A query with no match also shows the no-team
                // view.
                if (empty) {
                    mNoTeam.setVisibility(View.VISIBLE);
                    lvContacts.setVisibility(View.GONE);
                } else {
                    mNoTeam.setVisibility(View.GONE);
                    lvContacts.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreReady() {
            }

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                // No extra rows are added beyond the loaded data.
                return null;
            }
        };
        // View holders are keyed by item type: -1 for section labels and 2 for team rows, the type
        // GroupStrategy groups.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(2, TeamContactHolder2.class);
        lvContacts.setAdapter(adapter);
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state hides the soft keyboard.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });
        // Blocking count of the user's teams: Advanced when itemType is 131074, otherwise Normal.
        // A zero count gives a toast only for 131074 or 131073, and loading goes on either way.
        final int count = NIMClient.getService(TeamService.class).queryTeamCountByTypeBlock(itemType==131074?TeamTypeEnum.Advanced:TeamTypeEnum.Normal);
        if (count == 0) {
            if (itemType == 131074) {
                Toast.makeText(this, R.string.no_team, Toast.LENGTH_SHORT).show();
            } else if (itemType == 131073) {
                Toast.makeText(this, R.string.no_normal_team, Toast.LENGTH_SHORT).show();
            }
        }
        adapter.load(true);
    }

    public void showData(boolean show) {
        if (show) {
            mNoTeam.setVisibility(View.GONE);
            lvContacts.setVisibility(View.VISIBLE);
        } else {
            mNoTeam.setVisibility(View.VISIBLE);
            lvContacts.setVisibility(View.GONE);
        }
    }

    /**
     * 键盘控制
     * @param open
     */
    protected void showKeyboard(boolean open) {
        // Opening with no focused view forces a toggle. Hiding needs a focused view's window
        // token, so nothing is hidden when there is no focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (open) {
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Puts every item of type 2 into one section keyed "?". Items of other types get no section
     * from this strategy.
     */
    private static class GroupStrategy extends ContactGroupStrategy {

        GroupStrategy() {
            add("?", 0, "");
        }

        @Override
        public String belongs(AbsContactItem item) {
            if (item.getItemType() == 2) {
                return "?";
            }
            return null;
        }
    }

    /**
     * Codes posted by the invite request: 14 shows a parsing error, 13 shows the string carried in
     * msg.obj, and 12 returns the same result as mode 2 and finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT){
                handler.removeMessages(TIME_OUT);
            }
            switch (msg.what){
                case 14:
                    CommonUtils.showToast(MyApplication.getInstance(), getString(R.string.data_parsing_exception));
                    break;
                case 13:
                    String errorCode = (String)msg.obj;
                    CommonUtils.showToast(MyApplication.getInstance(), errorCode);
                    break;
                case 12:
                    Intent intent = new Intent();
                    intent.putExtra("finish", true);
                    intent.putExtra("finishFinish", true); // 用于结束跳转界面
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

            }
        }

    };

}
