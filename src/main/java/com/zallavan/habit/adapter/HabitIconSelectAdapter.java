/*
 * Shows habit icons in a grid and reports the tapped one. Each cell's click listener is set once
 * in onCreateViewHolder and reads the HabitIcon that onBindViewHolder stored as the cell's tag, so
 * a reused cell reports the icon it currently shows.
 */
package com.zallavan.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.R;
import com.zallavan.habit.model.HabitIcon;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of habit icons to pick from; a tap hands the HabitIcon to the listener.
 */
public class HabitIconSelectAdapter extends RecyclerView.Adapter<HabitIconSelectAdapter.ViewHolder> {

    public interface OnHabitIconListener {
        void onClick(HabitIcon icon);
    }

    private Context context;
    private ArrayList<HabitIcon> list = new ArrayList<>();
    /**
     * Must be set before any tap, since the cell click calls it without a null check.
     */
    private OnHabitIconListener listener;

    public HabitIconSelectAdapter(Context context) {
        this.context = context;
    }

    public void setOnHabitIconListener(OnHabitIconListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents; a null list is ignored (callers pass null before the icons arrive).
     */
    public void addList(ArrayList<HabitIcon> list) {
        // A null leaves the current icons in place rather than clearing them.
        if (list == null)
            return;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_habit_icon, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // The holder's icon is filled here because the ViewHolder constructor does not look it up.
        vh.icon = (ImageView) view.findViewById(R.id.habit_icon);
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
        // The default add icon shows while loading and also when the load fails.
        Picasso.get().load(habitIcon.getIconUrl()).placeholder(R.mipmap.icon_add_default).error(R.mipmap.icon_add_default).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        ViewHolder(View v) {
            super(v);
        }
    }
}
