// Stand-in for ZXingLite 2.x (com.king.zxing.analyze), which no registry serves: decodes a frame
// with zxing core's MultiFormatReader, using the hints and the area of its DecodeConfig (and once
// more as a pure code where that finds nothing).
package com.king.zxing.analyze;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.DecodeConfig;

import java.util.EnumMap;
import java.util.Map;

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
        Result result = decode(source, config.getHints());
        if (result == null) {
            // zxing's finder search misses some clean codes; a second pass reads the frame as one
            // whole code (the black area's bounds) on a white ground.
            Map<DecodeHintType, Object> pure = new EnumMap<>(DecodeHintType.class);
            if (config.getHints() != null) {
                pure.putAll(config.getHints());
            }
            pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            result = decode(source, pure);
        }
        return result;
    }

    private static Result decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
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
