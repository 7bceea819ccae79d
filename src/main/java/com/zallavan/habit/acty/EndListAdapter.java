/*
 * Binds a list of Habit objects to cell_end_habit rows, worded by listType. Type 1 shows a
 * checked, locked checkbox, a start-to-end date range and the total day count. Type 2 hides the
 * checkbox and explains the abandonment or failure. Clicking a row stores its habit in
 * Application.tempHabit and opens HabitDetailActivity. The list is null until the first addList
 * call, and getItemCount reports 0 until then.
 */
package com.zallavan.habit.acty;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallavan.habit.model.Habit;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.SmoothCheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EndListAdapter extends RecyclerView.Adapter<EndListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Habit> list;
    private int listType = 1;

    public EndListAdapter(Context context, int type){
        this.context = context;
        listType = type;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the rows are cleared and the
     * new items copied in, so loading 5 items and then 3 shows 3.
     */
    public void addList(ArrayList<Habit> list) {
        if (list == null)
            return;

        if (this.list == null)
            this.list = new ArrayList<Habit>();

        this.list.clear();
        this.list.addAll(list);

        notifyDataSetChanged();

        LogHelper.i(this.getClass(), "addCorIpList infoList.size = " + this.list.size());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View clickView;
        FontTextView habitName, habitTime, habitText;
        SmoothCheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public EndListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View main = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_end_habit, parent, false);
        ViewHolder holder = new ViewHolder(main);

        // Child views are looked up once per holder. The shared habitClick listener is attached
        // once, and each bind supplies the habit through the view's tag.
        holder.clickView = main.findViewById(R.id.habit_click);
        holder.habitName = main.findViewById(R.id.habit_name);
        holder.habitTime = main.findViewById(R.id.habit_time);
        holder.habitText = main.findViewById(R.id.habit_text);
        holder.checkBox = main.findViewById(R.id.checkbox);

        holder.clickView.setOnClickListener(habitClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(EndListAdapter.ViewHolder holder, int pos) {
        Habit habit = list.get(pos);
        // The tag is reset on every bind so a recycled row opens the habit it currently shows.
        holder.clickView.setTag(habit);
        holder.habitName.setText(habit.getName());

        if (listType == 1){
            holder.checkBox.setVisibility(View.VISIBLE);
            // Finished rows always show the box checked and do not let the user toggle it.
            holder.checkBox.setChecked(true, true);
            holder.checkBox.setCheckable(false);

            // Millisecond times are formatted by sf as year-month-day text.
            String start = sf.format(habit.getStartTime());
            String end = sf.format(habit.getEndTime());
            holder.habitTime.setText("从 "+start+" 到 "+end);

            LogHelper.i(this.getClass(), "habit.getTotalDay() = "+habit.getTotalDay());
            holder.habitText.setText("打卡满"+habit.getTotalDay()+"天，目标已达成");

        } else if (listType == 2){
            holder.checkBox.setVisibility(View.GONE);
            String start = sf.format(habit.getStartTime());
            holder.habitTime.setText("从 "+start+" 开始打卡");

            if (habit.getState() == Habit.HABIT_STATE_ABANDON){
                holder.habitText.setText("打卡"+habit.getTotalDay()+"天后，你放弃了目标");

            } else if (habit.getState() == Habit.HABIT_STATE_FAIL){
                // For example, totalDay 10, scopeSignDay 30 and aimSignDay 21 give
                // "打卡10天，未能在30天内达成21次，该目标失败".
                holder.habitText.setText("打卡"+habit.getTotalDay()+"天，未能在"+habit.getScopeSignDay()+"天内达成"+habit.getAimSignDay()+"次，该目标失败");

            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(EndListAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private View.OnClickListener habitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without a tagged habit is ignored.
            if (v.getTag() == null)
                return;

            Application.tempHabit = (Habit) v.getTag();
            Intent intent = new Intent(context, HabitDetailActivity.class);
            context.startActivity(intent);
        }
    };

    /**
     * One formatter is shared by all binds rather than created per row.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
}
