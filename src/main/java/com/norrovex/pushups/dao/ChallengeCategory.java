/*
 * Holds one row of the CHALLENGE_CATEGORY table, which ChallengeCategoryDao reads and writes
 * through these getters and setters. Every field is a wrapper type or String, so a NULL column
 * comes back as null rather than a default such as 0.
 */
package com.norrovex.pushups.dao;

/** Entity mapped to table "CHALLENGE_CATEGORY". */
public class ChallengeCategory {

    /**
     * Row key; ChallengeCategoryDao.updateKeyAfterInsert fills it in when a row is inserted with a
     * null id.
     */
    private Long id;
    private String category;
    private String name;
    private String image_m;
    private String image_f;

    public ChallengeCategory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
