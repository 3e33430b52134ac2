/*
 * Stores the top-level view of the activity's window hierarchy in the owner's rootView, then calls
 * Publisher2.prepare so that it sees the stored view.
 */
package com.evrovel.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public final class AttachRootViewRunnable implements Runnable {
    public final Publisher2 owner;
    public final Activity activity;

    public AttachRootViewRunnable(Publisher2 owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        owner.rootView = (ViewGroup)activity.findViewById(android.R.id.content).getRootView();
        Publisher2.prepare(owner);
    }
}
