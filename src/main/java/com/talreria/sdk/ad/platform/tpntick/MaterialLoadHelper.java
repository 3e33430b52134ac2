/*
 * Fetches up to two bitmaps by URL in one BitmapLoader request, keeps them in fields for the
 * getters and recycles them on request.
 */
package com.talreria.sdk.ad.platform.tpntick;

import android.graphics.Bitmap;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.BitmapLoader;

import java.util.Map;

/**
 * 素材加载助手
 */
public class MaterialLoadHelper  {

    /**
     * Written from BitmapLoader's callback and read by the getters and recycleBitmaps; either one
     * may stay null.
     */
    private Bitmap firstBitmap,secondBitmap;

    private void loadBitmaps(String firstUrl, String secondUrl, final LoadCallback mCallback){
        BitmapLoader.loadBitmapMap(APCore.getContext(), new BitmapLoader.MapCallback() {
            @Override
            public void onLoaded(Map<String,Bitmap> data) {
                // A null or empty map leaves both fields unchanged, and a null URL skips its
                // lookup.
                if(data!=null&&!data.isEmpty()){
                    if(firstUrl != null){
                        firstBitmap = data.get(firstUrl);
                    }
                    if(secondUrl!=null){
                        secondBitmap = data.get(secondUrl);
                    }
                }
                if(firstBitmap != null || secondBitmap != null){

                }else {

                }
            }
        }, firstUrl,secondUrl);

    }

    /**
     * 回收bitmap
     */
    private void recycleBitmaps(){
        // isRecycled is checked first, so a repeated call skips bitmaps that are already recycled;
        // any throwable is ignored.
        try {
            if(firstBitmap != null && !firstBitmap.isRecycled()){
                firstBitmap.recycle();
            }
            if(secondBitmap != null && !secondBitmap.isRecycled()){
                secondBitmap.recycle();
            }
        }catch (Throwable e){
        }
    }

    private Bitmap getFirstBitmap() {
        return firstBitmap;
    }
    private Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    public interface LoadCallback{
        

        void onLoaded();
    }
}
