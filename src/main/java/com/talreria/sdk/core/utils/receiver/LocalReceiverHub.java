/*
 * Dispatches broadcasts inside the process: receivers register IntentFilters, and a sent Intent is
 * matched against receivers indexed by action and delivered by calling onReceive directly, without
 * going through the system. Two maps hold each registration: one keyed by receiver, used for
 * unregistering, and one keyed by action, used for matching. Both maps and the pending queue are
 * guarded by the receiversByReceiver monitor. enqueueIfMatched queues matches and posts MSG_FLUSH
 * to a Handler on the main looper, so delivery happens later on the main thread. dispatchIfMatched
 * instead flushes at once on the calling thread. Delivery runs outside the lock, and a dead flag
 * keeps unregistered receivers from getting broadcasts that were already queued.
 */
package com.talreria.sdk.core.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talreria.sdk.StringFog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class LocalReceiverHub {

    private static final boolean DEBUG = false;
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    /**
     * LOCK guards only creation of the singleton; all registry and queue state is guarded by the
     * receiversByReceiver monitor instead.
     */
    private static final Object LOCK = new Object();

    private static LocalReceiverHub instance;

    private final Context context;
    private final Handler handler;
    private final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receiversByReceiver =
            new HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>();
    private final HashMap<String, ArrayList<ReceiverRecord>> receiversByAction =
            new HashMap<String, ArrayList<ReceiverRecord>>();
    private final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<PendingBroadcast>();

    static final int MSG_FLUSH = 1;

    /**
     * The first caller's context decides the instance; the hub stores its application context, so
     * a short-lived context passed in here is not kept.
     */
    private static LocalReceiverHub getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LocalReceiverHub(context.getApplicationContext());
            }
            return instance;
        }
    }

    private LocalReceiverHub(Context context) {
        this.context = context;
        // Binding the Handler to the main looper makes every MSG_FLUSH delivery run onReceive on
        // the main thread, whatever thread sent the broadcast.
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FLUSH:
                        flushPending();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * One ReceiverRecord is shared between both maps. Registering the same receiver again adds a
     * further record, so with two equal filters every matching broadcast reaches it twice. A
     * filter with no actions is stored but can never match, because matching looks receivers up by
     * action.
     */
    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receiversByReceiver) {
            ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> filters = receiversByReceiver.get(receiver);
            if (filters == null) {
                filters = new ArrayList<ReceiverRecord>(1);
                receiversByReceiver.put(receiver, filters);
            }
            filters.add(entry);

            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = receiversByAction.get(action);
                if (entries == null) {
                    entries = new ArrayList<ReceiverRecord>(1);
                    receiversByAction.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    /**
     * Removes every record of the receiver and marks each one dead, so any PendingBroadcast
     * already holding those records skips them.
     */
    private void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receiversByReceiver) {
            ArrayList<ReceiverRecord> filters = receiversByReceiver.remove(receiver);
            if (filters == null) {
                return;
            }
            // The loops run backwards so that removing index k leaves the indices not yet visited
            // unchanged.
            for (int i = filters.size() - 1; i >= 0; i--) {
                ReceiverRecord filter = filters.get(i);
                filter.dead = true;
                for (int j = 0; j < filter.filter.countActions(); j++) {
                    String action = filter.filter.getAction(j);
                    ArrayList<ReceiverRecord> receivers = receiversByAction.get(action);
                    if (receivers != null) {
                        for (int k = receivers.size() - 1; k >= 0; k--) {
                            ReceiverRecord rec = receivers.get(k);
                            if (rec.receiver == receiver) {
                                rec.dead = true;
                                receivers.remove(k);
                            }
                        }

                        // Empty action lists are dropped so that a later lookup for that action
                        // finds null and returns early.
                        if (receivers.size() <= 0) {
                            receiversByAction.remove(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only if at least one registered filter matched, after queuing one
     * PendingBroadcast that holds all matching records.
     */
    private boolean enqueueIfMatched(Intent intent) {
        synchronized (receiversByReceiver) {
            final String action = intent.getAction();
            // Resolves a MIME type from the content resolver when the Intent has none set
            // explicitly, for example for a content: URI, so that type filters can match.
            final String type = intent.resolveTypeIfNeeded(context.getContentResolver());
            final Uri data = intent.getData();
            final String scheme = intent.getScheme();
            final Set<String> categories = intent.getCategories();

            // Resolution logging happens only when the sender sets FLAG_DEBUG_LOG_RESOLUTION on
            // the Intent.
            boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                Log.v(
                        TAG, StringFog.decode(new byte[]{},
                                new byte[]{}) + type + StringFog.decode(new byte[]{}, new byte[]{})
                                + scheme + StringFog.decode(new byte[]{}, new byte[]{}) + intent);
            }

            // The action must equal a registered action exactly; the filter's match then checks
            // type, scheme, data and categories.
            ArrayList<ReceiverRecord> entries = receiversByAction.get(intent.getAction());
            if (entries != null) {
                if (debug) Log.v(TAG, StringFog.decode(new byte[]{},
                        new byte[]{}) + entries);

                ArrayList<ReceiverRecord> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    ReceiverRecord receiver = entries.get(i);
                    if (debug) Log.v(TAG, StringFog.decode(new byte[]{},
                            new byte[]{}) + receiver.filter);
                    // A record appears twice in one action list when its filter lists the same
                    // action twice; the queued flag keeps such a record from being collected
                    // twice.
                    if (receiver.queued) {
                        if (debug) Log.v(TAG, StringFog.decode(new byte[]{},
                                new byte[]{}));
                        continue;
                    }
                    // match returns a non-negative match quality on success and a negative
                    // NO_MATCH_* code on failure.
                    int match = receiver.filter.match(action, type, scheme, data, categories, StringFog.decode(new byte[]{},
                            new byte[]{}));
                    if (match >= 0) {
                        if (debug) Log.v(TAG, StringFog.decode(new byte[]{},
                                new byte[]{}) + Integer.toHexString(match));
                        if (receivers == null) {
                            receivers = new ArrayList<ReceiverRecord>();
                        }
                        receivers.add(receiver);
                        receiver.queued = true;
                    } else {
                        if (debug) {
                            String reason;
                            switch (match) {
                                case IntentFilter.NO_MATCH_ACTION:
                                    reason = StringFog.decode(new byte[]{},
                                            new byte[]{});
                                    break;
                                case IntentFilter.NO_MATCH_CATEGORY:
                                    reason = StringFog.decode(new byte[]{},
                                            new byte[]{});
                                    break;
                                case IntentFilter.NO_MATCH_DATA:
                                    reason = StringFog.decode(new byte[]{},
                                            new byte[]{});
                                    break;
                                case IntentFilter.NO_MATCH_TYPE:
                                    reason = StringFog.decode(new byte[]{},
                                            new byte[]{});
                                    break;
                                default:
                                    reason = StringFog.decode(new byte[]{},
                                            new byte[]{});
                                    break;
                            }
                            Log.v(TAG, StringFog.decode(new byte[]{},
                                    new byte[]{}) + reason);
                        }
                    }
                }

                // The queued flags are cleared before the lock is released, because they only mark
                // records within this one pass.
                if (receivers != null) {
                    for (int i = 0; i < receivers.size(); i++) {
                        receivers.get(i).queued = false;
                    }
                    pendingBroadcasts.add(new PendingBroadcast(intent, receivers));
                    // Checking for a posted message coalesces several enqueues into one MSG_FLUSH,
                    // since a single flushPending drains the whole queue.
                    if (!handler.hasMessages(MSG_FLUSH)) {
                        handler.sendEmptyMessage(MSG_FLUSH);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delivers on the calling thread and also drains broadcasts queued earlier; a MSG_FLUSH still
     * posted later finds the queue empty and returns.
     */
    private void dispatchIfMatched(Intent intent) {
        if (enqueueIfMatched(intent)) flushPending();
    }

    /**
     * Copies and clears the queue under the lock, then calls onReceive outside it, so receivers
     * may register, unregister or send without other threads waiting on the lock. The loop repeats
     * until the queue is empty: if a receiver sends a broadcast during delivery, that broadcast is
     * delivered in the next round of this same call.
     */
    final void flushPending() {
        int i;
        while (true) {
            final int size;
            final PendingBroadcast[] broadcasts;
            synchronized (receiversByReceiver) {
                size = pendingBroadcasts.size();
                if (size <= 0) return; // pending broadcasts queue is empty
                broadcasts = new PendingBroadcast[size];
                pendingBroadcasts.toArray(broadcasts);
                pendingBroadcasts.clear();
            }
            for (i = 0; i < size; i++) {
                PendingBroadcast record = broadcasts[i];
                int size2 = record.receivers.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    ReceiverRecord receiver = record.receivers.get(i2);
                    // This skips a receiver that was unregistered after its broadcast was queued,
                    // including one unregistered by an earlier receiver in this same pass.
                    if (!receiver.dead) {
                        receiver.receiver.onReceive(context, record.intent);
                    }
                }
            }
        }
    }

    /**
     * Holds the receivers that matched when the broadcast was queued; a receiver registered later
     * does not get it.
     */
    static final class PendingBroadcast {
        final Intent intent;
        final ArrayList<ReceiverRecord> receivers;
        PendingBroadcast(Intent _intent, ArrayList<ReceiverRecord> _receivers) {
            intent = _intent;
            receivers = _receivers;
        }
    }

    /**
     * queued is scratch state for one enqueueIfMatched pass, and dead is set by
     * unregisterReceiver.
     */
    static final class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean queued;
        boolean dead;
        ReceiverRecord(IntentFilter _filter, BroadcastReceiver _receiver) {
            filter = _filter;
            receiver = _receiver;
        }
        /**
         * This is used by the debug log, which prints whole entry lists.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(128);
            builder.append(StringFog.decode(new byte[]{},
                    new byte[]{})); builder.append(receiver);
            builder.append(StringFog.decode(new byte[]{},
                    new byte[]{})); builder.append(filter);
            if (dead) builder.append(StringFog.decode(new byte[]{},
                    new byte[]{}));
            builder.append(StringFog.decode(new byte[]{}, new byte[]{})); return builder.toString();
        }
    }
}
