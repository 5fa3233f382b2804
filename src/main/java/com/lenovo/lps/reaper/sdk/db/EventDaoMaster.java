/*
 * Entry point of the greenDAO schema. Its static helpers create or drop both tables for
 * DbOpenHelper. The constructor registers both DAO classes so their configs exist in daoConfigMap,
 * and newSession builds EventDaoSession objects from those configs.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** The DAO master of the event database: its schema and its sessions. */
public class EventDaoMaster extends AbstractDaoMaster {
    /**
     * Changing this makes DbOpenHelper.onUpgrade drop and recreate both tables.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        EventDao.createTable(db, ifNotExists);
        SessionDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        EventDao.dropTable(db, ifExists);
        SessionDao.dropTable(db, ifExists);
    }

    public EventDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // EventDaoSession looks these configs up by DAO class. An unregistered class would give
        // null there and fail on clone.
        registerDaoClass(EventDao.class);
        registerDaoClass(SessionDao.class);
    }

    @Override
    public EventDaoSession newSession() {
        // The Session identity scope caches entities within each session.
        return new EventDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public EventDaoSession newSession(IdentityScopeType type) {
        return new EventDaoSession(db, type, daoConfigMap);
    }
}
