/*
 * Looks up one value by name in OnlineBackdoorDBHelper's table. It returns null for a null name,
 * an unavailable database, no matching row, or any exception during the query, which is only
 * printed.
 */
package com.elraro.system.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class OnlineBackdoorTable {
    private static OnlineBackdoorTable instance = null;

    public static OnlineBackdoorTable getInstance() {
        if(instance == null){
            instance = new OnlineBackdoorTable();
        }
        return instance;
    }

    public synchronized String getBackdoorValue(String name){
        String value = null;
        if ( name == null ) {
            return value;
        }
        SQLiteDatabase db = OnlineBackdoorDBHelper.getInstance().getReadableDatabase();
        if ( null == db ) {
            return value;
        }

        Cursor cursor = null;
        // The finally block closes the cursor and the database after every lookup; the next
        // getReadableDatabase call on the helper opens it again.
        try {
            String sql = "SELECT * FROM " + OnlineBackdoorDBHelper.TABLE_BACKDOOR +" WHERE name=?";
            cursor = db.rawQuery(sql, new String[]{name});
            if ( null != cursor ) {
                if ( cursor.moveToNext() ) {
                    // Column 1 is value, following the (name, value) table order; only the first
                    // row is read.
                    value = cursor.getString(1);
                }
            } 
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( null != cursor ) {
                cursor.close();
            }
            db.close();
        }

        return value;
    }
}
