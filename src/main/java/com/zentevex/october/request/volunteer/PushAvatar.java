/*
 * Holds request and reply fields for an avatar push; unlike PostAvatar, its status arrives as a
 * string and it defines no URL.
 */
package com.zentevex.october.request.volunteer;

public class PushAvatar {

    public static class Params {
        public String zyzid;
        public String avatar;
    }

    public static class ResponseModel {
        public String status;
        public String message;
        public String avatar;
    }
}
