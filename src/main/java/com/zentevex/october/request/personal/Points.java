/*
 * Pages through a member's points records: getUrl caches the address, Params picks the member,
 * year and page, and ResponseModel returns totals, the help and QR addresses, and the Data rows.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Points {
    private static String sUrl;
    public static String getUrl() {
        if (sUrl == null)
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_points));
        return sUrl;
    }

    public static class Params {
        public String zyzid;

        public String year;

        /**
         * Defaults to page 1 with 10 records per page.
         */
        public int page = 1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String qrcode_url;
        /**
         * year_points is a string, while totoalcount is an int.
         */
        public String year_points;
        // 总通币
        public int totoalcount;

        public List<Data> data;

        public String help_url;
    }
    /**
     * points is a float, so fractional amounts survive parsing; mode is an int and create_time a
     * long, unlike Hours.Data, where create_time is a string.
     */
    public static class Data {
        public String  type;
        public String title;
        public long create_time;
        /** 通过申请时间*/
        public long start_time;
        /** 结束时间 */
        public long finish_time;
        /**类型 1增 2减*/
        public int mode;
        /**通币数量*/
        public float points;
    }
}
