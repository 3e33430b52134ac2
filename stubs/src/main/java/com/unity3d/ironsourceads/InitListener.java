/*
 * Stand-in for the ironSource ad SDK (com.ironsource.mediationsdk, com.unity3d.ironsourceads): a plain
 * replacement of the outside ad service with only the members that the plug-in calls.
 */
package com.unity3d.ironsourceads;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InitListener {
    void onInitSuccess();

    void onInitFailed(IronSourceError error);
}
