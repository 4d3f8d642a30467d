/*
 * Two NumberPicker wheels share the width of a horizontal row, the hour on the left and the minute
 * on the right. When the user turns either wheel, the listener gets the full current time. The
 * selection frame is not a child view: dispatchDraw paints two lines over the wheels after they
 * draw, at a third and two thirds of each wheel's height. It uses a paint that stays transparent
 * until setIndicatorColor sets a colour. setDefaultValue goes through NumberPicker.setValue, which
 * fires no change listener.
 */
package com.obrimex.jg.timeview.wheelpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.obrimex.jg.timeview.wheelpicker.contract.OnTimeSelectedListener;
import com.obrimex.jg.timeview.wheelpicker.entity.TimeEntity;

/**
 * An hour wheel (00-23) beside a minute wheel (00-59). Setting a time in code tells no listener;
 * turning a wheel tells the OnTimeSelectedListener the new time.
 */
public class TimeWheelLayoutView extends LinearLayout {
    private final WheelView mHourWheel;
    private final WheelView mMinuteWheel;
    private final Paint mIndicatorPaint = new Paint();
    private OnTimeSelectedListener mListener;

    public TimeWheelLayoutView(Context context) {
        this(context, null);
    }

    public TimeWheelLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mIndicatorPaint.setColor(Color.TRANSPARENT);
        // Line thickness is 2 dp converted to pixels by the screen density, e.g. 6 px at density
        // 3.
        mIndicatorPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        // Hour is added before minute because the order of addView calls is the left-to-right
        // order on screen.
        mHourWheel = addWheel(context, 23);
        mMinuteWheel = addWheel(context, 59);
    }

    private WheelView addWheel(Context context, int max) {
        WheelView wheel = new WheelView(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        // Labels get two digits, so 7 shows as 07.
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        // Turned only, not typed into.
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) {
                    // Both wheels are read, not just newVal, so the listener gets a whole time
                    // whichever wheel turned. Seconds are passed as 0.
                    mListener.onTimeSelected(getSelectedHour(), getSelectedMinute(), 0);
                }
            }
        });
        // Width 0 with weight 1 on each wheel splits the row evenly between the two.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public WheelView getHourWheelView() {
        return mHourWheel;
    }

    public WheelView getMinuteWheelView() {
        return mMinuteWheel;
    }

    public int getSelectedHour() {
        return mHourWheel.getValue();
    }

    public int getSelectedMinute() {
        return mMinuteWheel.getValue();
    }

    public void setDefaultValue(TimeEntity time) {
        // The values go straight to the wheels; no listener hears about them.
        mHourWheel.setValue(time.getHour());
        mMinuteWheel.setValue(time.getMinute());
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        mListener = listener;
    }

    /** Colour of the wheels' numbers (Android 10 and later; earlier ones keep the theme's). */
    public void setSelectedTextColor(int color) {
        // NumberPicker.setTextColor exists only from API 29, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mHourWheel.setTextColor(color);
            mMinuteWheel.setTextColor(color);
        }
    }

    /** Colour of the two lines framing the selected row. */
    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        // Redraws so that dispatchDraw paints the lines in the new colour.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the lines land on top of the wheels.
        super.dispatchDraw(canvas);
        // A wheel shows three rows; the middle one is the selection.
        for (WheelView wheel : new WheelView[]{mHourWheel, mMinuteWheel}) {
            // For a 300 px tall wheel whose top is at 0, the lines fall at y 100 and 200. Each
            // runs across that wheel's own left and right, in this layout's coordinates.
            float row = wheel.getHeight() / 3f;
            for (float y : new float[]{wheel.getTop() + row, wheel.getTop() + 2 * row}) {
                canvas.drawLine(wheel.getLeft(), y, wheel.getRight(), y, mIndicatorPaint);
            }
        }
    }

    /** One wheel; a position is an index from its first value (00). */
    public static class WheelView extends NumberPicker {

        public WheelView(Context context) {
            super(context);
        }

        public void setDefaultPosition(int position) {
            // Position 5 with min 0 sets value 5, shown as 05.
            setValue(getMinValue() + position);
        }
    }
}
