package com.obrimex.jg.timeview.wheelpicker.contract;

/** Told each time the user turns a wheel to a new time; second is always 0 (no seconds wheel). */
public interface OnTimeSelectedListener {
    void onTimeSelected(int hour, int minute, int second);
}
