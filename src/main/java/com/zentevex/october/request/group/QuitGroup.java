/*
 * Sends an id and zyzid to the address built from department_cancel_signup, cached after the first
 * call; the reply carries only status and message, the same shape as JoinInGroup.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class QuitGroup {

    private static String sUrl = null;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.department_cancel_signup));
        }
        return sUrl;
    }

    public static class Params {

        public String id;
        public String zyzid;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }
}
