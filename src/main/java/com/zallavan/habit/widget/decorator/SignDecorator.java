package com.zallavan.habit.widget.decorator;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.zallavan.habit.util.ViewUtil;
import com.zallavan.habit.widget.calendarview.CalendarDay;
import com.zallavan.habit.widget.calendarview.DayViewDecorator;
import com.zallavan.habit.widget.calendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Colours and sizes the number of the signed days (setCalendarDays), or of every day
 * (setDecorateAll). Add the all-days one first, so the signed days' one wins on those days.
 */
public class SignDecorator implements DayViewDecorator {

    public enum TextSize {
        NORMAL(14);

        private final int sp;

        TextSize(int sp) {
            this.sp = sp;
        }
    }

    private Context context;
    private boolean decorateAll;
    private Set<CalendarDay> calendarDays = new HashSet<>();
    private int textColor;
    private TextSize textSize = TextSize.NORMAL;

    public SignDecorator(Context context) {
        this.context = context;
    }

    public void setDecorateAll(boolean decorateAll) {
        this.decorateAll = decorateAll;
    }

    public void setCalendarDays(Collection<CalendarDay> days) {
        calendarDays = new HashSet<>(days);
    }

    /** colorResId is a colour resource, e.g. R.color.white. */
    public void setTextColor(int colorResId) {
        textColor = ViewUtil.getColor(context, colorResId);
    }

    /** attrResId is a theme colour attribute, e.g. R.attr.color_5. */
    public void setTextAttrColor(int attrResId) {
        textColor = ViewUtil.getAttrColor(context, attrResId);
    }

    public void setTextSize(TextSize textSize) {
        this.textSize = textSize;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return decorateAll || calendarDays.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(textColor));
        view.addSpan(new AbsoluteSizeSpan(textSize.sp, true));
    }
}
