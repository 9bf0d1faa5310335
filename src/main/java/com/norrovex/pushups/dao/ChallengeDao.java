/*
 * Maps Challenge objects to and from the 16-column CHALLENGE table under greenDAO. createTable and
 * dropTable run the schema SQL. bindValues flattens an entity into statement parameters, and
 * readKey and readEntity rebuild keys and entities from a cursor. Booleans are stored as INTEGER 1
 * or 0 and Dates as epoch milliseconds in INTEGER columns, and both are converted back when read.
 * Unlike the other DAOs here, it keeps the DaoSession and hands it to each entity in attachEntity.
 * Properties ordinals, DDL column order, bind slots and cursor offsets must stay aligned.
 */
package com.norrovex.pushups.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "CHALLENGE". */
public class ChallengeDao extends MutableListDao<Challenge, Long> {

    public static final String TABLENAME = "CHALLENGE";

    /** Properties of entity Challenge, for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinals run 0 to 15 and match both the DDL column order and the cursor offsets in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as a plain Long column; nothing in this class enforces that it matches a
         * CHALLENGE_CATEGORY _id.
         */
        public final static Property Challengecategoryid = new Property(1, Long.class, "challengecategoryid", false, "CHALLENGECATEGORYID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Target = new Property(3, Integer.class, "target", false, "TARGET");
        public final static Property Length = new Property(4, Integer.class, "length", false, "LENGTH");
        public final static Property Image_m = new Property(5, String.class, "image_m", false, "IMAGE_M");
        public final static Property Image_f = new Property(6, String.class, "image_f", false, "IMAGE_F");
        /**
         * Boolean properties map to INTEGER columns; see bindValues and readEntity for the 1/0
         * encoding.
         */
        public final static Property Unlocked = new Property(7, Boolean.class, "unlocked", false, "UNLOCKED");
        public final static Property Daynumber = new Property(8, Integer.class, "daynumber", false, "DAYNUMBER");
        public final static Property Started = new Property(9, Boolean.class, "started", false, "STARTED");
        public final static Property Completed = new Property(10, Boolean.class, "completed", false, "COMPLETED");
        public final static Property Dayscompleted = new Property(11, Integer.class, "dayscompleted", false, "DAYSCOMPLETED");
        public final static Property Intensity = new Property(12, String.class, "intensity", false, "INTENSITY");
        public final static Property Progresstype = new Property(13, String.class, "progresstype", false, "PROGRESSTYPE");
        /**
         * A Date property stored as a long of epoch milliseconds, so its column is INTEGER, not
         * TEXT.
         */
        public final static Property Currentdate = new Property(14, java.util.Date.class, "currentdate", false, "CURRENTDATE");
        public final static Property Description = new Property(15, String.class, "description", false, "DESCRIPTION");
    }

    /**
     * Kept only so attachEntity can hand it to entities.
     */
    private DaoSession daoSession;

    public ChallengeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement throws if the table already exists. With true it
        // does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert with a null id
        // receives a value chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"CHALLENGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHALLENGECATEGORYID\" INTEGER," + // 1: challengecategoryid
                "\"NAME\" TEXT," + // 2: name
                "\"TARGET\" INTEGER," + // 3: target
                "\"LENGTH\" INTEGER," + // 4: length
                "\"IMAGE_M\" TEXT," + // 5: image_m
                "\"IMAGE_F\" TEXT," + // 6: image_f
                "\"UNLOCKED\" INTEGER," + // 7: unlocked
                "\"DAYNUMBER\" INTEGER," + // 8: daynumber
                "\"STARTED\" INTEGER," + // 9: started
                "\"COMPLETED\" INTEGER," + // 10: completed
                "\"DAYSCOMPLETED\" INTEGER," + // 11: dayscompleted
                "\"INTENSITY\" TEXT," + // 12: intensity
                "\"PROGRESSTYPE\" TEXT," + // 13: progresstype
                "\"CURRENTDATE\" INTEGER," + // 14: currentdate
                "\"DESCRIPTION\" TEXT);"); // 15: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHALLENGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Challenge entity) {
        // Reset every slot to NULL first. Each null field below skips its bind, so without this a
        // reused statement would carry over the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based, one above the Properties ordinal: id is slot 1 and description is
            // slot 16.
            stmt.bindLong(1, id);
        }

        Long challengecategoryid = entity.getChallengecategoryid();
        if (challengecategoryid != null) {
            stmt.bindLong(2, challengecategoryid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Integer target = entity.getTarget();
        if (target != null) {
            // Integer values are widened to long for binding; SQLite keeps the same integer.
            stmt.bindLong(4, target);
        }

        Integer length = entity.getLength();
        if (length != null) {
            stmt.bindLong(5, length);
        }

        String image_m = entity.getImage_m();
        if (image_m != null) {
            stmt.bindString(6, image_m);
        }

        String image_f = entity.getImage_f();
        if (image_f != null) {
            stmt.bindString(7, image_f);
        }

        Boolean unlocked = entity.getUnlocked();
        if (unlocked != null) {
            // true is written as 1 and false as 0; a null Boolean leaves the slot NULL, so three
            // states survive the round trip.
            stmt.bindLong(8, unlocked ? 1L: 0L);
        }

        Integer daynumber = entity.getDaynumber();
        if (daynumber != null) {
            stmt.bindLong(9, daynumber);
        }

        Boolean started = entity.getStarted();
        if (started != null) {
            stmt.bindLong(10, started ? 1L: 0L);
        }

        Boolean completed = entity.getCompleted();
        if (completed != null) {
            stmt.bindLong(11, completed ? 1L: 0L);
        }

        Integer dayscompleted = entity.getDayscompleted();
        if (dayscompleted != null) {
            stmt.bindLong(12, dayscompleted);
        }

        String intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindString(13, intensity);
        }

        String progresstype = entity.getProgresstype();
        if (progresstype != null) {
            stmt.bindString(14, progresstype);
        }

        java.util.Date currentdate = entity.getCurrentdate();
        if (currentdate != null) {
            // Stored as Date.getTime(), the milliseconds since the epoch. For example, a Date one
            // second after the epoch is stored as 1000.
            stmt.bindLong(15, currentdate.getTime());
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(16, description);
        }
    }

    @Override
    protected void attachEntity(Challenge entity) {
        super.attachEntity(entity);
        // Runs the base attach step first, then gives the entity this DAO's session. This happens
        // for every Challenge passed through attachEntity.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong returns 0 for a NULL column, which would look
        // like a real key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Challenge readEntity(Cursor cursor, int offset) {
        Challenge entity = new Challenge();
        // Reuses the filling overload so the column mapping exists only once.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Challenge entity, int offset) {
        // Each column is read at offset plus its ordinal. For example, with offset 0, target comes
        // from column 3 and description from column 15.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChallengecategoryid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTarget(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLength(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImage_m(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage_f(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any nonzero stored value reads as true, so a stored 2 becomes true. NULL stays null
        // rather than false.
        entity.setUnlocked(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDaynumber(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStarted(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setCompleted(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setDayscompleted(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIntensity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProgresstype(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Rebuilds the Date from stored epoch milliseconds; a stored 1000 becomes one second after
        // the epoch.
        entity.setCurrentdate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setDescription(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(Challenge entity, long rowId) {
        // Copies the SQLite-assigned row id into the entity so later updates and deletes by key
        // find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Challenge entity) {
        // A null entity returns a null key rather than throwing.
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
