/*
 * One DAO session: it clones the master's config for each DAO, gives the clone the requested
 * identity scope, builds EventDao and SessionDao, and registers them by entity class. The EventDao
 * built here has no SessionDao set yet; setSessionDao must be called before addSessionVisits.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** The DAO session of the event database. */
public class EventDaoSession extends AbstractDaoSession {

    private final EventDao eventDao;
    private final SessionDao sessionDao;

    public EventDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope inside this session and leaves the master's config
        // untouched for later sessions.
        DaoConfig eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);
        DaoConfig sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);
        eventDao = new EventDao(eventDaoConfig, this);
        sessionDao = new SessionDao(sessionDaoConfig, this);
        // Registering by entity class lets the generic session methods find the right DAO for an
        // Event or a Session.
        registerDao(Event.class, eventDao);
        registerDao(Session.class, sessionDao);
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }
}
