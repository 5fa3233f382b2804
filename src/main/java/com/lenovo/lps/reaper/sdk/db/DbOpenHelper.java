/*
 * Opens the event database at EventDaoMaster.SCHEMA_VERSION and creates both tables when the file
 * is new. On any version change it drops both tables and recreates them, so stored events and
 * session counts are lost.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory, EventDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A plain CREATE TABLE is enough, because onCreate only runs on a database that has no
        // tables.
        EventDaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Passing true avoids a failure when a table is already gone.
        EventDaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
