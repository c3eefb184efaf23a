/*
 * position indexes into items and starts at 0; it is not checked against the list size, and items
 * stays null until set.
 */
package com.ralvano.flexiclient.beans;

import java.util.ArrayList;

/**
 * A combo box: its options and the selected position.
 */
public class ListItemBean extends BaseItemBean {
    private ArrayList<String> items;
    private int position;

    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
