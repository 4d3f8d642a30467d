// Stand-in for AndroidPicker's wheel picker (com.github.gzuliyujiang.wheelpicker), which no
// registry serves here: one list of options on a wheel.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionPicker extends ModalDialog {
    // wheelView is assigned in createBodyView, which the super constructor calls, so no field
    // here has an initializer.
    private WheelView wheelView;
    private List<?> data;
    private OnOptionPickedListener onOptionPickedListener;

    public OptionPicker(@NonNull Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    protected View createBodyView() {
        wheelView = new WheelView(activity);
        return wheelView;
    }

    public void setOnOptionPickedListener(OnOptionPickedListener onOptionPickedListener) {
        this.onOptionPickedListener = onOptionPickedListener;
    }

    public void setData(List<?> data) {
        this.data = data == null ? Collections.emptyList() : data;
        wheelView.setData(this.data, 0);
    }

    public void setDefaultPosition(int position) {
        if (data != null) {
            wheelView.setData(data, position);
        }
    }

    public final WheelView getWheelView() {
        return wheelView;
    }

    @Override
    protected void onOk() {
        if (onOptionPickedListener != null && data != null && !data.isEmpty()) {
            int position = wheelView.getCurrentPosition();
            onOptionPickedListener.onOptionPicked(position, data.get(position));
        }
    }
}
