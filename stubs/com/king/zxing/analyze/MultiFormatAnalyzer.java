// Stand-in for ZXingLite 2.x (com.king.zxing.analyze), which no registry serves: decodes a frame
// with zxing core's MultiFormatReader, using the hints and the area of its DecodeConfig.
package com.king.zxing.analyze;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.DecodeConfig;

public class MultiFormatAnalyzer implements Analyzer {
    private final DecodeConfig config;

    public MultiFormatAnalyzer(DecodeConfig config) {
        this.config = config;
    }

    @Override
    public Result analyze(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        if (!config.isFullAreaScan()) {
            // A centred square, moved by the offsets and kept inside the frame.
            int size = Math.max(1, (int) (Math.min(width, height) * config.getAreaRectRatio()));
            size = Math.min(size, Math.min(width, height));
            int left = clamp((width - size) / 2 + config.getAreaRectHorizontalOffset(), width - size);
            int top = clamp((height - size) / 2 + config.getAreaRectVerticalOffset(), height - size);
            source = source.crop(left, top, size, size);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(config.getHints());
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
