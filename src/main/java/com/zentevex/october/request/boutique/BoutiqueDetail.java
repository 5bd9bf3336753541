/*
 * Models the detail request for one boutique item, looked up by id and zyzid. Data holds display
 * text, a button label with its URL and UrlParam, share data and a list of BaseInfo rows. The
 * outer class, Data and BaseInfo implement Serializable.
 */
package com.zentevex.october.request.boutique;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.UrlParam;

import java.io.Serializable;
import java.util.List;

public class BoutiqueDetail implements Serializable {

    private static String sUrl = null;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.activity_good_detail));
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
        public Data data;
    }

    /**
     * Serializable so it can be passed in an Intent or Bundle.
     */
    public static class Data implements Serializable{
        public String page_title;
        public String id;
        public String name;
        public String bg_thumb;
        public String click_total;
        public String intro;
        public String button_name;
        public String button_url;
        public String is_click;
        public UrlParam button_url_param;
        public String content_url;
        public String tags;
        public AppShare app_share;
        public List<BaseInfo> base_intro;
    }
    
    /**
     * BaseInfo is an inner, non-static class, so each instance also refers to an enclosing
     * BoutiqueDetail, which must itself be serializable for a Data holding these rows to
     * serialize.
     */
    public class BaseInfo implements Serializable {
    	public String icon;
    	public String id;
    	public String content;
    }
}
