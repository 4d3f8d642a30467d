/*
 * Builds the remote capture page. It inflates the layout and sets the title, and it attaches no
 * listeners of its own.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Remote capture page, opened from the control tab's llc_captable.
 */
public class FragmentCapture extends FragmentBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the caller attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_capture, null);
        ((TextView) v.findViewById(R.id.tv_fragment_title)).setText("远程拍照");
        return v;
    }
}
