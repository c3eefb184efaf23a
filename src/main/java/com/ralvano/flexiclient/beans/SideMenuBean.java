/*
 * Holds the side menu's data for Java serialization: a user name plus an ordered list of entries
 * that grows only through addRow.
 */
package com.ralvano.flexiclient.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The side menu: the user name and one SideMenuItemBean per entry.
 */
public class SideMenuBean implements Serializable {
    private String userName;
    private ArrayList<SideMenuItemBean> items = new ArrayList<>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it show in this bean.
     */
    public ArrayList<SideMenuItemBean> getItems() {
        return items;
    }

    public void addRow(SideMenuItemBean item) {
        items.add(item);
    }
}
