// Stand-in for the NetEase IM UIKit: kit setup and login, over the nimlib stand-in.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.TeamProvider;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class NimUIKit {
	private static Context context;
	private static UIKitOptions options;
	private static String account;
	private static LocationProvider locationProvider;
	private static CustomPushContentProvider pushContentProvider;
	private static SessionCustomization commonP2PSessionCustomization;
	private static SessionCustomization commonTeamSessionCustomization;

	private static final TeamProvider teamProvider = new TeamProvider() {
		@Override
		public Team getTeamById(String teamId) {
			return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
		}
	};

	public static void init(Context ctx, UIKitOptions uiKitOptions) {
		// Only keeps the application context and the options. The real kit's init also sets up its
		// caches and UI services here.
		context = ctx.getApplicationContext();
		options = uiKitOptions;
	}

	/** Logs in through AuthService and remembers the account for the chat screens. */
	public static AbortableFuture<LoginInfo> login(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
		AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
		future.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				account = param.getAccount();
				if (callback != null) {
					callback.onSuccess(param);
				}
			}

			@Override
			public void onFailed(int code) {
				if (callback != null) {
					callback.onFailed(code);
				}
			}

			@Override
			public void onException(Throwable exception) {
				if (callback != null) {
					callback.onException(exception);
				}
			}
		});
		return future;
	}

	public static void logout() {
		account = null;
	}

	public static String getAccount() {
		return account;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
		pushContentProvider = provider;
	}

	public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
		commonP2PSessionCustomization = customization;
	}

	public static SessionCustomization getCommonP2PSessionCustomization() {
		return commonP2PSessionCustomization;
	}

	public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
		commonTeamSessionCustomization = customization;
	}

	public static SessionCustomization getCommonTeamSessionCustomization() {
		return commonTeamSessionCustomization;
	}

	public static TeamProvider getTeamProvider() {
		return teamProvider;
	}
}
