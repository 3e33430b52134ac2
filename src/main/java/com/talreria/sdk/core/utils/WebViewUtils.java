package com.talreria.sdk.core.utils;

import com.talreria.sdk.tick.utils.WebViewConfigurator;

/** The ad pages' web view setup: {@link WebViewConfigurator#configureWebView}. */
public class WebViewUtils extends WebViewConfigurator {
}
