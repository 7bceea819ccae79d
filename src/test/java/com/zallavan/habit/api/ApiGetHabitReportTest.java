/*
 * Checks how ApiGetHabitReport turns a report reply into cards, and how its result changes when
 * exp is off. The first test parses a hand-built reply with one card of each type 1 to 7, an
 * unknown type and a line chart missing its summary, then hands the tail of that list to the
 * adapter on ChartActivity. The second test calls the API on the test server before and after
 * exp_open is cleared and compares the two lists.
 */
package com.zallavan.habit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.acty.ChartActivity;
import com.zallavan.habit.adapter.ReportModelAdapter;
import com.zallavan.habit.model.ReportModel;
import com.zallavan.habit.model.ReportModelHabit;
import com.zallavan.habit.model.ReportModelImageText;
import com.zallavan.habit.model.ReportModelLineChart;
import com.zallavan.habit.model.ReportModelStatistics;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The report parser's branches on given JSON, and isExpOpen on the server. */
public class ApiGetHabitReportTest extends AppTest {

    /**
     * Two chart points: the first has a number, the second the string x as its value, which the
     * parser must survive while keeping that point's label.
     */
    private static final String POINTS = "\"chartList\":[{\"label\":\"周一\",\"value\":2.5},{\"label\":\"周二\",\"value\":\"x\"}]";
    /**
     * Fields shared by the chart cards, spliced in right after a modelType so each chart card
     * below only adds its own summary, percent or habit.
     */
    private static final String CHART = ",\"jumpUrl\":\"\",\"title\":\"t\",\"subTitle\":\"s\"," + POINTS + ",\"layoutId\":0";

    @Test
    @SuppressWarnings("unchecked")
    public void parserReadsEachTypeAndSkipsBrokenCards() {
        String json = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":["
                + "{\"modelType\":1,\"jumpUrl\":\"jump:vip\",\"title\":\"t\",\"subTitle\":\"s\",\"content\":\"c\","
                + "\"imageUrl\":\"\",\"backColor\":\"#F5A623\",\"layoutId\":1},"
                + "{\"modelType\":2,\"jumpUrl\":\"\",\"leftTitle\":\"累计\",\"leftContent\":\"5天\",\"leftDataExplain\":\"\","
                + "\"leftDataRate\":\"\",\"leftBackColor\":\"\",\"rightTitle\":\"\",\"rightContent\":\"\","
                + "\"rightDataExplain\":\"\",\"rightDataRate\":\"\",\"rightBackColor\":\"\"},"
                + "{\"modelType\":3" + CHART + ",\"summary\":\"m\"},"
                + "{\"modelType\":4" + CHART + ",\"summary\":\"m\"},"
                + "{\"modelType\":5" + CHART + ",\"summary\":\"m\"},"
                + "{\"modelType\":6" + CHART + ",\"summary\":\"m\"},"
                + "{\"modelType\":7" + CHART + ",\"percent\":0.5,\"habit\":{\"habitId\":4,\"habitName\":\"读书\","
                + "\"startTime\":0,\"endTime\":0,\"state\":0,\"rechargeId\":0,\"rechargeSucceed\":false,\"refund\":false,"
                + "\"refundTime\":0,\"refundChannel\":\"\",\"depositTotal\":5,\"todaySignAdd\":0,\"limitStartTime\":0,"
                + "\"limitEndTime\":0,\"lastSetLimitTime\":0,\"backImage\":0,\"habitIcon\":\"\",\"aimSignDay\":4,"
                + "\"scopeSignDay\":4,\"cardBackType\":0,\"cardBackValue\":\"\",\"signList\":[1500000000000]}},"
                + "{\"modelType\":9,\"title\":\"new\"},"
                + "{\"modelType\":3" + CHART + "}]}}";
        List<ReportModel> list = (List<ReportModel>) new ApiGetHabitReport().getParser().parse(json);
        // Nine entries: seven typed cards, the unknown type 9 and the chart with no summary, which
        // stays in the list as null rather than being dropped.
        assertEquals(9, list.size());
        for (int i = 0; i < 7; i++) {
            // Cards keep reply order, so index i holds modelType i + 1 for the first seven.
            assertEquals(i + 1, list.get(i).getModelType());
        }
        ReportModelImageText imageText = (ReportModelImageText) list.get(0);
        assertEquals("jump:vip", imageText.getJumpUrl());
        assertEquals(1, imageText.getLayoutId());
        assertEquals("5天", ((ReportModelStatistics) list.get(1)).getLeftContent());
        ReportModelLineChart line = (ReportModelLineChart) list.get(2);
        assertEquals("周一", line.getChartList().get(0).getLabel());
        assertEquals(2.5f, line.getChartList().get(0).getValue(), 0f);
        // a value that is not a number keeps the point with its label
        assertEquals("周二", line.getChartList().get(1).getLabel());
        ReportModelHabit habit = (ReportModelHabit) list.get(6);
        assertEquals("读书", habit.getHabit().getName());
        assertEquals(25f, habit.getHabit().getProgress(), 0f);
        assertEquals(ReportModel.class, list.get(7).getClass());
        // An unknown modelType is read as a plain ReportModel with type -1, not the 9 sent; this
        // is the card the adapter later shows as an update prompt.
        assertEquals(-1, list.get(7).getModelType());
        assertNull(list.get(8));

        // A reply whose data is null or absent gives an empty list, not null.
        assertTrue(((List<?>) new ApiGetHabitReport().getParser().parse("{\"code\":0,\"data\":null}")).isEmpty());
        assertTrue(((List<?>) new ApiGetHabitReport().getParser().parse("{\"code\":0}")).isEmpty());

        // the screen leaves the broken card out and shows the unknown one as "update to see it"
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        ReportModelAdapter adapter = (ReportModelAdapter) recycler.getAdapter();
        // The last three entries: the habit card, the unknown card and the null left by the broken
        // chart.
        adapter.addList(list.subList(6, 9));
        // Two, because the adapter leaves out the null entry, which puts the unknown card at
        // position 1.
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(1));
        adapter.onBindViewHolder((ReportModelAdapter.ViewHolder) holder, 1);
        assertEquals("当前版本无法显示该模块，请更新",
                ((TextView) holder.itemView.findViewById(R.id.content)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void expCardsOnlyWhenExpIsOpen() {
        login();
        List<ReportModel> open = (List<ReportModel>) call(new ApiGetHabitReport());
        assertEquals("jump:exp", open.get(1).getJumpUrl());
        assertEquals("修为 0", ((ReportModelImageText) open.get(1)).getTitle());
        // With exp_open cleared in the shared preferences, the next call must come back without
        // the exp cards.
        HabitSharedPre.instance().setBoolean("exp_open", false);
        List<ReportModel> closed = (List<ReportModel>) call(new ApiGetHabitReport());
        // Exactly two cards go; the loop uses each jumpUrl as the failure message, so a leftover
        // exp or jump:snow card is named.
        assertEquals(open.size() - 2, closed.size());
        for (ReportModel model : closed) {
            assertTrue(model.getJumpUrl(), !model.getJumpUrl().startsWith("jump:exp") && !"jump:snow".equals(model.getJumpUrl()));
        }
    }
}
