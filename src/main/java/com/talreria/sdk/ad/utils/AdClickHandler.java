/*
 * Records click details for a view: setupClickListener attaches a touch listener that stores the
 * down position and time, and on release fills in the up position, the view size and the press
 * duration, then passes the ClickInfo to the callback. slotId and placementId are only held here
 * for callers.
 */
package com.talreria.sdk.ad.utils;

import android.view.MotionEvent;
import android.view.View;

import com.talreria.sdk.ad.api.ClickInfo;

/**
 * 给视图加点击监测：记下按下/抬起的坐标、视图大小和按下时长，抬起时交给 ClickCallback
 */
public class AdClickHandler {

    public interface ClickCallback {
        void onClick(ClickInfo clickInfo);
    }

    public final String slotId;
    public final String placementId;
    public final ClickCallback callback;

    public AdClickHandler(String slotId, String placementId, ClickCallback callback) {
        this.slotId = slotId;
        this.placementId = placementId;
        this.callback = callback;
    }

    public void setupClickListener(View view) {
        if (view == null) {
            return;
        }
        // One ClickInfo per view is reused for every click, so the callback receives the same
        // object each time and the next touch overwrites it.
        final ClickInfo clickInfo = new ClickInfo();
        view.setOnTouchListener(new View.OnTouchListener() {
            private long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and up are recorded; move and cancel events are consumed without
                // changing anything.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickInfo.downX = (int) event.getX();
                    clickInfo.downY = (int) event.getY();
                    // Event times are in milliseconds, so duration is the up time minus this value
                    // in ms.
                    downTime = event.getEventTime();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getX and getY give coordinates relative to the view, not the screen.
                    clickInfo.upX = (int) event.getX();
                    clickInfo.upY = (int) event.getY();
                    clickInfo.width = v.getWidth();
                    clickInfo.height = v.getHeight();
                    clickInfo.duration = (int) (event.getEventTime() - downTime);
                    if (callback != null) {
                        callback.onClick(clickInfo);
                    }
                }
                // Returning true consumes every event, so the view's own touch handling, including
                // any OnClickListener, no longer runs.
                return true;
            }
        });
    }

    public void bindClickView(View view) {
        // Same as setupClickListener.
        setupClickListener(view);
    }
}
