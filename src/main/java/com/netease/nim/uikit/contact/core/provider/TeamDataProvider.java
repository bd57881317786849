/*
 * Lists teams from the SDK that the current user is in and whose display name matches the query.
 * The query blocks the calling thread, so callers run it in the background, as the adapter's load
 * task does.
 */
package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 我所在的、名字匹配关键字的群
 */
public class TeamDataProvider {
    public static List<TeamContact> queryTeam(TextQuery query, int itemType) {
        List<TeamContact> teams = new ArrayList<>();
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            TeamContact contact = new TeamContact(team);
            if (team.isMyTeam() && UserDataProvider.matches(query, contact.getDisplayName())) {
                teams.add(contact);
            }
        }
        return teams;
    }
}
