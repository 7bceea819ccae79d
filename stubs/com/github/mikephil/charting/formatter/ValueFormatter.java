// Stand-in for MPAndroidChart's ValueFormatter: turns an axis or data value into its text.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("0.##");

    /** Up to two decimals, no trailing zeros: 3 gives "3", 2.5 gives "2.5". */
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
