// Stand-in for the NetEase IM UIKit: how a chat screen looks for one kind of session.
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
	/** Background of the message list; 0 keeps the screen's own. */
	public int backgroundColor;
}
