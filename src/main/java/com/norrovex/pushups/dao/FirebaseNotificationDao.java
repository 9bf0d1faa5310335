/*
 * Maps FirebaseNotification objects to rows of the FIREBASE_NOTIFICATION SQLite table for
 * greenDAO. Properties fixes each field's ordinal and column name. createTable declares the
 * columns in that order, bindValues binds ordinal n to statement parameter n+1, and readEntity
 * reads ordinal n at cursor offset plus n, so adding, removing or reordering a field means
 * changing all four together. Because it extends MutableListDao, a load that finds no rows still
 * returns a new ArrayList.
 */
package com.norrovex.pushups.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "FIREBASE_NOTIFICATION". */
public class FirebaseNotificationDao extends MutableListDao<FirebaseNotification, Long> {

    public static final String TABLENAME = "FIREBASE_NOTIFICATION";

    /** Properties of entity FirebaseNotification, for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinal 0 is flagged as the primary key and maps to _id; every ordinal must match the
         * column order in createTable and the offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Productname = new Property(2, String.class, "productname", false, "PRODUCTNAME");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Imageurl = new Property(5, String.class, "imageurl", false, "IMAGEURL");
        /**
         * Typed as Date here, but the column is INTEGER holding milliseconds since the epoch, as
         * bindValues and readEntity convert.
         */
        public final static Property Timereceived = new Property(6, java.util.Date.class, "timereceived", false, "TIMERECEIVED");
    }

    public FirebaseNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite aliases the row id, so an insert
        // that leaves it NULL gets a new id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"FIREBASE_NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"PRODUCTNAME\" TEXT," + // 2: productname
                "\"MESSAGE\" TEXT," + // 3: message
                "\"URL\" TEXT," + // 4: url
                "\"IMAGEURL\" TEXT," + // 5: imageurl
                "\"TIMERECEIVED\" INTEGER);"); // 6: timereceived
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIREBASE_NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FirebaseNotification entity) {
        // Resets every parameter to NULL first. Because the null checks below skip binding, this
        // is what writes a null field as NULL instead of a value left bound for a previous entity
        // on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite picks the key on insert.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String productname = entity.getProductname();
        if (productname != null) {
            stmt.bindString(3, productname);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String imageurl = entity.getImageurl();
        if (imageurl != null) {
            stmt.bindString(6, imageurl);
        }

        java.util.Date timereceived = entity.getTimereceived();
        if (timereceived != null) {
            // Stored as getTime() milliseconds; for example, a Date one second after the epoch is
            // written as 1000.
            stmt.bindLong(7, timereceived.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column 0, so the key can be taken from a row without building the whole
        // entity; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FirebaseNotification readEntity(Cursor cursor, int offset) {
        FirebaseNotification entity = new FirebaseNotification();
        // Delegates to the filling overload, so reading into a new object and into an existing one
        // share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FirebaseNotification entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Builds a new Date from the stored milliseconds; a NULL column gives a null field rather
        // than the epoch.
        entity.setTimereceived(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
    }

    @Override
    protected Long updateKeyAfterInsert(FirebaseNotification entity, long rowId) {
        // Called after an insert with the SQLite row id, so an entity saved without an id carries
        // its new key afterward.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FirebaseNotification entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
