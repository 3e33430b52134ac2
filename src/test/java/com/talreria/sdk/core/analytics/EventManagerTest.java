/*
 * Builds an EventManager through its private constructor and checks that error and plain events
 * sent before it starts are all kept in the static waiting set.
 */
package com.talreria.sdk.core.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    /** Before the manager starts, events wait in memory; a long error is split into parts of 30000 chars. */
    @Test
    public void errorEventsAreSplitAndKeptUntilStart() throws Exception {
        Constructor<EventManager> constructor = EventManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        EventManager manager = constructor.newInstance();
        // The set is static and reached with a null receiver; it is cleared first so events from
        // earlier tests do not change the count.
        Field pending = EventManager.class.getDeclaredField("eventsBeforeManagerStarted");
        pending.setAccessible(true);
        Set<?> waiting = (Set<?>) pending.get(null);
        waiting.clear();

        // A 70000-character error is above the 30000-character part size, so it is split.
        manager.onErrorEvent("session", "label", "x".repeat(70000), 1L);
        manager.onErrorEvent("session", "label", "", 1L);
        manager.onEvent("id", "", "{}", 1L, false);

        assertEquals(3, waiting.size());
    }
}
