/*
 * Describes the paged ranking call: getUrl builds and caches the endpoint, Params asks for a page
 * of results, defaulting to page 1 with 10 entries of type "month", and ResponseModel returns a
 * list of DataItem with each volunteer's hours plus the highest page number.
 */
package com.zentevex.october.request.volunteer;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class VolunteerRanking {

    private static String sUrl = null;

    public static String getUrl() {
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_ranking));
        }
        return sUrl;
    }

    public static class Params {
        public int page = 1;
        public int pagesize = 10;
        public String type = "month";
    }

    public static class ResponseModel {
        public boolean status;
        public boolean debug;
        public String message;
        public List<DataItem> data;
        public int rankingMaxPage;//排行榜最大页数
    }

    public static class DataItem {
        public String zyzid;
        public String real_name;
        public String avatar;
        public String sex;
        public String description;
        public float hours;
    }
}
