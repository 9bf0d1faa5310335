/*
 * A row of the WORKOUT_EXERCISE table that links one workout (workoutid) to one exercise
 * (exerciseid) and can also hold a challenge id. Only the exercise link is loaded as an object,
 * cached against its key; setWorkout and setChallenge just copy the other object's id. The DAO
 * session arrives through __setDaoSession, and getExercise, update and delete need it whenever
 * they touch the database.
 */
package com.norrovex.pushups.dao;

import de.greenrobot.dao.DaoException;

/** Entity mapped to table "WORKOUT_EXERCISE". */
public class WorkoutExercise {

    private Long id;
    private Long workoutid;
    private Long exerciseid;
    private Long challengeid;
    private Integer target;
    /**
     * A primitive int, unlike the boxed fields: it defaults to 0, can never be null, and matches
     * the NOT NULL COMPLETED column.
     */
    private int completed;
    private Long breaklength;
    private Boolean unlocked;
    private Long chronotimeelapsed;
    private String duration;
    private java.util.Date date;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WorkoutExerciseDao myDao;

    /**
     * Cached getExercise result, valid while exercise__resolvedKey equals exerciseid.
     */
    private Exercise exercise;
    private Long exercise__resolvedKey;

    public WorkoutExercise() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, making update and delete throw.
        myDao = daoSession != null ? daoSession.getWorkoutExerciseDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWorkoutid() {
        return workoutid;
    }

    public void setWorkoutid(Long workoutid) {
        this.workoutid = workoutid;
    }

    public Long getExerciseid() {
        return exerciseid;
    }

    public void setExerciseid(Long exerciseid) {
        this.exerciseid = exerciseid;
    }

    public Long getChallengeid() {
        return challengeid;
    }

    public void setChallengeid(Long challengeid) {
        this.challengeid = challengeid;
    }

    public Integer getTarget() {
        return target;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public Long getBreaklength() {
        return breaklength;
    }

    public void setBreaklength(Long breaklength) {
        this.breaklength = breaklength;
    }

    public Boolean getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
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

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    /** To-one relationship, resolved on first access. */
    public Exercise getExercise() {
        Long __key = this.exerciseid;
        // Loads again when nothing is cached or exerciseid has changed since the last load. A null
        // exerciseid keeps the resolved key null, so each call asks the DAO again.
        if (exercise__resolvedKey == null || !exercise__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExerciseDao targetDao = daoSession.getExerciseDao();
            // The load runs outside the lock; the lock only keeps the object and its key
            // consistent with each other.
            Exercise exerciseNew = targetDao.load(__key);
            synchronized (this) {
                exercise = exerciseNew;
                exercise__resolvedKey = __key;
            }
        }
        return exercise;
    }

    public void setExercise(Exercise exercise) {
        synchronized (this) {
            this.exercise = exercise;
            // The foreign key and the cache key change together, so the next getExercise returns
            // this object with no query.
            exerciseid = exercise == null ? null : exercise.getId();
            exercise__resolvedKey = exerciseid;
        }
    }

    /** Sets the to-one Workout through its key. */
    public void setWorkout(Workout workout) {
        // Copies only the id, so a workout not yet inserted has a null id and clears workoutid. A
        // Workout's cached exercise list does not see this change until resetWorkoutExerciseList
        // is called on it.
        workoutid = workout == null ? null : workout.getId();
    }

    /** Sets the to-one Challenge through its key. */
    public void setChallenge(Challenge challenge) {
        // As with setWorkout, only challengeid changes and no Challenge object is kept here.
        challengeid = challenge == null ? null : challenge.getId();
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}; the entity must be attached to a session. */
    public void update() {
        // myDao exists only after the DAO has attached this entity through __setDaoSession.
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
