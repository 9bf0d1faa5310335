/*
 * Maps Note objects to the NOTE SQLite table for greenDAO and connects attached notes to the
 * session. Properties, createTable, bindValues and readEntity share one column order: ordinal n is
 * bound at parameter n+1 and read at cursor offset plus n. Beyond the plain column mapping,
 * attachEntity gives each note the DaoSession that its getExercise uses to load the related
 * Exercise.
 */
package com.norrovex.pushups.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "NOTE". */
public class NoteDao extends MutableListDao<Note, Long> {

    public static final String TABLENAME = "NOTE";

    /** Properties of entity Note, for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the related Exercise's key as a plain INTEGER; the table declares no foreign key
         * on it, so the value is stored as given.
         */
        public final static Property Exerciseid = new Property(1, Long.class, "exerciseid", false, "EXERCISEID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Timecreated = new Property(4, java.util.Date.class, "timecreated", false, "TIMECREATED");
        public final static Property Timeupdated = new Property(5, java.util.Date.class, "timeupdated", false, "TIMEUPDATED");
    }

    /**
     * Kept so that attachEntity can pass this same session to every note it attaches.
     */
    private DaoSession daoSession;

    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EXERCISEID\" INTEGER," + // 1: exerciseid
                "\"TITLE\" TEXT," + // 2: title
                "\"TEXT\" TEXT," + // 3: text
                "\"TIMECREATED\" INTEGER," + // 4: timecreated
                "\"TIMEUPDATED\" INTEGER);"); // 5: timeupdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Note entity) {
        // Clears earlier bindings so a null field below becomes NULL instead of carrying over from
        // the last note bound to this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long exerciseid = entity.getExerciseid();
        if (exerciseid != null) {
            // Bound at index 2 because SQLite parameters count from 1 while exerciseid has ordinal
            // 1.
            stmt.bindLong(2, exerciseid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        java.util.Date timecreated = entity.getTimecreated();
        if (timecreated != null) {
            // Dates are written as getTime() milliseconds to match the INTEGER columns.
            stmt.bindLong(5, timecreated.getTime());
        }

        java.util.Date timeupdated = entity.getTimeupdated();
        if (timeupdated != null) {
            stmt.bindLong(6, timeupdated.getTime());
        }
    }

    @Override
    protected void attachEntity(Note entity) {
        // Runs greenDAO's own attach step first, then stores the session in the note; without this
        // step, getExercise throws on an unresolved lookup.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        Note entity = new Note();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Offsets follow the Properties ordinals; a NULL exerciseid becomes null, and getExercise
        // then passes that null to the Exercise load.
        entity.setExerciseid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimecreated(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setTimeupdated(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected Long updateKeyAfterInsert(Note entity, long rowId) {
        // Copies the row id that SQLite assigned into the note, so getKey returns it afterward.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Note entity) {
        // A null entity yields a null key instead of throwing.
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
