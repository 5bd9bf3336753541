/*
 * Password-reset request: getUrl builds and caches its address, Params carries username and
 * password, and ResponseModel reports status and message.
 */
package com.zentevex.october.request.login;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class ForgetPwdRequest {
    private static String sUrl;
    /**
     * Builds once; later calls return the cached string.
     */
    public static String getUrl() {
        if (sUrl == null)
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_forget_password));
        return sUrl;
    }

    public static class Params {
        public String username;
        public String password;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }

}
