/*
 * Plain holder of an hour and a minute, read by TimeWheelLayoutView.setDefaultValue to place its
 * wheels; it checks no range itself.
 */
package com.obrimex.jg.timeview.wheelpicker.entity;

/** A time of day: hour 0-23, minute 0-59. */
public class TimeEntity {
    private int hour;
    private int minute;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
