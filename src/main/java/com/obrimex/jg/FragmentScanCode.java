/*
 * Shows a live camera preview with a scan viewfinder and starts camera scanning through a
 * CameraScan instance once the camera permission is held. If the permission is missing it is
 * requested; a grant retries the start and a denial closes the host activity. The flashlight
 * control flips the torch and mirrors the new state on its icon. The fragment registers itself as
 * the MgrService listener in onCreate and releases the camera in onDestroy.
 */
package com.obrimex.jg;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.google.zxing.Result;
import com.king.zxing.CameraScan;
import com.king.zxing.ViewfinderView;
import com.king.zxing.util.LogUtils;
import com.king.zxing.util.PermissionUtils;

public class FragmentScanCode extends FragmentBase  implements CameraScan.OnScanResultCallback, View.OnClickListener,MgrService.Listener {

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0X86;
    protected View ivFlashlight;
    protected PreviewView previewView;
    protected ViewfinderView viewfinderView;
    private CameraScan mCameraScan;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this fragment to the shared MgrService as its listener; the callback it receives,
        // onLoadFinish, has an empty body here.
        MgrService.getInstance(mContext).setListener(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout_ attributes on the layout's root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_scan_code, null);
        this.previewView = view.findViewById(R.id.previewView);
        this.viewfinderView = view.findViewById(R.id.viewfinderView);
        this.ivFlashlight = view.findViewById(R.id.ivFlashlight);
        if (ivFlashlight != null) {
            ivFlashlight.setOnClickListener(v -> onClickFlashlight());
        }
        // Scanner setup has to come before startCamera, because startCamera does nothing while
        // mCameraScan is null.
        initCameraScan();
        // 开启相机
        startCamera();
        return view;
    }

    public void initCameraScan() {}

    /**
     * 开启相机
     */
    public void startCamera() {
        // Without a scanner object, neither the camera start nor the permission request happens.
        if (mCameraScan != null) {
            //权限判断
            if (PermissionUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
                mCameraScan.startCamera();
            } else {
                LogUtils.d("checkPermissionResult != PERMISSION_GRANTED");
                // The request code is what onRequestPermissionsResult matches to send the answer
                // to requestCameraPermissionResult.
                PermissionUtils.requestPermission(mContext, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        return false;
    }

    @Override
    public void onScanResultFailure() {}

    /**
     * 释放相机
     */
    private void releaseCamera() {
        if (mCameraScan != null) {
            mCameraScan.release();
        }
    }


    private void onClickFlashlight() {
        if (mCameraScan != null) {
            // Reads the current torch state and applies the opposite, so each tap toggles it: if
            // the torch is off, enableTorch(true) runs and the icon becomes selected.
            boolean isTorch = mCameraScan.isTorchEnabled();
            mCameraScan.enableTorch(!isTorch);
            if (ivFlashlight != null) {
                // The selected flag lets a selector drawable show whether the torch is on.
                ivFlashlight.setSelected(!isTorch);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes go only to the superclass.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            requestCameraPermissionResult(permissions, grantResults);
        }
    }

    /**
     * 请求Camera权限回调结果
     */
    public void requestCameraPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // If CAMERA is granted, startCamera runs again and now passes its permission check;
        // otherwise the whole host activity is finished, not just this fragment.
        if (PermissionUtils.requestPermissionsResult(Manifest.permission.CAMERA, permissions, grantResults)) {
            startCamera();
        } else {
            this.getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // The camera is released before the superclass tears the fragment down.
        releaseCamera();
        super.onDestroy();
    }


    @Override
    public void onLoadFinish() {

    }
}
