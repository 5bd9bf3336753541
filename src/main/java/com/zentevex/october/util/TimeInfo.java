/*
 * A plain holder for a start time and an end time; both stay 0 until their setters are called, and
 * the class applies no units or ordering to them.
 */
package com.zentevex.october.util;

/**
 * 启动与关闭时间记录类
 * */
public class TimeInfo
{
    private long startTime; // 启动时间
    private long endTime; // 关闭时间

    /**
     * 获取启动时间
     * */
    public long getStartTime()
    {
        return startTime;
    }

    /**
     * 设置启动时间
     * */
    public void setStartTime(long time)
    {
        startTime = time;
    }

    /**
     * 获取关闭时间，在没有设置之前该字段是没有意义的
     * */
    public long getEndTime()
    {
        return endTime;
    }

    /**
     * 设置关闭时间
     * */
    public void setEndTime(long time)
    {
        endTime = time;
    }
}
