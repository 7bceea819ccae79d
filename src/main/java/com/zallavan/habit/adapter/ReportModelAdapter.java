/*
 * Turns a list of report models into RecyclerView cards, each drawn as image-and-text, statistics,
 * a line, bar, grouped bar, pie or radar chart, or a habit card. getItemViewType maps each model's
 * modelType and, for some types, its layoutId to a view-type id. onCreateViewHolder inflates the
 * layout for that id and fills only the holder fields that layout has. onBindViewHolder casts the
 * model to the matching class and writes it into those fields. Every cell except statistics shares
 * one click listener, which reads the model from the root view's tag and opens a screen from the
 * model's jump address.
 */
package com.zallavan.habit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.acty.ExpActivity;
import com.zallavan.habit.acty.ExpNotesActivity;
import com.zallavan.habit.acty.GetVipActivity;
import com.zallavan.habit.acty.WebActivity;
import com.zallavan.habit.model.ReportModel;
import com.zallavan.habit.model.ReportModelBarChart;
import com.zallavan.habit.model.ReportModelHabit;
import com.zallavan.habit.model.ReportModelImageText;
import com.zallavan.habit.model.ReportModelLineChart;
import com.zallavan.habit.model.ReportModelPieChart;
import com.zallavan.habit.model.ReportModelRadarChart;
import com.zallavan.habit.model.ReportModelStatistics;
import com.zallavan.habit.util.ViewUtil;
import com.zallavan.habit.widget.BarChartView;
import com.zallavan.habit.widget.BarGridChartView;
import com.zallavan.habit.widget.CircularProgressView;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.LineChartView;
import com.zallavan.habit.widget.PieChartView;
import com.zallavan.habit.widget.RadarChartView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Each view-type id picks both a layout in onCreateViewHolder and a binding branch in
 * onBindViewHolder, so getItemViewType, onCreateViewHolder and onBindViewHolder must be changed
 * together.
 */
public class ReportModelAdapter extends RecyclerView.Adapter<ReportModelAdapter.ViewHolder> {

    /**
     * Used for colour lookups and for startActivity. The intents carry no FLAG_ACTIVITY_NEW_TASK,
     * so an Activity context is expected here.
     */
    private Context context;
    /**
     * Stays null until the first addList call with a non-null argument; getItemCount reports 0
     * until then.
     */
    private List<ReportModel> list;

    /**
     * View-type ids. ITEM_IMAGE_TEXT_2 and ITEM_LINE_CHART_1 have no branch of their own in
     * onCreateViewHolder, so they get the fallback cell.
     */
    private static final int ITEM_IMAGE_TEXT_0 = 0;
    private static final int ITEM_IMAGE_TEXT_1 = 1;
    private static final int ITEM_IMAGE_TEXT_2 = 2;
    private static final int ITEM_STATISTICS = 3;
    private static final int ITEM_LINE_CHART_0 = 4;
    private static final int ITEM_LINE_CHART_1 = 5;
    private static final int ITEM_BAR_CHART_0 = 6;
    private static final int ITEM_BAR_CHART_1 = 7;
    private static final int ITEM_PIE_CHART = 8;
    private static final int ITEM_RADAR_CHART = 9;
    private static final int ITEM_HABIT = 10;

    public ReportModelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the shown cards rather than appending to them. A null argument keeps the current
     * cards, while an empty list clears them.
     */
    public void addList(List<ReportModel> list) {
        if (null == list) {
            return;
        }
        if (null == this.list) {
            this.list = new ArrayList<>();
        }
        // Example: passing [a, null, b] after five earlier cards leaves exactly two cards, a and
        // b, in that order.
        this.list.clear();
        for (ReportModel model : list) {
            // The parser gives null for a card it could not read; such a card is left out.
            if (model != null) this.list.add(model);
        }
        // Rebinds every visible cell, because the whole content may have changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (viewType == ITEM_IMAGE_TEXT_0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_image_text_0, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.image = view.findViewById(R.id.image);
            holder.content = view.findViewById(R.id.content);
            // The target of a click is decided later, by the tag that onBindViewHolder puts on
            // this root view.
            holder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_IMAGE_TEXT_1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_image_text_1, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.title = view.findViewById(R.id.title);
            holder.subTitle = view.findViewById(R.id.sub_title);
            holder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_STATISTICS) {
            // No click listener is set on statistics cells, so the tag bound to them is never read
            // and tapping them does nothing.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_statistics, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.leftView = view.findViewById(R.id.left_view);
            holder.leftTitle = view.findViewById(R.id.left_title);
            holder.leftContent = view.findViewById(R.id.left_content);
            holder.rightView = view.findViewById(R.id.right_view);
            holder.rightTitle = view.findViewById(R.id.right_title);
            holder.rightContent = view.findViewById(R.id.right_content);
        } else if (viewType == ITEM_LINE_CHART_0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_linechart_0, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.title = view.findViewById(R.id.title);
            holder.subTitle = view.findViewById(R.id.sub_title);
            holder.lineChartView = view.findViewById(R.id.line_chart);
            holder.summary = view.findViewById(R.id.summary);
            holder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_BAR_CHART_0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_barchart_0, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.title = view.findViewById(R.id.title);
            holder.subTitle = view.findViewById(R.id.sub_title);
            holder.barChartView = view.findViewById(R.id.bar_chart);
            holder.summary = view.findViewById(R.id.summary);
            holder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_BAR_CHART_1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_barchart_1, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.title = view.findViewById(R.id.title);
            holder.subTitle = view.findViewById(R.id.sub_title);
            holder.barGridChartView = view.findViewById(R.id.bar_grid_chart);
            holder.summary = view.findViewById(R.id.summary);
            holder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_PIE_CHART) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_piechart, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.title = view.findViewById(R.id.title);
            holder.subTitle = view.findViewById(R.id.sub_title);
            holder.pieChartView = view.findViewById(R.id.pie_chart);
            holder.summary = view.findViewById(R.id.summary);
            holder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_RADAR_CHART) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_radarchart, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.title = view.findViewById(R.id.title);
            holder.subTitle = view.findViewById(R.id.sub_title);
            holder.radarChartView = view.findViewById(R.id.radar_chart);
            holder.summary = view.findViewById(R.id.summary);
            holder.rootView.setOnClickListener(modelClickLsr);
        } else if (viewType == ITEM_HABIT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_habit, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.title = view.findViewById(R.id.title);
            holder.subTitle = view.findViewById(R.id.sub_title);
            holder.lineChartView = view.findViewById(R.id.line_chart);
            holder.habitIcon = view.findViewById(R.id.habit_icon);
            holder.progressBar = view.findViewById(R.id.progress);
            holder.progressText = view.findViewById(R.id.progress_text);
            holder.rootView.setOnClickListener(modelClickLsr);
        } else {
            // Fallback for ITEM_IMAGE_TEXT_2, ITEM_LINE_CHART_1 and any other id without a branch.
            // It reuses the image-text-0 layout so that the fallback bind can use its image and
            // content views.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_report_image_text_0, parent, false);
            holder = new ViewHolder(view);
            holder.rootView = view.findViewById(R.id.root_layout);
            holder.image = view.findViewById(R.id.image);
            holder.content = view.findViewById(R.id.content);
            holder.rootView.setOnClickListener(modelClickLsr);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == ITEM_IMAGE_TEXT_0) {
            ReportModelImageText data = (ReportModelImageText) list.get(position);
            // The tag is set on every bind so that a recycled holder's click opens the current
            // card, not the one it showed before.
            holder.rootView.setTag(data);
            holder.content.setText(data.getContent());
            // With an empty image URL the image view is removed from the layout instead of keeping
            // a blank space.
            if (!TextUtils.isEmpty(data.getImageUrl())) {
                holder.image.setVisibility(View.VISIBLE);
                // The grey colour is shown while loading and also when the load fails.
                Picasso.get().load(data.getImageUrl()).placeholder(R.color.grey_1).error(R.color.grey_1).into(holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            // The literal text "null" is treated like a missing colour. Color.parseColor throws
            // IllegalArgumentException for text it can't read, so a set backColor must be a valid
            // colour string such as "#1E88E5".
            if (!TextUtils.isEmpty(data.getBackColor()) && !"null".equals(data.getBackColor())) {
                holder.rootView.getBackground().setColorFilter(Color.parseColor(data.getBackColor()),
                        PorterDuff.Mode.DARKEN);
                holder.content.setTextColor(ViewUtil.getColor(context, R.color.white));
            } else {
                // DARKEN keeps the darker value per channel, and opaque white is never darker, so
                // this leaves the background unchanged. It resets the tint a recycled holder may
                // still carry from a coloured card.
                holder.rootView.getBackground().setColorFilter(Color.parseColor("#FFFFFF"),
                        PorterDuff.Mode.DARKEN);
                holder.content.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            }
        } else if (type == ITEM_IMAGE_TEXT_1) {
            // Same colour rule as layout 0, but with a title and subtitle and no image.
            ReportModelImageText data = (ReportModelImageText) list.get(position);
            holder.rootView.setTag(data);
            holder.title.setText(data.getTitle());
            holder.subTitle.setText(data.getSubTitle());
            if (!TextUtils.isEmpty(data.getBackColor()) && !"null".equals(data.getBackColor())) {
                holder.rootView.getBackground().setColorFilter(Color.parseColor(data.getBackColor()),
                        PorterDuff.Mode.DARKEN);
                holder.title.setTextColor(ViewUtil.getColor(context, R.color.white));
                holder.subTitle.setTextColor(ViewUtil.getColor(context, R.color.white));
            } else {
                holder.rootView.getBackground().setColorFilter(Color.parseColor("#FFFFFF"),
                        PorterDuff.Mode.DARKEN);
                holder.title.setTextColor(ViewUtil.getColor(context, R.color.grey_6));
                holder.subTitle.setTextColor(ViewUtil.getColor(context, R.color.grey_4));
            }
        } else if (type == ITEM_STATISTICS) {
            // The left half is always shown; only its tint depends on whether a left colour is
            // given.
            ReportModelStatistics data = (ReportModelStatistics) list.get(position);
            holder.rootView.setTag(data);
            holder.leftTitle.setText(data.getLeftTitle());
            holder.leftContent.setText(data.getLeftContent());
            if (!TextUtils.isEmpty(data.getLeftBackColor()) && !"null".equals(data.getLeftBackColor())) {
                holder.leftView.getBackground().setColorFilter(Color.parseColor(data.getLeftBackColor()),
                        PorterDuff.Mode.DARKEN);
                holder.leftTitle.setTextColor(ViewUtil.getColor(context, R.color.white));
                holder.leftContent.setTextColor(ViewUtil.getColor(context, R.color.white));
            } else {
                holder.leftView.getBackground().setColorFilter(Color.parseColor("#FFFFFF"),
                        PorterDuff.Mode.DARKEN);
                holder.leftTitle.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                holder.leftContent.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            }
            // The right half appears only when it has a title. Its content text is set without any
            // check, and it is hidden entirely otherwise.
            if (!TextUtils.isEmpty(data.getRightTitle()) && !"null".equals(data.getRightTitle())) {
                holder.rightView.setVisibility(View.VISIBLE);
                holder.rightTitle.setText(data.getRightTitle());
                holder.rightContent.setText(data.getRightContent());
                if (!TextUtils.isEmpty(data.getRightBackColor()) && !"null".equals(data.getRightBackColor())) {
                    holder.rightView.getBackground().setColorFilter(Color.parseColor(data.getRightBackColor()),
                            PorterDuff.Mode.DARKEN);
                    holder.rightTitle.setTextColor(ViewUtil.getColor(context, R.color.white));
                    holder.rightContent.setTextColor(ViewUtil.getColor(context, R.color.white));
                } else {
                    holder.rightView.getBackground().setColorFilter(Color.parseColor("#FFFFFF"),
                            PorterDuff.Mode.DARKEN);
                    holder.rightTitle.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                    holder.rightContent.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
                }
            } else {
                holder.rightView.setVisibility(View.GONE);
            }
        } else if (type == ITEM_LINE_CHART_0) {
            // The chart branches share one pattern: title, subtitle and summary are each hidden
            // when they are empty or the text "null", so the card collapses around the chart.
            ReportModelLineChart data = (ReportModelLineChart) list.get(position);
            holder.rootView.setTag(data);
            if (!TextUtils.isEmpty(data.getTitle()) && !"null".equals(data.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(data.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSubTitle()) && !"null".equals(data.getSubTitle())) {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(data.getSubTitle());
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSummary()) && !"null".equals(data.getSummary())) {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(data.getSummary());
            } else {
                holder.summary.setVisibility(View.GONE);
            }
            // Clears whatever data the recycled chart view still holds from its previous card,
            // then adds this card's list under an empty label and forces a redraw.
            holder.lineChartView.resetData();
            holder.lineChartView.addLineData("", data.getChartList());
            holder.lineChartView.invalidate();
        } else if (type == ITEM_BAR_CHART_0) {
            ReportModelBarChart data = (ReportModelBarChart) list.get(position);
            holder.rootView.setTag(data);
            if (!TextUtils.isEmpty(data.getTitle()) && !"null".equals(data.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(data.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSubTitle()) && !"null".equals(data.getSubTitle())) {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(data.getSubTitle());
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSummary()) && !"null".equals(data.getSummary())) {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(data.getSummary());
            } else {
                holder.summary.setVisibility(View.GONE);
            }
            // The same reset, add and redraw order is used for the bar chart.
            holder.barChartView.resetData();
            holder.barChartView.addBarData("", data.getChartList());
            holder.barChartView.invalidate();
        } else if (type == ITEM_BAR_CHART_1) {
            ReportModelBarChart data = (ReportModelBarChart) list.get(position);
            holder.rootView.setTag(data);
            if (!TextUtils.isEmpty(data.getTitle()) && !"null".equals(data.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(data.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSubTitle()) && !"null".equals(data.getSubTitle())) {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(data.getSubTitle());
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSummary()) && !"null".equals(data.getSummary())) {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(data.getSummary());
            } else {
                holder.summary.setVisibility(View.GONE);
            }
            // The grouped bar chart gets the same list type through addBarData as the plain bar
            // chart.
            holder.barGridChartView.resetData();
            holder.barGridChartView.addBarData("", data.getChartList());
            holder.barGridChartView.invalidate();
        } else if (type == ITEM_PIE_CHART) {
            ReportModelPieChart data = (ReportModelPieChart) list.get(position);
            holder.rootView.setTag(data);
            if (!TextUtils.isEmpty(data.getTitle()) && !"null".equals(data.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(data.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSubTitle()) && !"null".equals(data.getSubTitle())) {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(data.getSubTitle());
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSummary()) && !"null".equals(data.getSummary())) {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(data.getSummary());
            } else {
                holder.summary.setVisibility(View.GONE);
            }
            // Pie chart data is handled in the same reset, add and redraw order.
            holder.pieChartView.resetData();
            holder.pieChartView.addPieData("", data.getChartList());
            holder.pieChartView.invalidate();
        } else if (type == ITEM_RADAR_CHART) {
            ReportModelRadarChart data = (ReportModelRadarChart) list.get(position);
            holder.rootView.setTag(data);
            if (!TextUtils.isEmpty(data.getTitle()) && !"null".equals(data.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(data.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSubTitle()) && !"null".equals(data.getSubTitle())) {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(data.getSubTitle());
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSummary()) && !"null".equals(data.getSummary())) {
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(data.getSummary());
            } else {
                holder.summary.setVisibility(View.GONE);
            }
            // Radar chart data is handled in the same reset, add and redraw order.
            holder.radarChartView.resetData();
            holder.radarChartView.addRadarData("", data.getChartList());
            holder.radarChartView.invalidate();
        } else if (type == ITEM_HABIT) {
            // Habit cards show no summary; their chart is a line chart fed from the card's list,
            // next to the habit's icon and progress.
            ReportModelHabit data = (ReportModelHabit) list.get(position);
            holder.rootView.setTag(data);
            if (!TextUtils.isEmpty(data.getTitle()) && !"null".equals(data.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(data.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getSubTitle()) && !"null".equals(data.getSubTitle())) {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(data.getSubTitle());
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }
            // getHabit() must not be null here. An empty icon cancels any earlier load into this
            // recycled view and shows the placeholder.
            if (!TextUtils.isEmpty(data.getHabit().getHabitIcon())) {
                Picasso.get().load(data.getHabit().getHabitIcon()).placeholder(R.mipmap.icon_add_default)
                        .error(R.mipmap.icon_add_default).into(holder.habitIcon);
            } else {
                Picasso.get().load((String) null).placeholder(R.mipmap.icon_add_default).into(holder.habitIcon);
            }
            // The progress is truncated, not rounded, for both the ring and the text. For example,
            // 66.9 gives a ring at 66 and the label "66%".
            holder.progressBar.setProgress((int) data.getHabit().getProgress(), 1500L);
            holder.progressText.setText((int) data.getHabit().getProgress() + "%");
            holder.lineChartView.resetData();
            holder.lineChartView.addLineData("", data.getChartList());
            holder.lineChartView.invalidate();
        } else {
            // Holders of the fallback type are only ever bound here and never get a tag, so their
            // shared click listener always returns early.
            if (null == list) {
                return;
            }
            // The fallback holder was inflated from the image-text-0 layout, so its image and
            // content fields are set; the image is hidden and a fixed message asks the user to
            // update.
            holder.image.setVisibility(View.GONE);
            holder.content.setText("当前版本无法显示该模块，请更新");
        }
    }

    /**
     * Returns the default RecyclerView.NO_ID, so items have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        int modelType = list.get(position).getModelType();
        if (modelType == 1) {// 图文模块
            // The instanceof check only guards the layoutId read; a model of another class skips
            // it and gets the layout-0 id.
            if (list.get(position) instanceof ReportModelImageText) {
                int layoutId = ((ReportModelImageText) list.get(position)).getLayoutId();
                if (layoutId == 0) {
                    return ITEM_IMAGE_TEXT_0;
                } else if (layoutId == 1) {
                    return ITEM_IMAGE_TEXT_1;
                } else if (layoutId == 2) {
                    // Layout 2 has no layout of its own, so it ends in the fallback cell and
                    // message.
                    return ITEM_IMAGE_TEXT_2;
                }
            }
            // Any other layoutId, such as 5, falls back to layout 0.
            return ITEM_IMAGE_TEXT_0;
        } else if (modelType == 2) {// 统计数据模块
            // Types 2, 5 and 6 have a single layout each, so their layoutId is not read.
            return ITEM_STATISTICS;
        } else if (modelType == 3) {// 折线图模块
            if (list.get(position) instanceof ReportModelLineChart) {
                int layoutId = ((ReportModelLineChart) list.get(position)).getLayoutId();
                if (layoutId == 0) {
                    return ITEM_LINE_CHART_0;
                } else if (layoutId == 1) {
                    // ITEM_LINE_CHART_1 also ends in the fallback cell and message.
                    return ITEM_LINE_CHART_1;
                }
            }
            return ITEM_LINE_CHART_0;
        } else if (modelType == 4) {// 柱状图模块
            if (list.get(position) instanceof ReportModelBarChart) {
                int layoutId = ((ReportModelBarChart) list.get(position)).getLayoutId();
                if (layoutId == 0) {
                    return ITEM_BAR_CHART_0;
                } else if (layoutId == 1) {
                    return ITEM_BAR_CHART_1;
                }
            }
            return ITEM_BAR_CHART_0;
        } else if (modelType == 5) {// 饼状图
            return ITEM_PIE_CHART;
        } else if (modelType == 6) {// 雷达图
            return ITEM_RADAR_CHART;
        }
        // modelType 7 is the habit card; any other type gets the fallback cell and its message.
        return modelType == 7 ? ITEM_HABIT : ITEM_IMAGE_TEXT_2;
    }

    @Override
    public int getItemCount() {
        // Reports no cards before the first addList, so no view-type or bind call happens while
        // the list is null.
        return null == list ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Only defers to the default behaviour; per-card resets happen in onBindViewHolder.
        super.onViewRecycled(holder);
    }

    /**
     * 项目点击
     */
    private View.OnClickListener modelClickLsr = new View.OnClickListener() {
        // One listener instance is shared by all clickable cells. It learns which card was tapped
        // only from the model stored in the view's tag.
        @Override
        public void onClick(View v) {
            if (null == v.getTag()) {
                return;
            }
            ReportModel model = (ReportModel) v.getTag();
            // A card with no jump address, or the text "null", does nothing when tapped.
            if (TextUtils.isEmpty(model.getJumpUrl()) || "null".equals(model.getJumpUrl())) {
                return;
            }

            // The jump codes are compared exactly and case-sensitively. Any other text, including
            // an unknown code such as "jump:other", is sent to the web screen as a URL.
            if (model.getJumpUrl().equals("jump:exp")) {
                Intent intent = new Intent(context, ExpActivity.class);
                context.startActivity(intent);
            } else if (model.getJumpUrl().equals("jump:vip")) {
                Intent intent = new Intent(context, GetVipActivity.class);
                // The VIP screen is told where the request came from through the rechargeFrom
                // extra.
                intent.putExtra("rechargeFrom", 2);
                context.startActivity(intent);
            } else if (model.getJumpUrl().equals("jump:snow")) {
                Intent intent = new Intent(context, ExpNotesActivity.class);
                context.startActivity(intent);
            } else {
                // The address and an empty title go into static fields on Application instead of
                // intent extras. Clearing the title keeps an earlier value from carrying over.
                Application.tempSoupUrl = model.getJumpUrl();
                Application.tempSoupTitle = "";
                Intent intent = new Intent(context, WebActivity.class);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Plain field holder. Which fields are set depends on the view type it was created for; all
     * other fields stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The click target and tag carrier; on statistics cells it carries the tag but has no
         * listener.
         */
        View rootView;
        /**
         * image is used by the image-text-0 and fallback layouts; habitIcon is used only by habit
         * cards.
         */
        ImageView image, habitIcon;

        /**
         * Set for the image-text-0 and fallback layouts, where it shows the card text or the
         * update message.
         */
        FontTextView content;
        /**
         * summary is set only for the chart layouts; habit cards have a title and subtitle but no
         * summary.
         */
        FontTextView title, subTitle, summary;

        // 统计模块
        View leftView, rightView;
        /**
         * Used only by statistics cells; each side's tint is applied to its leftView or rightView
         * background.
         */
        FontTextView leftTitle, leftContent, rightTitle, rightContent;

        // 折线图
        LineChartView lineChartView;

        // 柱状图
        BarChartView barChartView;

        // 分组柱状图
        BarGridChartView barGridChartView;

        // 饼状图
        PieChartView pieChartView;

        // 雷达图
        RadarChartView radarChartView;

        // 习惯模块
        CircularProgressView progressBar;
        /**
         * Shows the same truncated progress as the ring, followed by a percent sign.
         */
        FontTextView progressText;

        /**
         * Stores only itemView; onCreateViewHolder fills the fields after construction.
         */
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
