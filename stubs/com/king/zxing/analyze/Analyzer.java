// Stand-in for ZXingLite 2.x (com.king.zxing.analyze), which no registry serves: what the
// camera hands each frame to.
package com.king.zxing.analyze;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface Analyzer {
    /** The code found in the frame, or null. */
    Result analyze(Bitmap frame);
}
