package com.obrimex.jg.grow.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrimex.jg.R;

import java.util.List;

/**
 * Keeps a number field to integerDigits digits before the point and decimalDigits after it (a
 * leading "." becomes "0."), and enables the save button while any of the inputs holds text.
 */
public class DecimalInputTextWatcher implements TextWatcher {
    private final int mIntegerDigits;
    private final int mDecimalDigits;
    private final Button mSave;
    private final List<View> mInputs;

    /** editText: the field watched (its text arrives in afterTextChanged). */
    public DecimalInputTextWatcher(EditText editText, int integerDigits, int decimalDigits, Button save, List<View> inputs) {
        mIntegerDigits = integerDigits;
        mDecimalDigits = decimalDigits;
        mSave = save;
        mInputs = inputs;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit below calls this method again with the mended text, which then goes on.
        String text = s.toString();
        if (text.startsWith(".")) {
            s.insert(0, "0");
            return;
        }
        int dot = text.indexOf('.');
        int integerEnd = dot < 0 ? text.length() : dot;
        if (integerEnd > mIntegerDigits) {
            s.delete(mIntegerDigits, integerEnd);
            return;
        }
        if (dot >= 0 && text.length() - dot - 1 > mDecimalDigits) {
            s.delete(dot + 1 + mDecimalDigits, text.length());
            return;
        }
        boolean anyInput = false;
        for (View input : mInputs) {
            if (((TextView) input).getText().length() > 0) {
                anyInput = true;
                break;
            }
        }
        mSave.setEnabled(anyInput);
        mSave.setBackgroundResource(anyInput ? R.drawable.fragment_btn_frame_bg : R.drawable.fragment_btn_none_frame_bg);
    }
}
