/*
 * Keeps a process-wide cache of team members per team id. loadTeamMemberDataAsync fetches a team's
 * list and stores it, and provide later turns the cached list into type 3 rows filtered by the
 * query. provide returns an empty list for a team that was never loaded or whose fetch failed, so
 * the load must finish first.
 */
package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.TeamMemberContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群成员（条目类型 3）：先异步载入，再按关键字取
 */
public class TeamMemberDataProvider {
    public interface LoadTeamMemberCallback {
        void onResult(boolean success);
    }

    /**
     * A concurrent map, because the fetch callback writes while load tasks may read from a pool
     * thread; entries are never removed.
     */
    private static final Map<String, List<TeamMember>> members = new ConcurrentHashMap<>();

    public static void loadTeamMemberDataAsync(final String teamId, final LoadTeamMemberCallback callback) {
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result, int code) {
                // A failed fetch keeps any earlier list for this team.
                if (success) {
                    members.put(teamId, result);
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }

    public static List<AbsContactItem> provide(TextQuery query, String tid) {
        List<AbsContactItem> items = new ArrayList<>();
        List<TeamMember> list = members.get(tid);
        if (list != null) {
            for (TeamMember member : list) {
                TeamMemberContact contact = new TeamMemberContact(member);
                if (UserDataProvider.matches(query, contact.getDisplayName())) {
                    items.add(new ContactItem(contact, 3));
                }
            }
        }
        return items;
    }
}
