/*
 * Caps the displayed unread count at 99; for example, 150 shows 99 and 7 shows 7.
 */
package com.zentevex.october.wangyiim.reminder;

public class ReminderSettings {
    /**
     * 未读消息显示数量的上限
     */
    public static final int MAX_UNREAD_SHOW_NUMBER = 99;

    public static int unreadMessageShowRule(int num) {
        return Math.min(ReminderSettings.MAX_UNREAD_SHOW_NUMBER, num);
    }
}
