/*
 * Describes the avatar upload call: getUrl caches its endpoint from App.BASE_WEB_URL and a string
 * resource, Params sends zyzid with avatar preset to "jpg", and ResponseModel returns status,
 * message and an avatar string.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class PostAvatar {


    private static String sUrl = null;

    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_avatar));
        }
        return sUrl;
    }

    public static class Params {
        public String zyzid;
        public String avatar = "jpg";
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String avatar;
    }
}
