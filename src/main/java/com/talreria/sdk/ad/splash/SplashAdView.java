/*
 * Builds the splash ad layout and its countdown: a vertical column whose content FrameLayout takes
 * the free space, a WebView for deep links, an optional skip view and bottom view, and a
 * CountTimer. The timer posts the remaining milliseconds to tickHandler on the main looper, which
 * turns them into whole-second onTick calls or a final onFinish on the listener. The skip view
 * stops the timer and calls onSkip. The timer is created but not started in this class;
 * getCountdown exposes it.
 */
package com.talreria.sdk.ad.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talreria.sdk.ad.utils.CountTimer;

/**
 * 开屏广告根视图：广告内容区、可选的底部视图与跳过按钮，以及展示倒计时
 */
public class SplashAdView extends FrameLayout {

    public interface SplashListener {
        void onTick(int seconds);

        void onFinish();

        void onSkip();
    }

    /**
     * Seconds used until setShowTime is called with another value.
     */
    private static final int DEFAULT_SHOW_SECONDS = 5;

    /**
     * These two are only read back by the getters here; nothing in this class sets them.
     */
    public float contentWidth;
    public float contentHeight;
    public int bottomViewHeight;
    public final FrameLayout contentView;
    public View bottomView;
    /**
     * showBottomView does nothing unless this is true and bottomView is set.
     */
    public boolean hasBottomView;
    public final ViewGroup rootLayout = this;
    public final WebView deepLinkWebView;
    public View skipView;
    public FrameLayout.LayoutParams skipViewParams;
    public SplashListener listener;
    private CountTimer countdown;

    /**
     * Runs on the main looper, so listener callbacks happen on the UI thread even though
     * CountTimer ticks on its own thread.
     */
    private final Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only countdown messages (what 10002, as CountTimer sends them) are handled, and
            // ticks that arrive with no listener are dropped.
            if (msg.what != 10002 || listener == null) {
                return;
            }
            long millisLeft = (Long) msg.obj;
            if (millisLeft <= 0) {
                listener.onFinish();
            } else {
                // Rounds up to whole seconds: 4001 ms left shows 5, 4000 shows 4 and 1 ms shows 1,
                // so 0 only ever appears as onFinish.
                listener.onTick((int) ((millisLeft + 999) / 1000));
            }
        }
    };

    public SplashAdView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        contentView = new FrameLayout(context);
        // Height 0 with weight 1 lets the content view take all the space in the column that other
        // children leave.
        column.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deepLinkWebView = new WebView(context);
        setShowTime(DEFAULT_SHOW_SECONDS);
    }

    public void setSplashBackgroundColor(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public void setSplashBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setSkipView(View view) {
        skipView = view;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop marks the timer finished, so it cannot be started again after a skip.
                countdown.stop();
                if (listener != null) {
                    listener.onSkip();
                }
            }
        });
    }

    public void setSkipViewPosition(FrameLayout.LayoutParams params) {
        skipViewParams = params;
    }

    public void setShowTime(int seconds) {
        // The old timer is stopped before it is replaced so its thread cannot keep posting ticks
        // into the same handler.
        if (countdown != null) {
            countdown.stop();
        }
        // For example, 5 seconds gives a 5000 ms timer that ticks every 1000 ms.
        countdown = new CountTimer(seconds * 1000L, 1000L, tickHandler);
    }

    public View getSkipView() {
        return skipView;
    }

    public ViewGroup getSplashContainer() {
        return contentView;
    }

    public float getContainerWidth() {
        return contentWidth;
    }

    public float getContainerHeight() {
        return contentHeight;
    }

    public CountTimer getCountdown() {
        return countdown;
    }

    public void showBottomView() {
        if (hasBottomView && bottomView != null) {
            ((FrameLayout.LayoutParams) bottomView.getLayoutParams()).gravity = Gravity.BOTTOM;
            bottomView.setVisibility(VISIBLE);
        }
    }

    public View getDeepLinkView() {
        return deepLinkWebView;
    }
}
