/*
 * Exercises the debug activities and the debug broadcast receiver under Robolectric. Each activity
 * is built and taken through setup, which must throw Resources.NotFoundException. The receiver
 * test registers the core debug receiver, calls onReceive directly with an intent whose action is
 * the package name, and checks that nothing was started.
 */
package com.talreria.sdk.debug;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.debug.activity.APADDebugActivity;
import com.talreria.sdk.debug.activity.APADDebugRunActivity;
import com.talreria.sdk.debug.activity.APCoreDebugActivity;
import com.talreria.sdk.debug.receiver.DebugReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /** The screens' layout names are hidden strings, so no layout is found: each screen stops there. */
    @Test
    public void debugScreensStopAtTheirHiddenLayouts() {
        // setup drives the activity through its start-up calls, so the exception must surface from
        // within them; assertThrows fails if any screen completes setup.
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(APCoreDebugActivity.class).setup());
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(APADDebugActivity.class).setup());
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(APADDebugRunActivity.class).setup());
    }

    /** The receiver's commands are hidden schemes: a broadcast with another scheme opens nothing. */
    @Test
    public void debugReceiverIgnoresUnknownSchemes() {
        APCore.setContext(RuntimeEnvironment.getApplication());
        // The core receiver is registered first, as the app would do, but the broadcast is
        // delivered by calling onReceive directly rather than by sending it.
        DebugUtils.registerCoreDebugReceiver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication().getPackageName(), Uri.parse("other://host"));
        new DebugReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // getNextStartedActivity returns null only when no startActivity call was recorded on the
        // application.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
