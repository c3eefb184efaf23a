package com.ralvano.flexiclient.beans;

/**
 * A divider: text is its colour, value its width as a fraction of the row, unit the alignment
 * ("Center" or "Right").
 */
public class NumberBean extends BaseItemBean {
    private String text;
    private double value;
    private String unit;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
