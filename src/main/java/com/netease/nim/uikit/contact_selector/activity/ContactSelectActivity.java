/*
 * Lets the user pick buddies, teams or members of one team from a grouped list and returns their
 * account ids. onCreate reads an Option from EXTRA_DATA, builds the list and confirm button in
 * code, chooses the data provider and row holder by the option's type, and starts loading. Row
 * clicks toggle selection in the adapter up to maxSelectNum. Confirm returns the ids as
 * RESULT_DATA and posts them on EventBus.
 */
package com.netease.nim.uikit.contact_selector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.db.bean.PhoneContact;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.provider.TeamMemberDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.contact_selector.viewholder.ContactsSelectHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择：好友、群或群成员。确定后以 RESULT_DATA（账号列表）返回，并把账号列表发到 EventBus
 * （多人音视频通话邀请成员时由通话界面接收）
 */
public class ContactSelectActivity extends UI {
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    public enum ContactSelectType {
        BUDDY, TEAM_MEMBER, TEAM
    }

    /**
     * Serializable so it can travel as an Intent extra; a missing extra falls back to these
     * defaults, e.g. BUDDY type and a 2000 limit.
     */
    public static class Option implements Serializable {
        public ContactSelectType type = ContactSelectType.BUDDY;
        /** 选择群成员时的群 id */
        public String teamId;
        public String title = "联系人选择器";
        public int maxSelectNum = 2000;
        public boolean maxSelectNumVisible = false;
        public String maxSelectedTip;
        /** 不显示的条目 */
        public ContactItemFilter itemFilter;
        /** 显示但不可选的条目 */
        public ContactItemFilter itemDisableFilter;
    }

    private Option option;
    private ContactSelectAdapter adapter;
    private Button confirm;

    private static class SelectGroupStrategy extends ContactGroupStrategy {
        SelectGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    /** 群成员：先载入群成员再取 */
    private static class TeamMemberProvider extends ContactDataProvider {
        private final String teamId;

        TeamMemberProvider(String teamId) {
            // Passes 3, the same item type that onCreate registers ContactsSelectHolder under for
            // TEAM_MEMBER.
            super(3);
            this.teamId = teamId;
        }

        /**
         * Ignores the phone contacts and reads members of teamId from TeamMemberDataProvider,
         * which holds them only after loadTeamMemberDataAsync; onCreate therefore calls load from
         * that callback.
         */
        @Override
        public List<AbsContactItem> provide(TextQuery query, List<PhoneContact>... phoneContacts) {
            return TeamMemberDataProvider.provide(query, teamId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        if (option == null) {
            option = new Option();
        }
        setTitle(option.title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        // Zero height with weight 1 makes the list take all the space the confirm button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        confirm = new Button(this);
        root.addView(confirm);
        setContentView(root);

        // One type number picks both the data and the row holder: BUDDY uses 1, TEAM 2, and
        // TEAM_MEMBER 3 through TeamMemberProvider.
        ContactDataProvider provider = option.type == ContactSelectType.TEAM_MEMBER ? new TeamMemberProvider(option.teamId)
                : new ContactDataProvider(option.type == ContactSelectType.TEAM ? 2 : 1);
        adapter = new ContactSelectAdapter(this, new SelectGroupStrategy(), provider);
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(option.type == ContactSelectType.TEAM ? 2 : option.type == ContactSelectType.TEAM_MEMBER ? 3 : 1,
                ContactsSelectHolder.class);
        adapter.setFilter(option.itemFilter);
        adapter.setDisableFilter(option.itemDisableFilter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows and rows matched by itemDisableFilter can't be toggled.
                if (!adapter.isEnabled(position) || !(adapter.getItem(position) instanceof ContactItem)) {
                    return;
                }
                if (adapter.isSelected(position)) {
                    adapter.cancelItem(position);
                } else if (adapter.getSelectedAccounts().size() >= option.maxSelectNum) {
                    if (option.maxSelectedTip != null) {
                        Toast.makeText(ContactSelectActivity.this, option.maxSelectedTip, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    adapter.selectItem(position);
                }
                updateConfirm();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selection in pick order. RESULT_OK is set even for an empty list, but
                // EventBus receives the list only when it holds at least one id.
                ArrayList<String> selects = new ArrayList<>(adapter.getSelectedAccounts());
                Intent intent = new Intent();
                intent.putStringArrayListExtra(RESULT_DATA, selects);
                setResult(RESULT_OK, intent);
                if (!selects.isEmpty()) {
                    EventBus.getDefault().post(selects);
                }
                finish();
            }
        });
        updateConfirm();
        if (option.type == ContactSelectType.TEAM_MEMBER) {
            // The adapter loads in the callback whatever the success flag says.
            TeamMemberDataProvider.loadTeamMemberDataAsync(option.teamId, new TeamMemberDataProvider.LoadTeamMemberCallback() {
                @Override
                public void onResult(boolean success) {
                    adapter.load(true);
                }
            });
        } else {
            adapter.load(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the TeamAVChatHelper selecting flag only when this screen was opened to pick team
        // members.
        if (option.type == ContactSelectType.TEAM_MEMBER) {
            TeamAVChatHelper.sharedInstance().setTeamAVSelecting(false);
        }
    }

    private void updateConfirm() {
        int n = adapter.getSelectedAccounts().size();
        // E.g. 3 picked with maxSelectNum 9 shows "确定(3/9)" when maxSelectNumVisible is set,
        // otherwise "确定(3)".
        confirm.setText(option.maxSelectNumVisible ? "确定(" + n + "/" + option.maxSelectNum + ")" : "确定(" + n + ")");
    }
}
