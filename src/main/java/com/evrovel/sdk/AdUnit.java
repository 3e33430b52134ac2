package com.evrovel.sdk;

/**
 * An ad unit of the app's configuration, as PlacementSettings refers to it.
 */
public final class AdUnit {
}
