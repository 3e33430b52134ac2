/*
 * When run, sends one session's data through EvrovelEvents.SendSessionData, using the session id
 * and data captured at construction.
 */
package com.evrovel.sdk;

public final class SessionDataRunnable implements Runnable {
    public final EvrovelEvents events;
    public final int sessionId;
    public final SessionData data;

    public SessionDataRunnable(EvrovelEvents events, int sessionId, SessionData data)
    {
        this.events = events;
        this.sessionId = sessionId;
        this.data = data;
    }

    @Override
    public void run()
    {
        events.SendSessionData(sessionId, data);
    }
}
