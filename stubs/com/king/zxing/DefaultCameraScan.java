// Stand-in for ZXingLite 2.x (com.king.zxing), which no registry serves: the scanner's camera.
// The camera is a device these machines lack. This one sees a still picture that the host names
// with the system property "camera.frame" (an image file path, read when the camera starts; no
// property means it sees nothing). The frame goes through the analyzer; a found code goes to the
// callback, and when the callback does not take it, the activity returns it as RESULT_OK with the
// text under SCAN_RESULT and finishes.
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;

import com.google.zxing.Result;
import com.king.zxing.analyze.Analyzer;
import com.king.zxing.analyze.MultiFormatAnalyzer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class DefaultCameraScan extends CameraScan {
    private static final String FRAME_PROPERTY = "camera.frame";

    private final Activity activity;
    private final PreviewView previewView;
    private final OnScanResultCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Analyzer analyzer = new MultiFormatAnalyzer(new DecodeConfig());
    private boolean vibrate;
    private boolean torch;

    DefaultCameraScan(Activity activity, PreviewView previewView, OnScanResultCallback callback) {
        this.activity = activity;
        this.previewView = previewView;
        this.callback = callback;
    }

    @Override
    public CameraScan setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    @Override
    public CameraScan setNeedAutoZoom(boolean needAutoZoom) {
        // A still frame has no lens to zoom.
        return this;
    }

    @Override
    public CameraScan setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public void startCamera() {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path == null || path.isEmpty()) {
            return;
        }
        Bitmap frame = readFrame(path);
        if (frame == null) {
            Log.e("CameraScan", "camera.frame is not a readable picture: " + path);
            return;
        }
        if (previewView != null) {
            ImageView picture = new ImageView(activity);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picture.setImageBitmap(frame);
            previewView.removeAllViews();
            previewView.addView(picture);
        }
        // Like a camera, the frame arrives after startCamera has returned.
        handler.post(() -> analyzeFrame(frame));
    }

    private static Bitmap readFrame(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private void analyzeFrame(Bitmap frame) {
        Result result = analyzer != null ? analyzer.analyze(frame) : null;
        if (result == null) {
            callback.onScanResultFailure();
            return;
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(150);
            }
        }
        if (!callback.onScanResultCallback(result)) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(SCAN_RESULT, result.getText()));
            activity.finish();
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isTorchEnabled() {
        return torch;
    }

    @Override
    public void enableTorch(boolean torch) {
        // No flash to light: only the state the flashlight button shows.
        this.torch = torch;
    }
}
