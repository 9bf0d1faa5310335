/*
 * Holds one NOTE row plus a lazily loaded link to the Exercise whose key is stored in exerciseid.
 * NoteDao fills the columns and, on attach, hands over the DaoSession that getExercise needs. The
 * loaded Exercise stays cached until exerciseid changes.
 */
package com.norrovex.pushups.dao;

import de.greenrobot.dao.DaoException;

/** Entity mapped to table "NOTE". */
public class Note {

    private Long id;
    private Long exerciseid;
    private String title;
    private String text;
    private java.util.Date timecreated;
    private java.util.Date timeupdated;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Exercise exercise;
    /**
     * Records the exerciseid that the cached exercise was loaded for; getExercise compares it with
     * the current exerciseid.
     */
    private Long exercise__resolvedKey;

    public Note() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExerciseid() {
        return exerciseid;
    }

    public void setExerciseid(Long exerciseid) {
        this.exerciseid = exerciseid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public java.util.Date getTimecreated() {
        return timecreated;
    }

    public void setTimecreated(java.util.Date timecreated) {
        this.timecreated = timecreated;
    }

    public java.util.Date getTimeupdated() {
        return timeupdated;
    }

    public void setTimeupdated(java.util.Date timeupdated) {
        this.timeupdated = timeupdated;
    }

    /** To-one relationship, resolved on first access. */
    public Exercise getExercise() {
        Long __key = this.exerciseid;
        // Reloads when nothing is cached or exerciseid has changed. For example, after a load for
        // 3 and then setExerciseid(5), the next call loads 5. With exerciseid null the resolved
        // key stays null, so each call goes to the DAO again.
        if (exercise__resolvedKey == null || !exercise__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // A Note made with new and never attached has no session, so an unresolved lookup
                // fails here.
                throw new DaoException("Entity is detached from DAO context");
            }
            ExerciseDao targetDao = daoSession.getExerciseDao();
            Exercise exerciseNew = targetDao.load(__key);
            // Sets the object and its key together under the entity's lock.
            synchronized (this) {
                exercise = exerciseNew;
                exercise__resolvedKey = __key;
            }
        }
        return exercise;
    }
}
