// Stand-in for the NetEase IM SDK (nimlib): vendor-push registration; no vendor push exists here, the handler is only kept.
package com.netease.nimlib.sdk.mixpush;

public class NIMPushClient {
	private static MixPushMessageHandler handler;

	public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
		handler = messageHandler;
	}
}
