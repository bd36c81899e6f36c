/*
 * Persists Account rows in the ACCOUNT table through greenDAO. AbstractDao calls bindValues to
 * fill insert and update statements, readKey and readEntity to turn cursor rows back into
 * entities, and updateKeyAfterInsert to put the new row id on the entity. DaoMaster calls the
 * static createTable and dropTable when the schema is built or dropped. Properties gives greenDAO
 * the column metadata it uses to build its SQL and queries.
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
 * Maps Account to table ACCOUNT with the Long key _id. Column order, bind indices 1 to 6, cursor
 * offsets 0 to 5 and the Properties ordinals must all stay aligned.
 */
public class AccountDao extends AbstractDao<Account, Long> {
    public static final String TABLENAME = "ACCOUNT";

    public AccountDao(DaoConfig config) {
        super(config);
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        // An empty prefix makes CREATE fail if the table already exists; DaoMaster's OpenHelper
        // passes false because it only creates tables in a new database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_NAME is UNIQUE: one row per account name.
        database.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,"
                + "\"USER_NAME\" TEXT UNIQUE ,"
                + "\"PASSWORD\" TEXT,"
                + "\"STATUS\" INTEGER NOT NULL ,"
                + "\"TIMES_TAMP\" INTEGER NOT NULL ,"
                + "\"LOGIN_TYPE\" TEXT);");
    }

    public static void dropTable(Database database, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        database.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // The statement is reused, so clearing comes first: a null field skips its bind, and
        // without the clear it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        // A null id leaves _id unbound, that is NULL, so on insert SQLite assigns the next rowid,
        // which updateKeyAfterInsert then stores on the entity.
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
        // Status and timesTamp are primitives and are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getTimesTamp());

        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.bindString(6, loginType);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload above does.
     */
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
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getTimesTamp());

        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.bindString(6, loginType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the row. It is 0 for a plain query
        // and larger when another table's columns come first; for example, offset 6 reads _id from
        // column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Columns are read at offset+0 to offset+5 in CREATE order. Nullable columns check isNull
        // so that a NULL becomes null, while status and timesTamp are read directly because their
        // columns are NOT NULL.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.getInt(offset + 3), // status
            cursor.getLong(offset + 4), // timesTamp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // loginType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Refills an existing entity in place, with the same column mapping as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setTimesTamp(cursor.getLong(offset + 4));
        entity.setLoginType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so it is the SQLite rowid. The row id returned by the
        // insert is therefore the new key, and it is written back so later updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Account entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Account entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao the entity has setters, so existing Account objects may
        // be filled in place through the three-argument readEntity.
        return true;
    }

    /**
     * Ordinals match column positions. Id is stored in the SQL column "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        /**
         * Status and TimesTamp are declared with primitive classes, matching their NOT NULL
         * columns.
         */
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property TimesTamp = new Property(4, long.class, "timesTamp", false, "TIMES_TAMP");
        public final static Property LoginType = new Property(5, String.class, "loginType", false, "LOGIN_TYPE");
    }
}
