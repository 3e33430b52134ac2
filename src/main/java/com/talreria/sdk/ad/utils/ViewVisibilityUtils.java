/*
 * Two checks: one walks the parent chain for visibility flags, the other measures how much of the
 * view is actually on screen.
 */
package com.talreria.sdk.ad.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/**
 * 视图可见性判断
 */
public class ViewVisibilityUtils {

    /** 视图及其所有父视图都没有被隐藏（不要求已挂到窗口上） */
    public static boolean isViewVisible(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        ViewParent parent = view.getParent();
        // The walk stops at the first parent that is not a View, such as the window root, so
        // INVISIBLE or GONE on any ancestor fails the check.
        while (parent instanceof View) {
            if (((View) parent).getVisibility() != View.VISIBLE) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    /** 视图显示在屏幕上的面积不少于 percent% */
    public static boolean isViewVisibleArea(View view, int percent) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // The areas are computed as long so that width times height times 100 cannot overflow an
        // int.
        long visible = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        // Compares without division: a 200 x 100 view with 200 x 60 visible gives 1,200,000
        // against 1,000,000 for percent 50, so true, and against 1,400,000 for 70, so false.
        return visible * 100 >= total * percent;
    }
}
