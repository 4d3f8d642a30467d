package com.obrimex.jg.grow.record.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers that draw views into bitmaps and save them as JPEGs in the DCIM folder. The last
 * saved file is kept in the static field file and read back by getFileAdress; a failed save
 * leaves it null.
 */
public class ScreenshotUtil {
    private final static String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String pathfile = FILE_SAVEPATH + "/ScreenshotUtilda.png";
    public static int h = 0;
    static File file = null;

    /**
     * fragment中的截屏
     *
     * @param view      传递生成图片的view
     * @param activity 传递当前Activity
     */
    public static void saveScreenshotFromView(View view, Activity activity) {
        view.setVisibility(View.VISIBLE);
        view.setDrawingCacheEnabled(true);
        //保存在本地
        saveImageToGallery(view.getDrawingCache(), activity);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    /**
     * 获取可滑动view的 bitmap
     *
     * @param scrollView 要获取bitmap的view
     * @param activity  当前activity
     */
    public static void getScrollViewBitmap(ScrollView scrollView, Activity activity) {
        h = 0;
        Bitmap bitmap;
        // 获取scrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getMeasuredHeight();
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        scrollView.draw(new Canvas(bitmap));
        saveImageToGallery(bitmap, activity);
    }

    /**
     * @param bmp 图片
     */
    public static void saveImageToGallery(Bitmap bmp, Activity activity) {
        // 首先保存图片
        File appDir = new File(getDCIM());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Names are unique only to the millisecond, so two saves in the same millisecond use the
        // same name.
        String fileName = System.currentTimeMillis() + ".jpg";
        file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
            return;
        }

        Log.e("file", file.getPath());
        // 最后通知图库更新
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
        );
    }

    public static String getFileAdress() {
        // Returns the path of the most recent save. It is only valid after saveImageToGallery has
        // run at least once in this process and its last write succeeded (else file is null).
        return file.getPath();
    }

    public static File getImageFile() {
        return file;
    }

    /**
     * Prefers an existing lowercase "dcim" folder, then "DCIM", then tries to create "DCIM". It
     * returns "" when storage is not mounted or creation fails.
     */
    private static String getDCIM() {
        String storageState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            return "";
        }
        String dcimPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/";
        File dcimFile = new File(dcimPath);
        if (dcimFile.exists()) {
            return dcimPath;
        }
        dcimPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        dcimFile = new File(dcimPath);
        if (dcimFile.exists()) {
            return dcimPath;
        }
        if (dcimFile.mkdirs()) {
            return dcimPath;
        }
        return "";
    }

    /**
     * 普通view转bitmap
     */
    public static Bitmap getBitmapFromView(View view) {

        Bitmap returnedBitmap = null;
        try {
            //Define a bitmap with the same size as the view
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            // draw the view on the canvas
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //return the bitmap
        return returnedBitmap;

    }

    /**
     * 可滚动的view转化为bitmap
     *
     * @param scrollView
     * @return
     */
    public static Bitmap getScrollScreenShot(ScrollView scrollView) {
        Bitmap bitmap = null;
        if (scrollView != null) {
            int h = 0;
            // 前提是内部子view的高度已经确定（即实现OnGlobalLayoutListener）
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                h += scrollView.getChildAt(i).getHeight();
            }

            // 创建对应大小的bitmap
            if (h > 0) {
                bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                        Bitmap.Config.RGB_565);
                // 将scrollView中的内容画到bitmap上
                scrollView.draw(new Canvas(bitmap));
            }
        }
        return bitmap;

    }

    public static void getBitmapByItemView(Context ctx, View itemView,
                                           LinearLayout llContainer) {
    }

    public static void getBitmapByView(Context ctx, ScrollView listView) {
    }
}
