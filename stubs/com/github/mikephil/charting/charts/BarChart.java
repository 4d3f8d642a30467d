// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a bar
// chart, each entry drawn as a bar from zero (or the axis minimum) to its y.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {
    private final Description mDescription = new Description();
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    /** A shadow fills each bar's column, top to bottom, in the data set's shadow colour. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    /** The stand-in takes no touch, so it never scales. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The stand-in takes no touch, so it never zooms. */
    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected float xSpace() {
        return mData == null ? 0f : mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = xSpace();
        float base = py(Math.max(mYMin, Math.min(0f, mYMax)));
        float text = mPaint.getTextSize();
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; set != null && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e == null) {
                    continue;
                }
                float left = px(e.getX() - half), right = px(e.getX() + half), top = py(e.getY());
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mPaint);
                }
                mPaint.setColor(set.getColor());
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                drawValue(canvas, set, e, mDrawValueAboveBar ? top - text / 2 : top + text * 1.2f);
            }
        }
    }
}
