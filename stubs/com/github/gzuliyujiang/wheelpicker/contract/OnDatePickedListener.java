// Stand-in for AndroidPicker's wheel picker (com.github.gzuliyujiang.wheelpicker), which no
// registry serves here.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day);
}
