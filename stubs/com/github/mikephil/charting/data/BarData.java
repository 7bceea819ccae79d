// Stand-in for MPAndroidChart's BarData: several sets stand side by side in each x slot.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public BarData(List<BarDataSet> dataSets) {
        super(dataSets);
    }
}
