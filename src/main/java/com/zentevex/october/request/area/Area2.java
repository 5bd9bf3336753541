/*
 * Mirrors Area against the same other_area string resource, but names the third level County and
 * reads it from a county field instead of sub. getUrl caches the joined address in sUrl on the
 * first call, Params sends version with a default of 0, and ResponseModel holds the list of
 * provinces.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Area2 {

    private static String sUrl = null; //  地区接口

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_area));
        }
        return sUrl;
    }

    public static class Params {

        public int version = 0;
    }

    public static class ResponseModel {

        public boolean status;
        public int version;
        public List<Province> area;
    }

    public static class Province {

        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
        public List<City> city;

    }
    
    public static class City {
        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
        public List<County> county;  
    }
    public static class County {
        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
    }
}
