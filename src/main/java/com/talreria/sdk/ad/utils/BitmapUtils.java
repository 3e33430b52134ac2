/*
 * Scales a bitmap so that it covers a target size, then crops the centered overflow. scaleAndCrop
 * picks the larger of the two scale ratios so both sides reach at least the target, then passes
 * the scaled bitmap to cropBitmap, which clamps the crop rectangle to the bitmap's bounds.
 * Out-of-memory errors are logged and rethrown as RuntimeException.
 */
package com.talreria.sdk.ad.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

public class BitmapUtils {

    private static final String logTag = StringFog.decode(
        new byte[]{}, new byte[]{}
    );

    public static Bitmap scaleAndCrop(Bitmap srcBmp, int dstWidth, int dstHeight) throws Exception {

        // An ARGB_8888 input is copied to RGB_565 and the original is recycled, so the caller's
        // bitmap becomes unusable and any alpha is dropped.
        if (srcBmp.getConfig() == Bitmap.Config.ARGB_8888) {
            Bitmap newBitmap = srcBmp.copy(Bitmap.Config.RGB_565, true );
            srcBmp.recycle();
            srcBmp = newBitmap;
        }
        final int srcWidth = srcBmp.getWidth();
        final int srcHeight = srcBmp.getHeight();

        Matrix m = new Matrix();
        // Example: a 400x200 source with a 100x100 target gives ratios 0.25 and 0.5. The max, 0.5,
        // yields 200x100, offsetX is 50, the height does not exceed 100, so the crop starts at
        // x=50, y=0.
        final float cropScale = Math.max( (float)dstWidth / srcWidth, (float)dstHeight / srcHeight );
        m.postScale( cropScale, cropScale );

        try {
            Bitmap convertedBmp = Bitmap.createBitmap(srcBmp,
                0, 0, srcWidth, srcHeight, m, true);

            int widthDiff = convertedBmp.getWidth();
            int heightDiff = convertedBmp.getHeight();
            int x = 0, y = 0;
            int offsetX = widthDiff > dstWidth ? (widthDiff - dstWidth)/2 : 0;

            // When both sides overflow, for instance by rounding, only the vertical offset is
            // applied and x stays 0.
            if( heightDiff > dstHeight ) {
                y = (heightDiff - dstHeight)/2;
            } else {
                // the horizontal offset is only used when no vertical crop is needed
                x = offsetX;
            }

            return cropBitmap(convertedBmp, x, y, dstWidth, dstHeight);
        } catch (OutOfMemoryError e) {
            LogUtils.e(logTag,
                StringFog.decode(new byte[]{}, new byte[]{}), e);
            throw new RuntimeException(
                StringFog.decode(new byte[]{}, new byte[]{})
            );
        }
    }


    private static Bitmap cropBitmap(Bitmap srcBmp, int x, int y, int width, int height) throws Exception {

        // account for out of bounds!
        if( x + width > srcBmp.getWidth() ) {
            width = srcBmp.getWidth() - x;
        }
        if( y + height > srcBmp.getHeight() ) {
            height = srcBmp.getHeight() - y;
        }

        try {
            Bitmap b = Bitmap.createBitmap(srcBmp, x, y, width, height );

            return b;
        } catch (OutOfMemoryError e) {
            LogUtils.e(logTag, "", e);
            throw new RuntimeException(
                StringFog.decode(new byte[]{}, new byte[]{})
            );
        }
    }
}
