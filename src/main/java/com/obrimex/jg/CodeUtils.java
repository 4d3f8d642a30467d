/*
 * Renders text as a QR code bitmap. ZXing encodes the text into a bit matrix sized for the
 * screen's density, and each set module becomes a black pixel and each clear one a white pixel in
 * an ARGB bitmap.
 */
package com.obrimex.jg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/** Makes QR code images. */
public class CodeUtils {
    private static final int SIZE_DP = 200;

    /** A square black-on-white QR code of text, SIZE_DP wide on this screen. */
    public static Bitmap createCode(Context context, String text) throws WriterException {
        // Converts the dp size to pixels, e.g. 200 × density 2.0 gives 400 and 200 × 1.5 gives
        // 300.
        int size = Math.round(SIZE_DP * context.getResources().getDisplayMetrics().density);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Keeps the quiet zone around the code to one module.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        // The buffer and bitmap use the matrix's own dimensions, so the pixel array always matches
        // what was encoded.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) sits at y * width + x, which matches the stride
                // passed to setPixels.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
