/*
 * Runs a callback once after a delay on its own single-thread scheduler, which shuts itself down
 * after the callback. OnStopRequest cancels the pending run. Each OnStartTask creates a new
 * scheduler and overwrites both fields, so a stop only reaches the latest task.
 */
package com.cybetix.almadaplugin.Utility;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimeBasedProcessHandler
{
    protected ScheduledExecutorService m_scheduler;
    protected ScheduledFuture<?> m_scheduledFuture;

    /**
     * @param timeOutSeconds timeout value
     * @param completeCallback callback invoked once the timeout has elapsed
     */
    public void OnStartTask(float timeOutSeconds, ITimeOutComplete completeCallback){
        final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        m_scheduler = scheduler;

        // The delay is seconds times 1000, truncated to a long. For example, 2.5 gives 2500 ms and
        // 0.0004 gives 0, which runs at once.
        m_scheduledFuture =  m_scheduler.schedule(() -> {
            completeCallback.onSuccess();
            scheduler.shutdown();
        },(long) (timeOutSeconds * 1000), TimeUnit.MILLISECONDS);
    }

    /**
     * Stops current ongoing request
     */
    public void OnStopRequest(){
        // cancel(true) also interrupts the callback if it is already running.
        if(m_scheduledFuture != null) m_scheduledFuture.cancel(true);
        if(m_scheduler != null) m_scheduler.shutdown();
    }

    /**
     * Timeout completion interface
     */
    public static interface ITimeOutComplete {
        void onSuccess();
    }

}
