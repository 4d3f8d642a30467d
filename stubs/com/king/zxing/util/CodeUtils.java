// Stand-in for ZXingLite 2.x (com.king.zxing.util), which no registry serves: reads a QR code
// from a picture with zxing core.
package com.king.zxing.util;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;

public final class CodeUtils {
    private CodeUtils() {
    }

    /** The text of the QR code in the whole picture, or null when there is none. */
    public static String parseCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        DecodeConfig config = new DecodeConfig().setHints(DecodeFormatManager.QR_CODE_HINTS).setFullAreaScan(true);
        Result result = new MultiFormatAnalyzer(config).analyze(bitmap);
        return result != null ? result.getText() : null;
    }
}
