/*
 * Shows the teams of one type that the current user belongs to and opens a team chat on tap. The
 * type comes from an int extra: 131074 selects advanced teams, anything else normal teams. The
 * team list is queried asynchronously from the IM SDK; the callback filters it, fills the teams
 * field and the adapter's name list in the same order, and shows a toast when nothing matches.
 * Taps index into teams, which is filled only in that callback.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组：itemType 131074 为高级群，131073 为普通群；点群进入群聊
 */
public class TeamListActivity extends BaseActivity {
    private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";
    private ListView listView;
    /**
     * Matches the adapter's rows position for position; empty until the query callback runs.
     */
    private List<Team> teams = new ArrayList<>();

    public static void start(Context context, int itemType) {
        Intent intent = new Intent(context, TeamListActivity.class);
        intent.putExtra(EXTRA_DATA_ITEM_TYPES, itemType);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_message_list);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_groups);
        listView = (ListView) findViewById(R.id.message_list);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionHelper.startTeamSession(mContext, teams.get(position).getId());
            }
        });
    }

    @Override
    protected void processLogic() {
        // A missing extra defaults to 131074 and so to advanced teams; only exactly 131074 selects
        // them, e.g. start(context, 131073) or any other value shows normal teams.
        final TeamTypeEnum type = getIntent().getIntExtra(EXTRA_DATA_ITEM_TYPES, 131074) == 131074 ? TeamTypeEnum.Advanced : TeamTypeEnum.Normal;
        // onResult is called whatever the result code, so a failed query with a null result falls
        // through to the empty-list toast.
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                List<String> names = new ArrayList<>();
                if (result != null) {
                    for (Team team : result) {
                        // Both conditions must hold: a team of the wrong type, or one the user is
                        // no longer a member of, is left out of both lists.
                        if (team.getType() == type && team.isMyTeam()) {
                            teams.add(team);
                            names.add(team.getName());
                        }
                    }
                }
                // The message names the missing kind, advanced or normal, matching the chosen
                // type.
                if (teams.isEmpty()) {
                    Toast.makeText(mContext, type == TeamTypeEnum.Advanced ? R.string.no_team : R.string.no_normal_team, Toast.LENGTH_SHORT).show();
                }
                listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
