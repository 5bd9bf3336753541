/*
 * Groups permission name strings as constants inside the nested permission class.
 */
package com.zentevex.october;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义权限
         */
        public static final String october = "getui.permission.GetuiService.com.zzw.october";
        /**
         * 接收 PushService 消息广播权限
         */
        public static final String RECEIVE_MSG = "com.zentevex.october.permission.RECEIVE_MSG";
    }
}
