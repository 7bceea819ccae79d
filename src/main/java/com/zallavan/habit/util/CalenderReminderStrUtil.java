/*
 * Keeps each habit's calendar event ids in one shared-preferences string under the key
 * "habitReminder". A habit is packed as its id followed by event ids, each joined by SIGN_SUB, and
 * habits are joined by SIGN_ALL: habit 7 with events 12 and 13 plus habit 9 with event 20 becomes
 * "7_!_12_!_13_&#_9_!_20". Each add, remove or lookup reads the whole string through
 * splitAllStrToBunchList, works on the parsed list and, when changing it, repacks the list with
 * packageSubBunchList and writes it back through saveToShared.
 */
package com.zallavan.habit.util;

import android.text.TextUtils;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.CalenderReminder;
import com.zallavan.habit.model.ReminderBunch;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历事件工具类（用于生成和解析字符串记录日历事件，保存地址到sharedPreferences）
 */
public class CalenderReminderStrUtil {
	/**
	 * habitID_!_eventId1_!_eventId2_!_eventId3
	 */
	private static final String SIGN_SUB = "_!_";
	/**
	 * Both separators contain no regex metacharacters, so String.split treats them as plain text.
	 */
	private static final String SIGN_ALL = "_&#_";
	/**
	 * key:habitReminder
	 */
	/***
	 *habitID_!_eventId1_!_eventId2_!_eventId3
	 * _&#_
	 * habitID_!_eventId1_!_eventId2_!_eventId3
	 * _&#_
	 * habitID_!_eventId1_!_eventId2_!_eventId3
	 */
	
	/**
	 * 按照提供reminderList，获取拼接的信息
	 * @param habitId
	 * @param reminderList
	 * @return
	 */
	public static String packageSubBunch(int habitId,List<CalenderReminder> reminderList){
		// Event ids that are empty are skipped; if every id is empty only the habit id is
		// returned, e.g. "7", which splitStrToBunch rejects for lacking SIGN_SUB.
		if (reminderList==null||reminderList.size()==0){
			LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder packageSubBunch before null or size 0");
			return "";
		}
		String subBunchStr = ""+habitId;
		for (int i = 0; i < reminderList.size(); i++) {
			if (!TextUtils.isEmpty(reminderList.get(i).getEventId())){
				subBunchStr += SIGN_SUB+reminderList.get(i).getEventId();
			}
		}
		return subBunchStr;
	}
	
	public static String packageSubBunch(ReminderBunch reminderBunch){
		if (reminderBunch==null||reminderBunch.getEventIdList()==null||reminderBunch.getEventIdList().size()==0){
			LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder packageSubBunch before null or size 0");
			return "";
		}
		String subBunchStr = ""+reminderBunch.getHabitId();
		for (int i = 0; i < reminderBunch.getEventIdList().size(); i++) {
			if (!TextUtils.isEmpty(reminderBunch.getEventIdList().get(i))){
				subBunchStr += SIGN_SUB+reminderBunch.getEventIdList().get(i);
			}
		}
		return subBunchStr;
	}
	
	/**
	 * A null bunch packs as "", leaving an empty segment between separators that parses back to a
	 * null entry.
	 */
	public static String packageSubBunchList(List<ReminderBunch> bunchList){
		if (bunchList==null||bunchList.size()==0){
			LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder packageSubBunchList before null or size 0");
			return "";
		}
		String allBunchString = "";
		for (int i = 0; i < bunchList.size(); i++) {
			if (i==0){
				allBunchString += packageSubBunch(bunchList.get(i));
			}else {
				allBunchString += SIGN_ALL+packageSubBunch(bunchList.get(i));
			}
		}
		return allBunchString;
	}
	
	/**
	 * 获取habitId和eventId列表
	 * @param subBunch
	 * @return
	 */
	public static ReminderBunch splitStrToBunch(String subBunch){
		// Returns null for an empty string, one with no event-id separator, or one holding several
		// habits; otherwise the first field is the habit id and the rest are event ids in order.
		ReminderBunch result=new ReminderBunch();
		if (TextUtils.isEmpty(subBunch)){
			return null;
		}
		if (!subBunch.contains(SIGN_SUB)){
			return null;
		}
		if (subBunch.contains(SIGN_ALL)){
			return null;
		}
		// String.split drops trailing empty fields, so a trailing separator adds no empty event
		// id.
		String[] split = subBunch.split(SIGN_SUB);
		if (split.length>0){
			result.setHabitId(Integer.parseInt(split[0]));
		}
		List<String> eventIdList = new ArrayList<>();
		for (int i = 1; i < split.length; i++) {
			eventIdList.add(split[i]);
		}
		result.setEventIdList(eventIdList);
		return result;
	}
	
	/**
	 * 解析拼凑起来的大字符串
	 * @param allBunchString
	 * @return
	 */
	public static List<ReminderBunch> splitAllStrToBunchList(String allBunchString){
		// Returns null rather than an empty list when nothing usable is stored; callers check for
		// both.
		List<ReminderBunch> reminderBunchList = new ArrayList<>();
		LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder splitAllStrToBunchList allBunchString " + allBunchString);
		if (TextUtils.isEmpty(allBunchString)){
			return null;
		}
		
		if (!allBunchString.contains(SIGN_SUB)){
			return null;
		}
		
		if (!allBunchString.contains(SIGN_ALL)){
			// A single habit needs no splitting on SIGN_ALL.
			reminderBunchList.add(splitStrToBunch(allBunchString));
			return reminderBunchList;
		}
		String[] splitStr = allBunchString.split(SIGN_ALL);
		LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder splitAllStrToBunchList splitStr.length " + splitStr.length);
		for (int i = 0; i < splitStr.length; i++) {
			// Segments that fail to parse are added as null, which is why the lookups below skip
			// null entries.
			reminderBunchList.add(splitStrToBunch(splitStr[i]));
		}
		LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder splitAllStrToBunchList reminderBunchList " + reminderBunchList.size());
		return reminderBunchList;
	}
	
	public static List<ReminderBunch> splitAllStrToBunchList(){
		return splitAllStrToBunchList(getFromShared());
	}
	
	/**
	 * 增加提醒事项
	 * @param habitId
	 * @param reminderList
	 */
	public static void addReminderBunch(int habitId,List<CalenderReminder> reminderList){
		// Round-trips the list through the packed form, so a list with no usable event id gives
		// null and nothing is saved.
		ReminderBunch reminderBunch = splitStrToBunch(packageSubBunch(habitId,reminderList));
		addReminderBunch(reminderBunch);
	}
	
	/**
	 * 增加提醒事项
	 * @param reminderBunch
	 */
	public static void addReminderBunch(ReminderBunch reminderBunch){
		if (reminderBunch==null){
			return;
		}
		// At most one entry per habit id: a habit that already has one keeps its stored ids and
		// the new ones are not saved.
		if (haveReminderBunch(reminderBunch.getHabitId())){
			return;
		}
		List<ReminderBunch> reminderBunchList = splitAllStrToBunchList();
		if (reminderBunchList==null){
			reminderBunchList = new ArrayList<>();
		}
		reminderBunchList.add(reminderBunch);
		String reminderBunchStr = reminderBunch.toString();
		LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder addReminderBunch " + reminderBunchStr);
		saveToShared(packageSubBunchList(reminderBunchList));
	}
	
	/**
	 * 删除指定习惯的提醒事项
	 * @param habitId
	 */
	public static void removeReminderBunch(int habitId){
		// Habit id 0 is treated as no habit here and in the lookups below.
		if (habitId==0){
			return;
		}
		if (!haveReminderBunch(habitId)){
			return;
		}
		List<ReminderBunch> reminderBunchList = splitAllStrToBunchList();
		if (reminderBunchList==null||reminderBunchList.size()==0){
			return;
		}
		for (int i = 0; i < reminderBunchList.size(); i++) {
			if (reminderBunchList.get(i)==null){
				continue;
			}
			if (reminderBunchList.get(i).getHabitId()==habitId){
				LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder removeReminderBunch " + habitId);
				// Only the first matching entry is removed before the rewritten list is saved.
				reminderBunchList.remove(i);
				saveToShared(packageSubBunchList(reminderBunchList));
				return;
			}
		}
	}
	
	/**
	 * 查看是否有指定习惯的提醒事项
	 * @param habitId
	 * @return
	 */
	public static boolean haveReminderBunch(int habitId){
		if (habitId==0){
			return false;
		}
		List<ReminderBunch> reminderBunchList = splitAllStrToBunchList();
		if (reminderBunchList==null||reminderBunchList.size()==0){
			return false;
		}
		for (int i = 0; i < reminderBunchList.size(); i++) {
			if (reminderBunchList.get(i)==null){
				continue;
			}
			if (reminderBunchList.get(i).getHabitId()==habitId){
				LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder haveReminderBunch true");
				return true;
			}
		}
		return false;
	}

	
	/**
	 * 获取指定习惯的提醒事项
	 * @param habitId
	 * @return
	 */
	public static ReminderBunch getReminderBunch(int habitId){
		if (habitId==0){
			return null;
		}
		List<ReminderBunch> reminderBunchList = splitAllStrToBunchList();
		if (reminderBunchList==null||reminderBunchList.size()==0){
			return null;
		}
		for (int i = 0; i < reminderBunchList.size(); i++) {
			if (reminderBunchList.get(i)==null){
				continue;
			}
			if (reminderBunchList.get(i).getHabitId()==habitId){
				return reminderBunchList.get(i);
			}
		}
		return null;
	}
	
	public static void removeAll(){
		HabitSharedPre.instance().setString("habitReminder", null);
	}
	
	public static void saveToShared(String word){
		LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder saveToShared " + word);
		// Stores the string as given, replacing everything saved under the key.
		HabitSharedPre.instance().setString("habitReminder", word);
	}
	
	public static String getFromShared(){
		String habitReminder = HabitSharedPre.instance().getString("habitReminder");
		LogHelper.i(CalenderReminderStrUtil.class, "CalenderReminder getFromShared " + habitReminder);
		return habitReminder;
	}
	
}
