// Stand-in for the GDT (Tencent ad network) SDK: the load callbacks of self-rendered ads.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
	void onADLoaded(List<NativeUnifiedADData> list);

	void onNoAD(AdError adError);
}
