package com.ralvano.flexiclient.beans;

/**
 * A button. Title is the background colour, subtitle the text colour, note the icon ("next",
 * "back" or "prev").
 */
public class CharItemBean extends BaseItemBean {
    private String symbol;
    private String title;
    private String subtitle;
    private String note;

    public String getSymbol() {
        return symbol;
    }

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
