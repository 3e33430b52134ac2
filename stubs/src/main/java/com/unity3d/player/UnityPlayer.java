/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer): Unity is the host and isn't rebuilt.
 * Holds the game's Activity and, in place of delivering a message to a GameObject, prints one line
 * "UnitySendMessage <object> <method> <payload>" and keeps it in sentMessages for reading.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        String line = "UnitySendMessage " + gameObject + " " + method + " " + payload;
        sentMessages.add(line);
        System.out.println(line);
    }
}
