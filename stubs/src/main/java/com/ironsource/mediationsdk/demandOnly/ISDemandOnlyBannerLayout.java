/*
 * Stand-in for the ironSource ad SDK (com.ironsource.mediationsdk, com.unity3d.ironsourceads): a plain
 * replacement of the outside ad service with only the members that the plug-in calls. The banner is a plain View; once loaded under an instance id it calls
 * back shown when it is attached to a window (on the main looper).
 */
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ISDemandOnlyBannerLayout extends View {
    private ISDemandOnlyBannerListener m_listener;
    private String m_instanceId;

    public ISDemandOnlyBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        m_listener = listener;
    }

    public ISDemandOnlyBannerListener getBannerDemandOnlyListener() {
        return m_listener;
    }

    public void setInstanceId(String instanceId) {
        m_instanceId = instanceId;
    }

    public View getBannerView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_instanceId != null && m_listener != null) {
                m_listener.onBannerAdShown(m_instanceId);
            }
        });
    }
}
