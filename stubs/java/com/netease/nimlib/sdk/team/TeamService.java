// Stand-in for the NetEase IM SDK: team service
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamService {
    InvocationFuture<List<Team>> queryTeamList();

    List<Team> queryTeamListBlock();

    InvocationFuture<Team> queryTeam(String tid);

    Team queryTeamBlock(String tid);

    int queryTeamCountByTypeBlock(TeamTypeEnum type);

    InvocationFuture<List<TeamMember>> queryMemberList(String tid);
}
