/*
 * Stand-in for the Open Measurement SDK (com.iab.omid.library.adsbynimbus): puts a script into HTML markup, at the
 * start of its head (or of its html element, or of the markup).
 */
package com.iab.omid.library.adsbynimbus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptInjector {
    private static final Pattern HEAD = Pattern.compile("<head[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern HTML = Pattern.compile("<html[^>]*>", Pattern.CASE_INSENSITIVE);

    public static String injectScriptContentIntoHtml(String script, String html) {
        String tag = "<script type=\"text/javascript\">" + script + "</script>";
        int index = end(HEAD.matcher(html));
        if (index < 0) index = Math.max(end(HTML.matcher(html)), 0);
        return html.substring(0, index) + tag + html.substring(index);
    }

    private static int end(Matcher matcher) {
        return matcher.find() ? matcher.end() : -1;
    }
}
