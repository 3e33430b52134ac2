package com.evrovel.sdk;

/**
 * Receives placement events.
 */
public interface PlacementCallback {
    /**
     * Called when an event happens for a specific <code>placement</code>.
     *
     * @param eventType     describes the event type.
     * @param placement     the {@link Placement} the event is for.
     * @param statusCode    status code of the event.
     * @param message       extra detail for the event.
     */
    void onPlacementEvent(
        String eventType,
        Placement placement,
        int statusCode,
        String message
    );
}
