/*
 * Models a paged boutique list filtered by city, with page 1 and pagesize 10 by default; the
 * response gives totoalcount and Data items with name, thumb, intro and link fields.
 */
package com.zentevex.october.request.boutique;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.UrlParam;

import java.util.List;

public class BoutiqueList {
    
    /**
     * Unlike the cached getters elsewhere, resolves the resource and concatenates on every call.
     */
    public static String getUrl() {
        return App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_good_list));
    }
    
    public static class Params {

        public String city;
        public int page=1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public List<Data> data;
    }

    public class Data {

        public String id;
        public String name;
        public String thumb;
        public String intro;
        public String url;
        public String url_islogin;
        public UrlParam url_param;
    }
}
