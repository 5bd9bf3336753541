/*
 * Builds push notification text from a message's content, treating null as empty and cutting
 * anything longer than MAX_LENGTH to its first 30 characters plus an ellipsis, so 45 characters
 * become 33.
 */
package com.zentevex.october.wangyiim.mixpush;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 推送文案：用消息文字，过长时截断
 */
public class DemoPushContentProvider implements CustomPushContentProvider {

	private static final int MAX_LENGTH = 30;

	@Override
	public String getPushContent(IMMessage message) {
		String content = message.getContent() == null ? "" : message.getContent();
		return content.length() > MAX_LENGTH ? content.substring(0, MAX_LENGTH) + "..." : content;
	}
}
