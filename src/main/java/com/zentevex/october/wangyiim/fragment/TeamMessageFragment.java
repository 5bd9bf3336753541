/*
 * Holds the group chat's Team, set from outside through setTeam, and allows a message to be sent
 * only while that team is set and isMyTeam holds.
 */
package com.zentevex.october.wangyiim.fragment;

import android.widget.Toast;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.zentevex.october.R;

/**
 * 讨论组聊天消息列表
 */
public class TeamMessageFragment extends MessageFragment
{

	private Team team;

	@Override
	public boolean isAllowSendMessage(IMMessage message)
	{
		if (team == null || !team.isMyTeam())
		{
			// A refused send shows a short toast before returning false.
			Toast.makeText(getActivity(), R.string.team_send_message_not_allow, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public void setTeam(Team team)
	{
		this.team = team;
	}
}
