/*
 * Asks the server for a city id by name: Params carries city_name and county_name, and
 * ResponseModel returns a status, a message and the matched city_id and city_name, using an
 * address cached on first use.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class GetCityId {

    private static String sUrl = null;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_get_cityid));
        }
        return sUrl;
    }

    public static class Params {
        public String city_name;
        public String county_name;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String city_id;
        public String city_name;
    }
}
