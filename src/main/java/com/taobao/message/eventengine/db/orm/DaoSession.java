/*
 * Holds per-session DAO state for the event table: it copies the registered config, gives it an
 * identity scope of the requested type and exposes the resulting EventModelDao.
 */
package com.taobao.message.eventengine.db.orm;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventModelDaoConfig;

    private final EventModelDao eventModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up below belongs to this session alone and not to
        // the shared config map.
        eventModelDaoConfig = daoConfigMap.get(EventModelDao.class).clone();

        eventModelDaoConfig.initIdentityScope(type);

        eventModelDao = new EventModelDao(eventModelDaoConfig, this);

        registerDao(EventModel.class, eventModelDao);
    }

    public void clear() {
        eventModelDaoConfig.clearIdentityScope();
    }

    public EventModelDao getEventModelDao() {
        return eventModelDao;
    }

}
