/*
 * A greenDAO session owning the Account and AntiAddiction DAOs. The constructor clones each
 * DaoConfig from the supplied map, so this session's identity scope stays separate from other
 * sessions. It sets the scope per the given type, builds each DAO on its clone, and registers it
 * under its entity class. clear() empties both identity scopes.
 */
package com.sp.sdk.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountDaoConfig;
    private final DaoConfig antiAddictionDaoConfig;

    private final AccountDao accountDao;
    private final AntiAddictionDao antiAddictionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The map needs entries for both DAO classes; a missing one makes get return null and the
        // clone call throw NullPointerException.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        antiAddictionDaoConfig = daoConfigMap.get(AntiAddictionDao.class).clone();
        antiAddictionDaoConfig.initIdentityScope(type);

        accountDao = new AccountDao(accountDaoConfig, this);
        antiAddictionDao = new AntiAddictionDao(antiAddictionDaoConfig, this);

        registerDao(Account.class, accountDao);
        registerDao(AntiAddiction.class, antiAddictionDao);
    }
    
    /**
     * Drops only cached entity instances from both scopes; database rows are untouched.
     */
    public void clear() {
        accountDaoConfig.clearIdentityScope();
        antiAddictionDaoConfig.clearIdentityScope();
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public AntiAddictionDao getAntiAddictionDao() {
        return antiAddictionDao;
    }

}
