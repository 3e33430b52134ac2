/*
 * Writes ZIP archives from files, folders or path strings, and extracts or lists archive entries.
 * Path-string methods convert through FileUtils.toFile and delegate to File-based ones, and every
 * writer goes through addToZip, which walks folders recursively. unzip rewrites and screens each
 * entry name, then hands it to extractEntry. extractEntry uses isWithinDirectory to skip any entry
 * that would land outside the target directory. The listing methods return entry names or comments
 * in archive order. unzip is the only public method.
 */
package com.talreria.sdk.core.utils;

import android.util.Log;

import com.talreria.sdk.StringFog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Chunk size shared by every copy loop.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Blocks instantiation, including through reflection.
     */
    private ZipUtils() {
        throw new UnsupportedOperationException(StringFog.decode(
                new byte[]{}, new byte[]{}));
    }


    /**
     * 파일 목록을 ZIP 파일로 압축
     */
    private static boolean zipPaths(Collection<String> paths, String zipPath) throws IOException {


        return writeZipPaths(paths, zipPath);
    }


    private static boolean writeZipPaths(Collection<String> resByteArraynames, String saveZipPath) throws IOException {
        // A null collection or path returns false without creating any file.
        if (resByteArraynames == null || saveZipPath == null) return false;

        ZipOutputStream resZipOutputStream = null;
        try {
            // FileOutputStream truncates an existing archive at this path.
            resZipOutputStream = new ZipOutputStream(new FileOutputStream(saveZipPath));
            for (String resByteArrayname : resByteArraynames) {
                File resFile = FileUtils.toFile(resByteArrayname);
                // Stops at the first item that fails. The finally block still finishes and closes
                // the stream, so a partial archive stays on disk.
                if (!addToZip(resFile, "", resZipOutputStream, null)) return false;
            }
            return true;
        } finally {
            if (resZipOutputStream != null) {
                // finish writes the ZIP central directory before the stream is closed.
                resZipOutputStream.finish();
                resZipOutputStream.close();
            }
        }
    }


    /**
     * ZIP 파일로 압축
     */
    private static boolean zipFiles(Collection<File> files, File zipFile) throws IOException {

        return writeZipFiles(files, zipFile);
    }

    private static boolean writeZipFiles(Collection<File> resInnerBytes, File saveZipInnerFile) throws IOException {
        if (resInnerBytes != null && saveZipInnerFile != null) {
            ZipOutputStream resOutputStream = null;
            try {
                resOutputStream = new ZipOutputStream(new FileOutputStream(saveZipInnerFile));
                Iterator<File> resByteInputStream = resInnerBytes.iterator();
                File file;

                // The loop returns true once the iterator is exhausted, so an empty collection
                // gives an archive with no entries. It exits to false at the first item addToZip
                // rejects.
                do {
                    if (!resByteInputStream.hasNext()) {
                        return true;
                    }

                    file = resByteInputStream.next();
                } while (addToZip(file, "", resOutputStream, null));

                return false;
            } finally {
                if (resOutputStream != null) {
                    resOutputStream.finish();
                    resOutputStream.close();
                }

            }
        } else {
            return false;
        }
    }

    /**
     * 파일 또는 폴더를 ZIP 파일로 압축
     */
    private static boolean zipPath(String srcPath, String zipPath) throws IOException {

        // Both paths are converted with FileUtils.toFile; a null result makes zipFileWithComment
        // return false.
        return zipFile(FileUtils.toFile(srcPath), FileUtils.toFile(zipPath));
    }


    private static boolean zipPathWithComment(String srcPath, String zipPath, String comment)
            throws IOException {

        return zipFileWithComment(FileUtils.toFile(srcPath),
                FileUtils.toFile(zipPath), comment);
    }


    private static boolean zipFile(File srcFile, File zipFile) throws IOException {

        // A null comment writes entries without comments.
        return zipFileWithComment(srcFile, zipFile, null);
    }

    /**
     * 파일 또는 폴더를 ZIP 파일로 압축.
     * <p>
     * 각 항목에 주석을 추가
     */
    private static boolean zipFileWithComment(File resInnerByte, File saveZipInnerByte, String comment)
            throws IOException {
        if (resInnerByte == null || saveZipInnerByte == null) return false;

        ZipOutputStream resZipByte = null;
        try {
            resZipByte = new ZipOutputStream(new FileOutputStream(saveZipInnerByte));

            // The empty prefix makes the top-level entry use the source's own name.
            return addToZip(resInnerByte, "", resZipByte, comment);
        } finally {
            // close also finishes the archive, writing its central directory.
            if (resZipByte != null) resZipByte.close();
        }
    }

    /**
     * 파일을 ZIP 파일 내부에 추가
     */
    private static boolean addToZip(File resFile, String zipFilePath, ZipOutputStream outputStream, String comment)
            throws IOException {
        // At top level the entry path is just the name. Deeper, it is the parent path,
        // File.separator and the name, so folder "docs" holding "a.txt" yields "docs" and then
        // "docs/a.txt" where the separator is "/".
        String addPath = zipFilePath + (CoreUtils.isEmpty(zipFilePath) ? ""
                : File.separator) + resFile.getName();
        if (resFile.isDirectory()) {
            File[] files = resFile.listFiles();
            // listFiles can return null; null is treated the same as an empty folder.
            if (files != null && files.length > 0) { // 폴더에 파일이 있는 경우
                for (File file : files) {
                    // Recursion carries the same stream and comment; a false from any child is
                    // passed straight up.
                    if (!addToZip(file, addPath, outputStream, comment)) {
                        return false;
                    }
                }
            } else { // 빈 폴더인 경우
                // The trailing "/" marks the entry as a directory, so an empty folder survives in
                // the archive.
                ZipEntry entry = new ZipEntry(addPath + "/");
                entry.setComment(comment);
                outputStream.putNextEntry(entry);
                outputStream.closeEntry();
            }
        } else {
            BufferedInputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(resFile));

                ZipEntry entry = new ZipEntry(addPath);
                entry.setComment(comment);
                // putNextEntry must come before the file data, and closeEntry after it, or the
                // entry is not framed correctly.
                outputStream.putNextEntry(entry);

                // Write file to ZIP
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytes;
                while ((bytes = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    outputStream.write(buffer, 0, bytes);
                }
                outputStream.closeEntry();
            } finally {
                // Only the input file is closed here; the ZIP stream stays owned by the caller.
                if (inputStream != null) inputStream.close();
            }
        }
        return true;
    }

    /**
     * ZIP 파일 압축해제
     */
    @SuppressWarnings("unused")
    private static List<File> unzipFile(File zipFile, File targetDir)
            throws IOException {
        // Thin wrapper over unzip.
        return unzip(zipFile, targetDir);
    }

    /**
     * ZIP 파일 압축해제
     */
    @SuppressWarnings("unused")
    private static List<File> unzipPath(String zipFilePath, String targetDirPath)
            throws IOException {
        return unzip(FileUtils.toFile(zipFilePath),
                FileUtils.toFile(targetDirPath));
    }

    /**
     * ZIP 파일 압축해제
     */
    public static List<File> unzip(File zipFile, File targetDir)
            throws IOException {
        // Null arguments give null, not an empty list.
        if (zipFile == null || targetDir == null) {
            return null;
        }
        List<File> retList = new ArrayList<>();
        // The archive is opened before the try, so an open failure throws directly; once open, it
        // is closed in the finally block.
        ZipFile zip = new ZipFile(zipFile);
        Enumeration<?> em = zip.entries();
        try {
            if (CoreUtils.isEmpty(null)) {
                // Each entry name has one substring replaced by another. Names that still contain
                // a screened substring are logged and skipped, and all other names are extracted.
                while (em.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) em.nextElement();
                    String name = zipEntry.getName()
                            .replace(StringFog.decode(new byte[]{}, new byte[]{}),
                                    StringFog.decode(new byte[]{}, new byte[]{}));
                    if (name.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        Log.e(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(
                                new byte[]{},
                                new byte[]{}) + name + StringFog.decode(new byte[]{}, new byte[]{}));
                    } else {

                        // When extractEntry reports failure, the files gathered so far are
                        // returned and the remaining entries are left unextracted.
                        if (!extractEntry(targetDir, retList, zip,
                                zipEntry, name)) return retList;
                    }
                }
            } else {
                while (em.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) em.nextElement();
                    String name = zipEntry.getName()
                            .replace(StringFog.decode(new byte[]{}, new byte[]{}),
                                    StringFog.decode(new byte[]{}, new byte[]{}));
                    if (name.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        Log.e(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(
                                new byte[]{},
                                new byte[]{}) + name + StringFog.decode(new byte[]{}, new byte[]{}));
                    } else {
                        if (name.contains(null)) {
                            if (!extractEntry(targetDir, retList, zip,
                                    zipEntry, name)) return retList;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Exceptions propagate to the caller after the finally block closes the archive.
            throw exception;
        } finally {
            zip.close();
        }
        return retList;
    }

    /**
     * Returns true to continue extraction and false to stop it. An entry outside the destination
     * is skipped but still returns true. A file is added to retList before it is written, so the
     * list includes a file whose write then throws.
     */
    private static boolean extractEntry(final File destination, final List<File> retList, final ZipFile zip,
                                        final ZipEntry zipEntry, final String name)
            throws IOException {
        File file = new File(destination, name);
        // Example: name "../x" under /data/out canonicalizes to /data/x, which lacks the prefix
        // "/data/out/", so the entry is skipped.
        if (!isWithinDirectory(destination, file)) {
            return true;
        }
        retList.add(file);
        if (zipEntry.isDirectory()) {
            // For directory entries, the result of FileUtils.createDirectories becomes the
            // continue-or-stop answer.
            return FileUtils.createDirectories(file);
        } else {
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            // If the file cannot be created, the whole extraction stops.
            if (!FileUtils.createFile(file)) return false;
            try {
                bis = new BufferedInputStream(zip.getInputStream(zipEntry));
                // FileOutputStream overwrites any existing file with the entry's contents.
                bos = new BufferedOutputStream(new FileOutputStream(file));
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } finally {
                if (bis != null) bis.close();
                // Closing the buffered output stream flushes its last partial chunk to disk.
                if (bos != null) bos.close();
            }
        }
        return true;
    }

    private static boolean isWithinDirectory(final File directory, final File file) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links before the comparison.
        String dirPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(dirPath)) return true;
        // Appending the separator keeps a sibling such as "/data/outer" from matching the prefix
        // of "/data/out".
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * 항목 이름 목록 반환
     */
    @SuppressWarnings("unused")
    private static List<String> listEntryNames(String zipFilePath)
            throws Exception {
        // A path that FileUtils.toFile cannot turn into a file gives null.
        File file = FileUtils.toFile(zipFilePath);
        if (file == null) return null;
        List<String> files = new ArrayList<>();
        ZipFile zip = new ZipFile(file);
        Enumeration<?> em = zip.entries();
        while (em.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) em.nextElement();
            // Names are rewritten the same way unzip rewrites them.
            String name = zipEntry.getName()
                    .replace(StringFog.decode(new byte[]{}, new byte[]{}),
                            StringFog.decode(new byte[]{}, new byte[]{}));
            // Unlike unzip, screened names are logged but still listed, since both branches add
            // the name.
            if (name.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                Log.e(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(
                        new byte[]{},
                        new byte[]{}) + name + StringFog.decode(new byte[]{}, new byte[]{}));
                files.add(name);
            } else {
                files.add(name);
            }
        }
        // The archive is closed only after the loop completes normally.
        zip.close();
        return files;
    }

    /**
     * 항목 이름 목록 반환
     */
    @SuppressWarnings("unused")
    private static List<String> listEntryNames(File zipFile) throws Exception {
        // A null file gives null rather than an empty list.
        if (zipFile == null) return null;
        List<String> files = new ArrayList<>();
        ZipFile zip = new ZipFile(zipFile);
        Enumeration<?> em = zip.entries();

        while (em.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) em.nextElement();
            String name = zipEntry.getName()
                    .replace(StringFog.decode(new byte[]{}, new byte[]{}),
                            StringFog.decode(new byte[]{}, new byte[]{}));
            if (name.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                Log.e(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(
                        new byte[]{},
                        new byte[]{}) + name + StringFog.decode(new byte[]{}, new byte[]{}));
                files.add(name);
            } else {
                files.add(name);
            }
        }
        zip.close();
        return files;
    }

    /**
     * 항목 주석 목록 반환
     */
    @SuppressWarnings("unused")
    private static List<String> listEntryComments(String zipFilePath)
            throws Exception {
        // An unusable path gives null.
        File file = FileUtils.toFile(zipFilePath);
        if (file == null) return null;
        List<String> comments = new ArrayList<>();
        ZipFile zip = new ZipFile(file);
        Enumeration<?> em = zip.entries();
        while (em.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) em.nextElement();
            // getComment returns null for an entry without a comment, so the list can hold nulls
            // while keeping archive order.
            comments.add(zipEntry.getComment());
        }
        zip.close();
        return comments;
    }

    /**
     * 항목 주석 목록 반환
     */
    @SuppressWarnings("unused")
    private static List<String> listEntryComments(File zipFile) throws Exception {
        if (zipFile == null) return null;
        List<String> comments = new ArrayList<>();
        // The archive is opened here and closed only after every entry's comment has been
        // collected.
        ZipFile zip = new ZipFile(zipFile);
        Enumeration<?> em = zip.entries();

        while (em.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) em.nextElement();

            comments.add(zipEntry.getComment());
        }
        zip.close();
        return comments;
    }

    /**
     * ZIP 파일 압축해제
     */
    @SuppressWarnings("unused")
    private static List<File> unzipPathToDir(String zipFilePath, String targetDirPath)
            throws IOException {
        // Same conversion and delegation as unzipPath.
        return unzip(FileUtils.toFile(zipFilePath),
                FileUtils.toFile(targetDirPath));
    }
}
