/*
 * Writes to and deletes from the system calendar through the CalendarContract content provider.
 * insertCalendarEvent first finds a calendar id, then inserts the event, then inserts a reminder
 * keyed by the new event's id. Each step stops quietly if the previous one yielded nothing.
 */
package com.zentevex.october.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历提醒：插入一条带提醒（事件开始时）的日程，或按标题删除日程。需要日历读写权限。
 */
public class CalendarReminder {

	public static void insertCalendarEvent(Context context, String title, String description, long start, long end) {
		// The event goes into the first calendar the provider returns, and a negative id means
		// none was found or the query failed, so nothing is written.
		long calendarId = getCalendarId(context);
		if (calendarId < 0) {
			return;
		}
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.TITLE, title);
		event.put(CalendarContract.Events.DESCRIPTION, description);
		event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		event.put(CalendarContract.Events.DTSTART, start);
		event.put(CalendarContract.Events.DTEND, end);
		event.put(CalendarContract.Events.HAS_ALARM, 1);
		// The provider requires an event time zone for timed events, so the device's default zone
		// id is used; start and end are epoch milliseconds.
		event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
		if (eventUri == null) {
			return;
		}
		ContentValues reminder = new ContentValues();
		// The inserted event's URI ends in its row id, which links the reminder to the event.
		reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
		// Zero minutes means the alert fires exactly at DTSTART.
		reminder.put(CalendarContract.Reminders.MINUTES, 0);
		reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
	}

	public static void deleteCalendarEvent(Context context, String title) {
		try {
			// Deletes every event whose title equals the given one exactly, in any calendar, and
			// failures are only logged.
			context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
					CalendarContract.Events.TITLE + " = ?", new String[]{title});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static long getCalendarId(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
					new String[]{CalendarContract.Calendars._ID}, null, null, null);
			// Only the first row is used, and an empty or null cursor falls through to -1.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}
}
