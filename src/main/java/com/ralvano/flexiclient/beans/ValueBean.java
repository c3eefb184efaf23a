package com.ralvano.flexiclient.beans;

/**
 * A label; enabled means bold.
 */
public class ValueBean extends BaseItemBean {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
