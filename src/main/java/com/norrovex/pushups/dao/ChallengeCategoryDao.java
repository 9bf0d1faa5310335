/*
 * Maps ChallengeCategory objects to and from the CHALLENGE_CATEGORY SQLite table under greenDAO.
 * createTable and dropTable run the schema SQL. bindValues turns an entity into statement
 * parameters for writes, and readKey and readEntity rebuild keys and entities from query cursors.
 * Column order is the contract that ties these together. The Properties ordinals, the CREATE TABLE
 * column list, the 1-based bind slots and the 0-based cursor offsets must all line up, so adding
 * or moving a column means editing all four.
 */
package com.norrovex.pushups.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "CHALLENGE_CATEGORY". */
public class ChallengeCategoryDao extends MutableListDao<ChallengeCategory, Long> {

    public static final String TABLENAME = "CHALLENGE_CATEGORY";

    /** Properties of entity ChallengeCategory, for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name. Only Id is flagged as the key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category = new Property(1, String.class, "category", false, "CATEGORY");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Image_m = new Property(3, String.class, "image_m", false, "IMAGE_M");
        public final static Property Image_f = new Property(4, String.class, "image_f", false, "IMAGE_F");
    }

    public ChallengeCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement throws if the table already exists. With true it
        // does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid and picks a value
        // when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHALLENGE_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY\" TEXT," + // 1: category
                "\"NAME\" TEXT," + // 2: name
                "\"IMAGE_M\" TEXT," + // 3: image_m
                "\"IMAGE_F\" TEXT);"); // 4: image_f
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHALLENGE_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChallengeCategory entity) {
        // The statement may be reused for many entities. A null field skips its bind below, so
        // without this reset the slot would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, one above the Properties ordinal: id goes to slot 1 and
            // image_f to slot 5.
            stmt.bindLong(1, id);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String image_m = entity.getImage_m();
        if (image_m != null) {
            stmt.bindString(4, image_m);
        }

        String image_f = entity.getImage_f();
        if (image_f != null) {
            stmt.bindString(5, image_f);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, and the key is at
        // offset+0. isNull is checked first because getLong would turn NULL into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChallengeCategory readEntity(Cursor cursor, int offset) {
        ChallengeCategory entity = new ChallengeCategory();
        // Delegates to the three-argument overload so the column-to-field mapping lives in one
        // place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChallengeCategory entity, int offset) {
        // Reads columns in Properties order from offset. For example, with offset 3, name comes
        // from cursor column 5 and image_f from column 7.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage_m(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage_f(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(ChallengeCategory entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so a later getKey returns it
        // instead of null.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChallengeCategory entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
