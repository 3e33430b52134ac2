/*
 * Stores ad records in one SQLite table through Android's SQLiteOpenHelper, shared through a
 * lazily built singleton tied to APCore's context. The table is created from CREATE_TABLE_SQL the
 * first time the database is opened. Reads go through DBUtils, which returns rows as
 * column-to-string maps; queryAll and queryByAdId copy the same seven columns into AdRecord
 * fields. delete removes rows by a record's adId.
 */
package com.talreria.sdk.ad.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdDatabaseHelper extends SQLiteOpenHelper {

    private static AdDatabaseHelper instance;

    public static final String CREATE_TABLE_SQL = StringFog.decode(new byte[]{}, new byte[]{});


    public static final String TABLE_NAME = StringFog.decode(new byte[]{}, new byte[]{});

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which does nothing, so an existing
     * table keeps its old schema.
     */
    private static final int DB_VERSION = 1;

    private static final String KEY_PRIMARY = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String KEY_SECONDARY = StringFog.decode(new byte[]{}, new byte[]{});

    public AdDatabaseHelper(Context context) {
        // No cursor factory is passed, so SQLite's default is used.
        super(context, StringFog.decode(new byte[]{}, new byte[]{}), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Returns each row as a new AdRecord, and an empty table gives an empty list. A column missing
     * from a row leaves the matching field null, and imageUrl and trackingUrls are never set here.
     */
    public final List<AdRecord> queryAll() {
        List<Map<String, String>> maps = DBUtils.queryTable(APCore.getContext(), this, TABLE_NAME);
        List<AdRecord> ads = new ArrayList<>();
        for (Map<String, String> map : maps) {
            AdRecord record = new AdRecord();
            record.adId = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.adUnitId = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.appKey = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.packageName = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.placement = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.deeplink = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.title = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            ads.add(record);
        }
        return ads;
    }

    private void insert(AdRecord record) {
        DBUtils.doInsert(APCore.getContext(), this, TABLE_NAME, DBUtils.buildContentValues(new String[]{
        }, new String[]{
                record.adUnitId,
                record.appKey,
                record.packageName,
                record.placement,
                record.deeplink,
                record.title
        }));
    }

    /**
     * Matches one key column against record.adId, so the record must come from a query that filled
     * in adId.
     */
    public final void delete(AdRecord record) {
        DBUtils.del(APCore.getContext(), this, TABLE_NAME, new String[]{StringFog.decode(new byte[]{}, new byte[]{})}, new String[]{
                record.adId
        });
    }

    /**
     * Filters on one column equal to the given value and builds records the same way queryAll
     * does.
     */
    public final List<AdRecord> queryByAdId(String adUnitId) {

        List<Map<String, String>> maps = DBUtils.queryTableWithWhere(APCore.getContext(), this, TABLE_NAME, new String[]{StringFog.decode(new byte[]{}, new byte[]{})}, new String[]{adUnitId});
        List<AdRecord> ads = new ArrayList<>();
        for (Map<String, String> map : maps) {
            AdRecord record = new AdRecord();
            record.adId = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.adUnitId = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.appKey = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.packageName = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.placement = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.deeplink = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            record.title = map.get(StringFog.decode(new byte[]{}, new byte[]{}));
            ads.add(record);
        }
        return ads;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. While APCore has no
     * context it returns null without caching anything, so callers must check for null, and a
     * later call can still succeed.
     */
    public static synchronized AdDatabaseHelper getInstance() {
        if (instance == null) {
            if (APCore.getContext() == null) {
                return instance;
            }
            instance = new AdDatabaseHelper(APCore.getContext());
        }
        return instance;
    }
}
