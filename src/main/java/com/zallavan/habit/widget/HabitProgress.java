/*
 * Horizontal progress bar. The progress image gets a left-to-right gradient from theme color
 * color_2 to color_4, and its size is animated toward a share of a given width. Both setters take
 * progressRate as a percentage and differ only in duration: 1200 ms for the visible animation and
 * 100 ms for a near-instant jump.
 */
package com.zallavan.habit.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallavan.habit.Global;
import com.zallavan.habit.R;
import com.zallavan.habit.util.ViewUtil;

public class HabitProgress extends RelativeLayout {

    private Context context;
    private ImageView progress;
    private ImageView background;


    public HabitProgress(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        inflate(context, R.layout.widget_habit_progress, this);
        progress = (ImageView) findViewById(R.id.progress_rate);
        background = (ImageView) findViewById(R.id.background);


        GradientDrawable normalDrawable = new GradientDrawable();
        // The pairs are x/y radii for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top-left corner stays square.
        normalDrawable.setCornerRadii(new float[]{0,0,10,10,10,10,10,10});
        normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        normalDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        normalDrawable.setColors(new int[]{
                ViewUtil.getAttrColor(context,R.attr.color_2),
                ViewUtil.getAttrColor(context,R.attr.color_4),
        });
        progress.setBackground(normalDrawable);


    }



    public void setProgressWithAnimation(float progressRate, float width) {

        // Starts at 8 dp and ends at width * progressRate / 100 pixels; for a width of 300 and a
        // rate of 40 the end size is 120.
        Animation animation = new ViewSizeChangeAnimation(progress, (int)(8 * Global.density), (int)(width * progressRate / 100));
        animation.setDuration(1200);
        progress.startAnimation(animation);

    }

    public void setProgress(float progressRate, float width) {

        Animation animation = new ViewSizeChangeAnimation(progress, (int)(8 * Global.density), (int)(width * progressRate / 100));
        animation.setDuration(100);
        progress.startAnimation(animation);

    }

}
