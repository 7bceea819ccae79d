/*
 * Creates, updates, lists and deletes reminder events in the app's own local calendar through the
 * system calendar provider, making that calendar on first use. insertEvent looks up the calendar
 * id with queryCalendarId, calls addAccount and looks again if none exists, then inserts an event
 * row followed by a reminder row for it. insertEventInThread runs insertEvent once per day on a
 * pool thread, hands the stored event ids to CalenderReminderStrUtil and reports the outcome to a
 * Handler. queryEvents, updateEvent, deleteEvent and deleteAllEvent work on rows already written.
 */
package com.zallavan.habit.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.zallavan.habit.Application;
import com.zallavan.habit.model.CalenderReminder;
import com.zallavan.habit.model.Habit;
import com.geek.thread.GeekThreadPools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 系统日历操作方法（插入,删除,查询）
 */
public class CalendarEventUtils {
	private static Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
	private static Uri eventsUri = CalendarContract.Events.CONTENT_URI;
	private static Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;

	/**
	 * One name serves as account name, calendar NAME, display name and owner. queryCalendarId
	 * matches on Calendars.NAME and queryEvents on Events.ACCOUNT_NAME, so both lookups depend on
	 * addAccount writing this same value.
	 */
	private static final String ACCOUNT_NAME = "Three.Habits";

	/**
	 * queryEvents reads columns by position (0 = _ID, 2 = TITLE, 5 = DTSTART), so reordering this
	 * array changes what it reads.
	 */
	public static final String[] EVENTS_COLUMNS = new String[] {
			CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID,
			CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
			CalendarContract.Events.EVENT_LOCATION,
			CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
			CalendarContract.Events.EVENT_TIMEZONE,
			CalendarContract.Events.HAS_ALARM,
			CalendarContract.Events.ALL_DAY,
			CalendarContract.Events.AVAILABILITY,
			CalendarContract.Events.ACCESS_LEVEL,
			CalendarContract.Events.STATUS }; // 事件表字段

	/**
	 * 插入日历事件（以提醒时间为开始时间，持续5分钟）
	 * @param reminder
	 * @return 新事件的id，日历账户无法创建或事件插入失败时返回null
	 */
	public static String insertEvent(CalenderReminder reminder){
		// Both null (query failed) and "" (no calendar yet) count as missing through
		// TextUtils.isEmpty.
		String calendarId = queryCalendarId(); // 获取日历账户的id
		if (TextUtils.isEmpty(calendarId)){ // 日历账户还没有创建的情况
			addAccount();	// 添加一个日历账户
			// Looked up once more; a calendar that still can't be found ends the insert.
			calendarId = queryCalendarId();
			if (TextUtils.isEmpty(calendarId)){
				return null;
			}
		}

		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.CALENDAR_ID,calendarId);//插入账户 id

		values.put(CalendarContract.Events.TITLE, reminder.getReminderName());//插入标题
		values.put(CalendarContract.Events.EVENT_LOCATION,"");//插入地点
		values.put(CalendarContract.Events.DTSTART, reminder.getReminderTime());//插入开始时间
		values.put(CalendarContract.Events.DTEND, Util.getTimeMinutes(reminder.getReminderTime(), 5));//插入结束时间,开始时间后5分钟
		values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);//插入发生状态
		// The provider needs a time zone for events that are not all-day.
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());//插入日历事件发生的时区
		values.put(CalendarContract.Events.EVENT_END_TIMEZONE, TimeZone.getDefault().getID());
		values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
		// Marks the event as alarmed, matching the reminder row added below.
		values.put(CalendarContract.Events.HAS_ALARM, 1); // 设置有闹钟提醒
		Uri newEvent = Application.sContext.getContentResolver().insert(eventsUri, values); // 插入事件
		if (newEvent == null){ // 事件插入失败
			return null;
		}
		// The returned content URI ends in the new row id, e.g. ".../events/42" gives 42, which
		// links the reminder row to this event.
		long newEventId = Long.parseLong(newEvent.getLastPathSegment());

		/** 插入提醒事件 */
		ContentValues reminderValues = new ContentValues();
		reminderValues.put(CalendarContract.Reminders.EVENT_ID, newEventId);  // 事件id
		// Zero minutes before DTSTART fires the alert at the start itself, shown as an on-screen
		// alert.
		reminderValues.put(CalendarContract.Reminders.MINUTES, 0 );// 事件开始时提醒
		reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		Uri newReminder = Application.sContext.getContentResolver().insert(remindersUri, reminderValues); // 插入提醒事件
		// A null newReminder is only logged; the event id is still returned.
		LogHelper.i(CalendarEventUtils.class, "calendarReminder insertEvent newEvent = " + newEvent.getLastPathSegment() + "  newReminder = " + newReminder);
		return newEvent.getLastPathSegment();
	}

	/**
	 * Inserts one event per day for the habit on a pool thread, then sends dbHandler a message
	 * with code what and a Boolean obj: true if at least one event was stored.
	 */
	public static void insertEventInThread(final Handler dbHandler, final int what, final String nameStr, final Habit habit, final Calendar calendar){
		GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
			@Override
			public void run() {
				List<CalenderReminder> calenderReminders = new ArrayList<>();
				int dayNum = habit.getScopeSignDay();
				// Caps the loop at 200 events, e.g. a scope of 365 days inserts 200; a scope of 0
				// or less inserts none and reports false.
				if (dayNum > 200) {
					dayNum = 200;
				}
				for (int i = 0; i < dayNum; i++) {
					CalenderReminder calenderReminder = new CalenderReminder();
					calenderReminder.setHabitId(habit.getHabitId());
					calenderReminder.setReminderName(nameStr);
					// Day i's time comes from Util.getFrontTime with offset i, then Util.mergeTime
					// combines it with the given calendar's time.
					long reminderTime = Util.getFrontTime(calendar.getTimeInMillis(), i);
					reminderTime = Util.mergeTime(reminderTime, calendar.getTimeInMillis());
					calenderReminder.setReminderTime(reminderTime);
					// Days whose insert fails are skipped rather than ending the loop, so only
					// saved ids reach the stored list.
					String eventID = CalendarEventUtils.insertEvent(calenderReminder);
					if (!TextUtils.isEmpty(eventID)) {
						calenderReminder.setEventId(eventID);
						calenderReminders.add(calenderReminder);
					}
				}
				if (calenderReminders.size() > 0) {
					CalenderReminderStrUtil.addReminderBunch(habit.getHabitId(), calenderReminders);
					// The message is handled on dbHandler's own thread, not on this pool thread.
					dbHandler.obtainMessage(what, true).sendToTarget();
				} else {
					dbHandler.obtainMessage(what, false).sendToTarget();
				}
			}
		});

	}

	/**
	 * 查询本应用日历账户下的事件
	 */
	public static List<CalenderReminder> queryEvents(){
		Cursor cursor = null;
		List<CalenderReminder> dataList = new ArrayList<>();
		// Filters on account name so events in other calendars are excluded.
		cursor = Application.sContext.getContentResolver().query(eventsUri, EVENTS_COLUMNS, CalendarContract.Events.ACCOUNT_NAME + " = ? "
				, new String[] { ACCOUNT_NAME }, null);

		// A null cursor gives an empty list.
		while (cursor != null && cursor.moveToNext()){
			CalenderReminder reminder = new CalenderReminder();
			reminder.setEventId(cursor.getString(0));
			reminder.setReminderName(cursor.getString(2));
			// DTSTART (index 5) holds epoch milliseconds, read as a string and parsed.
			Long reminderTime = Long.valueOf(cursor.getString(5));
			reminder.setReminderTime(reminderTime);
			dataList.add(reminder);
		}
		if (cursor != null){
			cursor.close();
		}

		return dataList;
	}



	/**
	 * 编辑修改事件
	 * @return 更新的行数
	 */
	public static int updateEvent(CalenderReminder reminder){ //更新事件
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.TITLE, reminder.getReminderName());//插入标题
		values.put(CalendarContract.Events.DTSTART, reminder.getReminderTime());//插入开始时间
		values.put(CalendarContract.Events.DTEND, Util.getTimeMinutes(reminder.getReminderTime(), 5));//插入结束时间
		// Matches one event by _ID; returns 0 when no row has that id. DTEND is recomputed so the
		// 5-minute length follows the new start.
		int result=Application.sContext.getContentResolver().update(eventsUri, values, CalendarContract.Events._ID + " =? ", new String[]{reminder.getEventId()}); // 更新事件
		return result;
	}


	/**
	 * 删除日历上的指定事件
	 * @param eventId 事件id
	 * @return 删除的行数
	 */
	public static int deleteEvent(String eventId){
		int deleteResult = Application.sContext.getContentResolver().delete(eventsUri,CalendarContract.Events._ID + " =? ",new String[]{eventId});// 删除事件
		return deleteResult;
	}

	/**
	 * 删除所有日历事件
	 */
	public static int deleteAllEvent(){
		// The delete runs on a pool thread, so the 1 returned below does not mean it has finished
		// or succeeded.
		GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
			@Override
			public void run() {
				// Removes every event of the app's calendar, looking up its id on the pool thread.
				Application.sContext.getContentResolver().delete(eventsUri, CalendarContract.Events.CALENDAR_ID + " =? ", new String[]{queryCalendarId()});
			}
		});
		return 1;
	}

	/**
	 * 获取日历账户id
	 * @return 返回日历账户id，查询失败返回null，未创建日历账户返回空字符串
	 */
	private static String queryCalendarId(){
		Cursor calendarCursor = null;
		try {
			// Provider errors, such as a SecurityException without calendar permission, are
			// printed and leave the cursor null.
			calendarCursor = Application.sContext.getContentResolver().query(calendarsUri,null,CalendarContract.Calendars.NAME+"=?",new String[]{ACCOUNT_NAME},null);
		}catch (Exception e){
			e.printStackTrace();
		}

		if (calendarCursor==null){ // 查询失败
			return null;
		}

		String calendarId = "";
		if (calendarCursor.getCount() > 0){
			// If several calendars share the name, the last row's id is used.
			calendarCursor.moveToLast();
			calendarId = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID));
		}
		calendarCursor.close();

		return calendarId;
	}

	/**
	 * Creates the app's local calendar, owner access, visible and synced, named by ACCOUNT_NAME.
	 */
	private static void addAccount(){
		ContentValues value = new ContentValues();
		value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);  //帐户名称
		value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);   //帐户类型
		value.put(CalendarContract.Calendars._SYNC_ID, "1");
		value.put(CalendarContract.Calendars.DIRTY, "1");
		value.put(CalendarContract.Calendars.NAME,ACCOUNT_NAME);
		value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME); //日历名称
		value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
		value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);//access level
		value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
		value.put(CalendarContract.Calendars.VISIBLE, "1");
		value.put(CalendarContract.Calendars.SYNC_EVENTS, "1");
		value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME); //owner account
		value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, "1");


		Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
		// The provider only lets a sync adapter insert calendars, hence CALLER_IS_SYNCADAPTER with
		// the account name in the URI.
		calendarUri = calendarUri.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "1")
				.build();

		// The result is not checked; insertEvent finds out by querying the id again.
		Application.sContext.getContentResolver().insert(calendarUri, value);
	}


}
