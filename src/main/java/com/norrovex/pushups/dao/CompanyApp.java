/*
 * Holds one row of the COMPANY_APP table, read and written by CompanyAppDao through its getters
 * and setters. All fields are nullable, so a NULL column maps to null.
 */
package com.norrovex.pushups.dao;

/** Entity mapped to table "COMPANY_APP". */
public class CompanyApp {

    /**
     * Row key; CompanyAppDao sets it after an insert that assigns a new row id.
     */
    private Long id;
    private String name;
    private String image;
    private String androidurl;
    private String status;

    public CompanyApp() {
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAndroidurl() {
        return androidurl;
    }

    public void setAndroidurl(String androidurl) {
        this.androidurl = androidurl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
