/*
 * Describes the call that updates a volunteer's profile: getUrl appends a string resource to
 * App.BASE_WEB_URL once and caches the result, Params lists the profile fields to send, and
 * ResponseModel takes back a status flag and a message.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class ImprovePersonalInfo {

    private static String sUrl = null;

    /**
     * The first call resolves the resource through App.me and stores the joined URL in sUrl; later
     * calls return that stored string without reading resources again.
     */
    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_update_info));
        }
        return sUrl;
    }

    public static class Params {
        public String username;
        public String real_name;
        public int credentials_type;
        public String credentials_no;
        public String sex;
        public String unit;
        public String zyzid;
        public String nickname;
        public String password;
        public String studentid;
        public String tel;
        public String mobile;
        public String city;
        public String province;
        public String county;
        public String qq;
        public String current_address;
        public String servicearea;
        public String service_direction;
        public String description;
        public String oldpassword;
        public String avatar;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }
}
