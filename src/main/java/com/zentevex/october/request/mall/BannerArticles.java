/*
 * Fetches a paged list of banner articles: getUrl caches the list address, Params picks page,
 * category and region, and ResponseModel returns the entries as a list of Data.
 */
package com.zentevex.october.request.mall;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class BannerArticles {
    private static String sUrl;
    /**
     * The article list, as ArticleList asks for it; cached on first call.
     */
    public static String getUrl() {
        if (sUrl == null)
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.article_list));
        return sUrl;
    }

    public static class Params {

        /**
         * Unless the caller changes them, requests ask for page 1, 26 entries per page and
         * category 2.
         */
        public int page = 1;
        public int pagesize = 26;

        public int cid = 2;

        public String province;
        public String city;
        public String county;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;

        public List<Data> data;
    }

    public static class Data {
        public long create_time;
        public String id;
        public String title;
        public String thumb;
        public String action_url;
        public long update_time;
    }
}
