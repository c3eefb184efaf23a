/*
 * Holds a dialog's texts, option list and background colour as given; each field is null until
 * set, and nothing here checks a value.
 */
package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * An option or message dialog: title, message (subtitle), options and background colour.
 */
public class TextBean extends BaseItemBean {
    private String title;
    private String subtitle;
    /**
     * The caller's list is kept as the same object, so changes made to it after setOptions show
     * through getOptions.
     */
    private List<String> options;
    /**
     * Kept as text; nothing here parses it into a colour.
     */
    private String backgroundColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
