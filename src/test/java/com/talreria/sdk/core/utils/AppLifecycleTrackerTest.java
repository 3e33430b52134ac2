package com.talreria.sdk.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talreria.sdk.core.APCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTrackerTest {

    /** Going to the background and back reaches the monitors (and its event report does not throw). */
    @Test
    public void backgroundAndForegroundReachTheMonitors() {
        APCore.setContext(RuntimeEnvironment.getApplication());
        AppLifecycleTracker.track(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        AppLifecycleTracker.registerAppRunningStateMonitor("test", new AppLifecycleTracker.AppRunningStateMonitor() {
            @Override
            public void onEnterBackground() {
                heard.add("background");
            }

            @Override
            public void onEnterForeground() {
                heard.add("foreground");
            }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();
        controller.restart().resume();

        assertEquals(List.of("background", "foreground"), heard);
    }

    /** A rotation destroys the only activity before its new one starts: that is no app kill, closing it is. */
    @Test
    public void configurationChangeIsNoAppKill() throws Exception {
        // a new process: activities that earlier tests left started are not this app's
        Field started = AppLifecycleTracker.class.getDeclaredField("startedActivityHashCodes");
        started.setAccessible(true);
        ((Set<?>) started.get(null)).clear();
        APCore.setContext(RuntimeEnvironment.getApplication());
        AppLifecycleTracker.track(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        AppLifecycleTracker.registerAppKillMonitor(() -> heard.add("killed"));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.recreate();
        assertEquals(List.of(), heard);

        controller.pause().stop().destroy();
        assertEquals(List.of("killed"), heard);
    }
}
