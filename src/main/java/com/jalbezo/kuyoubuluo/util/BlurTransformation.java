/*
 * Glide calls transform with the loaded bitmap and caches the result, telling cached blurs apart
 * by radius and sampling through equals, hashCode and updateDiskCacheKey. transform copies the
 * scaled-down pixels into one int array. blur then rewrites that array in place, one row or column
 * at a time, averaging each ARGB channel separately. The result keeps the reduced size, not
 * outWidth by outHeight.
 */
package com.jalbezo.kuyoubuluo.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide blur: scales the picture down by sampling, then runs a box blur of radius across and
 * down (twice, which comes close to a gaussian).
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.jalbezo.kuyoubuluo.util.BlurTransformation";
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        // A sampling below 1 becomes 1, so the division in transform never divides by zero or
        // enlarges the picture.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For example, a 1080x720 picture with sampling 4 becomes 270x180; Math.max keeps a tiny
        // picture at least 1 pixel wide and high.
        int w = Math.max(1, toTransform.getWidth() / sampling);
        int h = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blur(px, w, h, 1, w);   // along each row
            blur(px, h, w, w, 1);   // along each column
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Box blur of `lines` lines of `len` pixels; step moves along a line, lineStep to the next. */
    private void blur(int[] px, int len, int lines, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            // The line is copied first because results are written straight back into px, and
            // later windows must still average the unblurred values.
            for (int i = 0; i < len; i++) line[i] = px[base + i * step];
            for (int i = 0; i < len; i++) {
                // The window is clipped at the ends: with radius 2, pixel 0 averages pixels 0 to
                // 2, so n is 3, not 5.
                int from = Math.max(0, i - radius), to = Math.min(len - 1, i + radius);
                long a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int c = line[j];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                int n = to - from + 1;
                px[base + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: radius 25 and sampling 3 add 25030 to the ID's hash.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }
}
