/*
 * Maps Setting objects to the SETTING SQLite table for greenDAO. Properties assigns the 27 fields
 * ordinals 0 to 26. createTable declares the columns in that order, bindValues binds ordinal n to
 * statement parameter n+1, and readEntity reads ordinal n at cursor offset plus n, so inserting,
 * removing or reordering a field means changing all four together. Booleans are stored as INTEGER
 * 0 or 1, Integers as INTEGER, Dates as INTEGER milliseconds and Strings as TEXT. NULL stands for
 * a null field in both directions.
 */
package com.norrovex.pushups.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "SETTING". */
public class SettingDao extends MutableListDao<Setting, Long> {

    public static final String TABLENAME = "SETTING";

    /** Properties of entity Setting, for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Ordinal 0 is flagged as the primary key and maps to _id; the other ordinals match the
         * column order in createTable and the offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared Boolean, but SQLite has no boolean type, so the column is INTEGER holding 1 or
         * 0.
         */
        public final static Property Unlocked = new Property(1, Boolean.class, "unlocked", false, "UNLOCKED");
        public final static Property Isloggedin = new Property(2, Boolean.class, "isloggedin", false, "ISLOGGEDIN");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Weight = new Property(4, String.class, "weight", false, "WEIGHT");
        public final static Property Dob = new Property(5, String.class, "dob", false, "DOB");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        public final static Property Allowgoogletracking = new Property(7, Boolean.class, "allowgoogletracking", false, "ALLOWGOOGLETRACKING");
        public final static Property Shouldshowdemo = new Property(8, Boolean.class, "shouldshowdemo", false, "SHOULDSHOWDEMO");
        public final static Property Annoucements_enabled = new Property(9, Boolean.class, "annoucements_enabled", false, "ANNOUCEMENTS_ENABLED");
        public final static Property Voice_enabled = new Property(10, Boolean.class, "voice_enabled", false, "VOICE_ENABLED");
        public final static Property Beep_enabled = new Property(11, Boolean.class, "beep_enabled", false, "BEEP_ENABLED");
        public final static Property Keepscreenon = new Property(12, Boolean.class, "keepscreenon", false, "KEEPSCREENON");
        /**
         * The Integer counters map to INTEGER columns and are read back with getInt.
         */
        public final static Property Numlaunch = new Property(13, Integer.class, "numlaunch", false, "NUMLAUNCH");
        public final static Property Startedworkouts = new Property(14, Integer.class, "startedworkouts", false, "STARTEDWORKOUTS");
        public final static Property Completedworkouts = new Property(15, Integer.class, "completedworkouts", false, "COMPLETEDWORKOUTS");
        public final static Property Hasgonetorateapp = new Property(16, Boolean.class, "hasgonetorateapp", false, "HASGONETORATEAPP");
        public final static Property Dontaskagain = new Property(17, Boolean.class, "dontaskagain", false, "DONTASKAGAIN");
        public final static Property Version_code = new Property(18, Integer.class, "version_code", false, "VERSION_CODE");
        /**
         * The three Date properties are INTEGER columns of milliseconds since the epoch.
         */
        public final static Property Firstimelaunched = new Property(19, java.util.Date.class, "firstimelaunched", false, "FIRSTIMELAUNCHED");
        public final static Property Lastimelaunched = new Property(20, java.util.Date.class, "lastimelaunched", false, "LASTIMELAUNCHED");
        public final static Property Lastimeasked = new Property(21, java.util.Date.class, "lastimeasked", false, "LASTIMEASKED");
        public final static Property Accesstoken = new Property(22, String.class, "accesstoken", false, "ACCESSTOKEN");
        public final static Property Userid = new Property(23, String.class, "userid", false, "USERID");
        public final static Property Email = new Property(24, String.class, "email", false, "EMAIL");
        public final static Property Profilepicurl = new Property(25, String.class, "profilepicurl", false, "PROFILEPICURL");
        /**
         * Ordinal 26 is the last one: at offset 0, readEntity reads it at cursor index 26 and
         * bindValues binds it at parameter 27.
         */
        public final static Property Alarms = new Property(26, String.class, "alarms", false, "ALARMS");
    }

    public SettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call a no-op when the table is already there; without it, a
        // second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite row id, so an insert that leaves it NULL
        // gets a new id.
        db.execSQL("CREATE TABLE " + constraint + "\"SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UNLOCKED\" INTEGER," + // 1: unlocked
                "\"ISLOGGEDIN\" INTEGER," + // 2: isloggedin
                "\"USERNAME\" TEXT," + // 3: username
                "\"WEIGHT\" TEXT," + // 4: weight
                "\"DOB\" TEXT," + // 5: dob
                "\"GENDER\" TEXT," + // 6: gender
                "\"ALLOWGOOGLETRACKING\" INTEGER," + // 7: allowgoogletracking
                "\"SHOULDSHOWDEMO\" INTEGER," + // 8: shouldshowdemo
                "\"ANNOUCEMENTS_ENABLED\" INTEGER," + // 9: annoucements_enabled
                "\"VOICE_ENABLED\" INTEGER," + // 10: voice_enabled
                "\"BEEP_ENABLED\" INTEGER," + // 11: beep_enabled
                "\"KEEPSCREENON\" INTEGER," + // 12: keepscreenon
                "\"NUMLAUNCH\" INTEGER," + // 13: numlaunch
                "\"STARTEDWORKOUTS\" INTEGER," + // 14: startedworkouts
                "\"COMPLETEDWORKOUTS\" INTEGER," + // 15: completedworkouts
                "\"HASGONETORATEAPP\" INTEGER," + // 16: hasgonetorateapp
                "\"DONTASKAGAIN\" INTEGER," + // 17: dontaskagain
                "\"VERSION_CODE\" INTEGER," + // 18: version_code
                "\"FIRSTIMELAUNCHED\" INTEGER," + // 19: firstimelaunched
                "\"LASTIMELAUNCHED\" INTEGER," + // 20: lastimelaunched
                "\"LASTIMEASKED\" INTEGER," + // 21: lastimeasked
                "\"ACCESSTOKEN\" TEXT," + // 22: accesstoken
                "\"USERID\" TEXT," + // 23: userid
                "\"EMAIL\" TEXT," + // 24: email
                "\"PROFILEPICURL\" TEXT," + // 25: profilepicurl
                "\"ALARMS\" TEXT);"); // 26: alarms
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS stops the drop from failing when the table is missing; every stored settings
        // row is removed with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Setting entity) {
        // Resets every parameter to NULL. Because each null field below is skipped rather than
        // bound, this is what writes NULL for it instead of a value left from the previous entity
        // on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unset id leaves parameter 1 NULL, so SQLite assigns the key.
            stmt.bindLong(1, id);
        }

        Boolean unlocked = entity.getUnlocked();
        if (unlocked != null) {
            // true is written as 1 and false as 0, while null skips the bind and leaves NULL, so
            // all three states survive a round trip.
            stmt.bindLong(2, unlocked ? 1L: 0L);
        }

        Boolean isloggedin = entity.getIsloggedin();
        if (isloggedin != null) {
            stmt.bindLong(3, isloggedin ? 1L: 0L);
        }

        String username = entity.getUsername();
        if (username != null) {
            // Strings are bound as given, empty strings included; only null becomes NULL.
            stmt.bindString(4, username);
        }

        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(5, weight);
        }

        String dob = entity.getDob();
        if (dob != null) {
            stmt.bindString(6, dob);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }

        Boolean allowgoogletracking = entity.getAllowgoogletracking();
        if (allowgoogletracking != null) {
            stmt.bindLong(8, allowgoogletracking ? 1L: 0L);
        }

        Boolean shouldshowdemo = entity.getShouldshowdemo();
        if (shouldshowdemo != null) {
            stmt.bindLong(9, shouldshowdemo ? 1L: 0L);
        }

        Boolean annoucements_enabled = entity.getAnnoucements_enabled();
        if (annoucements_enabled != null) {
            stmt.bindLong(10, annoucements_enabled ? 1L: 0L);
        }

        Boolean voice_enabled = entity.getVoice_enabled();
        if (voice_enabled != null) {
            stmt.bindLong(11, voice_enabled ? 1L: 0L);
        }

        Boolean beep_enabled = entity.getBeep_enabled();
        if (beep_enabled != null) {
            stmt.bindLong(12, beep_enabled ? 1L: 0L);
        }

        Boolean keepscreenon = entity.getKeepscreenon();
        if (keepscreenon != null) {
            stmt.bindLong(13, keepscreenon ? 1L: 0L);
        }

        Integer numlaunch = entity.getNumlaunch();
        if (numlaunch != null) {
            // The Integer unboxes and widens to long for bindLong; for example, 7 launches are
            // stored as 7.
            stmt.bindLong(14, numlaunch);
        }

        Integer startedworkouts = entity.getStartedworkouts();
        if (startedworkouts != null) {
            stmt.bindLong(15, startedworkouts);
        }

        Integer completedworkouts = entity.getCompletedworkouts();
        if (completedworkouts != null) {
            stmt.bindLong(16, completedworkouts);
        }

        Boolean hasgonetorateapp = entity.getHasgonetorateapp();
        if (hasgonetorateapp != null) {
            stmt.bindLong(17, hasgonetorateapp ? 1L: 0L);
        }

        Boolean dontaskagain = entity.getDontaskagain();
        if (dontaskagain != null) {
            stmt.bindLong(18, dontaskagain ? 1L: 0L);
        }

        Integer version_code = entity.getVersion_code();
        if (version_code != null) {
            // Follows the same Integer-to-long path as the counters.
            stmt.bindLong(19, version_code);
        }

        java.util.Date firstimelaunched = entity.getFirstimelaunched();
        if (firstimelaunched != null) {
            // getTime() gives milliseconds since the epoch; a Date one second after the epoch is
            // stored as 1000.
            stmt.bindLong(20, firstimelaunched.getTime());
        }

        java.util.Date lastimelaunched = entity.getLastimelaunched();
        if (lastimelaunched != null) {
            stmt.bindLong(21, lastimelaunched.getTime());
        }

        java.util.Date lastimeasked = entity.getLastimeasked();
        if (lastimeasked != null) {
            stmt.bindLong(22, lastimeasked.getTime());
        }

        String accesstoken = entity.getAccesstoken();
        if (accesstoken != null) {
            // Parameter 23 holds ordinal 22, because each bind index is the Properties ordinal
            // plus one.
            stmt.bindString(23, accesstoken);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(24, userid);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(25, email);
        }

        String profilepicurl = entity.getProfilepicurl();
        if (profilepicurl != null) {
            stmt.bindString(26, profilepicurl);
        }

        String alarms = entity.getAlarms();
        if (alarms != null) {
            // Parameter 27 is the last placeholder, matching the 27 columns.
            stmt.bindString(27, alarms);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Setting readEntity(Cursor cursor, int offset) {
        Setting entity = new Setting();
        // Shares the filling overload, so new and reused entities map columns the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Setting entity, int offset) {
        // Each column is read at offset plus its ordinal, so a cursor whose Setting columns start
        // at index k is read from k to k+26.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Booleans come back as getShort != 0: 1 gives true, 0 gives false, any other nonzero
        // value also gives true, and NULL gives null.
        entity.setUnlocked(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setIsloggedin(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeight(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDob(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAllowgoogletracking(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setShouldshowdemo(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setAnnoucements_enabled(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setVoice_enabled(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setBeep_enabled(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setKeepscreenon(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        // Integer columns are read with getInt; NULL stays null rather than becoming 0.
        entity.setNumlaunch(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setStartedworkouts(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setCompletedworkouts(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setHasgonetorateapp(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setDontaskagain(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setVersion_code(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // A new Date is built from the stored milliseconds; NULL gives null, not the epoch.
        entity.setFirstimelaunched(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setLastimelaunched(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setLastimeasked(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setAccesstoken(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUserid(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setEmail(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setProfilepicurl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // This is the last column, at offset plus 26.
        entity.setAlarms(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    @Override
    protected Long updateKeyAfterInsert(Setting entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, so a setting inserted with a null
        // id carries its key afterward; the same id is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Setting entity) {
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
