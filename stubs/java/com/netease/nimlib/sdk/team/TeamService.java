// Stand-in for the NetEase IM SDK (nimlib): joining teams and looking them up.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;

public interface TeamService {
	InvocationFuture<Team> applyJoinTeam(String teamId, String postscript);

	Team queryTeamBlock(String teamId);
}
