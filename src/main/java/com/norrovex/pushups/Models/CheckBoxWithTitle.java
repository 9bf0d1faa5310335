package com.norrovex.pushups.Models;

/**
 * A title with a checked state, one row of CheckBoxListAdapter.
 */
public class CheckBoxWithTitle {
    private String title;
    private boolean checked;

    public CheckBoxWithTitle(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
