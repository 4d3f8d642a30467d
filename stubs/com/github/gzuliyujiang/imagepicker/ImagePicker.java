// Stand-in for AndroidPicker's image picker (com.github.gzuliyujiang.imagepicker), which no
// registry serves. It starts the system camera (request 200) or picture picker (request 203),
// crops the picture without a crop screen (centred, to the fixed aspect ratio, scaled down to fit
// the requested size), writes the crop to a JPEG in the app's cache and hands its Uri on. The
// caller's activity routes both request codes to onActivityResult.
package com.github.gzuliyujiang.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImagePicker {
    private static final int REQUEST_CAMERA = 200;
    private static final int REQUEST_GALLERY = 203;
    private static final ImagePicker INSTANCE = new ImagePicker();

    private PickCallback callback;
    private boolean crop;
    private Uri cameraOutput;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void startCamera(Activity activity, boolean crop, PickCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionDenied(new String[]{Manifest.permission.CAMERA}, "没有相机权限，无法拍照");
            return;
        }
        // The camera app writes the photo to a new media entry, which is removed after the crop.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraOutput = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraOutput)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, crop, callback, intent, REQUEST_CAMERA);
    }

    public void startGallery(Activity activity, boolean crop, PickCallback callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        start(activity, crop, callback, intent, REQUEST_GALLERY);
    }

    private void start(Activity activity, boolean crop, PickCallback callback, Intent intent, int requestCode) {
        this.crop = crop;
        this.callback = callback;
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || callback == null) {
            return;
        }
        Uri source = requestCode == REQUEST_CAMERA ? cameraOutput : (data != null ? data.getData() : null);
        try {
            if (resultCode == Activity.RESULT_OK && source != null) {
                ActivityBuilder options = new ActivityBuilder();
                if (crop) {
                    callback.cropConfig(options);
                }
                callback.onCropImage(cropToCache(activity, source, options));
            }
        } catch (IOException e) {
            Log.e("ImagePicker", "cannot crop " + source, e);
        } finally {
            if (requestCode == REQUEST_CAMERA && cameraOutput != null) {
                activity.getContentResolver().delete(cameraOutput, null, null);
                cameraOutput = null;
            }
        }
    }

    private static Uri cropToCache(Context context, Uri source, ActivityBuilder options) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, decode);
        }
        // Decode no larger than the requested size needs.
        int target = Math.max(options.requestedWidth, options.requestedHeight);
        int shorter = Math.min(decode.outWidth, decode.outHeight);
        decode.inSampleSize = 1;
        while (target > 0 && shorter / (decode.inSampleSize * 2) >= target) {
            decode.inSampleSize *= 2;
        }
        decode.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IOException("not a picture");
        }
        int rotation;
        try (InputStream in = resolver.openInputStream(source)) {
            rotation = new ExifInterface(in).getRotationDegrees();
        }
        if (rotation != 0) {
            Matrix rotate = new Matrix();
            rotate.setRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (options.fixAspectRatio && options.aspectRatioX > 0 && options.aspectRatioY > 0) {
            if ((long) width * options.aspectRatioY > (long) height * options.aspectRatioX) {
                cropWidth = Math.max(1, height * options.aspectRatioX / options.aspectRatioY);
            } else {
                cropHeight = Math.max(1, width * options.aspectRatioY / options.aspectRatioX);
            }
        }
        float scale = 1f;
        if (options.requestedWidth > 0 && options.requestedHeight > 0) {
            scale = Math.min(1f, Math.min((float) options.requestedWidth / cropWidth, (float) options.requestedHeight / cropHeight));
        }
        Matrix resize = new Matrix();
        resize.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight, resize, true);
        File file = File.createTempFile("crop_", ".jpg", context.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
