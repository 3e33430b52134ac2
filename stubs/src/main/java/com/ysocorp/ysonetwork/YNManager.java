/*
 * Stand-in for the YSO Network ad SDK (com.ysocorp.ysonetwork): a plain replacement of the outside ad
 * service with only the members that the plug-in calls.
 */
package com.ysocorp.ysonetwork;

import android.view.View;

import com.ysocorp.ysonetwork.enums.YNEnumActionError;

public class YNManager {
    public interface ActionLoad {
        void onLoad(YNEnumActionError error);
    }

    public interface ActionDisplay {
        void onDisplay(View view);

        void onClick();

        void onClose(boolean success, boolean reward);
    }
}
