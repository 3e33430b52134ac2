/*
 * Forwards string messages from Java to named Unity GameObjects through
 * UnityPlayer.UnitySendMessage. One method sends right away on the caller's thread; the other
 * wraps the same send in a Runnable posted through UtilityClass.PostBackgroundTask.
 */
package com.cybetix.almadaplugin;

import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.unity3d.player.UnityPlayer;

public class SendUnityMessages
{
    /**
     * Each constant's toString() is used unchanged as the target GameObject name, so renaming a
     * constant changes which Unity object gets the message.
     */
    public enum GameObjectName
    {
        AlmadaEvents, AlmadaBannerAdEvents, AlmadaRewardedVideoAdEvents, AlmadaInterstitialAdEvents
    }

    public static void SendMessageToUnity(GameObjectName gameObjectName, final String methodName, final String payload)
    {
        UnityPlayer.UnitySendMessage(gameObjectName.toString(), methodName, payload);
    }

    /**
     * The parameters are final so the anonymous Runnable below can capture them.
     */
    public static void SendMessageToUnityWithBackgroundTask(final GameObjectName gameObjectName, final String methodName, final String payload)
    {
        UtilityClass.GetInstance().PostBackgroundTask(new Runnable()
        {
            public void run()
            {
                AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdImpressionDataLoaded Task!!");

                UnityPlayer.UnitySendMessage(gameObjectName.toString(), methodName, payload);
            }
        });
    }
}
