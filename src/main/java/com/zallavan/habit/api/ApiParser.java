package com.zallavan.habit.api;

import com.zallavan.habit.model.Habit;
import com.zallavan.habit.model.User;
import com.zallavan.habit.widget.calendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every Api's parser. The reply is {"code":0,"msg":"ok","data":...}; a list reply has
 * data {"list":[...]}. The getters throw when a key is missing or of the wrong type, so a parser
 * stops at its first bad field.
 */
public class ApiParser {

    public static final String DATA = "data";
    /**
     * The whole reply, set by parse().
     */
    protected JSONObject jo;

    public Object parse(String content) {
        try {
            jo = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getString(String key) throws JSONException {
        return getStringByJSONObject(jo, key);
    }

    /**
     * The text of any value: an object or array as its JSON, JSON null as "null".
     */
    public String getStringByJSONObject(JSONObject obj, String key) throws JSONException {
        return obj.get(key).toString();
    }

    public int getIntByJSONObject(JSONObject obj, String key) throws JSONException {
        return obj.getInt(key);
    }

    public long getLongByJSONObject(JSONObject obj, String key) throws JSONException {
        return obj.getLong(key);
    }

    public boolean getBooleanByJSONObject(JSONObject obj, String key) throws JSONException {
        return obj.getBoolean(key);
    }

    /**
     * The Habit in data; never null, an absent or null data gives an empty Habit.
     */
    protected Habit parseHabitData() {
        try {
            return parseHabit(jo.getJSONObject(DATA));
        } catch (Exception e) {
            return new Habit();
        }
    }

    /**
     * The habits in data.list; never null.
     */
    protected ArrayList<Habit> parseHabitListData() {
        ArrayList<Habit> list = new ArrayList<>();
        try {
            JSONArray jsonArray = jo.getJSONObject(DATA).getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(parseHabit(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fields are filled in this order and the first failure stops the rest. Never returns null.
     */
    protected Habit parseHabit(JSONObject object) {
        Habit habit = new Habit();
        try {
            habit.setHabitId(getIntByJSONObject(object, "habitId"));
            habit.setName(getStringByJSONObject(object, "habitName"));
            habit.setStartTime(getLongByJSONObject(object, "startTime"));
            habit.setEndTime(getLongByJSONObject(object, "endTime"));
            habit.setState(getIntByJSONObject(object, "state"));
            habit.setRechargeId(getIntByJSONObject(object, "rechargeId"));
            habit.setRechargeSucceed(getBooleanByJSONObject(object, "rechargeSucceed"));
            habit.setRefund(getBooleanByJSONObject(object, "refund"));
            habit.setRefundTime(getLongByJSONObject(object, "refundTime"));
            habit.setRefundChannel(getStringByJSONObject(object, "refundChannel"));
            habit.setDepositTotal(getIntByJSONObject(object, "depositTotal"));
            habit.setTodaySignAdd(getIntByJSONObject(object, "todaySignAdd"));
            habit.setLimitStartTime(getLongByJSONObject(object, "limitStartTime"));
            habit.setLimitEndTime(getLongByJSONObject(object, "limitEndTime"));
            habit.setLastSetLimitTime(getLongByJSONObject(object, "lastSetLimitTime"));
            habit.setBackImage(getIntByJSONObject(object, "backImage"));
            habit.setHabitIcon(getStringByJSONObject(object, "habitIcon"));
            habit.setAimSignDay(getIntByJSONObject(object, "aimSignDay"));
            habit.setScopeSignDay(getIntByJSONObject(object, "scopeSignDay"));
            habit.setCardBackType(getLongByJSONObject(object, "cardBackType"));
            habit.setCardBackValue(getStringByJSONObject(object, "cardBackValue"));
            // epoch ms of each signed day, ascending
            JSONArray jsonArray = object.getJSONArray("signList");
            ArrayList<CalendarDay> list = new ArrayList<>();
            for (int k = 0; k < jsonArray.length(); k++) {
                list.add(new CalendarDay(new Date(jsonArray.getLong(k))));
            }
            habit.setSignList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return habit;
    }

    /**
     * The User in data; never null. Fields stop at the first failure.
     */
    protected User parseUserData() {
        User user = new User();
        try {
            JSONObject object = jo.getJSONObject(DATA);
            user.setUserId(getIntByJSONObject(object, "userId"));
            user.setUserName(getStringByJSONObject(object, "userName"));
            user.setHead(getStringByJSONObject(object, "head"));
            user.setToken(getStringByJSONObject(object, "token"));
            user.setVip(getBooleanByJSONObject(object, "isVip"));
            user.setVipDeadTime(getLongByJSONObject(object, "vipDeadTime"));
            user.setPhoneNumber(getStringByJSONObject(object, "phoneNumber"));
            user.setLastSync(getLongByJSONObject(object, "lastSync"));
            user.setCreateTime(getLongByJSONObject(object, "createTime"));
            user.setExp(getIntByJSONObject(object, "exp"));
            user.setTodayTotalAdd(getIntByJSONObject(object, "todayTotalAdd"));
            user.setTodayTotalAddTime(getLongByJSONObject(object, "todayTotalAddTime"));
            user.setLevel(getIntByJSONObject(object, "level"));
            user.setLevelName(getStringByJSONObject(object, "levelName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
}
