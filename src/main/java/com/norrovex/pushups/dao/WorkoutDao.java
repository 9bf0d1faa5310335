/*
 * Maps Workout objects to and from the WORKOUT SQLite table. Properties, createTable, bindValues
 * and readEntity share one column order: a property's ordinal is its cursor offset, and its bind
 * index minus one. Writes go through bindValues and reads through readEntity. attachEntity hands
 * the session to an entity so that its lazy relations, update and delete can reach the database.
 * After an insert, updateKeyAfterInsert copies the SQLite row id into the entity.
 */
package com.norrovex.pushups.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "WORKOUT". */
public class WorkoutDao extends MutableListDao<Workout, Long> {

    /**
     * The same name that createTable and dropTable spell out inline.
     */
    public static final String TABLENAME = "WORKOUT";

    /** Properties of entity Workout, for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * The first argument is the column position and the last is the SQL column name. Only Id
         * is the primary key (fourth argument true), and it maps to _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Intensity = new Property(2, String.class, "intensity", false, "INTENSITY");
        public final static Property Unlocked = new Property(3, Boolean.class, "unlocked", false, "UNLOCKED");
        public final static Property Fromchallenge = new Property(4, Boolean.class, "fromchallenge", false, "FROMCHALLENGE");
        public final static Property Custom = new Property(5, Boolean.class, "custom", false, "CUSTOM");
        /**
         * A Date in Java but an INTEGER of epoch milliseconds in SQL.
         */
        public final static Property Date = new Property(6, java.util.Date.class, "date", false, "DATE");
        public final static Property Started = new Property(7, Boolean.class, "started", false, "STARTED");
        public final static Property Completed = new Property(8, Boolean.class, "completed", false, "COMPLETED");
        public final static Property Chronotimeelapsed = new Property(9, Long.class, "chronotimeelapsed", false, "CHRONOTIMEELAPSED");
        public final static Property Duration = new Property(10, String.class, "duration", false, "DURATION");
        public final static Property Uploaded = new Property(11, Boolean.class, "uploaded", false, "UPLOADED");
        public final static Property Haschanged = new Property(12, Boolean.class, "haschanged", false, "HASCHANGED");
        public final static Property Formateddate = new Property(13, String.class, "formateddate", false, "FORMATEDDATE");
        public final static Property Challengeid = new Property(14, Long.class, "challengeid", false, "CHALLENGEID");
        public final static Property Challengedaynumber = new Property(15, Integer.class, "challengedaynumber", false, "CHALLENGEDAYNUMBER");
        public final static Property Customworkoutid = new Property(16, Long.class, "customworkoutid", false, "CUSTOMWORKOUTID");
        public final static Property Repeatdays = new Property(17, String.class, "repeatdays", false, "REPEATDAYS");
    }

    /**
     * Kept so attachEntity can hand this session to entities.
     */
    private DaoSession daoSession;

    public WorkoutDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0/1 and the date as INTEGER milliseconds. _id as INTEGER
        // PRIMARY KEY is SQLite's row id, so an insert with no id bound gets one assigned. No
        // column has a NOT NULL constraint, which matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKOUT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"INTENSITY\" TEXT," + // 2: intensity
                "\"UNLOCKED\" INTEGER," + // 3: unlocked
                "\"FROMCHALLENGE\" INTEGER," + // 4: fromchallenge
                "\"CUSTOM\" INTEGER," + // 5: custom
                "\"DATE\" INTEGER," + // 6: date
                "\"STARTED\" INTEGER," + // 7: started
                "\"COMPLETED\" INTEGER," + // 8: completed
                "\"CHRONOTIMEELAPSED\" INTEGER," + // 9: chronotimeelapsed
                "\"DURATION\" TEXT," + // 10: duration
                "\"UPLOADED\" INTEGER," + // 11: uploaded
                "\"HASCHANGED\" INTEGER," + // 12: haschanged
                "\"FORMATEDDATE\" TEXT," + // 13: formateddate
                "\"CHALLENGEID\" INTEGER," + // 14: challengeid
                "\"CHALLENGEDAYNUMBER\" INTEGER," + // 15: challengedaynumber
                "\"CUSTOMWORKOUTID\" INTEGER," + // 16: customworkoutid
                "\"REPEATDAYS\" TEXT);"); // 17: repeatdays
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists avoids an error when the table is absent; any rows in it are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKOUT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Workout entity) {
        // Without this, a reused statement would keep values from the previous entity. After
        // clearing, every parameter skipped below for a null field is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so column offset 0 binds at index 1; each later field
            // binds at its Properties ordinal plus one.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindString(3, intensity);
        }

        Boolean unlocked = entity.getUnlocked();
        if (unlocked != null) {
            // Maps true to 1 and false to 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(4, unlocked ? 1L: 0L);
        }

        Boolean fromchallenge = entity.getFromchallenge();
        if (fromchallenge != null) {
            stmt.bindLong(5, fromchallenge ? 1L: 0L);
        }

        Boolean custom = entity.getCustom();
        if (custom != null) {
            stmt.bindLong(6, custom ? 1L: 0L);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // long.
            stmt.bindLong(7, date.getTime());
        }

        Boolean started = entity.getStarted();
        if (started != null) {
            stmt.bindLong(8, started ? 1L: 0L);
        }

        Boolean completed = entity.getCompleted();
        if (completed != null) {
            stmt.bindLong(9, completed ? 1L: 0L);
        }

        Long chronotimeelapsed = entity.getChronotimeelapsed();
        if (chronotimeelapsed != null) {
            stmt.bindLong(10, chronotimeelapsed);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(11, duration);
        }

        Boolean uploaded = entity.getUploaded();
        if (uploaded != null) {
            stmt.bindLong(12, uploaded ? 1L: 0L);
        }

        Boolean haschanged = entity.getHaschanged();
        if (haschanged != null) {
            stmt.bindLong(13, haschanged ? 1L: 0L);
        }

        String formateddate = entity.getFormateddate();
        if (formateddate != null) {
            stmt.bindString(14, formateddate);
        }

        Long challengeid = entity.getChallengeid();
        if (challengeid != null) {
            stmt.bindLong(15, challengeid);
        }

        Integer challengedaynumber = entity.getChallengedaynumber();
        if (challengedaynumber != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(16, challengedaynumber);
        }

        Long customworkoutid = entity.getCustomworkoutid();
        if (customworkoutid != null) {
            stmt.bindLong(17, customworkoutid);
        }

        String repeatdays = entity.getRepeatdays();
        if (repeatdays != null) {
            stmt.bindString(18, repeatdays);
        }
    }

    @Override
    protected void attachEntity(Workout entity) {
        // The base attach runs first, then the entity receives the session so getChallenge,
        // getWorkoutExerciseList, update and delete work on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Workout readEntity(Cursor cursor, int offset) {
        Workout entity = new Workout();
        // Shares the field mapping with the overload below, so both paths read identical columns.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Workout entity, int offset) {
        // offset is where this entity's columns begin in the row, so the same code can read a
        // cursor whose row holds other columns first. Each column is null-checked so that SQL NULL
        // becomes a Java null instead of 0 or false.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIntensity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // For example, a stored 1 or 2 gives true, 0 gives false and NULL gives null.
        entity.setUnlocked(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setFromchallenge(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCustom(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setStarted(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setCompleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setChronotimeelapsed(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDuration(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUploaded(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setHaschanged(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setFormateddate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setChallengeid(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setChallengedaynumber(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCustomworkoutid(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setRepeatdays(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected Long updateKeyAfterInsert(Workout entity, long rowId) {
        // Writes the assigned row id into the entity so later update and delete calls find the
        // row; a fresh Workout inserted as row 12 gets id 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Workout entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base DAO these entities are mutable, so it may write values
        // such as the generated key back into them.
        return true;
    }
}
