// Stand-in for the NetEase IM SDK (nimlib): one-to-one or team session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
	P2P, Team;
}
