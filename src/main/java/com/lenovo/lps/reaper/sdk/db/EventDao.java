/*
 * greenDAO mapping between Event and the EVENT table. createTable and dropTable manage the schema,
 * while bindValues and readEntity copy fields to and from statement and cursor positions. The
 * column order must agree across Properties, the CREATE statement, the 1-based bind indexes and
 * the 0-based cursor offsets. It also counts visits per session through a SessionDao that must be
 * given with setSessionDao before addSessionVisits runs.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lenovo.lps.reaper.sdk.config.Config;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table EVENT. */
public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "EVENT";

    /**
     * Property ordinals 0 to 10 are the column positions used by readEntity offsets.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppKey = new Property(2, String.class, "appKey", false, "APP_KEY");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property Action = new Property(4, String.class, "action", false, "ACTION");
        public final static Property Label = new Property(5, String.class, "label", false, "LABEL");
        public final static Property Value = new Property(6, double.class, "value", false, "VALUE");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property SessionId = new Property(8, long.class, "sessionId", false, "SESSION_ID");
        public final static Property Prio = new Property(9, Integer.class, "prio", false, "PRIO");
        public final static Property Extras = new Property(10, String.class, "extras", false, "EXTRAS");
    }

    /**
     * Null until setSessionDao is called.
     */
    private SessionDao sessionDao;

    public EventDao(DaoConfig config, EventDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. VALUE and SESSION_ID are
        // NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'EVENT' ("
                + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'PACKAGE_NAME' TEXT,'APP_KEY' TEXT,"
                + "'CATEGORY' TEXT,'ACTION' TEXT,'LABEL' TEXT,'VALUE' REAL NOT NULL,'USER_ID' TEXT,"
                + "'SESSION_ID' INTEGER NOT NULL,'PRIO' INTEGER,'EXTRAS' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT'");
    }

    /**
     * A null value is left unbound, which after clearBindings means SQL NULL.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        // The statement is reused across rows. Without clearing, a null field would keep the
        // previous row's bound value.
        stmt.clearBindings();
        // With no id bound, SQLite assigns a new one on insert.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        bindString(stmt, 2, entity.packageName);
        bindString(stmt, 3, entity.appKey);
        bindString(stmt, 4, entity.category);
        bindString(stmt, 5, entity.action);
        bindString(stmt, 6, entity.label);
        // Primitive fields are always bound, matching the NOT NULL columns.
        stmt.bindDouble(7, entity.value);
        bindString(stmt, 8, entity.userId);
        stmt.bindLong(9, entity.sessionId);
        if (entity.prio != null) {
            stmt.bindLong(10, entity.prio);
        }
        bindString(stmt, 11, entity.extras);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Event readEntity(Cursor cursor, int offset) {
        Event entity = new Event();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Event entity, int offset) {
        // Each offset is one less than its bind index; EXTRAS is bound at 11 and read at offset +
        // 10.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.packageName = cursor.getString(offset + 1);
        entity.appKey = cursor.getString(offset + 2);
        entity.category = cursor.getString(offset + 3);
        entity.action = cursor.getString(offset + 4);
        entity.label = cursor.getString(offset + 5);
        entity.value = cursor.getDouble(offset + 6);
        entity.userId = cursor.getString(offset + 7);
        entity.sessionId = cursor.getLong(offset + 8);
        // The null check keeps a missing priority as null instead of the 0 that getInt would give.
        entity.prio = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.extras = cursor.getString(offset + 10);
    }

    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        // Writing the row id back lets later updates and deletes find this entity by key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(Event entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows by key.
        return true;
    }

    public void setSessionDao(SessionDao sessionDao) {
        this.sessionDao = sessionDao;
    }

    /** Counts one more visit of the current session. */
    public void addSessionVisits() {
        // The SESSION row is keyed by the current session id from Config.
        long sessionId = Config.getInstance().getSessionId();
        Session session = sessionDao.load(sessionId);
        if (session == null) {
            // First visit of this session: start at 0 so the increment below gives 1.
            session = new Session(sessionId, 0);
        }
        session.visits++;
        // insertOrReplace covers both a new row and an existing one.
        sessionDao.insertOrReplace(session);
    }

    public void resetSessionVisits() {
        // Zeroes the visits of every session row but keeps the rows.
        db.execSQL("UPDATE SESSION SET VISITS = 0");
    }
}
