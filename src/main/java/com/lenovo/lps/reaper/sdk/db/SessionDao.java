/*
 * greenDAO mapping between Session and the SESSION table, which has one visit count per row.
 * EventDao.addSessionVisits supplies the current session id as the key, so ids usually come from
 * the caller rather than from SQLite.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table SESSION. */
public class SessionDao extends AbstractDao<Session, Long> {

    public static final String TABLENAME = "SESSION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property ordinals match column positions: _id at offset 0, VISITS at offset 1.
         */
        public final static Property Visits = new Property(1, int.class, "visits", false, "VISITS");
    }

    public SessionDao(DaoConfig config, EventDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without AUTOINCREMENT, a given id is stored as is, and SQLite only picks a rowid when
        // none is bound.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SESSION' ("
                + "'_id' INTEGER PRIMARY KEY ,'VISITS' INTEGER NOT NULL);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SESSION'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Session entity) {
        // Clearing stops a reused statement from keeping an old id when the new entity's id is
        // null.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // Visits is always bound, matching the NOT NULL column.
        stmt.bindLong(2, entity.visits);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Session readEntity(Cursor cursor, int offset) {
        Session entity = new Session();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Session entity, int offset) {
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.visits = cursor.getInt(offset + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(Session entity, long rowId) {
        // For an explicit id, the row id written back equals that id.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(Session entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Needed for the insertOrReplace and update calls used by addSessionVisits.
        return true;
    }
}
