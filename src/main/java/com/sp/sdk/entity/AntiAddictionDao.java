/*
 * Maps AntiAddiction to the ANTI_ADDICTION table for greenDAO. Properties gives the six columns
 * with ordinals 0 to 5, createTable and dropTable manage the table, and bindValues copies an
 * entity into statement slots 1 to 6. The readEntity methods rebuild or refill an entity from a
 * cursor row starting at a given offset. After an insert, updateKeyAfterInsert writes the row id
 * into the entity, which hasKey then treats as stored. Ordinals, CREATE column order, bind slots
 * and cursor offsets must stay aligned.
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
 * DAO for table "ANTI_ADDICTION".
 */
public class AntiAddictionDao extends AbstractDao<AntiAddiction, Long> {

    public static final String TABLENAME = "ANTI_ADDICTION";

    /**
     * Properties of entity AntiAddiction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Online_date = new Property(2, String.class, "online_date", false, "ONLINE_DATE");
        public final static Property Online_time = new Property(3, long.class, "online_time", false, "ONLINE_TIME");
        /**
         * Both flags are booleans held in INTEGER columns as 1 or 0.
         */
        public final static Property Is_tip = new Property(4, boolean.class, "is_tip", false, "IS_TIP");
        public final static Property Is_upoffline = new Property(5, boolean.class, "is_upoffline", false, "IS_UPOFFLINE");
    }

    public AntiAddictionDao(DaoConfig config) {
        super(config);
    }

    public AntiAddictionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns creating an already existing table into a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The three primitive fields are NOT NULL, so only id, username and online_date can hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ANTI_ADDICTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERNAME\" TEXT UNIQUE ," + // 1: username
                "\"ONLINE_DATE\" TEXT," + // 2: online_date
                "\"ONLINE_TIME\" INTEGER NOT NULL ," + // 3: online_time
                "\"IS_TIP\" INTEGER NOT NULL ," + // 4: is_tip
                "\"IS_UPOFFLINE\" INTEGER NOT NULL );"); // 5: is_upoffline
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this succeeds even when the table is absent. All stored play times
        // are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANTI_ADDICTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AntiAddiction entity) {
        // Slots are the ordinal plus one, so online_time with ordinal 3 goes to slot 4. Clearing
        // first stops a null username or date from keeping the last entity's value in a reused
        // statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving id unbound lets AUTOINCREMENT choose it on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
        String online_date = entity.getOnline_date();
        if (online_date != null) {
            stmt.bindString(3, online_date);
        }
        stmt.bindLong(4, entity.getOnline_time());
        // true is written as 1 and false as 0. readEntity turns any non-zero value back into true.
        stmt.bindLong(5, entity.isIs_tip() ? 1L : 0L);
        stmt.bindLong(6, entity.getIs_upoffline() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AntiAddiction entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
        String online_date = entity.getOnline_date();
        if (online_date != null) {
            stmt.bindString(3, online_date);
        }
        stmt.bindLong(4, entity.getOnline_time());
        stmt.bindLong(5, entity.isIs_tip() ? 1L : 0L);
        stmt.bindLong(6, entity.getIs_upoffline() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id from the first column of the block; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AntiAddiction readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal, so with offset 0 online_time comes from
        // index 3. Nullable text columns are checked with isNull first.
        AntiAddiction entity = new AntiAddiction( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // online_date
                cursor.getLong(offset + 3), // online_time
                cursor.getShort(offset + 4) != 0, // is_tip
                cursor.getShort(offset + 5) != 0 // is_upoffline
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AntiAddiction entity, int offset) {
        // Overwrites every field of the given instance from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOnline_date(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOnline_time(cursor.getLong(offset + 3));
        entity.setIs_tip(cursor.getShort(offset + 4) != 0);
        entity.setIs_upoffline(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AntiAddiction entity, long rowId) {
        // Stores SQLite's new row id, so hasKey becomes true and later saves update this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AntiAddiction entity) {
        // Returns null for a null entity or one that was never inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AntiAddiction entity) {
        // Only a non-null id counts as stored. The entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing instance through the readEntity that
        // fills it in place.
        return true;
    }

}
