/*
 * A Glide bitmap transformation that scales an image evenly to fit inside the requested size,
 * keeping its aspect ratio. When the pool has a bitmap of the right shape, it is reused for the
 * result. The input is returned unchanged when either the requested size or the fitted size equals
 * the input size.
 */
package com.xs.wfm.ui.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class FitCenterTransformation extends BitmapTransformation {

    private static final String TAG = "FitCenterTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform,
                               int outWidth,
                               int outHeight) {

        // An exact size match skips allocating and drawing.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "requested target size matches input, returning input");
            }
            return toTransform;
        }

        // The smaller of the two ratios makes the whole image fit. For example, 400x200 into
        // 200x200 gives min(0.5, 1.0) = 0.5 and a 200x100 result.
        float minPct = Math.min((float)outWidth / toTransform.getWidth(),
                (float)outHeight / toTransform.getHeight());
        // The casts truncate, so each side can come out up to a pixel smaller than the exact
        // scaled size.
        int targetWidth = (int)(toTransform.getWidth() * minPct);
        int targetHeight = (int)(toTransform.getHeight() * minPct);

        if (toTransform.getWidth() == targetWidth && toTransform.getHeight() == targetHeight) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "adjusted target size matches input, returning input");
            }
            return toTransform;
        }

        // Pooled bitmaps are matched by size and config. When the pool has none of that shape, a
        // new bitmap is created.
        Bitmap.Config safeConfig = getSafeConfig(toTransform);
        Bitmap toReuse = pool.get(targetWidth, targetHeight, safeConfig);
        if (toReuse == null) {
            toReuse = Bitmap.createBitmap(targetWidth, targetHeight, safeConfig);
        }

        // Copies the source's alpha flag onto the output so transparency is kept.
        TransformationUtils.setAlpha(toTransform, toReuse);

        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "request: " + outWidth + "x" + outHeight);
            Log.v(TAG, "toFit:   " + toTransform.getWidth() + "x" + toTransform.getHeight());
            Log.v(TAG, "toReuse: " + toReuse.getWidth() + "x" + toReuse.getHeight());
            Log.v(TAG, "minPct:   " + minPct);
        }

        final Canvas canvas = new Canvas(toReuse);
        Matrix m = new Matrix();
        m.setScale(minPct, minPct);
        // Filtering smooths the scaled pixels, and dithering reduces banding.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(toTransform, m, paint);

        return toReuse;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    /**
     * Some bitmaps report a null config. ARGB_8888 is used in that case so the pool and
     * createBitmap always receive a valid config.
     */
    private static Bitmap.Config getSafeConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }
}
