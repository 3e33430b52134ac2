/*
 * Downloads images over HTTP, decodes them into RGB_565 bitmaps and reports each result through a
 * callback. loadBitmap hands the URL to HttpRequester.get and turns its success or fail callback
 * into onSuccess or onFailure. The list and map loaders chain such calls one URL at a time: the
 * next download starts only from inside the previous one's callback, so downloads run in array
 * order and never overlap. A URL that fails is skipped, and the chain goes on to the next one.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.download.HttpCallback;
import com.talreria.sdk.core.utils.download.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapLoader {

    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    /**
     * For each loadBitmap call, the success path calls onSuccess and every failure path calls
     * onFailure; if onSuccess itself throws, the catch in the decoder catches it and onFailure is
     * called as well.
     */
    public interface ImageCallback {
        void onSuccess(Bitmap result);
        void onFailure();
    }

    /**
     * A null callback is allowed and the result is then dropped; the thread the callback runs on
     * is whichever thread HttpRequester calls back on.
     */
    public static void loadBitmap(String url, final ImageCallback callback) {
        HttpRequester.get(url, new HttpCallback() {

            @Override
            public void success(byte[] data) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha,
                    // so a 1000x1000 image takes about 2 MB instead of 4 MB.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    // decodeByteArray returns null when the bytes are not a decodable image; null
                    // data throws here and ends in the Throwable handler.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                    if (bitmap != null) {
                        deliverBitmap(bitmap);
                    } else {
                        deliverFailure();
                    }
                } catch (OutOfMemoryError e) {
                    deliverFailure();
                } catch (Throwable e) {
                    deliverFailure();
                }
            }

            @Override
            public void fail(int code, String msg) {
                deliverFailure();
            }

            // before, after and cancel do nothing, so a cancel reported here invokes neither
            // onSuccess nor onFailure.
            @Override
            public void before() {}

            @Override
            public void after() {}

            @Override
            public void cancel() {}

            private void deliverBitmap(final Bitmap bitmap) {
                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            }

            private void deliverFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            private static Bitmap decodeBitmap(byte[] data) throws Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        });
    }

    public interface CompleteCallback {
        void onComplete();
    }

    /**
     * A null or empty URL array returns at once without calling the callback.
     */
    private static void loadBitmapList(
            final Context context,
            final CompleteCallback callback,
            final String... urls) {

        final List<Bitmap> bitmaps = new ArrayList<>();

        if (urls == null || urls.length == 0) {
            return;
        }

        loadBitmapListFrom(context, urls, 0, bitmaps, callback);
    }

    /**
     * Loads urls[index] and, from that load's callback, recurses with index + 1; index must be
     * below urls.length.
     */
    private static void loadBitmapListFrom(
            final Context context,
            final String[] urls,
            final int index,
            final List<Bitmap> bitmaps,
            final CompleteCallback callback) {

        Log.i(TAG, StringFog.decode(new byte[]{},
                new byte[]{}) + urls[index]);

        loadBitmap(urls[index], new ImageCallback() {

            @Override
            public void onSuccess(Bitmap result) {
                bitmaps.add(result);
                proceed();
            }

            @Override
            public void onFailure() {
                proceed();
            }

            // With 3 URLs, indexes 0 and 1 each start the next load, and index 2 calls onComplete,
            // whether or not each load succeeded.
            private void proceed() {
                if (index + 1 < urls.length) {
                    loadBitmapListFrom(
                            context,
                            urls,
                            index + 1,
                            bitmaps,
                            callback);
                } else {
                    callback.onComplete();
                }
            }
        });
    }

    public interface MapCallback {
        void onLoaded(Map<String, Bitmap> bitmaps);
    }

    /**
     * An empty or null URL array is answered at once with an empty map, so callback must not be
     * null.
     */
    public static void loadBitmapMap(
            final Context context,
            final MapCallback callback,
            final String... urls) {

        if (urls == null || urls.length == 0) {
            callback.onLoaded(new HashMap<String, Bitmap>());
            return;
        }
        loadBitmapMapFrom(context, urls, 0, new HashMap<String, Bitmap>(), callback);
    }

    private static void loadBitmapMapFrom(
            final Context context,
            final String[] urls,
            final int index,
            final Map<String, Bitmap> bitmaps,
            final MapCallback callback) {

        Log.i(TAG, StringFog.decode(new byte[]{},
                new byte[]{}) + urls[index]);

        loadBitmap(urls[index], new ImageCallback() {

            @Override
            public void onSuccess(Bitmap result) {
                // Keyed by URL: a URL that fails is absent from the map, and a repeated URL keeps
                // the bitmap from its last successful load.
                bitmaps.put(urls[index], result);
                proceed();
            }

            @Override
            public void onFailure() {
                proceed();
            }

            private void proceed() {
                if (index + 1 < urls.length) {
                    loadBitmapMapFrom(
                            context,
                            urls,
                            index + 1,
                            bitmaps,
                            callback);
                } else {
                    // The same map instance is passed down the whole chain and delivered once,
                    // after the last URL.
                    callback.onLoaded(bitmaps);
                }
            }
        });
    }
}
