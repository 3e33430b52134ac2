/*
 * File helpers: building a File from a path, creating folders and files, and computing an MD5
 * checksum. The checksum is read in 8 KB chunks, so large files need not fit in memory.
 */
package com.talreria.sdk.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {

    public static File toFile(String path) {
        return CoreUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean exists(String path) {
        File file = toFile(path);
        return file != null && file.exists();
    }

    public static boolean createDirectories(File dir) {
        // True when the folder is there or was made. False when a plain file has that name or dir
        // is null.
        return dir != null && (dir.isDirectory() || (!dir.exists() && dir.mkdirs()));
    }

    /** Creates the file (and its parent folders) unless it is there already. */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing directory at the path yields false.
            return file.isFile();
        }
        try {
            // A bare name such as "a.txt" has no parent, so createDirectories(null) fails and no
            // file is made.
            return createDirectories(file.getParentFile()) && file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }

    /** The MD5 checksum of the file in hex; null when it can't be read. */
    public static String getFileChecksum(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return ByteUtils.toHexString(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }
}
