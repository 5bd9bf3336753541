/*
 * Pages through goods: getUrl caches the list address, Params chooses the page, page size and
 * category, and ResponseModel holds the items.
 */
package com.zentevex.october.request.mall;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class GoodsList {
    private static String sUrl;
    public static String getUrl() {
        if (sUrl == null)
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_list));
        return sUrl;
    }

    public static class Params {

        /**
         * Defaults to page 1 with 10 items per page.
         */
        public int page = 1;
        public int pagesize = 10;

        public String categoryid;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;

        public List<Item> data;
    }
    /**
     * Unlike GoodsDetail.Item, amount here is an int, and only a small thumbnail address is
     * carried.
     */
    public static class Item {
        public String goodsid;
        public String name;
        public String supporter;
        public String points;
        /**标签*/
        public String tags;
        /**数量*/
        public int amount;

        public String small_thumb;
    }
}
