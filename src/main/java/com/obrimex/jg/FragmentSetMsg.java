/*
 * Builds the message reminder settings page. It only inflates the layout and sets the title.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Message reminder settings page.
 */
public class FragmentSetMsg extends FragmentBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the caller attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_set_msg, null);
        ((TextView) v.findViewById(R.id.tv_fragment_title)).setText("消息提醒");
        return v;
    }
}
