/*
 * Holds one SETTING row: flags, counters, profile strings, three timestamps and an alarms string.
 * SettingDao copies each field in and out in Properties order. Every field is an object type, so a
 * NULL column stays null rather than turning into false, zero or the epoch.
 */
package com.norrovex.pushups.dao;

/** Entity mapped to table "SETTING". */
public class Setting {

    /**
     * This is null before insert; SettingDao then sets it from the row id.
     */
    private Long id;
    /**
     * The Boolean flags are stored as INTEGER 1 or 0. Reading treats any nonzero value as true, so
     * a stored 2 reads back as true.
     */
    private Boolean unlocked;
    private Boolean isloggedin;
    private String username;
    /**
     * weight and dob are kept as free text and written to TEXT columns as given, so no parsing or
     * range check happens here.
     */
    private String weight;
    private String dob;
    private String gender;
    private Boolean allowgoogletracking;
    private Boolean shouldshowdemo;
    private Boolean annoucements_enabled;
    private Boolean voice_enabled;
    private Boolean beep_enabled;
    private Boolean keepscreenon;
    /**
     * The counters are Integer and stored as INTEGER. Incrementing one means the caller reads it,
     * adds to it, sets it and saves the entity.
     */
    private Integer numlaunch;
    private Integer startedworkouts;
    private Integer completedworkouts;
    private Boolean hasgonetorateapp;
    private Boolean dontaskagain;
    /**
     * Stored as a plain INTEGER column, like the counters.
     */
    private Integer version_code;
    /**
     * Each of the three timestamps is saved as milliseconds since the epoch and rebuilt as a new
     * Date when read.
     */
    private java.util.Date firstimelaunched;
    private java.util.Date lastimelaunched;
    private java.util.Date lastimeasked;
    private String accesstoken;
    private String userid;
    private String email;
    private String profilepicurl;
    /**
     * Kept as one String in a TEXT column; neither this class nor SettingDao interprets any
     * structure inside it.
     */
    private String alarms;

    public Setting() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getUnlocked() {
        // Returns null, not false, when the column was NULL, so unboxing the result directly in a
        // condition throws a NullPointerException.
        return unlocked;
    }

    public void setUnlocked(Boolean unlocked) {
        this.unlocked = unlocked;
    }

    public Boolean getIsloggedin() {
        return isloggedin;
    }

    public void setIsloggedin(Boolean isloggedin) {
        this.isloggedin = isloggedin;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Boolean getAllowgoogletracking() {
        return allowgoogletracking;
    }

    public void setAllowgoogletracking(Boolean allowgoogletracking) {
        this.allowgoogletracking = allowgoogletracking;
    }

    public Boolean getShouldshowdemo() {
        return shouldshowdemo;
    }

    public void setShouldshowdemo(Boolean shouldshowdemo) {
        this.shouldshowdemo = shouldshowdemo;
    }

    public Boolean getAnnoucements_enabled() {
        return annoucements_enabled;
    }

    public void setAnnoucements_enabled(Boolean annoucements_enabled) {
        this.annoucements_enabled = annoucements_enabled;
    }

    public Boolean getVoice_enabled() {
        return voice_enabled;
    }

    public void setVoice_enabled(Boolean voice_enabled) {
        this.voice_enabled = voice_enabled;
    }

    public Boolean getBeep_enabled() {
        return beep_enabled;
    }

    public void setBeep_enabled(Boolean beep_enabled) {
        this.beep_enabled = beep_enabled;
    }

    public Boolean getKeepscreenon() {
        return keepscreenon;
    }

    public void setKeepscreenon(Boolean keepscreenon) {
        this.keepscreenon = keepscreenon;
    }

    public Integer getNumlaunch() {
        // Returns null rather than 0 for a row where the counter was never set; adding to it needs
        // a null check first.
        return numlaunch;
    }

    public void setNumlaunch(Integer numlaunch) {
        this.numlaunch = numlaunch;
    }

    public Integer getStartedworkouts() {
        return startedworkouts;
    }

    public void setStartedworkouts(Integer startedworkouts) {
        this.startedworkouts = startedworkouts;
    }

    public Integer getCompletedworkouts() {
        return completedworkouts;
    }

    public void setCompletedworkouts(Integer completedworkouts) {
        this.completedworkouts = completedworkouts;
    }

    public Boolean getHasgonetorateapp() {
        return hasgonetorateapp;
    }

    public void setHasgonetorateapp(Boolean hasgonetorateapp) {
        this.hasgonetorateapp = hasgonetorateapp;
    }

    public Boolean getDontaskagain() {
        return dontaskagain;
    }

    public void setDontaskagain(Boolean dontaskagain) {
        this.dontaskagain = dontaskagain;
    }

    public Integer getVersion_code() {
        return version_code;
    }

    public void setVersion_code(Integer version_code) {
        this.version_code = version_code;
    }

    public java.util.Date getFirstimelaunched() {
        return firstimelaunched;
    }

    public void setFirstimelaunched(java.util.Date firstimelaunched) {
        this.firstimelaunched = firstimelaunched;
    }

    public java.util.Date getLastimelaunched() {
        // Returns the stored Date object itself, rebuilt from milliseconds on each load.
        return lastimelaunched;
    }

    public void setLastimelaunched(java.util.Date lastimelaunched) {
        this.lastimelaunched = lastimelaunched;
    }

    public java.util.Date getLastimeasked() {
        return lastimeasked;
    }

    public void setLastimeasked(java.util.Date lastimeasked) {
        this.lastimeasked = lastimeasked;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfilepicurl() {
        return profilepicurl;
    }

    public void setProfilepicurl(String profilepicurl) {
        this.profilepicurl = profilepicurl;
    }

    public String getAlarms() {
        return alarms;
    }

    public void setAlarms(String alarms) {
        // A null value is written as NULL; an empty string is stored as an empty string.
        this.alarms = alarms;
    }
}
