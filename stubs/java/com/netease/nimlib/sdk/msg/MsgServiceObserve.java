// Stand-in for the NetEase IM SDK (nimlib): observers told of the unread total.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;

public interface MsgServiceObserve {
	void observeUnreadCount(Observer<Integer> observer, boolean register);
}
