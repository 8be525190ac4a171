/*
 * Stores per-package version records (package name, local version, online version, type) in
 * SystemDBHelper's module version table through a singleton. Inserts write whole rows, while the
 * two update methods change a single version column matched by package name. Reads map columns 0
 * to 3 by position into ModuleVerItem, relying on the column order in SystemDBHelper.onCreate.
 * Every method is synchronized and returns false or null when no database can be opened.
 */
package com.elraro.system.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.system.data.ModuleVerItem;

import java.util.ArrayList;

public class ModuleVersonTable {
    private static ModuleVersonTable instance = null;

    public static ModuleVersonTable getInstance() {
        if(instance == null){
            instance = new ModuleVersonTable();
        }
        return instance;
    }

    /**
     * pkgname is a primary key with ON CONFLICT REPLACE, so adding an existing package replaces
     * its whole row, including both versions and the type.
     */
    public synchronized boolean addModuleVerinfoToDB(String pkgname
            , String local_version, String online_version, String type){

        SQLiteDatabase db = SystemDBHelper.getInstance().getWritableDatabase();
        if(db == null) return false;
        db.insert(SystemDBHelper.TABLE_MODULE_VERSION, null
                , toContentValues(pkgname, local_version, online_version, type));

        return true;
    }

    /**
     * Values are bound as arguments, not spliced into the SQL. An unknown pkgname updates no row
     * and still returns true.
     */
    public synchronized boolean updateOnlineVerInfoToDB(String pkgname, String onlineVer){
        SQLiteDatabase db = SystemDBHelper.getInstance().getWritableDatabase();
        if(db == null) return false;
        String sql = "UPDATE " + SystemDBHelper.TABLE_MODULE_VERSION + " SET online_version=?"
                + " WHERE pkgname=?";
        db.execSQL(sql, new Object[]{onlineVer, pkgname});

        return true;
    }

    public synchronized boolean updateLocalVerInfoToDB(String pkgname, String localVer){
        SQLiteDatabase db = SystemDBHelper.getInstance().getWritableDatabase();
        if(db == null) return false;
        String sql = "UPDATE " + SystemDBHelper.TABLE_MODULE_VERSION + " SET local_version=?"
                + " WHERE pkgname=?";
        db.execSQL(sql, new Object[]{localVer, pkgname});

        return true;
    }

    /**
     * The loop rebuilds item for each row, but the primary key allows at most one match; with no
     * match the result is null.
     */
    public synchronized ModuleVerItem getModuleItem(String pkgname){
        ModuleVerItem item = null;
        if(pkgname == null) return null;
        SQLiteDatabase db = SystemDBHelper.getInstance().getReadableDatabase();
        if(db == null) return null;
        String sql = "SELECT * FROM " + SystemDBHelper.TABLE_MODULE_VERSION +" WHERE pkgname=?";
        Cursor cursor =  db.rawQuery(sql, new String[]{pkgname});
        if(cursor != null) {
            while (cursor.moveToNext()) {
                item = new ModuleVerItem();
                item.setPkgname(cursor.getString(0));
                item.setLocal_ver(cursor.getString(1));
                item.setOnline_ver(cursor.getString(2));
                item.setType(cursor.getString(3));
            }
            cursor.close();
        }
        return item;
    }

    /**
     * Null is returned only when no database is available; an empty table yields an empty list.
     */
    public synchronized ArrayList<ModuleVerItem> getAllModuleVerItem(){

        ArrayList<ModuleVerItem> itemArrayList = null;
        SQLiteDatabase db = SystemDBHelper.getInstance().getReadableDatabase();
        if(db == null) return null;
        String sql = "SELECT * FROM " + SystemDBHelper.TABLE_MODULE_VERSION;
        Cursor cursor =  db.rawQuery(sql, null);
        itemArrayList = new ArrayList<>();
        if(cursor != null) {
            while (cursor.moveToNext()) {
                ModuleVerItem item = new ModuleVerItem();
                item.setPkgname(cursor.getString(0));
                item.setLocal_ver(cursor.getString(1));
                item.setOnline_ver(cursor.getString(2));
                item.setType(cursor.getString(3));
                itemArrayList.add(item);
            }
            cursor.close();
        }
        return itemArrayList;
    }

    /**
     * The keys must match the column names created in SystemDBHelper.onCreate.
     */
    private ContentValues toContentValues(String pkgname, String local_version, String online_version, String type) {
        ContentValues values = new ContentValues();
        values.put("pkgname", pkgname);
        values.put("local_version", local_version);
        values.put("online_version",online_version);
        values.put("type", type);

        return values;
    }

}
