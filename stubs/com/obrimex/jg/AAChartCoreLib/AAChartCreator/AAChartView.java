// Stand-in for the app's copy of the AAChartCore chart library, whose chart view draws through a
// web view and a JavaScript chart library: this plain View draws the model on a Canvas instead.
// Each series is a line through one value per category (dashed when it has a dash style, broken
// at gaps), with round markers (a value with no neighbour always gets a dot); the categories are
// written below, the series names under them. With no value to draw it shows the no-data text.
// No animation, scrolling or touch.
package com.obrimex.jg.AAChartCoreLib.AAChartCreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class AAChartView extends View {
    private static final String NO_DATA_TEXT = "No data";
    private static final int DEFAULT_COLOR = Color.rgb(71, 136, 255);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    private AAChartModel mModel;

    public AAChartView(Context context) {
        this(context, null);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * mDp);
    }

    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        mModel = chartModel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AAChartModel m = mModel;
        AASeriesElement[] series = m == null || m.series == null ? new AASeriesElement[0] : m.series;
        String[] categories = m == null || m.categories == null ? new String[0] : m.categories;
        int n = categories.length;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        Float[][] values = new Float[series.length][];
        for (int s = 0; s < series.length; s++) {
            Object[] data = series[s] == null || series[s].data == null ? new Object[0] : series[s].data;
            values[s] = new Float[data.length];
            n = Math.max(n, data.length);
            for (int i = 0; i < data.length; i++) {
                Float v = number(data[i]);
                values[s][i] = v;
                if (v != null) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        if (m != null) {
            canvas.drawColor(color(m.backgroundColor, Color.WHITE));
        }
        float text = mPaint.getTextSize();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mDp);
        if (min > max) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float pad = max > min ? (max - min) / 20 : 1;
        min -= pad;
        max += pad;
        float left = getPaddingLeft() + 4 * text, top = getPaddingTop() + text;
        float right = getWidth() - getPaddingRight() - text, bottom = getHeight() - getPaddingBottom() - 3 * text;
        float slot = (right - left) / n;

        // Horizontal grid lines with the value labels, then one vertical line between categories.
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 4; i++) {
            float y = bottom - (bottom - top) * i / 4;
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(left, y, right, y, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(String.format(Locale.US, max - min < 1 ? "%.2f" : "%.1f", min + (max - min) * i / 4), left - text / 2, y + text / 3, mPaint);
        }
        if (m.xAxisGridLineWidth != null && m.xAxisGridLineWidth > 0) {
            mPaint.setColor(Color.LTGRAY);
            mPaint.setStrokeWidth(m.xAxisGridLineWidth * mDp);
            for (int i = 0; i <= n; i++) {
                canvas.drawLine(left + i * slot, top, left + i * slot, bottom, mPaint);
            }
        }

        // Category labels, leaving some out where they would overlap.
        float widest = 0;
        for (String c : categories) {
            widest = Math.max(widest, c == null ? 0 : mPaint.measureText(c));
        }
        int every = Math.max(1, (int) Math.ceil((widest + text / 2) / slot));
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < categories.length; i += every) {
            if (categories[i] != null) {
                canvas.drawText(categories[i], left + (i + 0.5f) * slot, bottom + 1.2f * text, mPaint);
            }
        }

        float radius = (m.markerRadius == null ? 4f : m.markerRadius) * mDp;
        float lx = left, ly = getHeight() - getPaddingBottom() - text / 2;
        for (int s = 0; s < series.length; s++) {
            if (series[s] == null) {
                continue;
            }
            int c = color(series[s].color, DEFAULT_COLOR);
            mPaint.setColor(c);
            mPaint.setStrokeWidth(2 * mDp);
            boolean dashed = series[s].dashStyle != null && !"Solid".equalsIgnoreCase(series[s].dashStyle);
            mPaint.setPathEffect(dashed ? new DashPathEffect(new float[]{6 * mDp, 3 * mDp}, 0) : null);
            for (int i = 1; i < values[s].length; i++) {
                if (values[s][i - 1] != null && values[s][i] != null) {
                    canvas.drawLine(left + (i - 0.5f) * slot, y(values[s][i - 1], min, max, top, bottom),
                            left + (i + 0.5f) * slot, y(values[s][i], min, max, top, bottom), mPaint);
                }
            }
            mPaint.setPathEffect(null);
            // Markers; a value with no neighbour to join has no segment, so it gets a small dot.
            for (int i = 0; i < values[s].length; i++) {
                boolean alone = (i == 0 || values[s][i - 1] == null) && (i + 1 == values[s].length || values[s][i + 1] == null);
                if (values[s][i] != null && (radius > 0 || alone)) {
                    canvas.drawCircle(left + (i + 0.5f) * slot, y(values[s][i], min, max, top, bottom), radius > 0 ? radius : 3 * mDp, mPaint);
                }
            }
            if (series[s].name != null) {
                canvas.drawRect(lx, ly - 0.8f * text, lx + 0.8f * text, ly, mPaint);
                mPaint.setColor(Color.DKGRAY);
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(series[s].name, lx + text, ly, mPaint);
                lx += 2 * text + mPaint.measureText(series[s].name);
            }
        }
    }

    private static float y(float v, float min, float max, float top, float bottom) {
        return bottom - (v - min) / (max - min) * (bottom - top);
    }

    /** A Number, or a String holding one; anything else, NaN or infinite, is a gap. */
    private static Float number(Object o) {
        float v;
        if (o instanceof Number) {
            v = ((Number) o).floatValue();
        } else if (o instanceof String) {
            try {
                v = Float.parseFloat(((String) o).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
        return Float.isNaN(v) || Float.isInfinite(v) ? null : v;
    }

    private static int color(Object o, int fallback) {
        if (o instanceof String) {
            try {
                return Color.parseColor((String) o);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
