/*
 * Fetches service-hour history from the VMS address, not the base web one. getUrl rebuilds the
 * address on each call, Params pages by member, and ResponseModel carries request and signature
 * metadata, a total and the Data rows.
 */
package com.zentevex.october.request.personal;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class HistoryUrl {
    private static String sUrl;
    public static String getUrl() {
        sUrl = App.VMS_URL.concat(App.me.getResources().getString(R.string.new_zyz_history_hours));
        return sUrl;
    }

    public static class Params {
        public String zyzid;
        /**
         * This int flag is sent exactly as set; it defaults to 0.
         */
        public int isUnNeedTotal;
        public int page = 1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        /**
         * Unlike most models here, status is a String, not a boolean.
         */
        public String status;
        public String message;

        public String requestId;
        public String errCode;
        public String signature;
        public String signatureMethod;
        public String signatureNonce;
        public String accessKeyId;
        public String signatureVersion;
        public String timestamp;

        public int totoalcount;

        public List<Data> data;
    }
    /**
     * start_time and finish_time are longs, while create_time stays a string. The record carries
     * both id and _id, and status starts at 0 when nothing sets it.
     */
    public static class Data {
        public String id;
        /** "1" 加时，"2" 减时 */
        public String type;
        public String title;
        public String activityId;
        public String activityName;
        public String hours;
        /** 申请时间 */
        public String create_time;
        /** 活动开始、结束时间（秒） */
        public long start_time;
        public long finish_time;

        public String createUser;

        public String volunteername;

        public String _id;

//        0为待审核，1为审核通过，2为驳回
        public int status = 0;
    }

}
