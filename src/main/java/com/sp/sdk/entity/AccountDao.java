/*
 * Maps Account to the ACCOUNT table for greenDAO. Properties lists the eight columns with ordinals
 * 0 to 7, createTable and dropTable manage the table, and bindValues copies an entity into
 * statement slots 1 to 8. The readEntity methods rebuild or refill an entity from a cursor row
 * starting at a given offset. After an insert, updateKeyAfterInsert writes the new row id into the
 * entity. The ordinals, the CREATE column order, the bind slots and the cursor offsets must stay
 * aligned.
 */
package com.sp.sdk.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT".
 */
public class AccountDao extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that is added to a cursor offset. The id is the only
         * primary key (true) and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property GameId = new Property(4, int.class, "gameId", false, "GAME_ID");
        /**
         * Declared boolean but held in an INTEGER column as 1 or 0.
         */
        public final static Property IsDelete = new Property(5, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property LoginTime = new Property(6, long.class, "loginTime", false, "LOGIN_TIME");
        public final static Property Source = new Property(7, String.class, "source", false, "SOURCE");
    }

    public AccountDao(DaoConfig config) {
        super(config);
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns for object fields (id, user name, password, type, source) accept NULL. The
        // primitive fields get NOT NULL columns, which matches bindValues always binding them.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT UNIQUE ," + // 1: userName
                "\"PASSWORD\" TEXT," + // 2: password
                "\"TYPE\" TEXT," + // 3: type
                "\"GAME_ID\" INTEGER NOT NULL ," + // 4: gameId
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 5: isDelete
                "\"LOGIN_TIME\" INTEGER NOT NULL ," + // 6: loginTime
                "\"SOURCE\" TEXT);"); // 7: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this becomes DROP TABLE IF EXISTS and succeeds even when the table is
        // missing. Every saved account row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving the id slot unbound lets SQLite's AUTOINCREMENT choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getGameId());
        // Writes true as 1 and false as 0. readEntity reads any non-zero value back as true.
        stmt.bindLong(6, entity.getIsDelete() ? 1L : 0L);
        stmt.bindLong(7, entity.getLoginTime());
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(8, source);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getGameId());
        stmt.bindLong(6, entity.getIsDelete() ? 1L : 0L);
        stmt.bindLong(7, entity.getLoginTime());
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(8, source);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset plus 0. A NULL id comes
        // back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal; with offset 3, for example, the user name
        // is read from index 4. Nullable columns are checked with isNull so that NULL becomes
        // null. The NOT NULL columns are read directly.
        Account entity = new Account( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
                cursor.getInt(offset + 4), // gameId
                cursor.getShort(offset + 5) != 0, // isDelete
                cursor.getLong(offset + 6), // loginTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // source
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Refills an existing instance in place, reading the same columns as the readEntity that
        // creates a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGameId(cursor.getInt(offset + 4));
        entity.setIsDelete(cursor.getShort(offset + 5) != 0);
        entity.setLoginTime(cursor.getLong(offset + 6));
        entity.setSource(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        // Called with SQLite's new row id after an insert. Storing it in the entity makes hasKey
        // true, so later saves update this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Account entity) {
        // Returns null both for a null entity and for one that was never inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Account entity) {
        // Only a non-null id counts as a key. The entity itself is dereferenced here, so it must
        // not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that existing Account objects can be refreshed in place,
        // as the readEntity that takes an entity does.
        return true;
    }

}
