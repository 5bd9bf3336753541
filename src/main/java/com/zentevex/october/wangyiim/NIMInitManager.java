/*
 * Subscribes one observer to the SDK's unread-count events and forwards each total to the main
 * screen's handler as a "messageNum" message.
 */
package com.zentevex.october.wangyiim;

import android.os.Bundle;
import android.os.Message;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.zentevex.october.MainActivity;

/**
 * 云信初始化后的监听注册：未读数变化时刷新主界面消息角标
 */
public class NIMInitManager {

	private static NIMInitManager instance = new NIMInitManager();

	public static NIMInitManager getInstance() {
		return instance;
	}

	private NIMInitManager() {
	}

	private Observer<Integer> unreadObserver = new Observer<Integer>() {
		@Override
		public void onEvent(Integer unreadNum) {
			// 与 IMLogin 登录成功后的做法相同，以 "messageNum" 发给主界面
			if (MainActivity.messageHandler != null) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("messageNum", unreadNum);
				msg.setData(data);
				MainActivity.messageHandler.sendMessage(msg);
			}
		}
	};

	public void init(boolean register) {
		// true subscribes and false unsubscribes; the same observer object is used both times.
		NIMClient.getService(MsgServiceObserve.class).observeUnreadCount(unreadObserver, register);
	}
}
