/*
 * Maps CompanyApp objects to and from the five-column COMPANY_APP SQLite table under greenDAO. The
 * static methods create and drop the table, bindValues writes an entity's fields into statement
 * slots, and readKey and readEntity read them back from a cursor at a given column offset. All
 * columns except the INTEGER key are TEXT. The Properties ordinals, DDL order, bind slots and
 * cursor offsets must change together.
 */
package com.norrovex.pushups.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "COMPANY_APP". */
public class CompanyAppDao extends MutableListDao<CompanyApp, Long> {

    public static final String TABLENAME = "COMPANY_APP";

    /** Properties of entity CompanyApp, for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Only Id carries the primary-key flag, and it maps to the _id column; the other four are
         * plain TEXT columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Androidurl = new Property(3, String.class, "androidurl", false, "ANDROIDURL");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
    }

    public CompanyAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement throws if COMPANY_APP already exists. With true it
        // does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite rowid, so SQLite picks the key when an insert
        // leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY_APP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IMAGE\" TEXT," + // 2: image
                "\"ANDROIDURL\" TEXT," + // 3: androidurl
                "\"STATUS\" TEXT);"); // 4: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY_APP\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CompanyApp entity) {
        // Sets all slots back to NULL, because null fields below are skipped and a reused
        // statement would otherwise keep old values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind slot is Properties ordinal plus one: id is slot 1 and status is slot 5.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }

        String androidurl = entity.getAndroidurl();
        if (androidurl != null) {
            stmt.bindString(4, androidurl);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The NULL check comes first because getLong would return 0 for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CompanyApp readEntity(Cursor cursor, int offset) {
        CompanyApp entity = new CompanyApp();
        // Fills a new entity through the overload below so only one method knows the column
        // layout.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CompanyApp entity, int offset) {
        // Each column is read at offset plus its ordinal. For example, with offset 2, androidurl
        // is read from column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAndroidurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(CompanyApp entity, long rowId) {
        // Stores the new row id on the entity, so getKey afterwards returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CompanyApp entity) {
        // Returns null for a null entity instead of throwing.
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
