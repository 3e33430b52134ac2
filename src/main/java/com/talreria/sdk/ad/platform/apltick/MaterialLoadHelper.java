/*
 * Fetches up to two bitmaps by URL through BitmapLoader and passes them to a callback. The bitmaps
 * are kept in fields so that recycleBitmaps can free them later. The fields are package-visible
 * and keep their values across loads.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.graphics.Bitmap;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.BitmapLoader;

import java.util.Map;

public class MaterialLoadHelper {

    Bitmap primaryBitmap;
    Bitmap secondaryBitmap;

    public final void loadMaterials(final String primaryUrl, final String secondaryUrl, final BitmapsCallback callback) {
        BitmapLoader.loadBitmapMap(APCore.getContext(), new BitmapLoader.MapCallback() {
            @Override
            public void onLoaded(Map<String, Bitmap> bitmaps) {
                // When the result map is null or empty, the fields keep their earlier values, so
                // the callback may receive bitmaps from a previous load, or nulls.
                if (bitmaps != null && !bitmaps.isEmpty()) {
                    if (primaryUrl != null) {
                        primaryBitmap = bitmaps.get(primaryUrl);
                    }
                    if (secondaryUrl != null) {
                        secondaryBitmap = bitmaps.get(secondaryUrl);
                    }
                }
                // The callback runs even when nothing loaded; a URL absent from the map gives null
                // for that slot.
                callback.onBitmapsLoaded(getPrimaryBitmap(), getSecondaryBitmap());
            }
        }, primaryUrl, secondaryUrl);
    }

    public final void recycleBitmaps() {
        try {
            // The isRecycled checks avoid recycling a bitmap twice; a null field is skipped.
            if (primaryBitmap != null && !primaryBitmap.isRecycled()) {
                primaryBitmap.recycle();
            }
            if (secondaryBitmap != null && !secondaryBitmap.isRecycled()) {
                secondaryBitmap.recycle();
            }
        } catch (Throwable ignored) {
        }
    }

    public interface BitmapsCallback{
        void onBitmapsLoaded(Bitmap primaryBitmap, Bitmap secondaryBitmap);
    }

    private Bitmap getPrimaryBitmap() {
        return primaryBitmap;
    }

    private Bitmap getSecondaryBitmap() {
        return secondaryBitmap;
    }

}
