/*
 * Scans QR codes through the camera or from a gallery picture, and copies key=value fields of the
 * decoded text into static MgrService fields. Camera results go through the CaptureActivity base.
 * A picked picture returns in onActivityResult, is decoded off the UI thread, and is handed to
 * qrCodeData on the UI thread. qrCodeData then schedules preBind with the parsed device id after a
 * delay and finishes the activity.
 */
package com.obrimex.jg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.obrimex.jg.utils.StatusBarUtils;
import com.google.zxing.Result;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.util.CodeUtils;

import java.io.IOException;

public class QRCodeActivity extends CaptureActivity {
    /**
     * Request code that ties the gallery pick to its result in onActivityResult.
     */
    public final static int REQUEST_CODE_PHOTO = 2;
    @Override
    public int getLayoutId() {
        return R.layout.qr_code_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Status Bar
        StatusBarUtils.immersiveStatusBar(this, findViewById(R.id.toolbar), 0.2f);
        //Init
        TextView tvTitle = findViewById(R.id.tvTitle);
        ImageView ivPhoto = findViewById(R.id.iv_qr_photo);
        ImageView ivLeft = findViewById(R.id.ivLeft);

        ivLeft.setImageDrawable(getDrawable(R.drawable.fragment_head_title_back_white_icon));

        tvTitle.setText(getIntent().getStringExtra("key_title"));

        //Click
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhotoCode();
            }
        });

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    @Override
    public void initCameraScan() {
        super.initCameraScan();
        // 根据需要设置CameraScan解码格式，这里设置只识别二维码
        DecodeConfig config = new DecodeConfig();

        // Scans only QR formats, using a centered rectangle that is 80% of the preview instead of
        // the whole frame.
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)//只识别二维码
                .setFullAreaScan(false)//设置是否全区域识别
                .setAreaRectRatio(0.8f)//设置识别区域比例，设置的比例最终会在预览区域裁剪基于此比例的一个矩形进行扫码识别
                .setAreaRectVerticalOffset(0)//设置识别区域垂直方向偏移量，为0表示居中，可以为负数
                .setAreaRectHorizontalOffset(0);//设置识别区域水平方向偏移量，为0表示居中，可以为负数

        //设置是否开启震动
        getCameraScan().setVibrate(true)
                .setNeedAutoZoom(true)
                .setAnalyzer(new MultiFormatAnalyzer(config));
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        return super.onScanResultCallback(result);
    }

    /**
     * 选择相册二维码图片
     */
    private void startPhotoCode() {
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(innerIntent, REQUEST_CODE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored, which leaves the scanner open.
        if (RESULT_OK == resultCode && data != null) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                parsePhoto(data);
            }
        }
    }

    /**
     * 异步线程执行任务
     *
     * @param runnable 异步任务
     */
    private void asyncThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * 解析图片中的二维码
     *
     * @param data
     */
    private void parsePhoto(Intent data) {
        try {
            // The bitmap is loaded here on the calling thread, and only decoding moves to the
            // worker thread. A load failure is just printed.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            asyncThread(() -> {
                String result = CodeUtils.parseCode(bitmap);
                // Result handling touches views and toasts, so it is posted back to the UI thread.
                // A null result shows a toast and closes the activity.
                runOnUiThread(() -> {
                    if (result != null) {
                        qrCodeData(result);
                    } else {
                        ToastUtils.showShort("暂未扫描到二维码");
                        finish();
                    }
                });

            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void qrCodeData(String code) {
        // Takes the text after the first "?". When there is none, indexOf gives -1 and -1+1 is 0,
        // so the whole text is used. For "a?apkIsbn=A&series=B&modelName=C" this yields three
        // pairs, enough to pass the check below.
        String query = code.substring(code.indexOf("?")+1);
        String[] pairs = query.split("&");
        Log.e("scan", "value: "+pairs.length);
        // With fewer than three pairs nothing is stored, no preBind is scheduled, and the activity
        // stays open.
        if(pairs.length < 3)
            return;
        for(int i = 0; i < pairs.length; i++)
        {
            String[] pair=pairs[i].split("=");
            // A pair without "=" makes pair[1] throw, and a non-numeric devildeviceId makes
            // parseInt throw. Both are swallowed, so the remaining pairs are still read.
            try {
                if(pair[0].equals("apkIsbn")){
                    MgrService.mIsbn=pair[1];
                    Log.e("scan", "isbn: "+ MgrService.mIsbn);
                }else if(pair[0].equals("series")){
                    MgrService.mSn=pair[1];
                    Log.e("scan", "sn: "+ MgrService.mSn);
                }else if(pair[0].equals("modelName")){
                    MgrService.mModel=pair[1];
                    Log.e("scan", "mModule: "+ MgrService.mModel);
                }else if(pair[0].equals("devildeviceId")){
                    MgrService.mDeviceId=Integer.parseInt(pair[1]);
                    Log.e("scan", "mDeviceId: "+ MgrService.mDeviceId);
                }
            } catch (Exception e) {
            }
        }
        // preBind runs 1500 ms later with whatever mDeviceId holds at that moment. If no
        // devildeviceId pair was parsed, it keeps its earlier value. The activity finishes only
        // after that call.
        new android.os.Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MgrService.getInstance(null).preBind(MgrService.mDeviceId);
                finish();
            }
        },1500);

    }
}
