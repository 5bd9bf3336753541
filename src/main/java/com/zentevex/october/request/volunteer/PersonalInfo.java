/*
 * Describes the call that fetches a volunteer's profile: getUrl builds and caches the endpoint,
 * Params identifies the volunteer by zyzid and credentials_no, and the reply's data field holds a
 * Data record. Data is also the profile type inside the login and registration replies.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class PersonalInfo {

    private static String sUrl = null;

    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_info));
        }
        return sUrl;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public Data data;
    }

    public static class Params {
        public String zyzid;
        public String credentials_no;
    }

    public static class Data {

        public String username;
        public String nickname;
        public String avatar;
        public String real_name;
        public String sex;
        public String credentials_type;
        public String credentials_no;
        public String tel;
        public String mobile;
        public String qq;
        public String current_address;
        public String description;
        /**
         * Defaults to an empty string, so a Data whose zyzid is never assigned holds "" rather
         * than null.
         */
        public String zyzid = "";
        public String star_level;
        public String ranking;
        public String hours_system;
        public String hours_history;
        public String points;
    }
}
