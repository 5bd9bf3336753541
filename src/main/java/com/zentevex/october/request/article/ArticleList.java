/*
 * Models a paged article list request: Params filters by cid and by province, city and county,
 * with page 1 and pagesize 10 by default. Each Data item carries link fields (action_url, url,
 * url_islogin, url_param), share data in AppShare, a thumbnail and create and update times as
 * strings. getUrl builds the address from article_list on the first call and returns the cached
 * value afterward.
 */
package com.zentevex.october.request.article;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.UrlParam;

import java.util.List;

public class ArticleList {

    private static String sUrl = null;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.article_list));
        }
        return sUrl;
    }

    public static class Params {
        public int cid;
        public String city;
        public int page=1;
        public int pagesize = 10;
        public String province;
        public String county;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public List<Data> data;
    }

    public static class Data {
        public String id;
        public String action_url;
        public String title;
        public String url;
        public String url_islogin;
        public UrlParam url_param;
        public AppShare app_share;
        public String thumb;
        public String create_time;
        public String update_time;
    }
}
