// Stand-in for the NetEase IM UIKit: the app's source of a location to send in a chat.
package com.netease.nim.uikit.api.model.location;

import android.content.Context;

public interface LocationProvider {
	interface Callback {
		void onSuccess(double longitude, double latitude, String address);
	}

	void requestLocation(Context context, Callback callback);
}
