/*
 * Holds the request and reply for a single item: Params carries two ids, and ResponseModel wraps
 * one Data. Both are Serializable, so the reply can be kept or handed on as one object.
 */
package com.zentevex.october.request.personal;

import java.io.Serializable;

public class Xiaoxi {
    private static String sUrl;

    public static class Params {
        public String zyzid;
        public String card_zyzid;
    }

    public static class ResponseModel implements Serializable {
        public boolean status;
        public String message;

        /**
         * Starts as an empty Data, so data is non-null until something replaces it.
         */
        public Data data = new Data();

    }

    public static class Data implements Serializable{
        public String id;
        public String title;
        public String thumb;
        public String content;
        public String content_url;
        /** 创建时间 */
        public String create_time;
        public String update_time;

    }
}
