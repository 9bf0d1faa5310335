/*
 * Maps Exercise objects to and from the 17-column EXERCISE SQLite table under greenDAO.
 * createTable and dropTable run the schema SQL. bindValues writes an entity into statement slots,
 * and readKey and readEntity rebuild it from a cursor starting at a given column. Storage
 * conversions: Boolean goes to INTEGER 1 or 0, Float to REAL, and Date to INTEGER epoch
 * milliseconds, each reversed on read. Unlike ChallengeDao it keeps no session reference and does
 * not override attachEntity. The Properties ordinals, DDL order, bind slots and cursor offsets
 * must all stay aligned.
 */
package com.norrovex.pushups.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "EXERCISE". */
public class ExerciseDao extends MutableListDao<Exercise, Long> {

    public static final String TABLENAME = "EXERCISE";

    /** Properties of entity Exercise, for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 16 match the DDL column order and the cursor offsets used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Exerciseid = new Property(1, Integer.class, "exerciseid", false, "EXERCISEID");
        public final static Property Builtin = new Property(2, Boolean.class, "builtin", false, "BUILTIN");
        public final static Property Unlocked = new Property(3, Boolean.class, "unlocked", false, "UNLOCKED");
        public final static Property Video_m = new Property(4, String.class, "video_m", false, "VIDEO_M");
        public final static Property Video_f = new Property(5, String.class, "video_f", false, "VIDEO_F");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Targetmuscle = new Property(7, String.class, "targetmuscle", false, "TARGETMUSCLE");
        public final static Property Category = new Property(8, String.class, "category", false, "CATEGORY");
        public final static Property Intensity = new Property(9, Integer.class, "intensity", false, "INTENSITY");
        public final static Property Startingposition = new Property(10, Integer.class, "startingposition", false, "STARTINGPOSITION");
        /**
         * The Float property maps to a REAL column, the only non-INTEGER, non-TEXT column in this
         * table.
         */
        public final static Property Speed = new Property(11, Float.class, "speed", false, "SPEED");
        public final static Property Tempo = new Property(12, Integer.class, "tempo", false, "TEMPO");
        public final static Property Description = new Property(13, String.class, "description", false, "DESCRIPTION");
        public final static Property Favorite = new Property(14, Boolean.class, "favorite", false, "FAVORITE");
        public final static Property Currentbest = new Property(15, Integer.class, "currentbest", false, "CURRENTBEST");
        public final static Property Date = new Property(16, java.util.Date.class, "date", false, "DATE");
    }

    public ExerciseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement throws if EXERCISE already exists. With true it
        // does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite rowid, so an insert with a null id gets a value
        // chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"EXERCISE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EXERCISEID\" INTEGER," + // 1: exerciseid
                "\"BUILTIN\" INTEGER," + // 2: builtin
                "\"UNLOCKED\" INTEGER," + // 3: unlocked
                "\"VIDEO_M\" TEXT," + // 4: video_m
                "\"VIDEO_F\" TEXT," + // 5: video_f
                "\"NAME\" TEXT," + // 6: name
                "\"TARGETMUSCLE\" TEXT," + // 7: targetmuscle
                "\"CATEGORY\" TEXT," + // 8: category
                "\"INTENSITY\" INTEGER," + // 9: intensity
                "\"STARTINGPOSITION\" INTEGER," + // 10: startingposition
                "\"SPEED\" REAL," + // 11: speed
                "\"TEMPO\" INTEGER," + // 12: tempo
                "\"DESCRIPTION\" TEXT," + // 13: description
                "\"FAVORITE\" INTEGER," + // 14: favorite
                "\"CURRENTBEST\" INTEGER," + // 15: currentbest
                "\"DATE\" INTEGER);"); // 16: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXERCISE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Exercise entity) {
        // Clears all 17 slots to NULL. The null checks below skip binds, so without this a reused
        // statement would write the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based, one above the Properties ordinal: id is slot 1 and date is slot
            // 17.
            stmt.bindLong(1, id);
        }

        Integer exerciseid = entity.getExerciseid();
        if (exerciseid != null) {
            stmt.bindLong(2, exerciseid);
        }

        Boolean builtin = entity.getBuiltin();
        if (builtin != null) {
            // Booleans are written as 1 for true and 0 for false; null leaves the slot NULL.
            stmt.bindLong(3, builtin ? 1L: 0L);
        }

        Boolean unlocked = entity.getUnlocked();
        if (unlocked != null) {
            stmt.bindLong(4, unlocked ? 1L: 0L);
        }

        String video_m = entity.getVideo_m();
        if (video_m != null) {
            stmt.bindString(5, video_m);
        }

        String video_f = entity.getVideo_f();
        if (video_f != null) {
            stmt.bindString(6, video_f);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String targetmuscle = entity.getTargetmuscle();
        if (targetmuscle != null) {
            stmt.bindString(8, targetmuscle);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(9, category);
        }

        Integer intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindLong(10, intensity);
        }

        Integer startingposition = entity.getStartingposition();
        if (startingposition != null) {
            stmt.bindLong(11, startingposition);
        }

        Float speed = entity.getSpeed();
        if (speed != null) {
            // The float is widened to double for binding. The column holds that double, and
            // readEntity narrows it back to float.
            stmt.bindDouble(12, speed);
        }

        Integer tempo = entity.getTempo();
        if (tempo != null) {
            stmt.bindLong(13, tempo);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(14, description);
        }

        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindLong(15, favorite ? 1L: 0L);
        }

        Integer currentbest = entity.getCurrentbest();
        if (currentbest != null) {
            stmt.bindLong(16, currentbest);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stores Date.getTime(), for example 1000 for one second after the epoch.
            stmt.bindLong(17, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong returns 0 for NULL, which would look like a
        // valid key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Exercise readEntity(Cursor cursor, int offset) {
        Exercise entity = new Exercise();
        // Fills a new Exercise through the overload below, which holds the single column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Exercise entity, int offset) {
        // Each column is read at offset plus its ordinal. For example, with offset 0, speed comes
        // from column 11 and date from column 16.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExerciseid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        // Any nonzero stored value reads as true, so a stored 5 becomes true. NULL becomes null,
        // not false.
        entity.setBuiltin(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setUnlocked(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setVideo_m(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideo_f(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTargetmuscle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategory(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIntensity(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setStartingposition(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // getFloat narrows the stored REAL, so a double written elsewhere with more precision
        // loses digits here.
        entity.setSpeed(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setTempo(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setDescription(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFavorite(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setCurrentbest(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        // Turns stored epoch milliseconds back into a new Date; 1000 becomes one second after the
        // epoch.
        entity.setDate(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
    }

    @Override
    protected Long updateKeyAfterInsert(Exercise entity, long rowId) {
        // Writes the SQLite-assigned row id back to the entity so later updates and deletes
        // address this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Exercise entity) {
        // Returns null for a null entity rather than throwing.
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
