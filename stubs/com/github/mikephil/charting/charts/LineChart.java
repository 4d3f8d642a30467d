// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a line
// chart, each data set drawn as straight segments through its entries.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            Entry last = null;
            for (int i = 0; set != null && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e == null) {
                    continue;
                }
                mPaint.setColor(set.getColor());
                mPaint.setStrokeWidth(set.getLineWidth() * mDp);
                if (last != null) {
                    canvas.drawLine(px(last.getX()), py(last.getY()), px(e.getX()), py(e.getY()), mPaint);
                }
                // The circles are solid, in the line's colour, with a 3 dp radius here; by default
                // MPAndroidChart draws them in a separate circle colour and with a hole.
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), 3 * mDp, mPaint);
                }
                drawValue(canvas, set, e, py(e.getY()) - 5 * mDp);
                last = e;
            }
        }
        mPaint.setStrokeWidth(mDp);
    }
}
