/*
 * Binds sign diaries to cell_diary rows showing the date, the text, an optional image and a delete
 * button. addList replaces the rows. The delete button asks for confirmation and then sends a
 * delete request whose answer goes to the listener given in the constructor, not to the adapter,
 * so the rows change only when that listener calls addList again.
 */
package com.zallavan.habit.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiDeleteSignDiary;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.SignDiary;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Rows of sign diaries (date, text, image). Deleting a row is confirmed first and sent as
 * "habit/deleteSignDiary" to the listener, which reloads the list.
 */
public class AllDiaryAdapter extends RecyclerView.Adapter<AllDiaryAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to host the confirm dialog, so it has to be able to show a
     * dialog, such as an Activity.
     */
    private Context context;
    private OnApiListener listener;
    private ArrayList<SignDiary> list = new ArrayList<>();

    public AllDiaryAdapter(Context context, OnApiListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the rows. Null clears them; diaries marked deleted are left out.
     */
    public void addList(ArrayList<SignDiary> diaries) {
        // Clearing first makes this a replace: two calls with the same list leave one copy.
        list.clear();
        if (diaries != null) {
            for (SignDiary diary : diaries) {
                // Three diaries with one marked delete give two rows.
                if (!diary.isDelete()) {
                    list.add(diary);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_diary, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SignDiary diary = list.get(position);
        // Only the date is shown; the time of day is dropped.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd").format(diary.getTime()));
        holder.content.setText(diary.getDiaryContent());
        // Visibility is set in both branches because holders are reused, and a row without an
        // image would otherwise keep showing the image of an earlier row.
        if (TextUtils.isEmpty(diary.getDiaryImage())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.get().load(diary.getDiaryImage()).into(holder.image);
        }
        // Set on each bind and capturing this row's diary, so a reused holder deletes the diary it
        // now shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage("确定删除这篇日记吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The answer goes to the listener; the row is not removed here.
                                HttpRestClient.api(new ApiDeleteSignDiary(diary.getDiaryId()), listener);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four views once per holder instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView content;
        ImageView image;
        View delete;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.diary_time);
            content = itemView.findViewById(R.id.diary_content);
            image = itemView.findViewById(R.id.diary_image);
            delete = itemView.findViewById(R.id.diary_delete);
        }
    }
}
