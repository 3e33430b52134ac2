/*
 * Downloads and decodes one image on a background thread, then on the main thread stores the
 * bitmap on its renderer and reports success or the error text to the placement.
 */
package com.evrovel.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the image of an ImageRenderer, then ends the placement's creative loading.
 */
public final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    public final ImageRenderer renderer;
    public String error;

    public ImageLoadTask(ImageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(ConnectionConfig.CONNECT_TIMEOUT);
            connection.setReadTimeout(ConnectionConfig.READ_TIMEOUT);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    error = "Image could not be decoded";
                }
                return bitmap;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into text, so any exception still leaves error
            // set and the load reported as failed.
            error = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        renderer.bitmap = bitmap;
        renderer.task = null;
        // A null error means the bitmap decoded; the placement drops this report if the renderer
        // is no longer its slot.
        renderer.placement.OnCreativeLoadingEnd(renderer, error);
    }
}
