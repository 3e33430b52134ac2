/*
 * Holds the ad module's global state: a queue of objects waiting for configuration, an initialized
 * flag and a mobile-network download flag. Calling init runs the constructor, which subscribes to
 * configuration changes and registers the install receiver and the frequency limiter's kill
 * listener. When configuration finishes loading, the flag is set and a method found by reflection
 * under a decoded name is called on each queued object, in queue order. addPending and
 * removePending put objects into the queue and take them out before that point.
 */
package com.talreria.sdk.ad;

import android.content.Context;
import android.content.IntentFilter;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.receiver.APKInstallReceiver;
import com.talreria.sdk.ad.utils.ReflectUtils2;
import com.talreria.sdk.ad.utils.floating.AdFrequencyLimiter;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;
import com.talreria.sdk.core.utils.receiver.ReceiverRegistry;

import java.util.concurrent.LinkedBlockingQueue;

public class APAD {

    private static final String logTag = StringFog.decode(new byte[]{}, new byte[]{});
    private static boolean initialized = false;
    /**
     * A thread-safe first-in, first-out queue; objects stay in it until a flush polls them out.
     */
    private static LinkedBlockingQueue<Object> pendingObjects = new LinkedBlockingQueue<>();
    private static boolean mobileNetworkDirectlyDownload = true;
    public static boolean isMobileNetworkDirectlyDownload() {
        return mobileNetworkDirectlyDownload;
    }
    public static void setIsMobileNetworkDirectlyDownload(boolean bol) {
        mobileNetworkDirectlyDownload = bol;
    }

    /**
     * Every call builds a new instance, so calling it again adds another config listener and
     * registers the receiver once more; synchronized only stops calls from overlapping.
     */
    public synchronized static void init() {
        new APAD();
    }

    /**
     * Null is ignored, and add does not check for duplicates, so one object can be queued more
     * than once.
     */
    public static void addPending(Object obj) {
        if (obj == null) return;

        LogUtils.d (logTag,StringFog.decode(new byte[]{}, new byte[]{}) + obj);
        pendingObjects.add(obj);
    }

    public static void removePending(Object obj) {
        if (obj == null) {
            return;
        }
        // remove takes out only the first matching entry, so an object queued twice still has one
        // entry left afterwards.
        boolean contains = pendingObjects.contains(obj);
        LogUtils.d(logTag,StringFog.decode(new byte[]{}, new byte[]{}) + obj+StringFog.decode(new byte[]{}, new byte[]{})+contains);
        if(contains){
            pendingObjects.remove(obj);
        }
    }

    /**
     * True only before initialization and only for an object not yet queued; for example, before
     * the config loads a fresh object gives true and an already queued one gives false.
     */
    private static boolean needsQueue(Object obj) {
        if (!initialized && !pendingObjects.contains(obj)) {
            return true;
        }

        return false;
    }

    private APAD() {
        APConfigManager.getInstance().addListener(new APConfigManager.ConfigChangeListener() {
            @Override
            public void onConfigLoading() { }

            @Override
            public void onConfigLoaded() {
                //初始化
                initialized = true;
                // The flag is set before the flush so that anything the flushed objects call
                // already sees the module as initialized.
                flushQueuedObjects();
            }

            @Override
            public void onConfigRefreshed() {
            }
        });
        //注册广告相关的全局广播接收
        registerInstallReceiver(APCore.getContext());
        AdFrequencyLimiter.registerKillListener();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 注册应用安装广播
     * @param context 用于注册的上下文对象
     */
    private static void registerInstallReceiver(Context context) {
        LogUtils.i(logTag,StringFog.decode(new byte[]{}, new byte[]{}));
        APKInstallReceiver receiver = new APKInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringFog.decode(new byte[]{}, new byte[]{}));
        filter.addDataScheme(StringFog.decode(new byte[]{}, new byte[]{}));
        // The application context is used so that the registration is not tied to the lifetime of
        // the context passed in.
        ReceiverRegistry.register(context.getApplicationContext(),receiver, filter);
    }

    /**
     * Reads the size first, so the loop polls at most that many entries; objects added during the
     * loop wait for a later flush.
     */
    private static void flushPending() {
        int count = pendingObjects.size();
        for (int i = 0 ; i < count; i++) {
            Object obj = pendingObjects.poll();
            LogUtils.d(logTag,StringFog.decode(new byte[]{}, new byte[]{}) + obj);
            if (obj != null) {
                try {
                    // A failure in the lookup or the call is logged as a warning, and the loop
                    // goes on to the next object.
                    ReflectUtils2.invokeMethod(obj, ReflectUtils2.findMethod(obj.getClass(), StringFog.decode(new byte[]{}, new byte[]{})));
                } catch (Exception e) {
                    LogUtils.w(logTag,StringFog.decode(new byte[]{}, new byte[]{}), e);
                }
            }
        }
    }

    static void flushQueuedObjects() {
        int count = pendingObjects.size();
        // The count is taken up front, so objects added by the invoked methods stay queued rather
        // than being run in this pass.
        for (int i = 0 ; i < count; i++) {
            Object obj = pendingObjects.poll();
            LogUtils.d(logTag,StringFog.decode(new byte[]{}, new byte[]{}) + obj);
            if (obj != null) {
                try {
                    // The method is looked up on the runtime class of the object under a decoded
                    // name, and any exception is only logged, so one bad object does not stop the
                    // rest.
                    ReflectUtils2.invokeMethod(obj, ReflectUtils2.findMethod(obj.getClass(), StringFog.decode(new byte[]{}, new byte[]{})));
                } catch (Exception e) {
                    LogUtils.w(logTag,StringFog.decode(new byte[]{}, new byte[]{}), e);
                }
            }
        }
    }
}
