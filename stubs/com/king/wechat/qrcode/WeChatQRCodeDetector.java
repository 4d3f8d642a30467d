// Stand-in for ZXingLite's WeChatQRCode module (com.king.wechat.qrcode), which no registry serves.
// Its models need OpenCV's native detector; here QR codes are read with zxing core, so there is
// nothing to load.
package com.king.wechat.qrcode;

import android.content.Context;

public final class WeChatQRCodeDetector {
    private WeChatQRCodeDetector() {
    }

    public static void init(Context context) {
    }
}
