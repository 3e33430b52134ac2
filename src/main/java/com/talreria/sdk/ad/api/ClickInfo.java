/*
 * A plain mutable record of one click, filled by touch listeners and handed on to click handling.
 */
package com.talreria.sdk.ad.api;

/**
 * 一次点击的坐标、点击区域大小与时长
 */
public class ClickInfo {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int width;
    public int height;
    public int duration;
    public int delay;
}
