// Stand-in for MPAndroidChart's ChartData: the data sets of one chart, and settings for them all.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S extends DataSet<? extends Entry>> {

    protected final List<S> mDataSets = new ArrayList<>();

    /** Null sets are left out, so data made before any set exists is just empty. */
    protected ChartData(List<S> dataSets) {
        for (S set : dataSets) {
            if (set != null) {
                mDataSets.add(set);
            }
        }
    }

    public List<S> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** The entry count of the longest set. */
    public int getMaxEntryCount() {
        int max = 0;
        for (S set : mDataSets) {
            max = Math.max(max, set.getEntryCount());
        }
        return max;
    }

    public void setDrawValues(boolean enabled) {
        for (S set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public void setValueTextColor(int color) {
        for (S set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueTextSize(float sizeDp) {
        for (S set : mDataSets) {
            set.setValueTextSize(sizeDp);
        }
    }
}
