/*
 * Resolves a resource id from its name and type (id, layout, string, drawable or style) in the
 * host package.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;

/** Looks up the host app's resources by name (0 when there is none). */
public class IdentifierGetter {

    private static int getIdentifier(Context context, String name, String type) {
        // Searches under the context's package name, so resources merged into the host app are
        // found. getIdentifier returns 0 when nothing matches, and a null context throws.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIDIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringIdentifier(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableIdentifier(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleIdentifier(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
