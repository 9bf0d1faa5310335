/*
 * Holds one row of the EXERCISE table with 17 nullable fields, read and written by ExerciseDao
 * through its getters and setters. Wrapper types let every column be NULL, so null, false and 0
 * stay distinct. Two fields are converted on storage: speed is stored as a REAL column, and date
 * as epoch milliseconds.
 */
package com.norrovex.pushups.dao;

/** Entity mapped to table "EXERCISE". */
public class Exercise {

    /**
     * Database row key, separate from exerciseid; ExerciseDao.updateKeyAfterInsert fills it in
     * after an insert.
     */
    private Long id;
    /**
     * Stored in its own EXERCISEID column as an ordinary value, not the key, so nothing in this
     * class or its DAO keeps it unique.
     */
    private Integer exerciseid;
    /**
     * A nullable flag: null for a NULL column, otherwise true for any nonzero stored value.
     */
    private Boolean builtin;
    private Boolean unlocked;
    private String video_m;
    private String video_f;
    private String name;
    private String targetmuscle;
    private String category;
    private Integer intensity;
    private Integer startingposition;
    /**
     * Written with bindDouble into a REAL column and read back with getFloat, so it round-trips at
     * float precision.
     */
    private Float speed;
    private Integer tempo;
    private String description;
    private Boolean favorite;
    /**
     * Nullable Integer, so "no value" (null) and a stored 0 stay distinct.
     */
    private Integer currentbest;
    /**
     * Persisted as milliseconds since the epoch; each read builds a new Date from that number.
     */
    private java.util.Date date;

    /**
     * ExerciseDao.readEntity calls this no-argument constructor before filling fields from a
     * cursor.
     */
    public Exercise() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getExerciseid() {
        return exerciseid;
    }

    public void setExerciseid(Integer exerciseid) {
        this.exerciseid = exerciseid;
    }

    public Boolean getBuiltin() {
        return builtin;
    }

    public void setBuiltin(Boolean builtin) {
        this.builtin = builtin;
    }

    public Boolean getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
    }

    public String getVideo_m() {
        return video_m;
    }

    public void setVideo_m(String video_m) {
        this.video_m = video_m;
    }

    public String getVideo_f() {
        return video_f;
    }

    public void setVideo_f(String video_f) {
        this.video_f = video_f;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetmuscle() {
        return targetmuscle;
    }

    public void setTargetmuscle(String targetmuscle) {
        this.targetmuscle = targetmuscle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getIntensity() {
        return intensity;
    }

    public void setIntensity(Integer intensity) {
        this.intensity = intensity;
    }

    public Integer getStartingposition() {
        return startingposition;
    }

    public void setStartingposition(Integer startingposition) {
        this.startingposition = startingposition;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Integer getTempo() {
        return tempo;
    }

    public void setTempo(Integer tempo) {
        this.tempo = tempo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public Integer getCurrentbest() {
        return currentbest;
    }

    public void setCurrentbest(Integer currentbest) {
        this.currentbest = currentbest;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }
}
