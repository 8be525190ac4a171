/*
 * Reads and writes name/value pairs in SystemDBHelper's backdoor table through a lazily created
 * singleton. Each method fetches the database from SystemDBHelper and returns false or null when
 * it cannot be opened. All methods are synchronized on the instance, so calls run one at a time.
 * Because name is the primary key with ON CONFLICT REPLACE, inserting an existing name replaces
 * its row.
 */
package com.elraro.system.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.system.utils.SysLog;

import java.util.HashMap;

public class LocalBackdoorTable {

    private static LocalBackdoorTable instance = null;

    public static LocalBackdoorTable getInstance() {
        if(instance == null){
            instance = new LocalBackdoorTable();
        }
        return instance;
    }

    /**
     * Returns true whenever a database was obtained; the insert's own result is not checked.
     */
    public synchronized boolean addBackdoorInfoToDB(String name, String value){

        SysLog.info("add backdoor info");
        SQLiteDatabase db = SystemDBHelper.getInstance().getWritableDatabase();
        if(db == null) return false;
        db.insert(SystemDBHelper.TABLE_BACKDOOR, null
                , SystemDBHelper.getInstance().toBackdoorContentValues(name, value));

        return true;
    }

    /**
     * Rows are matched by name, so an unknown name changes nothing yet still returns true.
     */
    public synchronized boolean updateBackdoorInfoToDB(String name, String value){

        SysLog.info("update backdoor info name = " + name + " value = " + value);
        SQLiteDatabase db = SystemDBHelper.getInstance().getWritableDatabase();
        if(db == null) return false;
        db.update(SystemDBHelper.TABLE_BACKDOOR
                , SystemDBHelper.getInstance().toBackdoorContentValues(name, value)
                , "name=?",new String[]{name});

        return true;
    }

    public synchronized String getBackdoorValue(String name){

        String value = null;
        if(name == null) return null;
        SQLiteDatabase db = SystemDBHelper.getInstance().getReadableDatabase();
        if(db == null) return null;
        String sql = "SELECT * FROM " + SystemDBHelper.TABLE_BACKDOOR +" WHERE name=?";
        Cursor cursor =  db.rawQuery(sql, new String[]{name});
        if(cursor != null) {
            if (cursor.moveToNext()) {
                // Column 1 is value, following the (name, value) order set in
                // SystemDBHelper.onCreate; only the first matching row is read.
                value = cursor.getString(1);
            }
            cursor.close();
        }

        return value;
    }

    public synchronized HashMap<String, String> getAllBackdoor(){

        HashMap<String,String> map = null;
        SQLiteDatabase db = SystemDBHelper.getInstance().getReadableDatabase();
        if(db == null) return null;
        String sql = "SELECT * FROM " + SystemDBHelper.TABLE_BACKDOOR;
        Cursor cursor =  db.rawQuery(sql, null);
        // The map is created only after the database check, so null means no database and an empty
        // map means no rows. Column 0 is the key and column 1 is the value.
        map = new HashMap<>();
        if(cursor != null) {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0),cursor.getString(1));
            }
            cursor.close();
        }
        return map;
    }
}
