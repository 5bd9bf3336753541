// Stand-in for the Pangle (bytedance openadsdk) SDK: the "not interested" choice of an ad (the stand-in's ads offer none, so it never fires).
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
	public interface DislikeInteractionCallback {
		void onShow();

		void onSelected(int position, String value, boolean enforce);

		void onCancel();
	}
}
