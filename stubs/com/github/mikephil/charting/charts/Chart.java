// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
// base of the chart views. It keeps what it is given and draws it plainly on a Canvas: the data
// against the left axis, the axes' labels and grid lines, and the data sets' labels below; with no
// data, the no-data text. No animation, touch or zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.Locale;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    protected T mData;
    private String mNoDataText = "No chart data available.";
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private int mMaxVisibleValueCount = 100;
    private int mEntryCount;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDp;
    // The plot area and the ranges mapped onto it, set on each draw.
    protected final RectF mContent = new RectF();
    protected float mXMin, mXMax, mYMin, mYMax;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * mDp);
        mPaint.setStrokeWidth(mDp);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /** Values are written beside the entries only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    /** No animation in the stand-in: the data is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Room kept on either side of each entry's x, in x units. */
    protected float xSpace() {
        return 0f;
    }

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        int count = 0;
        if (mData != null) {
            for (IDataSet set : mData.getDataSets()) {
                for (int i = 0; set != null && i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (e == null) {
                        continue;
                    }
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                    count++;
                }
            }
        }
        float text = mPaint.getTextSize();
        mPaint.setStyle(Paint.Style.FILL);
        // An empty data object, with no entries, also gets the no-data text here, while
        // MPAndroidChart shows that text only when the data is null and otherwise still draws its
        // axes.
        if (count == 0) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        mEntryCount = count;
        mContent.set(getPaddingLeft() + (mAxisLeft.isEnabled() ? 4 * text : text), getPaddingTop() + text,
                getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? 4 * text : text),
                getHeight() - getPaddingBottom() - 3 * text);
        mXMin = xMin - xSpace();
        mXMax = xMax + xSpace();
        if (mXMax <= mXMin) {
            mXMin -= 1;
            mXMax += 1;
        }
        float[] left = range(mAxisLeft, yMin, yMax);
        mYMin = left[0];
        mYMax = left[1];
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, left, mContent.left - text / 2, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, range(mAxisRight, yMin, yMax), mContent.right + text / 2, Paint.Align.LEFT);
        if (mXAxis.isEnabled()) {
            int n = Math.max(2, mXAxis.getLabelCount());
            float g = mXAxis.getGranularity();
            float step = Math.max(g, (xMax - xMin) / (n - 1));
            if (g > 0) {
                step = (float) Math.ceil(step / g) * g;
            }
            if (step <= 0) {
                step = 1;
            }
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (float x = xMin; x <= xMax + step / 1000; x += step) {
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mXAxis.getGridColor());
                    canvas.drawLine(px(x), mContent.top, px(x), mContent.bottom, mPaint);
                }
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(format(x), px(x), mContent.bottom + 1.2f * text, mPaint);
            }
        }
        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restore();
        float lx = mContent.left, ly = getHeight() - getPaddingBottom() - text / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (IDataSet set : mData.getDataSets()) {
            if (set == null || set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            mPaint.setColor(set.getColor());
            canvas.drawRect(lx, ly - 0.8f * text, lx + 0.8f * text, ly, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), lx + text, ly, mPaint);
            lx += 2 * text + mPaint.measureText(set.getLabel());
        }
    }

    /** Writes an entry's value at (x of the entry, y) when the data set and the chart allow it. */
    protected void drawValue(Canvas canvas, IDataSet set, Entry e, float y) {
        if (!set.isDrawValuesEnabled() || mEntryCount >= mMaxVisibleValueCount) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(format(e.getY()), px(e.getX()), y, mPaint);
    }

    /**
     * The lower bound is the data minimum itself, with no room below it, where MPAndroidChart's y
     * axis by default also keeps ten percent of the range below the lowest value; data from 20 to
     * 80 gives 20 to 86 here.
     */
    private float[] range(YAxis axis, float min, float max) {
        float lo = axis.getAxisMinimum() != null ? axis.getAxisMinimum() : min;
        float hi = axis.getAxisMaximum() != null ? axis.getAxisMaximum() : max + (max - lo) * axis.getSpaceTop() / 100f;
        return new float[]{lo, hi > lo ? hi : lo + 1};
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        int n = Math.max(2, axis.getLabelCount());
        mPaint.setTextAlign(align);
        for (int i = 0; i < n; i++) {
            // The labels split the range into equal steps, so they can fall on uneven values: 20
            // to 86 with six labels gives 20, 33.2, 46.4, 59.6, 72.8 and 86, where MPAndroidChart
            // rounds its label values to a tidy interval.
            float y = mContent.bottom - mContent.height() * i / (n - 1);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(format(range[0] + (range[1] - range[0]) * i / (n - 1)), x, y + mPaint.getTextSize() / 3, mPaint);
        }
    }

    private static String format(float v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v);
    }
}
