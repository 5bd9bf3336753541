// Stand-in for the NetEase IM SDK (nimlib): a team (group chat).
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface Team extends Serializable {
	String getName();

	/** Whether the logged-in account is a member. */
	boolean isMyTeam();
}
