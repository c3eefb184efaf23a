package com.ralvano.flexiclient.beans;

import java.io.Serializable;

/**
 * One component of a server page. ViewFactory renders each subclass; hint, tooltip and alt hold
 * the names of the _onClick, _onFocus and _onExit scripts.
 */
public abstract class BaseItemBean implements Serializable {
    private String code;
    private String label;
    private String hint;
    private String tooltip;
    private String alt;
    private boolean required;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
