/*
 * A row of the WORKOUT table as a plain object, plus lazy access to its linked Challenge and its
 * WorkoutExercise rows. WorkoutDao fills the fields from a cursor and, in attachEntity, calls
 * __setDaoSession. Until that happens, getChallenge, getWorkoutExerciseList, update and delete
 * throw DaoException whenever they need the database. The challenge field is cached against the
 * key it was loaded for. The exercise list is cached until resetWorkoutExerciseList clears it.
 */
package com.norrovex.pushups.dao;

import de.greenrobot.dao.DaoException;
import java.util.ArrayList;

/** Entity mapped to table "WORKOUT". */
public class Workout {

    private Long id;
    private String name;
    private String intensity;
    /**
     * Boxed flags like this one have three states: null is written as SQL NULL and read back as
     * null, while true and false become 1 and 0.
     */
    private Boolean unlocked;
    private Boolean fromchallenge;
    private Boolean custom;
    private java.util.Date date;
    private Boolean started;
    private Boolean completed;
    private Long chronotimeelapsed;
    private String duration;
    private Boolean uploaded;
    private Boolean haschanged;
    private String formateddate;
    private Long challengeid;
    private Integer challengedaynumber;
    private Long customworkoutid;
    private String repeatdays;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WorkoutDao myDao;

    /**
     * Cached result of getChallenge, valid only while challenge__resolvedKey equals challengeid.
     */
    private Challenge challenge;
    /**
     * The challengeid value that challenge was loaded for; null means nothing usable is cached.
     */
    private Long challenge__resolvedKey;

    /**
     * Null before the first read and after resetWorkoutExerciseList; otherwise the cached rows
     * whose workoutid equals this id.
     */
    private ArrayList<WorkoutExercise> workoutExerciseList;

    public Workout() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, so update and delete then throw.
        myDao = daoSession != null ? daoSession.getWorkoutDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public Boolean getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
    }

    public Boolean getFromchallenge() {
        return fromchallenge;
    }

    public void setFromchallenge(Boolean fromchallenge) {
        this.fromchallenge = fromchallenge;
    }

    public Boolean getCustom() {
        return custom;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public Boolean getStarted() {
        return started;
    }

    public void setStarted(Boolean started) {
        this.started = started;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Long getChronotimeelapsed() {
        return chronotimeelapsed;
    }

    public void setChronotimeelapsed(Long chronotimeelapsed) {
        this.chronotimeelapsed = chronotimeelapsed;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    public Boolean getHaschanged() {
        return haschanged;
    }

    public void setHaschanged(Boolean haschanged) {
        this.haschanged = haschanged;
    }

    public String getFormateddate() {
        return formateddate;
    }

    public void setFormateddate(String formateddate) {
        this.formateddate = formateddate;
    }

    public Long getChallengeid() {
        return challengeid;
    }

    public void setChallengeid(Long challengeid) {
        this.challengeid = challengeid;
    }

    public Integer getChallengedaynumber() {
        return challengedaynumber;
    }

    public void setChallengedaynumber(Integer challengedaynumber) {
        this.challengedaynumber = challengedaynumber;
    }

    public Long getCustomworkoutid() {
        return customworkoutid;
    }

    public void setCustomworkoutid(Long customworkoutid) {
        this.customworkoutid = customworkoutid;
    }

    public String getRepeatdays() {
        return repeatdays;
    }

    public void setRepeatdays(String repeatdays) {
        this.repeatdays = repeatdays;
    }

    /** To-one relationship, resolved on first access. */
    public Challenge getChallenge() {
        Long __key = this.challengeid;
        // Reloads when nothing is cached or challengeid has changed since the last load. For
        // example, after a load for id 5, setChallengeid(7) makes the next call query for 7. A
        // null challengeid leaves the resolved key null, so every call goes back to the DAO.
        if (challenge__resolvedKey == null || !challenge__resolvedKey.equals(__key)) {
            // A cached challenge is still returned without a session; this check only matters when
            // a load is needed.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChallengeDao targetDao = daoSession.getChallengeDao();
            // The load runs outside the lock; only the two assignments below are made atomic, so
            // the object and its key never disagree.
            Challenge challengeNew = targetDao.load(__key);
            synchronized (this) {
                challenge = challengeNew;
                challenge__resolvedKey = __key;
            }
        }
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        synchronized (this) {
            this.challenge = challenge;
            // Keeps the foreign key and the cache key in step, so the next getChallenge returns
            // this object without a query. A challenge with no id yet sets challengeid to null.
            challengeid = challenge == null ? null : challenge.getId();
            challenge__resolvedKey = challengeid;
        }
    }

    /** To-many relationship, resolved on first access (and after reset), ordered by id. */
    public ArrayList<WorkoutExercise> getWorkoutExerciseList() {
        // The query runs only when nothing is cached; exercise rows inserted or deleted later stay
        // invisible until resetWorkoutExerciseList.
        if (workoutExerciseList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkoutExerciseDao targetDao = daoSession.getWorkoutExerciseDao();
            // Rows arrive ordered by id ascending and are copied into a new ArrayList, which
            // becomes the cached list handed to every caller.
            ArrayList<WorkoutExercise> workoutExerciseListNew = new ArrayList<>(targetDao._queryWorkout_WorkoutExerciseList(id));
            synchronized (this) {
                // Checked again under the lock: if two threads both queried, the first list stored
                // wins and the other result is dropped.
                if (workoutExerciseList == null) {
                    workoutExerciseList = workoutExerciseListNew;
                }
            }
        }
        return workoutExerciseList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWorkoutExerciseList() {
        // Only drops the cache; nothing is queried until the next getWorkoutExerciseList.
        workoutExerciseList = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}; the entity must be attached to a session. */
    public void update() {
        // myDao is set only by __setDaoSession, so a Workout built with new must first pass
        // through the DAO's attachEntity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}; the entity must be attached to a session. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
}
