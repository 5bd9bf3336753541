// Stand-in for the NetEase IM SDK (nimlib): login and logout of the IM account.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
	AbortableFuture<LoginInfo> login(LoginInfo info);

	void logout();
}
