/*
 * Builds the verification-code check step. It only inflates the layout and sets the title, and it
 * adds no input handling here.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Check step: enter the verification code (opened from FragmentCheck's rl_check_code row).
 */
public class FragmentCheckCode extends FragmentBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the returned view is attached by the caller.
        View v = inflater.inflate(R.layout.fragment_check_code, null);
        ((TextView) v.findViewById(R.id.tv_fragment_title)).setText("填写验证码");
        return v;
    }
}
