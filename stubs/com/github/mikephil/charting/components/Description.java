// Stand-in for MPAndroidChart's Description: the chart's caption. It has no text in this app, so
// nothing of it is drawn; it only keeps its settings.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
