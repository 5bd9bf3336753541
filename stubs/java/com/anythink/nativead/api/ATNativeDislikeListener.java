// Stand-in for the TopOn (AnyThink) SDK: the close button of a native ad (the stand-in's ads have none, so it never fires).
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {
	void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo);
}
