package com.cybetix.almadahost;

import android.app.Activity;
import android.os.Looper;

import com.cybetix.almadaserver.AlmadaServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Unity's part for the plug-in, under Robolectric as the Android host: starts the Almada server
 * stand-in with the settings file (-Dsettings), points the plug-in and the evrovel SDK at it, opens an
 * Activity and invokes each line of the calls file (-Dcalls, "MethodName arg...") on
 * AlmadaAndroidBridge by name, letting the main looper run for -Dsettle seconds after each call. The
 * UnityPlayer stand-in prints every Unity message. An Activity argument is the host's Activity; an
 * interface argument is a listener that prints each call it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        AlmadaServer server = new AlmadaServer(System.getProperty("settings", "example/settings.json"));
        System.setProperty("almada.server.url", server.GetUrl());
        System.setProperty("evrovel.url", server.GetUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        Object bridge = Class.forName("com.cybetix.almadaplugin.AlmadaAndroidBridge").getMethod("GetInstance").invoke(null);
        long settleMillis = (long) (Double.parseDouble(System.getProperty("settle", "2")) * 1000);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.trim().split("\\s+");
            Invoke(bridge, words[0], Arrays.copyOfRange(words, 1, words.length), activity);
            for (long waited = 0; waited < settleMillis; waited += 20) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            }
        }
        server.Stop();
    }

    private static void Invoke(Object bridge, String name, String[] words, Activity activity) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != words.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[words.length];
            for (int i = 0; i < words.length; i++) {
                if (types[i] == Activity.class) {
                    args[i] = activity;
                } else if (types[i] == boolean.class) {
                    args[i] = Boolean.parseBoolean(words[i]);
                } else if (types[i] == long.class) {
                    args[i] = Long.parseLong(words[i]);
                } else if (types[i].isInterface()) {
                    args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]}, (proxy, called, calledArgs) -> {
                        System.out.println(called.getName() + " " + String.join(" ", Arrays.stream(calledArgs).map(String::valueOf).toArray(String[]::new)));
                        return null;
                    });
                } else {
                    args[i] = words[i];
                }
            }
            try {
                Object result = method.invoke(bridge, args);
                if (result != null) {
                    System.out.println(name + " returned " + result);
                }
            } catch (InvocationTargetException e) {
                System.out.println(name + " threw " + e.getCause());
            }
            return;
        }
        System.out.println("No bridge method " + name + " with " + words.length + " arguments");
    }
}
