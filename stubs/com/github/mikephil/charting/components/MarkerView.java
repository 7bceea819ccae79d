// Stand-in for MPAndroidChart's MarkerView: a layout the chart draws above the entry the user
// tapped.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Subclasses fill their views for the entry, then call this to size the marker. */
    public void refreshContent(Entry e) {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker centred above (posX, posY), kept inside a chart chartWidth wide. */
    public void draw(Canvas canvas, float posX, float posY, int chartWidth) {
        float left = Math.max(0, Math.min(posX - getWidth() / 2f, chartWidth - getWidth()));
        float top = Math.max(0, posY - getHeight() - 8 * getResources().getDisplayMetrics().density);
        int save = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
