/*
 * Builds the POST request for the habit report endpoint and turns its reply into a list of report
 * cards. getParams reads the stored user id, token and experience switch from HabitSharedPre. The
 * inner parser unwraps the data object, walks its "list" array and hands each entry to parseModel.
 * parseModel picks a ReportModel subclass from the numeric modelType, and the chart and habit
 * kinds call parseChartPointList and parseHabitModel for their nested arrays and objects. Errors
 * are printed and absorbed at each level, so callers always receive a list, though it may be
 * shorter than the server's array or hold null entries.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.ChartPoint;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.model.ReportModel;
import com.zallavan.habit.model.ReportModelBarChart;
import com.zallavan.habit.model.ReportModelHabit;
import com.zallavan.habit.model.ReportModelImageText;
import com.zallavan.habit.model.ReportModelLineChart;
import com.zallavan.habit.model.ReportModelPieChart;
import com.zallavan.habit.model.ReportModelRadarChart;
import com.zallavan.habit.model.ReportModelStatistics;
import com.zallavan.habit.widget.calendarview.CalendarDay;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取养成报告列表
 *  userId：用户id
 *  token：用户Token
 *  expName：经验名称
 *  isExpOpen：经验是否开启
 * 返回字段：
 *  list：序列
 * list字段：
 *  modelType：        int类型，1为图文，2为数据统计，3为统计曲线，4为统计柱状图，5为统计饼状图，6为统计雷达图，7为养成，其他为无结果（-1）
 *
 *  chartList中每项的字段：
 *  label：            标签
 *  value：            值
 */
public class ApiGetHabitReport extends AbsApi {

    //请求参数
    @Override
    public RequestParams getParams() {
        // Every value is sent as a string form field, and the int user id becomes text by
        // concatenation, so an id of 42 goes out as "42".
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        // The experience name is a fixed literal, sent unchanged with every request.
        p.add("expName", "修为");
        // The boolean read under the "exp_open" key is sent as the text "true" or "false".
        p.add("isExpOpen", HabitSharedPre.instance().getBooleanDefTrue("exp_open") + "");
        return p;
    }

    //解析返回数据
    @Override
    public ApiParser getParser() {
        return new thisParser();
    }

    //网络请求类型
    @Override
    public HttpType getHttpType() {
        return HttpType.POST;
    }

    //接口路径
    @Override
    public String getKeyUrl() {
        return "habit/getHabitReport";
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    //当前Api的Json解析类
    public class thisParser extends ApiParser {
        @Override
        public Object parse(String content) {
            // The base parse must run before anything else here, because the data check below
            // reads state it prepares.
            super.parse(content);
            // The list is created before the try so that an empty or partly filled list is still
            // returned when parsing throws.
            List<ReportModel> list = new ArrayList<>();
            try {
                if(jo.has(DATA)) {
                    String json = getString(DATA);
                    // A missing data value or the literal text "null" returns the empty list
                    // before the JSONObject constructor can fail on it.
                    if(json == null || json.equals("null"))return list;
                    JSONObject dataObject = new JSONObject(json);
                    // The entries are a JSON array under "list" inside the data object; they are
                    // read as a string and parsed again.
                    json = getStringByJSONObject(dataObject, "list");
                    JSONArray jsonArray = new JSONArray(json);
                    int size = jsonArray.length();
                    // An exception on one element, such as a non-object entry failing the cast,
                    // ends the loop, and only the entries added before it are returned.
                    for(int i=0; i<size; i++) {
                        JSONObject object = (JSONObject)jsonArray.get(i);
                        // parseModel returns null when a field read throws, and that null is added
                        // to the list as is.
                        ReportModel model = parseModel(object);
                        list.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Dispatches on modelType: 1 image-text, 2 two-sided statistics, 3 line chart, 4 bar
         * chart, 5 pie chart, 6 radar chart, 7 habit card. Any other value, say 9, produces a
         * plain ReportModel marked -1. Each branch sets the type from its own literal rather than
         * copying the parsed number. An exception inside a branch abandons the partly built model,
         * and the method returns null.
         */
        private ReportModel parseModel(JSONObject object) {
            try {
                int modelType = getIntByJSONObject(object, "modelType");
                if(modelType == 1) {//图文
                    ReportModelImageText model = new ReportModelImageText();
                    model.setModelType(1);
                    model.setJumpUrl(getStringByJSONObject(object, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(object, "title"));
                    model.setSubTitle(getStringByJSONObject(object, "subTitle"));
                    model.setContent(getStringByJSONObject(object, "content"));
                    model.setImageUrl(getStringByJSONObject(object, "imageUrl"));
                    model.setBackColor(getStringByJSONObject(object, "backColor"));
                    model.setLayoutId(getIntByJSONObject(object, "layoutId"));
                    return model;
                }else if(modelType == 2) {//统计
                    // Statistics cards carry two mirrored halves, each with its own title,
                    // content, explanation, rate and background colour, and they have no title,
                    // chart or layout id of their own.
                    ReportModelStatistics model = new ReportModelStatistics();
                    model.setModelType(2);
                    model.setJumpUrl(getStringByJSONObject(object, "jumpUrl"));
                    model.setLeftTitle(getStringByJSONObject(object, "leftTitle"));
                    model.setLeftContent(getStringByJSONObject(object, "leftContent"));
                    model.setLeftDataExplain(getStringByJSONObject(object, "leftDataExplain"));
                    model.setLeftDataRate(getStringByJSONObject(object, "leftDataRate"));
                    model.setLeftBackColor(getStringByJSONObject(object, "leftBackColor"));
                    model.setRightTitle(getStringByJSONObject(object, "rightTitle"));
                    model.setRightContent(getStringByJSONObject(object, "rightContent"));
                    model.setRightDataExplain(getStringByJSONObject(object, "rightDataExplain"));
                    model.setRightDataRate(getStringByJSONObject(object, "rightDataRate"));
                    model.setRightBackColor(getStringByJSONObject(object, "rightBackColor"));
                    return model;
                }else if(modelType == 3) {//统计曲线
                    ReportModelLineChart model = new ReportModelLineChart();
                    model.setModelType(3);
                    model.setJumpUrl(getStringByJSONObject(object, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(object, "title"));
                    model.setSubTitle(getStringByJSONObject(object, "subTitle"));
                    // Types 3 to 6 read the same fields and differ only in the model class, so a
                    // change to chart card fields must be repeated in all four branches.
                    model.setChartList(parseChartPointList(object, "chartList"));
                    model.setSummary(getStringByJSONObject(object, "summary"));
                    model.setLayoutId(getIntByJSONObject(object, "layoutId"));
                    return model;
                }else if(modelType == 4) {//统计柱状图
                    ReportModelBarChart model = new ReportModelBarChart();
                    model.setModelType(4);
                    model.setJumpUrl(getStringByJSONObject(object, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(object, "title"));
                    model.setSubTitle(getStringByJSONObject(object, "subTitle"));
                    model.setChartList(parseChartPointList(object, "chartList"));
                    model.setSummary(getStringByJSONObject(object, "summary"));
                    model.setLayoutId(getIntByJSONObject(object, "layoutId"));
                    return model;
                }else if(modelType == 5) {//统计饼状图
                    ReportModelPieChart model = new ReportModelPieChart();
                    model.setModelType(5);
                    model.setJumpUrl(getStringByJSONObject(object, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(object, "title"));
                    model.setSubTitle(getStringByJSONObject(object, "subTitle"));
                    model.setChartList(parseChartPointList(object, "chartList"));
                    model.setSummary(getStringByJSONObject(object, "summary"));
                    model.setLayoutId(getIntByJSONObject(object, "layoutId"));
                    return model;
                }else if(modelType == 6) {//统计雷达图
                    ReportModelRadarChart model = new ReportModelRadarChart();
                    model.setModelType(6);
                    model.setJumpUrl(getStringByJSONObject(object, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(object, "title"));
                    model.setSubTitle(getStringByJSONObject(object, "subTitle"));
                    model.setChartList(parseChartPointList(object, "chartList"));
                    model.setSummary(getStringByJSONObject(object, "summary"));
                    model.setLayoutId(getIntByJSONObject(object, "layoutId"));
                    return model;
                }else if(modelType == 7) {//养成
                    ReportModelHabit model = new ReportModelHabit();
                    model.setModelType(7);
                    model.setJumpUrl(getStringByJSONObject(object, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(object, "title"));
                    model.setSubTitle(getStringByJSONObject(object, "subTitle"));
                    model.setLayoutId(getIntByJSONObject(object, "layoutId"));
                    model.setChartList(parseChartPointList(object, "chartList"));
                    // percent arrives as a string and is parsed to a float; a value
                    // Float.parseFloat rejects, such as "abc", throws and makes the whole card
                    // null.
                    model.setPercent(Float.parseFloat(getStringByJSONObject(object, "percent")));
                    String json = getStringByJSONObject(object, "habit");
                    // The nested habit object is read as a string and parsed again. If that text
                    // is not a JSON object, the card becomes null. Otherwise parseHabitModel
                    // absorbs its own errors and returns a Habit holding the fields it read before
                    // any failure.
                    model.setHabit(parseHabitModel(new JSONObject(json)));
                    return model;
                }else{
                    // Unknown types still produce an entry, so the list keeps one item per server
                    // element, and callers can recognise these items by modelType -1.
                    ReportModel model = new ReportModel();
                    model.setModelType(-1);
                    return model;
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * This helper declares JSONException instead of catching, so a malformed chartList or a
         * non-object element propagates to parseModel and nulls the whole card.
         */
        private List<ChartPoint> parseChartPointList(JSONObject object, String key) throws JSONException {
            List<ChartPoint> list = new ArrayList<>();
            String json = getStringByJSONObject(object, key);
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            for(int i=0; i<size; i++) {
                JSONObject item = (JSONObject)jsonArray.get(i);
                ChartPoint model = parseChartPointModel(item);
                list.add(model);
            }
            return list;
        }

        /**
         * Always returns a point. The label is set before the value, so an unparsable value such
         * as "n/a" leaves a point that has its label but no value set.
         */
        private ChartPoint parseChartPointModel(JSONObject object) {
            ChartPoint point = new ChartPoint();
            try {
                point.setLabel(getStringByJSONObject(object, "label"));
                point.setValue(Float.parseFloat(getStringByJSONObject(object, "value")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return point;
        }

        /**
         * Copies the habit fields in a single try block, so the first failing read stops the rest
         * and the Habit is returned partly filled. signList is read last, so a problem there still
         * leaves every scalar field set.
         */
        private Habit parseHabitModel(JSONObject object) {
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
                // Each signList element is taken as milliseconds since the epoch, the unit
                // java.util.Date expects, and wrapped in a CalendarDay.
                ArrayList<CalendarDay> list = new ArrayList<>();
                String json = getStringByJSONObject(object, "signList");
                JSONArray jsonArray = new JSONArray(json);
                int size = jsonArray.length();
                for(int k=0; k<size; k++) {
                    // Elements are cast straight to Long; a value of any other type, such as an
                    // Integer, throws ClassCastException and signList is never set.
                    long l = (Long)jsonArray.get(k);
                    list.add(new CalendarDay(new Date(l)));
                }
                habit.setSignList(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return habit;
        }


    }
}
