package com.zallavan.habit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zallavan.habit.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The marker LineChartView shows above a tapped point: the x label of that point, then the value
 * of every series at the same x, one line each ("name：value", or just the value for a nameless
 * series).
 */
public class ChartMakerView extends MarkerView {

    private TextView text;
    private ArrayList<String> keyList;
    private LinkedHashMap<String, ArrayList<Entry>> pointListMap;
    private DecimalFormat format = new DecimalFormat("0.##");

    public ChartMakerView(Context context, int layoutResource) {
        super(context, layoutResource);
        text = (TextView) findViewById(R.id.marker_text);
    }

    public void setKeyList(ArrayList<String> keyList) {
        this.keyList = keyList;
    }

    public void setPointListMap(LinkedHashMap<String, ArrayList<Entry>> pointListMap) {
        this.pointListMap = pointListMap;
    }

    @Override
    public void refreshContent(Entry e) {
        int index = (int) e.getX();
        StringBuilder builder = new StringBuilder(keyList.get(index));
        for (Map.Entry<String, ArrayList<Entry>> series : pointListMap.entrySet()) {
            appendLine(builder, series.getKey(), series.getValue().get(index).getY());
        }
        text.setText(builder);
        super.refreshContent(e);
    }

    private void appendLine(StringBuilder builder, String name, float value) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
        if (!TextUtils.isEmpty(name)) {
            builder.append(name).append("：");
        }
        builder.append(format.format(value));
    }
}
