/*
 * Reads and copies files bundled in the app's assets. copyAssetTree walks an asset path
 * recursively and passes each leaf's stream to AssetCopier.writeStreamToFile. readAssetText loads
 * one asset's bytes through ByteUtils.readStreamBytes and turns them into a String. The private
 * helpers each resolve a resource name to its id in the app's own package through
 * Resources.getIdentifier, using a type string from StringFog.a. No state is kept between calls.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;

import com.talreria.sdk.StringFog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class AssetUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * Throwing here blocks instantiation even through reflection, so the class is used only
     * through its static methods.
     */
    private AssetUtils() {
        throw new UnsupportedOperationException(StringFog.a(new byte[]{}, new byte[]{}));
    }

    /**
     * getIdentifier returns 0 when the package has no resource of that name and type, so callers
     * must treat 0 as not found; the helpers below repeat this exact call.
     */
    private static int findResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    private static int lookupResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    private static int resolveResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    private static int getResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    private static int fetchResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    private static int queryResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    private static int obtainResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    private static int locateResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    private static int readResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    private static int findResource(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    // Copies an asset file or directory tree recursively to the destination path
    private static boolean copyAssetTree(Context context, String srcRelativePath, String destinationPath) {
        // Starts true and is ANDed with each result, so one failed leaf makes the whole call
        // return false while the remaining siblings are still copied.
        boolean isAllCopied = true;
        try {
            String[] children = context.getAssets().list(srcRelativePath);
            // A null or empty listing is taken to mean the path is a file rather than a directory,
            // so it is opened and streamed to destinationPath.
            if (children == null || children.length <= 0) {
                isAllCopied &= AssetCopier.writeStreamToFile(destinationPath, context.getAssets().open(srcRelativePath));
            } else {
                for (String fileName : children) {
                    // Appends each child name to both paths with the same separator string, so the
                    // destination mirrors the layout of the asset tree.
                    isAllCopied &= copyAssetTree(context, srcRelativePath + StringFog.a(new byte[]{}, new byte[]{}) + fileName, destinationPath + StringFog.a(new byte[]{}, new byte[]{}) + fileName);
                }
            }
        } catch (IOException e) {
            // An IOException from listing or opening marks this subtree as failed instead of
            // propagating.
            isAllCopied = false;
            e.printStackTrace();
        }
        return isAllCopied;
    }

    private static String loadAssetText(Context context, String assetName) {
        return readAssetText(context, assetName);
    }

    public static String readAssetText(Context context, String assetName) {
        String result;
        try {
            // Reads the whole asset into memory; a null buffer yields an empty string instead of
            // null.
            byte[] buffer = ByteUtils.readStreamBytes(context.getAssets().open(assetName));

            if (buffer == null) {
                return "";
            } else if (CoreUtils.isEmpty((String) null)) {
                result = new String(buffer);
            } else {
                try {
                    result = new String(buffer, (String) null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    result = "";
                }
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
