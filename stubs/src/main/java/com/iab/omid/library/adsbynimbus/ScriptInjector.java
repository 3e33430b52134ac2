/*
 * Stand-in for the Open Measurement SDK (com.iab.omid.library.adsbynimbus): puts a script into HTML markup, at the
 * start of its head (or of its html element, or of the markup).
 */
package com.iab.omid.library.adsbynimbus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptInjector {
    private static final Pattern OPENING_TAG = Pattern.compile("<head[^>]*>|<html[^>]*>", Pattern.CASE_INSENSITIVE);

    public static String injectScriptContentIntoHtml(String script, String html) {
        String tag = "<script type=\"text/javascript\">" + script + "</script>";
        Matcher matcher = OPENING_TAG.matcher(html);
        int index = matcher.find() ? matcher.end() : 0;
        return html.substring(0, index) + tag + html.substring(index);
    }
}
