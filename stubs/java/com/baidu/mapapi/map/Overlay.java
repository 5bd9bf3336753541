// Stand-in for the Baidu map SDK: a thing drawn on the map (marker, circle), with its extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	private Bundle extraInfo;
	boolean visible = true;
	private int zIndex;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
