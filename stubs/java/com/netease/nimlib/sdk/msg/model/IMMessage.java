// Stand-in for the NetEase IM SDK (nimlib): one text message of a session.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
	String getUuid();

	String getSessionId();

	SessionTypeEnum getSessionType();

	String getFromAccount();

	String getContent();

	long getTime();
}
