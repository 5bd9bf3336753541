/*
 * Feed template view events; close and render results carry the affected view.
 */
package com.dorvanor.sdk.expressview.listener;

import android.view.View;

public interface ExpressAdListener {
	void onAdClicked();

	void onAdShow();

	void onAdClosed(View view);

	void onRenderFail(View view);

	void onRenderSuccess(View view);
}
