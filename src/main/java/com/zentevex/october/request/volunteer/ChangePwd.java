/*
 * Describes the password-change call: getUrl lazily builds and caches its endpoint by appending a
 * string resource to App.BASE_WEB_URL, Params carries the fields sent, and ResponseModel receives
 * the reply's status flag and message.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class ChangePwd {

    private static String sUrl = null;

    /**
     * Built on the first call and reused afterwards; App.me must already be set up, since the
     * resource string is read through it.
     */
    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_update_password));
        }
        return sUrl;
    }

    public static class Params {
        public String username;
        public String password;
        public String oldpassword;
        public String zyzid;
        public String nickname;
        public int credentials_type = 1;
        public String credentials_no;
        public String sex;
        public String tel;
        public String mobile;
        public String qq;
        public String city;
        public String current_address;
        public String service_direction;
        public String avatar;
        public String real_name;
        public String description;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }
}
