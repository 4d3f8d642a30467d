// Stand-in for AndroidPicker's WheelView (com.github.gzuliyujiang.wheelview), which no registry
// serves here: the items on a NumberPicker, with indicator lines around the selected row.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends FrameLayout {
    private final NumberPicker picker;
    private final Paint indicatorPaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setSelectionDividerHeight(0);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        indicatorPaint.setColor(Color.parseColor("#CCCCCC"));
        indicatorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** Shows the items (by toString) and selects the given position, clamped to the list. */
    public void setData(List<?> data, int position) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(data.size() - 1, 0));
        if (!data.isEmpty()) {
            String[] labels = new String[data.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(data.get(i));
            }
            picker.setDisplayedValues(labels);
        }
        picker.setValue(position);
    }

    public int getCurrentPosition() {
        return picker.getValue();
    }

    /** Text size in pixels. */
    public void setTextSize(float textSize) {
        picker.setTextSize(textSize);
    }

    public void setSelectedTextColor(int color) {
        picker.setTextColor(color);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The NumberPicker shows three rows; the lines mark the middle one.
        float row = picker.getHeight() / 3f;
        float top = picker.getTop() + row;
        canvas.drawLine(0, top, getWidth(), top, indicatorPaint);
        canvas.drawLine(0, top + row, getWidth(), top + row, indicatorPaint);
    }
}
