// Stand-in for MPAndroidChart's RadarData.
package com.github.mikephil.charting.data;

import java.util.Arrays;

/**
 * Null sets are dropped here; MPAndroidChart keeps them.
 */
public class RadarData extends ChartData<RadarDataSet> {

    public RadarData(RadarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
