/*
 * Integer ids for reminder categories, with -1 marking an invalid one.
 */
package com.zentevex.october.wangyiim.reminder;

/**
 * 提醒类别ID
 */
public class ReminderId {
    public static final int SESSION = 0;
    public static final int CONTACT = 1;
    public static final int INVALID = -1;
}
