package com.evrovel.sdk;

import java.net.HttpURLConnection;

/**
 * HTTP settings of the SDK. The server's base URL is the system property "evrovel.url".
 */
public final class ConnectionConfig {
    public static final String DEFAULT_URL = "https://sdk.evrovel.example/";

    public static int CONNECT_TIMEOUT = 10000;
    public static int READ_TIMEOUT = 15000;
    // The video download reads the same timeouts under these names.
    public static int connectTimeout = CONNECT_TIMEOUT;
    public static int readTimeout = READ_TIMEOUT;

    public static String url(String path) {
        return System.getProperty("evrovel.url", DEFAULT_URL) + path;
    }

    public final void applyDefaults(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("Accept", "application/json");
    }
}
