// Stand-in for the old Umeng share SDK: the handler of a platform sign-in (SSO) reply.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
