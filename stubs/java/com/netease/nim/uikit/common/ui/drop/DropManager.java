// Stand-in for the NetEase IM UIKit: the drag-to-clear unread bubble manager.
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {
	private static final DropManager instance = new DropManager();
	private boolean enabled = true;

	public static DropManager getInstance() {
		return instance;
	}

	public void destroy() {
		enabled = false;
	}
}
