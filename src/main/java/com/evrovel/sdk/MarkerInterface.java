package com.evrovel.sdk;

/**
 * Empty marker interface.
 */
public interface MarkerInterface {
}
