// Stand-in for the NetEase IM SDK (nimlib): makes the messages to send.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
	public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
		return NimStore.newMessage(sessionId, sessionType, text);
	}
}
