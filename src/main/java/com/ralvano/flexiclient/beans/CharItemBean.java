/*
 * Stores the button's colours and icon as the raw strings passed to the setters, with no checking
 * or parsing; all fields start null.
 */
package com.ralvano.flexiclient.beans;

/**
 * A button: its background and text colours, and its icon ("next", "back" or "prev").
 */
public class CharItemBean extends BaseItemBean {
    private String symbol;
    private String backgroundColor;
    private String textColor;
    /**
     * Any string is accepted; the three names above are the described icons.
     */
    private String icon;

    public String getSymbol() {
        return symbol;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
