/*
 * Copies a stream or byte array into a file, creating the file and its folders first, and closes
 * both streams whatever happens.
 */
package com.talreria.sdk.core.utils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    /** Writes the stream to the file (closing the stream); false when that fails. */
    public static boolean writeStreamToFile(String path, InputStream in) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (!FileUtils.createFile(file)) {
                return false;
            }
            // An existing file is overwritten from the start, since FileOutputStream without
            // append truncates it.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            // A null stream or any read or write error ends here, and a partly written file is
            // left in place.
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean saveBytes(String path, byte[] data) {
        // Null data returns false before any file is created.
        return data != null && writeStreamToFile(path, new ByteArrayInputStream(data));
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
