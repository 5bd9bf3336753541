// Stand-in for the NetEase IM SDK (nimlib): a listener registered with an observe* call.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
	void onEvent(T t);
}
