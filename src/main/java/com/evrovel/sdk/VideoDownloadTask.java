/*
 * Downloads a video creative into the app's video directory and reports the outcome through
 * OnCreativeLoadingEnd, with a null error on success or the exception message on failure. The file
 * name is a hash of the placement id joined with the url, so a file already present is reused
 * without a download. New data goes to a ".tmp" file, which is renamed into place before the name
 * is marked cached.
 */
package com.evrovel.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class VideoDownloadTask implements Runnable {
    public final VideoRenderer renderer;
    public final Context context;
    public final Placement placement;

    public VideoDownloadTask(VideoRenderer renderer, Context context, Placement placement)
    {
        this.renderer = renderer;
        this.context = context;
        this.placement = placement;
    }

    @Override
    public void run()
    {
        try
        {
            String directory = renderer.getVideoDirectory(context);
            File fileDir = new File(directory);
            if (!fileDir.exists())
            {
                fileDir.mkdir();
            }

            // hashCode may be negative, which gives names such as "-1234".
            String fileName = String.valueOf((placement._id + renderer.url).hashCode());
            renderer.videoFileName = fileName;
            renderer.videoPath = directory + "/" + fileName;

            File videoFile = new File(renderer.videoPath);
            if (videoFile.exists()) {
                placement.OnCreativeLoadingEnd(renderer, null);
                return;
            }

            URL url = new URL(renderer.url);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setConnectTimeout(ConnectionConfig.connectTimeout);
            urlConnection.setReadTimeout(ConnectionConfig.readTimeout);

            // Checked before any data is fetched, so a download cancelled by interruption ends
            // here without reporting.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            // Because data goes to a temporary file, a partial download never appears under the
            // final name, where it would be taken for a finished file.
            File tempFile = new File(renderer.videoPath + ".tmp");
            try (InputStream inputStream = urlConnection.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(tempFile))
            {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1)
                {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            finally
            {
                urlConnection.disconnect();
            }
            // renameTo signals failure by returning false, so the failure is turned into an
            // exception for the catch below.
            if (!tempFile.renameTo(videoFile))
            {
                throw new IOException("Could not move downloaded video into place");
            }

            placement._publisher.setFileCached(renderer.videoFileName, true);
            placement.OnCreativeLoadingEnd(renderer, null);
        }
        catch (Exception e)
        {
            String msg = e.getMessage();
            placement.OnCreativeLoadingEnd(renderer, msg);
        }
    }
}
