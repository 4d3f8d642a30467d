// Stand-in for ZXingLite 2.x (com.king.zxing.util), which no registry serves: logging through
// android.util.Log, tagged with the calling class.
package com.king.zxing.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(callerTag(), msg);
    }

    public static void e(String msg) {
        Log.e(callerTag(), msg);
    }

    private static String callerTag() {
        // [0] is callerTag, [1] d or e, [2] their caller.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String name = stack.length > 2 ? stack[2].getClassName() : LogUtils.class.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
