// Stand-in for OkGo (com.lzy.okgo): the callback of a request whose reply body is read as a string; called on the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

	/** The reply came with a success code; s is its body. */
	public abstract void onSuccess(String s, Call call, Response response);

	/** The request failed, or the server answered with an error code (response is null when no reply came). */
	public void onError(Call call, Response response, Exception e) {
	}

	/** Upload progress of the request body. */
	public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}
}
