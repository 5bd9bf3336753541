/*
 * Result of one image load: success or failure, with no details.
 */
package com.dorvanor.sdk.imageloader.listener;

public interface ImageLoadListener {
	void onSuccess();

	void onFailed();
}
