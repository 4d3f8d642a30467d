// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves here: a dialog
// at the bottom of the screen with a NumberPicker for each field the type shows, kept within the
// range.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Unlike Android-PickerView, whose TimePickerView extends BasePickerView and by default draws into
 * the activity's own window, this stub is a Dialog with a window of its own, placed at the bottom
 * of the screen.
 */
public class TimePickerView extends Dialog {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar selected = Calendar.getInstance();

    /** Without a range it runs from 1900 to 2100. Today (within the range) is selected first. */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          Calendar startDate, Calendar endDate, String[] labels) {
        super(context);
        this.type = type;
        start = startDate != null ? startDate : new GregorianCalendar(1900, 0, 1);
        end = endDate != null ? endDate : new GregorianCalendar(2100, 11, 31, 23, 59, 59);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        TextView cancelView = text("取消", 16);
        TextView submitView = text("确定", 16);
        submitView.setTextColor(Color.parseColor("#E06A00"));
        header.addView(cancelView);
        header.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        header.addView(submitView);
        root.addView(header);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> select(fromWheels()));
            TextView label = text(labels[i], 15);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            label.setVisibility(type[i] && !labels[i].isEmpty() ? View.VISIBLE : View.GONE);
            row.addView(wheels[i]);
            row.addView(label);
        }
        root.addView(row);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancelView.setOnClickListener(v -> dismiss());
        submitView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTimeSelect(selected.getTime(), v);
            }
            dismiss();
        });
        select(valuesOf(Calendar.getInstance()));
    }

    private TextView text(String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#333333"));
        int pad = Math.round(12 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setDate(Calendar date) {
        select(valuesOf(date));
    }

    private static int[] valuesOf(Calendar date) {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = date.get(FIELDS[i]);
        }
        return values;
    }

    private int[] fromWheels() {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = wheels[i].getValue() - offset(i);
        }
        return values;
    }

    /** The month wheel shows 1 to 12. */
    private static int offset(int i) {
        return FIELDS[i] == Calendar.MONTH ? 1 : 0;
    }

    /**
     * Selects the wanted time field by field. Each field is held to the range while the fields
     * before it sit on the range's first or last value; a hidden field takes its lowest value.
     */
    private void select(int[] wanted) {
        int[] values = new int[FIELDS.length];
        boolean first = true;
        boolean last = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int limit = field == Calendar.DAY_OF_MONTH
                    ? new GregorianCalendar(values[0], values[1], 1).getActualMaximum(field)
                    : selected.getMaximum(field);
            int min = first ? start.get(field) : selected.getMinimum(field);
            int max = Math.max(min, last ? Math.min(end.get(field), limit) : limit);
            values[i] = type[i] ? Math.max(min, Math.min(max, wanted[i])) : min;
            first &= values[i] == start.get(field);
            last &= values[i] == end.get(field);
            wheels[i].setMinValue(min + offset(i));
            wheels[i].setMaxValue(max + offset(i));
            wheels[i].setValue(values[i] + offset(i));
        }
        selected.clear();
        selected.set(values[0], values[1], values[2], values[3], values[4], values[5]);
    }
}
