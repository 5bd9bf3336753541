/*
 * Registers the default one-to-one and team session customizations with NimUIKit. Each is built
 * lazily, once, with the same light grey background and kept in its own static field.
 */
package com.zentevex.october.wangyiim.session;

import android.graphics.Color;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

/**
 * 会话窗口的定制：单聊和群聊共用的界面设置
 */
public class SessionHelper {

	private static SessionCustomization p2pCustomization;
	private static SessionCustomization teamCustomization;

	/**
	 * Must run before P2PMessageActivity or TeamMessageActivity start without a customization of
	 * their own, because both fall back to the common customization set here.
	 */
	public static void init() {
		NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
		NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization());
	}

	private static SessionCustomization getP2pCustomization() {
		if (p2pCustomization == null) {
			p2pCustomization = new SessionCustomization();
			p2pCustomization.backgroundColor = Color.parseColor("#F2F2F2");
		}
		return p2pCustomization;
	}

	private static SessionCustomization getTeamCustomization() {
		if (teamCustomization == null) {
			teamCustomization = new SessionCustomization();
			teamCustomization.backgroundColor = Color.parseColor("#F2F2F2");
		}
		return teamCustomization;
	}
}
