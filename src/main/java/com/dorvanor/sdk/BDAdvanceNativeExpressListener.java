/*
 * Callbacks for feed template ads; onRenderSuccess reports each rendered view together with its
 * width and height.
 */
package com.dorvanor.sdk;

import android.view.View;

import java.util.List;

public interface BDAdvanceNativeExpressListener {
	void onAdLoaded(List<BDAdvanceNativeExpressAdItem> items);

	void onRenderSuccess(View view, float width, float height);

	void onAdShow();

	void onAdClicked();

	void onAdClosed(View view);

	void onAdFailed();
}
