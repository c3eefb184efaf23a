package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * One "column" (header) or "row" of a table. options are the column types, choices the colours.
 */
public class TableItemBean extends BaseItemBean {
    private String type;
    private boolean selected;
    private boolean editable;
    private List<String> values;
    private List<String> options;
    private List<String> choices;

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

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<String> getChoices() {
        return choices;
    }

    public void setChoices(List<String> choices) {
        this.choices = choices;
    }
}
