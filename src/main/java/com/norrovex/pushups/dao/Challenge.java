/*
 * Holds one challenge row as mutable fields and can write itself back through greenDAO's
 * ChallengeDao. __setDaoSession attaches the entity to a session's DAO, and update then saves the
 * current field values through that DAO. The category link is stored only as its id, set by
 * setChallengeCategory. Every field is a boxed or reference type, so any of them may be null.
 */
package com.norrovex.pushups.dao;

import de.greenrobot.dao.DaoException;

/** Entity mapped to table "CHALLENGE". */
public class Challenge {

    /**
     * Primary key; null for an entity built with the no-argument constructor until it is given a
     * key.
     */
    private Long id;
    /**
     * Id of the linked ChallengeCategory, kept in step by setChallengeCategory.
     */
    private Long challengecategoryid;
    private String name;
    private Integer target;
    private Integer length;
    private String image_m;
    private String image_f;
    private Boolean unlocked;
    private Integer daynumber;
    private Boolean started;
    private Boolean completed;
    private Integer dayscompleted;
    private String intensity;
    private String progresstype;
    /**
     * The getter and setter pass the same Date object, so changing it later changes this entity.
     */
    private java.util.Date currentdate;
    private String description;

    /** Used for active entity operations. */
    private transient ChallengeDao myDao;

    /**
     * All fields start null; the DAO or the setters fill them.
     */
    public Challenge() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, after which update throws.
        myDao = daoSession != null ? daoSession.getChallengeDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChallengecategoryid() {
        return challengecategoryid;
    }

    public void setChallengecategoryid(Long challengecategoryid) {
        this.challengecategoryid = challengecategoryid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTarget() {
        return target;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getImage_m() {
        return image_m;
    }

    public void setImage_m(String image_m) {
        this.image_m = image_m;
    }

    public String getImage_f() {
        return image_f;
    }

    public void setImage_f(String image_f) {
        this.image_f = image_f;
    }

    public Boolean getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
    }

    public Integer getDaynumber() {
        return daynumber;
    }

    public void setDaynumber(Integer daynumber) {
        this.daynumber = daynumber;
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

    public Integer getDayscompleted() {
        return dayscompleted;
    }

    public void setDayscompleted(Integer dayscompleted) {
        this.dayscompleted = dayscompleted;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getProgresstype() {
        return progresstype;
    }

    public void setProgresstype(String progresstype) {
        this.progresstype = progresstype;
    }

    public java.util.Date getCurrentdate() {
        return currentdate;
    }

    public void setCurrentdate(java.util.Date currentdate) {
        this.currentdate = currentdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Sets the to-one ChallengeCategory through its key. */
    public void setChallengeCategory(ChallengeCategory challengeCategory) {
        // Stores only the category's id. Passing null clears the link, and a category without an
        // id also leaves it null.
        challengecategoryid = challengeCategory == null ? null : challengeCategory.getId();
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}; the entity must be attached to a session. */
    public void update() {
        // An entity built with new and never attached has no DAO, so update throws instead of
        // writing.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every current field to the row with this entity's key.
        myDao.update(this);
    }
}
