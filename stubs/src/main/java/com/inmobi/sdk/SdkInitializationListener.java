/*
 * Stand-in for the InMobi SDK (com.inmobi): initialisation callback; a null error means success.
 */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
