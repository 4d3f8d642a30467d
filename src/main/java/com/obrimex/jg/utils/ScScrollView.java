package com.obrimex.jg.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.obrimex.jg.MyScrollView;

/** The share page's scrolling content, drawn into the shared screenshot. */
public class ScScrollView extends MyScrollView {

    public ScScrollView(Context context) {
        super(context);
    }

    public ScScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
