/*
 * Two hour lists share one Params and ResponseModel: getUrl builds the card-activity hours address
 * on the VMS host, and getHistoryUrl builds the history address on the base web host.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Hours {
    /**
     * Both getters overwrite this field, so it holds only the address built last.
     */
    private static String sUrl;

    public static String getUrl() {
        sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.card_activity_hours_list));
        return sUrl;
    }

    public static String getHistoryUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_history_hours));
        return sUrl;
    }

    public static class Params {
        public String zyzid;

        public String year;

        /**
         * Defaults to page 1 with 10 entries per page.
         */
        public int page = 1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String help_url;
        /**
         * year_hours is a string, while the overall total in totoalcount is an int.
         */
        public String year_hours;

        // 总公益时
        public int totoalcount;

        public List<Data> data;
    }
    /**
     * start_time and finish_time are longs, but create_time, is_evaluate and type are strings.
     */
    public static class Data {
        public String title;
        public String id;
        public String card_activityid;
        public String create_time;
        /** 通过申请时间*/
        public long start_time;
        /** 结束时间 */
        public long finish_time;

        public String mode;
        /** 是否评价,1/0 */
        public String is_evaluate;
        public String thumb;
        public String address;
        public String hours;
        /** 类型，志愿公益/志愿服务 */
        public String type;
    }
}
