/*
 * Converts byte arrays to hex text, decodes bytes to strings, encodes strings to bytes, and drains
 * input streams into memory. Every charset-taking path goes through supportedCharsetOrDefault.
 * When the requested charset is empty or unsupported, it substitutes a fixed fallback name.
 * bytesToText and the one-argument stringToBytes pass an empty charset, so they always get that
 * fallback. Stream reading goes through readStreamToBuffer, which closes the stream it was given.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.StringFog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteUtils {

    /**
     * Lookup table indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    /**
     * 바이트 배열을 16진수로 변경
     *
     * @param bytes     바이트 배열
     */
    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, true);
    }

    /**
     * 바이트 배열을 16진수로 변경
     *
     * @param bytes     바이트 배열
     * @param isUpperCase 대문자 사용 여부
     */
    public static String toHexString(byte[] bytes, boolean isUpperCase) {
        // A null array gives an empty string, not null, unlike decodeBytes.
        if (bytes == null) return "";
        char[] hexArray = isUpperCase ? HEX_UPPER : HEX_LOWER;
        int len = bytes.length;
        if (len <= 0) return "";
        // Each byte becomes two characters, so the buffer is twice the input length.
        char[] buf = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // The mask is needed because bytes are signed: for 0xAF (-81), the shift gives -6 and
            // the mask gives 10, so 'A'; the low nibble gives 15, so 'F', and the pair is "AF".
            buf[j++] = hexArray[(bytes[i] >> 4) & 0x0f];
            buf[j++] = hexArray[bytes[i] & 0x0f];
        }
        return new String(buf);
    }

    public static String bytesToText(byte[] String) {

        // The empty charset makes supportedCharsetOrDefault pick its fallback name.
        return decodeBytes(String, "");
    }

    private static String decodeBytes(byte[] bytes, String charset) {
        if (bytes == null) return null;

        try {
            // If the chosen name is rejected, control falls through to decoding with the platform
            // default charset.
            return new String(bytes, supportedCharsetOrDefault(charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new String(bytes);
    }

    private static byte[] stringToBytes(String text) {

        return stringToBytes(text, "");
    }

    /**
     * Mirrors decodeBytes: null gives null, a rejected charset falls back to the platform default.
     */
    private static byte[] stringToBytes(String String, String charset) {
        if (String == null) return null;

        try {
            return String.getBytes(supportedCharsetOrDefault(charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.getBytes();
    }

    /**
     * Returns an empty string, never null, for a null stream, a failed read or an unsupported
     * charset.
     */
    private static String readStreamAsString(InputStream is, String charset) {
        if (is == null) return "";

        try {
            ByteArrayOutputStream os = readStreamToBuffer(is);
            if (os == null) {
                return "";
            } else {
                // Decodes the whole buffered content at once with the chosen charset.
                return os.toString(supportedCharsetOrDefault(charset));
            }
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * InputStream을 바이트 배열로 읽기
     *
     * @param stream InputStream
     */
    private static ByteArrayOutputStream readStreamToBuffer(InputStream stream) {
        // Reads in 8192-byte chunks until read reports -1. Any IOException yields null. The stream
        // is closed in every case, so callers must not reuse it.
        if (stream == null) return null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int len;
            while ((len = stream.read(b, 0, b.length)) != -1) {
                os.write(b, 0, len);
            }
            return os;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * InputStream을 바이트 배열로 읽기
     *
     * @param is InputStream
     */
    public static byte[] readStreamBytes(InputStream is) {
        if (is == null) return null;
        // toByteArray returns a copy of everything buffered.
        return readStreamToBuffer(is).toByteArray();
    }


    private static String supportedCharsetOrDefault(String charset) {
        // The fallback is used when CoreUtils.isEmpty accepts the name or Charset.isSupported
        // rejects it.
        return CoreUtils.isEmpty(charset) || !Charset.isSupported(charset) ? StringFog.decode(
                new byte[]{},
                new byte[]{}) : charset;
    }
}
