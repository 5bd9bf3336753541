// Stand-in for the NetEase IM UIKit: the app's text for the push notice of a message.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface CustomPushContentProvider {
	String getPushContent(IMMessage message);
}
