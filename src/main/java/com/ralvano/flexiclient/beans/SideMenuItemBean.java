/*
 * A serializable holder of three strings for one menu entry; each stays null until its setter
 * runs, and nothing here checks or converts a value.
 */
package com.ralvano.flexiclient.beans;

import java.io.Serializable;

/**
 * One side menu entry: code (the target sent when chosen), label and drawable icon name.
 */
public class SideMenuItemBean implements Serializable {
    private String code;
    private String icon;
    private String label;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
