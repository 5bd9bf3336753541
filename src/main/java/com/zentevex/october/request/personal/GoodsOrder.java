/*
 * Lists a member's goods orders: getUrl caches the address, Params picks the member, year and
 * page, and ResponseModel returns totoalcount with one page of DataItem rows.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.UrlParam;

import java.util.List;

public class GoodsOrder {
    private static String sUrl;

    public static String getUrl() {
        if (sUrl == null)
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_order_list));
        return sUrl;
    }

    public static class Params {

        /**
         * Defaults to page 1 with 10 orders per page.
         */
        public int page = 1;
        public int pagesize = 10;
        public String zyzid;
        public String year;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;

        public int totoalcount;

        public List<DataItem> data;

    }

    public static class DataItem {
        /**
         * create_time is a long, amount and total_points are ints, and points stays a string, so a
         * point total appears in two types.
         */
        public long create_time;

        public int amount;
        public String goodsid;
        public String goodsname;
        public int total_points;
        public String remark;
        public String mobile;
        public String points;
        public String url;
        public String sponsor;
        public String thumb;
        public UrlParam url_param;
    }
}
