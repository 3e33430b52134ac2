package com.talreria.sdk.ad.api;

import android.view.MotionEvent;
import android.view.View;

import com.talreria.sdk.StringFog;

final class APIBaseAD$6 implements View.OnTouchListener {
    final ClickInfo clickInfo = new ClickInfo();
    final View val$targetView;
    final APIBaseAD outer;

    APIBaseAD$6(APIBaseAD outer, View view) {
        this.outer = outer;
        this.val$targetView = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                this.clickInfo.downX = (int) event.getX();
                this.clickInfo.downY = (int) event.getY();
                break;
            case 1:
                this.clickInfo.upX = (int) event.getX();
                this.clickInfo.upY = (int) event.getY();
                this.clickInfo.height = this.val$targetView.getHeight();
                this.clickInfo.width = this.val$targetView.getWidth();
                String tag = (String) v.getTag();
                return this.outer.handleClick(this.clickInfo, tag != null && tag.equals(StringFog.a(new byte[]{}, new byte[]{})));
        }
        return true;
    }
}
