// Stand-in for the GDT (Tencent ad network) SDK: the exposure and click callbacks of a self-rendered ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
	void onADExposed();

	void onADClicked();

	void onADError(AdError error);

	void onADStatusChanged();
}
