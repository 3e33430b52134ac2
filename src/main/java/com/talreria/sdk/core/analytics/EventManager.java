/*
 * Collects analytics events, keeps them in two database-backed storages (one reported at once, one
 * on a timer) and uploads them in batches. Events enter through onEvent or onErrorEvent. Before
 * start is called they are buffered in a static set; after that they are posted to
 * BackgroundHandler and added to the sync or async storage. start runs doStart once on that
 * handler, which prepares a database file named from an MD5 of app id plus SDK version, loads
 * cached events, deletes other database files, schedules the async timer and replays buffered
 * events. doReport drains a storage, sends batches of at most 30, removes delivered events from
 * the database and returns failed ones to the cache.
 */
package com.talreria.sdk.core.analytics;

import android.text.TextUtils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.JSONUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.NetworkTypeUtils;
import com.talreria.sdk.core.utils.SdkConfig;
import com.talreria.sdk.core.utils.config.APConfigManager;
import com.talreria.sdk.core.utils.download.MapHttpCallback;
import com.talreria.sdk.core.utils.callback.HandlerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String SYNC_TABLE_NAME = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String ASYNC_TABLE_NAME = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String DB_DIR_NAME = StringFog.decode(new byte[]{}, new byte[]{});
    /**
     * Created lazily by getInstance.
     */
    private static EventManager instance = null;
    /**
     * Maximum events per request; for example, 65 drained events go out as three requests of 30,
     * 30 and 5.
     */
    private static final int BATCH_REPORT_COUNT = 30;
    /**
     * Maximum characters per chunk when onErrorEvent splits a long error text.
     */
    private static final int PART_OF_ERROR_MAX_LENGTH = 30000;
    /**
     * Filled by onEvent while started is false. doStart replays these entries as async events,
     * whatever isSync flag they were logged with.
     */
    private static Set<EventEntity> eventsBeforeManagerStarted = new HashSet<EventEntity>();
    /**
     * Both storages stay null until doStart assigns them on the background handler, so
     * handleEventEntity checks for null before using them.
     */
    private EventStorage asyncStorage;
    private EventStorage syncStorage;
    /**
     * Set to true by start as soon as it is called, before doStart has run. Events logged in that
     * window go straight to handleEventEntity and rely on its null checks.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    private Timer asyncEventReportTimer;

    /**
     * 120000 ms is two minutes, used as both the first delay and the period of the async report
     * timer.
     */
    private static final int ASYNC_EVENT_REPORT_INTERVAL = 120000;

    private EventManager() {
    }

    /**
     * Double-checked lazy creation: the class lock is taken only while instance is still null.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /**
     * The database directory sits under the app's internal files directory.
     */
    private static String dbSaveRootDir() {
        return APCore.getContext().getFilesDir().getAbsolutePath() + File.separator + DB_DIR_NAME;
    }

    /**
     * Returns null for an empty name. Otherwise it makes the root path a directory, deleting a
     * plain file that occupies it, and makes the database path a file, deleting a directory of
     * that name. File.delete only removes empty directories. An IOException from createNewFile is
     * ignored, so the path is returned even if the file could not be created.
     */
    private static String checkDBFile(String dbFileName) {
        String dbFullPath = null;
        if (TextUtils.isEmpty(dbFileName)) {
            return dbFullPath;
        }
        String rootDir = dbSaveRootDir();
        File rootFile = new File(rootDir);
        if (rootFile.exists() && rootFile.isFile()) {
            rootFile.delete();
        }
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // removeOtherVersionsDBFile splits file names on a separator to recover this name prefix
        // and compare it with the current one.
        dbFullPath = rootDir + File.separator + dbFileName + StringFog.decode(new byte[]{}, new byte[]{});
        File dbFile = new File(dbFullPath);
        if (dbFile.exists() && dbFile.isDirectory()) {
            dbFile.delete();
        }
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
            }
        }
        return dbFullPath;
    }

    /**
     * Returns null if either part is empty. Because the hash covers the SDK version, a new version
     * yields a new file name, and doStart then deletes the old file.
     */
    private static String makeDBFileName(String appid, String sdkVersion) {
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(sdkVersion)) {
            return null;
        }
        return CoreUtils.md5(appid + sdkVersion);
    }

    /**
     * Calls with an empty id or label are dropped without logging. Each accepted call gets a fresh
     * random UUID as the entity's key.
     */
    public synchronized void onEvent(String id, String label, String event, long du,
                                     final boolean isSync) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(label)) {
			final String base_key = UUID.randomUUID().toString();
			String logInfo = StringFog.decode(new byte[]{}, new byte[]{});
			LogUtils.d(TAG, logInfo + isSync + StringFog.decode(new byte[]{}, new byte[]{}) + base_key + StringFog.decode(new byte[]{}, new byte[]{}) + label + StringFog.decode(new byte[]{}, new byte[]{}) + id + StringFog.decode(new byte[]{}, new byte[]{}) + event);
            EventEntity entity;
            try {
                // A non-empty event must be JSON object text. If parsing fails, entity becomes
                // null and the event is lost on both paths below.
                entity = buildEvent(base_key, id, label, event, du);
            } catch (JSONException e) {
                entity = null;
            }
            if (started.get()) {
                handleEventEntity(entity, isSync);
            } else {
                logInfo = StringFog.decode(new byte[]{}, new byte[]{});
                LogUtils.i(TAG, logInfo);
                if (entity != null) {
                    eventsBeforeManagerStarted.add(entity);
                    LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + eventsBeforeManagerStarted.size());
                }
            }
        }
    }

    /**
     * A sync event triggers an immediate doReport of the whole sync storage. An async event is
     * only stored and waits for the timer.
     */
    private void handleEventEntity(final EventEntity entity, final boolean isSync) {
        if (entity == null) {
            return;
        }
        BackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSync) {
                    if (syncStorage != null) {
                        syncStorage.addEvent(entity);
                        doReport(true);
                    }
                } else {
                    if (asyncStorage != null) {
                        asyncStorage.addEvent(entity);
                    }
                }
            }
        });
    }

	/**
	 * Returns at once on empty text. Every chunk becomes its own async event whose payload is a
	 * JSON object holding the chunk index and the chunk text.
	 */
	public void onErrorEvent(String id, String label, String event, long du) {
	    if(CoreUtils.isEmpty(event)){
            return;
        }
		List<String> errorList = splitErrString2List(event);
		for(int i = 0; i < errorList.size(); i ++){
            Map<String, Object> map = new HashMap<String, Object>();
			map.put(StringFog.decode(new byte[]{}, new byte[]{}), i);
			map.put(StringFog.decode(new byte[]{}, new byte[]{}), errorList.get(i));
			onEvent(id, label, new JSONObject(map).toString(), du, false);
		}
	}

    /**
     * Worked example: 65000 characters gives parts = 65000 / 30000 + 1 = 3, so the chunks are
     * [0,30000), [30000,60000) and [60000,65000). With exactly 60000 characters, parts is also 3
     * and the last substring(60000, 60000) is an empty chunk.
     */
    private List<String> splitErrString2List(String str){
        List<String> list = new ArrayList<String>();
        int length = str.length();
        if(length <= PART_OF_ERROR_MAX_LENGTH){
            list.add(str);
        } else {
            int parts = length / PART_OF_ERROR_MAX_LENGTH + 1;
            for(int i = 0; i < parts; i++){
                if(i == parts - 1){
                    list.add(str.substring(i * PART_OF_ERROR_MAX_LENGTH, length));
                }else{
                    list.add(str.substring(i * PART_OF_ERROR_MAX_LENGTH, (i + 1) * PART_OF_ERROR_MAX_LENGTH));
                }
            }
        }
        return list;
    }

    /**
     * compareAndSet ensures only the first call schedules doStart; every later call only logs.
     */
    public synchronized void start() {
        if (started.compareAndSet(false, true)) {
            BackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    doStart();
                }
            });
        } else {
            LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * The order matters. The storages must exist before they load, the database name must be known
     * before other files are removed, and buffered events are replayed last so they land in
     * initialized storages.
     */
    private void doStart() {
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
        String dbName = makeDBFileName(APCore.getAppID(), APCore.getSdkVersion());
        String dbFullPath = checkDBFile(dbName);
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + dbFullPath);
        EventDB eventDB = EventDB.init(dbFullPath);
        if (eventDB != null) {
            eventDB.open();
        }
        syncStorage = EventStorage.init(SYNC_TABLE_NAME, eventDB);
        asyncStorage = EventStorage.init(ASYNC_TABLE_NAME, eventDB);
        storageStartLoadAndReportAllLoadedCache(true);
        storageStartLoadAndReportAllLoadedCache(false);
        removeOtherVersionsDBFile(dbName);
        startAsyncTimer();
        startReportEventBeforeManagerStart();
    }

    private void startReportEventBeforeManagerStart() {
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + eventsBeforeManagerStarted.size());
        for (EventEntity entity : eventsBeforeManagerStarted) {
            handleEventEntity(entity, false);
        }
    }

    /**
     * Starts the storage's database load and then begins the repeated cache report.
     */
    private void storageStartLoadAndReportAllLoadedCache(final boolean isSync) {
        EventStorage storage = isSync ? syncStorage : asyncStorage;
        storage.startLoad();
        reportAllCache(isSync);
    }

    /**
     * Reports whatever is loaded so far. While the storage has not finished loading, it reposts
     * itself every 400 ms, so events that arrive from the database later are also sent.
     */
    private void reportAllCache(final boolean isSync) {
        doReport(isSync);

        // keep reporting until the storage has finished loading its DB cache
        EventStorage storage = isSync ? syncStorage : asyncStorage;
        if(storage != null && !storage.isDBCacheLoadFinish()){
            HandlerUtils.postDelayed(APCore.getContext(), new Runnable() {
                @Override
                public void run() {
                    reportAllCache(isSync);
                }
            }, 400L);
        }
    }

    /**
     * Synchronized, so calls from the timer thread, the background handler and the retry loop
     * never drain a storage at the same time. The random number only tags log lines for this run.
     * With no network or no usable URL config, it returns and leaves the events in storage.
     */
    synchronized private void doReport(final boolean isSync) {
        int base_uuid = Math.abs(UUID.randomUUID().toString().hashCode());
		String reportStr = StringFog.decode(new byte[]{}, new byte[]{});
        final String base_tips =  String.format( reportStr, base_uuid);
		LogUtils.i(TAG, base_tips + StringFog.decode(new byte[]{}, new byte[]{}) + isSync);
        if (!isNetSupportToReport()) {
			LogUtils.e(TAG, base_tips + StringFog.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // getAllEventsAndClear hands over every pending event. Each one is later either deleted
        // from the database or put back by the callbacks below.
        final EventStorage tmpStorage = isSync ? syncStorage : asyncStorage;
        final LinkedList<EventEntity> allList = tmpStorage.getAllEventsAndClear();
        LogUtils.i(TAG, base_tips + StringFog.decode(new byte[]{}, new byte[]{}) + isSync + StringFog.decode(new byte[]{}, new byte[]{}) + allList.size() + StringFog.decode(new byte[]{}, new byte[]{}) + (int) Math.ceil(1.0f * allList.size() / BATCH_REPORT_COUNT) + StringFog.decode(new byte[]{}, new byte[]{}) + allList);

        if (allList == null || allList.size() == 0) {
            return;
        }
		String tips = base_tips;
        int count = 0;
        // Each pass copies the first n events into a batch and removes them from allList. For 65
        // events, passes 0, 1 and 2 carry 30, 30 and 5.
        while (allList.size() > 0) {
            tips = String.format( StringFog.decode(new byte[]{}, new byte[]{}), base_uuid, count);
            final LinkedList<EventEntity> tmpList = new LinkedList<EventEntity>();
            int n = Math.min(allList.size(), BATCH_REPORT_COUNT);
            for (int i = 0; i < n; i ++) {
                tmpList.add(allList.get(i));
            }
            allList.removeAll(tmpList);
            LogUtils.i(TAG, tips + StringFog.decode(new byte[]{}, new byte[]{}) + n + StringFog.decode(new byte[]{}, new byte[]{}) + tmpList);

            count ++ ;

            // The callback captures curTips because tips is reassigned on the next pass.
            final String curTips = tips;
            CoreUtils.sendRequest(StringFog.decode(new byte[]{}, new byte[]{}), buildReportMap(tmpList), new MapHttpCallback() {
                @Override
                public void success(Map<String, Object> map) {
                    LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), curTips + StringFog.decode(new byte[]{}, new byte[]{}));
                    // On success the batch is deleted from the database. On failure it goes back
                    // into the in-memory cache, so the next doReport retries it.
                    tmpStorage.removeEventsFromDB(tmpList, StringFog.decode(new byte[]{}, new byte[]{}));
                }

                @Override
                public void fail(int code, String errorMsg) {
                    LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), curTips + StringFog.decode(new byte[]{}, new byte[]{}));
                    tmpStorage.addEventsToCache(tmpList);
                }

                @Override
                public void before() {
                }

                @Override
                public void after() {
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    private boolean isNetSupportToReport() {
        return isNetWorkAvilable() && isUrlAvilable();
    }

    /**
     * Needs SDK config, a non-empty URL picked at random from the values under the configured key,
     * and a non-empty body-version entry. The picked URL is only checked here, not used.
     */
    private boolean isUrlAvilable() {
        boolean canUse = false;
        SdkConfig config = APConfigManager.getInstance().getSdkConfig();
        if (config == null) {
            return canUse;
        }
        String remoteDataUrlKey = config.getEntryText(StringFog.decode(new byte[]{}, new byte[]{}));
        String initDataUrl = CoreUtils.isNotEmpty(remoteDataUrlKey) ? config.pickRandomValue(remoteDataUrlKey) : "";
        String bodyVersionFormat = config.getEntryValue(StringFog.decode(new byte[]{}, new byte[]{}));
        return !CoreUtils.isEmpty(initDataUrl) && !CoreUtils.isEmpty(bodyVersionFormat);
    }

    // network type 3 means no connection
    private boolean isNetWorkAvilable() {
        return NetworkTypeUtils.getNetworkType(APCore.getContext()) != 3;
    }

    /**
     * The timer is created once and reused. The task runs doReport(false) on the timer's own
     * thread two minutes after start and every two minutes after that.
     */
    private void startAsyncTimer() {
        if (asyncEventReportTimer == null) {
            asyncEventReportTimer = new Timer(StringFog.decode(new byte[]{}, new byte[]{}));
        }
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                doReport(false);
            }
        };
        asyncEventReportTimer.schedule(task, ASYNC_EVENT_REPORT_INTERVAL, ASYNC_EVENT_REPORT_INTERVAL);
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Skipped for an empty name. It deletes every entry in the root directory whose name prefix
     * differs from the current database name. listFiles returns null when the directory is
     * missing, which the check below handles.
     */
    private void removeOtherVersionsDBFile(String curVersionDBName) {
        if (TextUtils.isEmpty(curVersionDBName)) {
            return;
        }
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
        File rootFile = new File(dbSaveRootDir());
        File[] subFiles = rootFile.listFiles();
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + (subFiles != null ? subFiles.length : 0));
        if (subFiles != null && subFiles.length > 0) {
            for (File f : subFiles) {
                String fileName = f.getName();
                String prefixDBName = fileName.split(StringFog.decode(new byte[]{}, new byte[]{}))[0];
                if (!curVersionDBName.equals(prefixDBName)) {
                    LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + prefixDBName);
                    f.delete();
                }
            }
        }
    }

    /**
     * Each entity's stored JSON text is parsed back and converted by JSONUtils. Content that fails
     * to parse is left out without notice. All events go in one list under a single key.
     */
    private Map<String, Object> buildReportMap(LinkedList<EventEntity> list) {
        List<Object> reportArray = new ArrayList<Object>();
        for (EventEntity entity : list) {
            String content = entity.getContent();
            try {
                reportArray.add(JSONUtils.convertJSONObject(new JSONObject(content)));
            } catch (JSONException e) {
            }
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(StringFog.decode(new byte[]{}, new byte[]{}), reportArray);
        return map;
    }

    /**
     * The event text is parsed into a nested JSON object and omitted when empty. Non-object text
     * throws a JSONException, which onEvent turns into a dropped event. The UUID is stored on the
     * entity, not in its JSON.
     */
    private EventEntity buildEvent(String base_key, String id, String label, String event, long du)
            throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(StringFog.decode(new byte[]{}, new byte[]{}), id);
        params.put(StringFog.decode(new byte[]{}, new byte[]{}), label);
        if (!TextUtils.isEmpty(event)) {
            params.put(StringFog.decode(new byte[]{}, new byte[]{}), new JSONObject(event));
        }
        params.put(StringFog.decode(new byte[]{}, new byte[]{}), du);
        String json = new JSONObject(params).toString();
        EventEntity entity = new EventEntity();
        entity.setContent(json);
        entity.setUuid(base_key);
        return entity;
    }

    /**
     * True once doStart has assigned a non-null async storage.
     */
    public boolean isAsyncDbExist() {
        return asyncStorage != null;
    }
}
