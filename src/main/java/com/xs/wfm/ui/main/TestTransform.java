/*
 * A Glide bitmap transformation that shrinks images wider than three quarters of the screen width
 * down to that width, keeping the aspect ratio. Narrower images are returned unchanged, and the
 * requested output size is not used.
 */
package com.xs.wfm.ui.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.xs.wfm.base.App;
import com.xs.wfm.util.ScreenUtil;

import java.security.MessageDigest;

public class TestTransform extends BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform,
                               int outWidth,
                               int outHeight) {
        // 宽度超过屏幕宽度的3/4时按比例缩小
        if (toTransform.getWidth() > ScreenUtil.getScreenWidth(App.instance)*3 / 4) {
            // For example, on a screen 1080px wide the limit is 810, so a 1620x900 image becomes
            // 810x450. Integer math truncates both sides.
            int targetWidth = ScreenUtil.getScreenWidth(App.instance)*3 / 4;
            int targetHeight = toTransform.getHeight() * targetWidth / toTransform.getWidth();

            Bitmap.Config safeConfig = getSafeConfig(toTransform);

            // A pooled bitmap of the target size and config is reused when one is available;
            // otherwise a new one is created.
            Bitmap result = pool.get(targetWidth, targetHeight, safeConfig);
            if (result == null) {
                result = Bitmap.createBitmap(targetWidth, targetHeight, safeConfig);
            }

            // Keeps the source's alpha flag on the result so transparency survives.
            TransformationUtils.setAlpha(toTransform, result);

            Canvas canvas = new Canvas(result);
            Matrix matrix = new Matrix();
            // Both axes use the width ratio, so the drawn height matches targetHeight except for
            // rounding.
            matrix.setScale(targetWidth*1f / toTransform.getWidth(), targetWidth*1f / toTransform.getWidth());

            canvas.drawBitmap(toTransform, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            return result;
        }

        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    /**
     * Falls back to ARGB_8888 when the bitmap reports no config.
     */
    private static Bitmap.Config getSafeConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }
}
