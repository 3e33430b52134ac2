package com.talreria.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talreria.sdk.StringFog;

/**
 * 负责 Activity 启动的安全封装。
 * <p>
 * 统一处理可能抛出异常的 Activity 启动操作，并在非 Activity 上下文中自动补充 flag。
 * </p>
 */
public class ActivityStarter {


    /**
     * 安全地开启 Activity，捕获可能发生的异常，防止因开启异常导致应用崩溃。
     *
     * @param ctx    上下文
     * @param intent 要启动的 Intent
     */
    public static void startActivitySafely(Context ctx, Intent intent) {
        try {
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        } catch (Throwable e) {
            // 内部异常检测和捕获
            LogUtils.e(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}), e);
        }
    }
}
