/*
 * Holds the single DAO for BaseDataBean entities on one database and gives it its own identity
 * scope. Callers get the session first and then the DAO through getBaseDataBeanDao, as CacheHelper
 * does.
 */
package com.dalberio.littlenurse.db.dao;

import com.dalberio.littlenurse.db.BaseDataBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig baseDataBeanDaoConfig;

    private final BaseDataBeanDao baseDataBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // The shared config is cloned so that this session's identity scope is its own and clear()
        // does not affect other sessions.
        baseDataBeanDaoConfig = daoConfigMap.get(BaseDataBeanDao.class).clone();
        baseDataBeanDaoConfig.initIdentityScope(type);

        baseDataBeanDao = new BaseDataBeanDao(baseDataBeanDaoConfig, this);

        registerDao(BaseDataBean.class, baseDataBeanDao);
    }
    
    /**
     * Empties only the cached entity instances; rows in the database stay as they are.
     */
    public void clear() {
        baseDataBeanDaoConfig.clearIdentityScope();
    }

    public BaseDataBeanDao getBaseDataBeanDao() {
        return baseDataBeanDao;
    }

}
