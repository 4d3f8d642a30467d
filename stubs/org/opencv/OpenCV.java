// Stand-in for the OpenCV Android loader (org.opencv), which no registry serves. OpenCV's native
// libraries only serve the WeChatQRCode detector, which is a stand-in too: nothing to load here.
package org.opencv;

import android.content.Context;

public final class OpenCV {
    private OpenCV() {
    }

    public static void initAsync(Context context) {
    }
}
