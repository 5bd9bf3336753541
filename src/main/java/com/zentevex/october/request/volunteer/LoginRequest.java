/*
 * Describes the login call: getUrl caches its endpoint built from App.BASE_WEB_URL and a string
 * resource, Params sends username and password, and ResponseModel returns status, message, the
 * volunteer's profile as PersonalInfo.Data and two token strings.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class LoginRequest {

    private static String sUrl = null;

    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_login));
        }
        return sUrl;
    }

    public static class Params {
        public String username;
        public String password;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public PersonalInfo.Data zyz;
        /** Session tokens, as the VMS login hands them to LoginCenter2. */
        public String token;
        public String shareToken;
    }
}
