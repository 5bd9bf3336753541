/*
 * Models a three-level area request whose path is a fixed literal appended to App.BASE_WEB_URL
 * rather than a string resource. Provinces hold cities and cities hold Sub entries, each with only
 * id and name.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;

import java.util.List;

public class AreaMobile {

    private static String sUrl = null; //  地区接口

    public static String getUrl() {
        // Needs no resources, so only App.BASE_WEB_URL has to be ready before the first call,
        // after which the address is cached.
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat("other/area-mobile");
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
        public List<City> city;
    }
    
    public static class City {
    	public String id = "";
        public String name = "";
        public List<Sub> sub;
    }
    
    public static class Sub {
        public String id = "";
        public String name = "";
    }
}
