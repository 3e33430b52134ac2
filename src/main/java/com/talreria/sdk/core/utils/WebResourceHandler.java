/*
 * Intercepts web view requests whose URL starts with the base URL, maps the URL path to a file via
 * APResourceManager.resolvePath and FileUtils.toFile, and serves that file with a MIME type taken
 * from its extension. Returning null lets the web view load the request normally.
 */
package com.talreria.sdk.core.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.talreria.sdk.core.utils.resource.APResourceManager;

import java.io.File;
import java.io.FileInputStream;

/** Serves a page's files under the base URL from the unpacked SDK resources when they are there. */
public class WebResourceHandler {

    public static WebResourceResponse shouldInterceptRequest(WebResourceRequest request, String baseUrl) {
        String url = request == null ? null : request.getUrl().toString();
        // The match is a plain text prefix test on the full URL.
        if (CoreUtils.isEmpty(baseUrl) || url == null || !url.startsWith(baseUrl)) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        File file = FileUtils.toFile(APResourceManager.getInstance().resolvePath(path));
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // The MIME type is null when the extension is unknown, and the charset is always given
            // as UTF-8.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }
}
