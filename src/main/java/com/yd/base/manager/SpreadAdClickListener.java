package com.yd.base.manager;

import android.view.View;

/**
 * Click on the shown self-served splash outside its image: handled like a click on the image
 * (click callback, click report and jump by the layout helper).
 */
class SpreadAdClickListener implements View.OnClickListener {
	final SpreadShowListener showListener;

	SpreadAdClickListener(SpreadShowListener showListener) {
		this.showListener = showListener;
	}

	@Override
	public void onClick(View v) {
		AdViewSpreadManager manager = showListener.adListener.callback.runnable.manager;
		if (manager.commLayoutHelper != null && !manager.destroyed) {
			manager.commLayoutHelper.doOnClick(showListener.adListener);
		}
	}
}
