/*
 * Sends one JSON object as the body of a POST request and reports the outcome through a callback,
 * along with the placement the task was built for. The constructor only stores its five arguments,
 * and all network work happens in run, on whatever thread executes the task. run collects the
 * reply body, status code and error text in locals, disconnects, and then makes a single callback
 * call with all of them. The body is passed on only when a 200 reply was read in full.
 */
package com.evrovel.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class HttpPostTask implements Runnable {
    /**
     * Public and final, so the values are fixed once the task is built; placement is not used here
     * except to be handed to the callback.
     */
    public final ConnectionConfig httpConfig;
    public final String url;
    public final JSONObject payload;
    public final PlacementCallback callback;
    public final Placement placement;

    public HttpPostTask(final ConnectionConfig httpConfig,
                 final String url,
                 final JSONObject payload,
                 final PlacementCallback callback,
                 final Placement placement) {
        this.httpConfig = httpConfig;
        this.url = url;
        this.payload = payload;
        this.callback = callback;
        this.placement = placement;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        // Set true only after a 200 reply body has been read to the end, and it decides whether
        // the callback gets that body or null.
        boolean executed = false;

        String errorMessage = null;
        String response = null;
        // Stays 0 when the request fails before a status arrives, such as on a connect timeout, so
        // the callback then sees 0 along with the exception message.
        int responseCode = 0;
        try {
            connection =
                    (HttpURLConnection) new URL(url).openConnection();
            
            connection.setRequestMethod("POST");
            // The config defaults go on first, so doOutput and the two timeouts set after them win
            // over any values the config gives for the same properties.
            httpConfig.applyDefaults(connection);
            connection.setDoOutput(true);
            connection.setConnectTimeout(ConnectionConfig.CONNECT_TIMEOUT);
            connection.setReadTimeout(ConnectionConfig.READ_TIMEOUT);

            OutputStream os = connection.getOutputStream();
            byte[] input = payload.toString().getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);

            // Asking for the status code completes the request, sending the written body and
            // waiting for the reply headers.
            responseCode = connection.getResponseCode();
            // Any other status, including other 2xx codes such as 204, takes the else branch and
            // reports the server's reason phrase as the error.
            if (responseCode == HttpURLConnection.HTTP_OK) { //HTTP_OK == 200
                InputStream in = connection.getInputStream();
                
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
    
                String line;
                // readLine drops line breaks, so a body spread over several lines arrives joined
                // without them.
                while((line = br.readLine()) != null){
                    sb.append(line);
                }
                
                response = sb.toString();
    
                br.close();
                in.close();
                executed = true;
            } else {
                errorMessage = connection.getResponseMessage();
            }
        } catch (IOException e) {
            // Any I/O failure in connecting, writing or reading ends here, leaving executed false
            // so the callback receives a null body.
            errorMessage = e.getMessage();
        }

        // The connection is still null only if building the URL or opening the connection threw.
        if (connection != null) {
            connection.disconnect();
        }
        
        // With no callback the result is dropped; otherwise the callback runs on the same thread
        // as this task.
        if (callback != null) {
            callback.onPlacementEvent(
                    executed ? response : null,
                    placement,
                    responseCode,
                    errorMessage
            );
        }
    }
}
