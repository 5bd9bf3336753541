/*
 * Describes registration: getUrl and getUserNameUrl each rebuild an endpoint from App.BASE_WEB_URL
 * and a string resource on every call, Params carries the signup fields, and ResponseModel returns
 * status, message, the new zyzid and a PersonalInfo.Data profile.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class RegisterRequest {

    private static String sUrl = null;

    public static String getUrl() {
        // Both getters write the same sUrl field, so it holds whichever URL was built last;
        // callers should rely on the returned value instead.
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_reg));
        return sUrl;
    }

    public static String getUserNameUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_get_username));
        return sUrl;
    }

    public static class Params {
        public String city;
        public String province = "";
        public String county = "";
        public String credentials_type;
        public String credentials_no;
        public String mobile;
        public String nation;
        public String password;
        public String real_name;
        public String sex;
    }

    public static class ResponseModel {
        public boolean status;
        public String zyzid;
        public String message;
        public PersonalInfo.Data zyz;
    }
}
