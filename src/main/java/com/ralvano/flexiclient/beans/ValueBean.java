/*
 * Adds one flag to the base item: whether the label is bold, false until setBold(true) runs.
 */
package com.ralvano.flexiclient.beans;

/**
 * A label, drawn in bold when bold is set.
 */
public class ValueBean extends BaseItemBean {
    private boolean bold;

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
