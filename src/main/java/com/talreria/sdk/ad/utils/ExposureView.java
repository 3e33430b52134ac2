/*
 * Tracks whether another view has become visible by adding a zero-size view beside it. Attach and
 * detach events are reported as shown and hidden, focus changes are passed on, and an exposure is
 * reported once through ViewShowStateListener. Exposure checks run as messages on a main-looper
 * Handler. A check repeats every 1000 ms until exposure is reported, the view is detached with no
 * pending check, or checking is switched off. Polling only starts after
 * setShouldCheckExposureState(true); attaching alone schedules nothing while that flag is false.
 */
package com.talreria.sdk.ad.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExposureView extends View {
    /**
     * This is the message code for an exposure check; it is the only code handleCheckMessage acts
     * on.
     */
    private static final int MSG_CHECK_EXPOSURE = 1;
    final View trackedView;
    /**
     * Starting true means a shown event is due. notifyShown flips the flag to false and
     * notifyHidden flips it back, so repeated attach or detach callbacks fire each listener method
     * only once per transition.
     */
    private final AtomicBoolean visible = new AtomicBoolean(true);
    ViewShowStateListener stateListener;
    private boolean shouldCheckExposure;
    /**
     * The tag combines a prefix with this instance's hashCode, and the constructor appends the
     * caller's tag, so log lines from several instances can be told apart.
     */
    String logTag = StringFog.a(new byte[]{}, new byte[]{}) + hashCode();
    boolean attached;
    /**
     * When set, this lets one check run while the view is not attached.
     * setShouldCheckExposureState(true) sets it, and any check that gets past the guards clears
     * it.
     */
    boolean checkPending = false;
    /**
     * Once this is true, every later check cancels the queue and returns without calling the
     * listener again.
     */
    boolean exposureReported = false;

    /**
     * The main looper makes every check run on the UI thread, where reading view geometry is
     * allowed.
     */
    final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public final void handleMessage(Message msg)
        {
            ExposureView.this.handleCheckMessage(msg);
        }
    };

    public ExposureView(Context context, View trackedView, String logTag) {
        super(context);
        this.trackedView = trackedView;
        // Layout params of 0 by 0 make this view take no space in the parent it is added to.
        setLayoutParams(new ViewGroup.LayoutParams(0,0));
        this.logTag += StringFog.a(new byte[]{}, new byte[]{}) + logTag;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (stateListener != null) {
            stateListener.onFocusChanged(hasFocus);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
        // attached is set before the check is queued so that the queued check passes the attached
        // guard.
        attached = true;
        scheduleCheck();
        notifyShown();
    }

    @Override
    public void onFinishTemporaryDetach()
    {
        super.onFinishTemporaryDetach();
        notifyShown();
    }

    private void notifyShown() {
        if (visible.getAndSet(false) && stateListener != null)
        {
            stateListener.onViewShown();
        }
    }

    private void notifyHidden()
    {
        if (!visible.getAndSet(true) && stateListener != null)
        {
            stateListener.onViewHidden();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Every queued check is removed on detach, so polling stops while the view is off the
        // window.
        cancelChecks();
        notifyHidden();
        LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onStartTemporaryDetach()
    {
        super.onStartTemporaryDetach();
        notifyHidden();
    }

    private void scheduleCheck() {
        if (shouldCheckExposure)
            handler.sendEmptyMessage(MSG_CHECK_EXPOSURE);
    }

    final void cancelChecks() {
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Example: calling this with true before attach sets checkPending and queues a check. If the
     * tracked view is not yet visible, that check re-queues itself and clears checkPending. If the
     * view is still unattached one second later, the next check stops polling.
     */
    public void setShouldCheckExposureState(boolean shouldCheckExposure) {
        this.shouldCheckExposure = shouldCheckExposure;
        if (!shouldCheckExposure) {
            cancelChecks();
        } else if (shouldCheckExposure) {
            checkPending = true;
            scheduleCheck();
        }
    }


    public void setViewShowStateChangeListener(ViewShowStateListener l) {
        stateListener = l;
    }

    /**
     * Runs one check in order: stop if exposure was already reported; stop if not attached and no
     * check is pending; otherwise report the exposure or retry after 1000 ms.
     */
    private void handleCheckMessage(Message msg) {
        if (msg.what == MSG_CHECK_EXPOSURE) {
            LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
            if (exposureReported) {
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                cancelChecks();
                return;
            }
            if (!attached && !checkPending){
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                cancelChecks();
                return;
            }
            // trackedView and the argument 20 are passed to ViewVisibilityUtils.isViewVisibleArea.
            // A retry is also scheduled when the view passes but no listener is set, so exposure
            // is reported once a listener exists.
            if (ViewVisibilityUtils.isViewVisibleArea(trackedView, 20)) {
                if (stateListener != null) {
                    LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                    // Pending messages are cleared before the callback, so no queued check can
                    // produce a second report.
                    cancelChecks();
                    stateListener.onViewExposed(trackedView);// 曝光上报
                    exposureReported = true;
                } else {
                    LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                    handler.sendEmptyMessageDelayed(MSG_CHECK_EXPOSURE, 1000L);
                }
            } else {
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                handler.sendEmptyMessageDelayed(MSG_CHECK_EXPOSURE, 1000L);
            }
            checkPending = false;
        }
    }

    /**
     * Runs the same steps as handleCheckMessage, synchronously on the caller's thread instead of
     * from a queued message.
     */
    private void checkExposure() {
        LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
        if (exposureReported) {
            LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
            cancelChecks();
            return;
        }
        if (!attached && !checkPending){
            LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
            cancelChecks();
            return;
        }
        if (ViewVisibilityUtils.isViewVisibleArea(trackedView, 20)) {
            if (stateListener != null) {
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                cancelChecks();
                stateListener.onViewExposed(trackedView);// 曝光上报
                exposureReported = true;
            } else {
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                handler.sendEmptyMessageDelayed(MSG_CHECK_EXPOSURE, 1000L);
            }
        } else {
            LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
            handler.sendEmptyMessageDelayed(MSG_CHECK_EXPOSURE, 1000L);
        }
        checkPending = false;
    }


    public interface ViewShowStateListener {
        /**
         * 可曝光时
         *
         * @param view 当前View
         */
        void onViewExposed(View view);

        /**
         * View被显示
         */
        void onViewShown();

        /**
         * View被隐藏
         */
        void onViewHidden();

        /**
         * 窗口焦点变化
         *
         * @param hasFocus 是否拥有焦点
         */
        void onFocusChanged(boolean hasFocus);
    }
}
