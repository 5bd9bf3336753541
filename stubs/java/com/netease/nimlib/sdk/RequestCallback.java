// Stand-in for the NetEase IM SDK (nimlib): the callback of an asynchronous call.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
	void onSuccess(T param);

	void onFailed(int code);

	void onException(Throwable exception);
}
