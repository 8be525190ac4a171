// Stand-in for the vendor framework's SQLite helper over android.database.sqlite. Each call opens
// the database file (creating it on first use, not in the constructor) and closes it again.
package com.obbetia.framework.skysdk.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SkyDBUtil {

    public interface QueryHandler {
        Object onResult(Cursor cursor, Object param);
    }

    private final String path;

    public SkyDBUtil(String path) {
        this.path = path;
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    /** columns: {name, type} pairs. */
    public void createTable(String table, String[][] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i][0]).append(' ').append(columns[i][1]);
        }
        exec(sql.append(')').toString());
    }

    /** Runs the query and returns what handler makes of the cursor; SQL errors reach the caller. */
    public Object query(String sql, Object param, QueryHandler handler) {
        SQLiteDatabase db = open();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return handler.onResult(cursor, param);
        } finally {
            db.close();
        }
    }

    /** One row with the values in column order (null for SQL NULL). */
    public void insert(String table, String[] values) {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" VALUES (");
        for (int i = 0; i < values.length; i++) {
            sql.append(i > 0 ? ",?" : "?");
        }
        SQLiteDatabase db = open();
        try {
            db.execSQL(sql.append(')').toString(), values);
        } finally {
            db.close();
        }
    }

    public int deleteDb(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = open();
        try {
            return db.delete(table, whereClause, whereArgs);
        } finally {
            db.close();
        }
    }

    /** SQL errors reach the caller. */
    public void exec(String sql) {
        SQLiteDatabase db = open();
        try {
            db.execSQL(sql);
        } finally {
            db.close();
        }
    }
}
