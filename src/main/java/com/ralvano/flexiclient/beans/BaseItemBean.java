/*
 * Holds the fields every page component shares, while subclasses add their own. The Serializable
 * marker here covers the whole tree, including child lists. Every field starts null or false until
 * its setter runs, so required stays false unless setRequired(true) is called.
 */
package com.ralvano.flexiclient.beans;

import java.io.Serializable;

/**
 * One component of a server page. ViewFactory renders each subclass; onClick, onFocus and onExit
 * hold the names of the _onClick, _onFocus and _onExit scripts.
 */
public abstract class BaseItemBean implements Serializable {
    private String code;
    private String label;
    /**
     * onClick, onFocus and onExit keep only a script name; nothing in this class runs it.
     */
    private String onClick;
    private String onFocus;
    private String onExit;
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

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public String getOnFocus() {
        return onFocus;
    }

    public void setOnFocus(String onFocus) {
        this.onFocus = onFocus;
    }

    public String getOnExit() {
        return onExit;
    }

    public void setOnExit(String onExit) {
        this.onExit = onExit;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
