// Stand-in for ZXingLite 2.x (com.king.zxing), which no registry serves: the scanner's camera
// contract, and how a scan result travels back to the activity that started the scan.
package com.king.zxing;

import android.content.Intent;

import com.google.zxing.Result;
import com.king.zxing.analyze.Analyzer;

public abstract class CameraScan {
    /** Extra that holds the scanned text in the result of a scan activity. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    public static String parseScanResult(Intent data) {
        return data != null ? data.getStringExtra(SCAN_RESULT) : null;
    }

    public abstract CameraScan setVibrate(boolean vibrate);

    public abstract CameraScan setNeedAutoZoom(boolean needAutoZoom);

    public abstract CameraScan setAnalyzer(Analyzer analyzer);

    public abstract void startCamera();

    public abstract void release();

    public abstract boolean isTorchEnabled();

    public abstract void enableTorch(boolean torch);

    public interface OnScanResultCallback {
        /** Returns true when it handled the result itself; false lets the scan return it. */
        boolean onScanResultCallback(Result result);

        default void onScanResultFailure() {
        }
    }
}
