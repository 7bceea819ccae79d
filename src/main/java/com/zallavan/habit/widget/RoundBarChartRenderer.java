/*
 * Extends MPAndroidChart's BarChartRenderer so bars are drawn as rounded rectangles and highlights
 * as rectangles with rounded tops, falling back to plain rectangles below API 21, where the
 * Path.addRoundRect overload taking float bounds and radii is unavailable. drawDataSet follows the
 * base renderer's flow: optional full-height shadows, then feeding the data set into its
 * BarBuffer, converting to pixels, choosing a colour or gradient, and drawing each visible bar.
 * drawHighlighted computes the highlighted span as the base class does before drawing its rounded
 * shape. The buffer fields are reused on every draw, so each bar overwrites the previous bar's
 * path.
 */
package com.zallavan.habit.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundBarChartRenderer extends BarChartRenderer {
    /**
     * Reused for every shadow bar so no RectF is allocated per bar per frame.
     */
    private RectF mBarShadowRectBuffer = new RectF();
    /**
     * Holds the latest bar outline; the border is drawn from this same path right after the fill.
     */
    private Path mBarRoundRecPath = new Path();
    private Path mHighlightedRoundRecPath = new Path();

    public RoundBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());
        this.mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        this.mBarBorderPaint.setStrokeWidth(Utils
                .convertDpToPixel(dataSet.getBarBorderWidth()));
        float phaseX = this.mAnimator.getPhaseX();
        float phaseY = this.mAnimator.getPhaseY();
        if(this.mChart.isDrawBarShadowEnabled()) {
            this.mShadowPaint.setColor(dataSet.getBarShadowColor());
            BarData barData = this.mChart.getBarData();
            float barWidth = barData.getBarWidth();
            float barWidthHalf = barWidth / 2.0F;

            int i = 0;

            // Only the share of entries revealed by the X animation gets a shadow, e.g. 10 entries
            // at phaseX 0.55 give ceil(5.5) = 6.
            for(int count = Math.min((int)Math.ceil(dataSet
                    .getEntryCount() * phaseX), dataSet.getEntryCount()); i < count; ++i) {
                float x = dataSet.getEntryForIndex(i).getX();
                this.mBarShadowRectBuffer.left = x - barWidthHalf;
                this.mBarShadowRectBuffer.right = x + barWidthHalf;
                trans.rectValueToPixel(this.mBarShadowRectBuffer);
                // Bars are in ascending x order, so bars left of the viewport are skipped and the
                // first one past the right edge ends the loop.
                if(!this.mViewPortHandler.isInBoundsLeft(this.mBarShadowRectBuffer.right)) {
                    continue;
                }

                if(!this.mViewPortHandler.isInBoundsRight(this.mBarShadowRectBuffer.left)) {
                    break;
                }

                // Shadows span the whole content height regardless of the bar's value.
                this.mBarShadowRectBuffer.top = this.mViewPortHandler.contentTop();
                this.mBarShadowRectBuffer.bottom = this.mViewPortHandler.contentBottom();
                c.drawRect(this.mBarShadowRectBuffer, this.mShadowPaint);
            }
        }

        BarBuffer buffer = this.mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(this.mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(this.mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        // After this each bar occupies four floats in pixel space: left, top, right, bottom.
        trans.pointValuesToPixel(buffer.buffer);
        boolean isSingleColor = dataSet.getColors().size() == 1;
        if(isSingleColor) {
            this.mRenderPaint.setColor(dataSet.getColor());
        }

        int j = 0;

        // k counts bars and is raised before the bounds checks, so it stays equal to j / 4 even
        // for skipped bars and indexes the matching entry.
        for(int k = -1; j < buffer.size(); j += 4) {

            k++;
            if(!this.mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }

            if(!this.mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }

            if(!isSingleColor) {
                this.mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            if(dataSet.getGradientColor() != null) {
                GradientColor gradientColor = dataSet.getGradientColor();
                // The gradient runs vertically along the bar's left edge from bottom (start
                // colour) to top (end colour); per-entry gradients set next replace it when both
                // exist.
                this.mRenderPaint.setShader(new LinearGradient(buffer.buffer[j],
                        buffer.buffer[j + 3],
                        buffer.buffer[j],
                        buffer.buffer[j + 1],
                        gradientColor.getStartColor(),
                        gradientColor.getEndColor(),
                        Shader.TileMode.MIRROR));
            }

            if(dataSet.getGradientColors() != null) {
                this.mRenderPaint.setShader(new LinearGradient(buffer.buffer[j],
                        buffer.buffer[j + 3],
                        buffer.buffer[j],
                        buffer.buffer[j + 1],
                        dataSet.getGradientColor(j / 4).getStartColor(),
                        dataSet.getGradientColor(j / 4).getEndColor(),
                        Shader.TileMode.MIRROR));
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Entry entry = dataSet.getEntryForIndex(k);
                // The pixel bounds come from the buffer while the raw y value is read from the
                // entry at the same index.
                float value = entry.getY();
                drawRoundCornerBar(c,
                        buffer.buffer[j],
                        buffer.buffer[j + 1],
                        buffer.buffer[j + 2],
                        buffer.buffer[j + 3],
                        value);
                // A border width above 0 outlines the bar, as the base renderer does.
                if(dataSet.getBarBorderWidth() > 0f) {
                    c.drawPath(mBarRoundRecPath, this.mBarBorderPaint);
                }

            } else {
                // Below API 21 bars and their borders are drawn as plain rectangles.
                c.drawRect(buffer.buffer[j],
                        buffer.buffer[j + 1],
                        buffer.buffer[j + 2],
                        buffer.buffer[j + 3],
                        this.mRenderPaint);
                if(dataSet.getBarBorderWidth() > 0f) {
                    c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                            buffer.buffer[j + 3], this.mBarBorderPaint);
                }
            }
        }
    }

    private void drawRoundCornerBar(Canvas c,
                                    float left,
                                    float top,
                                    float right,
                                    float bottom,
                                    float value) {
        // The radius is a third of the bar width, e.g. a 30 px bar gives 10 px; both branches
        // round all four corners equally, the eight values being x/y pairs for each corner.
        float radius = (right - left) / 3f;
        float radii[];

        if (value < 0f) {
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        } else {
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        }

        mBarRoundRecPath.reset();
        mBarRoundRecPath.addRoundRect(left, top, right, bottom, radii, Path.Direction.CW);
        c.drawPath(mBarRoundRecPath, mRenderPaint);
    }

    /**
     * For each highlight it resolves the data set and entry, skips sets with highlighting off and
     * entries outside the visible x range, and draws one shape per remaining highlight.
     */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = this.mChart.getBarData();
        int count = indices.length;

        for(int i = 0; i < count; ++i) {
            Highlight high = indices[i];
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            if(set != null) {
                if(set.isHighlightEnabled()) {
                    BarEntry e = set.getEntryForXValue(high.getX(), high
                            .getY());
                    if(this.isInBoundsX(e, set)) {
                        Transformer trans = this.mChart.getTransformer(set.getAxisDependency());
                        this.mHighlightPaint.setColor(set.getHighLightColor());
                        this.mHighlightPaint.setAlpha(set.getHighLightAlpha());
                        boolean isStack = high.getStackIndex() >= 0 && e.isStacked();
                        float y1;
                        float y2;
                        // A stacked entry highlights either the whole bar, from its positive sum
                        // down to minus its negative sum, or only the tapped segment's range; a
                        // plain entry spans from its value to zero.
                        if(isStack) {
                            if(this.mChart.isHighlightFullBarEnabled()) {
                                y1 = e.getPositiveSum();
                                y2 = -e.getNegativeSum();

                            } else {
                                Range range = e.getRanges()[high.getStackIndex()];
                                y1 = range.from;
                                y2 = range.to;
                            }

                        } else {
                            y1 = e.getY();
                            y2 = 0.0F;
                        }

                        // prepareBarHighlight fills mBarRect in pixels, which setHighlightDrawPos
                        // and the drawing below then use.
                        this.prepareBarHighlight(e.getX(), y1, y2, barData.getBarWidth() / 2.0F, trans);
                        this.setHighlightDrawPos(high, this.mBarRect);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawRoundCornerHighlighted(c, mBarRect.left, mBarRect.top, mBarRect.right, mBarRect.bottom);

                        } else {
                            c.drawRect(this.mBarRect, this.mHighlightPaint);
                        }
                    }
                }
            }
        }
    }

    private void drawRoundCornerHighlighted(Canvas c, float left, float top, float right, float bottom) {
        // Half the width turns the top into a semicircle, e.g. a 40 px bar gives 20 px; the first
        // four radii are the top-left and top-right corners, so the bottom stays square.
        float radius = (right - left) / 2f;
        float radii[] = {radius, radius, radius, radius, 0f, 0f, 0f, 0f};

        mHighlightedRoundRecPath.reset();
        mHighlightedRoundRecPath.addRoundRect(left, top, right, bottom, radii, Path.Direction.CW);
        c.drawPath(mHighlightedRoundRecPath, mHighlightPaint);
    }
}
