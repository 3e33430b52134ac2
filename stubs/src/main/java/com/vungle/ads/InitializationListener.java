/*
 * Stand-in for the Vungle SDK (com.vungle.ads): initialisation callback.
 */
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
