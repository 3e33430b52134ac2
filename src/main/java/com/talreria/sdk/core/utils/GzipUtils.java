/*
 * Compresses and decompresses byte arrays in GZIP format entirely in memory. Failures are logged
 * and passed to CoreUtils.handleExceptions rather than thrown, so callers receive whatever bytes
 * were produced before the error.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.StringFog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    private static final String LOG_TAG = StringFog.decode(new byte[]{},
            new byte[]{});

    /**
     * byte 배열을 gzip으로
     *
     * @param resByte org byte array
     * @return gzip data
     */
    public static byte[] gzipCompress(byte[] resByte) {
        // A null input leaves this buffer untouched, so the result is an empty array, not null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut;

        if (resByte != null) {
            try {
                gzipOut = new GZIPOutputStream(out);
                gzipOut.write(resByte);
                // finish writes the GZIP trailer; output without it cannot be decompressed.
                gzipOut.finish();
                gzipOut.flush();
                gzipOut.close();
            } catch (IOException e) {
                LogUtils.w(LOG_TAG, e.toString());
                CoreUtils.handleExceptions(e);
            }
        }
        // After an IOException, this returns whatever partial output was written.
        return out.toByteArray();

    }

    /**
     * gzip를 byte 배열로
     *
     * @param resByte org gzip byte array
     * @return unzip data
     */
    public static byte[] gzipDecompress(byte[] resByte) {
        // A null input yields an empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        if (resByte != null) {
            ByteArrayInputStream in = new ByteArrayInputStream(resByte);
            GZIPInputStream gzipIn = null;
            try {
                gzipIn = new GZIPInputStream(in);
                byte[] buf = new byte[1024];
                int num = -1;
                // read returns -1 at the end of data; corrupt input stops the loop with an
                // exception, keeping the bytes decoded so far.
                while ((num = gzipIn.read(buf)) >= 0) {
                    out.write(buf, 0, num);
                }
            } catch (IOException e) {
                LogUtils.w(LOG_TAG, e.toString());
                CoreUtils.handleExceptions(e);
            }
            try {
                // Closing the byte-array streams has no effect on their contents, so the buffer
                // can still be read below.
                out.close();
                in.close();
                gzipIn.close();
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, e.toString());
                CoreUtils.handleExceptions(e);
            }
        }

        return out.toByteArray();

    }
}
