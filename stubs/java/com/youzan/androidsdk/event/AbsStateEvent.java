// Stand-in for the Youzan shop SDK: a page has finished loading.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsStateEvent implements Event {

	@Override
	public String subscribe() {
		return "state";
	}

	public abstract void call(Context context);
}
