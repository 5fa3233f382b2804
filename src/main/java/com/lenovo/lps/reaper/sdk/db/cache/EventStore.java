/*
 * Owns the SQLite store of events and sessions and queries it through greenDAO. The Context
 * constructors wrap the context in a DatabaseContext with an optional directory. Open creates the
 * database through DbOpenHelper, starts a DAO session and links the event DAO to the session DAO.
 * Every query and delete goes through the DAO fields that open sets, so open must run first.
 */
package com.lenovo.lps.reaper.sdk.db.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lps.reaper.sdk.db.DbOpenHelper;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.EventDao;
import com.lenovo.lps.reaper.sdk.db.EventDao.Properties;
import com.lenovo.lps.reaper.sdk.db.SessionDao;
import com.lenovo.lps.reaper.sdk.db.EventDaoMaster;
import com.lenovo.lps.reaper.sdk.db.EventDaoSession;
import com.lenovo.lps.reaper.sdk.util.Priority;

import de.greenrobot.dao.query.LazyList;

import java.util.List;
import java.util.Random;

public final class EventStore {

    private DatabaseContext databaseContext;
    private Random random = new Random(System.currentTimeMillis());

    private EventDao eventDao;
    private SessionDao sessionDao;

    private SQLiteDatabase database;
    private EventDaoSession daoSession;
    private EventDaoMaster daoMaster;

    public EventStore() {
        super();
    }

    public EventStore(Context context) {
        this(context, null);
    }

    public EventStore(Context context, String dbFileDir) {
        super();
        databaseContext = new DatabaseContext(context);
        databaseContext.setDatabaseDir(dbFileDir);

    }

    public void open() {
        // Each call builds a fresh helper and session, replacing the DAOs from any earlier call.
        database = new DbOpenHelper(databaseContext, com.lenovo.lps.reaper.sdk.util.DbConstants.getDatabaseName(), null)
                .getWritableDatabase();
        daoMaster = new EventDaoMaster(database);
        daoSession = daoMaster.newSession();
        eventDao = daoSession.getEventDao();
        sessionDao = daoSession.getSessionDao();
        // Gives the event DAO the session DAO from this same session.
        eventDao.setSessionDao(sessionDao);
    }

    public void deleteEvents(List events) {
        eventDao.deleteInTx(events);
    }

    // parameter events must be a not null array.
    public void deleteEvents(Event[] events) {
        eventDao.deleteInTx(events);
    }

    /**
     * Load events from devices with limit 300 records everytime by priority
     * 
     * @param iPrio priority
     * @return Loaded events
     */

    // param iPrio can not be null
    public Event[] getEventsByPriority(Priority iPrio) {
        Event[] eventArray = null;
        List<Event> events = null;
        // Matches rows whose priority column equals the ordinal (LV0 matches 0) and caps the
        // result at 300 rows.
        events = eventDao.queryBuilder().where(Properties.Prio.eq(iPrio.ordinal())).limit(300)
                .list();
        // The array is sized to the result, so fewer matches give a shorter array and no matches
        // give an empty one rather than null.
        eventArray = new Event[events.size()];
        events.toArray(eventArray);
        events.clear();
        return eventArray;
    }

    public int countByPriority(Priority iPrio) {
        int count = 0;
        LazyList events = null;
        try {
            // A lazy list counts the matching rows without loading them as entities, and the
            // finally block closes it.
            events = eventDao.queryBuilder().where(Properties.Prio.eq(iPrio.ordinal())).listLazy();
            count = events.size();
        } finally {
            if (!events.isClosed()) {
                events.close();
            }
        }

        return count;
    }

    public EventDao getEventDao() {
        return this.eventDao;
    }

    public Event[] getEvents() {
        // Takes up to 300 rows of any priority, in whatever order the query returns them.
        List<Event> events = eventDao.queryBuilder().limit(300).list();
        Event[] eventArray = new Event[events.size()];
        events.toArray(eventArray);
        events.clear();
        return eventArray;
    }

    public int countAll() {
        int count = 0;
        LazyList events = null;
        try {
            // Counts every stored event; EventCache compares this total with the configured
            // maximum.
            events = eventDao.queryBuilder().listLazy();
            count = events.size();
        } finally {
            if (!events.isClosed()) {
                events.close();
            }
        }
        return count;
    }

    public void addSessionVisits() {
        eventDao.addSessionVisits();
    }

    public void resetSessionVisits() {
        eventDao.resetSessionVisits();
    }

    public void clearAll() {
        // Empties the event table first, then the session table.
        eventDao.deleteAll();
        sessionDao.deleteAll();
    }

}
