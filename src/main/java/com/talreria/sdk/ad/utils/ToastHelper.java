/*
 * Shows a short toast whose look comes from a layout resource resolved by name at runtime, with
 * the caller's text placed in a TextView resolved the same way.
 */
package com.talreria.sdk.ad.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.utils.toast.CustomToast;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;

public class ToastHelper {

    //日志Tag
    private static final String logTag = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * 显示Toast
     *
     * @param text    提示文字
     */
    public static void showToast(Context context, String text) {

        //检查CTX有效性
        if (context == null)
            return;

        // Any failure, such as a missing layout or id leaving messageTv null, is logged and passed
        // to CoreUtils.handleExceptions instead of reaching the caller.
        try {

            //显示内容
            CustomToast t = CustomToast.makeText(context, StringFog.a(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT);
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null root, the layout's root layout params are not applied.
            View view = inflater.inflate(IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})), null);//加载布局
            TextView messageTv = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            messageTv.setText(text);//提示文字
            t.setView(view);
            t.setDuration(Toast.LENGTH_SHORT);
            t.show();//显示

        } catch (Exception e) {

            LogUtils.w(logTag, e.toString());
            CoreUtils.handleExceptions(e);

        }

    }

}
