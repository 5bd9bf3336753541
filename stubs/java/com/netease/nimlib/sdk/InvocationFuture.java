// Stand-in for the NetEase IM SDK (nimlib): the result of a call, handed to the callback once set.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
	void setCallback(RequestCallback<T> callback);
}
