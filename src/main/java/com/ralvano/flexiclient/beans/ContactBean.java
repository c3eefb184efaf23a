/*
 * Keeps the tile's caption, figure, colour and select statement as strings exactly as set, so the
 * figure keeps the formatting it was given; all start null.
 */
package com.ralvano.flexiclient.beans;

/**
 * A KPI tile: text is the caption, value the figure shown large, color its colour and
 * selectStatement the select statement.
 */
public class ContactBean extends BaseItemBean {
    private String text;
    private String value;
    private String selectStatement;
    private String color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelectStatement(String selectStatement) {
        this.selectStatement = selectStatement;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
