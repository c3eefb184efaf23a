/*
 * Both flags start false, so a checkbox left unset is unchecked and, by the visible rule,
 * read-only.
 */
package com.ralvano.flexiclient.beans;

/**
 * A checkbox. visible is false when the checkbox is read-only.
 */
public class FlagBean extends BaseItemBean {
    private boolean checked;
    private boolean visible;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
