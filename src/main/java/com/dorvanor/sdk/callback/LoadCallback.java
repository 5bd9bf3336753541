/*
 * Result callback for a load: success or failure, with no details.
 */
package com.dorvanor.sdk.callback;

public interface LoadCallback {
	void onSuccess();

	void onFail();
}
