package com.ralvano.flexiclient.beans;

import java.util.List;

/**
 * A table; cells are TableItemBeans. expanded allows multiple selection. rowSpan holds total_page
 * and colSpan current_page. A read-only table has no selector column.
 */
public class PanelBean extends BaseItemBean {
    private boolean expanded;
    private int rowSpan;
    private int colSpan;
    private boolean readOnly;
    private List<BaseItemBean> cells;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public List<BaseItemBean> getCells() {
        return cells;
    }

    public void setCells(List<BaseItemBean> cells) {
        this.cells = cells;
    }
}
