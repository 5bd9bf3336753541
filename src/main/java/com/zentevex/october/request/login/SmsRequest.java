/*
 * Two SMS addresses share one request shape: getUrl and getCheckUrl each build their own address,
 * and both use the same Params and ResponseModel.
 */
package com.zentevex.october.request.login;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class SmsRequest {
    /**
     * Both getters overwrite this field on every call, so it holds whichever address was built
     * last; each getter returns the value it has just built.
     */
    private static String sUrl;
    public static String getUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_mobile));
        return sUrl;
    }

    public static String getCheckUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.mobile_code));
        return sUrl;
    }

    public static class Params {
        public String type;
        public String mobile;
        public String code;
        public String username;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;

        public Data data;
    }

    public static class Data {
        public String code;
        public String time;
        public String content;
    }

}
