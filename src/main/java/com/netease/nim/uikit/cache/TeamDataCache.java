/*
 * Caches team records and per-team member lists from the IM SDK's TeamService and tells registered
 * observers when they change. Teams are filled in bulk by buildCache, one at a time by the
 * blocking lookup in getTeamById, or asynchronously by fetchTeamById; member lists are filled only
 * by the asynchronous fetchTeamMemberList. Display-name helpers read these caches and fall back to
 * NimUserInfoCache for the user's own name. Observer lists are copied before each notification, so
 * an observer may unregister itself inside its callback.
 */
package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群资料与群成员缓存，数据来自 SDK 的群服务
 */
public class TeamDataCache {
    private static final TeamDataCache instance = new TeamDataCache();

    private final Map<String, Team> teams = new ConcurrentHashMap<>();
    /**
     * Whole member list per team id, replaced as a unit on each successful fetch.
     */
    private final Map<String, List<TeamMember>> members = new ConcurrentHashMap<>();
    /**
     * Registration skips duplicates, so each observer is called at most once per change.
     */
    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    public static TeamDataCache getInstance() {
        return instance;
    }

    public interface TeamDataChangedObserver {
        void onUpdateTeams(List<Team> teams);

        void onRemoveTeam(Team team);
    }

    public interface TeamMemberDataChangedObserver {
        void onUpdateTeamMember(List<TeamMember> members);

        void onRemoveTeamMember(List<TeamMember> member);
    }

    /**
     * Runs the SDK's blocking team-list query on the calling thread; teams absent from the result
     * stay cached, and observers receive the full list.
     */
    public void buildCache() {
        List<Team> list = NIMClient.getService(TeamService.class).queryTeamListBlock();
        for (Team t : list) {
            teams.put(t.getId(), t);
        }
        for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
            o.onUpdateTeams(list);
        }
    }

    public void clear() {
        teams.clear();
        members.clear();
    }

    /**
     * A cache miss falls back to a blocking SDK query; a found team is stored so later calls skip
     * the query, while a null result is not cached and is queried again next time.
     */
    public Team getTeamById(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return null;
        }
        Team team = teams.get(tid);
        if (team == null) {
            team = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
            if (team != null) {
                teams.put(tid, team);
            }
        }
        return team;
    }

    public String getTeamName(String tid) {
        Team team = getTeamById(tid);
        // Name order: the team's name, then its id when the name is empty, then the given tid when
        // no team is found.
        return team == null ? tid : TextUtils.isEmpty(team.getName()) ? team.getId() : team.getName();
    }

    public void addOrUpdateTeam(Team team) {
        if (team == null) {
            return;
        }
        // Stored first, then observers receive a one-element list with this team.
        teams.put(team.getId(), team);
        List<Team> l = new ArrayList<>();
        l.add(team);
        for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
            o.onUpdateTeams(l);
        }
    }

    public void fetchTeamById(final String tid, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(tid).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team t, Throwable exception) {
                // Success needs both code 200 and a non-null team; the callback fires on failure
                // too, with ok false, the raw code and a possibly null team.
                boolean ok = code == 200 && t != null;
                if (ok) {
                    addOrUpdateTeam(t);
                }
                if (callback != null) {
                    callback.onResult(ok, t, code);
                }
            }
        });
    }

    public void fetchTeamMemberList(final String tid, final SimpleCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> list, Throwable exception) {
                boolean ok = code == 200 && list != null;
                if (ok) {
                    // Keyed by the tid passed in, not by anything read from the members.
                    members.put(tid, list);
                    for (TeamMemberDataChangedObserver o : new ArrayList<>(memberObservers)) {
                        o.onUpdateTeamMember(list);
                    }
                }
                if (callback != null) {
                    callback.onResult(ok, list, code);
                }
            }
        });
    }

    /**
     * Reads only the cache: on a miss it starts an asynchronous fetch with no callback and returns
     * null, so the first call for a team yields null and a call after the fetch completes can find
     * the member.
     */
    public TeamMember getTeamMember(String tid, String account) {
        List<TeamMember> list = members.get(tid);
        if (list == null) {
            fetchTeamMemberList(tid, null);
        } else {
            for (TeamMember m : list) {
                if (m.getAccount().equals(account)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** 群昵称优先，其次用户昵称 */
    public String getTeamMemberDisplayName(String tid, String account) {
        TeamMember member = getTeamMember(tid, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return NimUserInfoCache.getInstance().getUserDisplayName(account);
    }

    public String getTeamMemberDisplayNameYou(String tid, String account) {
        // Returns "你" for the logged-in account; account must be non-null because equals is called
        // on it.
        return account.equals(NimUIKit.getAccount()) ? "你" : getTeamMemberDisplayName(tid, account);
    }

    public String getDisplayNameWithoutMe(String tid, String account) {
        // Gives the same result as getTeamMemberDisplayName for every account, the logged-in one
        // included.
        return getTeamMemberDisplayName(tid, account);
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver o) {
        // contains compares with equals, so an observer equal to a registered one is not added
        // again.
        if (!teamObservers.contains(o)) {
            teamObservers.add(o);
        }
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver o) {
        teamObservers.remove(o);
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        if (!memberObservers.contains(o)) {
            memberObservers.add(o);
        }
    }

    public void unregisterTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        memberObservers.remove(o);
    }
}
