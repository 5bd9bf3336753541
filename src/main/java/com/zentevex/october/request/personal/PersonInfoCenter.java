/*
 * Personal-centre requests. Three getters build the index, card and QR-code addresses from the
 * base web address, and each call rebuilds its string. One Params and one ResponseModel serve all
 * three. The profile sits under info, whereas ErWerInfoRequest puts it under data and keeps
 * app_share and qr_code inside the profile rather than beside it.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.CustomBean;

import java.io.Serializable;
import java.util.List;

public class PersonInfoCenter {
    /**
     * Every getter overwrites this field, so it keeps only the most recently built address.
     */
    private static String sUrl;
    public static String getUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_index));
        return sUrl;
    }

    public static String getCardUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_card));
        return sUrl;
    }
    /**
     * Reads the same resource as ErWerInfoRequest.getUrl.
     */
    public static String getErWeiUrl() {
        sUrl =  App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_qr_code));
        return sUrl;
    }

    public static class Params {
        public String zyzid;
        public String card_zyzid;
    }

    public static class ResponseModel implements Serializable {
        public boolean status;
        public String message;

        /**点赞数*/
        public String clicks = "0";
        /**
         * Defaults to "0", like the counters around it.
         */
        public String is_click = "0";
        /**评论数*/
        public String comments = "0";

        public List<CustomBean> nav;

        public String activity_count;
        public String department_count;
        public String hours_system;
        public String hours_history;
        public String points;
        public String exchange_points;

        /**
         * Starts as an empty Data, so info is non-null unless something replaces it.
         */
        public Data info = new Data();
        public AppShare app_share;

        public String qr_code;

        public String menu_url;
        public List<String> medal;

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
        /**
         * Both city and city_name are kept, each as a string.
         */
        public String city_name;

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
        public String points;
    }
}
