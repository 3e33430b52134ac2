/*
 * Keeps string events, each a uuid with a content string, in SQLite tables whose names the callers
 * pass in, all inside one database file chosen by path. The expected order of calls is init(path),
 * then open(), then createTableIfNotExist, then insert, query and delete, and last close(). Every
 * operation shares the sqLiteDatabase handle set by open(). The public methods return quietly
 * while that handle is null or closed, but the package-private helpers do not check it. Tables are
 * made on demand, so the helper's create and upgrade hooks stay empty.
 */
package com.talreria.sdk.core.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.DBUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class EventDB extends SQLiteOpenHelper {
    /**
     * Null until open() succeeds, and it keeps its old value if open() throws.
     */
    private SQLiteDatabase sqLiteDatabase;
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});
    private static final int DB_VERSION = 1;
    /**
     * Only the private constructor sets this, so an instance built with the public constructor has
     * no path, and open() on it logs an error and returns without a connection.
     */
    private String dbFullPath;

    private static final String COLUMN_ID = StringFog.decode(new byte[]{}, new byte[]{});

    private static final String COLUMN_EVENT_UUID = StringFog.decode(new byte[]{}, new byte[]{});

    private static final String COLUMN_EVENT_CONTENT = StringFog.decode(new byte[]{}, new byte[]{});

    public EventDB(Context context, String dbFullPath, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbFullPath, factory, version);
    }

    private EventDB(String dbFullPath) {
        this(APCore.getContext(), dbFullPath, null, DB_VERSION);
        this.dbFullPath = dbFullPath;
    }


    /**
     * Returns null for a null or empty path, so callers must check the result. No database is
     * opened here; open() does that.
     */
    public static EventDB init(String dbFullPath) {
        if (TextUtils.isEmpty(dbFullPath)) return null;
        return new EventDB(dbFullPath);
    }

    /**
     * Does nothing unless open() has succeeded. The table name goes into the SQL text unescaped,
     * between decoded fragments and the three column constants.
     */
    public void createTableIfNotExist(String tableName) {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen() || TextUtils.isEmpty(tableName)) return;
        //create table if not exist
        String sql = StringFog.decode(new byte[]{}, new byte[]{}) + tableName + StringFog.decode(new byte[]{}, new byte[]{}) + COLUMN_ID + StringFog.decode(new byte[]{}, new byte[]{}) + COLUMN_EVENT_UUID + StringFog.decode(new byte[]{}, new byte[]{}) + COLUMN_EVENT_CONTENT + StringFog.decode(new byte[]{}, new byte[]{});
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + tableName + StringFog.decode(new byte[]{}, new byte[]{}) + sql);
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * 必须执行open操作获取调用SQLiteDatabase操作数据库
     */
    public void open() {
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(dbFullPath)) {
            LogUtils.e(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Opens the file straight by path rather than through the helper. The helper's
        // getWritableDatabase is used only if that handle comes back not open. Any failure is
        // logged and not rethrown.
        try {
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbFullPath, null);
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = getWritableDatabase();
            }
        } catch (Throwable e) {
            LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    /**
     * Skips the row when uuid or data is empty, but tableName is not checked. Only the uuid and
     * content columns are written, so the id column is left to the database, and the insert result
     * is ignored.
     */
    public void insertEvent(String tableName, String uuid, String data) {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen() || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(data))
            return;
        String[] columnArray = new String[]{COLUMN_EVENT_UUID, COLUMN_EVENT_CONTENT};
        String[] args = new String[]{uuid, data};
        ContentValues contentValue = DBUtils.buildContentValues(columnArray, args);
        sqLiteDatabase.insert(tableName, null, contentValue);
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + tableName + StringFog.decode(new byte[]{}, new byte[]{}) + uuid);
    }

    //没有数据也会返回一个非空的list
    public LinkedList<EventEntity> queryEvents(String tableName, int startId, int limit) {
        // Negative startId or limit returns the empty list. Otherwise startId is bound as the
        // single selection argument and limit is passed as the query's row limit.
        LinkedList<EventEntity> entityList = new LinkedList<>();
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen() || limit < 0 || startId < 0) {
            return entityList;
        }
        Cursor cursor = sqLiteDatabase.query(tableName, null, StringFog.decode(new byte[]{}, new byte[]{}), new String[]{String.valueOf(startId)}, null, null, StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(limit));
        // Rows arrive reversed: if the cursor yields A, B, C, the list holds C, B, A.
        entityList.addAll(queryAllEventFromCursor(cursor));
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + tableName + StringFog.decode(new byte[]{}, new byte[]{}) + startId + StringFog.decode(new byte[]{}, new byte[]{}) + limit + StringFog.decode(new byte[]{}, new byte[]{}) + entityList.size() + StringFog.decode(new byte[]{}, new byte[]{}) + entityList);

        return entityList;
    }

    /**
     * Package-private and with no open check. The caller owns the returned cursor and must close
     * it.
     */
    Cursor queryEvent(String tableName, String uuid) {
        return sqLiteDatabase.query(tableName, null, StringFog.decode(new byte[]{}, new byte[]{}), new String[]{uuid}, null, null, null);
    }

    public void deleteEvent(String tableName, String uuid, String reason) {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen() || TextUtils.isEmpty(uuid)) return;
        // reason is used only in the log line, along with the number of rows deleted.
        int count = sqLiteDatabase.delete(tableName, StringFog.decode(new byte[]{}, new byte[]{}), new String[]{uuid});
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + tableName + StringFog.decode(new byte[]{}, new byte[]{}) + reason + StringFog.decode(new byte[]{}, new byte[]{}) + uuid + StringFog.decode(new byte[]{}, new byte[]{}) + count);
    }

    public void deleteEvents(String tableName, String[] uuidArray, String reason) {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen() || uuidArray == null || uuidArray.length == 0)
            return;
        // The joined uuids are put into the where clause text instead of being bound as arguments,
        // so every uuid string ends up verbatim in the SQL.
        String uuids = StringUtils.joinStrings(uuidArray);
        int count = sqLiteDatabase.delete(tableName, StringFog.decode(new byte[]{}, new byte[]{}) + uuids + StringFog.decode(new byte[]{}, new byte[]{}), null);
        LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + tableName + StringFog.decode(new byte[]{}, new byte[]{}) + uuidArray.length + StringFog.decode(new byte[]{}, new byte[]{}) + reason + StringFog.decode(new byte[]{}, new byte[]{}) + count + StringFog.decode(new byte[]{}, new byte[]{}) + Arrays.toString(uuidArray));
    }

    /**
     * 记得调用close释放连接
     */
    @Override
    public void close() {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) sqLiteDatabase.close();
    }

    /**
     * Empty because tables are created per name by createTableIfNotExist, not when the file is
     * created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * DB_VERSION stays 1, so no migration runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    private LinkedList<EventEntity> queryAllEventFromCursor(Cursor cursor) {
        LinkedList<EventEntity> entityList = new LinkedList<>();
        if (cursor == null) return entityList;
        try {
            // Column indexes are looked up once, before the loop, and reused for every row.
            int uuidIndex = cursor.getColumnIndex(COLUMN_EVENT_UUID);
            int contentIndex = cursor.getColumnIndex(COLUMN_EVENT_CONTENT);
            int idIndex = cursor.getColumnIndex(COLUMN_ID);
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(uuidIndex);
                String content = cursor.getString(contentIndex);
                int id = cursor.getInt(idIndex);
                EventEntity eventEntity = new EventEntity();
                eventEntity.setUuid(uuid);
                eventEntity.setContent(content);
                eventEntity.setIndex(id);
                //每行都压到最前面，entityList里的顺序与cursor相反
                entityList.addFirst(eventEntity);
            }

        } catch (Throwable throwable) {
            LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}), throwable);
        } finally {
            // The cursor is closed here even on failure, so callers of this method never close it.
            cursor.close();
        }
        return entityList;
    }

    /**
     * Uses an exact, case-sensitive match on the names from getTableList, and an empty list gives
     * false.
     */
    boolean isTableExist(String tableName) {
        List<String> tableList = getTableList();
        if (tableList.size() == 0) {
            return false;
        } else {
            return tableList.contains(tableName);
        }
    }

    int getTableCount() {
        List<String> tableList = getTableList();
        // Leaves out up to two decoded names before counting. Each remove drops only the first
        // match, so every other row the listing query returns is counted.
        tableList.remove(StringFog.decode(new byte[]{}, new byte[]{}));
        if (tableList.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
            tableList.remove(StringFog.decode(new byte[]{}, new byte[]{}));
        }
        return tableList.size();
    }

    /**
     * Reads column 0 of every row from a decoded raw query, without checking that the database is
     * open. The cursor is closed in finally, and names read before a failure are kept.
     */
    private List<String> getTableList() {
        Cursor cursor = sqLiteDatabase.rawQuery(StringFog.decode(new byte[]{}, new byte[]{}), null);
        List<String> tableList = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String tableName = cursor.getString(0);
                    tableList.add(tableName);
                }
            } catch (Throwable throwable) {
                LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}), throwable);
            } finally {
                cursor.close();
            }
        }
        return tableList;
    }
}
