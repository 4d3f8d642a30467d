// Stand-in for the AppUpdate library (com.azhon.appupdate), which no registry serves here.
package com.azhon.appupdate.utils;

import android.content.Context;

public class ScreenUtil {

    /** The screen's width in pixels. */
    public static int getWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
