/*
 * Maps WorkoutExercise objects to and from the WORKOUT_EXERCISE SQLite table and serves the query
 * behind Workout.getWorkoutExerciseList. As in WorkoutDao, a property's ordinal is its cursor
 * offset and its bind index minus one, so Properties, createTable, bindValues and readEntity must
 * change together. The relation query is built once, shared, and handed out per thread with the
 * workout id bound for each call.
 */
package com.norrovex.pushups.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import java.util.List;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** DAO for table "WORKOUT_EXERCISE". */
public class WorkoutExerciseDao extends MutableListDao<WorkoutExercise, Long> {

    public static final String TABLENAME = "WORKOUT_EXERCISE";

    /** Properties of entity WorkoutExercise, for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Workoutid = new Property(1, Long.class, "workoutid", false, "WORKOUTID");
        public final static Property Exerciseid = new Property(2, Long.class, "exerciseid", false, "EXERCISEID");
        public final static Property Challengeid = new Property(3, Long.class, "challengeid", false, "CHALLENGEID");
        public final static Property Target = new Property(4, Integer.class, "target", false, "TARGET");
        /**
         * The only property declared with a primitive type, int.class, so it has no null case.
         */
        public final static Property Completed = new Property(5, int.class, "completed", false, "COMPLETED");
        public final static Property Breaklength = new Property(6, Long.class, "breaklength", false, "BREAKLENGTH");
        public final static Property Unlocked = new Property(7, Boolean.class, "unlocked", false, "UNLOCKED");
        public final static Property Chronotimeelapsed = new Property(8, Long.class, "chronotimeelapsed", false, "CHRONOTIMEELAPSED");
        public final static Property Duration = new Property(9, String.class, "duration", false, "DURATION");
        public final static Property Date = new Property(10, java.util.Date.class, "date", false, "DATE");
    }

    private DaoSession daoSession;
    /**
     * Built lazily on the first call of _queryWorkout_WorkoutExerciseList and reused afterwards;
     * its creation is guarded by this DAO's monitor.
     */
    private Query<WorkoutExercise> workout_WorkoutExerciseListQuery;

    public WorkoutExerciseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COMPLETED is the one NOT NULL column, which is why bindValues binds it unconditionally
        // and readEntity reads it without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKOUT_EXERCISE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WORKOUTID\" INTEGER," + // 1: workoutid
                "\"EXERCISEID\" INTEGER," + // 2: exerciseid
                "\"CHALLENGEID\" INTEGER," + // 3: challengeid
                "\"TARGET\" INTEGER," + // 4: target
                "\"COMPLETED\" INTEGER NOT NULL," + // 5: completed
                "\"BREAKLENGTH\" INTEGER," + // 6: breaklength
                "\"UNLOCKED\" INTEGER," + // 7: unlocked
                "\"CHRONOTIMEELAPSED\" INTEGER," + // 8: chronotimeelapsed
                "\"DURATION\" TEXT," + // 9: duration
                "\"DATE\" INTEGER);"); // 10: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKOUT_EXERCISE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WorkoutExercise entity) {
        // Clears values left from a previous entity; any parameter skipped below for a null field
        // stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long workoutid = entity.getWorkoutid();
        if (workoutid != null) {
            stmt.bindLong(2, workoutid);
        }

        Long exerciseid = entity.getExerciseid();
        if (exerciseid != null) {
            stmt.bindLong(3, exerciseid);
        }

        Long challengeid = entity.getChallengeid();
        if (challengeid != null) {
            stmt.bindLong(4, challengeid);
        }

        Integer target = entity.getTarget();
        if (target != null) {
            stmt.bindLong(5, target);
        }

        // Bound every time because the field is a primitive int; a value that was never set goes
        // in as 0.
        stmt.bindLong(6, entity.getCompleted());

        Long breaklength = entity.getBreaklength();
        if (breaklength != null) {
            stmt.bindLong(7, breaklength);
        }

        Boolean unlocked = entity.getUnlocked();
        if (unlocked != null) {
            // true becomes 1 and false becomes 0; readEntity treats any nonzero value as true.
            stmt.bindLong(8, unlocked ? 1L: 0L);
        }

        Long chronotimeelapsed = entity.getChronotimeelapsed();
        if (chronotimeelapsed != null) {
            stmt.bindLong(9, chronotimeelapsed);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(10, duration);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Epoch milliseconds, rebuilt into a Date by readEntity.
            stmt.bindLong(11, date.getTime());
        }
    }

    @Override
    protected void attachEntity(WorkoutExercise entity) {
        super.attachEntity(entity);
        // Gives the entity its session so getExercise, update and delete can reach the database.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkoutExercise readEntity(Cursor cursor, int offset) {
        WorkoutExercise entity = new WorkoutExercise();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkoutExercise entity, int offset) {
        // Columns start at offset within the row, and each nullable column is checked so that SQL
        // NULL becomes a Java null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkoutid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setExerciseid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setChallengeid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTarget(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // No isNull check here, because the column is declared NOT NULL.
        entity.setCompleted(cursor.getInt(offset + 5));
        entity.setBreaklength(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUnlocked(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setChronotimeelapsed(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDuration(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
    }

    @Override
    protected Long updateKeyAfterInsert(WorkoutExercise entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity can later be updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkoutExercise entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets the base DAO write the generated key back into inserted entities.
        return true;
    }

    /** Internal query to resolve the "workoutExerciseList" to-many relationship of Workout. */
    public List<WorkoutExercise> _queryWorkout_WorkoutExerciseList(Long workoutid) {
        // Only the lazy build is locked; once built, the shared query is never replaced.
        synchronized (this) {
            if (workout_WorkoutExerciseListQuery == null) {
                QueryBuilder<WorkoutExercise> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0 as a placeholder; the real value is set on each
                // call below.
                queryBuilder.where(Properties.Workoutid.eq(null));
                queryBuilder.orderAsc(Properties.Id);
                workout_WorkoutExerciseListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter here does not change the value another thread is using.
        Query<WorkoutExercise> query = workout_WorkoutExerciseListQuery.forCurrentThread();
        // Binds the workout id; for example, 3 selects the rows with WORKOUTID = 3, ordered by _id
        // ascending.
        query.setParameter(0, workoutid);
        // Runs the query and returns all matches at once; Workout copies this list into its own
        // ArrayList.
        return query.list();
    }
}
