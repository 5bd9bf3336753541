// Stand-in for the Youzan shop SDK: the share data of the current page.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent implements Event {

	@Override
	public String subscribe() {
		return "share";
	}

	public abstract void call(Context context, GoodsShareModel data);
}
