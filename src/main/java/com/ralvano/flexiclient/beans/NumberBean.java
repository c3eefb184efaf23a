/*
 * width is a fraction of the row, e.g. 0.5 for half of it, and starts at 0.0; colour and alignment
 * are kept as text and start null.
 */
package com.ralvano.flexiclient.beans;

/**
 * A divider: its colour, its width as a fraction of the row, and its alignment ("Center" or
 * "Right").
 */
public class NumberBean extends BaseItemBean {
    private String color;
    private double width;
    private String alignment;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }
}
