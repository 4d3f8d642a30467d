// Stand-in for AndroidPicker's wheel picker (com.github.gzuliyujiang.wheelpicker), which no
// registry serves here.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionPickedListener {
    void onOptionPicked(int position, Object item);
}
