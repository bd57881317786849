package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 我所在的群
 */
public class TeamDataProvider {
    public static List<AbsContactItem> queryTeam(TextQuery query, int itemType) {
        List<AbsContactItem> items = new ArrayList<>();
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            TeamContact contact = new TeamContact(team);
            if (team.isMyTeam() && UserDataProvider.matches(query, contact.getDisplayName())) {
                items.add(new ContactItem(contact, itemType));
            }
        }
        return items;
    }
}
