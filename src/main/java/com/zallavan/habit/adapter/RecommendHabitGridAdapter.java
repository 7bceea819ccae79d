/*
 * Shows recommended habits as a grid of icon cells, each labelled with its describe text, and
 * reports the tapped one. Each cell's click listener is set once in onCreateViewHolder and reads
 * the HabitIcon stored as the cell's tag in onBindViewHolder, so a reused cell reports the habit
 * it currently shows.
 */
package com.zallavan.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.R;
import com.zallavan.habit.model.HabitIcon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of recommended habits on the add screen: each cell shows an icon and its describe text,
 * and a tap hands the HabitIcon to the listener.
 */
public class RecommendHabitGridAdapter extends RecyclerView.Adapter<RecommendHabitGridAdapter.ViewHolder> {

    public interface OnRecommendHabitListener {
        void onClick(HabitIcon habitIcon);
    }

    private Context context;
    private ArrayList<HabitIcon> list = new ArrayList<>();
    /**
     * Must be set before any tap, since the cell click calls it without a null check.
     */
    private OnRecommendHabitListener listener;

    public RecommendHabitGridAdapter(Context context) {
        this.context = context;
    }

    public void setOnRecommendHabitListener(OnRecommendHabitListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents.
     */
    public void addList(ArrayList<HabitIcon> list) {
        // The list must not be null, since addAll is reached without a check after the old rows
        // are cleared.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_recommend_habit, parent, false);
        final ViewHolder vh = new ViewHolder(view);
        // Both holder views are looked up here because the ViewHolder constructor does not fill
        // them.
        vh.icon = (ImageView) view.findViewById(R.id.habit_icon);
        vh.name = (TextView) view.findViewById(R.id.habit_name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is whatever the latest bind stored for this cell.
                listener.onClick((HabitIcon) v.getTag());
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HabitIcon habitIcon = list.get(position);
        // Updated on every bind; the click listener above depends on it.
        holder.itemView.setTag(habitIcon);
        holder.name.setText(habitIcon.getIconDescribe());
        // The default add icon shows while loading and also when the load fails.
        Picasso.get().load(habitIcon.getIconUrl()).placeholder(R.mipmap.icon_add_default).error(R.mipmap.icon_add_default).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View v) {
            super(v);
        }
    }
}
