/*
 * selected and visible both start false, so a radio button left unset is unselected and, by the
 * visible rule, read-only.
 */
package com.ralvano.flexiclient.beans;

/**
 * A radio button. visible is false when the radio button is read-only.
 */
public class SelectableBean extends BaseItemBean {
    private boolean selected;
    private boolean visible;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
