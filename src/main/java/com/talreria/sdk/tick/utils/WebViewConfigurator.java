package com.talreria.sdk.tick.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talreria.sdk.StringFog;

public class WebViewConfigurator {
    
    /**
     * Configura le impostazioni del WebView
     */
    public static void configureWebView(WebView webView) {
        if (webView == null) return;
        
        try {
            WebSettings settings = webView.getSettings();
            
            // JavaScript - ABILITATO
            settings.setJavaScriptEnabled(true);
            
            // Contenuto misto - modalità compatibilità (script HTTP bloccati)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            
            // Ottimizzazioni rendering
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            
            // Gestione storage
            settings.setDomStorageEnabled(true);
            
            // Carica immagini di rete
            settings.setBlockNetworkImage(false);
            
            // Zoom disabilitato
            settings.setSupportZoom(false);
            
            // Password - non salvate
            settings.setSavePassword(false);
            
            // Rendering software
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            
            // Impedisci l'accesso ai file locali
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

            // Rimuove interfacce JavaScript esposte dal WebView
            webView.removeJavascriptInterface(StringFog.a(new byte[]{}, new byte[]{}));
            webView.removeJavascriptInterface(StringFog.a(new byte[]{}, new byte[]{}));
            webView.removeJavascriptInterface(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // errori di configurazione ignorati
        }
    }
}
