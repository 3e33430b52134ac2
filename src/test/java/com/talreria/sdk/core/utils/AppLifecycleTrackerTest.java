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

import java.util.ArrayList;
import java.util.List;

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
}
