/*
 * Thin static wrappers over Glide.with(context).load(...).into(view). One of them adds
 * CircleBorder, a transformation that crops the image to a circle with Glide's circleCrop and then
 * strokes a ring of given width and colour just inside the edge. equals, hashCode and
 * updateDiskCacheKey each depend on width and colour, so Glide's memory and disk caches keep a
 * separate result for each pair.
 */
package com.obrimex.jg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Loads images into ImageViews through Glide. */
public class GlideUtils {

    public static void loadImage(Context context, Drawable drawable, ImageView imageView) {
        Glide.with(context).load(drawable).into(imageView);
    }

    /** url is a web address or a local file path. */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** The image cut to a circle, with a ring of borderWidth px in borderColor round it. */
    public static void loadCircleWithBorderImage(Context context, String url, ImageView imageView, int borderWidth, int borderColor) {
        Glide.with(context).load(url).transform(new CircleBorder(borderWidth, borderColor)).into(imageView);
    }

    private static class CircleBorder extends BitmapTransformation {
        private final int mWidth;
        private final int mColor;

        CircleBorder(int width, int color) {
            mWidth = width;
            mColor = color;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The ring is drawn onto the bitmap that circleCrop returns, not onto a new one.
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mWidth);
            paint.setColor(mColor);
            // A stroke straddles its path, so the radius is pulled in by half the width to keep
            // the ring inside the image. For example, a 200 px bitmap with width 10 gets radius
            // 100 - 5 = 95, which gives a ring from 90 to 100.
            float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - mWidth / 2f, paint);
            return circle;
        }

        @Override
        public boolean equals(Object o) {
            // Two transformations with equal width and colour count as the same, which lets Glide
            // reuse a cached result.
            return o instanceof CircleBorder && ((CircleBorder) o).mWidth == mWidth && ((CircleBorder) o).mColor == mColor;
        }

        @Override
        public int hashCode() {
            return 31 * mWidth + mColor;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key bytes join the class name with width and colour, so changing either one
            // gives a different disk cache entry.
            messageDigest.update(("GlideUtils.CircleBorder" + mWidth + "/" + mColor).getBytes(Charset.forName("UTF-8")));
        }
    }
}
