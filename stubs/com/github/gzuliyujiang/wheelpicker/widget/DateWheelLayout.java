// Stand-in for AndroidPicker's wheel picker (com.github.gzuliyujiang.wheelpicker), which no
// registry serves here: year, month and day wheels (NumberPickers) kept within a date range.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import java.util.Calendar;

public class DateWheelLayout extends LinearLayout {
    private final NumberPicker yearView;
    private final NumberPicker monthView;
    private final NumberPicker dayView;
    private DateEntity start;
    private DateEntity end;

    public DateWheelLayout(Context context) {
        this(context, null);
    }

    /** Until setRange, the range runs 100 years either side of today, and today is selected. */
    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        yearView = addWheel();
        monthView = addWheel();
        dayView = addWheel();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        start = DateEntity.target(year - 100, 1, 1);
        end = DateEntity.target(year + 100, 12, 31);
        select(year, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener((picker, oldVal, newVal) ->
                select(yearView.getValue(), monthView.getValue(), dayView.getValue()));
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Selects the date, each part clamped: the year to the range, the month to the range only in
     * the range's first or last year, the day likewise in its first or last month.
     */
    private void select(int year, int month, int day) {
        int y = bound(yearView, start.getYear(), end.getYear(), year);
        boolean first = y == start.getYear();
        boolean last = y == end.getYear();
        int m = bound(monthView, first ? start.getMonth() : 1, last ? end.getMonth() : 12, month);
        first &= m == start.getMonth();
        last &= m == end.getMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(y, m - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        bound(dayView, first ? start.getDay() : 1, last ? Math.min(end.getDay(), maxDay) : maxDay, day);
    }

    private static int bound(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(Math.max(min, max));
        wheel.setValue(value);
        return wheel.getValue();
    }

    public void setRange(DateEntity startValue, DateEntity endValue) {
        start = startValue;
        end = endValue;
        select(getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }

    /** 0 shows year, month and day; 1 hides the day, 2 hides the year. */
    public void setDateMode(int dateMode) {
        yearView.setVisibility(dateMode == 2 ? GONE : VISIBLE);
        dayView.setVisibility(dateMode == 1 ? GONE : VISIBLE);
    }

    public void setDateFormatter(DateFormatter formatter) {
        yearView.setFormatter(formatter::formatYear);
        monthView.setFormatter(formatter::formatMonth);
        dayView.setFormatter(formatter::formatDay);
    }

    public void setDefaultValue(DateEntity value) {
        select(value.getYear(), value.getMonth(), value.getDay());
    }

    public int getSelectedYear() {
        return yearView.getValue();
    }

    public int getSelectedMonth() {
        return monthView.getValue();
    }

    public int getSelectedDay() {
        return dayView.getValue();
    }
}
