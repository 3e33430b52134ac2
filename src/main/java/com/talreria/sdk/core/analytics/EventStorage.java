/*
 * Keeps a table's analytics events in an in-memory queue backed by encrypted rows in EventDB.
 * startLoad creates the table and pulls stored rows back in batches of 30, decrypting each;
 * addEvent queues a new event in memory and persists its encrypted form. Database writes, deletes
 * and follow-up batch loads run on one private scheduler thread, so they reach the database in
 * submission order. Callers drain the queue with getAllEventsAndClear, then delete delivered rows
 * with removeEventsFromDB or return events with addEventsToCache; the queue is capped at 2000 by
 * discarding the oldest entries from memory and the database.
 */
package com.talreria.sdk.core.analytics;

import android.text.TextUtils;
import android.util.Base64;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class EventStorage {
    private String TAG = StringFog.decode(new byte[]{},new byte[]{});
    private static final String KEY = StringFog.decode(new byte[]{},new byte[]{});
    private static final String IV =  StringFog.decode(new byte[]{},new byte[]{});
    /**
     * Every EventDB call passes this name, so each instance works on its own table.
     */
    private final String tableName;
    private final EventDB eventDB;
    private static final int BATCH_LOAD_LIMIT = 30;
    private static final int EVENT_LIST_MAX_SIZE = 2000;
    /**
     * Database work submitted here runs one task at a time, in the order it was queued.
     */
    private final ScheduledExecutorService singleThread;
    /**
     * The head holds the oldest event; the cap check polls from there.
     */
    final ConcurrentLinkedQueue<EventEntity> events;
    /**
     * Becomes true when a batch comes back short or the cap is reached, and once true no further
     * batch is scheduled.
     */
    private boolean isAllCacheLoaded = false;
    private static final EventIndexComparator eventIndexComparator = new EventIndexComparator();

    protected EventStorage(String tableName, EventDB eventDB) {
        this.tableName = tableName;
        this.eventDB = eventDB;
        this.events = new ConcurrentLinkedQueue();
        this.singleThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public final Thread newThread(Runnable r) {
                Thread t = new Thread(r, StringFog.decode(new byte[]{},new byte[]{}));
                t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public final void uncaughtException(Thread t, Throwable e) {
                        LogUtils.e(EventStorage.this.TAG, StringFog.decode(new byte[]{},new byte[]{}), e);
                    }
                });
                return t;
            }
        });
        // The exception handler above reads TAG only when it fires, so it logs with this
        // table-specific tag.
        this.TAG = this.TAG + StringFog.decode(new byte[]{},new byte[]{}) + tableName;
    }

    /**
     * Only constructs; startLoad must be called to create the table and bring cached rows into
     * memory.
     */
    public static EventStorage init(String tableName, EventDB eventDB) {
        return new EventStorage(tableName, eventDB);
    }

    /**
     * Reverses encryptData: Base64-decode the stored text, AES-decrypt it, then Base64-decode the
     * plaintext. Returns null for empty input or a failed decrypt. Only content is set; the caller
     * fills in uuid and index.
     */
    private static EventEntity decryptContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            byte[] decryptContent = CoreUtils.aesDecrypte(Base64.decode(content, 0), IV, KEY);
            if (decryptContent == null) {
                return null;
            } else {
                String contentString = new String(Base64.decode(decryptContent, 0));
                EventEntity result = new EventEntity();
                result.setContent(contentString);
                return result;
            }
        }
    }

    private static String encryptData(EventEntity event) throws Exception {
        if (event == null) {
            return null;
        } else {
            String content = event.getContent();
            if (TextUtils.isEmpty(content)) {
                return null;
            } else {
                // Content is Base64-encoded before AES and the ciphertext Base64-encoded again;
                // trim strips the line break that the default Base64 flag adds.
                byte[] encryptContent = CoreUtils.aesEncrypte(Base64.encode(content.getBytes(StringFog.decode(new byte[]{},new byte[]{})), 0), IV, KEY);
                return Base64.encodeToString(encryptContent, 0).trim();
            }
        }
    }

    /**
     * With no database there is nothing to load, so loading is marked finished at once.
     */
    protected void startLoad() {
        if (this.eventDB == null) {
            this.isAllCacheLoaded = true;
        } else {
            this.eventDB.createTableIfNotExist(this.tableName);
            this.loadCachedEventsByBatch(BATCH_LOAD_LIMIT, Integer.MAX_VALUE);
        }

    }

    /**
     * Reads up to batchCount rows for the given fromIndex, moves the decryptable ones into the
     * queue, then schedules the next batch from the smallest index seen. The first call runs on
     * the thread that called startLoad; later batches run on singleThread 100 ms apart, each
     * taking the lock afresh rather than recursing.
     */
    private synchronized void loadCachedEventsByBatch(final int batchCount, int fromIndex) {
        LogUtils.i(this.TAG, StringFog.decode(new byte[]{},new byte[]{}) + batchCount + StringFog.decode(new byte[]{},new byte[]{}) + fromIndex);
        LinkedList<EventEntity> list = this.eventDB.queryEvents(this.tableName, fromIndex, batchCount);
        int size = list.size();
        // A short batch means the table is exhausted: 30 requested and 12 returned marks loading
        // done. A full batch of exactly 30 keeps going, and the next query returning 0 ends it. As
        // batchCount is positive, an empty list always counts as done, so getFirst never sees one.
        this.isAllCacheLoaded = batchCount > size;
        int nextLoadIndex = 0;
        if (!this.isAllCacheLoaded) {
            Collections.sort(list, eventIndexComparator);
            // After the ascending sort the first element has the lowest index, which becomes the
            // fromIndex of the next batch.
            nextLoadIndex = (list.getFirst()).getIndex();
        }

        LogUtils.i(this.TAG, StringFog.decode(new byte[]{},new byte[]{}) + list.size() + StringFog.decode(new byte[]{},new byte[]{}) + fromIndex + StringFog.decode(new byte[]{},new byte[]{}) + nextLoadIndex + StringFog.decode(new byte[]{},new byte[]{}) + this.isAllCacheLoaded);

        for(int i = 0; i < list.size(); ++i) {
            final String entityUUID = list.get(i).getUuid();
            String entityContent = (list.get(i)).getContent();
            int entityIndex = (list.get(i)).getIndex();
            EventEntity entity = decryptContent(entityContent);
            // A row that fails to decrypt is deleted from the database instead of being queued, so
            // a later load won't read it again.
            if (entity == null) {
                this.singleThread.execute(new Runnable() {
                    public final void run() {
                        EventStorage.this.eventDB.deleteEvent(EventStorage.this.tableName, entityUUID, StringFog.decode(new byte[]{},new byte[]{}));
                    }
                });
            } else {
                // decryptContent only sets content, so uuid and index are copied from the stored
                // row.
                entity.setUuid(entityUUID);
                entity.setIndex(entityIndex);
                this.events.add(entity);
            }
        }

        // Loading also stops once the cap was hit, since further rows would only be dropped again.
        if (this.checkIfEventListSizeExceedsLimitIfSoDropTheExceeded() || this.isAllCacheLoaded) {
            this.isAllCacheLoaded = true;
        } else {
            LogUtils.i(this.TAG, StringFog.decode(new byte[]{},new byte[]{}));
            final int loadIndex = nextLoadIndex;
            this.singleThread.schedule(new Runnable() {
                public final void run() {
                    EventStorage.this.loadCachedEventsByBatch(BATCH_LOAD_LIMIT, loadIndex);
                }
            }, 100L, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * Queues the event in memory first; then, if there is a database, encrypts it on the caller's
     * thread and hands the insert to singleThread. A null event is ignored.
     */
    public synchronized void addEvent(final EventEntity event) {
        if (event == null) {
        } else {
            this.events.add(event);
            if (this.eventDB == null) {
            } else {
                final String entityUUID = event.getUuid();
                try {
                    final String cipherText = encryptData(event);
                    this.singleThread.execute(new Runnable() {
                        public final void run() {
                            EventStorage.this.eventDB.insertEvent(EventStorage.this.tableName, entityUUID, cipherText);
                        }
                    });
                    // Checked after the insert is queued, so any delete for a dropped event runs
                    // after that event's insert.
                    this.checkIfEventListSizeExceedsLimitIfSoDropTheExceeded();
                } catch (Exception e) {
                    // If encryption throws, the event is taken back out of memory and a delete for
                    // its uuid is queued, with the exception text appended to the reason.
                    this.events.remove(event);
                    this.singleThread.execute(new Runnable() {
                        public final void run() {
                            EventStorage.this.eventDB.deleteEvent(EventStorage.this.tableName, entityUUID, StringFog.decode(new byte[]{},new byte[]{}) + e);
                        }
                    });
                }

            }
        }
    }

    public boolean isDBCacheLoadFinish() {
        return this.isAllCacheLoaded;
    }

    /**
     * Copies and clears under the lock, so nothing added by the synchronized adders falls between
     * the two steps. The drained events' rows stay in the database.
     */
    public synchronized LinkedList<EventEntity> getAllEventsAndClear() {
        LinkedList<EventEntity> localEventList = new LinkedList(this.events);
        this.events.clear();
        return localEventList;
    }

    /**
     * Keeps at most 2000 queued events by polling from the head. With 2030 queued, dropSize is 30:
     * those 30 leave memory and their uuids go to one deleteEvents call on singleThread. Returns
     * whether anything was dropped; only called when eventDB is set.
     */
    private synchronized boolean checkIfEventListSizeExceedsLimitIfSoDropTheExceeded() {
        boolean isExceedLimit = this.events.size() > 2000;
        LogUtils.i(this.TAG, StringFog.decode(new byte[]{},new byte[]{}) + this.events.size() + StringFog.decode(new byte[]{},new byte[]{}) + isExceedLimit);
        if (isExceedLimit) {
            int dropSize = this.events.size() - 2000;
            LinkedList<EventEntity> dropEvents = new LinkedList();
            final String[] dropEventUUIDs = new String[dropSize];
            LogUtils.i(this.TAG, StringFog.decode(new byte[]{},new byte[]{}) + dropSize + StringFog.decode(new byte[]{},new byte[]{}) + dropEvents);

            for(int i = 0; i < dropSize; ++i) {
                EventEntity event = this.events.poll();
                if (event != null) {
                    dropEvents.add(event);
                    dropEventUUIDs[i] = event.getUuid();
                }
            }

            this.singleThread.execute(new Runnable() {
                public final void run() {
                    EventStorage.this.eventDB.deleteEvents(EventStorage.this.tableName, dropEventUUIDs, StringFog.decode(new byte[]{},new byte[]{}));
                }
            });
            LogUtils.i(this.TAG, StringFog.decode(new byte[]{},new byte[]{}) + this.events.size());
        }

        return isExceedLimit;
    }

    /**
     * Deletes database rows only; the in-memory queue is untouched. Nothing happens for a null or
     * empty list or without a database.
     */
    public void removeEventsFromDB(LinkedList<EventEntity> events, final String reason) {
        if (events != null && events.size() != 0) {
            if (this.eventDB == null) {
            } else {
                LogUtils.i(this.TAG, StringFog.decode(new byte[]{},new byte[]{}) + events.size() + StringFog.decode(new byte[]{},new byte[]{}) + reason + StringFog.decode(new byte[]{},new byte[]{}) + events);
                // The uuids are copied on the caller's thread, so later changes to the list don't
                // affect the queued delete.
                final String[] uuids = new String[events.size()];

                for(int i = 0; i < events.size(); ++i) {
                    uuids[i] = events.get(i).getUuid();
                }

                this.singleThread.execute(new Runnable() {
                    public final void run() {
                        EventStorage.this.eventDB.deleteEvents(EventStorage.this.tableName, uuids, reason);
                    }
                });
            }
        }
    }

    /**
     * Appends at the tail without a cap check; the next addEvent or batch load enforces the limit.
     */
    public synchronized void addEventsToCache(LinkedList<EventEntity> events) {
        if (this.events != null && events != null) {
            this.events.addAll(events);
        }

    }

    // Orders events by ascending index; null entries compare as equal.
    static final class EventIndexComparator implements Comparator {
        private static int compareByIndex(EventEntity first, EventEntity second) {
            return first != null && second != null ? first.getIndex() - second.getIndex() : 0;
        }

        /**
         * Raw Comparator, so arguments are cast; an element that isn't an EventEntity throws
         * ClassCastException.
         */
        public final int compare(Object first, Object second) {
            return compareByIndex((EventEntity)first, (EventEntity)second);
        }
    }

}
