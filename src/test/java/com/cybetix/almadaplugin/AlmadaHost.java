package com.cybetix.almadaplugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cybetix.almadaplugin.AdsRequestAdNetworkContainers.AlmadaAdsHTTPRequestBase;
import com.cybetix.almadaplugin.InitRequest.AlmadaInitHTTPRequest;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.cybetix.almadaserver.AlmadaServer;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper doing the host's part as the example does: a fresh plug-in state, the server stand-in
 * on the test settings, an Activity, and waits that let the main looper run until a Unity message
 * or a server request arrives.
 */
public class AlmadaHost {
    public static final String SETTINGS = "src/test/resources/almada/settings.json";

    public final AlmadaServer server;
    public final Activity activity;
    public final AlmadaAndroidBridge bridge = AlmadaAndroidBridge.GetInstance();

    public AlmadaHost() throws Exception {
        this(SETTINGS);
    }

    public AlmadaHost(String settingsFile) throws Exception {
        // The plug-in keeps its state in singletons and statics, which live on between tests.
        Reset(AlmadaMediator.class, "s_instance", null);
        Reset(AdNetworksManager.class, "s_instance", null);
        Reset(UtilityClass.class, "s_instance", null);
        Reset(AlmadaLogger.class, "s_instance", null);
        Reset(AlmadaInitHTTPRequest.class, "m_retryCount", 0);
        Reset(AlmadaInitHTTPRequest.class, "m_retryDelay", 0);
        Reset(AlmadaAdsHTTPRequestBase.class, "m_retryDelay", 0);
        Reset(AlmadaAdsHTTPRequestBase.class, "m_adRequestAdNetworkConfigs", null);
        bridge.SetImpressionDataListener(null);
        UnityPlayer.sentMessages.clear();
        server = new AlmadaServer(settingsFile);
        System.setProperty("almada.server.url", server.GetUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void Reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Initialises the app and waits until the ads responses for its ad units have arrived. */
    public void Initialise(String appId, int adUnits) {
        bridge.InitialiseSDK(activity, appId);
        AwaitMessage("SendOnSdkInitializationCompletedEvent");
        AwaitRequests("ads/", adUnits);
        Run(500);
    }

    /** Lets the main looper run, in step with the clock, for the given milliseconds. */
    public void Run(long millis) {
        for (long waited = 0; waited < millis; waited += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for the first Unity message holding every fragment given, and returns it. */
    public String AwaitMessage(String... fragments) {
        return AwaitMessageAfter(0, fragments);
    }

    /** As AwaitMessage, among the messages sent after the first {@code from} ones. */
    public String AwaitMessageAfter(int from, String... fragments) {
        for (int waited = 0; waited < 20000; waited += 50) {
            String found = FindMessageAfter(from, fragments);
            if (found != null) {
                return found;
            }
            Run(50);
        }
        fail("No Unity message with " + String.join(", ", fragments) + " in " + UnityPlayer.sentMessages);
        return null;
    }

    public String FindMessage(String... fragments) {
        return FindMessageAfter(0, fragments);
    }

    public String FindMessageAfter(int from, String... fragments) {
        synchronized (UnityPlayer.sentMessages) {
            for (String message : UnityPlayer.sentMessages.subList(from, UnityPlayer.sentMessages.size())) {
                boolean all = true;
                for (String fragment : fragments) {
                    all &= message.contains(fragment);
                }
                if (all) {
                    return message;
                }
            }
        }
        return null;
    }

    /** Waits until the server has received at least count requests on the path; returns the last. */
    public JsonObject AwaitRequests(String path, int count) {
        for (int waited = 0; waited < 20000; waited += 50) {
            List<AlmadaServer.Received> received = server.GetReceived(path);
            if (received.size() >= count) {
                return received.get(count - 1).body;
            }
            Run(50);
        }
        fail("Fewer than " + count + " requests on " + path);
        return null;
    }

    public void Stop() {
        server.Stop();
    }
}
