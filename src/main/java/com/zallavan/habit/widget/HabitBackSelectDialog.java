/*
 * Builds its grid in code. For each BACKS entry it adds a square, centre-cropped ImageView sized
 * in dp, and that view's click closes the dialog and passes the entry's type. Adding a background
 * means adding a drawable to BACKS, and its type becomes its index plus one.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.zallavan.habit.R;

/**
 * Grid of the detail card's backgrounds. A tap hands the background type (1 upwards, in the order
 * of HabitDetailActivity.configBackImage) to the caller's listener and closes the dialog.
 */
public class HabitBackSelectDialog extends Dialog {

    /**
     * Index i shows type i + 1. Types 9 to 11 look like 8, so they are not offered again.
     */
    private static final int[] BACKS = {R.drawable.shape_stroke_green_5, R.mipmap.habit_bg2,
            R.mipmap.habit_bg3, R.mipmap.habit_bg4, R.mipmap.habit_bg5, R.mipmap.habit_bg6,
            R.mipmap.habit_bg7, R.mipmap.habit_bg8};

    private Context context;
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(int type);
    }

    public HabitBackSelectDialog(Context context, OnSelectListener listener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_habit_back_select);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        GridLayout grid = findViewById(R.id.back_grid);
        // Each cell is 56dp, e.g. 168 px at density 3.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < BACKS.length; i++) {
            // Captured on each pass of the loop, so every view reports its own type; index 0 gives
            // type 1.
            final int type = i + 1;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(BACKS[i]);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed first, so the listener runs after the dialog has closed.
                    dismiss();
                    listener.onSelect(type);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            // One eighth of a cell on each side: 168 px cells get 21 px margins, or 42 px between
            // neighbours.
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(image, params);
        }
    }
}
