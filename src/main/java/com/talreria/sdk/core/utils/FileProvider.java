/*
 * A content provider that serves files from the app's external files folder for reading only.
 * fileOf maps a URI path onto that folder and refuses anything outside it. openFile and query
 * build on that path, getType works from the URI alone, and every write operation throws.
 */
package com.talreria.sdk.core.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Shares the app's external files read-only: content://authority/path-under-the-external-files-folder. */
public class FileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        // Null when external storage isn't available, in which case every lookup fails.
        File root = getContext().getExternalFilesDir(null);
        String path = uri.getPath();
        if (root == null || path == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        File file = new File(root, path);
        try {
            // The canonical form resolves ".." and symbolic links before the check, so a path of
            // "/../x" ends outside the root and is refused. Adding the separator to the prefix
            // also rejects a sibling such as "files2" and the root folder itself.
            File canonical = file.getCanonicalFile();
            if (!canonical.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            return canonical;
        } catch (IOException e) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored; files always open read-only.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort are ignored. The single row holds the file name and size
        // in bytes, or null comes back when fileOf refuses the URI.
        try {
            File file = fileOf(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Unknown or missing extensions fall back to the generic binary type.
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
