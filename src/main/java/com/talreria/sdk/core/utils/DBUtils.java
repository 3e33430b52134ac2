/*
 * Wraps SQLite queries, inserts and deletes on a helper's database. On error it logs a warning and
 * returns what it has, -1 or 0.
 */
package com.talreria.sdk.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Small SQLite helpers; where clauses are built from column names and take the values as parameters. */
public class DBUtils {

    private static final String TAG = "DBUtils";

    public static ContentValues buildContentValues(String[] columns, String[] values) {
        ContentValues contentValues = new ContentValues();
        // Stops at the shorter array: three columns with two values give two entries.
        for (int i = 0; i < columns.length && i < values.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }

    public static List<Map<String, String>> queryTable(Context context, SQLiteOpenHelper helper, String table) {
        return queryTableWithWhere(context, helper, table, null, null);
    }

    public static List<Map<String, String>> queryTableWithWhere(Context context, SQLiteOpenHelper helper, String table,
                                                                String[] columns, String[] values) {
        List<Map<String, String>> rows = new ArrayList<>();
        // Null columns give a null where clause, so every row is returned. Otherwise values must
        // hold one value per column, in the same order. Every column is read as a string.
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, where(columns), values, null, null, null)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            // Rows read before the error are still returned.
            LogUtils.w(TAG, "query failed", e);
        }
        return rows;
    }

    public static long doInsert(Context context, SQLiteOpenHelper helper, String table, ContentValues values) {
        try {
            // A row that clashes on a unique key replaces the old row instead of failing. The
            // result is the new row id, or -1.
            return helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtils.w(TAG, "insert failed", e);
            return -1;
        }
    }

    public static int del(Context context, SQLiteOpenHelper helper, String table, String[] columns, String[] values) {
        try {
            // With null or empty columns the where clause is null, and every row of the table is
            // deleted. The result is the number of rows removed.
            return helper.getWritableDatabase().delete(table, where(columns), values);
        } catch (Exception e) {
            LogUtils.w(TAG, "delete failed", e);
            return 0;
        }
    }

    private static String where(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        // Joins the columns as placeholders, so {"uuid", "type"} becomes "uuid=? AND type=?" and
        // the values go in as bound arguments.
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(column).append("=?");
        }
        return sb.toString();
    }
}
