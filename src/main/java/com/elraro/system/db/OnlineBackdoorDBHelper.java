/*
 * Opens backdoorInfo.db, a database separate from system.db, holding one name/value table, through
 * a lazily created singleton built on SkyContext.context. SQLiteOpenHelper calls onCreate on first
 * open and onUpgrade when DB_VERSION rises. The upgrade drops the table and rebuilds it empty,
 * with no seed rows, so stored values are lost.
 */
package com.elraro.system.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.system.utils.SysLog;

public class OnlineBackdoorDBHelper extends SQLiteOpenHelper {

    private static OnlineBackdoorDBHelper instance = null;
    public static String TABLE_BACKDOOR = "online_backdoor_table";
    private final static String DB_NAME = "backdoorInfo.db";
    private final static int DB_VERSION = 1;

    public static OnlineBackdoorDBHelper getInstance(){
        if(instance == null){
            instance = new OnlineBackdoorDBHelper();
        }
        return instance;
    }

    public OnlineBackdoorDBHelper() {
        super(SkyContext.context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SysLog.info("create OnlineBackdoorDBHelper");
        // name is the primary key with replace on conflict, so writing an existing name overwrites
        // its value.
        String sql_backdoor = "CREATE TABLE IF NOT EXISTS "
                + TABLE_BACKDOOR + " (name text PRIMARY KEY ON CONFLICT REPLACE"
                + ", value text)";


        SysLog.info(sql_backdoor);
        db.execSQL(sql_backdoor);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SysLog.info("upgrade OnlineBackdoorDBHelper");
        db.execSQL("drop table " + TABLE_BACKDOOR);
        onCreate(db);
    }

}
