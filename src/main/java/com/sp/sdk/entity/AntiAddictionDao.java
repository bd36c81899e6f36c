/*
 * greenDAO mapping between AntiAddiction objects and SQLite table ANTI_ADDICTION, keyed by the
 * entity's Long id. createTable and dropTable manage the schema. The two bindValues methods write
 * an entity's fields into statement slots 1 to 5 in column order, and the readEntity methods read
 * them back from a cursor at a column offset. The column order in createTable, the bind slots, the
 * cursor offsets and the Property ordinals must all change together.
 */
package com.sp.sdk.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AntiAddictionDao extends AbstractDao<AntiAddiction, Long> {
    public static final String TABLENAME = "ANTI_ADDICTION";

    public AntiAddictionDao(DaoConfig config) {
        super(config);
    }

    public AntiAddictionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS, so it can run on an
        // existing database without error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USERNAME is UNIQUE, so a second row with the same username violates the constraint. _id
        // INTEGER PRIMARY KEY is SQLite's rowid alias, and IS_TIP is the only NOT NULL column.
        database.execSQL("CREATE TABLE " + constraint + "\"ANTI_ADDICTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," 
                + "\"USERNAME\" TEXT UNIQUE ," 
                + "\"ONLINE_DATE\" TEXT," 
                + "\"ONLINE_TIME\" INTEGER," 
                + "\"IS_TIP\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database database, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANTI_ADDICTION\"";
        database.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AntiAddiction entity) {
        // Null fields are skipped rather than bound. Clearing first stops a reused statement from
        // carrying an old value into a skipped slot, which then binds as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns a new rowid on insert.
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
 
        Long online_time = entity.getOnline_time();
        if (online_time != null) {
            stmt.bindLong(4, online_time);
        }
        // The flag is always bound, as 1 or 0, because its column is NOT NULL.
        stmt.bindLong(5, entity.getIs_tip() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AntiAddiction entity) {
        // Same binding as the method above, for the raw Android SQLiteStatement type; keep the two
        // in step.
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
 
        Long online_time = entity.getOnline_time();
        if (online_time != null) {
            stmt.bindLong(4, online_time);
        }
        stmt.bindLong(5, entity.getIs_tip() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column counted from offset; a NULL there becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AntiAddiction readEntity(Cursor cursor, int offset) {
        // Columns are read in table order starting at offset, and each nullable column maps NULL
        // to null. IS_TIP is true for any non-zero value, so 0 gives false and 1 gives true.
        AntiAddiction entity = new AntiAddiction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // online_date
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // online_time
            cursor.getShort(offset + 4) != 0 // is_tip
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AntiAddiction entity, int offset) {
        // Refills an existing object in place, using the same column order and null rules as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOnline_date(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOnline_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setIs_tip(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AntiAddiction entity, long rowId) {
        // Stores the rowid that SQLite assigned into the entity, so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AntiAddiction entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AntiAddiction entity) {
        // A new entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property gives the ordinal, Java type, field name, primary-key flag and column name.
     * The ordinals match the cursor offsets used in readEntity, and Id is the only primary key.
     */
    public static class Properties{
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Online_date = new Property(2, String.class, "online_date", false, "ONLINE_DATE");
        public final static Property Online_time = new Property(3, Long.class, "online_time", false, "ONLINE_TIME");
        public final static Property Is_tip = new Property(4, boolean.class, "is_tip", false, "IS_TIP");
    }

}
