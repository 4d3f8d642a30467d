// Stand-in for ZXingLite 2.x (com.king.zxing), which no registry serves: the scan screen. It shows
// the subclass's layout (with previewView, viewfinderView and ivFlashlight), shows the stand-in
// camera's frame (DefaultCameraScan) in previewView once the camera permission is granted, and
// toggles the torch state from ivFlashlight. The viewfinder needs nothing from it.
package com.king.zxing;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.view.PreviewView;

import com.google.zxing.Result;
import com.king.zxing.util.LogUtils;
import com.king.zxing.util.PermissionUtils;

public class CaptureActivity extends AppCompatActivity implements CameraScan.OnScanResultCallback {
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0X86;
    private PreviewView previewView;
    private View ivFlashlight;
    private CameraScan mCameraScan;

    /** The layout to show; it holds the views named previewView, viewfinderView and ivFlashlight. */
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        previewView = (PreviewView) findViewByName("previewView");
        ivFlashlight = findViewByName("ivFlashlight");
        if (ivFlashlight != null) {
            ivFlashlight.setOnClickListener(v -> onClickFlashlight());
        }
        initCameraScan();
        startCamera();
    }

    // The ids live in the app's resources, which this library code cannot name.
    private View findViewByName(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id != 0 ? findViewById(id) : null;
    }

    public void initCameraScan() {
        mCameraScan = new DefaultCameraScan(this, previewView, this);
    }

    public CameraScan getCameraScan() {
        return mCameraScan;
    }

    private void startCamera() {
        if (mCameraScan == null) {
            return;
        }
        if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            mCameraScan.startCamera();
        } else {
            LogUtils.d("checkPermissionResult != PERMISSION_GRANTED");
            PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.requestPermissionsResult(Manifest.permission.CAMERA, permissions, grantResults)) {
                startCamera();
            } else {
                finish();
            }
        }
    }

    private void onClickFlashlight() {
        if (mCameraScan != null) {
            boolean isTorch = mCameraScan.isTorchEnabled();
            mCameraScan.enableTorch(!isTorch);
            ivFlashlight.setSelected(!isTorch);
        }
    }

    /** False lets the scan return the result to the caller and close this screen. */
    @Override
    public boolean onScanResultCallback(Result result) {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mCameraScan != null) {
            mCameraScan.release();
        }
        super.onDestroy();
    }
}
