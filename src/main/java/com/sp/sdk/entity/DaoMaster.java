/*
 * Maps the app's greenDAO schema, version 1, which holds two DAOs: the account DAO and the
 * anti-addiction DAO. The constructors register both DAO classes so they land in daoConfigMap, and
 * each newSession shares that map and the database. The nested OpenHelper builds the tables when a
 * database is first created and again, tolerating existing tables, when the stored version is
 * older.
 */
package com.sp.sdk.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes OpenHelper.onUpgrade run on databases created with a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AccountDao.createTable(db, ifNotExists);
        AntiAddictionDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each DAO must be registered here to get a config in daoConfigMap, which every session
        // below is built from.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountDao.class);
        registerDaoClass(AntiAddictionDao.class);
    }

    public DaoSession newSession() {
        // With the Session identity scope, loading the same row twice in one session yields the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first use; an upgrade keeps the saved accounts and adds the tables
     * that are missing.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // No IF NOT EXISTS is needed, since onCreate runs only on a database that has no
            // tables yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
            // ifNotExists is true, so tables already present are left with their rows; nothing is
            // dropped or altered.
            createAllTables(db, true);
        }
    }
}
