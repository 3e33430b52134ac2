/*
 * Stand-in for the Almada ad server: a plain localhost HTTP server for runs and tests, not the real
 * ad service. It answers app init, ads requests, waterfall reports and delivery reports from a JSON
 * settings file, and keeps every request it receives.
 *
 * An init request naming an A/B test group that the app doesn't hold is answered 400.
 *
 * Settings: {"apps":[{<app init response: id, name, bundle_id, test_mode, ab_test_group_app_id,
 * ab_test_id, ad_networks_init_timeout, ad_networks[...]>, "waterfalls":{"<ad unit id>":[[<waterfall
 * item: type, ad_network_id, price, timeout, config, bid, bid_response...>...]...]}}]}: per ad unit the
 * waterfalls it offers, one per ads request in turn.
 *
 * It also stands in for the evrovel SDK's server (point "evrovel.url" at GetUrl()): "init" answers the
 * settings' "evrovel_placements" ([{"id","type"}]); "events" and "session" are kept and answered {};
 * a bid_response "url" is taken as relative to this server, and "creatives/..." answers a plain
 * solid image.
 */
package com.cybetix.almadaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AlmadaServer {
    /** One request as received: its path below the base URL, its headers and its JSON body. */
    public static class Received {
        public final String path;
        public final Headers headers;
        public final JsonObject body;

        Received(String path, Headers headers, JsonObject body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final JsonObject settings;
    private final HttpServer server;
    private final Map<String, Integer> adsRequestsPerUnit = new HashMap<>();
    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    public AlmadaServer(String settingsFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(settingsFile), StandardCharsets.UTF_8)) {
            settings = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, ending with "/", that the plug-in's request paths are appended to. */
    public String GetUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void Stop() {
        server.stop(0);
    }

    /** The requests received on one path, e.g. "ads/delivery-report/", oldest first. */
    public List<Received> GetReceived(String path) {
        List<Received> found = new ArrayList<>();
        synchronized (received) {
            for (Received request : received) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject body = new JsonObject();
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // An empty or unreadable body is kept as {}.
        }
        received.add(new Received(path, exchange.getRequestHeaders(), body));

        int status = 200;
        JsonObject answer = new JsonObject();
        if (path.startsWith("ads/config/app/") && path.endsWith("/init")) {
            JsonObject app = FindApp(path.substring("ads/config/app/".length(), path.length() - "/init".length()));
            String abTestGroup = body.has("user") ? body.getAsJsonObject("user").get("ab_test_group_app_id").getAsString() : "";
            if (app == null) {
                status = 404;
                answer.addProperty("error", "unknown app id");
            } else if (!abTestGroup.isEmpty() && !(app.has("ab_test_group_app_id") && abTestGroup.equals(app.get("ab_test_group_app_id").getAsString()))) {
                status = 400;
                answer.addProperty("error", "unknown A/B test group");
            } else {
                answer = app.deepCopy();
                answer.remove("waterfalls");
            }
        } else if (path.equals("ads/")) {
            JsonObject imp = body.getAsJsonArray("imp").get(0).getAsJsonObject();
            JsonArray items = FindWaterfall(imp.get("tagid").getAsString());
            if (items == null) {
                status = 404;
                answer.addProperty("error", "unknown ad unit");
            } else {
                answer = Waterfall(body.get("id").getAsString(), imp.get("id").getAsString(), items);
            }
        } else if (path.equals("init")) {
            answer.add("placements", settings.get("evrovel_placements"));
        } else if (!path.equals("ads/waterfall-report/") && !path.equals("ads/delivery-report/")
                && !path.equals("events") && !path.equals("session")) {
            status = 404;
            answer.addProperty("error", "unknown path");
        }

        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (path.startsWith("creatives/")) {
            BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(Color.ORANGE);
            graphics.fillRect(0, 0, 320, 50);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            bytes = png.toByteArray();
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject FindApp(String appId) {
        for (JsonElement app : settings.getAsJsonArray("apps")) {
            if (app.getAsJsonObject().get("id").getAsString().equals(appId)) {
                return app.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized JsonArray FindWaterfall(String adUnitId) {
        for (JsonElement app : settings.getAsJsonArray("apps")) {
            JsonObject waterfalls = app.getAsJsonObject().getAsJsonObject("waterfalls");
            if (waterfalls != null && waterfalls.has(adUnitId)) {
                JsonArray inTurn = waterfalls.getAsJsonArray(adUnitId);
                int served = adsRequestsPerUnit.merge(adUnitId, 1, Integer::sum) - 1;
                return inTurn.get(served % inTurn.size()).getAsJsonArray();
            }
        }
        return null;
    }

    /** Each item gets an id of its own in this answer; a bid carries the request's impression id. */
    private JsonObject Waterfall(String adsRequestId, String impressionId, JsonArray items) {
        JsonArray waterfall = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject().deepCopy();
            String itemId = adsRequestId + "-" + i;
            item.addProperty("id", itemId);
            if (item.has("bid_response") && item.getAsJsonObject("bid_response").has("url")) {
                JsonObject bidResponse = item.getAsJsonObject("bid_response");
                bidResponse.addProperty("url", GetUrl() + bidResponse.get("url").getAsString());
            }
            if (item.has("bid")) {
                JsonObject bid = item.getAsJsonObject("bid");
                bid.addProperty("id", itemId);
                bid.addProperty("impid", impressionId);
                if (!bid.has("price")) {
                    bid.add("price", item.get("price"));
                }
            }
            waterfall.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ads_request_id", adsRequestId);
        answer.addProperty("waterfall_checksum", Integer.toHexString(items.toString().hashCode()));
        answer.add("waterfall", waterfall);
        return answer;
    }
}
