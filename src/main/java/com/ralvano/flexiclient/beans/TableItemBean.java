/*
 * Carries one table line as three lists of strings plus two selection flags; the setters store
 * what they are given and check nothing.
 */
package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * One "column" (header) or "row" of a table, with its values, column types and colours.
 */
public class TableItemBean extends BaseItemBean {
    /**
     * Any string is accepted; nothing here limits it to "column" or "row".
     */
    private String type;
    /**
     * Independent of selectable: nothing in the bean stops selected being true on an item that is
     * not selectable.
     */
    private boolean selected;
    private boolean selectable;
    /**
     * The setters keep the caller's list object itself, so later changes to that list show through
     * the getters; each list is null until set.
     */
    private List<String> values;
    private List<String> columnTypes;
    private List<String> colors;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<String> getColumnTypes() {
        return columnTypes;
    }

    public void setColumnTypes(List<String> columnTypes) {
        this.columnTypes = columnTypes;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }
}
