// Stand-in for the old Umeng share SDK: the share service's settings; no platform sign-in is started here, so no SSO handler is registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<>();

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
