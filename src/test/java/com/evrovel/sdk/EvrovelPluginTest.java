/*
 * Robolectric tests of EvrovelPlugin against a local JDK HttpServer. /init returns two placements,
 * interstitial int and banner ban; /img.png returns a 4x4 PNG; /missing.png returns status 404;
 * any other path returns "{}". Every request's path and body is recorded in received. setUp points
 * evrovel.url at the server, initialises the plugin and wires each callback to append a short line
 * to calls, so the tests compare whole call sequences to check callback order.
 */
package com.evrovel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EvrovelPluginTest {
    private HttpServer server;
    private String base;
    /**
     * A thread-safe list, because the server's handler thread appends while the test thread reads.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private EvrovelPlugin plugin;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port. The real port is read back for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = path.equals("/init")
                    ? "{\"placements\":[{\"id\":\"int\",\"type\":\"Interstitial\"},{\"id\":\"ban\",\"type\":\"Banner\"}]}".getBytes()
                    : path.equals("/img.png") ? png.toByteArray() : "{}".getBytes();
            // missing.png gets status 404 while still sending the "{}" body.
            exchange.sendResponseHeaders(path.equals("/missing.png") ? 404 : 200, answer.length);
            // Closing the response body ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // base ends with a slash, so creative paths such as img.png are appended directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Set before Init, so the plugin sends its requests to this server.
        System.setProperty("evrovel.url", base);

        plugin = EvrovelPlugin.Init(RuntimeEnvironment.getApplication(), "app-1");
        plugin.OnReady = placements -> calls.add("ready " + placements.size());
        plugin.OnBid = (p, bid) -> calls.add("bid " + p._id + " " + (bid == null ? "none" : bid._price));
        plugin.OnLoadStart = p -> calls.add("start " + p._id);
        plugin.OnLoad = (p, w, h) -> calls.add("load " + p._id);
        plugin.OnLoadFail = (p, error) -> calls.add("fail " + p._id);
        plugin.OnShow = p -> calls.add("show " + p._id);
        plugin.OnClick = p -> calls.add("click " + p._id);
        plugin.OnClose = p -> calls.add("close " + p._id);
        // The ready callback fires with both placements from /init, so every test starts after
        // init.
        plugin.EnableAds(true);
        await(() -> calls.contains("ready 2"));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared, so later tests do not inherit this server's URL.
        System.clearProperty("evrovel.url");
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of running pending main-looper tasks and sleeping 10 ms, about 5
        // seconds in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On failure, the message shows the calls and the requests made so far.
        assertTrue(calls + " " + received, condition.getAsBoolean());
    }

    private String imageBid(String image) {
        // A price of 2.5 gives "bid int 2.5". show_urls points back at /shown on this server.
        return "{\"price\":2.5,\"format\":\"image\",\"url\":\"" + base + image + "\",\"w\":320,\"h\":50,"
                + "\"click_url\":\"https://shop.example/\",\"show_urls\":[\"" + base + "shown\"]}";
    }

    @Test
    public void initGivesTheServersPlacementsWhenAdsAreEnabled() {
        assertEquals(Placement.Types.Banner, plugin._publisher.placements.get("ban")._type);
        // The failure message is the last request received.
        assertTrue(received.get(received.size() - 1), received.stream().anyMatch(r -> r.startsWith("/init ") && r.contains("\"app_id\":\"app-1\"")));
    }

    @Test
    public void partialBidRequestCarriesTheBidderToken() throws Exception {
        JSONObject token = plugin.GetPartialBidRequest("int").getJSONObject("ext").getJSONObject("evrovel");
        assertEquals("int", token.getString("placement_id"));
        assertEquals("app-1", token.getString("app_id"));
        assertEquals("Interstitial", token.getString("type"));
    }

    @Test
    public void bidLoadsThenShowsFullscreenUntilClosed() throws Exception {
        plugin.LoadWithBidResponse("int", imageBid("img.png"));
        await(() -> calls.contains("load int"));
        // The exact sequence checks that bid, load start and load come in order after ready.
        assertEquals("[ready 2, bid int 2.5, start int, load int]", calls.toString());

        plugin.Show("int");
        await(() -> calls.contains("show int"));
        // Show only records the started intent, so the test builds RendererActivity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(RendererActivity.class, intent).setup().get();
        FrameLayout root = activity.findViewById(R.id.root);
        // The first child of the root is the creative, and clicking it reports a click.
        root.getChildAt(0).performClick();
        await(() -> calls.contains("click int"));
        activity.findViewById(R.id.closeButton).performClick();
        await(() -> calls.contains("close int"));
        assertEquals("[ready 2, bid int 2.5, start int, load int, show int, click int, close int]", calls.toString());
        assertTrue(activity.isFinishing());
        // Showing an ad requests its show URL.
        await(() -> received.stream().anyMatch(r -> r.startsWith("/shown ")));

        // An html bid that gives its page by URL, with no markup, has the web view load that URL.
        plugin.LoadWithBidResponse("int", "{\"price\":3,\"format\":\"html\",\"url\":\"" + base + "page.html\",\"w\":320,\"h\":480}");
        Placement placement = plugin._publisher.placements.get("int");
        // Waits until the slot is an AdPresenter with a web view, before reading the URL it
        // loaded.
        await(() -> placement._slot instanceof AdPresenter && ((AdPresenter) placement._slot).webAdView != null);
        assertEquals(base + "page.html", shadowOf(((AdPresenter) placement._slot).webAdView.webView).getLastLoadedUrl());
    }

    @Test
    public void badBidOrCreativeFailsTheLoad() throws Exception {
        plugin.LoadWithBidResponse("int", "not a bid");
        // An unparseable bid calls OnBid with a null bid and does not start a load.
        await(() -> calls.contains("bid int none"));
        plugin.LoadWithBidResponse("int", imageBid("missing.png"));
        await(() -> calls.contains("fail int"));
        assertEquals("[ready 2, bid int none, bid int 2.5, start int, fail int]", calls.toString());
        // A creative that fails to load leaves the placement with no slot.
        assertNull(plugin._publisher.placements.get("int")._slot);
    }

    @Test
    public void bannerIsPlacedHiddenShownAndClosed() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The banner is attached to this activity's decor view, as checked below.
        plugin.PrepareRenderer(host);
        plugin.LoadWithBidResponse("ban", imageBid("img.png"));
        await(() -> calls.contains("load ban"));
        // Position 1 places the banner bottom centre, as the gravity check shows.
        plugin.SetPlacementPosition("ban", 1);
        plugin.Show("ban");
        await(() -> calls.contains("show ban"));
        View banner = plugin._publisher.placements.get("ban")._view;
        assertEquals(host.getWindow().getDecorView(), banner.getParent());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // Disabling hides the banner with GONE, and enabling shows it again.
        plugin.EnableBanner("ban", false);
        await(() -> banner.getVisibility() == View.GONE);
        plugin.EnableBanner("ban", true);
        await(() -> banner.getVisibility() == View.VISIBLE);
        plugin.Close("ban");
        await(() -> calls.contains("close ban"));
        // Closing removes the banner from its parent.
        assertNull(banner.getParent());
    }

    @Test
    public void sessionAndEventsAreSentAndTheirFilesDropped() throws Exception {
        plugin._publisher.events.AddEvent("show", "int");
        await(() -> received.stream().anyMatch(r -> r.startsWith("/events ") && r.contains("\"name\":\"show\"")));
        await(() -> received.stream().anyMatch(r -> r.startsWith("/session ") && r.contains("\"app_id\":\"app-1\"")));
        // Once sent, the event and session files are deleted, leaving both directories empty.
        await(() -> plugin._publisher.events.GetEventsFilePath().list().length == 0
                && plugin._publisher.events.GetSessionPath().list().length == 0);
    }
}
