/*
 * Builds and shows a two-button confirmation dialog whose style, layout and view ids are looked up
 * by resource name at runtime. The style depends on whether the host activity is full screen. Each
 * button first dismisses the dialog and then forwards the click to the caller's listener.
 */
package com.talreria.sdk.ad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;

/**
 * 确认询问框
 */

public class ConfirmDialog {
    private static final String logTag = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * 显示询问对话框
     *
     * @param context       上下文
     * @param msg           询问显示的信息
     * @param leftListener  左边按钮点击回调
     * @param rightListener 右侧按钮点击回调
     */
    public static void showDialog(final Activity context, String msg, final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        // The style name is picked by CoreUtils.isActivityFullScreen, so the dialog's window
        // matches the host activity's full-screen or normal mode.
        int styleResId = IdentifierGetter.getStyleIdentifier(context, CoreUtils.isActivityFullScreen(context) ? StringFog.a(new byte[]{}, new byte[]{}) : StringFog.a(new byte[]{}, new byte[]{}));
        final Dialog dialog = new Dialog(context, styleResId);
        LayoutInflater inflater = context.getLayoutInflater();
        int layoutResId = IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}));
        // The layout is inflated with a null root and is not attached here, because
        // dialog.setContentView below gives it its parent.
        View dialogView = inflater.inflate(layoutResId, null, false);
        // All three ids must exist in the inflated layout. findViewById returns null for a missing
        // id, and then the setText or setOnClickListener call below throws a NullPointerException.
        TextView tvMsg = dialogView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        View btnSure = dialogView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        View btnCancel = dialogView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        tvMsg.setText(msg);
        // The btnSure view forwards to rightListener, and btnCancel forwards to leftListener.
        btnSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v) {
                // The dialog is dismissed before the callback runs. A failed dismiss is only
                // logged and handled, so the caller's listener still runs.
                try
                {
                    dialog.dismiss();
                } catch (Exception e)
                {
                    LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), e.toString());
                    CoreUtils.handleExceptions(e);
                }
                if (rightListener != null)
                {
                    rightListener.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v)
            {
                try
                {
                    dialog.dismiss();
                } catch (Exception e)
                {
                    LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), e.toString());
                    CoreUtils.handleExceptions(e);
                }
                if (leftListener != null)
                {
                    leftListener.onClick(v);
                }
            }
        });
        // The dialog is not cancelable, so the back key and outside touches do not close it; only
        // the two buttons end it.
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);
        // If show throws, rightListener is called with a null View so the caller still gets an
        // answer. Listeners must therefore accept a null argument, and leftListener is not called
        // in this case.
        try {
            dialog.show();
        } catch (Exception e)
        {
            LogUtils.w(logTag, e.toString());
            if (rightListener != null) {
                rightListener.onClick(null);
            }
        }
    }
}
