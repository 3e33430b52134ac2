/*
 * Sends one blocking HTTP request with HttpURLConnection and reports the outcome through
 * IRequestCallback. A non-empty body map is serialized to JSON with Gson and sent as UTF-8. A 200
 * response whose body parses as a JSON object goes to onSuccess as the raw text. Timeouts, unknown
 * hosts and refused connections go to OnTimeout, and other errors go to onFailure. The connection
 * is always disconnected in the finally block.
 */
package com.cybetix.almadaplugin.Utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequestsManager
{
    /**
     * 30 * 1000 = 30000 milliseconds.
     */
    private static final int TIME_OUT_VALUE_MILLI = 30 * 1000;
    /**
     * Method that allows simple HttpUrlConnection requests calls
     *
     * @param urlString RequestUrl
     * @param method GET/POST
     * @param headers Map<String, String> of headers
     * @param body Json containing request body
     * @param callback Callback will be executed with the response from the server
     */
    public static void SendHTTPRequest(String urlString, String method, Map<String, String> headers, Map<String, Object> body, IRequestCallback callback) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            // An unsupported method string throws ProtocolException. That is an IOException, so it
            // reaches onFailure with 500.
            connection.setRequestMethod(method);

            // Caller headers are applied first, so a non-empty body later replaces any
            // Content-Type the caller gave.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            // The 30 s connect and read timeouts apply to every request.
            connection.setConnectTimeout(TIME_OUT_VALUE_MILLI);
            connection.setReadTimeout(TIME_OUT_VALUE_MILLI);

            // A null or empty map sends no body and sets no Content-Type.
            if (body != null && !body.isEmpty()) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");

                String jsonInputString = convertMapToJson(body);
                AlmadaLogger.GetInstance().Log("[ALMADA] Request Json: " + jsonInputString);

                try (OutputStream os = connection.getOutputStream()) {
                    // The length written is the UTF-8 byte count, not the character count.
                    byte[] input = jsonInputString.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }
            }

            // This call connects and sends the request, and it blocks until headers arrive or the
            // read timeout ends.
            int responseCode = connection.getResponseCode();
            // Only 200 counts as success. A 201 or 204, for example, goes to onFailure with any
            // error-stream text.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                // readLine drops line breaks, so a multi-line body is joined into one line before
                // parsing.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                // Parsing only checks the body is a JSON object. A body like "[1]" fails and
                // reports onFailure with code 200.
                Map<String, Object> jsonResponse = convertResponseToDictionary(response.toString());
                if (jsonResponse != null) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Response Json: " + jsonResponse);
                    callback.onSuccess(response.toString());
                } else {
                    callback.onFailure(responseCode, "Failed to parse JSON response");
                }
            } else {
                // If reading the error stream throws, the IOException catch reports 500 and the
                // real status is lost.
                callback.onFailure(responseCode, "HTTP Error " + responseCode + ": " + readErrorResponse(connection));
            }
        } catch (SocketTimeoutException e) {
            AlmadaLogger.GetInstance().Log("[ALMADA] request timed out: " + urlString);
            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
            callback.OnTimeout();
        }catch (UnknownHostException e) {
            AlmadaLogger.GetInstance().Log("[ALMADA] no network / cannot resolve host: " + e.getMessage());
            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
            // An unresolvable host is reported through OnTimeout, the same as a real timeout.
            callback.OnTimeout();
        }
        catch (ConnectException e) {
            AlmadaLogger.GetInstance().Log("[ALMADA] failed to connect: " + e.getMessage());
            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
            callback.OnTimeout();
        }
         catch (IOException e) {
            e.printStackTrace();
            // The 500 is set here in code, not returned by a server. Malformed URLs end up here
            // too.
            callback.onFailure(500, "Exception: " + e.getMessage());
             AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
        }finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String convertMapToJson(Map<String, Object> map) {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        return gson.toJson(map);
    }

    private static String readErrorResponse(HttpURLConnection connection) throws IOException {
        StringBuilder errorResponse = new StringBuilder();
        // getErrorStream returns null when the server sent no error body, so the message gets an
        // empty suffix.
        if (connection.getErrorStream() == null) {
            return "";
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
        String errorLine;
        while ((errorLine = in.readLine()) != null) {
            errorResponse.append(errorLine);
        }

        return errorResponse.toString();
    }

    /**
     * @param responseJson json containing server response
     * @return Dictionary containing <string, value> parts of server response
     */
    public static Map<String, Object> convertResponseToDictionary(String responseJson) {
        try {
            // The top level must be a JSON object. Nested values stay as org.json types such as
            // JSONObject, JSONArray or JSONObject.NULL.
            JSONObject jsonObject = new JSONObject(responseJson);
            Map<String, Object> resultMap = new HashMap<>();

            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = jsonObject.get(key);
                resultMap.put(key, value);
            }

            return resultMap;
        } catch (JSONException e) {
            e.printStackTrace();
            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
            // Null tells SendHTTPRequest the body was not a JSON object.
            return null;
        }
    }

    /**
     * Http request call back interface
     */
    public static interface IRequestCallback {
        /**
         * SendHTTPRequest calls exactly one of these per request unless an unchecked exception
         * escapes.
         */
        void onSuccess(String response);
        void onFailure(int errorCode, String errorMessage);
        void OnTimeout();
    }
}
