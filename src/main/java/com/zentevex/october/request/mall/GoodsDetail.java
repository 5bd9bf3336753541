/*
 * Loads one goods item by id: getUrl caches the detail address, Params holds the id, and
 * ResponseModel wraps a single Item.
 */
package com.zentevex.october.request.mall;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class GoodsDetail {
    private static String sUrl;
    public static String getUrl() {
        if (sUrl == null)
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_detail));
        return sUrl;
    }

    public static class Params {
        public String id;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;

        /**
         * A single object here, while GoodsList returns a list of items.
         */
        public Item data;
    }

    /**
     * Every field of Item, including create_time, points and amount, is a string, so callers must
     * parse any numbers themselves.
     */
    public static class Item {
        public String goodsid;
        public String name;
        public String supporter;
        public String create_time;
        public String points;

        /**图片*/
        public String thumb;
        /**通币数*/
        public String amount;
        /**描述*/
        public String content;
        /**活动详情-超链接*/
        public String content_url;
        public String tags;
    }
}
