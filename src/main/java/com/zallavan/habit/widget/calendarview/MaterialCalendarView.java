/*
 * Builds the whole calendar in code: the constructor creates a top bar, a row of weekday names and
 * six rows of seven day cells, then renders the current month. render fills the cells for
 * currentMonth, and bind styles each dated cell from the selected set, the decorators and the
 * range in state. The selected set is kept apart from the month shown, so selections survive
 * paging. A range change goes through state().edit() and commit(), which applies both dates, pulls
 * the month shown into range and renders again.
 */
package com.zallavan.habit.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A month of days in a grid (weeks start on Sunday), under an optional top bar with the month and
 * arrows to page to the months around it. Selected days sit on a circle of the theme's
 * colorAccent; decorators style any day's number. Days outside the minimum and maximum dates are
 * dimmed and can't be tapped.
 */
public class MaterialCalendarView extends LinearLayout {

    public static final int SELECTION_MODE_MULTIPLE = 2;

    /**
     * Sunday first, matching the offset render computes from DAY_OF_WEEK.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout topbar;
    private final TextView title;
    private final TextView previous;
    private final TextView next;
    private final LinearLayout[] weeks = new LinearLayout[6];
    /**
     * Six rows of seven; a 31-day month starting on Saturday needs 6 + 31 = 37 cells, so six rows
     * are enough for any month.
     */
    private final TextView[] cells = new TextView[42];
    /**
     * One facade is reused for every day; bind resets it before asking the decorators.
     */
    private final DayViewFacade facade = new DayViewFacade();
    private final Set<CalendarDay> selectedDays = new HashSet<>();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final State state = new State();
    private final int selectionColor;
    private int selectionMode;
    private boolean pagingEnabled = true;
    /** The first day of the month shown. */
    private CalendarDay currentMonth;
    /** How many cells come before day 1 of the month shown. */
    private int offset;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedValue accent = new TypedValue();
        // With resolveRefs true a reference is followed, so data holds the colour value when
        // colorAccent is set to a colour.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, accent, true);
        selectionColor = accent.data;

        topbar = new LinearLayout(context);
        previous = addText(topbar, "‹", 22, 1);
        title = addText(topbar, "", 16, 5);
        next = addText(topbar, "›", 22, 1);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        });
        addView(topbar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));

        LinearLayout header = new LinearLayout(context);
        for (String weekDay : WEEK_DAYS) {
            addText(header, weekDay, 12, 1).setTextColor(0xFF999999);
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, dp(28)));

        OnClickListener onDayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the CalendarDay that bind stored; blank cells have a null tag but are
                // disabled, so they get no clicks.
                onDayTapped((CalendarDay) v.getTag());
            }
        };
        for (int w = 0; w < weeks.length; w++) {
            weeks[w] = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                TextView cell = addText(weeks[w], "", 14, 1);
                cell.setOnClickListener(onDayClick);
                cells[w * 7 + d] = cell;
            }
            addView(weeks[w], new LayoutParams(LayoutParams.MATCH_PARENT, dp(36)));
        }

        CalendarDay today = CalendarDay.today();
        currentMonth = firstOfMonth(today.getYear(), today.getMonth());
        // Rendering here fills the grid with today's month before any setter is called.
        render();
    }

    /** In SELECTION_MODE_MULTIPLE a tap toggles the day; any other mode ignores taps. */
    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the top bar's arrows may page to other months. */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
        render();
    }

    public void addDecorators(DayViewDecorator... newDecorators) {
        Collections.addAll(decorators, newDecorators);
        render();
    }

    public void removeDecorators() {
        decorators.clear();
        render();
    }

    public void clearSelection() {
        selectedDays.clear();
        render();
    }

    public void setDateSelected(CalendarDay day, boolean selected) {
        if (selected) {
            selectedDays.add(day);
        } else {
            selectedDays.remove(day);
        }
        // Only a day in the month shown is redrawn; a day in another month is just stored and
        // appears when its month is rendered.
        int index = indexOf(day);
        if (index >= 0) {
            bind(cells[index], day);
        }
    }

    public State state() {
        return state;
    }

    private void onDayTapped(CalendarDay day) {
        if (selectionMode == SELECTION_MODE_MULTIPLE) {
            setDateSelected(day, !selectedDays.contains(day));
        }
    }

    /** Moves the month shown by delta months, if paging allows and the new month is in range. */
    private void showMonth(int delta) {
        if (canPage(delta)) {
            currentMonth = firstOfMonth(currentMonth.getYear(), currentMonth.getMonth() + delta);
            render();
        }
    }

    private boolean canPage(int delta) {
        // Months are compared as year * 12 + month: with March 2024 shown and a minimum in March
        // 2024, paging by -1 gives a smaller key and is refused.
        int month = monthKey(currentMonth) + delta;
        return pagingEnabled && (state.minimumDate == null || month >= monthKey(state.minimumDate))
                && (state.maximumDate == null || month <= monthKey(state.maximumDate));
    }

    /** Day 1 of the month, with a month past 11 or below 0 carried into the year. */
    private static CalendarDay firstOfMonth(int year, int month) {
        // Going through a Date lets Calendar carry the month: (2024, 12) becomes 1 January 2025
        // and (2024, -1) becomes 1 December 2023.
        return new CalendarDay(CalendarDay.from(year, month, 1).getDate());
    }

    private static int monthKey(CalendarDay day) {
        // Reading back through a Calendar normalises days made by CalendarDay.from with an
        // out-of-range month.
        Calendar calendar = day.getCalendar();
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    private int indexOf(CalendarDay day) {
        if (day.getYear() != currentMonth.getYear() || day.getMonth() != currentMonth.getMonth()) {
            return -1;
        }
        return offset + day.getDay() - 1;
    }

    /** Fills the grid with the month shown. */
    private void render() {
        Calendar calendar = currentMonth.getCalendar();
        // Calendar.SUNDAY is 1, so offset runs 0 to 6; a month whose first day is a Wednesday gets
        // offset 3 and puts day 1 in cell 3.
        offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // getActualMaximum gives the real length, e.g. 29 for February in a leap year.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        title.setText(currentMonth.getYear() + "年" + (currentMonth.getMonth() + 1) + "月");
        previous.setEnabled(canPage(-1));
        previous.setAlpha(canPage(-1) ? 1f : 0.3f);
        next.setEnabled(canPage(1));
        next.setAlpha(canPage(1) ? 1f : 0.3f);
        for (int i = 0; i < cells.length; i++) {
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                // Cells before day 1 or after the last day are blanked and disabled; the null tag
                // marks them as holding no day.
                cells[i].setTag(null);
                cells[i].setText("");
                cells[i].setBackground(null);
                cells[i].setEnabled(false);
            } else {
                bind(cells[i], CalendarDay.from(currentMonth.getYear(), currentMonth.getMonth(), day));
            }
        }
        for (int w = 0; w < weeks.length; w++) {
            // A row shows when its first cell, w * 7, comes before offset + days. A 28-day
            // February starting on Sunday has offset 0, so rows 0 to 3 show and rows 4 and 5
            // collapse.
            weeks[w].setVisibility(w * 7 - offset < days ? VISIBLE : GONE);
        }
    }

    /** Shows one day: its number with the decorators' spans, on the selection circle when selected. */
    private void bind(TextView cell, CalendarDay day) {
        boolean selected = selectedDays.contains(day);
        // The range is compared by whole days, so the minimum and maximum days themselves stay
        // enabled; a null end leaves that side open.
        boolean enabled = (state.minimumDate == null || !day.isBefore(state.minimumDate))
                && (state.maximumDate == null || !day.isAfter(state.maximumDate));
        // Without the reset, spans from the previous day's decorators would carry over to this
        // one.
        facade.reset();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(String.valueOf(day.getDay()));
        for (Object span : facade.spans) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setTag(day);
        cell.setText(text);
        cell.setTextColor(selected ? Color.WHITE : 0xFF333333);
        cell.setEnabled(enabled);
        cell.setAlpha(enabled ? 1f : 0.3f);
        if (selected) {
            ShapeDrawable circle = new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    // getWidth and getHeight here are the Shape's own size, which ShapeDrawable
                    // sets from the cell's bounds, so the circle's diameter is the cell's shorter
                    // side.
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth(), getHeight()) / 2, paint);
                }
            });
            circle.getPaint().setColor(selectionColor);
            cell.setBackground(circle);
        } else {
            cell.setBackground(null);
        }
    }

    private TextView addText(LinearLayout row, String text, int sizeSp, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        // Width 0 with a weight makes the row share its width by weight rather than by content.
        row.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds: 36 dp at density 2.625 is 94.5 and becomes 95 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The calendar's range: days before the minimum or after the maximum can't be shown or tapped. */
    public class State {

        /**
         * Read directly by the outer class, and written only by StateBuilder.commit.
         */
        private CalendarDay minimumDate;
        private CalendarDay maximumDate;

        /**
         * The builder starts from the current range, so setting only one end keeps the other.
         */
        public StateBuilder edit() {
            return new StateBuilder(minimumDate, maximumDate);
        }
    }

    /** Changes to the State, applied together by commit(). */
    public class StateBuilder {

        private CalendarDay minimumDate;
        private CalendarDay maximumDate;

        StateBuilder(CalendarDay minimumDate, CalendarDay maximumDate) {
            this.minimumDate = minimumDate;
            this.maximumDate = maximumDate;
        }

        public StateBuilder setMinimumDate(CalendarDay day) {
            minimumDate = day;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            maximumDate = day;
            return this;
        }

        /** Applies the range and brings the month shown into it. */
        public void commit() {
            state.minimumDate = minimumDate;
            state.maximumDate = maximumDate;
            // A month before the minimum moves to the minimum's month; otherwise a month after the
            // maximum moves to the maximum's month.
            if (minimumDate != null && monthKey(currentMonth) < monthKey(minimumDate)) {
                currentMonth = firstOfMonth(minimumDate.getYear(), minimumDate.getMonth());
            } else if (maximumDate != null && monthKey(currentMonth) > monthKey(maximumDate)) {
                currentMonth = firstOfMonth(maximumDate.getYear(), maximumDate.getMonth());
            }
            render();
        }
    }
}
