// Stand-in for the NetEase IM SDK (nimlib): sends and reads the messages kept for the logged-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgService {
	InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

	/** The session's messages, oldest first. */
	List<IMMessage> queryMessageListBySessionBlock(String sessionId, SessionTypeEnum sessionType);

	void clearUnreadCount(String sessionId, SessionTypeEnum sessionType);

	int getTotalUnreadCount();
}
