// Stand-in for the NetEase IM UIKit: looks up teams for the UI.
package com.netease.nim.uikit.api.model;

import com.netease.nimlib.sdk.team.model.Team;

public interface TeamProvider {
	Team getTeamById(String teamId);
}
