/*
 * Bundles one AccountDao and one AntiAddictionDao that share a database and an identity scope. The
 * constructor takes the configs DaoMaster registered, copies them, gives them the requested scope,
 * builds the DAOs and registers them by entity class. That registration lets the session's generic
 * methods find the right DAO.
 */
package com.sp.sdk.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of one session (see DaoMaster.newSession()).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountDaoConfig;
    private final DaoConfig antiAddictionDaoConfig;

    private final AccountDao accountDao;
    private final AntiAddictionDao antiAddictionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set next belongs to this session only,
        // leaving other sessions from the same map untouched. The map must hold an entry for the
        // class, which DaoMaster's constructor registers.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        antiAddictionDaoConfig = daoConfigMap.get(AntiAddictionDao.class).clone();
        antiAddictionDaoConfig.initIdentityScope(type);

        accountDao = new AccountDao(accountDaoConfig, this);
        antiAddictionDao = new AntiAddictionDao(antiAddictionDaoConfig, this);

        registerDao(Account.class, accountDao);
        registerDao(AntiAddiction.class, antiAddictionDao);
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public AntiAddictionDao getAntiAddictionDao() {
        return antiAddictionDao;
    }
}
