/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): initialisation callback.
 */
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus { SUCCESSFULLY }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
