/*
 * Holds one row of the FIREBASE_NOTIFICATION table. FirebaseNotificationDao fills it through the
 * setters when it reads a cursor, and reads it through the getters when it binds a statement.
 * Every field is an object type, so null stands for a NULL column and survives a round trip.
 */
package com.norrovex.pushups.dao;

/** Entity mapped to table "FIREBASE_NOTIFICATION". */
public class FirebaseNotification {

    /**
     * This is null until the row is inserted; the DAO then copies the SQLite row id in here and
     * returns it from getKey.
     */
    private Long id;
    private String title;
    private String productname;
    private String message;
    private String url;
    private String imageurl;
    /**
     * Kept as a Date in memory but written to the INTEGER column TIMERECEIVED as its millisecond
     * value.
     */
    private java.util.Date timereceived;

    public FirebaseNotification() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public java.util.Date getTimereceived() {
        return timereceived;
    }

    public void setTimereceived(java.util.Date timereceived) {
        this.timereceived = timereceived;
    }
}
