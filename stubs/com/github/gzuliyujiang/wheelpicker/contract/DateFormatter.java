// Stand-in for AndroidPicker's wheel picker (com.github.gzuliyujiang.wheelpicker), which no
// registry serves here: how DateWheelLayout labels its year, month and day rows.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface DateFormatter {
    String formatYear(int year);

    String formatMonth(int month);

    String formatDay(int day);
}
