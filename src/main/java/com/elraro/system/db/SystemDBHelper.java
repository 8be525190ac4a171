/*
 * Owns system.db and creates both the module version table and the local backdoor table on first
 * open, seeding the backdoor table with fixed entries. ModuleVersonTable and LocalBackdoorTable
 * get their databases through getInstance and depend on the column order defined here. Raising
 * DB_VERSION triggers onUpgrade, which drops both tables and reruns onCreate, so stored versions
 * and changed values give way to the defaults.
 */
package com.elraro.system.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.system.utils.SysLog;

public class SystemDBHelper extends SQLiteOpenHelper {

    private static SystemDBHelper instance = null;
    /**
     * These table names are public and non-final, and the table classes build their SQL from them.
     */
    public static String TABLE_MODULE_VERSION = "module_version_table";
    public static String TABLE_BACKDOOR = "backdoor_table";
    private final static String DB_NAME = "system.db";
    private final static int DB_VERSION = 1;

    public static SystemDBHelper getInstance(){
        if(instance == null){
            instance = new SystemDBHelper();
        }
        return instance;
    }

    public SystemDBHelper() {
        super(SkyContext.context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SysLog.info("create SystemDBHelper");
        // Columns are pkgname, local_version, online_version and type, in that order, which
        // ModuleVersonTable reads by index 0 to 3.
        String sql_module_version_item = "CREATE TABLE IF NOT EXISTS "
                + TABLE_MODULE_VERSION + " (pkgname text PRIMARY KEY ON CONFLICT REPLACE"
                + ", local_version text, online_version text, type text)";

        String sql_backdoor = "CREATE TABLE IF NOT EXISTS "
                + TABLE_BACKDOOR + " (name text PRIMARY KEY ON CONFLICT REPLACE"
                + ", value text)";

        SysLog.info(sql_module_version_item);
        db.execSQL(sql_module_version_item);

        SysLog.info(sql_backdoor);
        db.execSQL(sql_backdoor);

        // Seeding runs inside onCreate, so defaults are written only when the database is created
        // or upgraded, never on later opens.
        initLocalBackdoor(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SysLog.info("upgrade SystemDBHelper");
        db.execSQL("drop table " + TABLE_MODULE_VERSION);
        db.execSQL("drop table " + TABLE_BACKDOOR);
        onCreate(db);
    }

    /**
     * Inserts six fixed names, each with the value "true"; the replace-on-conflict key means a
     * repeated name overwrites rather than failing.
     */
    private void initLocalBackdoor(SQLiteDatabase db){
        db.insert(TABLE_BACKDOOR,null
                , toBackdoorContentValues("com.kuyun.obbetia.androidtv:kuyun_interaction", "true"));

        db.insert(TABLE_BACKDOOR,null
                , toBackdoorContentValues("com.elraro.tv.openepg.kuyun:kuyun_main", "true"));

        db.insert(TABLE_BACKDOOR,null
                , toBackdoorContentValues("com.elraro.tv.openepg.kuyun:kuyun_special", "true"));

        db.insert(TABLE_BACKDOOR,null
                , toBackdoorContentValues("com.elraro.tv.openepg.xw:sky.normalepg", "true"));

        db.insert(TABLE_BACKDOOR,null
                , toBackdoorContentValues("com.elraro.tv.openepg.xw:sky.detailepg", "true"));

        db.insert(TABLE_BACKDOOR,null
                , toBackdoorContentValues("com.elraro.tv.openepg.xw:sky.currentepg", "true"));
    }

    /**
     * Shared with LocalBackdoorTable so that inserts and updates use the same name and value
     * column names created here.
     */
    protected ContentValues toBackdoorContentValues(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);

        return values;
    }
}
