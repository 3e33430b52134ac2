/*
 * Keeps a FloatingAdView aligned with an anchor parent view, and shown only while that parent is
 * visible enough, by polling from a zero-sized view. From construction, a WeakHandler on the
 * constructing thread's looper repeatedly delivers MSG_CHECK_POSITION. When the parent is not
 * visible enough, the tracked view is hidden; otherwise it is shown and moved to the parent's
 * on-screen origin if that origin changed. Detaching this view from its window stops the polling
 * once, drops the tracked view and notifies the DetachListener.
 */
package com.talreria.sdk.ad.utils.floating;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.utils.ViewVisibilityUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.WeakHandler;

public class AnchorTrackingView extends FrameLayout implements WeakHandler.IHandler {
    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    private final ViewGroup parentView;
    /**
     * getGlobalVisibleRect fills this with the parent's offset in window coordinates on each poll.
     * It is compared with the tracked view's last moveTo point.
     */
    private final Point visibleOrigin = new Point();
    private static final int MSG_CHECK_POSITION = 10001;
    private final DetachListener detachListener;
    /**
     * Guards onDetachedFromWindow so that release and the listener run only on the first detach.
     */
    private boolean detached = false;
    private final ViewGroup rootView;
    private FloatingAdView trackedView;
    private static final int MSG_EXTRA = 10002;
    private WeakHandler handler = new WeakHandler(Looper.myLooper(), this);

    public AnchorTrackingView(Context context, ViewGroup parentView, FloatingAdView floatingView, DetachListener listener) {
        super(context);
        this.parentView = parentView;
        this.trackedView = floatingView;
        this.detachListener = listener;
        this.rootView = (ViewGroup)parentView.getRootView();
        // A 0x0 size means this view occupies no layout space.
        this.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        // The first position check runs 500 ms after construction; 10001 is MSG_CHECK_POSITION.
        this.handler.sendEmptyMessageDelayed(10001, 500L);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10001) {
            if (this.parentView == null) {
                this.release();
                return;
            }

            Rect rect = new Rect();
            this.parentView.getGlobalVisibleRect(rect, this.visibleOrigin);
            // While the parent fails the visible-area check with threshold 50, the tracked view is
            // hidden rather than moved, and it is checked again every 200 ms.
            if (!ViewVisibilityUtils.isViewVisibleArea(this.parentView, 50)) {
                LogUtils.i(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
                if (this.trackedView != null && this.trackedView.getVisibility() != 8) {
                    this.trackedView.setVisibility(View.GONE);
                }

                this.handler.sendEmptyMessageDelayed(10001, 200L);
                return;
            }

            if (this.trackedView.getVisibility() == 8) {
                this.trackedView.setVisibility(VISIBLE);
            }

            // An unchanged origin needs no relayout, so the next check comes after 200 ms. After a
            // move, the wait is 500 ms instead.
            if (this.visibleOrigin.x == this.trackedView.getPointX() && this.visibleOrigin.y == this.trackedView.getPointY()) {
                LogUtils.i(TAG, String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), this.visibleOrigin.x, this.visibleOrigin.y, this.trackedView.getX(), this.trackedView.getY()));
                this.handler.sendEmptyMessageDelayed(10001, 200L);
                return;
            }

            if (this.trackedView != null) {
                this.trackedView.moveTo(this.visibleOrigin.x, this.visibleOrigin.y);
                this.trackedView.requestLayout();
            }

            this.handler.sendEmptyMessageDelayed(10001, 500L);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!this.detached) {
            this.detached = true;
            LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
            this.release();
            if (this.detachListener != null) {
                this.detachListener.onDetach();
            }

        }
    }

    /**
     * Hides and forgets the tracked view, then clears every pending message and nulls the handler
     * so that no further poll can be scheduled. handleMessage also calls this when parentView is
     * null.
     */
    private void release() {
        LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + this.rootView);

        try {
            if (this.trackedView != null) {
                try {
                    this.trackedView.setVisibility(View.GONE);
                    this.trackedView = null;
                } catch (Throwable e) {
                    LogUtils.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
                }
            }

            if (this.handler != null) {
                LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
                this.handler.removeMessages(10001);
                this.handler.removeMessages(MSG_EXTRA);
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
        }

    }

    public interface DetachListener {
        void onDetach();
    }
}
