/*
 * Places a goods order: getUrl caches the order address, Params names the member, goods, amount,
 * phone and remark, and ResponseModel carries only status and message.
 */
package com.zentevex.october.request.mall;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class BuildOrder {
    private static String sUrl;
    public static String getUrl() {
        if (sUrl == null)
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.shop_goods_order));
        return sUrl;
    }

    public static class Params {
        public String zyzid;
        /**
         * The amount is sent as a string, not a number.
         */
        public String amount;
        public String goodsid;
        public String mobile;
        public String remark;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;

    }
}
