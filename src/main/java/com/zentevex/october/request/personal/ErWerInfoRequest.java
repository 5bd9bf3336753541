/*
 * Fetches a member's QR-code profile. getUrl rebuilds the address on each call, Params sends two
 * ids (zyzid and card_zyzid), and ResponseModel carries counters, navigation entries, medals,
 * points and a nested Data profile. Both model classes are Serializable, so a parsed reply can be
 * stored or passed on as one object.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.CustomBean;

import java.io.Serializable;
import java.util.List;

public class ErWerInfoRequest {
    private static String sUrl;
    public static String getUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_qr_code));
        return sUrl;
    }

    public static class Params {
        public String zyzid;
        public String card_zyzid;
    }

    public static class ResponseModel implements Serializable {
        public boolean status;
        public String message;

        /**
         * The counters start as the string "0", so a model that is never filled shows zero rather
         * than null.
         */
        public String clicks = "0";
        public String is_click = "0";
        public String comments = "0";

        public List<CustomBean> nav;

        public String activity_count;
        public String department_count;
        public String hours_system;
        public String hours_history;
        public String points;

        /**
         * Starts as an empty Data, so data is non-null until something replaces it.
         */
        public Data data = new Data();

        public List<String> medal;

        public String exchange_points;

    }

    public static class Data implements Serializable{
        public String nickname;
        public String avatar;
        public String zyzid;
        public String username;
        public String mobile;
        public String tel;
        public String current_address;
        public String city;
        public String ranking;
        public String nation;
        public String sex;
        public String qq;
        public String description;
        public String real_name;
        public String hours_system;
        public String hours_history;
        public String star_level;
        public String credentials_no;
        public String credentials_type;
        public String service_direction;
        /**
         * app_share is the only field in Data that is not a String.
         */
        public AppShare app_share;
        public String points;
        public String qr_code;
    }

}
