/*
 * Buffers up to 400 events that each carry x, y and a timestamp, and on flush samples at most ten
 * of them, spread evenly, into a list of position and time-delta entries, followed by the ping
 * event. startTime is set by the first setLastEvent or enqueueEvent call after a flush, and
 * flushEvents resets it. Subclasses supply the session key that is hashed at the end of a flush.
 */
package com.jd.ad.sdk.stats;

import android.text.TextUtils;

import com.jd.ad.sdk.network.DeviceUtil2;
import com.jd.ad.sdk.network.SdkContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class ReportQueue implements ReportSink{
    /**
     * The capacity of 400 matches the fullness check in enqueueEvent.
     */
    public ArrayBlockingQueue<ReportEvent> eventQueue = new ArrayBlockingQueue<ReportEvent>(400);
    public ReportEvent pendingEvent;
    public ReportEvent lastEvent;
    public long startTime;
    public int screenWidth = DeviceUtil2.getScreenWidth(SdkContext.getContext());
    public int screenHeight =DeviceUtil2.getScreenHeight(SdkContext.getContext());
    /**
     * Picks 12 evenly spaced characters and turns each, mod 12, into one hex digit. A 24-character
     * key samples indices 0, 2, …, 22. Keys shorter than 12 give stride 0, so the first character is
     * repeated 12 times. Null or empty keys give "".
     */
    private String sampleHash(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return "";
        }
        int stride = (int) Math.floor(sessionKey.length()/12);
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<12; i++) {
            char c = sessionKey.charAt(stride*i);
            sb.append(Integer.toHexString(c%12));
        }
        return sb.toString();
    }

    public static String buildPayload(ReportType reportType, List<ReportEvent> reportEvents) {

      return "";
    }

    public abstract String getSessionKey();

    @Override
    public void setLastEvent(ReportEvent lastEvent) {
        this.lastEvent = lastEvent;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void enqueueEvent(ReportEvent event) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        if (eventQueue.size() >= 400) {
            // The oldest event is dropped first because add on a full ArrayBlockingQueue throws
            // IllegalStateException.
            eventQueue.poll();
            eventQueue.add(event);
        } else {
            eventQueue.add(event);
        }
    }

    @Override
    public void flushEvents(ReportEvent pingEvent) {
        // For example, 400 queued events give step 36 and sample indices 0, 36, …, 324, while 5
        // queued events give step 1 and take all five.
        int step = (eventQueue.size() < 11) ? 1 : eventQueue.size() / 11;
        List<ReportEvent> events = new ArrayList<ReportEvent>();
        List<Long> timestamps = new ArrayList<Long>();

        // Each entry's delta is measured from the previously sampled event, starting at 0, and
        // capped at 9999.
        for (int i = 0; i < 10 && i < eventQueue.size(); i++) {
            long timedelta;
            ReportEvent tmpEvent = (ReportEvent) eventQueue.toArray()[i * step];
            if (i == 0) {
                timedelta = 0;
            } else {
                timedelta = tmpEvent.getTimestamp() - timestamps.get(i - 1);
            }
            if (tmpEvent != null) {
                timestamps.add(tmpEvent.getTimestamp());
                if (timedelta >= 9999) {
                    timedelta = 9999;
                }
                events.add(ReportEvent.create(tmpEvent.getX(), tmpEvent.getY(), timedelta));
            } else {
                break;
            }
        }
        long timedelta = 0;
        if (timestamps.size() > 0) {
            // The ping delta is measured from the last sampled event and stays 0 when nothing was
            // sampled.
            timedelta = pingEvent.getTimestamp() - timestamps.get(timestamps.size() - 1);
            if (timedelta >= 9999) {
                timedelta = 9999;
            }
        }
        events.add(ReportEvent.create(pingEvent.getX(), pingEvent.getY(), timedelta));

        eventQueue.size();
        pendingEvent.getTimestamp();
        lastEvent.getTimestamp();
        pendingEvent.getTimestamp();
        long startTimed = startTime;
        int ws = screenWidth;
        int hs = screenHeight;
        // Resetting startTime lets the next queued event restart the clock.
        startTime = 0;
        String key = sampleHash(getSessionKey()) + '|';
    }

}
