/*
 * Reads one frame from a local video file with MediaMetadataRetriever.
 */
package com.talreria.sdk.ad.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 从本地视频文件取第一帧
 */
public class VideoFrameUtils {

    public static Bitmap extractFrame(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime returns null when no frame can be taken, and errors from
            // setDataSource reach the caller.
            return retriever.getFrameAtTime();
        } finally {
            // Runs even when setDataSource throws, so the retriever is always released.
            retriever.release();
        }
    }
}
