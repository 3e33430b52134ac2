package com.talreria.sdk.ad.utils;

import android.os.Message;

import java.util.TimerTask;

final class CountTimer$1 extends TimerTask {

    private long anchorTime = -1L;
    final CountTimer outer;

    CountTimer$1(CountTimer timer) {
        super();
        this.outer = timer;
    }

    @Override
    public final void run() {
        if (anchorTime < 0) {
            // first run: anchor the schedule to the time that has already elapsed
            anchorTime = this
                .scheduledExecutionTime() - (outer.millisInFuture - outer.millisLeft);
            Message message = outer.handler.obtainMessage();
            message.what = 10002;
            message.obj = outer.millisLeft;
            outer.handler.sendMessage(outer.handler.obtainMessage(10002, outer.millisLeft));
        } else {
            outer.millisLeft = outer.millisInFuture - (this.scheduledExecutionTime() - anchorTime);
            outer.handler.sendMessage(outer.handler.obtainMessage(10002, outer.millisLeft));

            if (outer.millisLeft <= 0L) {
                outer.finish();
            }

        }
    }

}
