/*
 * Builds the page where a user who is not the parent asks to bind the tablet. It only inflates the
 * layout and sets the title.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Page of a non-parent user asking to bind the tablet.
 */
public class FragmentRequest extends FragmentBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the caller attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_request, null);
        ((TextView) v.findViewById(R.id.tv_fragment_title)).setText("申请绑定");
        return v;
    }
}
