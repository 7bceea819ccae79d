/*
 * Feeds the habit RecyclerView from a list that addList replaces wholesale. When fewer than three
 * habits are held, one trailing add row is appended, and its layout depends on whether it is the
 * only row. Each habit row shows the name, total days, today's sign state, a calendar with signed
 * days marked, a progress bar and a deposit badge. Tapping the row opens the detail screen through
 * Application.tempHabit. Tapping the sign area either signs today at once or, if already signed,
 * asks before cancelling; both requests report to the listener given in the constructor.
 */
package com.zallavan.habit.adapter;

import com.zallavan.habit.Application;
import com.zallavan.habit.Global;
import com.zallavan.habit.R;
import com.zallavan.habit.acty.AddHabitActivity;
import com.zallavan.habit.acty.HabitDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallavan.habit.api.ApiCancelSignToday;
import com.zallavan.habit.api.ApiHabitSignToday;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.widget.AnimNumberText;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.HabitProgress;
import com.zallavan.habit.widget.SmoothCheckBox;
import com.zallavan.habit.widget.calendarview.MaterialCalendarView;
import com.zallavan.habit.widget.decorator.SignDecorator;
import com.necer.ndialog.NDialog;

import java.util.ArrayList;

public class HabitListAdapter extends RecyclerView.Adapter<HabitListAdapter.ViewHolder>
{
    /**
     * Receives the results of the sign and cancel requests started from the cells.
     */
    private OnApiListener listener;
    private static final int ITEM_TYPE_HABIT = 0;
    private static final int ITEM_TYPE_HABIT_ADD_1LINE = 1;
    private static final int ITEM_TYPE_HABIT_ADD = 2;
    /**
     * Stays null until the first addList call, so getItemCount returns 0 before the first load.
     */
    private ArrayList<Habit> list;
    private Context context;
    /**
     * The 15 dp side margin is converted to pixels once, when the adapter is created.
     */
    int leftAndRight = (int) (Global.density * 15);

    public HabitListAdapter(Context context, OnApiListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void addList(ArrayList<Habit> list)
    {
        // A null list is ignored and the current rows stay. Otherwise the contents are cleared and
        // refilled, and the whole list is redrawn.
        if (list == null)
            return;
        if (this.list == null)
            this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
        LogHelper.i(getClass(), "addCorIpList infoList.size = " + this.list.size());
    }

    @Override
    public HabitListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // All three view types returned by getItemViewType are handled, so a holder is always
        // built for them.
        ViewHolder vh = null;
        if (viewType == ITEM_TYPE_HABIT)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_habit, parent, false);
            vh = new ViewHolder(view);
            // Only habit cells fill these fields. Add cells fill addView, and addText too for the
            // full-size layout.
            vh.cellView = view.findViewById(R.id.cell_layout);
            vh.name = (FontTextView) view.findViewById(R.id.habit_name);
            vh.rightView = view.findViewById(R.id.sign_layout);
            vh.text = (AnimNumberText) view.findViewById(R.id.habit_progress_text);
            vh.checkBox = (SmoothCheckBox) view.findViewById(R.id.checkbox);
            vh.calendarView = (MaterialCalendarView) view.findViewById(R.id.habit_calendarView);
            vh.progressBar = (HabitProgress) view.findViewById(R.id.progress);
            vh.depositImage = (ImageView) view.findViewById(R.id.deposit);
            // One shared listener serves every habit cell. It reads the habit from the tag set
            // during binding.
            vh.cellView.setOnClickListener(habitClick);
        }else if (viewType == ITEM_TYPE_HABIT_ADD_1LINE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_habit_add_1line, parent, false);
            vh = new ViewHolder(view);
            vh.addView = view.findViewById(R.id.cell_layout);
            vh.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent add = new Intent(HabitListAdapter.this.context, AddHabitActivity.class);
                    context.startActivity(add);
                }
            });
        }else if (viewType == ITEM_TYPE_HABIT_ADD)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_habit_add, parent, false);
            vh = new ViewHolder(view);
            vh.addView = view.findViewById(R.id.cell_layout);
            // Only the full-size add layout has a text label. The one-line variant leaves addText
            // null.
            vh.addText = (FontTextView) view.findViewById(R.id.habit_add);
            vh.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent add = new Intent(HabitListAdapter.this.context, AddHabitActivity.class);
                    context.startActivity(add);
                }
            });
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        int viewType = getItemViewType(position);

        if(viewType ==ITEM_TYPE_HABIT){
            // The first row gets a 90 dp top margin and the others 25 dp. With density 2, that is
            // 180 px versus 50 px.
            if(position == 0){
                RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams)holder.cellView.getLayoutParams();
                layoutParams.setMargins(leftAndRight, (int) (Global.density * 90), leftAndRight, 0);
                holder.cellView.setLayoutParams(layoutParams);
            }else {
                RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams)holder.cellView.getLayoutParams();
                layoutParams.setMargins(leftAndRight, (int) (Global.density * 25), leftAndRight, 0);
                holder.cellView.setLayoutParams(layoutParams);
            }
            Habit habit = list.get(position);
            // Tags are reset on every bind because holders are recycled across positions.
            holder.cellView.setTag(habit);
            if (!TextUtils.isEmpty(habit.getName()))
                holder.name.setText(habit.getName());
            // The pattern prints the total day count with no decimal places.
            holder.text.showNumberWithAnimation(habit.getTotalDay(), "%1$01.0f");
            holder.checkBox.setChecked(habit.isSignToday());
            // The box cannot be toggled by touch. Its state changes only through setChecked here
            // and in the sign tap below.
            holder.checkBox.setCheckable(false);
            holder.rightView.setTag(habit);
            // A new listener is attached on each bind. It reads the habit from the tag when the
            // click happens, not when the row was bound.
            holder.rightView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (v.getTag() == null)
                        return;
                    final Habit habit = (Habit) v.getTag();
                    // For a habit already signed today, cancelling needs confirmation, and which
                    // == 1 is taken as the confirm button.
                    if(habit.isSignToday()){
                        new NDialog(context).setTitleColor(Color.parseColor("#0d6557"))
                                .setTitleSize(17)
                                .setMessage("确定取消今天的打卡吗？")
                                .setMessageSize(15)
                                .setMessageColor(Color.parseColor("#707070"))
                                .setPositiveButtonText("确定")
                                .setPositiveTextColor(Color.parseColor("#177c6c"))
                                .setNegativeButtonText("不了")
                                .setNegativeTextColor(Color.parseColor("#239381"))
                                .setButtonCenter(false)
                                .setButtonSize(14)
                                .setCancleable(true)
                                .setOnConfirmListener(new NDialog.OnConfirmListener() {
                                    @Override
                                    public void onClick(int which) {
                                        if (which == 1) {
                                            HttpRestClient.api(new ApiCancelSignToday(context, habit.getHabitId()), listener);
                                        }
                                    }
                                }).create(100).show();
                    }else{
                        // The box is ticked with animation before the server answers. If the sign
                        // fails, the activity reloads the list, and the rebind shows the server's
                        // state.
                        holder.checkBox.setChecked(true, true);
                        HttpRestClient.api(new ApiHabitSignToday(context, habit.getHabitId()), listener);
                    }

                }
            });
            // Visibility is set in both branches so that a recycled holder does not keep the
            // previous habit's badge.
            if(habit.isRechargeSucceed()){
                holder.depositImage.setVisibility(View.VISIBLE);
            }else {
                holder.depositImage.setVisibility(View.GONE);
            }
            holder.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
            holder.calendarView.setTopbarVisible(false);
            holder.calendarView.setPagingEnabled(false);
            // Decorators and selection are cleared first because a recycled calendar still carries
            // the marks of the habit it showed before.
            holder.calendarView.removeDecorators();
            holder.calendarView.clearSelection();
            for(int i = 0; i < habit.getSignList().size();i++){
                holder.calendarView.setDateSelected(habit.getSignList().get(i),true);
            }
            // Two decorators are added in order. The first styles every day with grey text, and
            // the second styles only the signed days with white text.
            SignDecorator signDecorator = new SignDecorator(context);
            signDecorator.setDecorateAll(true);
            signDecorator.setTextColor(R.color.grey_5);
            signDecorator.setTextSize(SignDecorator.TextSize.NORMAL);
            SignDecorator signed = new SignDecorator(context);
            signed.setCalendarDays(habit.getSignList());
            signed.setTextColor(R.color.white);
            signed.setTextSize(SignDecorator.TextSize.NORMAL);
            holder.calendarView.addDecorators(signDecorator,signed);
            // The bar width is the screen width minus 30 dp, the two 15 dp side margins. For
            // example, 1080 px at density 3 gives 990 px.
            holder.progressBar.setProgressWithAnimation(habit.getProgress(), Global.windowsWidth - Global.density * 30);
        }else if(viewType == ITEM_TYPE_HABIT_ADD){
            // Only the full-size add cell is given margins and a label; the one-line add cell
            // needs no binding.
            RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams)holder.addView.getLayoutParams();
            layoutParams.setMargins(leftAndRight, (int) (Global.density * 25), leftAndRight, 0);
            holder.addView.setLayoutParams(layoutParams);
            // The position equals the number of habits already held, so the label names which goal
            // is being added.
            if(position == 0){
                holder.addText.setText("添加第一个目标");
            }else if(position == 1){
                holder.addText.setText("添加第二个目标");
            }else if(position == 2){
                holder.addText.setText("添加最后一个目标");
            }
        }
    }

    @Override
    public long getItemId(int position)
    {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (list != null)
        {
            int size = list.size();
            // With fewer than three habits, the slot after the last one is an "add" cell
            if (size < 3&&position==size)
            {
                if(position == 0){
                    return ITEM_TYPE_HABIT_ADD_1LINE;
                }else {
                    return ITEM_TYPE_HABIT_ADD;
                }
            }
        }
        return ITEM_TYPE_HABIT;
    }

    @Override
    public int getItemCount()
    {
        if (list == null)
            return 0;
        int size = list.size();
        // Fewer than three habits adds one slot for the add cell, so 2 habits give 3 items.
        if (size < 3)
            size++;
        return size;
    }

    @Override
    public void onViewRecycled(HabitListAdapter.ViewHolder holder)
    {
        super.onViewRecycled(holder);
    }

    /**
     * One holder class serves all three view types. Only the fields for its own type are set, and
     * the rest stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        FontTextView name;
        AnimNumberText text;
        View cellView;
        SmoothCheckBox checkBox;
        MaterialCalendarView calendarView;
        View rightView;
        HabitProgress progressBar;
        FontTextView addText;
        View addView;
        ImageView depositImage;

        ViewHolder(View v)
        {
            super(v);
        }

    }
    /**
     * Untagged views are ignored. The tapped habit is handed to the detail screen through the
     * static Application.tempHabit, not through the intent.
     */
    private View.OnClickListener habitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null)
                return;
            Application.tempHabit = (Habit)v.getTag();
            Intent intent = new Intent(context, HabitDetailActivity.class);
            context.startActivity(intent);
        }
    };
}
