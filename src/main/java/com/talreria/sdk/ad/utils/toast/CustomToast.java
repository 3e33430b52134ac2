/*
 * Wraps an Android Toast made with makeText so a custom view and a duration can be set before
 * show.
 */
package com.talreria.sdk.ad.utils.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 使用自定义视图的 Toast
 */
public class CustomToast {
    private final Toast toast;

    /**
     * Private, so instances only come from makeText.
     */
    private CustomToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * The lint warning is silenced because show is called later through this wrapper.
     */
    @SuppressWarnings("ShowToast")
    public static CustomToast makeText(Context context, String text, int duration) {
        return new CustomToast(Toast.makeText(context, text, duration));
    }

    public void setView(View view) {
        this.toast.setView(view);
    }

    public void setDuration(int duration) {
        this.toast.setDuration(duration);
    }

    public void show() {
        this.toast.show();
    }
}
